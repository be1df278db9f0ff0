package com.zenvero.chinese;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.BillingClient;
import com.zenvero.chinese.Activity.DataProcessActivity;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.LoginActivity;
import com.zenvero.chinese.login.LoginPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * Shared set-up: the backend stand-in runs for every test, the app's static state starts fresh,
 * and the main looper is run until the app's asynchronous answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Every helper below reads and writes preferences, files and the database through this one
     * application context.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        BackendStub.start();
        // These MyApplication fields are static and outlive a single test, so each is reset here;
        // otherwise one test's purchase, what's-new or lesson state would leak into the next.
        MyApplication.is_purchased = false;
        MyApplication.is_server_purchased = false;
        MyApplication.syncAvailable = false;
        MyApplication.is_whatsnew = true;
        MyApplication.purchase_code = null;
        MyApplication.lessonPosition = 0;
        // The list is cleared, not replaced, so every holder of the same list sees it empty.
        MyApplication.name_pronun.clear();
    }

    @After
    public void stopBackend() {
        BackendStub.stop();
        // Owned purchases set on BillingClient are static; passing null clears both product types
        // before the next test.
        BillingClient.setOwnedPurchases(BillingClient.ProductType.INAPP, null);
        BillingClient.setOwnedPurchases(BillingClient.ProductType.SUBS, null);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds;
     * fails after 15 seconds.
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time, because the backend and HTTP calls run
        // on real threads in real time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each pass moves the paused looper clock 50 ms and runs what became due. The sleep
            // then gives background threads real time, keeping posted delays and network work
            // roughly in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after idling, so results posted to the main thread count in the same pass.
            if (condition.getAsBoolean()) return;
            // The condition is always checked once more after the deadline before this fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked failure, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for the given time, for answers that should not come. */
    protected static void settle(long millis) {
        // There is no exit condition: the full period always runs, to show that something did not
        // happen within it.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle() {
        // Runs only tasks already due, without moving the clock, so delayed posts stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Pops from this activity's queue, so each call returns the following start; an intent
        // left unread is returned by the next call.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the seed user in through the login screen. */
    protected void logIn() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_email)).setText("learner@example.com");
        ((EditText) login.findViewById(R.id.edt_password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously; the stored IS_LOGIN flag is what marks it done.
        await(() -> LoginPreferences.getBooleanPreference(context, Constants.IS_LOGIN, false));
    }

    /** Fetches and stores the course data through the data screen, as a first start does. */
    protected void loadCourse() {
        start(DataProcessActivity.class);
        // A new DbHelper on each poll, so every check reads the current rows.
        await(() -> !new DbHelper(context).isUpdateRequired());
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            // With no active network the app sees itself as offline.
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }
}
