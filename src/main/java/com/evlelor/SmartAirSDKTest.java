/*
 * Static wrappers that pass settings into SmartAir's shared configuration and start Nitro or Oxy
 * requests. Call the setters before any connect call, because connect reads the key, version and
 * uiid from SmartAir's static fields.
 */
package com.evlelor;

import android.app.Activity;
import android.content.Context;

import jp.co.tellador.smartair.SmartAir;

public class SmartAirSDKTest {
	public static void AndroidSetDebug(boolean status){
	    SmartAir.setDebug(status);
	}
	
	public static void AndroidSetAppKey(String key){
		SmartAir.setAppKey(key);
	}

	public static void AndroidSetAppVersion(String version){
		SmartAir.setAppVersion(version);
	}

	public static void AndroidSetUiid(String uiid){
		SmartAir.setUiid(uiid);
	}
	
	public static void AndroidConnectNitro(Context context){
		// The context is cast to Activity, so callers must pass an Activity.
		SmartAir sa = new SmartAir((Activity)context, context);
		sa.nitro().connect();
	}

	public static void AndroidConnectOxy(Context context){
		SmartAir sa = new SmartAir((Activity)context, context);
		sa.oxy().connect();
	}

	public static void AndroidConnectOxy(Context context, int interval){
		SmartAir sa = new SmartAir((Activity)context, context);
		sa.oxy().connect(interval);
	}

}
