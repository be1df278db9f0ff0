/*
 * Builds the settings home screen from stored preferences and writes each change straight back.
 * onCreateView inflates the layout, hides the header icons this screen does not use, and wires the
 * account, guide and about rows. It then sets each control to its stored value before attaching
 * that control's listener, so showing a value writes nothing. Language and theme changes save and
 * recreate the host activity, while the size groups and the arrow checkbox only save. onResume
 * re-reads the login flag so the account row shows either the user's name or the login prompt.
 */
package com.zenvero.chinese.settings_fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.zenvero.chinese.Activity.AboutActivity;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ThemeStyle;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.LoginActivity;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.model_server.UserInfo;

/**
 * First settings screen: account, usage guide, about, language, theme, pinyin and note text
 * sizes and the lesson arrows. A language or theme change recreates the activity so it shows at
 * once.
 */
public class SettingsHomeFrag extends Fragment {
    /**
     * Looked up in onCreateView and later used by onResume and the init methods, so all of them
     * depend on the view having been created first.
     */
    TextView titleText, txt_account_name;
    RadioGroup rg_language, rg_theme, rg_piny_size, rg_note_size;
    CheckBox chk_adaptive, chk_lesson_arrow;
    /**
     * Default shared preferences holding language, adaptive, the two sizes and
     * lesson_arrow_button; the theme style itself is kept through SecurePreferences instead.
     */
    SharedPreferences prefs;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.settings_home_frag, container, false);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        titleText = v.findViewById(R.id.titleText);
        titleText.setText(R.string.settings_title);
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));
        // The shared header carries icons for other screens; INVISIBLE keeps their space in the
        // layout, whereas GONE on the login image removes its space.
        v.findViewById(R.id.settingsMain).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.vocabularyIcon).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.imgLogin).setVisibility(View.GONE);
        // Back finishes the host activity instead of popping the back stack.
        v.findViewById(R.id.backIcon).setOnClickListener(view -> getActivity().finish());

        txt_account_name = v.findViewById(R.id.txt_account_name);
        v.findViewById(R.id.lin_account).setOnClickListener(view -> onAccountClick());
        // The tag lets the added fragment be found later with findFragmentByTag.
        v.findViewById(R.id.lin_guide).setOnClickListener(view -> loadFullFragment(new GuideFrag(), "GuideFrag"));
        v.findViewById(R.id.lin_about).setOnClickListener(view -> startActivity(new Intent(getActivity(), AboutActivity.class)));

        rg_language = v.findViewById(R.id.rg_language);
        rg_theme = v.findViewById(R.id.rg_theme);
        chk_adaptive = v.findViewById(R.id.chk_adaptive);
        rg_piny_size = v.findViewById(R.id.rg_piny_size);
        rg_note_size = v.findViewById(R.id.rg_note_size);
        chk_lesson_arrow = v.findViewById(R.id.chk_lesson_arrow);
        // The controls show the stored settings; restoring their state from before a recreate
        // would fire the listeners below with stale choices (and recreate again).
        for (View control : new View[]{rg_language, rg_theme, chk_adaptive, rg_piny_size, rg_note_size, chk_lesson_arrow}) {
            control.setSaveFromParentEnabled(false);
        }

        // Each init method checks the stored value before it sets its listener, for the same
        // reason as the lesson arrow below.
        initLanguage();
        initTheme();
        // Both keys store the tag string of the chosen button and default to "0".
        initSize(rg_piny_size, "piny_size");
        initSize(rg_note_size, "note_size");

        // The current values are set before the listeners, so showing them saves nothing.
        chk_lesson_arrow.setChecked(prefs.getInt("lesson_arrow_button", 0) == 1);
        chk_lesson_arrow.setOnCheckedChangeListener((button, isChecked) ->
                prefs.edit().putInt("lesson_arrow_button", isChecked ? 1 : 0).apply());
        return v;
    }

    /**
     * Refreshes the account row; other screens call this after a login state change.
     */
    @Override
    public void onResume() {
        super.onResume();
        // When logged in, USERMODEL holds the user as JSON, and Gson maps it to UserInfo; if Gson
        // gives null, the row shows empty text instead of throwing.
        if (LoginPreferences.getBooleanPreference(getActivity(), Constants.IS_LOGIN, false)) {
            UserInfo userInfo = new Gson().fromJson(LoginPreferences.getStringPreference(getActivity(), Constants.USERMODEL), UserInfo.class);
            txt_account_name.setText(userInfo != null ? userInfo.getName() : "");
        } else {
            txt_account_name.setText(R.string.settings_login);
        }
    }

    private void onAccountClick() {
        // Reads the same IS_LOGIN flag as onResume: a logged-in user gets ManageAccountFrag over
        // this screen, and anyone else gets LoginActivity.
        if (LoginPreferences.getBooleanPreference(getActivity(), Constants.IS_LOGIN, false)) {
            loadFullFragment(new ManageAccountFrag(), "ManageAccountFrag");
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /** "language" is "English" or "Russian". */
    private void initLanguage() {
        // Any stored value other than "English" (case ignored) checks the Russian button.
        String language = prefs.getString("language", "English");
        rg_language.check(language.equalsIgnoreCase("English") ? R.id.rb_english : R.id.rb_russian);
        // Fires only on a user change because the check above runs first; the new language is
        // saved before recreate so the rebuilt activity reads it.
        rg_language.setOnCheckedChangeListener((group, checkedId) -> {
            prefs.edit().putString("language", checkedId == R.id.rb_english ? "English" : "Russian").apply();
            getActivity().recreate();
        });
    }

    /**
     * Picking a theme fixes it and turns "adaptive" off; turning "adaptive" on makes the theme
     * follow the system's night mode.
     */
    private void initTheme() {
        // Any style other than DarkMode or ClassicMode, null included, shows as light.
        ThemeStyle style = SecurePreferences.getThemeStyle(getActivity(), "theme_style");
        if (style == ThemeStyle.DarkMode) {
            rg_theme.check(R.id.rb_theme_dark);
        } else if (style == ThemeStyle.ClassicMode) {
            rg_theme.check(R.id.rb_theme_classic);
        } else {
            rg_theme.check(R.id.rb_theme_light);
        }
        chk_adaptive.setChecked(prefs.getBoolean("adaptive", false));

        rg_theme.setOnCheckedChangeListener((group, checkedId) -> {
            // Light is the fallback for any checked id that is neither dark nor classic.
            ThemeStyle chosen = ThemeStyle.LightMode;
            if (checkedId == R.id.rb_theme_dark) {
                chosen = ThemeStyle.DarkMode;
            } else if (checkedId == R.id.rb_theme_classic) {
                chosen = ThemeStyle.ClassicMode;
            }
            // adaptive is cleared before the style is saved and the activity recreated, so the
            // rebuilt screen reads adaptive as false with the picked style.
            prefs.edit().putBoolean("adaptive", false).apply();
            SecurePreferences.setThemeStyle(getActivity(), "theme_style", chosen);
            getActivity().recreate();
        });
        // Checking saves true, applies the adaptive theme and recreates; unchecking only saves
        // false and keeps the current theme until the next recreate.
        chk_adaptive.setOnCheckedChangeListener((button, isChecked) -> {
            prefs.edit().putBoolean("adaptive", isChecked).apply();
            if (isChecked) {
                // apply() updates the in-memory preferences at once, so applyAdaptive already sees
                // adaptive as true.
                ChinaLearn.applyAdaptive(prefs, getActivity());
                getActivity().recreate();
            }
        });
    }

    /**
     * Each button of the group carries its size value ("-2" .. "+4") as its tag.
     */
    private void initSize(RadioGroup group, String key) {
        // The stored string is compared with each child's tag; a value with no matching tag leaves
        // the group unchecked, and a stored "+2" checks the button tagged "+2".
        String value = prefs.getString(key, "0");
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (value.equals(child.getTag())) {
                group.check(child.getId());
            }
        }
        // A cleared group reports id -1, findViewById then returns null, and nothing is saved.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            View checked = g.findViewById(checkedId);
            if (checked != null) {
                // The cast requires every button in the group to carry a String tag.
                prefs.edit().putString(key, (String) checked.getTag()).apply();
            }
        });
    }

    /**
     * Adds the screen over this one, so back returns here.
     */
    private void loadFullFragment(Fragment fragment, String tag) {
        // The fragment manager holding this fragment; the host activity must contain
        // R.id.frame_main.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.back_slide_in, R.anim.slide_out, R.anim.back_slide_out);
        // add, not replace, keeps this fragment and its view alive underneath the new screen.
        transaction.add(R.id.frame_main, fragment, tag);
        // A null back-stack name still lets back pop this transaction, and the pop uses the last
        // two animations.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
