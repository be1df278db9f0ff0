/*
 * Runs the app's main screen: a tabbed ViewPager of four fragments, plus Play Billing purchase
 * checks and server syncs for a logged-in user. onCreate applies theme and language and connects
 * the BillingClient. Once connected, it queries owned in-app products and subscriptions;
 * handlePurchase sets the shared MyApplication purchase flags, acknowledges purchases, and queues
 * restored ones in pendingPurchases for a server check that can lead to syncPurchase and a fresh
 * profile call. intiView wires the views and, on a first build, starts the profile,
 * lesson-progress and saved-items requests before building the pager. Server-granted access lives
 * in MyApplication.is_server_purchased; a cached end date is checked locally when the profile call
 * fails or the device is offline.
 */
package com.zenvero.chinese.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.androidfung.geoip.ServicesManager;
import com.androidfung.geoip.model.GeoIpResponseModel;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvero.chinese.BuildConfig;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.DbHelperLocal;
import com.zenvero.chinese.Models.PurchaseEntry;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.eventbus.PurchaseSuccessEvent;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.helper.EdgeToEdgeHelper;
import com.zenvero.chinese.helper.ThemeStyle;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.LoginActivity;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.model_server.SavedSentModel;
import com.zenvero.chinese.model_server.SavedVocModel;
import com.zenvero.chinese.model_server.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pager's page-change listener to remember the selected tab. It is also the billing
 * client's purchase listener, so results of purchase flows arrive in onPurchasesUpdated.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, PurchasesUpdatedListener {

    /**
     * Created once in onCreate and shared by the purchase queries, acknowledgements and
     * product-details lookups.
     */
    private BillingClient billingClient;
    /**
     * True only between an OK setup callback and a disconnect; checkPurchase does nothing while it
     * is false.
     */
    private boolean mServiceConnected;
    ViewPagerAdapter pagerAdapter;
    private SharedPreferences prefs;
    /**
     * Index of the last selected tab, updated by onPageSelected and reapplied whenever an adapter
     * is set, so a rebuilt pager opens on the same tab.
     */
    public int current_fragment = 0;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleText;
    /**
     * Set by onConfigurationChanged just before intiView so that call takes the lighter rebind
     * branch; intiView resets it to false at once.
     */
    boolean is_ortination;
    ImageView settingIv, imgLogin;

    /**
     * Purchases found by the startup queries, keyed by purchase token so the same purchase seen
     * twice is stored once; emptied by processPendingPurchases.
     */
    private final Map<String, PurchaseEntry> pendingPurchases = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are loaded and the theme style and language applied before setContentView,
        // because the layout is inflated against the current theme and locale.
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_main);

        // An is_update extra set to true shows the store update dialog; a missing extra reads as
        // false.
        if (getIntent().getExtras() != null) {
            boolean flag = getIntent().getExtras().getBoolean("is_update");

            if (flag)
                updateAlert();
        }

        // Shows the what's-new dialog once per upgrade, and only while MyApplication.is_whatsnew
        // is set. For example, a stored code of 4 with a build of 5 shows it and saves 5; the next
        // launch compares 5 with 5 and skips it.
        int prevVersionCode = SecurePreferences.getIntegerPreference(this, "APP_VERSION");
        int newVersionCode = BuildConfig.VERSION_CODE;
        if (newVersionCode > prevVersionCode && MyApplication.is_whatsnew) {
            SecurePreferences.savePreferences(this, "APP_VERSION", newVersionCode);
            showWhatsNew();

        }

        changeStatusBarColor();

        // Pending purchases are enabled for one-time products, and this activity receives every
        // purchase update from the billing flow.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                .setListener(this)
                .build();
        // Setup is asynchronous, so checkPurchase runs only after an OK setup result; a disconnect
        // only clears the connected flag.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mServiceConnected = true;
                    checkPurchase();
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                mServiceConnected = false;
            }
        });
        // Runs right after starting the billing connection without waiting for it. Here
        // is_ortination is still false, so the full branch with its network calls runs.
        intiView();
    }

    /**
     * Restores owned purchases by querying in-app products and subscriptions separately, both in
     * flight at once. Each match goes to handlePurchase with reverify set, which also queues it
     * for the server check.
     */
    private void checkPurchase() {
        if (mServiceConnected) {

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // A null list skips both the handling and the delayed drain.
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {
                                    // Only the full-version product counts here, and the loop
                                    // stops at the first match.
                                    if (list.get(i).getSkus().contains("full_version_app")) {
                                        handlePurchase(list.get(i), true);
                                        break;
                                    }
                                }
                                // Posted on the main looper 200 ms later to drain the queue filled
                                // above. Each of the two queries posts its own drain, and
                                // whichever runs first sends whatever both have queued by then.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        processPendingPurchases();
                                    }
                                }, 200);
                            }
                        }
                    }
            );

            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (list != null) {
                                // Product ids that count as subscriptions come from the
                                // subscription_list array resource. The break leaves only the
                                // inner loop, so every matching subscription purchase is handled.
                                List<String> id_sub = Arrays.asList(getResources().getStringArray(R.array.subscription_list));
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < id_sub.size(); j++) {
                                        if (list.get(i).getSkus().contains(id_sub.get(j))) {
                                            handlePurchase(list.get(i), true);
                                            break;
                                        }
                                    }
                                }
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        processPendingPurchases();
                                    }
                                }, 200);
                            }
                        }
                    }
            );

        }

    }

    /**
     * Grants access for a completed purchase; purchases in any other state are ignored. The shared
     * is_purchased flag and the PurchaseSuccessEvent fire only on the first transition, so
     * repeated calls post no more events. reverify true, passed by the startup queries, also
     * queues the purchase with its matched product id; purchases from onPurchasesUpdated pass
     * false and are not queued.
     */
    void handlePurchase(Purchase purchase, boolean reverify) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchase.getSkus().contains("full_version_app")) {
                if (!MyApplication.is_purchased) {
                    MyApplication.is_purchased = true;
                    EventBus.getDefault().post(new PurchaseSuccessEvent());
                }
                if (reverify) {
                    pendingPurchases.put(purchase.getPurchaseToken(), new PurchaseEntry(purchase, "full_version_app"));
                }
            }
            // A purchase carrying a subscription id is queued under that id. Because the map is
            // keyed by token, a purchase matching both checks keeps this later entry.
            List<String> id_sub = Arrays.asList(getResources().getStringArray(R.array.subscription_list));
            for (int j = 0; j < id_sub.size(); j++) {
                if (purchase.getSkus().contains(id_sub.get(j))) {
                    if (!MyApplication.is_purchased) {
                        MyApplication.is_purchased = true;
                        EventBus.getDefault().post(new PurchaseSuccessEvent());
                    }
                    if (reverify) {
                        pendingPurchases.put(purchase.getPurchaseToken(), new PurchaseEntry(purchase, id_sub.get(j)));
                    }
                    break;
                }
            }

            // Any purchase not yet acknowledged is acknowledged here, whatever its product; the
            // toast appears only on an OK result.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(MainActivity.this, getResources().getString(R.string.purchase_ackow), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }


        }

    }

    /**
     * Receives results of purchase flows started elsewhere. Successful purchases go through
     * handlePurchase without being queued for the server check; a cancel or an already-owned
     * result only shows a toast, and other codes show nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {

            for (Purchase purchase : list) {
                handlePurchase(purchase, false);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.purchase_cancelled), Toast.LENGTH_SHORT).show();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Toast.makeText(MainActivity.this, "Already Purchased", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Colours the status bar from the theme's less_bg_gradient_dark attribute and picks a
     * navigation bar colour, then passes both to EdgeToEdgeHelper. One TypedValue is reused, so
     * each colour is copied into its own int before the next resolve.
     */
    private void changeStatusBarColor() {

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.less_bg_gradient_dark, typedValue, true);
        @ColorInt int color = typedValue.data;
        Window window = getWindow();
        // The translucent-status flag is cleared and system bar backgrounds are enabled so that
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        theme.resolveAttribute(R.attr.light_gray, typedValue, true);
        @ColorInt int navigationBarTarget = typedValue.data;
        // Dark and Classic themes use `light_gray` for the navigation bar; other themes take the helper's colour.
        if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style") ||
                ThemeStyle.ClassicMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style")) {
            window.setNavigationBarColor(navigationBarTarget);
        } else {
            // For the other themes, the navigation bar is not set directly here; only
            // EdgeToEdgeHelper.apply receives the helper's colour.
            navigationBarTarget = EdgeToEdgeHelper.themeNavigationBarColor(this);
        }
        EdgeToEdgeHelper.apply(this, color, navigationBarTarget);
    }

    /**
     * Builds the dialog with an HTML-coloured title and message. Newlines in the message string
     * become <br> because HTML rendering ignores plain line breaks.
     */
    private void showWhatsNew() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml("<font color='#44b6dd'>" + getResources().getString(R.string.majorupdate) + "</font>"))
                .setMessage(Html.fromHtml("<font color='#03435b'>" + getResources().getString(R.string.majorupdatecontent).replace("\n", "<br>") + "</font>"))
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();

        // Apply custom font
        TextView textView = dialog.findViewById(android.R.id.message);
        // Dialog views exist only after show(), so fonts are set afterwards. The message and title
        // lookups are null-checked, the button lookup is not.
        if (textView != null) {
            textView.setTextSize(13);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
            textView.setTypeface(typeface);
        }

        TextView titleTextView = dialog.findViewById(android.R.id.title);
        if (titleTextView != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
            titleTextView.setTypeface(typeface);
        }

        Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
        positiveButton.setTypeface(typeface);
    }

    /**
     * Called instead of recreating the activity for changes it handles itself. The layout is
     * inflated again with the current language, so every view field must be looked up again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_main);
        changeStatusBarColor();
        // Makes intiView reuse the existing adapter and skip the server calls instead of
        // rebuilding everything.
        is_ortination = true;
        intiView();
        // Refreshes the login button here, since onResume, which normally does it, does not run
        // for a handled configuration change.
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            imgLogin.setVisibility(View.GONE);
        } else {
            imgLogin.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Refreshes the logged-in user's profile and settings from the server. It falls back to the
     * cached subscription end date when offline, when the request fails, or when the response
     * cannot be parsed. Whether or not the user is logged in, it then sets the download server
     * index and starts a geo-IP lookup.
     */
    private void callApi() {
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            if (ChinaLearn.isOnline(this)) {
                Gson gson = new Gson();
                // user_model holds the stored user as JSON; it is rewritten with the server's
                // user_info on each successful call.
                String json = LoginPreferences.getStringPreference(MainActivity.this, "user_model");

                UserInfo obj = gson.fromJson(json, UserInfo.class);
                RequestParams requestParams = new RequestParams();

                requestParams.put("user_id", obj.getUserId());
                // The request identifies the device by its ANDROID_ID.
                requestParams.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.put("device_type", "android");
                requestParams.put("timezone", "UTC");
                ApiClient.getClient().post("https://console.app-backend.example/api/profile_info", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String s = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt returns 0 when status is missing, so such a response matches
                            // neither branch and changes nothing.
                            if (jsonObject.optInt("status") == 200) {
                                JSONObject dataobj = jsonObject.getJSONObject("data");
                                JSONObject user_obj = dataobj.getJSONObject("user_info");
                                LoginPreferences.savePreferences(MainActivity.this, "user_model", user_obj.toString());
                                JSONObject settings_obj = dataobj.getJSONObject("user_settings");
                                // Server settings are copied into default preferences under
                                // *_server keys, except lesson_view, which keeps its own name.
                                // optInt gives 0 for any missing field.
                                prefs.edit().putInt("character_server", settings_obj.optInt("chinese_characters")).apply();
                                prefs.edit().putInt("hide_pinyin_server", settings_obj.optInt("reveal_pinyin")).apply();
                                prefs.edit().putInt("hide_char_server", settings_obj.optInt("reveal_characters")).apply();
                                prefs.edit().putInt("translation_server", settings_obj.optInt("reveal_translation")).apply();
                                prefs.edit().putInt("preview_server", settings_obj.optInt("menu_vocabulary")).apply();
                                prefs.edit().putInt("play_onswipe_server", settings_obj.optInt("play_on_swipe")).apply();
                                prefs.edit().putInt("repetition_training_server", settings_obj.optInt("sentence_order")).apply();
                                // Delays arrive as strings and are parsed with Float.valueOf. A
                                // missing field yields an empty string, Float.valueOf throws, and
                                // the catch below takes over after the integer settings were
                                // already saved.
                                prefs.edit().putFloat("predelay_server", Float.valueOf(settings_obj.optString("pre_delay"))).apply();
                                prefs.edit().putFloat("slow_predelay_server", Float.valueOf(settings_obj.optString("pre_delay_slow"))).apply();
                                prefs.edit().putFloat("postdelay_server", Float.valueOf(settings_obj.optString("post_delay"))).apply();
                                prefs.edit().putFloat("slow_postdelay_server", Float.valueOf(settings_obj.optString("post_delay_slow"))).apply();
                                prefs.edit().putFloat("repeat_delay_server", Float.valueOf(settings_obj.optString("repeat_delay"))).apply();
                                prefs.edit().putFloat("slowrepeat_delay_server", Float.valueOf(settings_obj.optString("repeat_delay_slow"))).apply();
                                prefs.edit().putInt("sentance_counter_server", settings_obj.optInt("show_repeat_sentence_counter")).apply();
                                prefs.edit().putInt("lesson_view", settings_obj.optInt("default_lesson_view")).apply();

                                // has_subscription decides the server purchase flag. The end date
                                // is cached only when it is true, so an older cached date stays in
                                // place otherwise.
                                if (jsonObject.optBoolean("has_subscription")) {
                                    LoginPreferences.savePreferences(MainActivity.this, "subscription_end_date", jsonObject.optString("subscription_end_date"));
                                    MyApplication.is_server_purchased = true;
                                } else {
                                    MyApplication.is_server_purchased = false;
                                }
                                // Rebuilds the pages so new fragments read the updated flags and
                                // settings.
                                setupViewPager(viewPager);

                            } else if (jsonObject.optInt("status") == 402) {

                                // Status 402 clears the login preferences and the server flag,
                                // then calls onResume directly so the login button becomes visible
                                // again.
                                LoginPreferences.clearSecurepreference(MainActivity.this);
                                MyApplication.is_server_purchased = false;
                                onResume();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parsing errors fall back to the cached end date, skipped when the
                            // stored value is empty.
                            if (!LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date").isEmpty())
                                checkExpireDate(LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date"));
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.d("dv", "sfvs");
                        if (!LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date").isEmpty())
                            checkExpireDate(LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date"));

                    }
                });
            } else {
                if (!LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date").isEmpty())
                    checkExpireDate(LoginPreferences.getStringPreference(MainActivity.this, "subscription_end_date"));
            }
        }
        // Copied from preferences on every call, logged in or not; 0 when never set.
        MyApplication.download_server = prefs.getInt("download_server_new", 0);


        // The country name is fetched asynchronously into MyApplication.country_name. A body
        // without a country sets "other", and a failed call leaves the previous value.
        ServicesManager.getGeoIpService().getGeoIp().enqueue(new Callback<GeoIpResponseModel>() {
            @Override
            public void onResponse(Call<GeoIpResponseModel> call, Response<GeoIpResponseModel> response) {


                // response.body() is read twice; both reads must be non-null before the name is
                // used.
                if (response.body() != null && response.body().getCountryName() != null) {
                    MyApplication.country_name = response.body().getCountryName();
                } else {
                    MyApplication.country_name = "other";
                }

            }

            @Override
            public void onFailure(Call<GeoIpResponseModel> call, Throwable t) {

            }
        });

    }

    /**
     * Sends every queued purchase to the server check. It iterates a copy of the values and then
     * clears the queue, so each queued purchase is sent once per drain.
     */
    private void processPendingPurchases() {
        for (PurchaseEntry entry : new java.util.HashMap<>(pendingPurchases).values()) {
            checkPurchaseServer(entry.purchase, entry.productId);
        }
        pendingPurchases.clear();
    }

    /**
     * Asks the server whether this user's purchase, identified by order id and token, is already
     * recorded. Only status 401 leads further, marking a sync as available and starting
     * syncPurchase. Other statuses, failures, offline and logged-out states leave everything as it
     * is.
     */
    private void checkPurchaseServer(Purchase purchase, String product_id) {
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            if (ChinaLearn.isOnline(this)) {
                Gson gson = new Gson();
                String json = LoginPreferences.getStringPreference(MainActivity.this, "user_model");

                UserInfo obj = gson.fromJson(json, UserInfo.class);
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_id", obj.getUserId());
                requestParams.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.put("device_type", "android");
                requestParams.put("purchase_code", purchase.getOrderId());
                requestParams.put("purchase_token", purchase.getPurchaseToken());
                requestParams.put("app_name", "chinese");
                ApiClient.getClient().post("https://console.app-backend.example/api/check_inapp_purchase_v2", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String s = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("status") == 200) {


                            } else if (jsonObject.optInt("status") == 401) {
                                MyApplication.syncAvailable = true;
                                syncPurchase(purchase, product_id);

                            } else if (jsonObject.optInt("status") == 402) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }

        }
    }

    /**
     * Builds a non-cancelable dialog naming the stored user's email. Typefaces are applied after
     * show(), when the message and button views exist.
     */
    private void showPurchaseSyncDialog() {
        Gson gson = new Gson();
        String json = LoginPreferences.getStringPreference(MainActivity.this, "user_model");
        UserInfo obj = gson.fromJson(json, UserInfo.class);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.purchasealreadymade) + " " + obj.getEmail())
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        TextView textView = dialog.findViewById(android.R.id.message);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
        textView.setTypeface(typeface);
        Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);
        Button negativeButton = dialog.getWindow().findViewById(android.R.id.button2);


        positiveButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf"));
        negativeButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf"));

    }

    /**
     * Gathers price and currency for a purchase before reporting it. The product type is SUBS when
     * the id is in subscription_list, otherwise INAPP; for example, an id absent from that list is
     * queried as INAPP.
     */
    private void syncPurchase(Purchase purchase, String product_id) {
        List<String> il = Arrays.asList(getResources().getStringArray(R.array.subscription_list));
        String product_type;
        if (il.contains(product_id)) {
            product_type = BillingClient.ProductType.SUBS;
        } else {
            product_type = BillingClient.ProductType.INAPP;
        }

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                        Arrays.asList(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(product_id)
                                        .setProductType(product_type)
                                        .build()
                        )
                )
                .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {

                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult queryProductDetailsResult) {

                        // Price and currency start as empty strings and stay so when the query
                        // fails or returns nothing; the sync request is sent in every case.
                        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                        String price = "";
                        String currency = "";
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null && productDetailsList.size() > 0) {
                            ProductDetails productDetails = productDetailsList.get(0);
                            // One-time products carry a single offer. For subscriptions, the last
                            // pricing phase of the first offer supplies price and currency.
                            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                                price = getPriceFromMicros(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                                currency = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                            } else if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                                List<ProductDetails.PricingPhase> phases = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
                                if (phases.size() > 0) {
                                    ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
                                    price = getPriceFromMicros(phase.getPriceAmountMicros());
                                    currency = phase.getPriceCurrencyCode();
                                }
                            }
                        } else {
                            android.util.Log.e("Billing", "Product details not available for " + product_id + " code=" + billingResult.getResponseCode());
                        }

                        final String finalPrice = price;
                        final String finalCurrency = currency;
                        // The final copies let the values be captured by the runnable posted in
                        // syncPurchaseServer.
                        syncPurchaseServer(purchase, product_id, finalPrice, finalCurrency);
                    }
                }
        );
    }

    /**
     * Converts micros, millionths of a currency unit, into rounded hundredths. For example,
     * 4,990,000 micros gives 499.0, sent as "499" for a price of 4.99.
     */
    private String getPriceFromMicros(long priceAmountMicros) {
        return String.valueOf(Math.round(priceAmountMicros / 10000.0));
    }

    /**
     * Posts the sync request to the UI thread, so the HTTP call starts there rather than on the
     * thread that delivered the product details.
     */
    private void syncPurchaseServer(Purchase purchase, String product_id, String price, String currency) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                syncPurchaseApi(purchase, product_id, price, currency);
            }
        });
    }

    /**
     * Reports the purchase with its product id, package name, price and currency. On status 200 it
     * clears the sync flag and reruns callApi, so the profile and server subscription state
     * reflect the new record. A transport failure shows a toast; non-200 statuses change nothing.
     */
    private void syncPurchaseApi(Purchase purchase, String product_id, String price, String currency) {

        Gson gson = new Gson();
        String json = LoginPreferences.getStringPreference(MainActivity.this, "user_model");
        UserInfo obj = gson.fromJson(json, UserInfo.class);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", obj.getUserId());
        requestParams.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        requestParams.put("device_type", "android");
        requestParams.put("purchase_code", purchase.getOrderId());
        requestParams.put("purchase_type", "Google Play purchase");
        requestParams.put("app_name", "chinese");
        requestParams.put("package_name", getPackageName());
        requestParams.put("subscription_id", product_id);
        requestParams.put("purchase_token", purchase.getPurchaseToken());
        requestParams.put("price", price);
        requestParams.put("currency", currency);
        ApiClient.getClient().post("https://console.app-backend.example/api/update_inapp_purchase_v2", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String s = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("status") == 200) {
                        MyApplication.syncAvailable = false;
                        callApi();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("Error", "Error");
                Toast.makeText(MainActivity.this, "Synced Failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decides server-granted access from the cached end date, but only when the device uses
     * automatic time. Otherwise it shows a blocking dialog asking for automatic time.
     */
    private void checkExpireDate(String expiry_date) {
        if (isTimeAutomatic(this)) {
            try {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The end date is read as midnight UTC of that day. "Now" is formatted and parsed
                // back, which drops the milliseconds.
                Date d1 = sdf1.parse(expiry_date);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = simpleDateFormat.parse(simpleDateFormat.format(new Date()));

                // Access holds while the difference is 0 to 24 whole hours, or at least one whole
                // day. For example, 30 hours before midnight gives days 1 and passes. 5 hours
                // after gives hours -5 and days 0 and fails. 30 minutes after truncates to 0 hours
                // and still passes.
                long time = d1.getTime() - date.getTime();
                long hours = TimeUnit.MILLISECONDS.toHours(time);
                long days = TimeUnit.MILLISECONDS.toDays(time);
                if ((hours <= 24 && hours >= 0) || days > 0) {
                    MyApplication.is_server_purchased = true;
                    // Only a grant rebuilds the pages; a denial just clears the flag.
                    setupViewPager(viewPager);

                } else {
                    MyApplication.is_server_purchased = false;
                }

            } catch (Exception e) {
                // An end date in another format throws here and leaves the flag unchanged.
                e.printStackTrace();
            }
        } else {

            // The back key cannot dismiss this dialog. OK opens the date settings and finishes
            // this activity; if no settings screen exists, the exception is swallowed and the
            // dialog closes.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.datetimealert))
                    .setMessage(getResources().getString(R.string.setautodatetime))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                                startActivityForResult(intent, 0);
                                finish();
                            } catch (ActivityNotFoundException exception) {

                            }
                        }
                    }).show();
            TextView textView = dialog.findViewById(android.R.id.message);
            if (textView != null)
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf"));

            TextView titleTextView = dialog.findViewById(android.R.id.title);
            if (titleTextView != null)
                titleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf"));

            Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);

            positiveButton.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf"));
        }


    }

    /**
     * Reads the global AUTO_TIME setting; a missing value counts as off.
     */
    public static boolean isTimeAutomatic(Context c) {
        return Settings.Global.getInt(c.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * Uploads the local lesson progress of the stored user_id. On a success status, the whole
     * response body goes to the local database helper for processing. Logged-out or offline states
     * skip the call, and failures are ignored.
     */
    private void callApiLesPro() {
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            if (ChinaLearn.isOnline(this)) {
                DbHelperLocal dbHelperLocal = new DbHelperLocal(this);
                // Progress is read and serialised before the request, so the upload reflects the
                // database at this moment.
                String jsonData = dbHelperLocal.getLessonProgress(LoginPreferences.getStringPreference(this, "user_id"));

                RequestParams requestParams = new RequestParams();

                requestParams.put("user_id", LoginPreferences.getStringPreference(this, "user_id"));
                requestParams.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.put("device_type", "android");
                requestParams.put("progress_data", jsonData);

                ApiClient.getClient().post("https://console.app-backend.example/api/get_lesson_progress", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                        try {
                            String s = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(s);
                            // The same helper instance created before the request is used in the
                            // callback.
                            if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS) {
                                dbHelperLocal.processLessonProgress(s);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


            }
        }

    }

    /**
     * Downloads saved sentences and vocabulary for the stored user_id and inserts them into the
     * local database; logged-out or offline states skip the call.
     */
    private void callApiSenVocProgre() {
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            if (ChinaLearn.isOnline(this)) {

                RequestParams requestParams = new RequestParams();

                requestParams.put("user_id", LoginPreferences.getStringPreference(this, "user_id"));
                requestParams.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                requestParams.put("device_type", "android");

                ApiClient.getClient().post("https://console.app-backend.example/api/get_saved_sentence_vocabulary", requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                        try {
                            String s = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS) {
                                DbHelperLocal dbHelperLocal = new DbHelperLocal(MainActivity.this);
                                // Each array is parsed with a Gson TypeToken so the generic list
                                // type is kept. If savedVocabulary is missing, the sentences are
                                // already inserted when getJSONArray throws; a missing
                                // savedSentence skips both.
                                JSONArray jsaSent = jsonObject.getJSONArray("savedSentence");
                                Type sentListType = new TypeToken<List<SavedSentModel>>() {
                                }.getType();
                                List<SavedSentModel> sentList = new Gson().fromJson(jsaSent.toString(), sentListType);
                                dbHelperLocal.insertSavedSentences(sentList);

                                JSONArray jsaVoc = jsonObject.getJSONArray("savedVocabulary");
                                Type vocListType = new TypeToken<List<SavedVocModel>>() {
                                }.getType();
                                List<SavedVocModel> vocList = new Gson().fromJson(jsaVoc.toString(), vocListType);
                                dbHelperLocal.insertSavedVocabulary(vocList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });


            }
        }

    }

    /**
     * Binds views and listeners after each setContentView. The is_ortination branch, used after a
     * configuration change, reattaches the existing adapter and restores the tab. The other
     * branch, used from onCreate, starts the three server calls and builds a new adapter. Both
     * pick the tab background from the theme style, and any style other than light or dark gets
     * the classic drawable.
     */
    private void intiView() {
        if (is_ortination) {
            is_ortination = false;
            viewPager = findViewById(R.id.pager);
            // The ViewPager comes from the newly inflated layout, so the listener has to be added
            // again.
            viewPager.addOnPageChangeListener(this);
            tabLayout = findViewById(R.id.mainTabLayout);
            settingIv = findViewById(R.id.settingsMain);
            imgLogin = findViewById(R.id.imgLogin);

            titleText = findViewById(R.id.titleText);
            titleText.setText(R.string.app_name);
            Typeface typeface = Typeface.createFromAsset(this.getAssets(), "font/Neo_Sans_Cyr_Medium.otf");
            titleText.setTypeface(typeface);

            settingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, SettingActi.class));

                }
            });

            imgLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    // Finishes this activity, so it is not left behind the login screen.
                    finish();
                }
            });
            // The existing adapter is reattached to the new pager; with POSITION_NONE,
            // notifyDataSetChanged has its fragments recreated. It is null only if no pager was
            // built yet.
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(current_fragment, true);
            }

            // setupWithViewPager takes the tab titles from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            if (ThemeStyle.LightMode == SecurePreferences.getThemeStyle(MainActivity.this, "theme_style")) {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg));

            } else if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(MainActivity.this, "theme_style")) {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg_dark));

            } else {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg_classic));

            }

        } else {
            viewPager = findViewById(R.id.pager);
            viewPager.addOnPageChangeListener(this);
            tabLayout = findViewById(R.id.mainTabLayout);
            settingIv = findViewById(R.id.settingsMain);
            imgLogin = findViewById(R.id.imgLogin);

            titleText = findViewById(R.id.titleText);
            titleText.setText(R.string.app_name);
            Typeface typeface = Typeface.createFromAsset(this.getAssets(), "font/Neo_Sans_Cyr_Medium.otf");
            titleText.setTypeface(typeface);
            // These requests run before the pager is built; callApi and checkExpireDate may
            // rebuild it again once responses arrive.
            callApi();
            callApiLesPro();
            callApiSenVocProgre();
            settingIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, SettingActi.class));

                }
            });

            imgLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                }
            });
            // Builds a fresh adapter; tabs are linked only after it is set, so they get their
            // titles.
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            if (ThemeStyle.LightMode == SecurePreferences.getThemeStyle(MainActivity.this, "theme_style")) {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg));

            } else if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(MainActivity.this, "theme_style")) {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg_dark));

            } else {
                tabLayout.setBackground(getResources().getDrawable(R.drawable.tab_bg_classic));

            }
        }
    }

    /**
     * Offers a store update. The market scheme opens the store app, and when no app handles it,
     * the web store page opens instead.
     */
    private void updateAlert() {

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.updateavailable))
                .setMessage(getResources().getString(R.string.newversionavailable))
                .setPositiveButton(getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }

                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
            textView.setTypeface(typeface);
        }

        TextView titleTextView = dialog.findViewById(android.R.id.title);
        if (titleTextView != null) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
            titleTextView.setTypeface(typeface);
        }

        Button positiveButton = dialog.getWindow().findViewById(android.R.id.button1);
        Button negativeButton = dialog.getWindow().findViewById(android.R.id.button2);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/lato_regular.ttf");
        positiveButton.setTypeface(typeface);
        negativeButton.setTypeface(typeface);

    }

    /**
     * Recreates the pages on each resume through POSITION_NONE so they pick up changed state, and
     * shows the login button only when logged out. Relies on imgLogin having been set by intiView
     * in onCreate; callApi also calls it directly after a 402 logout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (LoginPreferences.getBooleanPreference(MainActivity.this, "is_login", false)) {
            imgLogin.setVisibility(View.GONE);
        } else {
            imgLogin.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Replaces the adapter with four new fragments in a fixed tab order. Titles come from string
     * resources, so they follow the current language.
     */
    private void setupViewPager(ViewPager viewPager) {


        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new CourseFragment(), getResources().getString(R.string.tab_course));
        pagerAdapter.addFragment(new RevisionFragment(), getResources().getString(R.string.tab_revision));
        pagerAdapter.addFragment(new MaterialsFragment(), getResources().getString(R.string.materials));
        pagerAdapter.addFragment(new PronunciationFragment(), getResources().getString(R.string.tab_pronunciation));

        viewPager.setAdapter(pagerAdapter);
        // Restores the previously selected tab on the new adapter, with a smooth scroll.
        viewPager.setCurrentItem(current_fragment, true);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Forwards results to every fragment currently attached to the support fragment manager,
     * whichever one started the request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Remembers the tab so later pager rebuilds return to it.
        current_fragment = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * Pager adapter over fragments added in tab order. getItemPosition makes every
     * notifyDataSetChanged recreate all pages.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments and titles are parallel lists sharing indices; addFragment is their only
         * writer.
         */
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitle = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance for the position; positions come from the pager and stay
            // below getCount.
            return fragmentList.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitle.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitle.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * POSITION_NONE marks every page as stale, so notifyDataSetChanged destroys and recreates
         * all fragments instead of keeping them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }
}
