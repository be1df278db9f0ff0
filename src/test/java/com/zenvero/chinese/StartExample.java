/*
 * Drives the launch chain from the splash screen to the main screen: it starts the splash
 * activity, waits until it finishes and follows the intent it started, passing through the data
 * activity only when the splash picked it. It then prints the main title and every tab title,
 * turns the pager to a lessons page and prints each lesson row shown. Last, it renders the window
 * into a PNG. Native graphics mode is set so that drawing the view gives real pixels in the
 * bitmap.
 */
package com.zenvero.chinese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvero.chinese.Activity.DataProcessActivity;
import com.zenvero.chinese.Activity.MainActivity;
import com.zenvero.chinese.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): plays the host's part, carrying the app from its launcher screen
 * to the main screen, then prints what the screen shows and saves a screenshot.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        await(splash::isFinishing);
        Intent next = nextStarted(splash);
        // The data screen is run only when the splash aimed its intent at it, and next then
        // becomes whatever the data screen started in turn; otherwise the splash's intent goes
        // straight to MainActivity.
        if (next.getComponent().getClassName().equals(DataProcessActivity.class.getName())) {
            DataProcessActivity data = start(DataProcessActivity.class, next);
            await(data::isFinishing);
            next = nextStarted(data);
        }
        MainActivity main = start(MainActivity.class, next);
        ViewPager pager = main.findViewById(R.id.pager);
        System.out.println("Screen: " + main.getClass().getSimpleName() + " - "
                + ((TextView) main.findViewById(R.id.titleText)).getText());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + pager.getAdapter().getPageTitle(i));
        }
        // Index 3 is the fourth tab. The idle call sits between the page switch and the read, so
        // the list belongs to the new page.
        pager.setCurrentItem(3);
        idle();
        RecyclerView lessons = main.findViewById(R.id.proRecycler);
        // getChildCount counts the row views actually laid out, not the adapter's items, so only
        // rows that fit on screen are printed.
        for (int i = 0; i < lessons.getChildCount(); i++) {
            View item = lessons.getChildAt(i);
            System.out.println("  " + ((TextView) item.findViewById(R.id.lessonsTitle)).getText() + ": "
                    + ((TextView) item.findViewById(R.id.lessonsPreview)).getText());
        }
        // The decor view is measured and laid out at exactly 1080x1920, the bitmap's size, so the
        // drawing fills the bitmap and stays within it.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder does not exist,
        // FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
