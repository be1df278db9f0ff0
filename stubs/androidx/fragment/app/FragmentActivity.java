/* Stand-in for androidx.fragment.app.FragmentActivity (not served here): an Activity that owns a
   FragmentManager and passes its resume, pause, destroy, results and back presses to the fragments. */
package androidx.fragment.app;

import android.app.Activity;

/**
 * Only resume, pause and destroy reach the fragments here; the library also dispatches start and
 * stop.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /** Fragments resume after the activity's own onResume has run. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchDestroy();
    }

    /** Pops the fragment back stack first; the activity handles back only when it is empty. */
    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) super.onBackPressed();
    }
}
