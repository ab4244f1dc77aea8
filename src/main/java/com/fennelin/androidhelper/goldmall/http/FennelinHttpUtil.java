/*
 * Sends form posts through one shared AsyncHttpClient and turns each reply into a parsed object or
 * an error code for an ApiRequestListener. post adds the client fields from getRequestParams; on
 * success it decodes the body and parses it through FennelinDataParseFactiory by action code. On
 * failure, when hostIP is set, tryAgainWithIP rewrites the URL host and posts once more. That
 * second attempt reports its own failure directly, so there is at most one retry. Error codes are
 * the HTTP status from a failed call, 103 for an empty or literal null body, and 101 when parsing
 * throws.
 */
package com.fennelin.androidhelper.goldmall.http;

import android.text.TextUtils;

import com.fennelin.androidhelper.goldmall.plugin.utils.MyAppLicationUtil;
import com.fennelin.users.analysis.common.OpenUDID;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.Header;


public class FennelinHttpUtil {
	private static AsyncHttpClient client;
	static {
		client = new AsyncHttpClient();
		// Connect and response timeouts are each 5000 ms, so a server that never answers fails
		// after about five seconds of waiting.
		client.setTimeout(5000);
		client.setConnectTimeout(5000);
		client.setResponseTimeout(5000);

		client.setURLEncodingEnabled(true);
	}
	/**
	 * Fallback host for tryAgainWithIP; it is null by default, and while it is null or empty no
	 * retry happens.
	 */
	public static String hostIP;
	static {
		hostIP = null;
	}

	public static void post(final int action, final String urlString,
			final RequestParams params, final ApiRequestListener handler) {
		getRequestParams(params);
		client.post(urlString, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (TextUtils.isEmpty(hostIP))
					handler.onError(action, statusCode);
				else {
					tryAgainWithIP(action, urlString, params, handler,
							statusCode);
				}
			}

			@Override
			public void onSuccess(int statuCode, Header[] headers, byte[] reponse) {

				// The bytes are decoded with the platform default charset.
				String responseString = new String(reponse);
				// An empty body or the four-character text null is reported as error 103 before
				// any parsing is tried.
				if (TextUtils.isEmpty(responseString)
						|| responseString.equals("null")) {
					handler.onError(action, 103);
					return;
				}

				try {
					Object object = FennelinDataParseFactiory.getReponseObject(
							action, responseString);
					handler.onSuccess(action, object);
				} catch (Exception e) {
					handler.onError(action, 101);
					e.printStackTrace();
				}

			}
		});
	}

	private static void tryAgainWithIP(final int action,
			final String urlString, final RequestParams params,
			final ApiRequestListener handler, int errorCode) {
		getRequestParams(params);
		String hostIP = FennelinHttpUtil.hostIP;

		// If the URL cannot be parsed, hostUrl stays null and the listener gets the original error
		// code.
		String hostUrl = null;
		int hostPort = -1;
		try {
			URL url = new URL(urlString);
			hostUrl = url.getHost();
			hostPort = url.getPort();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(hostUrl)) {
			handler.onError(action, errorCode);
			return;
		}

		String url = null;

		// getPort returns -1 when the URL has no explicit port. In that case the host name is
		// swapped for hostIP, or for one fixed host the host plus /sas is swapped. With a port,
		// the host:port/sas segment is swapped, so h:8080/sas becomes hostIP.
		if (hostPort == -1) {
			if (hostUrl.equals("203.0.113.76"))
				url = urlString.replace("203.0.113.76/sas", hostIP);
			else
				url = urlString.replace(hostUrl, hostIP);
		} else {
			url = urlString.replace(hostUrl + ":" + hostPort + "/sas", hostIP);
		}

		if (TextUtils.isEmpty(url)) {
			handler.onError(action, errorCode);
			return;
		}

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statuCode, Header[] headers, byte[] reponse) {

				String responseString = new String(reponse);
				if (TextUtils.isEmpty(responseString)
						|| responseString.equals("null")) {
					handler.onError(action, 103);
					return;
				}

				try {
					Object object = FennelinDataParseFactiory.getReponseObject(
							action, responseString);
					handler.onSuccess(action, object);
				} catch (Exception e) {
					handler.onError(action, 101);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// No further retry: the status of the second failure goes straight to the
				// listener.
				handler.onError(action, statusCode);

			}

		});

	}

	/**
	 * Appends device id, package name, version name and cid to the given params. It creates a new
	 * RequestParams only when null is passed, and the object it returns is the one that was
	 * filled.
	 */
	public static RequestParams getRequestParams(RequestParams parmas) {
		if (parmas == null)
			parmas = new RequestParams();
		parmas.add("udid", OpenUDID.getOpenUDID(MyAppLicationUtil
				.getContextObject()));
		parmas.add("appkey", "com.fennelin.androidhelper");
		parmas.add("versionname", MyAppLicationUtil.version);
		parmas.add("cid", MyAppLicationUtil.cid);
		return parmas;
	}

	/**
	 * Callback pair: onError gets the action and a code (HTTP status, 101 or 103), while onSuccess
	 * gets the parsed envelope, or the raw string for an unknown action.
	 */
	public interface ApiRequestListener {

		void onError(int action, int errorCode);

		void onSuccess(int action, Object object);
	}
}
