/*
 * Checks how MainActivity syncs with BackendStub and the billing client. Each test seeds the
 * stub's JSON state (user, user_settings, subscriptions, purchases, progress) and the purchases
 * the billing client reports as owned, logs in or stays logged out, and then starts MainActivity.
 * It then waits on MyApplication's static flags is_server_purchased, is_purchased and
 * syncAvailable, on preferences, on the local database and on the stub's arrays. Most of the work
 * happens asynchronously after the start, so values are awaited before they are asserted. The two
 * exceptions are the offline paths and the checks that expect nothing to happen; those use a fixed
 * settle and then assert.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.model_server.SavedSentModel;
import com.zenvero.chinese.model_server.SavedVocModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

/** MainActivity's sync with the backend: account, progress, saved lists and store purchases. */
public class SyncTest extends AppTestBase {

    /**
     * Fixed once when the class loads, in UTC, so every subscription date in these tests is
     * relative to the same day.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The array is the one inside the stub's state, as the edits in these tests rely on, so adding
     * or removing here changes what the backend serves. Gson gives null for a key that is absent.
     */
    private static JsonArray state(String key) {
        return BackendStub.state().getAsJsonArray(key);
    }

    /**
     * Dates are stored as ISO yyyy-MM-dd strings (LocalDate.toString), and the product is always
     * yearly_subscription.
     */
    private static void addSubscription(LocalDate start, LocalDate end) {
        JsonObject sub = new JsonObject();
        sub.addProperty("product_id", "yearly_subscription");
        sub.addProperty("start_date", start.toString());
        sub.addProperty("end_date", end.toString());
        state("subscriptions").add(sub);
    }

    /**
     * orderId is left out of the JSON when null. The tests pass purchaseState 1 for owned
     * purchases and 2 where their description expects a pending one.
     */
    private static Purchase purchase(String product, String token, String orderId, int purchaseState) throws Exception {
        JSONObject json = new JSONObject().put("productIds", new JSONArray().put(product))
                .put("purchaseToken", token).put("purchaseState", purchaseState).put("acknowledged", false);
        if (orderId != null) json.put("orderId", orderId);
        return new Purchase(json.toString(), "sig");
    }

    /**
     * Rows that lack the field fail with a NullPointerException, so this is only called where
     * every purchases row has the field: rows added by the tests hold only purchase_code and
     * purchase_token.
     */
    private static List<String> recorded(String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : state("purchases")) out.add(e.getAsJsonObject().get(field).getAsString());
        return out;
    }

    /**
     * Writes Settings.Global.AUTO_TIME, 1 for on and 0 for off; the offline subscription check
     * depends on it.
     */
    private void autoTime(int on) {
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, on);
    }

    /** Logged in: profile_info's settings and the current subscription are saved; none current → not purchased. */
    @Test
    public void loggedInMainScreenSavesSettingsAndSubscription() {
        BackendStub.state().getAsJsonObject("user_settings").addProperty("default_lesson_view", 2);
        // pre_delay is sent as the string "2.5" and is expected back as the float preference
        // predelay_server.
        BackendStub.state().getAsJsonObject("user_settings").addProperty("pre_delay", "2.5");
        logIn();
        assertFalse(MyApplication.is_server_purchased);
        LocalDate end = TODAY.plusDays(30);
        // Started yesterday and ending in 30 days, so the subscription is current today and its
        // end date is the one saved.
        addSubscription(TODAY.minusDays(1), end);

        MainActivity main = start(MainActivity.class);
        await(() -> MyApplication.is_server_purchased);
        await(() -> prefs().getInt("lesson_view", 0) == 2);
        assertEquals(View.GONE, main.findViewById(R.id.imgLogin).getVisibility());
        assertEquals(1, prefs().getInt("character_server", 0));
        assertEquals(2.5f, prefs().getFloat("predelay_server", 0f), 0.001f);
        assertEquals(end.toString(), LoginPreferences.getStringPreference(context, "subscription_end_date"));

        // Removes the subscription added above, so none is current. lesson_view is changed to 1 so
        // that waiting for it shows the second sync has finished before the flag is checked.
        state("subscriptions").remove(state("subscriptions").size() - 1);
        BackendStub.state().getAsJsonObject("user_settings").addProperty("default_lesson_view", 1);
        start(MainActivity.class);
        await(() -> prefs().getInt("lesson_view", 0) == 1);
        assertFalse(MyApplication.is_server_purchased);
    }

    /** A 402 (logged in on another device) logs the user out and shows the login icon. */
    @Test
    public void otherDeviceLogsOut() {
        logIn();
        BackendStub.state().getAsJsonObject("user").addProperty("device_id", "other-device");
        // Set to true first, so the later false shows that the logout cleared it.
        MyApplication.is_server_purchased = true;

        MainActivity again = start(MainActivity.class);
        await(() -> !LoginPreferences.getBooleanPreference(context, "is_login", false));
        assertFalse(MyApplication.is_server_purchased);
        assertEquals("", LoginPreferences.getStringPreference(context, "user_model"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.imgLogin).getVisibility());
    }

    /** Offline or server unreachable: the saved end date decides; without automatic time the date-time alert shows. */
    @Test
    public void withoutServerTheSavedEndDateIsChecked() {
        logIn();
        MyApplication.is_whatsnew = false;
        setOnline(false);
        autoTime(1);
        LoginPreferences.savePreferences(context, "subscription_end_date", TODAY.plusDays(10).toString());
        start(MainActivity.class);
        // Asserted with no wait: while offline, the saved end date is checked during the start
        // itself.
        assertTrue(MyApplication.is_server_purchased);

        LoginPreferences.savePreferences(context, "subscription_end_date", "2020-01-01");
        start(MainActivity.class);
        assertFalse(MyApplication.is_server_purchased);

        // With automatic time off, even an end date 10 days ahead is not trusted; the flag stays
        // false and the date-time alert is the latest dialog.
        autoTime(0);
        LoginPreferences.savePreferences(context, "subscription_end_date", TODAY.plusDays(10).toString());
        start(MainActivity.class);
        assertFalse(MyApplication.is_server_purchased);
        assertEquals(context.getString(R.string.datetimealert),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        autoTime(1);
        setOnline(true);
        // Online but with the backend stopped, the request fails asynchronously and the saved
        // date, still 10 days ahead, decides; that is why this case is awaited.
        BackendStub.stop();
        start(MainActivity.class);
        await(() -> MyApplication.is_server_purchased);
    }

    /** Local progress is posted, merged with the server's and stored; saved lists come from the server. */
    @Test
    public void progressAndSavedListsAreMerged() throws Exception {
        logIn();
        DbHelperLocal db = new DbHelperLocal(context);
        db.insertLessonProgress("7", 2);

        start(MainActivity.class);
        // Local progress held only item 2, so items 1 and 3 come from the server. The stored data
        // then has three entries, and the server's progress list also ends with three.
        await(() -> db.checkLesProgress("7", 1) && db.checkLesProgress("7", 3));
        assertTrue(db.checkLesProgress("7", 2));
        assertEquals(3, new JSONObject(db.getLessonProgress("7")).optJSONArray("data").length());
        assertEquals(3, state("progress").size());

        await(() -> db.getSavedVocListName("7").size() == 2 && db.getSavedSenListName("7").size() == 2);
        List<String> names = new ArrayList<>();
        for (SavedSentModel s : db.getSavedSenListName("7")) names.add(s.getSlug());
        for (SavedVocModel v : db.getSavedVocListName("7")) names.add(v.getSlug());
        // The two sentence lists and the two vocabulary lists for lesson 7 are merged by slug.
        assertTrue(names.containsAll(List.of("greetings", "travel", "food-words", "numbers")));
    }

    /** Owned purchases unlock, get acknowledged, and unknown ones are recorded on the server. */
    @Test
    public void ownedPurchasesUnlockAcknowledgeAndSync() throws Exception {
        logIn();
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP,
                List.of(purchase("full_version_app", "tok-full", "GPA.1", 1)));
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS,
                List.of(purchase("monthly_subscription", "tok-sub", "GPA.2", 1)));

        start(MainActivity.class);
        await(() -> MyApplication.is_purchased);
        await(() -> context.getString(R.string.purchase_ackow).equals(ShadowToast.getTextOfLatestToast()));
        List<Purchase> owned = new ArrayList<>();
        // Queries the billing client again after the sync to read the stored acknowledged flag.
        // idle lets the callback run before owned is read; get(0) throws if nothing came back.
        BillingClient.newBuilder(context).build().queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), (r, l) -> owned.addAll(l));
        idle();
        assertTrue(owned.get(0).isAcknowledged());

        await(() -> state("purchases").size() == 2 && state("subscriptions").size() == 3);
        // syncAvailable drops to false once both purchases have been recorded on the server.
        await(() -> !MyApplication.syncAvailable);
        assertTrue(recorded("subscription_id").containsAll(List.of("full_version_app", "monthly_subscription")));
        assertTrue(recorded("purchase_token").containsAll(List.of("tok-full", "tok-sub")));
    }

    /** A purchase the server knows is not re-sent; a sync the server refuses stays available. */
    @Test
    public void knownPurchaseIsSkippedAndRefusedSyncStaysAvailable() throws Exception {
        logIn();
        JsonObject known = new JsonObject();
        known.addProperty("purchase_code", "OLD");
        known.addProperty("purchase_token", "tok-full");
        // A row with the same token tok-full makes the in-app purchase known to the server, so it
        // is expected not to be sent again.
        state("purchases").add(known);
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP,
                List.of(purchase("full_version_app", "tok-full", "GPA.1", 1)));
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS,
                List.of(purchase("monthly_subscription", "tok-sub", null, 1)));

        start(MainActivity.class);
        await(() -> MyApplication.syncAvailable);
        // Waiting again after the flag turned true and then re-checking catches a late reset to
        // false.
        settle(1500);
        assertTrue(MyApplication.syncAvailable);
        assertEquals(List.of("OLD"), recorded("purchase_code"));
        assertEquals(1, state("subscriptions").size());
    }

    /** Nothing owned or only pending: no unlock; owned while logged out: unlock but nothing sent to the server. */
    @Test
    public void unpaidOrPendingDoesNotUnlockAndLoggedOutIsNotSent() throws Exception {
        start(MainActivity.class);
        settle(500);
        assertFalse(MyApplication.is_purchased);
        // A null toast means no acknowledgement message was shown when nothing was owned.
        assertNull(ShadowToast.getTextOfLatestToast());

        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP,
                List.of(purchase("full_version_app", "tok-p", "GPA.3", 2)));
        start(MainActivity.class);
        settle(500);
        assertFalse(MyApplication.is_purchased);

        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP,
                List.of(purchase("full_version_app", "tok-full", "GPA.1", 1)));
        start(MainActivity.class);
        await(() -> MyApplication.is_purchased);
        settle(1000);
        assertFalse(MyApplication.syncAvailable);
        // Logged out, an owned purchase still unlocks, but no purchase row reaches the stub and no
        // sync is left pending.
        assertEquals(0, state("purchases").size());
    }
}
