/*
 * Verifies the app key and version with the server and, if they are accepted, opens a conversion
 * URL through a viewing Intent. connect checks the shared settings in a fixed order and sends the
 * verify request asynchronously. On a "1" reply it starts the Intent from the stored Activity.
 * Error and result are set inside the response callbacks, so they show the outcome only after the
 * reply arrives.
 */
package jp.co.tellador.smartair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class SmartAirNitro extends SmartAirBase
{
    private static final String C_URL_CONVERSION_PRODUCTION = "http://sa.tellador.co.jp/api/nitro/c";

    private static final String C_URL_CONVERSION_DEVELOPMENT = "http://sa-dev.tellador.co.jp/api/nitro/c";

    private static final String C_URL_VERIFY_PRODUCTION = "http://sa.tellador.co.jp/api/nitro/v";

    private static final String C_URL_VERIFY_DEVELOPMENT = "http://sa-dev.tellador.co.jp/api/nitro/v";

    private String uiid;

    public SmartAirNitro(Activity activity, Context context, String uiid)
    {
        super(activity, context);
        this.uiid = uiid;
    }

    public void connect()
    {
        // Only the first failing check is recorded. For example, no network yields NoNetwork even
        // when the key is also empty.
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
        } else {
            String apiVerify;
            // Debug mode selects the development host for both the verify and conversion URLs.
            if (SmartAir.isDebug()) {
                apiVerify = C_URL_VERIFY_DEVELOPMENT;
            } else {
                apiVerify = C_URL_VERIFY_PRODUCTION;
            }
            String queryVerify = String.format("?k=%s&v=%s",
                    Uri.encode(SmartAir.getAppKey()), Uri.encode(SmartAir.getAppVersion()));
            // Built now and captured as final so the callback can use it later. It adds the uiid,
            // which the verify query leaves out.
            final String queryConversion = String.format("?k=%s&v=%s&u=%s",
                    Uri.encode(SmartAir.getAppKey()), Uri.encode(SmartAir.getAppVersion()), Uri.encode(this.uiid));
            String urlApiVerify = apiVerify + queryVerify;
            if (SmartAir.isTrace()) {
                Log.d("SmartAir", urlApiVerify);
            }
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so a request gives up after three seconds.
            client.setTimeout(3000);
            client.get(urlApiVerify, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String data) {
                    if (data.equals("1")) {
                        result = SmartAirServerResult.Success;
                        String apiConversion;
                        if (SmartAir.isDebug()) {
                            apiConversion = C_URL_CONVERSION_DEVELOPMENT;
                        } else {
                            apiConversion = C_URL_CONVERSION_PRODUCTION;
                        }
                        String urlApiConversion = apiConversion + queryConversion;
                        // Needs a non-null Activity, because the conversion URL is opened through
                        // it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApiConversion));
                        activity.startActivity(intent);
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
}
