package com.fennelin.androidhelper.infrastructure.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 执行shell命令，可选以root（su）执行
 */
public class ShellUtils {

	/**
	 * 能否取得root权限：以su执行一条命令，返回码为0即有
	 */
	public static boolean checkRootPermission() {
		return execCommand("echo root", true).result == 0;
	}

	/**
	 * 执行命令，返回码与标准输出、错误输出；进程无法启动时返回码为-1
	 */
	public static CommandResult execCommand(String command, boolean isRoot) {
		int result = -1;
		StringBuilder successMsg = new StringBuilder();
		StringBuilder errorMsg = new StringBuilder();
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
			os = new DataOutputStream(process.getOutputStream());
			os.write(command.getBytes());
			os.writeBytes("\n");
			os.writeBytes("exit\n");
			os.flush();
			final BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			// 错误输出在另一线程读取，以免其写满管道时命令阻塞
			Thread errorThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						readAll(errorReader, errorMsg);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
			errorThread.start();
			readAll(new BufferedReader(new InputStreamReader(process.getInputStream())), successMsg);
			errorThread.join();
			result = process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return new CommandResult(result, successMsg.toString(), errorMsg.toString());
	}

	private static void readAll(BufferedReader reader, StringBuilder out) throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			out.append(line);
		}
		reader.close();
	}

	public static class CommandResult {
		public int result;
		public String successMsg;
		public String errorMsg;

		public CommandResult(int result, String successMsg, String errorMsg) {
			this.result = result;
			this.successMsg = successMsg;
			this.errorMsg = errorMsg;
		}
	}
}
