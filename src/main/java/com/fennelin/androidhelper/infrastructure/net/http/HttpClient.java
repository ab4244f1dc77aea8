/*
 * Sends asynchronous GET and POST calls through one shared OkHttp client, turns each reply into an
 * object chosen by an integer action code, and hands the result or an error code to a weakly held
 * callback on the main thread. Every request first gets shared query parameters appended and is
 * logged, and each outcome is logged as well through StatisticsLog. When get or post fails with no
 * reply at all, HttpRequestWithIP resends the same URL with its host swapped for a cached IP. That
 * IP is loaded at class load and looked up again when it is empty; getOnce never retries. Callers
 * receive the HTTP status for replies outside 200–299, and fixed codes for local failures: codes
 * in the 1000s for GET and in the 2000s for POST.
 */
package com.fennelin.androidhelper.infrastructure.net.http;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.main.bean.HostServicesIpsAddressBean;
import com.fennelin.androidhelper.business.main.data.HostServicesIpsAddressData;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.utils.CustomDataCollect;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.users.analysis.common.OpenUDID;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class HttpClient {

	/**
	 * Shared by every call, retries included, so the timeouts set below apply everywhere.
	 */
	private static OkHttpClient client = new OkHttpClient();

	static {
		// Runs once at class load, after client is built: connecting may take 5 s, and reading or
		// writing 10 s each. The fallback IP is then looked up before any request can be made.
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		client.setReadTimeout(10, TimeUnit.SECONDS);
		client.setWriteTimeout(10, TimeUnit.SECONDS);
		// This assigns mIP before its declaration further down is reached in textual order. That
		// works only because mIP has no initializer; adding "= null" there would wipe out the
		// value set here.
		checkHostIP();
	}

	/**
	 * Bound to the main looper, so callbacks posted by the two run…OnUIThread methods run on the
	 * UI thread rather than on OkHttp's worker threads.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Async Get once without retry
	 * @param params
	 * @param contextCallbackHandler
	 */
	public static void getOnce(final int action, HttpUrl.Builder params, final IHttpApiCallback contextCallbackHandler) {

		// Shared query parameters are added to params itself. A null body makes this a GET.
		final Request request = getHttpGetRequest(params, null);

		// Held weakly so a pending call does not keep the caller reachable. If the caller is
		// collected before the reply arrives, the outcome is still logged but nothing is
		// delivered.
		final WeakReference<IHttpApiCallback> weakContextCallbackHandler = new WeakReference<>(contextCallbackHandler);

		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response result) {

				String url = result.request().urlString();

				final Response response = result;
				// isSuccessful covers 200–299. Any other status goes to onError with that status
				// as the code, e.g. 404 arrives as 404.
				if (response.isSuccessful()) {
					String rep = null;
					try {
						// string() reads and consumes the whole body. If it throws, code 1002 is
						// sent and rep stays null.
						rep = response.body().string();
					} catch (IOException e) {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1002, url,
								e);
						e.printStackTrace();
					}
					// A body that is empty, or that is the literal text null, counts as no data
					// (code 1003).
					if (!TextUtils.isEmpty(rep) && !rep.equals("null")) {
						try {
							// The parser picks the result type from the action code. A null result
							// becomes 1004 and a thrown exception becomes 1001.
							Object object = HttpResourceParser.getReponseObject(action, rep);
							if (object == null) {//解析出错啊！
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1004, url,
										new Exception("数据解析出错"));
							} else {
								runSucessHandlerOnUIThread(weakContextCallbackHandler, action, object, url);
							}
						} catch (Exception e) {
							e.printStackTrace();
							runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1001, url,
									e);
						}
					} else {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1003, url,
								new Exception("响应数据body为空"));
					}

				} else {
					runErrorHandlerOnUIThread(weakContextCallbackHandler, action, response.code(), url,
							new NetworkErrorException("响应状态码大于300或者小于200"));
				}

			}

			@Override
			public void onFailure(Request failedRequest, IOException exception) {
				exception.printStackTrace();
				// A failure with no reply at all is reported as 1005 at once; unlike get, no IP
				// retry is tried.
				runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1005, failedRequest.urlString(), exception);
			}
		});
	}

    /**
     * Async Get request
     * @param params
     * @param contextCallbackHandler
     */
    public static void get(final int action, HttpUrl.Builder params, final IHttpApiCallback contextCallbackHandler) {

        // Reply handling and codes are the same as in getOnce; only onFailure differs.
        final Request request = getHttpGetRequest(params, null);

        final WeakReference<IHttpApiCallback> weakContextCallbackHandler = new WeakReference<>(contextCallbackHandler);

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Response result) {

                String url = result.request().urlString();

                final Response response = result;
                if (response.isSuccessful()) {
                    String rep = null;
					try {
						rep = response.body().string();
					} catch (IOException e) {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1002, url,
								e);
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(rep) && !rep.equals("null")) {
						try {
							Object object = HttpResourceParser.getReponseObject(action, rep);
							if (object == null) {//解析出错啊！
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1004, url,
										new Exception("数据解析出错"));
							} else {
								runSucessHandlerOnUIThread(weakContextCallbackHandler, action, object, url);
							}
						} catch (Exception e) {
							e.printStackTrace();
							runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1001, url,
									e);
						}
					} else {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1003, url,
								new Exception("响应数据body为空"));
					}

                } else {
                    runErrorHandlerOnUIThread(weakContextCallbackHandler, action, response.code(), url,
                            new NetworkErrorException("响应状态码大于300或者小于200"));
                }

            }

            @Override
            public void onFailure(Request failedRequest, IOException exception) {
            	// The IP retry is tried first. When it is sent, its own callback reports the final
            	// outcome, so this handler reports nothing more.
            	exception.printStackTrace();
                // -1 means no fallback IP was available for a retry
                if (HttpRequestWithIP.retryHttpGetWithIP(failedRequest, weakContextCallbackHandler, action)
					== -1) {
                    runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1005, failedRequest.urlString(), exception);
                }
            }
        });
    }

	/**
	 * Async Post request
	 *
	 * @param params
	 * @param contextCallbackHandler
	 */
	public static void post(final int action, HttpUrl.Builder params, final RequestBody body, final IHttpApiCallback contextCallbackHandler) {
		// getHttpGetRequest builds a POST here because body is non-null.
		final Request request = getHttpGetRequest(params, body);

		final WeakReference<IHttpApiCallback> weakContextCallbackHandler = new WeakReference<>(contextCallbackHandler);

		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onResponse(Response result) {

				String url = result.request().urlString();

				final Response response = result;
				if (response.isSuccessful()) {
					String rep = null;
					try {
						rep = response.body().string();
					} catch (IOException e) {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2002, url,
								e);
						e.printStackTrace();
					}
					if (!TextUtils.isEmpty(rep) && !rep.equals("null")) {
						try {
							Object object = HttpResourceParser.getReponseObject(action, rep);
							// Unlike the GET paths, a null parse result is passed to onSuccess
							// here rather than reported as an error.
							runSucessHandlerOnUIThread(weakContextCallbackHandler, action, object, url);
						} catch (Exception e) {
							runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2001, url,
									e);
							e.printStackTrace();
						}
					} else {
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2003, url,
								new Exception("响应数据body为空"));
					}
				} else {
					runErrorHandlerOnUIThread(weakContextCallbackHandler, action, response.code(), url,
							new NetworkErrorException("响应状态码大于300或者小于200"));
				}

			}

			@Override
			public void onFailure(Request failedRequest, IOException exception) {
				// body is kept so the retry can resend the same payload. Code 2005 is sent only
				// when no fallback IP is known.
				exception.printStackTrace();

				// -1 means no fallback IP was available for a retry
				if (HttpRequestWithIP.retryHttpPostWithIP(failedRequest, weakContextCallbackHandler, action, body)
						== -1) {
					runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2005, failedRequest.urlString(), exception);
				}
			}
		});
	}

	/**
	 * 添加共享的query参数
	 *
	 * @param urlBuilder
	 * @return
	 */
	private static HttpUrl.Builder addSharedUrlQueryParamete(HttpUrl.Builder urlBuilder) {
		// Adds to and returns the caller's own builder, so passing the same builder twice appends
		// these five parameters twice. os carries the SDK level as a string.
		urlBuilder.addQueryParameter("udid", OpenUDID.getOpenUDID(MyApplication.getContextObject()));
		urlBuilder.addQueryParameter("appkey", "com.fennelin.androidhelper");
		urlBuilder.addQueryParameter("versionname", MyApplication.version);
		urlBuilder.addQueryParameter("cid", MyApplication.cid);
		urlBuilder.addQueryParameter("os", Build.VERSION.SDK);

		return urlBuilder;
	}

	/**
	 * 获取request
	 *
	 * @param urlBuilder
	 * @return
	 */
	private static Request getHttpGetRequest(HttpUrl.Builder urlBuilder, RequestBody body) {

		Request.Builder builder = new Request.Builder();
		urlBuilder = addSharedUrlQueryParamete(urlBuilder);// 添加共享的query参数

		// The URL is built and logged before the request is made, so the logged string includes
		// the shared parameters that are actually sent.
		HttpUrl httpUrl = urlBuilder.build();
		StatisticsLog.request(httpUrl.url().toString());

		if (body == null) {
			return builder.url(httpUrl).build();
		} else {
			return builder.url(httpUrl).post(body).build();
		}

	}

    /**
     * 成功回调
     * @param action
     * @param object
     * @param url
     */
    private static void runSucessHandlerOnUIThread(WeakReference<IHttpApiCallback> weakContextCallbackHandler,
                                                   final int action, final Object object, String url) {

    	// Logged before the weak lookup, so successes are counted even when the caller is gone.
    	StatisticsLog.success(url);

		// A shared class-level lock serializes the callback lookup and posting across OkHttp's
		// worker threads.
		synchronized (HttpUrl.class) {
			final IHttpApiCallback contextCallbackHandler = weakContextCallbackHandler.get();

			if (contextCallbackHandler != null) {
				// Posted, not called directly, so onSuccess runs later on the main thread.
				// Exceptions it throws are printed and swallowed there.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							contextCallbackHandler.onSuccess(action, object);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
    }

    /**
     * 错误回调
     *
     * @param action
     * @param statusCode
     */
    private static void runErrorHandlerOnUIThread(WeakReference<IHttpApiCallback> weakContextCallbackHandler,
                                                  final int action, final int statusCode, String url, Exception e) {
		// The status code is logged as text together with the exception's stack trace; this
		// happens even when no callback is left to notify.
		StatisticsLog.error(url, statusCode + "", e);
		synchronized (HttpUrl.class) {
			final IHttpApiCallback contextCallbackHandler = weakContextCallbackHandler.get();
			if (contextCallbackHandler != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Only the action and the numeric code reach the caller; the exception
							// is used for logging alone.
							contextCallbackHandler.onError(action, statusCode);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
    }


	/**
	 * Fallback IP for the search host; null or empty means no retry can be made. It is written by
	 * checkHostIP, which runs from the static block and from retry calls on OkHttp threads.
	 */
	private static String mIP;

	private static void checkHostIP() {
		// Status 0 marks usable data; any other status, a null result, or an empty server list
		// leaves mIP as it was.
		HostServicesIpsAddressBean data = HostServicesIpsAddressData.getData();
		if (data == null || data.status != 0) {
			return;
		}
		List<HostServicesIpsAddressBean.HostServiceIpsAddressBean> list = data.servers;
		if (list == null || list.size() <= 0) {
			return;
		}
		for (HostServicesIpsAddressBean.HostServiceIpsAddressBean hostIpAddress : list) {
			// Entries for other servers are skipped. server must not be null here, or equals
			// throws.
			if (hostIpAddress.server.equals("searchapi.fennelin.com")) {
				// Only the first IP of the matching entry is kept; an empty list gives null. Later
				// matching entries overwrite earlier ones, so the last match wins.
				mIP = hostIpAddress.ip == null || hostIpAddress.ip.isEmpty() ? null : hostIpAddress.ip.get(0);
				// The same value is also copied into FennelinHttpUtil.hostIP.
				FennelinHttpUtil.hostIP = mIP;
			}
		}
	}

	/**
	 * Resends a failed request once, against mIP. Returns -1 when no IP is known, so the caller
	 * reports the original failure itself; otherwise returns 0.
	 */
	private static class HttpRequestWithIP {

		public static int retryHttpGetWithIP(Request request,
											 WeakReference<IHttpApiCallback> weakContextCallbackHandler,
											 final int action) {
			final Context context = MyApplication.getContextObject();
			// A missing IP is looked up again here, so host data that becomes available after
			// class load can still enable retries.
			if (TextUtils.isEmpty(mIP)) {
				checkHostIP();
			}
			if (TextUtils.isEmpty(mIP)) {
				return -1;
			}
			URL url = request.url();
			String urlStr = url.toString();
			String host = url.getHost();
			String requestUrl = urlStr.replace(host, mIP);

            // If the callback has already been collected, nothing is sent, yet 0 is still
            // returned, so no error is reported.
            final IHttpApiCallback contextCallbackHandler = weakContextCallbackHandler.get();
            if (contextCallbackHandler != null) {
                // Only the URL is carried over; no headers of the failed request are copied.
                Request newRequest = new Request.Builder().url(requestUrl)
                        .build();

					// Retry attempts, successes and errors are each counted as their own analytics
					// events, besides the usual request log.
					StatService.onEvent(context, "http_retry_get_request");
					StatisticsLog.request(requestUrl);
				// Uses the same codes as the first GET attempt. A failure here ends with 1005 and
				// no further retry.
				client.newCall(newRequest).enqueue(new Callback() {

                    @Override
                    public void onResponse(Response response) throws IOException {

                        String url = response.request().urlString();

                        if (response.isSuccessful()) {
                            String rep = null;
							try {
								rep = response.body().string();
							} catch (IOException e) {
								StatService.onEvent(context, "http_retry_get_error");
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1002, url, e);
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(rep) && !rep.equals("null")) {
								try {
									// Unlike the first GET attempt, a null parse result goes to
									// onSuccess here.
									Object object = HttpResourceParser.getReponseObject(action, rep);
									StatService.onEvent(context, "http_retry_get_success");
									runSucessHandlerOnUIThread(weakContextCallbackHandler, action, object, url);
								} catch (Exception e) {
									StatService.onEvent(context, "http_retry_get_error");
									runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1001, url, e);
									e.printStackTrace();
								}
							} else {
								StatService.onEvent(context, "http_retry_get_error");
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1003, url, new Exception("响应数据body为空"));
							}
						} else {
							StatService.onEvent(context, "http_retry_get_error");
							runErrorHandlerOnUIThread(weakContextCallbackHandler, action, response.code(), url, new NetworkErrorException("响应状态码大于300或者小于200"));
						}
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
						e.printStackTrace();
						StatService.onEvent(context, "http_retry_get_error");
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 1005, request.urlString(), e);
                    }
                });
            }

			return 0;
		}

		/**
		 * Mirrors retryHttpGetWithIP, but resends body as a POST and reports codes in the 2000s.
		 */
		public static int retryHttpPostWithIP(Request request,
											  WeakReference<IHttpApiCallback> weakContextCallbackHandler,
											  final int action, final RequestBody body) {
			final Context context = MyApplication.getContextObject();
			if (TextUtils.isEmpty(mIP)) {
				checkHostIP();
			}
			if (TextUtils.isEmpty(mIP)) {
				return -1;
			}
			URL url = request.url();
			String urlStr = url.toString();
			String host = url.getHost();
			String requestUrl = urlStr.replace(host, mIP);

            final IHttpApiCallback contextCallbackHandler = weakContextCallbackHandler.get();
            if (contextCallbackHandler != null) {
                // The same RequestBody object is used for the second send.
                Request newRequest = new Request.Builder().url(requestUrl)
                        .post(body).build();
				StatService.onEvent(context, "http_retry_post_request");
				StatisticsLog.request(requestUrl);
				client.newCall(newRequest).enqueue(new Callback() {

                    @Override
                    public void onResponse(Response result) {

                        String url = result.request().urlString();

                        final Response response = result;
                        if (response.isSuccessful()) {
                            String rep = null;
							try {
								rep = response.body().string();
							} catch (IOException e) {
								StatService.onEvent(context, "http_retry_post_error");
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2002, url,
										e);
								e.printStackTrace();
							}
							if (!TextUtils.isEmpty(rep) && !rep.equals("null")) {
								try {
									Object object = HttpResourceParser.getReponseObject(action, rep);
									StatService.onEvent(context, "http_retry_post_success");
									runSucessHandlerOnUIThread(weakContextCallbackHandler, action, object, url);
								} catch (Exception e) {
									StatService.onEvent(context, "http_retry_post_error");
									runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2001, url,
											e);
									e.printStackTrace();
								}
							} else {
								StatService.onEvent(context, "http_retry_post_error");
								runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2003, url,
										new Exception("响应数据body为空"));
							}
						} else {
							StatService.onEvent(context, "http_retry_post_error");
							runErrorHandlerOnUIThread(weakContextCallbackHandler, action, response.code(), url,
									new NetworkErrorException("响应状态码大于300或者小于200"));
						}
                    }

                    @Override
                    public void onFailure(Request failedRequest, IOException exception) {
						exception.printStackTrace();
						StatService.onEvent(context, "http_retry_post_error");
						runErrorHandlerOnUIThread(weakContextCallbackHandler, action, 2005,
								failedRequest.urlString(),
								exception);
                    }
                });
            }

			return 0;
		}

	}

	/**
	 * Each event is recorded twice: the full URL goes to CustomDataCollect, and, when the URL has
	 * a path, only the path goes to StatService under umeng_ plus the action tag.
	 */
	private static class StatisticsLog {
		static final String UMENG = "umeng_";
		static final String TAG_URL = "url";
		static final String TAG_ACTION = "action";
		//请求
		static final String TAG_ACTION_REQUEST = "interface_request";
		public static void request(String url) {
			Context context = MyApplication.getContextObject();
			Map<String, String> data = new HashMap<>();
			data.put(TAG_ACTION, StatisticsLog.TAG_ACTION_REQUEST);
			data.put(TAG_URL, url);
			CustomDataCollect.getInstance().fillDataNotify(data);

			// Produces the key umeng_interface_request.
			final String key = UMENG + TAG_ACTION_REQUEST;
			String path = getUrlPath(url);
			if (!TextUtils.isEmpty(path)) {
				Map<String, String> map = new HashMap<>();
				map.put(TAG_URL, path);
				StatService.onEvent(context, key, map);
			}
		}
		//成功
		static final String TAG_ACTION_SUCESS = "interface_sucess";
		public static void success(String url) {
			Context context = MyApplication.getContextObject();
			Map<String, String> data = new HashMap<>();
			data.put(TAG_ACTION, StatisticsLog.TAG_ACTION_SUCESS);
			data.put(TAG_URL, url);
			CustomDataCollect.getInstance().fillDataNotify(data);
			final String key = UMENG + TAG_ACTION_SUCESS;
			String path = getUrlPath(url);
			if (!TextUtils.isEmpty(path)) {
				Map<String, String> map = new HashMap<>();
				map.put(TAG_URL, path);
				StatService.onEvent(context, key, map);
			}
		}
		//失败
		static final String TAG_ACTION_ERROR = "interface_error";
		public static void error(String url, String code, Exception exception) {
			Context context = MyApplication.getContextObject();
			Map<String, String> data = new HashMap<>();
			data.put(TAG_ACTION, StatisticsLog.TAG_ACTION_ERROR);
			data.put(TAG_URL, url);
			// The code arrives as text, e.g. 1005 or a status such as 500.
			data.put("interface_error_code", code);
			data.put("interface_error_stack_message", getStackTrace(exception));
			CustomDataCollect.getInstance().fillDataNotify(data);
			final String key = UMENG + TAG_ACTION_ERROR;
			String path = getUrlPath(url);
			if (!TextUtils.isEmpty(path)) {
				Map<String, String> map  = new HashMap<>();
				map.put(TAG_URL, path);
				map.put("interface_error_code", code);
				StatService.onEvent(context, key, map);
				// The exception goes to the analytics agent's error report only when a path
				// exists, just like the event above.
				MobclickAgent.reportError(context, exception);
			}
		}

		/**
		 * 获取异常堆栈信息
		 * @param ex
		 * @return
		 */
		private static String getStackTrace(Throwable ex) {
			// Renders the full stack trace, with causes, into one string for the error map.
			StringWriter stackTraceWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stackTraceWriter);
			try {
				ex.printStackTrace(printWriter);
				return stackTraceWriter.toString();
			} finally {
				// Closes the writer whether or not printing succeeds. The returned string is taken
				// before the close.
				printWriter.close();
			}
		}


		/**
		 * Returns null for a string that URL cannot parse, which makes every caller skip its
		 * StatService event.
		 */
		private static String getUrlPath(String url) {
			URL u = null;
			try {
				u = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return u == null ? null : u.getPath();
		}
	}
}
