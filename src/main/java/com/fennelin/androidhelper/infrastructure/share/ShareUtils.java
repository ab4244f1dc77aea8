package com.fennelin.androidhelper.infrastructure.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * 分享应用、小说、笑话、新闻：通过系统的分享选择器（ACTION_SEND）以文字分享标题和链接。
 * 分享金币由调用者自己增加（AppsDetailsActivity分享应用后加action_15）
 */
public class ShareUtils {

	/**
	 * 服务端版本信息，启动时由SplashActivity清空
	 */
	public static String versionServer = "";

	/**
	 * 分享应用或小说
	 */
	public static void shareNovel(Activity activity, Bitmap bitmap, String content, String url) {
		share(activity, content, url);
	}

	/**
	 * 分享笑话或新闻
	 */
	public static void sharePicContent(Activity activity, Bitmap bitmap, String content, String url) {
		share(activity, content, url);
	}

	/**
	 * 分享文字为内容加链接（内容已含链接时不重复添加）。图片不随分享发出
	 */
	private static void share(Activity activity, String content, String url) {
		String text = content == null ? "" : content;
		// Example: content "Good app" and url U give "Good app U". Content that already contains U
		// is sent unchanged. A null url adds nothing.
		if (url != null && !text.contains(url)) {
			text = text + " " + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The subject stays the raw content and may be null; only the text gets the link.
		intent.putExtra(Intent.EXTRA_SUBJECT, content);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser asks the user each time, even if a default app is set. No NEW_TASK flag is
		// added, so an Activity is required.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * 系统分享选择器不返回结果，这里没有需要处理的
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 系统分享选择器由系统关闭，这里没有自己的窗口需要关闭
	 */
	public static void closeWindow() {
	}
}
