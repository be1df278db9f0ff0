/*
 * Shows a themed, language-specific splash screen while it checks purchases and whether the app or
 * its local database needs updating, then decides where to go next. handleItems starts the billing
 * queries and the server version request, then arms a 1500 ms timer and, when online, a 6000 ms
 * timeout. The request callbacks and the timers all meet in moveForword, using the shared
 * is_process_done and is_handler_done flags: whichever side finishes second triggers navigation. A
 * connectivity receiver clears the flags and reruns handleItems when the network returns, so a
 * splash stuck offline can continue.
 */
package com.zenvero.chinese.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zenvero.chinese.BuildConfig;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.DbHelper;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.helper.EdgeToEdgeHelper;
import com.zenvero.chinese.helper.ThemeStyle;
import com.zenvero.chinese.login.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Set when the local database version is below the required version or the server's
     * db_version; moveForword sends such runs to DataProcessActivity instead of MainActivity.
     */
    boolean is_update_required;
    /**
     * Set when the server reports a newer app build; passed to MainActivity as the "is_update"
     * extra.
     */
    boolean is_app_update_required;
    /**
     * Set by moveForword when it is called before the version check has finished, so the later
     * callback knows the timer has already fired and navigates itself.
     */
    boolean is_handler_done;
    /**
     * Marks the version check as settled, whether it succeeded, failed, timed out or was skipped
     * offline.
     */
    boolean is_process_done;
    /**
     * Set when DbHelper reports a required update; it forces DataProcessActivity even if both
     * version numbers match.
     */
    boolean is_force_dbupdate_required;
    /**
     * Only the 6000 ms timeout sets this; it reaches DataProcessActivity as "is_serverdown".
     */
    boolean is_server_down = false;

    ImageView img_splash;
    private SharedPreferences prefs;
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The adaptive settings, theme style and language are applied before setContentView, so
        // the layout is inflated with the chosen style and locale.
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_splash);

        img_splash = findViewById(R.id.img_splash);

        // A language other than "English" selects the Russian splash images. A theme style that is
        // neither light nor dark falls back to the dark image.
        if (PreferenceManager.getDefaultSharedPreferences(SplashActivity.this).getString("language", "English").equalsIgnoreCase("English")) {
            if (ThemeStyle.LightMode == SecurePreferences.getThemeStyle(this, "theme_style")) {
                img_splash.setImageResource(R.mipmap.splash);
            } else if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(this, "theme_style")) {
                img_splash.setImageResource(R.mipmap.splash_darkmode);
            } else {
                img_splash.setImageResource(R.mipmap.splash_darkmode);
            }
        } else {
            if (ThemeStyle.LightMode == SecurePreferences.getThemeStyle(this, "theme_style")) {
                img_splash.setImageResource(R.mipmap.splash_russian);
            } else if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(this, "theme_style")) {
                img_splash.setImageResource(R.mipmap.splash_russian_darkmode);
            } else {
                img_splash.setImageResource(R.mipmap.splash_russian_darkmode);
            }
        }
        // A launcher MAIN intent reaching a splash that is not the task root means the app is
        // already running in this task. This instance closes so the existing screens come to the
        // front and the startup checks do not run again on top of them.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        handleItems();
        changeStatusBarColor();
    }

    /**
     * Colours the status bar from the theme's less_bg_gradient_dark attribute. Dark and classic
     * styles also colour the navigation bar light_gray; other styles take their bottom colour from
     * EdgeToEdgeHelper. Any failure is only logged, so the splash still shows.
     */
    private void changeStatusBarColor() {
        try {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.less_bg_gradient_dark, typedValue, true);
            int primaryColor = typedValue.data;
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(primaryColor);

            theme.resolveAttribute(R.attr.light_gray, typedValue, true);
            int topColor = typedValue.data;
            int bottomColor;
            if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style") ||
                    ThemeStyle.ClassicMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style")) {
                window.setNavigationBarColor(topColor);
                bottomColor = topColor;
            } else {
                bottomColor = EdgeToEdgeHelper.themeNavigationBarColor(this);
            }

            EdgeToEdgeHelper.apply(this, primaryColor, bottomColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts all startup checks. It may run more than once, since the network receiver calls it
     * again after clearing the flags.
     */
    private void handleItems() {
        if (new DbHelper(this).isUpdateRequired()) {
            is_force_dbupdate_required = true;
        }

        // Initialize BillingClient
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .setListener(this)
                .build();

        // The two purchase queries run only after the billing connection reports OK. They update
        // MyApplication.is_purchased and purchase_code independently of the navigation flags, so
        // navigation never waits for billing.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (list != null) {
                                for (int i = 0; i < list.size(); i++) {

                                    // Only a one-time product with the id "full_version_app" in
                                    // the PURCHASED state counts. The first match is acknowledged,
                                    // recorded, and ends the loop.
                                    if (list.get(i).getSkus().contains("full_version_app")
                                            && list.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        handlePurchase(list.get(i));
                                        MyApplication.is_purchased = true;
                                        MyApplication.purchase_code = list.get(i).getOrderId();
                                        break;
                                    }
                                }
                            }
                        }
                    });

                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            if (list != null) {
                                // Subscription ids come from the subscription_list string array.
                                // Each purchase is checked against every id, and the break leaves
                                // only the inner loop after a purchase matches.
                                List<String> basicList = Arrays.asList(getResources().getStringArray(R.array.subscription_list));
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < basicList.size(); j++) {
                                        if (list.get(i).getSkus().contains(basicList.get(j))
                                                && list.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                            handlePurchase(list.get(i));
                                            MyApplication.is_purchased = true;
                                            MyApplication.purchase_code = list.get(i).getOrderId();
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Checks the local database against the version this build needs before any network call,
        // so the update flag is set even when offline.
        if (prefs.getInt(ChinaLearn.LOCAL_DB, ChinaLearn.DEFAULT_LOCAL_DB) < ChinaLearn.REQUIRED_DB_VERSION) {
            is_update_required = true;
        }


        if (ChinaLearn.isOnline(this)) {
            // Asks the server for the current database and app versions. The answer decides
            // between MainActivity, DataProcessActivity and the update prompt.
            ApiClient.getClient()
                    .post("https://api-console.example/api/get_db_version", null, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                            String res = new String(responseBody);

                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                int status = jsonObject.optInt("status");
                                if (status == Constants.STATUS_SUCCESS) {
                                    is_server_down = false;
                                    int db_version = jsonObject.optInt("db_version");
                                    // For example, a local version of 3 and a server db_version of
                                    // 5 set is_update_required.
                                    if (prefs.getInt(ChinaLearn.LOCAL_DB, ChinaLearn.DEFAULT_LOCAL_DB) < db_version) {
                                        is_update_required = true;
                                    }
                                    // A missing or non-numeric android_app_version throws here and
                                    // is caught below. A db_version result already set is kept,
                                    // and is_process_done is still set after the try.
                                    Long app_version = Long.valueOf(jsonObject.optString("android_app_version"));
                                    // A server app version above this build's version code means
                                    // the installed build is outdated. The database update is
                                    // dropped in favour of asking for an app update.
                                    if (app_version > BuildConfig.VERSION_CODE) {
                                        is_update_required = false;
                                        is_app_update_required = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Process was done
                            is_process_done = true;
                            // If the 1500 ms timer has already run, moveForword set
                            // is_handler_done and returned without moving, so this callback must
                            // call it. Otherwise the timer will call it later.
                            if (is_handler_done) {
                                /// handler was finished.
                                moveForword();
                            }

                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                            // The guard stops a late failure from navigating again after the 6000
                            // ms timeout has already settled the check.
                            if (!is_process_done) {
                                is_process_done = true;
                                if (is_handler_done) {
                                    moveForword();
                                }
                            }
                        }
                    })
            ;
        } else {
            // Offline, there is no server answer to wait for, so the check counts as done. The
            // 1500 ms timer then navigates using the local version result only.
            is_process_done = true;
            if (is_handler_done) {
                moveForword();
            }
        }
        // Keeps the splash visible for at least 1500 ms. If the check has not finished,
        // moveForword only records that this timer has fired.
        handler.postDelayed(new Runnable() {
            public void run() {
                moveForword();
            }
        }, 1500);

        if (ChinaLearn.isOnline(this)) {
            // Stops waiting after 6000 ms if the server has not answered. It marks the server as
            // down and navigates, but only while still online.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!is_process_done) {
                        if (ChinaLearn.isOnline(SplashActivity.this)) {
                            is_process_done = true;
                            is_server_down = true;
                            moveForword();
                        }
                    }
                }
            }, 6000);
        }
    }

    /**
     * Bound to the main looper, so the timers run moveForword on the UI thread. onDestroy clears
     * it so no timer fires after the activity is gone.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Stays false until the first broadcast after registration. That first delivery only arms the
     * receiver; later online broadcasts restart the checks.
     */
    boolean is_connected;
    /**
     * Cleared in onDestroy and checked before navigating or showing the acknowledgement toast, so
     * late callbacks do nothing on a destroyed activity.
     */
    private volatile boolean activityAlive = true;


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered in onResume and unregistered in onPause, so network changes are only handled
        // while the splash is in the foreground.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting every flag before handleItems lets the new run decide navigation from
            // scratch, for example after a run that stopped on the "internet required" toast.
            if (ChinaLearn.isOnline(SplashActivity.this) && is_connected) {
                is_update_required = false;
                is_process_done = false;
                is_handler_done = false;
                is_app_update_required = false;
                is_force_dbupdate_required = false;
                is_server_down = false;

                handleItems();
            } else {
                is_connected = true;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on the flags in this order: a settled check with no update opens MainActivity; a
     * settled check with an update opens DataProcessActivity when online. An update that is needed
     * while offline shows a toast and stays on the splash until the network receiver restarts the
     * checks. An unsettled check only sets is_handler_done.
     */
    private void moveForword() {
        try {
            // Both timer and network callbacks can arrive after the activity has finished, and
            // this check keeps them from starting another screen.
            if (!activityAlive || isFinishing() || isDestroyed()) return;

            if (is_process_done && !is_update_required && !is_force_dbupdate_required) {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                mainIntent.putExtra("is_update", is_app_update_required);
                startActivity(mainIntent);
                finish();
            } else if (is_process_done && (is_update_required || is_force_dbupdate_required) && ChinaLearn.isOnline(SplashActivity.this)) {
                Intent dataProcess = new Intent(SplashActivity.this, DataProcessActivity.class);
                dataProcess.putExtra("is_serverdown", is_server_down);
                dataProcess.putExtra("data_base_column_update", is_force_dbupdate_required);
                startActivity(dataProcess);
                finish();
            } else if (is_process_done && (is_update_required || is_force_dbupdate_required) && !ChinaLearn.isOnline(SplashActivity.this)) {
                ChinaLearn.showToast(SplashActivity.this, getResources().getString(R.string.internetrequiredfor));

            } else {
                is_handler_done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // Purchases that arrive while the splash is showing are passed to handlePurchase. Other
        // response codes and a null list are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Acknowledges a purchased item that has not been acknowledged yet. Purchases that are pending
     * or already acknowledged are left unchanged.
     */
    void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            purchase.getSkus().contains("full_version_app");
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            try {
                                // The acknowledgement can complete after the splash has moved on,
                                // so the toast is shown only while the activity is still alive.
                                if (!activityAlive || isFinishing() || isDestroyed()) return;
                                Toast.makeText(SplashActivity.this.getApplicationContext(), getResources().getString(R.string.purchase_ackow), Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending timers first keeps them from calling moveForword after teardown.
        // The billing connection is ended only if it reached the ready state.
        handler.removeCallbacksAndMessages(null);
        activityAlive = false;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
