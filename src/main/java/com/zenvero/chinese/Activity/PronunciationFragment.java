/*
 * Lists the pronunciation lessons in a vertical RecyclerView. The context captured in onAttach
 * drives language setup, inflation, the database helper and the adapter. getLessonNames loads the
 * lessons from DbHelper and refills the shared MyApplication.name_pronun list with their names,
 * and the list then opens scrolled to the lesson stored under "last_pro". Tapping a row stores its
 * position in MyApplication.lessonPosition and starts ListeningTabActivity, which reads that
 * shared position.
 */
package com.zenvero.chinese.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.DbHelper;
import com.zenvero.chinese.Models.ProList;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;

import java.util.ArrayList;

public class PronunciationFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView in the fragment lifecycle, so it is
     * available to every setup step in onCreateView.
     */
    Context frag_context;
    DbHelper mHelper;
    RecyclerView recyclerView;
    FrameLayout frameLayout;
    LessonsRecyclerAdapter adapter;
    ArrayList<ProList> lessonNameList;
    View view;
    TextView lessonIntro;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChinaLearn.setLanguage(frag_context);
        View rootView = LayoutInflater.from(frag_context).inflate(R.layout.pro_layout, container, false);
        // The helper must exist before getLessonNames runs on the next lines, since that method
        // queries it.
        mHelper = new DbHelper(frag_context);
        recyclerView = rootView.findViewById(R.id.proRecycler);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(frag_context);
        lessonNameList = getLessonNames();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(frag_context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new LessonsRecyclerAdapter(frag_context, lessonNameList);
        recyclerView.setAdapter(adapter);
        // "last_pro" holds a 1-based lesson number, while RecyclerView positions start at 0. For
        // example, a stored 5 puts position 4 at the top with zero offset, and the default of 1
        // shows the list from its first row.
        int last_viewed_lesson = sharedPreferences.getInt("last_pro", 1);
        linearLayoutManager.scrollToPositionWithOffset(last_viewed_lesson - 1, 0);
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        frag_context = context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        ChinaLearn.addLog("Pronunciation onResume");
    }

    /**
     * Empties the shared name list, then appends each lesson's name in the order the database
     * returns them, so list index i matches adapter position i. It also reassigns the
     * lessonNameList field and returns the same list.
     */
    public ArrayList<ProList> getLessonNames() {
        if (MyApplication.name_pronun != null) {
            MyApplication.name_pronun.clear();
        }
        lessonNameList = mHelper.getPronunciationNameSeq();
        for (ProList proList : lessonNameList) {
            // Adds the untrimmed name.
            MyApplication.name_pronun.add(proList.getProName());
        }
        return lessonNameList;
    }

    /**
     * Binds each ProList to a row showing a numbered title and the lesson's localized name. The
     * row's tap handler records which lesson was chosen.
     */
    public class LessonsRecyclerAdapter extends RecyclerView.Adapter<LessonsRecyclerAdapter.LessonsViewHolder> {
        Context context;
        ArrayList<ProList> lessons;
        Typeface titleTypeface, pinyinTypeface;

        public LessonsRecyclerAdapter(Context context, ArrayList<ProList> lessons) {
            this.context = context;
            this.lessons = lessons;
            // Both typefaces come from the same asset file. They are created once per adapter
            // rather than on every bind, since createFromAsset reads the font file.
            titleTypeface = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
            pinyinTypeface = Typeface.createFromAsset(context.getAssets(), "font/lato_regular.ttf");
        }

        @Override
        public LessonsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View lessonView = LayoutInflater.from(context).inflate(R.layout.lesson_item, parent, false);
            return new LessonsViewHolder(lessonView);
        }

        @Override
        public void onBindViewHolder(LessonsViewHolder holder, int position) {
            // The holder is marked not recyclable, so RecyclerView does not return it to the pool
            // for reuse at another position.
            holder.setIsRecyclable(false);
            holder.lessonPreview.setText(lessons.get(position).getProNameLocal(frag_context));

            // The title is the localized "pronounciation" string plus the 1-based position. For
            // example, position 0 shows "… 1", which matches the numbering that "last_pro" uses.
            holder.lessonTitle.setText(getActivity().getResources().getString(R.string.pronounciation) + " " + (position + 1));
            holder.lessonTitle.setTypeface(titleTypeface);
            holder.lessonPreview.setTypeface(pinyinTypeface);
        }

        @Override
        public int getItemCount() {
            return lessons.size();
        }

        class LessonsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView lessonTitle;
            TextView lessonPreview;

            public LessonsViewHolder(View itemView) {
                super(itemView);
                lessonTitle = itemView.findViewById(R.id.lessonsTitle);
                lessonPreview = itemView.findViewById(R.id.lessonsPreview);
                itemView.setOnClickListener(this);
            }

            /**
             * The listener sits on the whole item view, so the check only passes when the row's
             * root view has the id linear_card. The position is read at tap time through
             * getAdapterPosition.
             */
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.linear_card) {
                    MyApplication.lessonPosition = getAdapterPosition();
                    Intent intent = new Intent(context, ListeningTabActivity.class);
                    startActivity(intent);
                }
            }
        }
    }
}
