/* Stand-in for androidx.fragment.app.FragmentManager (not served here): the fragments of one
   FragmentActivity, their container views, lifecycle and back stack. Transactions run at commit();
   popBackStack() runs on the main looper like the library's queued pops. */
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity mActivity;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    /** Fragments replaced by a back-stack transaction: still attached, without a view. */
    private final ArrayList<Fragment> mRetained = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mPendingPops;
    private boolean mResumed;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The last added fragment with that tag, else a retained one on the back stack, else null. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            if (tag != null && tag.equals(mAdded.get(i).mTag)) return mAdded.get(i);
        }
        for (Fragment f : mRetained) {
            if (tag != null && tag.equals(f.mTag)) return f;
        }
        return null;
    }

    /** The added fragments, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<>(mAdded);
    }

    /** Undoes the last back-stack transaction once the main looper runs; nothing if none is left. */
    public void popBackStack() {
        mPendingPops++;
        mHandler.post(this::runPendingPops);
    }

    /** Pops queued pops and then one more at once; false when the back stack was empty. */
    boolean popBackStackImmediate() {
        runPendingPops();
        if (mBackStack.isEmpty()) return false;
        mBackStack.remove(mBackStack.size() - 1).reverse();
        return true;
    }

    void runPendingPops() {
        while (mPendingPops > 0) {
            mPendingPops--;
            if (!mBackStack.isEmpty()) mBackStack.remove(mBackStack.size() - 1).reverse();
        }
    }

    /**
     * Runs the transaction at once, while the library's commit() only queues it for the main
     * thread.
     */
    int commit(FragmentTransaction transaction, boolean addToBackStack) {
        runPendingPops();
        transaction.run();
        if (!addToBackStack) return -1;
        mBackStack.add(transaction);
        return mBackStack.size() - 1;
    }

    List<Fragment> fragmentsIn(int containerId) {
        List<Fragment> result = new ArrayList<>();
        for (Fragment f : mAdded) {
            if (f.mContainer != null && f.mContainer.getId() == containerId) result.add(f);
        }
        return result;
    }

    /**
     * Adds the fragment, puts its view into the activity's view with containerId (or into fallback
     * when the activity has no such view) and brings it up to the activity's state.
     */
    void add(Fragment f, int containerId, String tag, ViewGroup fallback, int enterAnim) {
        if (mAdded.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        ViewGroup container = containerId != View.NO_ID ? mActivity.findViewById(containerId) : null;
        if (container == null) container = fallback;
        if (container == null && containerId != View.NO_ID) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(containerId)
                    + " for fragment " + f);
        }
        if (tag != null) f.mTag = tag;
        mRetained.remove(f);
        mAdded.add(f);
        f.mAdded = true;
        f.mContainer = container;
        if (f.mState < Fragment.CREATED) {
            f.mActivity = mActivity;
            f.mManager = this;
            f.onAttach(mActivity);
            // Saved state is never restored here, so onCreate, onCreateView and onViewCreated
            // always get null.
            f.onCreate(null);
            f.mState = Fragment.CREATED;
        }
        if (f.mState < Fragment.VIEW_CREATED) {
            f.mState = Fragment.VIEW_CREATED;
            View view = f.onCreateView(mActivity.getLayoutInflater(), container, null);
            f.mView = view;
            if (view != null) {
                if (container != null) container.addView(view);
                if (enterAnim != 0) view.startAnimation(AnimationUtils.loadAnimation(mActivity, enterAnim));
                f.onViewCreated(view, null);
            }
        }
        if (mResumed) resume(f);
    }

    /** Takes the fragment off screen; keepInstance leaves it attached (a replaced back-stack entry). */
    void remove(Fragment f, boolean keepInstance) {
        mAdded.remove(f);
        f.mAdded = false;
        if (f.mState == Fragment.RESUMED) {
            f.mState = Fragment.VIEW_CREATED;
            f.onPause();
        }
        if (f.mState == Fragment.VIEW_CREATED) {
            f.mState = Fragment.CREATED;
            f.onDestroyView();
            if (f.mView != null && f.mView.getParent() instanceof ViewGroup) {
                ((ViewGroup) f.mView.getParent()).removeView(f.mView);
            }
            f.mView = null;
        }
        if (keepInstance) {
            mRetained.add(f);
        } else if (f.mState == Fragment.CREATED) {
            mRetained.remove(f);
            f.mState = Fragment.INITIALIZING;
            f.onDestroy();
            f.mActivity = null;
            f.mManager = null;
            f.mContainer = null;
        }
    }

    private void resume(Fragment f) {
        if (f.mState == Fragment.VIEW_CREATED) {
            f.mState = Fragment.RESUMED;
            f.onResume();
        }
    }

    void dispatchResume() {
        mResumed = true;
        for (Fragment f : getFragments()) resume(f);
    }

    void dispatchPause() {
        mResumed = false;
        for (Fragment f : getFragments()) {
            if (f.mState == Fragment.RESUMED) {
                f.mState = Fragment.VIEW_CREATED;
                f.onPause();
            }
        }
    }

    void dispatchDestroy() {
        for (Fragment f : getFragments()) remove(f, false);
        for (Fragment f : new ArrayList<>(mRetained)) remove(f, false);
        mBackStack.clear();
    }
}
