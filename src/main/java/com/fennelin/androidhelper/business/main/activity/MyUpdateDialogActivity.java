/*
 * Shows an update prompt for the VersionResult passed as the "result" extra, and closes at once
 * when that extra is missing. A forced update hides the cancel button and the ignore checkbox. The
 * update button starts UpdateService downloading the new build and records an action count. The
 * cancel button can store the version as ignored, then stops the service.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.version.VersionResult;
import com.fennelin.androidhelper.business.main.data.SettingSharedPreferences;
import com.fennelin.androidhelper.business.main.service.UpdateService;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import java.io.File;

public class MyUpdateDialogActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView title_text;
	private Button updateBtn;
	private Button cancleBtn;
	private CheckBox checkBox;
	private String updateContent;
	private String version;
	private VersionResult versionResult;
	private boolean isForced; // 是否强制升级

	private File downFile;

	private String agree_ok_str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		versionResult = (VersionResult) getIntent().getSerializableExtra(
				"result");
		if (versionResult == null) {
			finish();
			return;
		}
		version = versionResult.version;
		updateContent = versionResult.updateDesc;
		isForced = versionResult.forceUpdate;

		// The view is fully configured before setContentView, so the prompt first appears with
		// buttons already set for the forced or optional case.
		View mainView = LayoutInflater.from(this).inflate(
				R.layout.umeng_update_dialog, null);
		TextView contextText = (TextView) mainView
				.findViewById(R.id.umeng_update_content);
		updateBtn = (Button) mainView.findViewById(R.id.umeng_update_id_ok);
		cancleBtn = (Button) mainView.findViewById(R.id.umeng_update_id_cancel);
		updateBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		checkBox = (CheckBox) mainView.findViewById(R.id.umeng_update_id_check);
		updateBtn.setVisibility(View.VISIBLE);

		title_text = (TextView) mainView.findViewById(R.id.update_title_text);
		// The version string fills the placeholder in the update_string_title format.
		title_text.setText(String.format(getResources().getString(
				R.string.update_string_title), version));

		/* 根据是否是强制下载 */
		if (isForced) {
			cancleBtn.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
		} else {
			cancleBtn.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.VISIBLE);
		}
		contextText.setText(updateContent);
		setContentView(mainView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// For a forced update, back sends a CLEAN_MAIN broadcast before closing; for an
			// optional one it only closes.
			if (isForced) {
				sendBroadcast(new Intent("CLEAN_MAIN"));
				finish();
			} else {
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_update_id_ok:
			Intent intent = new Intent();
			intent.setClass(this, UpdateService.class);
			intent.setAction("ACTION_DOWNLOAD_START");
			intent.putExtra("url", versionResult.downloadUrl);
			// The file name joins a fixed prefix with the version; for example, version 2.1 gives
			// androidhelper_2.1.
			intent.putExtra("fileName", "androidhelper_" + versionResult.version);
			startService(intent);
			AddCountUtil.getIntence(getApplicationContext()).addCount(AddCountUtil.action_17, "", "",
					AddCountUtil.resType1);
			// A forced update keeps the prompt open after the download starts, so tapping update
			// does not dismiss it.
			if (!isForced) {
				finish();
			}
			break;
		case R.id.umeng_update_id_cancel:
			// 选择不更新时，则记录，当前被不更新的version号
			if (checkBox.isChecked()) {
				// The ignored version is stored only when the box is ticked; cancelling without
				// ticking it leaves no record.
				SettingSharedPreferences.getInstance(this).setUpdateIngore(
						versionResult.version);
				Utils.E("update", ".....................");
			}
			Intent intentStop = new Intent();
			intentStop.setClass(this, UpdateService.class);
			// Stops UpdateService if it is running, for example a download begun earlier from this
			// prompt.
			stopService(intentStop);
			finish();
			break;
		default:
			break;
		}

	}
}
