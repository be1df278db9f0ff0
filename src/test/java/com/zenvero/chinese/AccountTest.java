/*
 * Robolectric tests that drive the login, account and subscribe screens by clicking as a user
 * would, against BackendStub, whose JSON state they read and change. Replies from the server
 * arrive asynchronously, so each test waits with await or awaitToast before asserting. Assertions
 * cover the views, field errors, the latest toast or dialog, the login preferences, the
 * MyApplication flags, the next started activity and the stub's stored user, purchases and
 * subscriptions. Fragments are found by the tags that SettingsHomeFrag passes when it adds them.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Activity.SettingActi;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.LoginActivity;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.subscription.SubscribeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** Login, manage account, edit profile, change password and subscribe screens. */
public class AccountTest extends AppTestBase {

    /**
     * Held in a field so that frag() can reach its fragment manager; set either by openAccount or
     * directly by a test.
     */
    private SettingActi settings;

    /** Logs in, opens settings and the account row as the user does; waits for past subscriptions. */
    private View openAccount() {
        // Logging in before settings starts makes the account row open ManageAccountFrag instead
        // of LoginActivity.
        logIn();
        settings = start(SettingActi.class);
        return reopenAccount();
    }

    private View reopenAccount() {
        // The click goes through onAccountClick; the previous-subscriptions row turning visible
        // signals that the account data has loaded.
        frag("SettingsHomeFrag").findViewById(R.id.lin_account).performClick();
        View account = frag("ManageAccountFrag");
        await(() -> account.findViewById(R.id.lin_previous).getVisibility() == View.VISIBLE);
        return account;
    }

    private View frag(String tag) {
        androidx.fragment.app.Fragment f = settings.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag, which the tests assert after a pop.
        return f == null ? null : f.getView();
    }

    private static String text(View root, int id) {
        // The id must name a TextView or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static EditText edit(View root, int id) {
        return root.findViewById(id);
    }

    private static String error(View root, int id) {
        CharSequence e = edit(root, id).getError();
        // Returns null when the field shows no error.
        return e == null ? null : e.toString();
    }

    private static void awaitToast(String message) {
        // Polls until the latest toast equals the message, so an earlier toast with the same text
        // does not count.
        await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean loggedIn() {
        return LoginPreferences.getBooleanPreference(context, Constants.IS_LOGIN, false);
    }

    private JsonObject user() {
        // Live stub state: reading it shows what the server stored, and changing it changes later
        // server replies.
        return BackendStub.state().getAsJsonObject("user");
    }

    private void fillPasswords(View v, String old, String fresh, String confirm) {
        edit(v, R.id.edt_password).setText(old);
        edit(v, R.id.edt_new_password).setText(fresh);
        edit(v, R.id.edt_con_password).setText(confirm);
        // Sets all three fields on every call, so earlier inputs are overwritten before the click.
        v.findViewById(R.id.btn_change_pass).performClick();
    }

    /** Login: empty fields and offline send nothing; a wrong password shows the server's message; success saves the user. */
    @Test
    public void loginChecksInputThenSavesUserAndOpensMain() {
        LoginActivity login = start(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // The email is still empty here, so the email field gets the error.
        edit(root, R.id.edt_password).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_enter_email), error(root, R.id.edt_email));

        edit(root, R.id.edt_email).setText("learner@example.com");
        edit(root, R.id.edt_password).setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.enterpassword), error(root, R.id.edt_password));
        // No dialog has been shown after either local refusal.
        assertNull(ShadowDialog.getLatestDialog());

        // Offline, the nointernet toast appears and still no dialog is shown.
        setOnline(false);
        edit(root, R.id.edt_password).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        setOnline(true);
        edit(root, R.id.edt_password).setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The server's refusal arrives as a toast, and the user stays logged out on the login
        // screen.
        awaitToast("Invalid email or password");
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());

        edit(root, R.id.edt_password).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing marks success; then the saved user id, the stored user JSON
        // and the started MainActivity are checked.
        await(login::isFinishing);
        assertTrue(loggedIn());
        assertEquals("7", LoginPreferences.getStringPreference(context, Constants.USER_ID));
        assertTrue(LoginPreferences.getStringPreference(context, Constants.USERMODEL).contains("learner@example.com"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Manage account: profile, past subscriptions, the subscribe row when not purchased, logout. */
    @Test
    public void manageAccountShowsProfileAndPastSubscriptionsThenLogsOut() {
        View account = openAccount();
        assertEquals("learner@example.com", text(account, R.id.txt_email_address));
        assertEquals("Alex Learner", text(account, R.id.txt_chines_char));
        assertEquals(View.VISIBLE, account.findViewById(R.id.lin_current).getVisibility());
        // Without a purchase, the current row shows the subscribe text and the sync row is hidden.
        assertEquals(context.getString(R.string.subcribe), text(account, R.id.txt_current_sub));
        assertEquals(View.GONE, account.findViewById(R.id.lin_sync).getVisibility());

        account.findViewById(R.id.lin_previous).performClick();
        View list = frag("SubscriptionListFrag");
        LinearLayout rows = list.findViewById(R.id.lin_subscriptions);
        // The stub holds one past subscription, shown as one row.
        assertEquals(1, rows.getChildCount());
        assertEquals("monthly_subscription", text(rows.getChildAt(0), R.id.txt_product));
        assertTrue(text(rows.getChildAt(0), R.id.txt_detail).contains("2026-02-01"));
        list.findViewById(R.id.backIcon).performClick();
        idle();
        assertNull(frag("SubscriptionListFrag"));

        // Without a purchase, the current row starts SubscribeActivity and removes
        // ManageAccountFrag.
        account.findViewById(R.id.lin_current).performClick();
        idle();
        assertEquals(SubscribeActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertNull(frag("ManageAccountFrag"));

        // Reopened because the previous click removed the account fragment.
        account = reopenAccount();
        account.findViewById(R.id.lin_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.logoutalert), message(dialog));
        // Confirming logout clears the login flag, removes the account fragment and turns the home
        // row back to the login text.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(loggedIn());
        assertNull(frag("ManageAccountFrag"));
        assertEquals(settings.getString(R.string.settings_login), text(frag("SettingsHomeFrag"), R.id.txt_account_name));
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Current subscription row for a server purchase, and the sync row recording the purchase then restarting main. */
    @Test
    public void purchasedUserSeesCurrentSubscriptionAndSyncsPurchase() {
        logIn();
        // The static flags are set before settings starts so the account screen reads them when it
        // is built.
        MyApplication.is_server_purchased = true;
        MyApplication.syncAvailable = true;
        MyApplication.purchase_code = "GPA.1111-2222";
        settings = start(SettingActi.class);
        View account = reopenAccount();
        assertEquals(View.VISIBLE, account.findViewById(R.id.lin_current).getVisibility());
        account.findViewById(R.id.lin_current).performClick();
        View current = frag("SubscriptionListFrag");
        assertTrue(text(current, R.id.txt_current_end).contains("2026-02-01"));
        current.findViewById(R.id.backIcon).performClick();
        idle();

        assertEquals(View.VISIBLE, account.findViewById(R.id.lin_sync).getVisibility());
        account.findViewById(R.id.lin_sync).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The sync prompt ends with the user's email address.
        assertTrue(message(dialog).endsWith("learner@example.com"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, settings finishes, MainActivity starts, syncAvailable is cleared, and
        // the stub records the purchase code and now has two subscriptions.
        await(settings::isFinishing);
        Intent next = nextStarted(settings);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MyApplication.syncAvailable);
        JsonObject purchase = BackendStub.state().getAsJsonArray("purchases").get(0).getAsJsonObject();
        assertEquals("GPA.1111-2222", purchase.get("purchase_code").getAsString());
        assertEquals(2, BackendStub.state().getAsJsonArray("subscriptions").size());
    }

    /** Edit profile: an empty name is refused locally; a new name is saved on the server and shown. */
    @Test
    public void editProfileRenamesUser() {
        View account = openAccount();
        account.findViewById(R.id.lin_char).performClick();
        View edit = frag("EditProfileFragment");
        assertEquals("Alex Learner", edit(edit, R.id.edt_name).getText().toString());
        // The dialog is recorded first; assertSame then shows that the local refusal opened no new
        // dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        edit(edit, R.id.edt_name).setText("");
        edit.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(settings.getString(R.string.entername), error(edit, R.id.edt_name));
        assertSame(before, ShadowDialog.getLatestDialog());

        // The padded name is expected to be stored trimmed on the server and shown trimmed in both
        // rows.
        edit(edit, R.id.edt_name).setText("  Mei Ling ");
        edit.findViewById(R.id.btn_edit_profile).performClick();
        awaitToast("Profile updated");
        idle();
        assertEquals("Mei Ling", user().get("name").getAsString());
        assertNull(frag("EditProfileFragment"));
        assertEquals("Mei Ling", text(account, R.id.txt_chines_char));
        assertEquals("Mei Ling", text(frag("SettingsHomeFrag"), R.id.txt_account_name));
    }

    /** Change password: local checks, the server's refusal, then a change that login accepts. */
    @Test
    public void changePasswordChecksInputThenChangesOnServer() {
        View account = openAccount();
        account.findViewById(R.id.lin_change_password).performClick();
        View v = frag("ChangePasswordFrag");
        // The same before-dialog check proves that the four local refusals below send nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        fillPasswords(v, "", "newpass1", "newpass1");
        assertEquals(settings.getString(R.string.enterpassword), error(v, R.id.edt_password));
        fillPasswords(v, "secret123", "", "");
        assertEquals(settings.getString(R.string.enterconpassword), error(v, R.id.edt_new_password));
        // An old password reused as the new one is refused locally, with the error shown on the
        // new-password field.
        fillPasswords(v, "secret123", "secret123", "secret123");
        assertEquals("Old password not allowed", error(v, R.id.edt_new_password));
        fillPasswords(v, "secret123", "newpass1", "newpass2");
        assertEquals("New and confirm password must be same", error(v, R.id.edt_con_password));
        assertSame(before, ShadowDialog.getLatestDialog());

        // A wrong old password passes the local checks, but the server refuses it and the stub
        // password stays unchanged.
        fillPasswords(v, "wrongold", "newpass1", "newpass1");
        awaitToast("Old password is incorrect");
        assertEquals("secret123", user().get("password").getAsString());

        fillPasswords(v, "secret123", "newpass1", "newpass1");
        awaitToast("Password changed");
        idle();
        assertNull(frag("ChangePasswordFrag"));
        assertTrue(loggedIn());

        // Logs in again with the new password to prove the server accepted the change.
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_password)).setText("newpass1");
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** Change password answered 402 (logged in elsewhere): the user is logged out and settings shows Login. */
    @Test
    public void changePasswordOnAnotherDeviceLogsOut() {
        openAccount();
        frag("ManageAccountFrag").findViewById(R.id.lin_change_password).performClick();
        // A device id in the stub that differs from this device's makes the server treat the
        // session as logged in elsewhere.
        user().addProperty("device_id", "another-device");
        fillPasswords(frag("ChangePasswordFrag"), "secret123", "newpass1", "newpass1");
        awaitToast("Logged in on another device");
        idle();
        assertFalse(loggedIn());
        assertNull(frag("ChangePasswordFrag"));
        assertNull(frag("ManageAccountFrag"));
        assertEquals(settings.getString(R.string.settings_login), text(frag("SettingsHomeFrag"), R.id.txt_account_name));
        // The server refused the change, so the stub password is unchanged.
        assertEquals("secret123", user().get("password").getAsString());
    }

    /** Subscribe: one row per product; the store answers unpaid, so the purchase is reported cancelled. */
    @Test
    public void subscribeListsProductsAndReportsCancelledPurchase() {
        SubscribeActivity subscribe = start(SubscribeActivity.class);
        String[] products = subscribe.getResources().getStringArray(R.array.subscription_list);
        LinearLayout rows = subscribe.findViewById(R.id.lin_products);
        // One row per array entry, in the same order.
        assertEquals(products.length, rows.getChildCount());
        for (int i = 0; i < products.length; i++) {
            assertEquals(products[i], text(rows.getChildAt(i), R.id.txt_product));
        }
        rows.getChildAt(0).performClick();
        awaitToast(subscribe.getString(R.string.purchase_cancelled));
        // The purchase flags stay unset and the subscribe screen stays open.
        assertFalse(MyApplication.is_purchased);
        assertNull(MyApplication.purchase_code);
        assertFalse(subscribe.isFinishing());
    }
}
