/*
 * Runs the account settings screen. It shows the user's email and name, parsed from the JSON
 * "user_model" preference, plus rows for the current subscription, previous subscriptions,
 * purchase sync, profile edit, password change and logout. On creation it sets row visibility from
 * static flags in MyApplication and asks the server for past subscriptions; a non-empty reply
 * reveals the previous-subscriptions row. Sync posts the stored purchase code and, on success,
 * restarts the app at MainActivity. Logout clears stored login data and pops this screen.
 * Sub-screens are added on top inside frame_main through the back stack.
 */
package com.zenvero.chinese.settings_fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.ApiClient;
import com.zenvero.chinese.login.ChangePasswordFrag;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.EditProfileFragment;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.model_server.SubscriptionModel;
import com.zenvero.chinese.model_server.UserInfo;
import com.zenvero.chinese.subscription.SubscribeActivity;
import com.zenvero.chinese.subscription.SubscriptionListFrag;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ManageAccountFrag extends Fragment {
    TextView titleText, txt_email_address, txt_current_sub, txt_chines_char;
    LinearLayout lin_previous, lin_sync, lin_current;
    /**
     * Filled only by a successful past-subscriptions reply; onPreviousClick reads it to decide
     * whether to open the list.
     */
    List<SubscriptionModel> list_previous_sub;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.manage_account_frag, container, false);
        titleText = v.findViewById(R.id.titleText);
        txt_email_address = v.findViewById(R.id.txt_email_address);
        txt_chines_char = v.findViewById(R.id.txt_chines_char);
        lin_current = v.findViewById(R.id.lin_current);
        lin_previous = v.findViewById(R.id.lin_previous);
        lin_sync = v.findViewById(R.id.lin_sync);
        txt_current_sub = v.findViewById(R.id.txt_current_sub);
        v.findViewById(R.id.backIcon).setOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });

        v.findViewById(R.id.lin_sync).setOnClickListener(view -> {
            onSyncPurchaseClick();
        });
        v.findViewById(R.id.lin_current).setOnClickListener(view -> {
            onCurrentClick();
        });
        v.findViewById(R.id.lin_previous).setOnClickListener(view -> {
            onPreviousClick();
        });

        v.findViewById(R.id.lin_logout).setOnClickListener(view -> {
            onLogoutClick();
        });
        v.findViewById(R.id.lin_char).setOnClickListener(view -> {
            onLinCharClick();
        });
        v.findViewById(R.id.lin_change_password).setOnClickListener(view -> {
            onChangePassword();
        });
        titleText.setText(R.string.manageaccount);
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));

        // manageCurrent sets the rows from local flags at once, while getPastSubscription hides
        // the previous row and may reveal it later when the server answers.
        manageCurrent();
        getPastSubscription();
        return v;
    }

    private void manageCurrent() {
        // The current row is visible in both cases; only its label changes. onCurrentClick
        // branches on the same flag.
        if (MyApplication.is_server_purchased) {
            lin_current.setVisibility(View.VISIBLE);
            txt_current_sub.setText(getResources().getString(R.string.currentsubscription));
        } else {
            lin_current.setVisibility(View.VISIBLE);
            txt_current_sub.setText(getResources().getString(R.string.subcribe));
        }
        // The sync row shows only while syncAvailable is true; a successful syncPurchase sets the
        // flag to false.
        if (MyApplication.syncAvailable) {
            lin_sync.setVisibility(View.VISIBLE);
        } else {
            lin_sync.setVisibility(View.GONE);
        }
    }

    public void onSyncPurchaseClick() {
        // When offline, the user sees only a toast and no dialog appears.
        if (ChinaLearn.isOnline(getActivity())) {

            Gson gson = new Gson();
            // The stored user JSON supplies the email address named in the confirmation message.
            UserInfo model = gson.fromJson(LoginPreferences.getStringPreference(getActivity(), "user_model"),
                    UserInfo.class);
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.purchasealreadymade) + " " +
                    (model.getEmail())).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    syncPurchase();
                }
            })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .show();

            // The message and button views are looked up after show(), because the dialog builds
            // its content when shown. button1 is the positive button and button2 the negative one.
            TextView textView = dialog.findViewById(android.R.id.message);
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));

            Button btnp = dialog.getWindow().findViewById(android.R.id.button1);
            Button btnn = dialog.getWindow().findViewById(android.R.id.button2);

            btnp.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
            btnn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
        } else {
            SecurePreferences.toastMsg(getActivity(), getActivity().getResources().getString(R.string.nointernet));
        }
    }

    private void syncPurchase() {

        // The user id comes from the stored user model, the device id from ANDROID_ID, and the
        // purchase code from MyApplication.
        Gson gson = new Gson();
        UserInfo model = gson.fromJson(LoginPreferences.getStringPreference(getActivity(), "user_model"),
                UserInfo.class);
        RequestParams params = new RequestParams();
        params.put("user_id", model.getUserId());
        params.put("device_id", Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("device_type", "android");
        params.put("purchase_code", MyApplication.purchase_code);
        params.put("purchase_type", "Google Play purchase");
        params.put("app_name", "chinese");
        ApiClient.getClient().post("https://console.learning-app.example/api/update_inapp_purchase_v2", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                        JSONObject response_object;
                        try {
                            response_object = new JSONObject(new String(bytes));
                            // Success is judged by the "status" field in the body, not the HTTP
                            // code. Clearing syncAvailable hides the sync row. finishAffinity
                            // closes this activity and those below it in the task before
                            // MainActivity starts again. Any other status, or a parse error,
                            // changes nothing on screen.
                            if (response_object.optInt("status") == 200) {
                                MyApplication.syncAvailable = false;
                                getActivity().finishAffinity();
                                startActivity(new Intent(getActivity(), MainActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A failed request is only logged, and syncAvailable keeps its value, so
                        // the row stays usable.
                        Log.d("Error", "Error");
                    }
                });
    }

    private void getPastSubscription() {
        // Starts hidden, so the row appears only after a reply with at least one subscription.
        // When offline, no request is sent and the row stays hidden.
        lin_previous.setVisibility(View.GONE);
        if (ChinaLearn.isOnline(getActivity())) {
            // The progress dialog is dismissed in both the success and the failure callback.
            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.pleasewait));
            progressDialog.show();
            RequestParams params = new RequestParams();
            // Unlike syncPurchase, the user id here comes from the "user_id" preference and the
            // device id from MyApplication.getDeviceID().
            params.put("user_id", LoginPreferences.getStringPreference(getActivity(), "user_id"));
            params.put("device_id", MyApplication.getDeviceID());
            params.put("device_type", "android");
            ApiClient.getClient().post("https://console.learning-app.example/api/get_past_subscriptions", params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            progressDialog.dismiss();
                            String response = new String(bytes);
                            JSONObject response_object;
                            try {
                                response_object = new JSONObject(response);
                                if (response_object.optInt("status") == Constants.STATUS_SUCCESS) {
                                    JSONObject data_object = response_object.getJSONObject("data");
                                    // The TypeToken captures the generic List<SubscriptionModel>
                                    // type, so Gson builds a typed list from the "subscriptions"
                                    // array inside "data".
                                    Type type = new TypeToken<List<SubscriptionModel>>() {
                                    }.getType();
                                    list_previous_sub = new Gson().fromJson(data_object.getJSONArray("subscriptions").toString(), type);
                                    if (list_previous_sub.size() > 0) {
                                        lin_previous.setVisibility(View.VISIBLE);
                                    }
                                } else if (response_object.optInt("status") == Constants.STATUS_LOGOUT) {
                                    SecurePreferences.toastMsg(getActivity(), response_object.optString("message"));
                                    LoginPreferences.clearSecurepreference(getActivity());
                                    MyApplication.is_server_purchased = false;
                                    getActivity().finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    public void onCurrentClick() {
        // Purchasers get the current-subscription list stacked over this screen. Others leave this
        // screen and open the subscribe activity.
        if (MyApplication.is_server_purchased) {
            loadFullFragment(new SubscriptionListFrag("current"), "SubscriptionListFrag");
        } else {
            getFragmentManager().popBackStack();
            startActivity(new Intent(getActivity(), SubscribeActivity.class));
        }
    }

    public void onPreviousClick() {
        // Opens the list only when the server returned at least one previous subscription.
        if (list_previous_sub.size() > 0) {
            loadFullFragment(new SubscriptionListFrag("previous", list_previous_sub), "SubscriptionListFrag");
        }
    }

    public void onEmailClick() {
    }

    /**
     * The email and name are read from the stored user model each time the fragment resumes, not
     * in onCreateView; the name goes into txt_chines_char.
     */
    @Override
    public void onResume() {
        super.onResume();
        Gson gson = new Gson();
        UserInfo model = gson.fromJson(LoginPreferences.getStringPreference(getActivity(), "user_model"),
                UserInfo.class);
        txt_email_address.setText(model.getEmail());
        txt_chines_char.setText(model.getName());
    }

    public void onLogoutClick() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.logoutalert)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears stored login data and the purchase flag. If the settings home fragment is
                // found under tag "SettingsHomeFrag", its onResume runs so it can redraw for a
                // logged-out user. Then this screen is popped.
                LoginPreferences.clearSecurepreference(getActivity());
                MyApplication.is_server_purchased = false;
                SettingsHomeFrag frag = ((SettingsHomeFrag) getFragmentManager().findFragmentByTag("SettingsHomeFrag"));
                if (frag != null) {
                    frag.onResume();
                }
                getFragmentManager().popBackStack();
            }
        })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();

        TextView textView = dialog.findViewById(android.R.id.message);
        textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));

        Button btnp = dialog.getWindow().findViewById(android.R.id.button1);
        Button btnn = dialog.getWindow().findViewById(android.R.id.button2);

        btnp.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
        btnn.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
    }

    public void onLinCharClick() {
        loadFullFragment(new EditProfileFragment(), "EditProfileFragment");
    }

    public void onChangePassword() {
        loadFullFragment(new ChangePasswordFrag(), "ChangePasswordFrag");
    }

    /**
     * Adds the fragment rather than replacing, so this screen stays beneath it. addToBackStack
     * lets Back remove it and return here; the four animations cover enter, exit, pop-enter and
     * pop-exit in that order.
     */
    private void loadFullFragment(Fragment fragment, String tag) {

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.back_slide_in, R.anim.slide_out, R.anim.back_slide_out);
        transaction.add(R.id.frame_main, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
