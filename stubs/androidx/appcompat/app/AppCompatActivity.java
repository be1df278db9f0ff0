/* Stand-in for androidx.appcompat.app.AppCompatActivity (not served here): a FragmentActivity whose
   support action bar is the framework action bar of the window. */
package androidx.appcompat.app;

import android.app.ActionBar;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The framework action bar; null when the theme has none. */
    public ActionBar getSupportActionBar() {
        // Unlike AppCompat, this returns the framework ActionBar type.
        return getActionBar();
    }
}
