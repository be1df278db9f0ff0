/*
 * Covers the pronunciation lessons from list to completion. The `@Before` loads the course into
 * `DbHelper`, and the `MainActivity` tab list opens `ListeningTabActivity`. Tests mostly start
 * lessons through `open`, which fills `MyApplication.name_pronun` and `lessonPosition` the way the
 * list does, then waits for the background audio chain to finish. Page state is read from the
 * pager, the counter text and the segmented progress bar. Audio files are checked in the app's
 * files directory, `is_new` flags in the database, and toasts and dialogs through Robolectric
 * shadows. Preferences such as `piny_size`, `note_size` and `lesson_arrow_button` are written
 * before `open`, so the new screen picks them up.
 */
package com.zenvero.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.zenvero.chinese.Activity.ListeningTabActivity;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Models.ProList;
import com.zenvero.chinese.Models.PronunciationObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Pronunciation: the lesson list on the main screen and the lesson screen with its pages, audio and completion. */
public class PronunciationTest extends AppTestBase {

    /**
     * Default shared preferences hold the display choices the lesson screen reads, and `db` is the
     * course database the lessons and audio flags live in.
     */
    private SharedPreferences prefs;
    private DbHelper db;

    @Before
    public void course() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        db = new DbHelper(context);
        loadCourse();
    }

    /** The pronunciation tab lists the lessons numbered, in the app's language; a tap opens that lesson. */
    @Test
    public void tabListsNumberedLessonsAndOpensTappedOne() {
        // `lessonList` turns main to the pronunciation page. Each row's title is the localized
        // word plus a 1-based number, and its preview is the lesson name in sequence order.
        RecyclerView list = lessonList(start(MainActivity.class));
        String[] names = {"Initials", "Finals", "Tones"};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(context.getString(R.string.pronounciation) + " " + (i + 1), text(list.getChildAt(i), R.id.lessonsTitle));
            assertEquals(names[i], text(list.getChildAt(i), R.id.lessonsPreview));
        }
        // Called only to drain activity starts queued so far, so the later `lastStarted` returns
        // what the tap starts.
        lastStarted();
        // Tapping the second row must set `lessonPosition` to 1 and start `ListeningTabActivity`.
        list.getChildAt(1).performClick();
        assertEquals(1, MyApplication.lessonPosition);
        Intent open = lastStarted();
        assertEquals(ListeningTabActivity.class.getName(), open.getComponent().getClassName());
        // The tapped lesson opens with its name as title and three pages. `last_pro` reads 2 for
        // position 1.
        ListeningTabActivity lesson = start(ListeningTabActivity.class, open);
        assertEquals("Finals", text(lesson.getWindow().getDecorView(), R.id.titleText));
        assertEquals(3, ((ViewPager) lesson.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, prefs.getInt("last_pro", 0));
        // Waits for this lesson's audio chain so its background work ends before the next screen
        // is built.
        awaitAudio(1);

        // With the language set to Russian, both the title prefix and the lesson preview names
        // switch to their Russian texts.
        prefs.edit().putString("language", "Russian").commit();
        list = lessonList(start(MainActivity.class));
        assertEquals("Произношение 1", text(list.getChildAt(0), R.id.lessonsTitle));
        assertEquals("Инициали", text(list.getChildAt(0), R.id.lessonsPreview));
        assertEquals("Тоны", text(list.getChildAt(2), R.id.lessonsPreview));
    }

    /** Pages follow the entries: counter and progress bar, pinyin reveal, notes, text sizes, arrows and hidden cells. */
    @Test
    public void pagesShowEntriesWithPrefsArrowsAndHiddenCells() {
        // Sizes of `+2` and the arrows switched on are stored before lesson 0 opens.
        prefs.edit().putString("piny_size", "+2").putString("note_size", "+2").putInt("lesson_arrow_button", 1).commit();
        ListeningTabActivity a = open(0);
        ViewPager pager = a.findViewById(R.id.pager);
        SegmentedProgressBar bar = a.findViewById(R.id.segmented_progressbar);
        // The first page shows counter 1/3 and a bar of three segments, one per entry. The arrow
        // row is visible because the preference is 1, but the previous arrow stays hidden on page
        // one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Initials", text(a.getWindow().getDecorView(), R.id.titleText));
        assertPage(a, 0, "1/3");
        assertEquals(3, bar.getSegmentCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relativeArrowButton).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.imgSwipePrevious).getVisibility());

        TextView pinyin = a.findViewById(R.id.testPinyin);
        TextView note = a.findViewById(R.id.noteLayout);
        // The pinyin starts as the tap-to-show placeholder, and each click toggles between the
        // real pinyin and the placeholder.
        String tapToShow = context.getString(R.string.show_pro);
        assertEquals(tapToShow, pinyin.getText().toString());
        pinyin.performClick();
        assertEquals("b p m f", pinyin.getText().toString());
        pinyin.performClick();
        assertEquals(tapToShow, pinyin.getText().toString());
        // `+2` gives `_19ssp` for pinyin, while `0` gives `_15ssp` below.
        assertEquals(px(R.dimen._19ssp), pinyin.getTextSize(), 0.01f);
        // The note is shown with its text, and `+2` gives `_14ssp`.
        assertEquals(View.VISIBLE, note.getVisibility());
        assertEquals("Lips together, then release.", note.getText().toString());
        assertEquals(px(R.dimen._14ssp), note.getTextSize(), 0.01f);

        // The next arrow moves to page two, updates the counter and shows the previous arrow. The
        // previous arrow brings back page one and hides itself again.
        a.findViewById(R.id.imgSwipeNext).performClick();
        assertPage(a, 1, "2/3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgSwipePrevious).getVisibility());
        assertEquals("d t n l", text(pager, R.id.testPinyin));
        a.findViewById(R.id.imgSwipePrevious).performClick();
        assertPage(a, 0, "1/3");
        assertEquals(View.GONE, a.findViewById(R.id.imgSwipePrevious).getVisibility());

        // The hidden-cell list has one cell per entry. Tapping the third jumps to the last page
        // and its note, and no completion dialog opens, since only going past the end triggers it.
        RecyclerView cells = a.findViewById(R.id.rec_hidden);
        assertEquals(3, cells.getChildCount());
        cells.getChildAt(2).findViewById(R.id.txt_lable).performClick();
        assertPage(a, 2, "3/3");
        assertEquals("Sounds from the back of the mouth.", text(pager, R.id.noteLayout));
        assertNull(ShadowDialog.getLatestDialog());

        // With sizes back to `0` and arrows off, lesson 1 hides the arrow row. Its first page
        // shows the pinyin without a tap and hides both the note and its icon.
        prefs.edit().putString("piny_size", "0").putString("note_size", "0").putInt("lesson_arrow_button", 0).commit();
        a = open(1);
        assertEquals(View.GONE, a.findViewById(R.id.relativeArrowButton).getVisibility());
        pinyin = a.findViewById(R.id.testPinyin);
        assertEquals("a o e", pinyin.getText().toString());
        assertEquals(px(R.dimen._15ssp), pinyin.getTextSize(), 0.01f);
        assertEquals(View.GONE, a.findViewById(R.id.noteLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noteIv).getVisibility());
        // The second cell of lesson 1 has a note, and at size `0` it uses `_10ssp`.
        cells = a.findViewById(R.id.rec_hidden);
        cells.getChildAt(1).findViewById(R.id.txt_lable).performClick();
        assertEquals(px(R.dimen._10ssp), ((TextView) a.findViewById(R.id.noteLayout)).getTextSize(), 0.01f);
    }

    /** The background chain stores each entry's audio and clears is_new, skips "none"; play and stop the page's file. */
    @Test
    public void audioIsDownloadedAndPlaysThePagesFile() {
        // Opening Finals stores files for entries 4 and 6 but not 5. The middle entry, whose slow
        // value is `"none"`, keeps `is_new` 1, and a `no_audio` toast has been shown by the time
        // the chain finishes.
        ListeningTabActivity a = open(1);
        assertTrue(audio("Finals", 4).exists());
        assertTrue(audio("Finals", 6).exists());
        assertFalse(audio("Finals", 5).exists());
        assertEquals(1, db.getPronunciation("Finals").get(1).getIs_new());
        assertEquals(context.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());

        // On page two, whose entry has no file, play shows `no_audio` again instead of playing.
        RecyclerView cells = a.findViewById(R.id.rec_hidden);
        ImageView play = a.findViewById(R.id.playMusic);
        cells.getChildAt(1).findViewById(R.id.txt_lable).performClick();
        ShadowToast.reset();
        play.performClick();
        assertEquals(context.getString(R.string.no_audio), ShadowToast.getTextOfLatestToast());

        // Registering media info for file 6, with a duration of 1000 ms and no preparation delay,
        // lets the shadow `MediaPlayer` prepare it. Play then toggles between the pause and play
        // icons, and moving to another page resets the icon to play.
        cells.getChildAt(2).findViewById(R.id.txt_lable).performClick();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio("Finals", 6).getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        play.performClick();
        assertEquals(R.drawable.pause_blue, icon(play));
        play.performClick();
        assertEquals(R.drawable.play_blue, icon(play));
        play.performClick();
        assertEquals(R.drawable.pause_blue, icon(play));
        cells.getChildAt(0).findViewById(R.id.txt_lable).performClick();
        assertEquals(R.drawable.play_blue, icon(play));

        // Online but the audio host unreachable: the failure is shown once and play is offered again.
        backend.BackendStub.stop();
        // With the backend stopped and page one's file deleted, play tries to fetch it again.
        // After a second of looper time exactly one failure toast has shown, and the icon is back
        // to play.
        assertTrue(audio("Finals", 4).delete());
        ShadowToast.reset();
        play.performClick();
        settle(1000);
        assertEquals("downloading failed : 0", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.play_blue, icon(play));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The last page's next arrow or a swipe past the end opens the completion dialog; next lesson, last lesson, back. */
    @Test
    public void finishingALessonOffersTheNextAndBackReturnsToMain() {
        // With arrows on, two taps reach the last page without a dialog. A third tap opens the
        // completion dialog showing the lesson name and the complete string on two lines.
        prefs.edit().putInt("lesson_arrow_button", 1).commit();
        ListeningTabActivity a = open(0);
        View next = a.findViewById(R.id.imgSwipeNext);
        next.performClick();
        next.performClick();
        assertPage(a, 2, "3/3");
        assertNull(ShadowDialog.getLatestDialog());
        next.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Initials\n" + context.getString(R.string.complete), text(dialog.getWindow().getDecorView(), R.id.lessonCompleteTv));
        // The next button is visible because a following lesson exists. The intent queue was
        // drained just before, so the click must set `lessonPosition` to 1, finish this screen and
        // start another lesson screen.
        View btnNext = dialog.findViewById(R.id.btn_next);
        assertEquals(View.VISIBLE, btnNext.getVisibility());
        lastStarted();
        btnNext.performClick();
        assertEquals(1, MyApplication.lessonPosition);
        assertTrue(a.isFinishing());
        assertEquals(ListeningTabActivity.class.getName(), lastStarted().getComponent().getClassName());

        // Tones is the last lesson. Jumping to its last page and swiping past it opens a new
        // dialog whose next button is `INVISIBLE`, not `GONE`.
        a = open(2);
        ((RecyclerView) a.findViewById(R.id.rec_hidden)).getChildAt(2).findViewById(R.id.txt_lable).performClick();
        assertPage(a, 2, "3/3");
        swipeLeft(a.findViewById(R.id.pager));
        Dialog last = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, last);
        assertEquals("Tones\n" + context.getString(R.string.complete), text(last.getWindow().getDecorView(), R.id.lessonCompleteTv));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.btn_next).getVisibility());

        // After dismissing the dialog, the back icon finishes the lesson and starts
        // `MainActivity`.
        last.dismiss();
        a.findViewById(R.id.backIcon).performClick();
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /**
     * Recreates what the list tap sets up: lesson names in sequence order and the chosen position.
     * It then starts the screen and blocks until its audio is stored.
     */
    private ListeningTabActivity open(int lesson) {
        MyApplication.name_pronun.clear();
        for (ProList p : db.getPronunciationNameSeq()) MyApplication.name_pronun.add(p.getProName());
        MyApplication.lessonPosition = lesson;
        ListeningTabActivity a = start(ListeningTabActivity.class);
        awaitAudio(lesson);
        return a;
    }

    /** Waits until the background chain has fetched every entry of the lesson that has audio. */
    private void awaitAudio(int lesson) {
        // Done once every entry whose slow value is not `"none"` has `is_new` 0. `"none"` entries
        // never clear their flag, so counting them would time out.
        String name = db.getPronunciationNameSeq().get(lesson).getProName();
        await(() -> {
            for (PronunciationObject e : db.getPronunciation(name)) {
                if (!e.getSlow().equals("none") && e.getIs_new() != 0) return false;
            }
            return true;
        });
    }

    /**
     * Page, counter text and completed segments must agree. For example, page 2 means counter 3/3
     * and 3 completed segments.
     */
    private void assertPage(Activity a, int page, String counter) {
        assertEquals(page, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(counter, text(a.getWindow().getDecorView(), R.id.counterTv));
        assertEquals(page + 1, ((SegmentedProgressBar) a.findViewById(R.id.segmented_progressbar)).getCompletedSegments());
    }

    /**
     * Index 3 is the pronunciation tab, and `idle` lets the fragment lay out its list before it is
     * read.
     */
    private RecyclerView lessonList(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(3);
        idle();
        return main.findViewById(R.id.proRecycler);
    }

    /**
     * For example, Finals and 6 give `Finals_audio_normal_6.mka` in the app's folder under the
     * files directory.
     */
    private File audio(String name, int id) {
        return new File(context.getFilesDir() + "/Immersive Chinese/", name + "_audio_normal_" + id + ".mka");
    }

    /**
     * `getDimension` returns pixels for the current density, the same unit `getTextSize` reports.
     */
    private float px(int dimen) {
        return context.getResources().getDimension(dimen);
    }

    /**
     * Reads which drawable resource the image was created from, so the play and pause states can
     * be compared by id.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last activity started (globally), draining the queue. */
    private Intent lastStarted() {
        // Drains the whole queue of started activities and returns the last one, or null when none
        // were started. Some calls use it only to empty the queue.
        Intent last = null;
        for (Intent i; (i = shadowOf((Application) context).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    private static void swipeLeft(View pager) {
        // A right-to-left drag from x 300 to 100 over 20 ms at constant y, enough for the pager to
        // treat it as a swipe forward.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }
}
