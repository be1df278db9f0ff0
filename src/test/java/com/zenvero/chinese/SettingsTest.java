/*
 * Tests `SettingActi` and the screens it opens, mostly through an `ActivityController`. Keeping
 * the controller lets a test pause and resume the same screen, or see that a choice recreated it.
 * Choices are read back from default `SharedPreferences` and from `SecurePreferences`'
 * `theme_style`, then checked again on a fresh settings screen or on `MainActivity`. The default
 * `Locale` is captured when each test instance is built and restored afterwards, so a language
 * choice made in one test does not reach later ones.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvero.chinese.Activity.AboutActivity;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Activity.SettingActi;
import com.zenvero.chinese.helper.ThemeStyle;
import com.zenvero.chinese.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

/** Settings screen, about page and usage guide. */
public class SettingsTest extends AppTestBase {

    /**
     * JUnit builds a new instance per test, so this holds the default before that test runs.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * The base class's `context` field is initialized first, so it is ready here.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * `setup` runs the activity to resumed. Returning the controller lets callers compare `get()`
     * before and after a recreate.
     */
    private static ActivityController<SettingActi> settings() {
        return Robolectric.buildActivity(SettingActi.class).setup();
    }

    /**
     * Idling after the click runs whatever the click posted, such as a recreate, before the test
     * asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private ThemeStyle theme() {
        return SecurePreferences.getThemeStyle(context, "theme_style");
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The main screen's settings icon opens settings; the account row follows the login state. */
    @Test
    public void settingsIconOpensSettingsWhoseAccountRowFollowsLogin() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.settingsMain).performClick();
        Intent next = nextStarted(main);
        assertEquals(SettingActi.class.getName(), className(next));

        // Logged out, the account row shows the login prompt and starts `LoginActivity`.
        ActivityController<SettingActi> c = Robolectric.buildActivity(SettingActi.class, next).setup();
        SettingActi s = c.get();
        TextView name = s.findViewById(R.id.txt_account_name);
        assertEquals(s.getString(R.string.settings_login), name.getText().toString());
        click(s, R.id.lin_account);
        assertEquals(LoginActivity.class.getName(), className(nextStarted(s)));

        // After `logIn`, only a pause and resume of the same screen is needed for the account row
        // to show the logged-in user's name.
        logIn();
        c.pause().resume();
        assertEquals("Alex Learner", name.getText().toString());
        // Logged in, the same row opens the `ManageAccountFrag` fragment instead of starting an
        // activity.
        click(s, R.id.lin_account);
        assertNotNull(s.getSupportFragmentManager().findFragmentByTag("ManageAccountFrag"));
    }

    /** Language and theme choices are saved, recreate the screen and reach other screens. */
    @Test
    public void languageAndThemeChoicesAreSavedAndReachOtherScreens() {
        ActivityController<SettingActi> c = settings();
        SettingActi first = c.get();
        // English is checked by default. Choosing Russian stores "Russian" and recreates the
        // screen, so the controller returns a new instance with Russian checked and an `ru`
        // locale.
        assertEquals(R.id.rb_english, ((RadioGroup) first.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
        click(first, R.id.rb_russian);
        assertEquals("Russian", prefs.getString("language", null));
        SettingActi second = c.get();
        assertNotSame(first, second);
        assertEquals(R.id.rb_russian, ((RadioGroup) second.findViewById(R.id.rg_language)).getCheckedRadioButtonId());
        assertEquals("ru", second.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The dark theme is stored as `DarkMode` and recreates the screen again.
        click(second, R.id.rb_theme_dark);
        assertEquals(ThemeStyle.DarkMode, theme());
        assertNotSame(second, c.get());

        // A newly started main screen resolves the gradient attribute to the dark status color and
        // keeps the `ru` locale.
        MainActivity main = start(MainActivity.class);
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.less_bg_gradient_dark, value, true);
        assertEquals(main.getColor(R.color.dark_status), value.data);
        assertEquals("ru", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /** Adaptive follows the system night mode until a theme is picked by hand. */
    @Test
    public void adaptiveThemeFollowsNightModeUntilAThemeIsPicked() {
        // Under night qualifiers, turning adaptive on stores true, sets `DarkMode` and recreates
        // the screen.
        RuntimeEnvironment.setQualifiers("+night");
        ActivityController<SettingActi> c = settings();
        SettingActi first = c.get();
        click(first, R.id.chk_adaptive);
        assertTrue(prefs.getBoolean("adaptive", false));
        assertEquals(ThemeStyle.DarkMode, theme());
        assertNotSame(first, c.get());

        // Without a leading `+`, the qualifiers are replaced rather than added. A new settings
        // screen in day mode then picks `LightMode` while adaptive stays checked.
        RuntimeEnvironment.setQualifiers("notnight");
        SettingActi day = settings().get();
        assertEquals(ThemeStyle.LightMode, theme());
        assertTrue(((CheckBox) day.findViewById(R.id.chk_adaptive)).isChecked());

        // Picking classic by hand turns adaptive off, so a main screen started at night keeps
        // `ClassicMode`.
        click(day, R.id.rb_theme_classic);
        assertFalse(prefs.getBoolean("adaptive", true));
        RuntimeEnvironment.setQualifiers("+night");
        start(MainActivity.class);
        assertEquals(ThemeStyle.ClassicMode, theme());
    }

    /** Text sizes and the lesson arrows are saved on change, not on display, and shown again. */
    @Test
    public void textSizeAndArrowChoicesAreSavedAndShown() {
        SettingActi s = settings().get();
        // Merely showing the screen must not write any of the three keys.
        assertFalse(prefs.contains("piny_size") || prefs.contains("note_size") || prefs.contains("lesson_arrow_button"));
        // The clicks store `+3`, `-2` and 1, and a fresh screen must check the matching controls.
        click(s, R.id.rb_piny_p3);
        click(s, R.id.rb_note_m2);
        click(s, R.id.chk_lesson_arrow);
        assertEquals("+3", prefs.getString("piny_size", null));
        assertEquals("-2", prefs.getString("note_size", null));
        assertEquals(1, prefs.getInt("lesson_arrow_button", 0));

        SettingActi again = settings().get();
        assertEquals(R.id.rb_piny_p3, ((RadioGroup) again.findViewById(R.id.rg_piny_size)).getCheckedRadioButtonId());
        assertEquals(R.id.rb_note_m2, ((RadioGroup) again.findViewById(R.id.rg_note_size)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) again.findViewById(R.id.chk_lesson_arrow)).isChecked());
        // Unchecking stores 0 rather than removing the key; the default of 1 in the read would
        // expose a missing key.
        click(again, R.id.chk_lesson_arrow);
        assertEquals(0, prefs.getInt("lesson_arrow_button", 1));
    }

    /** About shows the version and opens a mail chooser and the privacy policy. */
    @Test
    public void aboutShowsVersionAndOpensMailAndPrivacyPolicy() {
        SettingActi s = settings().get();
        click(s, R.id.lin_about);
        Intent next = nextStarted(s);
        assertEquals(AboutActivity.class.getName(), className(next));
        // The version row reads the localized label, a space and the version name.
        AboutActivity about = start(AboutActivity.class, next);
        assertEquals(about.getString(R.string.version) + " 1.993",
                ((TextView) about.findViewById(R.id.txt_verison_name)).getText().toString());

        // The contact row opens a chooser wrapping `ACTION_SEND`, whose first `EXTRA_EMAIL` entry
        // is the support address.
        click(about, R.id.txt_contact_email);
        Intent chooser = nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@contact.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // The privacy row opens a view intent with an https address.
        click(about, R.id.txt_privacy_policy);
        Intent view = nextStarted(about);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", view.getData().getScheme());
    }

    /** The guide lists six groups and keeps one open at a time. */
    @Test
    public void guideKeepsOneOfSixGroupsOpen() {
        SettingActi s = settings().get();
        click(s, R.id.lin_guide);
        // The guide is a fragment tagged `GuideFrag` whose list has six groups.
        ExpandableListView list = s.getSupportFragmentManager().findFragmentByTag("GuideFrag")
                .getView().findViewById(R.id.listview_faq);
        assertEquals(6, list.getExpandableListAdapter().getGroupCount());
        // Expanding group 4 while 1 is open collapses 1. `settle` gives any posted collapse 300 ms
        // to run.
        list.expandGroup(1);
        list.expandGroup(4);
        settle(300);
        assertFalse(list.isGroupExpanded(1));
        assertTrue(list.isGroupExpanded(4));
        // Collapsing group 4 and expanding it again leaves it open, so reopening the same group is
        // not blocked.
        list.collapseGroup(4);
        list.expandGroup(4);
        assertTrue(list.isGroupExpanded(4));
    }
}
