/*
 * Renders one of two subscription views, chosen by the type string given to the constructor.
 * "current" shows the stored end date from login preferences and hides the list. Any other type,
 * not only "previous", hides the date and adds one row per model. Back pops the fragment manager's
 * back stack.
 */
package com.zenvero.chinese.subscription;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvero.chinese.R;
import com.zenvero.chinese.login.Constants;
import com.zenvero.chinese.login.LoginPreferences;
import com.zenvero.chinese.model_server.SubscriptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current subscription ("current": its end date) or the given past subscriptions
 * ("previous": product, dates and price of each).
 */
public class SubscriptionListFrag extends Fragment {
    /**
     * Both are set only by the constructors and read in onCreateView.
     */
    private final String type;
    private final List<SubscriptionModel> subscriptions;

    TextView titleText, txt_current_end;
    LinearLayout lin_subscriptions;

    /**
     * For the "current" view, which needs no models.
     */
    public SubscriptionListFrag(String type) {
        this(type, new ArrayList<>());
    }

    /**
     * The list is stored as given and read when the view is built.
     */
    public SubscriptionListFrag(String type, List<SubscriptionModel> subscriptions) {
        this.type = type;
        this.subscriptions = subscriptions;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.subscription_list_frag, container, false);
        titleText = v.findViewById(R.id.titleText);
        txt_current_end = v.findViewById(R.id.txt_current_end);
        lin_subscriptions = v.findViewById(R.id.lin_subscriptions);
        v.findViewById(R.id.settingsMain).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.vocabularyIcon).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.imgLogin).setVisibility(View.GONE);
        v.findViewById(R.id.backIcon).setOnClickListener(view -> getFragmentManager().popBackStack());
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));

        // The constant-first equals is null-safe, so a null type takes the list branch.
        if ("current".equals(type)) {
            titleText.setText(R.string.currentsubscription);
            txt_current_end.setVisibility(View.VISIBLE);
            // The stored end-date string is inserted as-is into the sub_valid_until format.
            txt_current_end.setText(getResources().getString(R.string.sub_valid_until,
                    LoginPreferences.getStringPreference(getActivity(), Constants.SUBSCRIPTION_END_DATE)));
            lin_subscriptions.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.sub_previous_title);
            txt_current_end.setVisibility(View.GONE);
            lin_subscriptions.setVisibility(View.VISIBLE);
            // An empty list leaves a visible, empty container.
            for (SubscriptionModel model : subscriptions) {
                // Detail text is the sub_period format of start and end, then two spaces, price, a
                // space and currency; price "4.99" with currency "USD" appends "  4.99 USD".
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.subscription_item, lin_subscriptions, false);
                ((TextView) item.findViewById(R.id.txt_product)).setText(model.getProductId());
                ((TextView) item.findViewById(R.id.txt_detail)).setText(getResources().getString(R.string.sub_period,
                        model.getStartDate(), model.getEndDate()) + "  " + model.getPrice() + " " + model.getCurrency());
                lin_subscriptions.addView(item);
            }
        }
        return v;
    }
}
