/*
 * Shows a help screen as an expandable list of six usage headings, each with one child row holding
 * its description text. Some descriptions join several string resources with line breaks.
 * Expanding a heading collapses the one opened before it, so at most one stays open, then scrolls
 * the opened heading to the top. The inner adapter reads the fragment's two lists by group
 * position, so both lists must be filled, with equal length and order, before the adapter is
 * attached.
 */
package com.zenvero.chinese.settings_fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvero.chinese.R;

import java.util.Arrays;
import java.util.List;

public class GuideFrag extends Fragment {
    TextView titleText;
    ExpandableListView listview_faq;
    List<String> list_header, list_child;
    /**
     * Group currently open, or -1 until the first expansion; only the expand listener reads and
     * updates it.
     */
    private int lastExpandedPosition = -1;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.settings_faq, null);

        titleText = v.findViewById(R.id.titleText);
        listview_faq = v.findViewById(R.id.listview_faq);
        v.findViewById(R.id.backIcon).setOnClickListener(view -> {
            getFragmentManager().popBackStack();
        });
        // initView writes to titleText and listview_faq, so it can only run after both lookups
        // above.
        initView();
        return v;
    }

    private void initView() {
        titleText.setText(R.string.guidetousing);
        titleText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));
        // The adapter takes its group count from this list and indexes list_child by the same
        // position, so the two lists must stay in step.
        list_header = Arrays.asList(getResources().getString(R.string.usageheading1), getResources().getString(R.string.usageheading2),
                getResources().getString(R.string.usageheading3), getResources().getString(R.string.usageheading4),
                getResources().getString(R.string.usageheading5), getResources().getString(R.string.usageheading6));
        // Six bodies for six headings. For example, index 2 shows usagedesc3, usagedesc4 and
        // usagedesc5 on three lines, and index 5 shows usagedesc11 and usagedesc12 on two.
        list_child = Arrays.asList(getResources().getString(R.string.usagedesc1), getResources().getString(R.string.usagedesc2),
                getResources().getString(R.string.usagedesc3) + "\n" + getResources().getString(R.string.usagedesc4) + "\n" +
                        getResources().getString(R.string.usagedesc5),
                getResources().getString(R.string.usagedesc6) + "\n" + getResources().getString(R.string.usagedesc7),
                getResources().getString(R.string.usagedesc8) + "\n" + getResources().getString(R.string.usagedesc9) +
                        "\n" + getResources().getString(R.string.usagedesc10),
                getResources().getString(R.string.usagedesc11) + "\n" + getResources().getString(R.string.usagedesc12));
        listview_faq.setAdapter(new ExpandableListAdapter());
        listview_faq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // Skipped on the first expansion, while the value is -1, and when the same group
                // is reported again. Opening group 2 and then group 4 collapses 2 and records 4.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    listview_faq.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
                // The scroll runs 100 ms later, not at once. Only this group is open, so each
                // heading above it is one collapsed row, and its flat position equals
                // groupPosition; for example, group 3 is row 3, scrolled to offset 0.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview_faq.smoothScrollToPositionFromTop(groupPosition, 0);
                    }
                }, 100);

            }
        });
    }


    @SuppressLint("InflateParams")
    public class ExpandableListAdapter extends BaseExpandableListAdapter {
        Typeface titleTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"),
                pinyinTypeface = Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf");
        String audioType;

        @Override
        public int getChildrenCount(int groupPosition) {
            // The whole description is one child row, so every group reports one child.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list_header.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return list_header.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Positions serve as IDs; hasStableIds returns false, so the list does not rely on
            // them across data changes.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            // A recycled row arrives as convertView and is reused; a new one is inflated only when
            // none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_item_settings, parent, false);
            }
            TextView txt_header = convertView.findViewById(R.id.txt_header_title_big);
            txt_header.setText(list_header.get(groupPosition));
            ImageView arrow_image = convertView.findViewById(R.id.list_item_genre_arrow);
            // Rotation is set in both branches because a recycled header may still carry the other
            // group's rotation.
            if (isExpanded) {
                arrow_image.setRotation(180);
            } else {
                arrow_image.setRotation(0);
            }
            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.settings_expand_item_design, parent, false);
            }
            TextView txt_subitem = convertView.findViewById(R.id.txt_subitem);
            // The child position is ignored: the single child's text is looked up by group
            // position.
            txt_subitem.setText(list_child.get(groupPosition));
            txt_subitem.setTypeface(pinyinTypeface);
            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list_child.get(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }
}
