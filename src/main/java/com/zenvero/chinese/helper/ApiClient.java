/*
 * Builds a new asynchronous HTTP client on every call, with a 60-second timeout and an
 * X-localization header that tells the server which language to answer in.
 */
package com.zenvero.chinese.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.loopj.android.http.AsyncHttpClient;

import java.util.Locale;

public class ApiClient {

    public static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-localization", Locale.getDefault().getLanguage());
        return client;
    }

    public static AsyncHttpClient getClientLocal(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "English" when no language is saved; any other stored value maps to "ru",
        // e.g. "english" gives "en" and "Spanish" gives "ru".
        String lang = pref.getString("language", "English");
        String lanCode = "";
        if (lang.equalsIgnoreCase("English")) {
            lanCode = "en";
        } else {
            lanCode = "ru";
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        client.addHeader("X-localization", lanCode);
        return client;
    }

}
