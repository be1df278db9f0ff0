/*
 * Drives MainActivity through the shared base class. `loadCourse` fills the course tables before
 * the tabs are checked, and `logIn` goes through the real login screen. The static `MyApplication`
 * flags, which the base resets before each test, decide whether the what's-new dialog appears.
 * Each test builds fresh activities with `start`, uses `idle` so queued main-looper work runs
 * before asserting, and reads launched screens with `nextStarted`.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Activity.SettingActi;
import com.zenvero.chinese.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: tabs, what's-new dialog, toolbar icons. */
public class MainScreenTest extends AppTestBase {

    /** Four tabs show the four titles; tapping one turns the pager to its page. */
    @Test
    public void fourTabsTurnThePager() {
        // `loadCourse` runs `DataProcessActivity` until `DbHelper` reports no update required, so
        // the course tables are filled before `MainActivity` is built.
        loadCourse();
        MainActivity main = start(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.mainTabLayout);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] titles = {R.string.tab_course, R.string.tab_revision, R.string.materials, R.string.tab_pronunciation};
        // The loop treats each direct child of the tab layout as one tab whose view is a
        // `TextView`, and compares their texts with the titles in order.
        assertEquals(4, tabs.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(context.getString(titles[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(0, pager.getCurrentItem());

        // Clicking the fourth tab and idling lets the queued page change run. The pager index, the
        // activity's `current_fragment` field and the tab's selected state must then all read 3,
        // and the first tab must have lost selection.
        tabs.getChildAt(3).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, main.current_fragment);
        assertTrue(tabs.getChildAt(3).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
    }

    /** The what's-new dialog shows once per app version, and not when is_whatsnew is off. */
    @Test
    public void whatsNewShowsOncePerVersion() {
        // The base sets `is_whatsnew` to true, so this first start shows the dialog and stores
        // `APP_VERSION` 141 before the positive button is pressed.
        start(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.majorupdate), shadowOf(dialog).getTitle().toString());
        assertEquals(141, SecurePreferences.getIntegerPreference(context, "APP_VERSION"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        // A second start finds 141 already stored and shows nothing, so the count of shown
        // dialogs, which accumulates across starts in one test, stays at 1.
        start(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The stored version is rolled back to 140 but the flag is off, so no dialog appears: the
        // flag gates the dialog even when the stored version differs.
        SecurePreferences.savePreferences(context, "APP_VERSION", 140);
        MyApplication.is_whatsnew = false;
        start(MainActivity.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // With the flag on again and 140 stored, a second dialog is shown and the stored version
        // is rewritten to 141.
        MyApplication.is_whatsnew = true;
        start(MainActivity.class);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(141, SecurePreferences.getIntegerPreference(context, "APP_VERSION"));
    }

    /** The settings icon opens the settings; the login icon (shown when logged out) opens login and closes main. */
    @Test
    public void toolbarIconsOpenSettingsAndLogin() {
        MainActivity main = start(MainActivity.class);
        // The settings icon starts `SettingActi` but leaves main running.
        main.findViewById(R.id.settingsMain).performClick();
        Intent next = nextStarted(main);
        assertEquals(SettingActi.class.getName(), next.getComponent().getClassName());
        assertFalse(main.isFinishing());

        // No `logIn` has happened, so the login icon is visible. `nextStarted` has already
        // consumed the settings intent, so the next read returns the login intent, and main must
        // be finishing.
        View login = main.findViewById(R.id.imgLogin);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** The login icon is hidden once the user is logged in. */
    @Test
    public void loginIconHiddenWhenLoggedIn() {
        // `logIn` sets `IS_LOGIN` in `LoginPreferences` before main is built, which is what makes
        // the icon `GONE` here instead of `VISIBLE`.
        logIn();
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.imgLogin).getVisibility());
    }
}
