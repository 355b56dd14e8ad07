/*
 * Shared state for the request classes. Each instance starts with NoError and Undefined, and
 * subclasses update both as checks fail or replies arrive.
 */
package jp.co.tellador.smartair;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SmartAirBase 
{
    protected Activity activity;
    
    protected Context context;
    
    protected SmartAirError error;
    
    protected SmartAirServerResult result;
    
    public SmartAirBase(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        this.error = SmartAirError.NoError;
        this.result = SmartAirServerResult.Undefined;
    }
    
    /**
     * Returns true only when an active network exists, is available, and is connected or still
     * connecting. No active network yields false.
     */
    protected boolean canAccessNetwork()
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }
    
    public SmartAirError getError()
    {
        return error;
    }
    
    public SmartAirServerResult getResult()
    {
        return result;
    }
}
