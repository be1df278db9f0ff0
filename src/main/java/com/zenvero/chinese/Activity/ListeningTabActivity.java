/*
 * Shows one pronunciation lesson as a swipeable pager of items loaded from DbHelper for the lesson
 * at MyApplication.lessonPosition, with a counter and a segmented bar that follow the current
 * page. The item list, the text size steps, the pager and its adapter live in static fields, so
 * the nested LessonFragment pages read the same data the activity loaded. Each onResume starts a
 * chain of downloads that caches every item's audio under the app files directory one item after
 * another. The play button plays the current item's cached file, or downloads it first and plays
 * it when that finishes. Leaving the last page opens a completion dialog that can restart the
 * activity on the next lesson, and onPause and onBackPressed clear isActivityRunning, which ends
 * the download chain and keeps a newly prepared player from starting.
 */
package com.zenvero.chinese.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenvero.chinese.ChinaLearn;
import com.zenvero.chinese.CustomViewPager;
import com.zenvero.chinese.DbHelper;
import com.zenvero.chinese.Models.PronunciationObject;
import com.zenvero.chinese.MyApplication;
import com.zenvero.chinese.R;
import com.zenvero.chinese.SecurePreferences;
import com.zenvero.chinese.helper.EdgeToEdgeHelper;
import com.zenvero.chinese.helper.ThemeStyle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles the play button itself through View.OnClickListener; every other view gets its own
 * listener in intiView.
 */
public class ListeningTabActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Text size steps read from preferences in intiView and onResume; "0", or any value other than
     * -2, -1, +1, +2, +3 and +4, leaves the layout sizes in LessonFragment unchanged.
     */
    public static String noteTextSize, pinyinTextSize;
    public static CustomViewPager mPager;
    private static final String PREF_IS_FIRST_RUN = "first_run";
    public static PagerAdapter mPagerAdapter;
    /**
     * Items of the open lesson; static because the pager adapter and LessonFragment index into it
     * by page position, so it must be filled before any page is built.
     */
    public static ArrayList<PronunciationObject> lessons;
    public static String lessonName;
    /**
     * Set by showLayouts: true before the last page and false on it, where a tap on next opens the
     * completion dialog instead.
     */
    public static boolean hideNextButton;
    ConstraintLayout fragment_content;
    ImageView backButton, settings, imgSwipePrevious, imgSwipeNext;
    RelativeLayout relativeArrowButton;
    TextView lessonTitle, counterTv;
    ProgressBar audioProgress;
    DbHelper mHelper;
    /**
     * 1-based number of the page shown, kept by setCompleted; playAudio reads completed - 1 as the
     * index of the current item.
     */
    int completed = 0;
    SegmentedProgressBar segmentedProgressBar;
    RecyclerView rec_hidden;
    /**
     * Page index to show; it survives onConfigurationChanged, so intiView returns to the same
     * page, and is reset to 0 when moving on to the next lesson or leaving.
     */
    public int fragmentCounter = 0;
    ImageView playMusic;
    /**
     * Absolute path of the file the user last asked to play; a finished download plays only while
     * its path still equals this, and every page change clears it.
     */
    String clickedFilePath = "";
    MediaPlayer mediaPlayer;
    /**
     * True from the moment play is tapped, including while the file is still downloading, until
     * playback ends or is stopped.
     */
    boolean isPlaying;
    private SharedPreferences prefs;
    /**
     * Limits the no-audio toast to one per run of the download chain or per play request;
     * playAudio resets it.
     */
    boolean isErrorShown = false;
    String audioType = "normal";
    /**
     * Set by onConfigurationChanged so that the page selection caused by rebuilding the pager does
     * not stop playback; onPageSelected consumes it once.
     */
    boolean is_ortination;
    /**
     * Index the download chain has reached; a download callback whose captured index differs
     * belongs to an older chain and stops there.
     */
    int pos;
    boolean isAutoDownloading = true;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * True while a download for a play request is pending; the 5 second timer in playAudio
     * re-enables the play button only while it is still set.
     */
    boolean is_show_failed_msg;
    /**
     * Preference read in onResume: 0 hides the previous and next arrow buttons, and any other
     * value shows them.
     */
    int lessonArrowButton;

    /**
     * Cleared by onPause and onBackPressed and set again by onResume; the download chain and
     * startPlaying check it before doing any work.
     */
    boolean isActivityRunning = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ChinaLearn.applyAdaptive(prefs, this);
        // The theme style and the language are applied before setContentView so that the inflated
        // layout and the attributes resolved later already use them.
        getTheme().applyStyle( SecurePreferences.getThemeStyle(this, "theme_style").getResId(), true);
        ChinaLearn.setLanguage(this);
        this.setContentView(R.layout.listening_tab);

        // The arrow views are looked up here and again in onConfigurationChanged, because intiView
        // uses them without finding them itself.
        relativeArrowButton = findViewById(R.id.relativeArrowButton);
        imgSwipePrevious = findViewById(R.id.imgSwipePrevious);
        imgSwipeNext = findViewById(R.id.imgSwipeNext);
        changeStatusBarColor();

        intiView();
    }

    private void changeStatusBarColor() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // One TypedValue is reused for every lookup; each resolveAttribute overwrites its data, so
        // each color is copied out before the next lookup.
        theme.resolveAttribute(R.attr.less_bg_gradient_dark, typedValue, true);
        @ColorInt int containerColor = typedValue.data;
        Window window = getWindow();
        // The status bar color set below only shows once the translucent flag is off and the
        // window draws the system bar backgrounds itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(containerColor);
        theme.resolveAttribute(R.attr.light_gray, typedValue, true);
        int navBarColor = typedValue.data;
        // Dark and classic styles give the navigation bar the theme's light_gray attribute
        // directly.
        if (ThemeStyle.DarkMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style") ||
                ThemeStyle.ClassicMode == SecurePreferences.getThemeStyle(getApplicationContext(), "theme_style")) {
            window.setNavigationBarColor(navBarColor);
        } else {
            // Other styles take the navigation bar color from the active theme.
            navBarColor = EdgeToEdgeHelper.themeNavigationBarColor(this);
        }
        // EdgeToEdgeHelper receives both colors whichever branch ran above.
        EdgeToEdgeHelper.apply(this, containerColor, navBarColor);
    }

    private void intiView() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The default "0" matches no size step, so pages keep their layout sizes until the user
        // picks one.
        pinyinTextSize = prefs.getString("piny_size", "0");
        noteTextSize = prefs.getString("note_size", "0");

        fragment_content = findViewById(R.id.fragment_content);
        backButton = findViewById( R.id.backIcon );
        settings = findViewById( R.id.settingsMain );
        lessonTitle = findViewById( R.id.titleText );
        lessonTitle.setTypeface( Typeface.createFromAsset( getAssets(), "font/lato_bold.ttf" ) );
        mHelper =  new DbHelper( this );
        counterTv = findViewById( R.id.counterTv );
        segmentedProgressBar = findViewById(R.id.segmented_progressbar);
        rec_hidden = findViewById(R.id.rec_hidden);

        playMusic = findViewById(R.id.playMusic);
        audioProgress = findViewById(R.id.audioProgress);

        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(this);
        circularProgressDrawable.setStrokeWidth(10f);
        circularProgressDrawable.setCenterRadius(getResources().getDimension(R.dimen._21sdp));
        circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(this, android.R.color.white));
        circularProgressDrawable.start();
        audioProgress.setIndeterminateDrawable(circularProgressDrawable);

        ImageView vocabularyIcon = findViewById(R.id.vocabularyIcon);
        vocabularyIcon.setVisibility(View.INVISIBLE);

        playMusic.setOnClickListener(this);

        // Routes the back icon through onBackPressed, which stops playback, ends the download
        // chain and returns to MainActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListeningTabActivity.this.onBackPressed();
                if (isPlaying) {
                    if (mediaPlayer != null) {
                        if(mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release( );
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    setPlayIcon( );
                    ChinaLearn.addLog( "MEDIA PLAYER STOPPED" );
                }
            }
        });

        imgSwipePrevious.setOnClickListener(v -> onPreviousClick());
        imgSwipeNext.setOnClickListener(v -> onNextClick());

        // Settings may change the text sizes; onResume reads them again and rebuilds the pages
        // when this activity comes back.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent( ListeningTabActivity.this, SettingActi.class ));
            }
        });

        // Assigned before setCompleted, which reads lessons.size(); loadContents then replaces it
        // with the database result.
        lessons = new ArrayList<>( );
        mPager = findViewById( R.id.pager);
        // Runs before the pager has an adapter, so it shows page 1 against the still empty list
        // until loadContents sets the real count.
        setCompleted();

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  }

            @Override
            public void onPageSelected(int position) {
                Log.wtf( "CHINA", "Viewing page " + position );
                // There is no earlier page on position 0, so the previous arrow is removed there.
                if (position == 0) {
                    imgSwipePrevious.setVisibility(View.GONE);
                } else {
                    imgSwipePrevious.setVisibility(View.VISIBLE);
                }

                // Keeps fragmentCounter and the 1-based counter in step with the page; selecting
                // position 2 of a 5-item lesson shows 3/5.
                fragmentCounter = position;
                setCompleted();
                // Clearing the requested path first keeps a download still running for the old
                // page from starting playback when it finishes.
                clickedFilePath = "";
                if (is_ortination) {
                    is_ortination = false;
                    return;
                }
                try {
                // A real page change stops and releases the player, so audio never goes on playing
                // over a different item.
                if (isPlaying) {
                    isPlaying = false;
                    setPlayIcon();
                    if (mediaPlayer != null) {
                        if(mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release( );
                        mediaPlayer = null;
                    }
                    ChinaLearn.addLog( "MEDIA PLAYER STOPPED" );
                }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });


        // Swiping past the last page, as CustomViewPager reports it, opens the completion dialog
        // just as tapping next on that page does.
        mPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtStart() {
            }
            @Override
            public void onSwipeOutAtEnd() {
                showMyCustomDialog();
            }
        });

        // The adapter must exist before setCurrentItem, so loadContents runs first;
        // fragmentCounter is 0 on a fresh start and holds the old page after
        // onConfigurationChanged.
        loadContents();
        mPager.setCurrentItem( fragmentCounter, true );

        // Stores the number of the lesson opened last, 1-based as PronunciationFragment reads it.
        prefs.edit().putInt("last_pro", MyApplication.lessonPosition + 1).apply();
        // lessonArrowButton is still 0 on first creation, so the arrows stay hidden until onResume
        // reads the preference and calls this again.
        showHideArrowButton();
    }

    void onPreviousClick() {
        // ViewPager clamps an index below 0, so tapping previous on page 0 leaves the pager where
        // it is.
        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
    }

    void onNextClick() {
       // showLayouts runs first so that a tap on the last page opens the completion dialog; the
       // pager then clamps the index past the end and stays on that page.
       showLayouts();
       mPager.setCurrentItem(mPager.getCurrentItem() + 1);
    }

    private void setPlayIcon() {
        // Going back to the play icon also hides the loading spinner, so every stop and failure
        // path leaves the button in its idle state.
        hideAudioLoading();
        playMusic.setImageResource(R.drawable.play_blue);
    }

    private void hideAudioLoading() {
        audioProgress.setVisibility(View.GONE);
    }

    private void setPauseIcon() {
        playMusic.setImageResource(R.drawable.pause_blue);

    }

    private void openSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * With 5 items, counter 3 sets hideNextButton true and nothing opens, while counter 4 sets it
     * false and opens the dialog; with an empty list neither branch matches and the previous value
     * stays.
     */
    public void showLayouts() {
        if (fragmentCounter < lessons.size() - 1) {
            hideNextButton = true;
        } else if (fragmentCounter == lessons.size() - 1) {
            hideNextButton = false;
        }

        if (!hideNextButton) {
            showMyCustomDialog();
        }
    }

    private void showMyCustomDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.setContentView(R.layout.dialog_complet);
        ImageView firework = dialog.findViewById(R.id.imageView22);
        Glide.with(this).load(R.drawable.firework).into(firework);
        ImageView fireworkRight = dialog.findViewById(R.id.imageView23);
        Glide.with(this).load(R.drawable.firework_right).into(fireworkRight);


        final Button restart_btn = dialog.findViewById(R.id.btn_back);
        final Button next_btn = dialog.findViewById(R.id.btn_next);

        // Waits for the first layout pass, when the restart button has a measured height, and
        // gives the next button the same height; the listener removes itself, so this runs once.
        restart_btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                restart_btn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) next_btn.getLayoutParams();
                params.height = restart_btn.getHeight();
                next_btn.setLayoutParams(params);
            }
        });

        CheckBox checkBox = dialog.findViewById(R.id.checkbox_lesson_complete);
        checkBox.setVisibility(View.GONE);
        TextView lessonCompleteTv = dialog.findViewById(R.id.lessonCompleteTv);
        ImageView closeDialog = dialog.findViewById(R.id.close_dialog);

        // The message is the lesson title above the completion string; a title longer than 10
        // characters, such as one of 11, drops the text to 15sp.
        String txt = lessonTitle.getText().toString() +
                "\n" + getResources().getString(R.string.complete);
        lessonCompleteTv.setText(txt);
        lessonCompleteTv.setTypeface(Typeface.createFromAsset(getAssets(), "font/lato_bold.ttf"));

        if (lessonTitle.getText().toString().length() > 10) {
            lessonCompleteTv.setTextSize(15);
        }

        // The next button works only when another lesson follows: with 8 lessons, positions 0 to 6
        // can advance and position 7 hides it.
        if (MyApplication.lessonPosition < MyApplication.name_pronun.size() - 1) {
            next_btn.setClickable(true);

            next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPagerAdapter != null) {
                        mPagerAdapter.notifyDataSetChanged();
                    }
                    // Made unclickable at once so it cannot advance lessonPosition a second time
                    // before the activity finishes.
                    next_btn.setClickable(false);
                    MyApplication.lessonPosition = MyApplication.lessonPosition + 1;
                    fragmentCounter = 0;
                    // Starting the same intent again builds a new instance that loads the lesson
                    // at the incremented lessonPosition, and this one finishes.
                    Intent intent = getIntent();
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            Log.wtf( "CHINA", "NOT CLICKABLE" );
            // INVISIBLE keeps the button's space, so the restart button keeps its place in the
            // row.
            next_btn.setVisibility(View.INVISIBLE);
        }
        // The restart button finishes at once, without the MainActivity start that onBackPressed
        // adds.
        restart_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadContents() {
        ChinaLearn.addLog("We are in lesson " + MyApplication.lessonPosition);
        try{
            // Loads the items for the lesson name at MyApplication.lessonPosition; an out-of-range
            // position or a database failure lands in the catch, leaving lessons as the empty list
            // from intiView, which makes onResume finish the activity.
            lessons = mHelper.getPronunciation(MyApplication.name_pronun.get(MyApplication.lessonPosition));
            if(lessons !=null && lessons.size()>0) {
                // The adapter, the segment count and the grid are set up only when there is data;
                // GridLayoutManager needs a span count of at least 1.
                mPagerAdapter = new ScreenSlidePagerAdapter( getSupportFragmentManager());
                mPager.setAdapter(mPagerAdapter);

                segmentedProgressBar.setSegmentCount(lessons.size());
                // One column per item gives a single row of cells, each of which jumps to its own
                // page through HiddenRec.
                rec_hidden.setLayoutManager(new GridLayoutManager(this, lessons.size()));
                HiddenRec hiddenRec = new HiddenRec(lessons.size());
                rec_hidden.setAdapter(hiddenRec);

                // The title shown comes from the first item's localized name, while lessonName
                // keeps that item's plain name.
                lessonTitle.setText(lessons.get(0).getNameLocal(this).trim());
                lessonName = lessons.get(0).getName().trim();
                counterTv.setText(completed + "/" + lessons.size());
                segmentedProgressBar.setCompletedSegments(1);

                // The analytics event carries the localized title as it appears on screen.
                setEvent(lessonTitle.getText().toString().trim());
            }else{
                Toast.makeText(ListeningTabActivity.this,"Data Fetching Failed try Again",Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Toast.makeText(ListeningTabActivity.this,"Data Fetching Failed try Again",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Logs a selectLesson analytics event with the given title as lessonNumber and the fixed
     * lessonType pronunciation.
     */
    private void setEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("lessonNumber",name);
        bundle.putString("lessonType","pronunciation");
        mFirebaseAnalytics.logEvent("selectLesson",bundle);
        Log.d("ABCD",""+bundle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;

        // Read again on every resume so that size changes made in settings apply;
        // notifyDataSetChanged below rebuilds every page because getItemPosition returns
        // POSITION_NONE.
        pinyinTextSize = prefs.getString("piny_size", "0");
        noteTextSize = prefs.getString("note_size", "0");

        // The chosen download server is copied into MyApplication for the rest of the app to read.
        MyApplication.download_server = prefs.getInt("download_server_new", 0);
        lessonArrowButton = prefs.getInt("lesson_arrow_button", 0);
        // An empty list means loadContents found nothing for this lesson, so the screen closes
        // instead of showing an empty pager.
        if(lessons!=null && lessons.size()==0){
            finish();
        }

        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }

        // Restarts the download chain from the first item on every resume; items already cached
        // and not flagged new are passed over at once.
        DownloadAllAudio();
        showHideArrowButton();
    }

    private void showHideArrowButton() {
        if(lessonArrowButton ==0){
            relativeArrowButton.setVisibility(View.GONE);
        } else {
            relativeArrowButton.setVisibility(View.VISIBLE);
        }
    }

    private void changeLessonScreenDesign(int backgroundType) {
        if (backgroundType == 0) {
            fragment_content.setBackgroundColor(getResources().getColor(R.color.light_gray));
            segmentedProgressBar.setBackgroundColor(Color.TRANSPARENT);
            segmentedProgressBar.setContainerColor(getResources().getColor(R.color.white));
            segmentedProgressBar.setFillColor(getResources().getColor(R.color.blue_global));
            backButton.setColorFilter(ContextCompat.getColor(this, R.color.ios_blue), PorterDuff.Mode.SRC_IN);
            settings.setColorFilter(ContextCompat.getColor(this, R.color.ios_blue), PorterDuff.Mode.SRC_IN);
            lessonTitle.setTextColor(getResources().getColor(R.color.dark_blue));
            counterTv.setTextColor(getResources().getColor(R.color.dark_blue));

        } else {
            fragment_content.setBackground(getResources().getDrawable(R.drawable.toolbar_bg));
            segmentedProgressBar.setBackgroundColor(getResources().getColor(R.color.less_bg_gradient_dark));
            segmentedProgressBar.setContainerColor(getResources().getColor(R.color.less_progress_not_sel));
            segmentedProgressBar.setFillColor(getResources().getColor(R.color.blue_global));
            backButton.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            settings.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
            lessonTitle.setTextColor(getResources().getColor(R.color.white));
            counterTv.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Derives the counter from the pager itself: current item 0 gives 1/N with one segment filled,
     * the last item gives N/N with all filled.
     */
    public void setCompleted() {
        Log.wtf( "CHINA", "CURRENT SHOWN " + mPager.getCurrentItem() );
        completed = mPager.getCurrentItem() + 1;
        counterTv.setText(completed + "/" + lessons.size());
        segmentedProgressBar.setSegmentCount(lessons.size());
        segmentedProgressBar.setCompletedSegments(completed);
    }


    /**
     * Starts a download chain at item 0; downloadtextAudio carries it on through the rest of the
     * list.
     */
    public void DownloadAllAudio() {
         isAutoDownloading = true;
        downloadtextAudio( 0 );

    }

    /**
     * Downloads one item's audio and, from its callback, calls itself for the next index, so
     * downloads run one after another until the list ends or the activity stops running; every
     * branch that passes over an item also recurses, so one call can step through many cached
     * items.
     */
    private void downloadtextAudio(int pos) {
        // Once onPause or onBackPressed has cleared the flag, the recursive call from a pending
        // callback ends the chain here.
        if(!isActivityRunning) {
            return;
        }
        this.pos = pos;
        if (pos < lessons.size()) {
            PronunciationObject pronunciationObject = lessons.get( pos );
            // Cache name: an item named Tones with id 7 and audioType normal gives
            // Tones_audio_normal_7.mka; playAudio builds the same name, so both find the same
            // file.
            String nam = pronunciationObject.getName().trim() + "_audio_" + audioType + "_" + pronunciationObject.get_id();

            File path = new File(getFilesDir() + "/Immersive Chinese/");
            if (!path.exists()) {
                path.mkdirs();
            }

            File file = new File(path, nam + ".mka");
            String mFileName = nam + ".mka";
            // A cached file is kept unless the item is flagged new (getIs_new 1), in which case it
            // is fetched again.
            if (file.exists()) {
                if (pronunciationObject.getIs_new() == 0) {
                    downloadtextAudio( pos + 1 );
                    return;
                }
            }

            // Both the chain and playAudio fetch the slow URL; the value "none" marks an item that
            // has no audio.
            String wordSlowAudio = lessons.get( pos ).getSlow();

            if(wordSlowAudio!=null && wordSlowAudio.equals("none")){
                if (!isErrorShown) {
                    showToast(getString(R.string.no_audio));
                    isErrorShown = true;
                }
                downloadtextAudio(pos+1);
                return;
            }

            PRDownloader.download( wordSlowAudio , path.getAbsolutePath(), mFileName)
                    .build()
                    .setOnStartOrResumeListener( new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    } )
                    .setOnPauseListener( new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    } )
                    .setOnCancelListener( new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    } )
                    .setOnProgressListener( new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                        }
                    } )
                    .start( new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            try {
                                // A chain restarted by onResume has moved the field on; this one ends.
                                if (ListeningTabActivity.this.pos != pos) return;
                                // A new item whose file arrived has its id passed to
                                // updatePronunciation before the chain moves on.
                                if (lessons.get( ListeningTabActivity.this.pos ).getIs_new() == 1) {
                                    mHelper.updatePronunciation( lessons.get( ListeningTabActivity.this.pos ).get_id() );
                                }
                                downloadtextAudio( ListeningTabActivity.this.pos + 1 );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(com.downloader.Error error) {
                            Log.wtf( "Thin", error.toString() );
                            // Failures advance the chain too, so one bad URL does not stop the
                            // downloads after it.
                            if (ListeningTabActivity.this.pos != pos) return;
                            if (!ChinaLearn.isOnline( ListeningTabActivity.this )) {
                                if (!isErrorShown) {
                                    isErrorShown = true;
                                }
                            }
                            downloadtextAudio( ListeningTabActivity.this.pos + 1 );
                        }
                    } );
        }
    }
    /**
     * Fetches one file for a play request and plays it when it arrives if the user still wants it;
     * path joins the directory and file name the same way playAudio builds clickedFilePath, so the
     * two strings can be compared.
     */
    public void startDownload(final String mUrl, final String pathToDown, final String filename) {
        final String path = pathToDown + "/" + filename;
        boolean isOnline = ChinaLearn.isOnline( ListeningTabActivity.this );

        // When offline it shows a toast, undoes the playing state playAudio set and gives up; the
        // play button then stays disabled until the 5 second timer frees it.
        if (!isOnline) {
            showToast(getResources().getString(R.string.nointernet));
            if (isPlaying) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlaying = false;
                setPlayIcon();
            }
            return;
        }

        // An item with no audio shows the no-audio toast at most once per play request.
        if(mUrl!=null && mUrl.equals("none")){
            if (!isErrorShown) {
                showToast(getString(R.string.no_audio));
                isErrorShown = true;
            }
            return;
        }

        showAudioLoading();

            PRDownloader.download( mUrl, pathToDown, filename )
                    .build()
                    .setOnStartOrResumeListener( new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    } )
                    .setOnPauseListener( new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    } )
                    .setOnCancelListener( new OnCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    } )
                    .setOnProgressListener( new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                        }
                    } )
                    .start( new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            hideAudioLoading();
                            // Clearing this flag stops the 5 second timer from acting; the button
                            // is re-enabled here instead.
                            is_show_failed_msg = false;
                            playMusic.setClickable(true);
                            // Plays only if play is still wanted and the page is unchanged: page
                            // changes blank clickedFilePath, and stopping clears isPlaying.
                            if (isPlaying) {
                                if (clickedFilePath.equals( path )) {
                                    Log.wtf("CHINA", " Matched");
                                    try {
                                        startPlaying(path);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        isPlaying = false;
                                        setPlayIcon();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                            hideAudioLoading();
                            // A response code of 0 calls playAudio again only when that ends: the
                            // file now exists and plays, or the device is offline and says so. Any
                            // other failure is shown and resets the play button.
                            if(error.getResponseCode()==0 && (new File(path).exists() || !ChinaLearn.isOnline( ListeningTabActivity.this ))){
                                playAudio();
                            }else {
                                showToast("downloading failed : " + error.getResponseCode());
                                isPlaying = false;
                                setPlayIcon();
                            }
                            // When offline the flag is set, so later no-audio toasts in the same
                            // request stay quiet.
                            if (!ChinaLearn.isOnline( ListeningTabActivity.this )) {
                                if (!isErrorShown) {
                                    isErrorShown = true;
                                }
                            }
                        }
                    } );
    }

    private void showAudioLoading() {

    }

    public void showToast(String s) {
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show( );

    }

    /**
     * prepare() is synchronous and throws IOException for a file it cannot read; every caller
     * turns that back into the play icon.
     */
    private void startPlaying(String pathToPlay) throws IOException {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(pathToPlay);
        ChinaLearn.addLog(pathToPlay);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepare();

			try {
                // A download that finishes after the activity paused still prepares a player, but
                // it is released instead of started, so nothing plays in the background.
                if(isActivityRunning) {
                    mediaPlayer.start();
                }else{
                    mediaPlayer.release();
                }
			}catch (Exception e){
				e.printStackTrace();
			}
        // When the clip ends, the button goes back to play and the player that finished is
        // released.
        mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlaying = false;
                setPlayIcon();

                ChinaLearn.addLog("MEDIA PLAYER STOP");
                try {
                    mediaPlayer.release( );
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } );

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The play button toggles: while playing it stops and releases the player, otherwise
        // playAudio starts a new request.
        if(id ==R.id.playMusic) {
            if (isPlaying) {
                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    isPlaying = false;
                    setPlayIcon();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                playAudio();
            }
        }
    }

    private void playAudio() {
        isAutoDownloading = false;
        // Resetting this lets a missing-audio toast show again for this new request.
        isErrorShown = false;
        // completed is 1-based, so completed - 1 is the current page's index; on page 3 of 5 this
        // reads lessons.get(2).
        String nam = lessons.get( completed - 1 ).getName().trim() + "_audio_" + audioType+"_"+lessons.get(completed-1).get_id();


        File path  = new File( getFilesDir() + "/Immersive Chinese/" );
        path.mkdirs();

        File file = new File(path, nam+ ".mka");
        clickedFilePath = file.getAbsolutePath();
        String mFileName = nam + ".mka";

        // Set before it is known whether the file exists, so the download completion in
        // startDownload can tell that play is still wanted.
        isPlaying = true;
        setPauseIcon();
        if (file.exists()) {
            try {
                startPlaying(file.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                isPlaying = false;
                setPlayIcon();
            }
        } else {

            startDownload(lessons.get(completed-1).getSlow(), path.getAbsolutePath(), mFileName);

            is_show_failed_msg = true;
            // Blocks further taps while the download runs; onDownloadComplete or the timer below
            // re-enables the button.
            playMusic.setClickable(false);
            // Re-enable the play button if the download has not finished within 5 seconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(is_show_failed_msg) {
                        playMusic.setClickable(true);
                        is_show_failed_msg = false;
                    }
                }
            }, 5000);

        }
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, playback is stopped, the download chain is ended
        // through isActivityRunning, and MainActivity is started so that back always lands there.
        super.onBackPressed( );
        fragmentCounter = 0;
        if (isPlaying) {
            if (mediaPlayer != null) {
                try {
                if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    // do nothing
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            isPlaying = false;
            setPlayIcon();
            ChinaLearn.addLog("MEDIA PLAYER STOPPED");
        }
        isActivityRunning = false;
        finish();
        startActivity(new Intent(ListeningTabActivity.this, MainActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag ends the download chain at its next step and keeps a player prepared
        // from a late download from starting.
        isActivityRunning = false;
        try {
            if (isPlaying) {
                isPlaying = false;
                setPlayIcon();
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ChinaLearn.addLog( "Course Tab OnPause" );

    }

    private boolean isFirstRun() {
        boolean isFirstRun = prefs.getBoolean(PREF_IS_FIRST_RUN, true);

        if (isFirstRun) {
            prefs.edit().putBoolean(PREF_IS_FIRST_RUN, false).apply( );
        }

        return isFirstRun;
    }


    private boolean useRunTimePermission() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private boolean hasPermission(String permission) {
        if (useRunTimePermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
        // Rebuilds the whole screen in this same instance for the new configuration: language,
        // layout, bar colors and every view, with fragmentCounter kept so intiView returns to the
        // same page.
        ChinaLearn.setLanguage( this );
        this.setContentView( R.layout.listening_tab );
        changeStatusBarColor();

        relativeArrowButton = findViewById(R.id.relativeArrowButton);
        imgSwipePrevious = findViewById(R.id.imgSwipePrevious);
        imgSwipeNext = findViewById(R.id.imgSwipeNext);
        // Set before intiView so that the page selection caused by restoring fragmentCounter
        // leaves playback running.
        is_ortination = true;
        intiView();

    }

    /**
     * Builds a fresh LessonFragment for each position from the static lessons list; POSITION_NONE
     * makes every notifyDataSetChanged drop and rebuild all pages, which is how new text sizes
     * reach pages already shown.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment f = new LessonFragment();
            Bundle args = new Bundle();
            args.putInt(LessonFragment.ARG_POS, position);
            f.setArguments(args);
            return f;
        }

        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        /**
         * Drops the saved fragment states so pages are never restored from them.
         */
        @Nullable
        @Override
        public Parcelable saveState() {
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                bundle.putParcelableArray("states", null);  // Never maintain any states from the base class, just null it out
                return bundle;
            } else {
                return null;
            }
        }
    }

    /**
     * Renders one item: its pinyin, shown at once or on tap, and its localized note; it reads the
     * activity's static lessons list and text size steps rather than holding copies of its own.
     */
    public static class LessonFragment extends Fragment {
        public static final String ARG_POS = "position";
        TextView pinyin;
        boolean isShowing=false;
        ImageView noteImageView;
        TextView notesLayout;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate( R.layout.listening_content, container, false );
            // The position from the adapter indexes the static lessons list for this page.
            int position = getArguments().getInt( ARG_POS );

            pinyin = rootView.findViewById(R.id.testPinyin);
            pinyin.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_bold.ttf"));
            noteImageView = rootView.findViewById(R.id.noteIv);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String language = prefs.getString("language", "English");
            // Any language other than English uses the other note image and widens the icon by
            // 1.2: a width of 100 px becomes 120, while -1 and -2 round back to themselves
            // (round(-1.2) is -1, round(-2.4) is -2), keeping match_parent or wrap_content.
            if(language.equalsIgnoreCase("English")){
                noteImageView.setImageResource(R.drawable.notes);
            }else{
                ViewGroup.LayoutParams params = noteImageView.getLayoutParams();
                params.width = (int) Math.round((noteImageView.getLayoutParams().width*1.2));
                noteImageView.setLayoutParams(params);
                noteImageView.setImageResource(R.drawable.note_russian);
            }
            notesLayout = rootView.findViewById(R.id.noteLayout);
            notesLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
            loadView(position);
            return rootView;
        }

        public void loadView(int position) {
            try {
            // Everything runs inside one try, so a bad position, background type or size tag only
            // logs the error and leaves the page partly filled.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            theme.resolveAttribute(R.attr.dark_blue, typedValue, true);
            @ColorInt int dark_blue = typedValue.data;
            theme.resolveAttribute(R.attr.less_box_txt_inactive, typedValue, true);
            @ColorInt int less_box_txt_inactive = typedValue.data;
                theme.resolveAttribute(R.attr.white, typedValue, true);
                @ColorInt int white = typedValue.data;
                // The backgrounds are cast to GradientDrawable and recolored with the theme's
                // white attribute; any other drawable type throws into the catch.
                GradientDrawable gdp = (GradientDrawable)pinyin.getBackground();
                gdp.setColor(white);
                GradientDrawable gdn = (GradientDrawable)notesLayout.getBackground();
                gdn.setColor(white);
            // getReveal 1 shows the pinyin straight away; otherwise it starts in the inactive
            // color, and each tap toggles between the pinyin and the show_pro text.
            if (lessons.get(position).getReveal() == 1) {
                pinyin.setText(lessons.get(position).getPinyin().trim());
                pinyin.setTextColor(dark_blue);
            }else {
                pinyin.setTextColor(less_box_txt_inactive);
                pinyin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isShowing belongs to this fragment instance, so a rebuilt page starts
                        // hidden again.
                        if(isShowing==false) {
                            pinyin.setText(lessons.get(position).getPinyin().trim());
                            pinyin.setTextColor(dark_blue);
                            isShowing=true;

                        } else {
                            isShowing=false;
                            pinyin.setText(getString(R.string.show_pro));
                            pinyin.setTextColor(less_box_txt_inactive);
                        }
                    }
                });
            }
            setPinyintextSize( pinyin );

            // A note of "none" hides both the note text and its icon.
            String note = lessons.get(position).getNotesLocal(getActivity());
            if(!note.equals("none")){
                notesLayout.setText(note);
                notesLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/lato_regular.ttf"));
                showNotesLayout();
                setnoteTextSize();
                }else{
                hideNotesLayout();
            }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void showNotesLayout() {
            notesLayout.setVisibility(View.VISIBLE);
            noteImageView.setVisibility(View.VISIBLE);
        }

        public void hideNotesLayout(){
            notesLayout.setVisibility(View.GONE);
            noteImageView.setVisibility(View.GONE);
        }

        /**
         * The view's tag holds its base size in sp as text. A base of 15 maps each step to a fixed
         * dimension, from _11ssp to _25ssp; any other base is shifted in sp by -8, -4, +4, +8, +12
         * or +18 for steps -2 to +4, so base 20 at +2 gives 28sp.
         */
        private void setPinyintextSize(TextView textView){
            String default_size=(String)textView.getTag();

            if(pinyinTextSize.equals("-2")) {

                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._11ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)- 8);
                }
            }
            else if(pinyinTextSize.equals("-1")) {
                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._13ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)- 4);
                }
            }
            else if(pinyinTextSize.equals("+1")) {
                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._17ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 4);
                }
            }
            else if(pinyinTextSize.equals("+2")) {
                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._19ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 8);
                }
            }
            else if(pinyinTextSize.equals("+3")) {
                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._21ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 12);
                }
            }
            else if(pinyinTextSize.equals("+4")) {
                if(Integer.valueOf(default_size)==15){
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._25ssp));
                }else{
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 18);
                }
            }
        }
        /**
         * Same scheme for the note: a base tag of 10 maps to the _6ssp to _20ssp dimensions, and
         * any other base shifts by -6, -2, +2, +4, +6 or +10 sp, so base 12 at -1 gives 10sp.
         */
        private void setnoteTextSize(){
            String default_size=(String)notesLayout.getTag();
            if(noteTextSize.equals("-2")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._6ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)- 6);
                }

            } else if(noteTextSize.equals("-1")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._8ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)- 2);
                }
            }else if(noteTextSize.equals("+1")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._12ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 2);
                }
            }else if(noteTextSize.equals("+2")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._14ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 4);
                }
            }else if(noteTextSize.equals("+3")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._16ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 6);
                }
            }else if(noteTextSize.equals("+4")) {
                if(Integer.valueOf(default_size)==10){
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen._20ssp));
                }else{
                    notesLayout.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(default_size)+ 10);
                }
            }
        }

    }

    /**
     * One cell per item; tapping cell n scrolls the pager to page n with animation, and the cells
     * get nothing bound besides that click listener.
     */
    class HiddenRec extends RecyclerView.Adapter<HiddenRec.HiddenViewHolder>{

        int size;
        public HiddenRec(int size){
            this.size=size;
        }
        @Override
        public HiddenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ListeningTabActivity.this).inflate(R.layout.hidden_item_design, null);
            return new HiddenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HiddenViewHolder holder, final int position) {
            holder.txt_lable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position, true);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is fixed when loadContents creates the adapter with lessons.size().
            return size;
        }

        public class HiddenViewHolder extends RecyclerView.ViewHolder{
            TextView txt_lable;
            public HiddenViewHolder(View itemView) {
                super(itemView);
                txt_lable = itemView.findViewById(R.id.txt_lable);
            }
        }
    }
}
