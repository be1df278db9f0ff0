/*
 * Shows one row per product id from the subscription_list array and runs a store purchase when a
 * row is tapped. onCreate applies the adaptive theme, the stored style and the language before
 * setting the layout, builds the BillingClient with this activity as its purchase listener, and
 * starts a first connection. A tap goes from onProductClick to launchPurchase, which queries the
 * product as a subscription and opens the billing flow with the first detail found. The store
 * answers through onPurchasesUpdated, which hands each purchase to handlePurchase. That method
 * sets the static MyApplication flags, acknowledges the purchase and closes the screen, and work
 * from the callbacks reaches the UI through runOnUiThread.
 */
package com.zenvero.chinese.subscription;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the subscription products; a tap opens the store's purchase flow for that product and
 * the store's answer is shown.
 */
public class SubscribeActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Built in onCreate, used by every product tap, and disconnected in onDestroy.
     */
    private BillingClient billingClient;
    LinearLayout lin_products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's own header replaces the action bar.
        getSupportActionBar().hide();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The adaptive theme and then the stored style, forced over the manifest theme, plus the
        // language, are applied before setContentView so the inflated views use them.
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_subscribe);

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.subcribe);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf"));
        findViewById(R.id.settingsMain).setVisibility(View.INVISIBLE);
        findViewById(R.id.vocabularyIcon).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgLogin).setVisibility(View.GONE);
        findViewById(R.id.backIcon).setOnClickListener(v -> finish());

        // Pending one-time purchases are enabled; a purchase still in PENDING state reaches
        // handlePurchase and returns there without effect.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build())
                .setListener(this)
                .build();
        // Connects early so a first tap usually finds the client ready; if the connection is not
        // ready at tap time, onProductClick connects again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        lin_products = findViewById(R.id.lin_products);
        List<String> products = Arrays.asList(getResources().getStringArray(R.array.subscription_list));
        // Each row shows the raw product id, and the click lambda captures that id for the
        // purchase.
        for (String productId : products) {
            View item = LayoutInflater.from(this).inflate(R.layout.subscription_item, lin_products, false);
            ((TextView) item.findViewById(R.id.txt_product)).setText(productId);
            ((TextView) item.findViewById(R.id.txt_detail)).setText(R.string.subscribe_tap);
            item.setOnClickListener(v -> onProductClick(productId));
            lin_products.addView(item);
        }
    }

    /**
     * Connects first when the store connection is not ready yet.
     */
    public void onProductClick(String productId) {
        // A ready client queries at once without reconnecting.
        if (billingClient.isReady()) {
            launchPurchase(productId);
            return;
        }
        // Otherwise it reconnects and launches only on an OK result; any other code shows
        // subscribe_failed.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    launchPurchase(productId);
                } else {
                    runOnUiThread(() -> showMessage(getResources().getString(R.string.subscribe_failed)));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void launchPurchase(String productId) {
        // Queries exactly one product as type SUBS, so the ids in the array must be subscription
        // products in the store.
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(List.of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()))
                .build();
        billingClient.queryProductDetailsAsync(params, (billingResult, result) -> {
            // result may be null; the list is taken out before the hop to the UI thread.
            List<ProductDetails> list = result == null ? null : result.getProductDetailsList();
            runOnUiThread(() -> {
                // The screen may have closed while the query ran, and the billing flow needs a
                // live activity.
                if (isFinishing() || isDestroyed()) return;
                // Needs an OK code and at least one detail, and only the first detail is used; an
                // unknown id gives an empty list and shows subscribe_failed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(list.get(0))
                                    .build()))
                            .build();
                    // The outcome of the flow arrives later in onPurchasesUpdated.
                    billingClient.launchBillingFlow(SubscribeActivity.this, flowParams);
                } else {
                    showMessage(getResources().getString(R.string.subscribe_failed));
                }
            });
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        runOnUiThread(() -> {
            // An OK code with a null list falls through to the last branch and shows
            // subscribe_failed.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                showMessage(getResources().getString(R.string.purchase_cancelled));
            } else {
                showMessage(getResources().getString(R.string.subscribe_failed));
            }
        });
    }

    /**
     * A bought subscription unlocks the app and is acknowledged; a pending one waits.
     */
    private void handlePurchase(Purchase purchase) {
        // Only a PURCHASED state continues; a pending purchase leaves the screen open with no
        // message.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // App-wide static state, not saved to preferences here; purchase_code receives the store
        // order id.
        MyApplication.is_purchased = true;
        MyApplication.purchase_code = purchase.getOrderId();
        // Acknowledges only purchases not yet acknowledged, using their purchase token.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build(), billingResult -> {
            });
        }
        // With several purchased entries in one update, the message and finish run for each of
        // them.
        showMessage(getResources().getString(R.string.subscribe_done));
        finish();
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Only a ready client is disconnected here.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }
}
