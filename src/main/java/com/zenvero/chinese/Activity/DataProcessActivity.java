/*
 * Downloads the pronunciation course data and moves the user on to the main screen once the data
 * is stored. onCreate applies the theme and language, wires the retry button to fetchData, and
 * then either shows the server-down message or starts a fetch at once. fetchData posts to the
 * pronunciation endpoint. A response is accepted only when its status matches
 * Constants.STATUS_SUCCESS, its data array is non-empty and DbHelper.insertPronunciation stores
 * it; db_version is then saved under ChinaLearn.LOCAL_DB and MainActivity replaces this screen.
 * Every other outcome goes through showError, which leaves the retry button as the only way back
 * into fetchData.
 */
package com.zenvero.chinese.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.DbHelper;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.login.Constants;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the course data, stores it and records its version, then opens the main screen. When
 * the server is down or the fetch fails it says so and offers a retry.
 */
public class DataProcessActivity extends AppCompatActivity {

    private SharedPreferences prefs;
    /**
     * Read from the is_serverdown extra; when true, the first fetch is skipped and the server-down
     * message is shown instead.
     */
    boolean is_server_down;
    boolean data_base_column_update;

    ProgressBar progressBar;
    TextView txt_message;
    Button btn_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // applyAdaptive may overwrite the stored theme, so it runs before the theme is read on the
        // next line. Theme and language are both set before setContentView so the inflated layout
        // uses them.
        ChinaLearn.applyAdaptive(prefs, this);
        getTheme().applyStyle(SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        setContentView(R.layout.activity_data_process);

        progressBar = findViewById(R.id.progress_data);
        txt_message = findViewById(R.id.txt_data_message);
        btn_retry = findViewById(R.id.btn_retry);
        // Retry reruns the whole fetch, including the online check.
        btn_retry.setOnClickListener(v -> fetchData());

        // Without extras both flags stay false, so the fetch starts at once.
        if (getIntent().getExtras() != null) {
            is_server_down = getIntent().getExtras().getBoolean("is_serverdown");
            // Set when the local table is empty; fetching replaces every row either way.
            data_base_column_update = getIntent().getExtras().getBoolean("data_base_column_update");
        }

        if (is_server_down) {
            showError(getString(R.string.data_server_down));
        } else {
            fetchData();
        }
    }

    private void fetchData() {
        // When offline, no request is made; the no-internet message and the retry button are shown
        // instead.
        if (!ChinaLearn.isOnline(this)) {
            showError(getString(R.string.nointernet));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Retry is hidden while the request runs, so it cannot start a second fetch in parallel.
        btn_retry.setVisibility(View.GONE);
        txt_message.setText(R.string.data_loading);

        ApiClient.getClient().post("https://api-console.example/api/get_pronunciation", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the user has left this screen; the callback then
                // returns without touching views or starting MainActivity.
                if (isFinishing() || isDestroyed()) return;
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    JSONArray data = jsonObject.optJSONArray("data");
                    // The conditions short-circuit in order, so the database is written only after
                    // the status and a non-empty array check out; an empty array therefore leaves
                    // the old rows in place.
                    if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS && data != null && data.length() > 0
                            && new DbHelper(DataProcessActivity.this).insertPronunciation(data)) {
                        // The version is saved only after insertPronunciation has committed the
                        // rows, so a failed insert never records a version.
                        prefs.edit().putInt(ChinaLearn.LOCAL_DB, jsonObject.optInt("db_version")).apply();
                        startActivity(new Intent(DataProcessActivity.this, MainActivity.class));
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A malformed body, a non-success status, an empty array or a failed insert all
                // fall through to this same failure message.
                showError(getString(R.string.data_failed));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (isFinishing() || isDestroyed()) return;
                showError(getString(R.string.data_failed));
            }
        });
    }

    /**
     * Leaves the screen waiting on the user, with retry as the only way forward.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        txt_message.setText(message);
        btn_retry.setVisibility(View.VISIBLE);
    }
}
