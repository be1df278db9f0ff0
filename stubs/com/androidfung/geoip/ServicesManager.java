/* Stand-in for com.androidfung.geoip.ServicesManager (a geo-IP library, not served here): builds the
 * GeoIpService on https://geoip.example/ with a Gson converter; call results are delivered on the
 * main looper, as on a device. */
package com.androidfung.geoip;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServicesManager {
    private static GeoIpService geoIpService;

    public static synchronized GeoIpService getGeoIpService() {
        if (geoIpService == null) {
            Handler main = new Handler(Looper.getMainLooper());
            geoIpService = new Retrofit.Builder()
                    .baseUrl("https://geoip.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(main::post)
                    .build()
                    .create(GeoIpService.class);
        }
        return geoIpService;
    }
}
