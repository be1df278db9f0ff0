/* Stand-in for androidx.fragment.app.Fragment (not served here): a piece of a FragmentActivity's
   screen with its own view and lifecycle, driven by FragmentManager. */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, RESUMED = 3;

    int mState = INITIALIZING;
    FragmentActivity mActivity;
    FragmentManager mManager;
    ViewGroup mContainer;
    View mView;
    String mTag;
    boolean mAdded;
    private Bundle mArguments;

    public Fragment() {
    }

    /** The activity this fragment is attached to, or null when it is not attached. */
    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Context requireContext() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mActivity;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    /** The manager this fragment was added to; null once it is removed for good. */
    public final FragmentManager getFragmentManager() {
        return mManager;
    }

    public final String getTag() {
        return mTag;
    }

    public View getView() {
        return mView;
    }

    public final boolean isAdded() {
        return mActivity != null && mAdded;
    }

    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }

    public void onAttach(Context context) {
    }

    /**
     * Lifecycle callbacks here are empty, and nothing checks that an override calls super, unlike
     * the library, which throws SuperNotCalledException when an override of a callback such as
     * onCreate or onResume skips it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " " + mTag : "") + "}";
    }
}
