package com.fennelin.androidhelper.infrastructure.servier;

import android.util.Log;

import com.fennelin.androidhelper.infrastructure.servier.util.FileOnlineApk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Local HTTP endpoint of the online (offline-channel) edition, on the loopback interface only,
 * port PORT. A channel page or tool hands over the app the user came for with
 *   GET /online?sign=<app sign>
 * The sign is kept through FileOnlineApk and the answer is 200 "ok"; any other request gets
 * 404. Connections are served one at a time on the server's own thread.
 */
public class OnlineServer {
	private static final String TAG = "OnlineServer";
	/**
	 * Callers must connect to this same port. start throws an IOException if another process
	 * already holds it.
	 */
	public static final int PORT = 27281;

	private ServerSocket mServerSocket;

	/**
	 * Binds the port and starts serving.
	 */
	public void start() throws IOException {
		// A backlog of 0 lets the platform pick its default queue length. getByName(null) gives
		// the loopback address, so other devices cannot connect.
		mServerSocket = new ServerSocket(PORT, 0, InetAddress.getByName(null));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop never ends. A failed accept or request is only logged, and the next
				// connection is then served.
				while (true) {
					try {
						Socket socket = mServerSocket.accept();
						try {
							serve(socket);
						} finally {
							// Closing in finally frees the socket even when serve throws, for
							// example on the read timeout.
							socket.close();
						}
					} catch (IOException e) {
						Log.e(TAG, "request failed", e);
					}
				}
			}
		}, TAG);
		// As a daemon, this thread does not keep the process's VM alive by itself.
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(Socket socket) throws IOException {
		// A client that connects and sends nothing is dropped after 5 seconds. Without this it
		// would block every later connection on this single thread.
		socket.setSoTimeout(5000);
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		// request line: GET /online?sign=... HTTP/1.1
		String line = in.readLine();
		String sign = null;
		// Only the request line is read; headers and body are ignored. A connection closed before
		// any line gives null and is answered with 404.
		String[] parts = line == null ? new String[0] : line.split(" ");
		if (parts.length >= 2 && "GET".equals(parts[0]) && parts[1].startsWith("/online?")) {
			for (String param : parts[1].substring("/online?".length()).split("&")) {
				int eq = param.indexOf('=');
				// When "sign" appears more than once, the last one wins. A parameter with an empty
				// name, like "=x", is skipped.
				if (eq > 0 && "sign".equals(param.substring(0, eq))) {
					sign = URLDecoder.decode(param.substring(eq + 1), "UTF-8");
				}
			}
		}
		String status;
		String body;
		// A sign that is empty after decoding also gets 404, and nothing is written to the file.
		if (sign != null && sign.length() > 0) {
			FileOnlineApk.saveOnlineApkSign(sign);
			status = "200 OK";
			body = "ok";
		} else {
			status = "404 Not Found";
			body = "not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		OutputStream out = socket.getOutputStream();
		// Content-Length counts UTF-8 bytes, not characters, so it must come from the encoded
		// body.
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain; charset=utf-8\r\nContent-Length: "
				+ bytes.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}
}
