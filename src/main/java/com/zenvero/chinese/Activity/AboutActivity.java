/*
 * Shows the about screen. It applies the saved theme style and language before inflating the
 * layout, reuses the shared title bar with two icons hidden, and shows the app's version name. It
 * wires two underlined labels: one opens an app chooser for a plain-text email, the other opens
 * the privacy-policy page in a viewer. The status and navigation bar colours are read from theme
 * attributes once the content view is set.
 */
package com.zenvero.chinese.Activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.EdgeToEdgeHelper;
import com.zenvero.chinese.helper.ThemeStyle;

public class AboutActivity extends AppCompatActivity {

    TextView txt_contact_email, txt_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored style has to be applied to the theme before setContentView and
        // changeStatusBarColor, because inflation and the attribute lookups read colours from the
        // theme as it is at that moment.
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_about);
        changeStatusBarColor();

        // The layout includes a shared header. This screen only needs its back icon and title, so
        // the settings and vocabulary icons are hidden but keep their space.
        findViewById(R.id.settingsMain).setVisibility(View.INVISIBLE);
        findViewById(R.id.vocabularyIcon).setVisibility(View.INVISIBLE);
        TextView mainTitle = findViewById(R.id.titleText);
        mainTitle.setText(R.string.btn_about);
        mainTitle.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf"));

        findViewById(R.id.backIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView txt_verison_name = findViewById(R.id.txt_verison_name);
        // The version name comes from the package manager's record of this app's own package. If
        // the lookup throws NameNotFoundException, the label keeps whatever text the layout gave
        // it.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            txt_verison_name.setText(getResources().getString(R.string.version) + " " + pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txt_contact_email = findViewById(R.id.txt_contact_email);
        SpannableString content = new SpannableString("support@contact.example");
        // The underline span covers the whole string, from 0 to its length, so the address reads
        // as a link even though it is plain text.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txt_contact_email.setText(content);
        txt_contact_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain, with the address in EXTRA_EMAIL as a
                // one-element array. The chooser lets the user pick the sending app, with an empty
                // chooser title and an empty body.
                Intent email = new Intent(Intent.ACTION_SEND);
                String[] recipients = new String[]{"support@contact.example"};
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, recipients);
                email.putExtra(Intent.EXTRA_SUBJECT, "Contact");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, ""));
            }
        });

        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);
        SpannableString content2 = new SpannableString("Privacy Policy");
        content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
        txt_privacy_policy.setText(content2);
        txt_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://drive.google.com/file/d/PRIVACY_POLICY_FILE_ID/view?usp=sharing"));
                startActivity(i);
            }
        });
    }

    /**
     * Status bar colour comes from the less_bg_gradient_dark attribute. The translucent-status
     * flag is cleared and the draws-system-bar-backgrounds flag is added so the window itself
     * paints the bar in that colour.
     */
    private void changeStatusBarColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.less_bg_gradient_dark, typedValue, true);
        // The same TypedValue is reused for the second lookup below, so the status bar colour is
        // copied out into an int first.
        int background_status_bar = typedValue.data;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(background_status_bar);

        theme.resolveAttribute(R.attr.light_gray, typedValue, true);
        int nav_bar_color = typedValue.data;
        
        // In Dark and Classic modes the light_gray attribute is set on the navigation bar
        // directly. Any other style asks EdgeToEdgeHelper for the colour instead. In both cases
        // the chosen colour and the status bar colour are then handed to EdgeToEdgeHelper.apply.
        if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style") ||
                ThemeStyle.ClassicMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style")) {
            window.setNavigationBarColor(nav_bar_color);
        } else {
            nav_bar_color = EdgeToEdgeHelper.themeNavigationBarColor(this);
        }
        
        EdgeToEdgeHelper.apply(this, background_status_bar, nav_bar_color);
    }
}
