/*
 * Logs the user in with email and password, then opens the main screen. onCreate sets the theme
 * and language, hides the shared title-bar icons that do not apply here, and pre-fills the email
 * saved by the last successful login. onLoginClick checks the fields and the connection, then
 * posts the credentials with the device id and type to the login endpoint. On success it stores
 * the user data in LoginPreferences and sets MyApplication.is_server_purchased before openMain
 * replaces the task. Back also goes through openMain, so leaving this screen always lands on the
 * main screen, whether or not the user logged in.
 */
package com.zenvero.chinese.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ApiClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Email and password login. On success the user, its id, the login flag and the subscription end
 * date are saved and the main screen opens; otherwise the server's message is shown.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edt_email, edt_password;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // applyAdaptive may rewrite the stored theme, so it must run before getThemeStyle reads
        // it.
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_login);

        titleText = findViewById(R.id.titleText);
        titleText.setText(R.string.login_title);
        titleText.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf"));
        // The title bar layout is reused here. INVISIBLE keeps the settings and vocabulary icons
        // holding their space, while GONE removes the login image from the layout.
        findViewById(R.id.settingsMain).setVisibility(View.INVISIBLE);
        findViewById(R.id.vocabularyIcon).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgLogin).setVisibility(View.GONE);
        // The back icon takes the same path as the system back button, which opens the main
        // screen.
        findViewById(R.id.backIcon).setOnClickListener(v -> onBackPressed());

        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        // The field stays blank until a login has succeeded, since getStringPreference returns ""
        // for an absent key.
        edt_email.setText(LoginPreferences.getStringPreference(this, Constants.EMAIL_FILL));
        findViewById(R.id.btn_login).setOnClickListener(v -> onLoginClick());
    }

    /**
     * Checks that both fields are filled and the device is online, then posts the login.
     */
    public void onLoginClick() {
        // Only the email is trimmed; the password is sent exactly as typed, so leading or trailing
        // spaces count.
        final String email = edt_email.getText().toString().trim();
        String password = edt_password.getText().toString();
        // Checks stop at the first problem, so the password is not checked until the email is
        // filled.
        if (email.isEmpty()) {
            edt_email.setError(getResources().getString(R.string.login_enter_email));
            return;
        }
        if (password.isEmpty()) {
            edt_password.setError(getResources().getString(R.string.enterpassword));
            return;
        }
        if (!ChinaLearn.isOnline(this)) {
            LoginPreferences.toastMsg(this, getResources().getString(R.string.nointernet));
            return;
        }

        // The dialog is dismissed first in both callbacks, so it closes however the request ends.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.pleasewait));
        dialog.show();
        RequestParams rp = new RequestParams();
        rp.put("email", email);
        rp.put("password", password);
        // device_id is this device's ANDROID_ID, read through MyApplication.getDeviceID.
        rp.put("device_id", MyApplication.getDeviceID());
        rp.put("device_type", Constants.DEVICE_TYPE);

        ApiClient.getClient().post(Constants.BASE_URL + "login", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS) {
                        // getJSONObject throws when data or user_info is missing, which jumps to
                        // the catch before anything is saved. The dialog is already closed and the
                        // screen stays as it was.
                        JSONObject user_object = jsonObject.getJSONObject("data").getJSONObject("user_info");
                        LoginPreferences.savePreferences(LoginActivity.this, Constants.USERMODEL, user_object.toString());
                        LoginPreferences.savePreferences(LoginActivity.this, Constants.USER_ID, user_object.optString("user_id"));
                        LoginPreferences.savePreferences(LoginActivity.this, Constants.IS_LOGIN, true);
                        LoginPreferences.savePreferences(LoginActivity.this, Constants.SUBSCRIPTION_END_DATE, jsonObject.optString("subscription_end_date"));
                        // The email is remembered only after a successful login, and it survives
                        // logout because clearSecurepreference does not remove EMAIL_FILL.
                        LoginPreferences.savePreferences(LoginActivity.this, Constants.EMAIL_FILL, email);
                        // optBoolean gives false when has_subscription is absent or not a boolean.
                        MyApplication.is_server_purchased = jsonObject.optBoolean("has_subscription");
                        openMain();
                    } else {
                        LoginPreferences.toastMsg(LoginActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // The library calls onFailure for network errors and non-2xx responses; the body
                // is not read, so only the generic message appears.
                LoginPreferences.toastMsg(LoginActivity.this, getResources().getString(R.string.login_failed));
            }
        });
    }

    /**
     * Starts the main screen as the only screen of the task, since the one that opened login
     * may have finished or may be left underneath.
     */
    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the default finish, so back never returns to whatever screen lies below.
     */
    @Override
    public void onBackPressed() {
        openMain();
    }
}
