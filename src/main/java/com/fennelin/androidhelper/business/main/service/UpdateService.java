/*
 * Runs update checks and APK downloads in the background. An intent with the check action sends an
 * HttpApi request with code 310, and onSuccess either opens MyUpdateDialogActivity or reports that
 * no update exists. An intent with the download action starts an AsyncTask that resumes or
 * restarts the file in app-private storage, posts progress notifications keyed by the URL's hash
 * code, and opens the package installer when done. The static mTaskSet of running URLs keeps one
 * URL from downloading twice, and isManualCheck decides whether any toast is shown.
 */
package com.fennelin.androidhelper.business.main.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.MyUpdateDialogActivity;
import com.fennelin.androidhelper.business.main.bean.version.Version;
import com.fennelin.androidhelper.business.main.bean.version.VersionResult;
import com.fennelin.androidhelper.business.main.data.SettingSharedPreferences;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service implements IHttpApiCallback {

	/**
	 * onStartCommand matches these exact strings against the intent's action; any other action is
	 * ignored.
	 */
	public static final String ACTION_CHECK_UPDATE_NOW = "com.fennelin.androidhelper.CHECK_UPDATE_NOW";
	public static final String ACTION_DOWNLOAD_START = "ACTION_DOWNLOAD_START";
	/**
	 * Version string the user chose to skip, reloaded from preferences on every start command;
	 * automatic checks never open the dialog for it.
	 */
	private String ingoreVersion;
	/**
	 * Name of the last fully downloaded APK; a download under a different name deletes that file
	 * first.
	 */
	private String fileNameLast;

	/**
	 * URLs whose download task is running; static, so it is shared by every instance of the
	 * service.
	 */
	private static Set<String> mTaskSet = Collections.synchronizedSet(new HashSet<String>());
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	/**
	 * When false, showShortToast stays silent, so background checks show nothing; every download
	 * start sets it to true.
	 */
	private boolean isManualCheck = false;
	/**
	 * Blocks a second check while one is pending; only the 310 branches of onSuccess and onError
	 * clear it.
	 */
	private boolean isChecking = false;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBuilder = new NotificationCompat.Builder(this);
		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forgets running URLs so a later instance of the service does not skip them.
		mTaskSet.clear();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an action there is nothing to do; START_NOT_STICKY keeps the system from
		// recreating the service after it is killed.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return START_NOT_STICKY;
		}
		// Read on each command, so preference changes made since onCreate are seen.
		ingoreVersion = SettingSharedPreferences.getInstance(this).getUpdateIngore();
		fileNameLast = SettingSharedPreferences.getInstance(this).getUpdateFileNameLast();
		// 判断action,前者为开始下载,后者为检查更新
		try {
			String action = intent.getAction();
			if (action.equals(ACTION_DOWNLOAD_START)) {
				String url = intent.getStringExtra("url");
				String fileName = intent.getStringExtra("fileName");
				isManualCheck = true;
				beginDownload(url, fileName);
			} else if (action.equals(ACTION_CHECK_UPDATE_NOW)) {
				isManualCheck = intent.getBooleanExtra("isManualCheck", false);
				if (!isChecking) {
					isChecking = true;
					// Code 310 is how onSuccess and onError recognise the answer to this request.
					HttpApi.getCheckUpdate(this, 310, this);
					showShortToast("正在检查是否有新版本");
				} else {
					showShortToast("请稍等,正在检查是否有新版本");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	private void beginDownload(final String url, final String fileName) {
		// A request for a URL that is already downloading is dropped without any message.
		if (!mTaskSet.contains(url)) {
			final File targetFile = getFilePathFile(fileName);
			new AsyncTask<Void, Long, Integer>() {

				private final int DOWNLOAD_STATE_SUCCESS = 0;
				private final int DOWNLOAD_STATE_FAILURE = -1;
				private final int DOWNLOAD_STATE_ALREADY_DOWNLOAD = 1;
				// Last percent shown, so the notification is rebuilt only when the whole-number
				// percent changes.
				private int updateProcessCache = 0;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Added on the main thread before doInBackground runs and removed in
					// onPostExecute.
					mTaskSet.add(url);
					mBuilder.setContentTitle("安卓助手").setContentText("正在下载新版本").setSmallIcon(R.drawable.ic_launcher);
					Toast.makeText(getBaseContext(), "开始下载...", Toast.LENGTH_LONG).show();
				}

				@SuppressLint({ "WorldReadableFiles" })
				@Override
				protected Integer doInBackground(Void... params) {
					// Deletes the previous version's APK only when its name differs; a file with
					// the same name is kept so it can be resumed.
					if (!TextUtils.isEmpty(fileNameLast)) {
						if (!fileNameLast.equals(fileName)) {
							File lastFile = getFilePathFile(fileNameLast);
							if (lastFile.exists()) {
								lastFile.delete();
							}
						}
					}

					// When the length is unknown this is 0 or negative, so no Range header is sent
					// below and the whole file is requested.
					long remoteFileLenght = getFileLenghtByUrl(url);

					// A local file whose length equals the remote length skips the network and
					// goes straight to install.
					if (targetFile.exists() && targetFile.length() == remoteFileLenght) {
						return DOWNLOAD_STATE_ALREADY_DOWNLOAD;
					}

					DataInputStream dis = null;
					DataOutputStream dos = null;
					int state = DOWNLOAD_STATE_SUCCESS;
					try {
						// Bytes already on disk mark the resume point: 3000 local of 10000 remote
						// sends "bytes=3000-9999".
						long downloadTargetStart = targetFile.length();
						URL target = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) target.openConnection();
						conn.setDoInput(true);
						if (remoteFileLenght > downloadTargetStart) {
							conn.setRequestProperty("Range", "bytes=" + downloadTargetStart + "-" + (remoteFileLenght - 1));
						}
						int responseCode = conn.getResponseCode();
						if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
							// A 200 means the server ignored the range and sent the whole file, so
							// writing restarts at 0 and the file is overwritten, not appended.
							if (responseCode == HttpURLConnection.HTTP_OK) {
								downloadTargetStart = 0;
							}
							dis = new DataInputStream(conn.getInputStream());
							// openFileOutput writes into getFilesDir(), the same directory
							// getFilePathFile uses, so this stream and targetFile refer to one
							// file.
							dos = new DataOutputStream(downloadTargetStart == 0 ? openFileOutput(fileName, MODE_WORLD_READABLE) : openFileOutput(fileName, MODE_APPEND | MODE_WORLD_READABLE));
							byte[] buffer = new byte[2048];
							int read;
							// read returns -1 at end of stream; after each chunk the running byte
							// total is published for the progress bar.
							while ((read = dis.read(buffer)) >= 0) {
								dos.write(buffer, 0, read);
								downloadTargetStart += read;
								publishProgress(remoteFileLenght, downloadTargetStart);
							}
						} else {
							state = DOWNLOAD_STATE_FAILURE;
						}
					} catch (Exception e) {
						e.printStackTrace();
						state = DOWNLOAD_STATE_FAILURE;
					} finally {
						try {
							if (dis != null) {
								dis.close();
							}
							if (dos != null) {
								dos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return state;
				}

				@Override
				protected void onProgressUpdate(Long... values) {
					super.onProgressUpdate(values);
					// Example: 5000 of 10000 bytes gives 0.5 * 100 = 50 percent.
					int current = (int) ((float) values[1] / values[0] * 100);
					if (updateProcessCache != current) {
						refreshProcess(url, 100, current);
						updateProcessCache = current;
					}
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// Removing the URL first lets a retry from the failure notification start a
					// new task.
					mTaskSet.remove(url);
					switch (result) {
						case DOWNLOAD_STATE_FAILURE:
							downloadError(url, fileName);
							Toast.makeText(getBaseContext(), "下载失败,请点击通知栏重试...", Toast.LENGTH_LONG).show();
							break;
						case DOWNLOAD_STATE_SUCCESS:
							downloadFinish(url, fileName);
							Toast.makeText(getBaseContext(), "下载成功,正在准备安装...", Toast.LENGTH_LONG).show();
							break;
						case DOWNLOAD_STATE_ALREADY_DOWNLOAD:
							// A file that is already complete opens the installer at once, with no
							// notification and no saved file name.
							installApk(targetFile);
							break;
						default:
							break;
					}
				}
			}.execute();
		}
	}

	private void refreshProcess(String url, int maxProcess, int progress) {
		// Tapping the progress notification starts this service with no action, which
		// onStartCommand ignores.
		PendingIntent localPendingIntent = PendingIntent.getService(this, 0, new Intent(this, getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setProgress(maxProcess, progress, false);
		Notification localNotification = mBuilder.build();
		// FLAG_NO_CLEAR keeps the user from dismissing the notification while the download runs.
		localNotification.flags = Notification.FLAG_NO_CLEAR;
		localNotification.contentIntent = localPendingIntent;
		// Using url.hashCode() as the id makes the progress, finish and error notifications for
		// one URL replace each other.
		mNotifyManager.notify(url.hashCode(), localNotification);
	}

	private void downloadFinish(String url, String fileName) {
		// Stored so a later download under a different name deletes this file.
		SettingSharedPreferences.getInstance(this).setUpdateFileNameLast(fileName);

		// installApk opens the installer right away and returns the same intent, which is reused
		// as the notification's tap action.
		Intent intent = installApk(getFilePathFile(fileName));

		// setProgress(0, 0, false) removes the progress bar from the notification.
		Notification localNotification = mBuilder
				.setContentText("下载完毕点击安装").setProgress(0, 0, false)
				.build();
		localNotification.flags = Notification.FLAG_AUTO_CANCEL;
		localNotification.contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		mNotifyManager.notify(url.hashCode(), localNotification);

		// The service stops only after success; after a failure it keeps running until the retry
		// intent arrives.
		stopSelf();
	}

	private void downloadError(String url, String fileName) {
		// The retry intent carries the url and fileName extras that onStartCommand reads, so a tap
		// resumes from the bytes already on disk.
		Intent localIntent = new Intent(this, getClass());
		localIntent.setAction(ACTION_DOWNLOAD_START);
		localIntent.putExtra("url", url);
		localIntent.putExtra("fileName", fileName);
		Notification localNotification = mBuilder
				.setContentText("下载失败,点击重试").setProgress(0, 0, false)
				.build();

		localNotification.flags = Notification.FLAG_AUTO_CANCEL;
		localNotification.contentIntent = PendingIntent.getService(this, 0, localIntent, 0);
		mNotifyManager.notify(url.hashCode(), localNotification);
	}

	private Intent installApk(File filePath) {
		// ACTION_VIEW with the APK MIME type hands the file to the package installer;
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return intent;
	}

	/**
	 * Sends a GET and takes Content-Length from a 200 response; any other status or any exception
	 * returns 0.
	 */
	private long getFileLenghtByUrl(String url) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet req = new HttpGet(url);
		try {
			HttpResponse resp = httpClient.execute(req);
			if (resp.getStatusLine().getStatusCode() == 200) {
				return resp.getEntity().getContentLength();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Releases connection resources whether or not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return 0;
	}

	private File getFilePathFile(String fileName) {
		// Every APK is stored in the app's private files directory.
		return new File(getFilesDir(), fileName);
	}

	private boolean isSetTellMeLater() {
		return false;
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Only the answer to request 310 is handled here.
		if (method == 310) {
			isChecking = false;
			Version version = (Version) obj;
			if (version != null) {
				// Any status other than 0 is reported as a network error.
				if (version.status == 0) {
					if (version.update && version.result != null) {
						VersionResult result = version.result;

						// 正在下载相同版本提示
						if (mTaskSet.contains(result.downloadUrl)) {
							showShortToast("正在下载请稍等...");
						}

						// A skipped version opens the dialog only on a manual check; any other
						// version always opens it.
						if (!result.version.equals(ingoreVersion) || isManualCheck) {
							startUpdateAct(version);
						}
					} else {
						showShortToast("您已经是最新版本");
					}
				} else {
					showShortToast(getResources().getString(R.string.fennelin_net_error));
				}
			} else {
				showShortToast(getResources().getString(R.string.fennelin_net_error));
			}
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		if (method == 310) {
			isChecking = false;
			showShortToast(getResources().getString(R.string.fennelin_net_error));
		}
	}

	private void showShortToast(String info) {
		if (isManualCheck) { // 如果为手动检查,才提示
			ShowToast.showShortToast(this, info);
		}
	}

	private void startUpdateAct(Version obj) {
		Intent intent = new Intent(UpdateService.this, MyUpdateDialogActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only the VersionResult goes to the dialog, not the whole Version.
		intent.putExtra("result", obj.result);
		startActivity(intent);
	}
}
