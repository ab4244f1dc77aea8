/*
 * Opens the system accessibility settings, then starts a small alert screen on top of them, and
 * stores automatic_install_on as true in shared preferences.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;

public class AutoInstallActivity extends BaseFragmentActivity{

	public static void stacActivity(Context context) {
		Intent killIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
		context.startActivity(killIntent);
		// Started after the settings intent, so the alert shows above the settings screen.
		context.startActivity(new Intent(context, AutoInstallActivity.class));
		SharedPreferencesUtils.put(context, "automatic_install_on", true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.auto_install_alert);
		btn = (Button) findViewById(R.id.btn_left);
		btn.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The left button only closes the alert, leaving the settings screen below.
				AutoInstallActivity.this.finish();
				
			}
		});
		
	}
	private Button btn;
	
}
