/*
 * Sends a usage request with the app key, version, a device code and the uiid, at most once per
 * interval within a calendar day. connect runs the same validation order as the Nitro path, then
 * asks isImmediately whether the last request is recent enough to skip this one. The time of the
 * last request is static, so all instances share one throttle.
 */
package jp.co.tellador.smartair;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmartAirOxy extends SmartAirBase 
{
    private static final String C_URL_PRODUCTION = "http://sa.tellador.co.jp/api/oxy/b";
    
    private static final String C_URL_DEVELOPMENT = "http://sa-dev.tellador.co.jp/api/oxy/b";

    private static final int C_DEVICE = 2;
    
    /**
     * One hour in milliseconds, used until setInterval or connect(long) replaces it.
     */
    private static final long C_INTERVAL_DEFAULT = 1000 * 60 * 60; // 1時間(ミリ秒)
    
    private long interval;
    
    private String uiid;
    
    private static Date _ldate = null;
    
    public SmartAirOxy(Activity activity, Context context, String uiid)
    {
        super(activity, context);
        this.uiid = uiid;
        this.interval = C_INTERVAL_DEFAULT;
    }
    
    /**
     * Takes seconds and stores milliseconds. For example, 3600 becomes 3,600,000, the same as the
     * default.
     */
    public void setInterval(long interval)
    {
        this.interval = interval * 1000;
    }
    
    /**
     * Returns true when the request should be skipped: one was recorded today and now is no later
     * than that time plus the interval. With the last request at 10:00 and a one-hour interval,
     * 10:30 skips and 11:01 sends. With the last at 23:30 and now at 00:10, the date strings
     * differ, so it sends. Dates use the default time zone.
     */
    private boolean isImmediately()
    {
        boolean status = false;
        if (_ldate != null) {
            Date ndate = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (sdf.format(_ldate).equals(sdf.format(ndate))) {
                Date ldate = new Date(_ldate.getTime() + interval);
                if (ndate.compareTo(ldate) <= 0) {
                    status = true;
                }
            }
        }
        return status;
    }
    
    public void connect()
    {
        if (!canAccessNetwork()) {
            error = SmartAirError.NoNetwork;
        } else if (SmartAir.getAppKey() == null) {
            error = SmartAirError.InvalidAppKey;
        } else if (SmartAir.getAppKey().length() == 0) {
            error = SmartAirError.InvalidAppKey;
        } else if (SmartAir.getAppVersion() == null) {
            error = SmartAirError.InvalidAppVersion;
        } else if (SmartAir.getAppVersion().length() == 0) {
            error = SmartAirError.InvalidAppVersion;
        } else if (this.uiid == null) {
            error = SmartAirError.InvalidUiid;
        } else if (this.uiid.length() == 0) {
            error = SmartAirError.InvalidUiid;
        } else if (!isImmediately()){
            String api;
            if (SmartAir.isDebug()) {
                api = C_URL_DEVELOPMENT;
            } else {
                api = C_URL_PRODUCTION;
            }
            String query = String.format("?k=%s&v=%s&d=%d&u=%s", 
                    Uri.encode(SmartAir.getAppKey()), Uri.encode(SmartAir.getAppVersion()), C_DEVICE, Uri.encode(this.uiid));
            String urlApi = api + query;
            // Recorded before the request goes out, so a request that later fails still counts
            // toward the throttle.
            _ldate = new Date();
            if (SmartAir.isTrace()) {
                Log.d("SmartAir", urlApi);
            }
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(3000);
            client.get(urlApi, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    // Result changes only on the exact bodies "1" or "0".
                    if (data.equals("1")) {
                        result = SmartAirServerResult.Success;
                    } else if (data.equals("0")) {
                        result = SmartAirServerResult.Failure;
                    }
                }

                @Override
                public void onFailure(Throwable e, String data) {
                    error = SmartAirError.ConnectError;
                    result = SmartAirServerResult.Undefined;
                }
            });
        }
    }
    
    public void connect(long interval)
    {
        setInterval(interval);
        connect();
    }
}
