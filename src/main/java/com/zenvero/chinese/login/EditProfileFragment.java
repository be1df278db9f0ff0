/*
 * A screen for editing the name of the user saved in preferences. On creation it reads the saved
 * user JSON into a field and fills in the name box. The save button posts the trimmed name with
 * that user's id and device details. The server's status decides the outcome: success replaces the
 * saved user and closes the screen, the logout status closes two screens and clears the saved
 * login and the purchase flag, and any other status shows the server message. A failed request
 * closes the progress dialog and shows an update-failed toast.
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
import com.zenvero.chinese.settings_fragment.ManageAccountFrag;
import com.zenvero.chinese.settings_fragment.SettingsHomeFrag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class EditProfileFragment extends Fragment {
    EditText edt_name;
    /**
     * Set in onCreateView from saved preferences and read again in onEditClick for the user id, so
     * the click handler relies on the view having been created.
     */
    UserInfo userInfo;
    TextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_profile_frag, container, false);

        titleText = view.findViewById(R.id.titleText);
        edt_name = view.findViewById(R.id.edt_name);

        View backButton = view.findViewById(R.id.backIcon);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        View btn_edit_profile = view.findViewById(R.id.btn_edit_profile);
        btn_edit_profile.setOnClickListener(v -> onEditClick());

        // The title uses the first-name string, and its font is loaded from assets directly rather
        // than through FontCache.
        titleText.setText(R.string.first_name);
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));

        // The box starts with the name as it was at the last save of the user JSON.
        userInfo = new Gson().fromJson(LoginPreferences.getStringPreference(getActivity(), Constants.USERMODEL), UserInfo.class);
        edt_name.setText(userInfo.getName());
        return view;
    }

    /**
     * Needs a non-empty name and a network connection before posting. The name is checked and
     * sent trimmed.
     */
    public void onEditClick() {

        if (edt_name.getText().toString().trim().isEmpty()) {
            edt_name.setError(getResources().getString(R.string.entername));
            return;
        }

        if (!ChinaLearn.isOnline(getActivity())) {
            LoginPreferences.toastMsg(getActivity(), getResources().getString(R.string.nointernet));
            return;
        }

        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.pleasewait));
        dialog.show();
        RequestParams rp = new RequestParams();
        rp.put("user_id", userInfo.getUserId());
        rp.put("name", edt_name.getText().toString().trim());
        rp.put("device_id", MyApplication.getDeviceID());
        rp.put("device_type", Constants.DEVICE_TYPE);


        ApiClient.getClient().post(Constants.BASE_URL + "update_profile", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                // Decoded with the platform default charset before JSON parsing.
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 for a missing or non-numeric status, which falls through to
                    // the message toast.
                    if (jsonObject.optInt("status") == Constants.STATUS_SUCCESS) {
                        // Stores the returned user_info as the new saved user, then lets Manage
                        // Account reload it. Missing keys throw and are caught below, so nothing
                        // is saved and the user is told.
                        JSONObject data_object = jsonObject.getJSONObject("data");
                        JSONObject user_object = data_object.getJSONObject("user_info");
                        LoginPreferences.savePreferences(getActivity(), Constants.USERMODEL, user_object.toString());
                        getFragmentManager().popBackStack();
                        LoginPreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                        // Looked up by tag; if no fragment carries that tag, no refresh happens.
                        Fragment fragment = getFragmentManager().findFragmentByTag("ManageAccountFrag");
                        if (fragment != null) {
                            ManageAccountFrag manageAccountFrag = (ManageAccountFrag) fragment;
                            manageAccountFrag.onResume();
                        }
                    } else if (jsonObject.optInt("status") == Constants.STATUS_LOGOUT) {
                        SecurePreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                        // Two pops remove this screen and the one below it, then the saved login
                        // and the purchase flag are cleared.
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        LoginPreferences.clearSecurepreference(getActivity());
                        MyApplication.is_server_purchased = false;
                    } else {
                        LoginPreferences.toastMsg(getActivity(), jsonObject.optString("message"));
                    }
                    // This sits outside the status branches, so the settings home screen gets its
                    // onResume call after success, logout or a plain error message alike, but not
                    // when any step above throws.
                    Fragment fragment = getFragmentManager().findFragmentByTag("SettingsHomeFrag");
                    if (fragment != null) {
                        SettingsHomeFrag settingsHomeFrag = (SettingsHomeFrag) fragment;
                        settingsHomeFrag.onResume();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Covers a body that is not valid JSON as well as any step above that throws.
                    LoginPreferences.toastMsg(dialog.getContext(), dialog.getContext().getString(R.string.update_failed));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
                // A network error or a non-2xx reply closes the dialog and shows the same
                // update-failed toast as a parse error.
                LoginPreferences.toastMsg(dialog.getContext(), dialog.getContext().getString(R.string.update_failed));
            }
        });
    }

}
