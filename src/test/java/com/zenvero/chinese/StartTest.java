/*
 * Checks the launch path against BackendStub, whose JSON state the tests change in place
 * (db_version, android_app_version) or stop and start. Each test sets up the stub, the network
 * state and the stored preferences. It then runs the splash screen and reads the intent that the
 * splash, and after it the data screen, started, checking the target class and boolean extras.
 * After a load it also checks the course version saved under ChinaLearn.LOCAL_DB and the course
 * rows. Where a test needs an earlier course load, loadCourse is called before the stub's version
 * is raised or the network is cut, because the later start's path depends on that stored data.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvero.chinese.Activity.DataProcessActivity;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Activity.SplashActivity;
import com.zenvero.chinese.helper.ThemeStyle;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

/** The start: splash screen, course data, main screen. */
public class StartTest extends AppTestBase {

    /**
     * The app's default preferences on the test context; language, LOCAL_DB and the other stored
     * values are read and written through them.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Starts the splash screen and returns what it opened once it finished. */
    private Intent splashNext() {
        // Reading the next intent only after isFinishing is true means the splash has already
        // decided where to go.
        SplashActivity splash = start(SplashActivity.class);
        await(splash::isFinishing);
        return nextStarted(splash);
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        // Compares class names. An implicit intent has a null component, so such an intent fails
        // here with a NullPointerException and not a mismatch.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** A fresh install loads the course and opens main; a second start goes straight to main. */
    @Test
    public void freshInstallFetchesCourseDataThenSecondStartOpensMain() {
        Intent next = splashNext();
        assertOpens(DataProcessActivity.class, next);
        // Every boolean extra in these tests is read with the default opposite to the expected
        // value, so a missing extra fails the assertion.
        assertTrue(next.getBooleanExtra("data_base_column_update", false));
        assertFalse(next.getBooleanExtra("is_serverdown", true));

        DataProcessActivity data = start(DataProcessActivity.class, next);
        await(data::isFinishing);
        assertOpens(MainActivity.class, nextStarted(data));
        // LOCAL_DB holds the version of the loaded course: 1 after the first load, and 2 after a
        // reload once the stub serves db_version 2.
        assertEquals(1, prefs().getInt(ChinaLearn.LOCAL_DB, 0));
        assertEquals(3, new DbHelper(context).getPronunciation("Tones").size());

        // With LOCAL_DB now set, the same start skips the data screen.
        next = splashNext();
        assertOpens(MainActivity.class, next);
        assertFalse(next.getBooleanExtra("is_update", true));
    }

    /** The splash image follows the language and the theme (classic shows the dark image). */
    @Test
    public void splashImageFollowsLanguageAndTheme() {
        // Rows are indexed by language (English, Russian) and columns by ThemeStyle ordinal, the
        // last two dark. Each row has three entries, so a fourth ThemeStyle value would index past
        // the row.
        int[][] expected = {
                {R.mipmap.splash, R.mipmap.splash_darkmode, R.mipmap.splash_darkmode},
                {R.mipmap.splash_russian, R.mipmap.splash_russian_darkmode, R.mipmap.splash_russian_darkmode}};
        String[] languages = {"English", "Russian"};
        for (int l = 0; l < 2; l++) {
            // commit writes synchronously, so the splash activity started just after sees the new
            // language.
            prefs().edit().putString("language", languages[l]).commit();
            for (ThemeStyle theme : ThemeStyle.values()) {
                SecurePreferences.setThemeStyle(context, "theme_style", theme);
                ImageView image = start(SplashActivity.class).findViewById(R.id.img_splash);
                // The message carries the language and the theme, so a failure names the pair; the
                // drawable is checked by the resource id it was created from.
                assertEquals(languages[l] + " " + theme, expected[l][theme.ordinal()],
                        shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /** A raised server db_version sends a start with data through the data screen again. */
    @Test
    public void raisedServerDbVersionReloadsCourseData() {
        loadCourse();
        BackendStub.state().addProperty("db_version", 2);
        Intent next = splashNext();
        assertOpens(DataProcessActivity.class, next);
        // A reload triggered by the version reaches the data screen with data_base_column_update
        // false, while a fresh install sets it to true.
        assertFalse(next.getBooleanExtra("data_base_column_update", true));

        DataProcessActivity data = start(DataProcessActivity.class, next);
        await(data::isFinishing);
        assertOpens(MainActivity.class, nextStarted(data));
        assertEquals(2, prefs().getInt(ChinaLearn.LOCAL_DB, 0));
    }

    /** Offline without data asks for the internet and continues when the network returns; with data it opens main. */
    @Test
    public void offlineStartNeedsInternetOnlyWithoutData() {
        setOnline(false);
        // The broadcast is sticky, so a receiver that the splash registers later still gets this
        // offline state when it registers.
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SplashActivity splash = start(SplashActivity.class);
        await(() -> context.getString(R.string.internetrequiredfor).equals(ShadowToast.getTextOfLatestToast()));
        // The short wait before the check shows that the splash stays open while offline and does
        // not finish late.
        settle(300);
        assertFalse(splash.isFinishing());

        setOnline(true);
        // A plain broadcast here reaches the receiver that is already registered and lets the
        // waiting splash go on.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(splash::isFinishing);
        assertOpens(DataProcessActivity.class, nextStarted(splash));

        loadCourse();
        setOnline(false);
        assertOpens(MainActivity.class, splashNext());
    }

    /** A server app version above 141 opens main (even with a raised db_version) with the update dialog. */
    @Test
    public void newerAppVersionOpensMainWithUpdateDialog() {
        loadCourse();
        // The version is a string, one above 141; db_version is raised too, to show that the
        // update path wins over a course reload.
        BackendStub.state().addProperty("android_app_version", "142");
        BackendStub.state().addProperty("db_version", 2);
        Intent next = splashNext();
        assertOpens(MainActivity.class, next);
        assertTrue(next.getBooleanExtra("is_update", false));

        // 141 is the version named in the test title. It is stored before MainActivity is created.
        SecurePreferences.savePreferences(context, "APP_VERSION", 141);
        MainActivity main = start(MainActivity.class, next);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.updateavailable), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button opens a VIEW intent whose URL ends with the app's package details.
        assertTrue(store.getDataString().endsWith("details?id=com.zenvero.chinese"));
    }

    /** With the backend down the splash gives up, the data screen says so, and a retry works once it is back. */
    @Test
    public void backendDownDataScreenFailsAndRetryRecovers() {
        BackendStub.stop();
        Intent next = splashNext();
        assertOpens(DataProcessActivity.class, next);
        // The backend was stopped before the splash ran, so the splash passes is_serverdown true
        // to the data screen.
        assertTrue(next.getBooleanExtra("is_serverdown", false));
        DataProcessActivity data = start(DataProcessActivity.class, next);
        TextView message = data.findViewById(R.id.txt_data_message);
        View retry = data.findViewById(R.id.btn_retry);
        assertEquals(context.getString(R.string.data_server_down), message.getText().toString());
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // The retry button is checked right after the click, with no wait, so it must hide itself
        // at once; it comes back only when the attempt fails, here with data_failed because the
        // backend is still down.
        assertEquals(View.GONE, retry.getVisibility());
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.data_failed), message.getText().toString());

        setOnline(false);
        retry.performClick();
        // The offline message is checked right after the click, so the offline case must be
        // settled during the click itself.
        assertEquals(context.getString(R.string.nointernet), message.getText().toString());

        setOnline(true);
        BackendStub.start();
        retry.performClick();
        await(data::isFinishing);
        assertOpens(MainActivity.class, nextStarted(data));
        // After the backend comes back, the retry loads version 1, as a fresh install does.
        assertEquals(1, prefs().getInt(ChinaLearn.LOCAL_DB, 0));
    }
}
