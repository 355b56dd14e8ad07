/*
 * Holds process-wide settings in static fields and hands out SmartAirNitro and SmartAirOxy objects
 * that read those settings when connecting. An instance carries only the Activity and Context
 * passed to the product objects. The key, version, debug, trace and uiid values are shared by
 * every instance, so a setter call affects all later requests.
 */
package jp.co.tellador.smartair;

import android.app.Activity;
import android.content.Context;

public class SmartAir 
{
	  private static final String _version = "0.4.0";

    private static String _appKey = null;

    private static String _appVersion = null;

    private static boolean _debug = false;

    private static String _uiid = null;

    private static boolean _trace = false;

    private static Context _context = null;
    
    private Activity activity;

    private Context context;

    /**
     * This constructor overwrites the shared key and version, so the change applies to every
     * instance.
     */
    public SmartAir(Activity activity, Context context, String appKey, String appVersion)
    {
        this.activity = activity;
        this.context = context;
        _appKey = appKey;
        _appVersion = appVersion;
    }

    public SmartAir(Activity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
    }

    public static String getVersion() 
    {
      return _version;
    }
    
    public static String getAppKey()
    {
        return _appKey;
    }

    public static void setAppKey(String v)
    {
        _appKey = v;
    }

    public static String getAppVersion()
    {
        return _appVersion;
    }

    public static void setAppVersion(String v)
    {
        _appVersion = v;
    }

    public static boolean isDebug()
    {
        return _debug;
    }

    public static void setDebug(boolean v)
    {
        _debug = v;
    }
    
    public static void setUiid(String v)
    {
        _uiid = v;
    }

    public static boolean isTrace()
    {
        return _trace;
    }

    public static void setTrace(boolean v)
    {
        _trace = v;
    }

    public static void setContext(Context v)
    {
        _context = v;
    }

    /**
     * Builds an instance with a null Activity, which the Oxy path does not use. setContext must
     * have been called first, because the network check reads the stored context. The interval is
     * given in seconds.
     */
    public static void oxyConnect(long interval)
    {
        new SmartAir(null, _context).oxy().connect(interval);
    }
    
    /**
     * Stores the uiid statically, so later nitro() or oxy() calls without an argument reuse it.
     */
    public SmartAirNitro nitro(String uiid)
    {
        _uiid = uiid;
        return new SmartAirNitro(activity, context, uiid);
    }
    
    public SmartAirNitro nitro()
    {
        return new SmartAirNitro(activity, context, _uiid);
    }
    
    public SmartAirOxy oxy(String uiid)
    {
        _uiid = uiid;
        return new SmartAirOxy(activity, context, uiid);
    }
    
    public SmartAirOxy oxy()
    {
        return new SmartAirOxy(activity, context, _uiid);
    }
}
