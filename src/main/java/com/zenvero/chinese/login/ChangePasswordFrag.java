/*
 * A screen for changing the password of the user saved in preferences. It checks the three fields
 * locally, then posts the old, new and confirmation passwords with the saved user id and device
 * details, and acts on the server's status code. On success it closes the screen. On the logout
 * status it closes this screen and the one below, clears the saved login and the purchase flag,
 * and refreshes the settings home screen if present. A network failure only dismisses the progress
 * dialog.
 */
package com.zenvero.chinese.login;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.model_server.UserInfo;
import com.zenvero.chinese.settings_fragment.SettingsHomeFrag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangePasswordFrag extends Fragment {
    EditText edt_con_password;
    EditText edt_new_password;
    EditText edt_password;

    TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.change_password_frag, container, false);

        titleText = view.findViewById(R.id.titleText);
        edt_password = view.findViewById(R.id.edt_password);
        edt_new_password = view.findViewById(R.id.edt_new_password);
        edt_con_password = view.findViewById(R.id.edt_con_password);

        View backButton = view.findViewById(R.id.backIcon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        View btn_change_pass = view.findViewById(R.id.btn_change_pass);
        btn_change_pass.setOnClickListener(v -> onChangePassClick());

        titleText.setText(R.string.changepassword);
        // Loads the font asset directly each time the view is created, not through FontCache.
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));

        return view;
    }

    /**
     * Checks run in order and stop at the first problem, marking only that field: an empty current
     * password, then a new password that is empty or equal to the current one, then a confirmation
     * that differs from the new one, then no connection.
     */
    public void onChangePassClick() {
        if (edt_password.getText().toString().isEmpty()) {
            edt_password.setError(getResources().getString(R.string.enterpassword));
            return;
        }
        if (edt_new_password.getText().toString().isEmpty() || edt_new_password.getText().toString().equals(edt_password.getText().toString())) {
            // An empty new password shows the enter-confirm-password string; otherwise, e.g. old
            // "abc" and new "abc", the same-as-old text is shown.
            edt_new_password.setError(edt_new_password.getText().toString().isEmpty() ? getResources().getString(R.string.enterconpassword) : "Old password not allowed");
            return;
        }
        if (!edt_new_password.getText().toString().equals(edt_con_password.getText().toString())) {
            edt_con_password.setError("New and confirm password must be same");
            return;
        }
        if (!ChinaLearn.isOnline(getActivity())) {
            LoginPreferences.toastMsg(getActivity(), getResources().getString(R.string.nointernet));
            return;
        }

        // Rebuilds the user from the JSON saved under the user model key; only its id goes into
        // the request.
        UserInfo userInfo = new Gson().fromJson(LoginPreferences.getStringPreference(getActivity(), Constants.USERMODEL), UserInfo.class);

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.pleasewait));
        dialog.show();
        RequestParams rp = new RequestParams();
        rp.put("user_id", userInfo.getUserId());
        // Passwords are trimmed before sending, so spaces typed at either end are not part of the
        // request.
        rp.put("old_password", edt_password.getText().toString().trim());
        rp.put("new_password", edt_new_password.getText().toString().trim());
        rp.put("confirm_password", edt_con_password.getText().toString().trim());
        rp.put("device_id", MyApplication.getDeviceID());
        rp.put("device_type", Constants.DEVICE_TYPE);


        ApiClient.getClient().post(Constants.BASE_URL + "change_password", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // The body is decoded with the platform default charset.
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when status is missing or not a number, which lands in the
                    // last branch and toasts the message, an empty string if it is absent.
                    if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS) {
                        getFragmentManager().popBackStack();
                        LoginPreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                    } else if (jsonObject.optInt("status") == Constants.STATUS_LOGOUT) {
                        SecurePreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                        // Two pops close this screen and the one beneath it before the saved login
                        // is cleared.
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        LoginPreferences.clearSecurepreference(getActivity());
                        MyApplication.is_server_purchased = false;
                        // The settings home screen is found by tag, and its onResume is called
                        // directly so its resume logic runs again after the login data is cleared.
                        Fragment fragment = getFragmentManager().findFragmentByTag("SettingsHomeFrag");
                        if (fragment != null) {
                            SettingsHomeFrag settingsHomeFrag = (SettingsHomeFrag) fragment;
                            settingsHomeFrag.onResume();
                        }
                    } else {
                        LoginPreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the body is not valid JSON or a branch step throws; the toast
                    // takes the dialog's context.
                    LoginPreferences.toastMsg(dialog.getContext(), dialog.getContext().getString(R.string.update_failed));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request shows no message; only the dialog closes.
                dialog.dismiss();
            }
        });
    }
}
