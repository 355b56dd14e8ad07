/*
 * An activity that configures SmartAir from the installed package's version name and starts an Oxy
 * request on creation and again on every resume. Because the setup also runs in onResume, each
 * return to the foreground triggers another attempt. SmartAirOxy skips that attempt when a request
 * was already sent within the last hour of the same day.
 */
package com.seltatra.androidplugin;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import jp.co.tellador.smartair.SmartAir;

public class bridge extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定用
		String version = "";
		// バージョン取得
		PackageManager packageManager = this.getPackageManager();
		try {
			// If the package lookup fails, version stays empty, and the Oxy request ends with
			// InvalidAppVersion unless an earlier check fails first.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			// バージョン名
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final long TIME_INTERVAL_SEC = 3600L; // 1時間(秒)
		// The application context must be stored before oxyConnect, which uses it for the network
		// check.
		SmartAir.setContext(this.getApplicationContext());
		SmartAir.setTrace(true);
		SmartAir.setDebug(true);
    	SmartAir.setAppKey("YOUR_APP_KEY");
    	SmartAir.setAppVersion(version);
		SmartAir.oxyConnect(TIME_INTERVAL_SEC);
	}
	
	
	public void onResume() {
		super.onResume();
		// 設定用
		String version = "";
		// バージョン取得
		PackageManager packageManager = this.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
			// バージョン名
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final long TIME_INTERVAL_SEC = 3600L; // 1時間(秒)
		SmartAir.setContext(this.getApplicationContext());
		SmartAir.setTrace(true);
		SmartAir.setDebug(true);
    	SmartAir.setAppKey("YOUR_APP_KEY");
    	SmartAir.setAppVersion(version);
		SmartAir.oxyConnect(TIME_INTERVAL_SEC);
	}
}
