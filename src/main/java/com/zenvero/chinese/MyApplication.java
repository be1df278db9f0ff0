package com.zenvero.chinese;

import android.app.Application;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Application class holding the process-wide state the screens share: purchase flags, the chosen
 * lesson and the lesson names in database order.
 */
public class MyApplication extends Application {

    /**
     * This is set in onCreate; getDeviceID fails with a null instance if it is called before that.
     */
    private static MyApplication instance;

    public static boolean is_purchased;
    public static String purchase_code;
    /**
     * The static fields below live only as long as the process and return to these values after it
     * restarts.
     */
    public static boolean is_whatsnew = true;
    public static boolean is_server_purchased;
    public static boolean syncAvailable;
    public static int download_server;
    public static String country_name;
    public static int lessonPosition;
    public static ArrayList<String> name_pronun = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The ANDROID_ID of this device, sent to the server as device_id.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(instance.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
