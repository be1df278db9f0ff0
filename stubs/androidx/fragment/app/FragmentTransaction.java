/* Stand-in for androidx.fragment.app.FragmentTransaction (not served here): a list of add/replace
   operations that commit() runs at once and that a back-stack pop undoes. */
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private static final class Op {
        final boolean replace;
        final int containerId;
        final Fragment fragment;
        final String tag;
        final List<Fragment> removed = new ArrayList<>();

        Op(boolean replace, int containerId, Fragment fragment, String tag) {
            this.replace = replace;
            this.containerId = containerId;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private int mEnterAnim, mPopEnterAnim;
    private boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    /** Entering views play enter (popEnter when a pop brings them back); exit animations are skipped. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        mEnterAnim = enter;
        mPopEnterAnim = popEnter;
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(false, containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    /** Removes the fragments in that container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Op(true, containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction addToBackStack(String name) {
        // The name is ignored here, while the library keeps it on the back-stack entry so it can
        // be popped by name.
        mAddToBackStack = true;
        return this;
    }

    /** Runs the operations now; returns the back stack index, or -1 when not added to it. */
    public int commit() {
        // A second commit runs the operations again, while the library throws
        // IllegalStateException.
        return mManager.commit(this, mAddToBackStack);
    }

    void run() {
        for (Op op : mOps) {
            if (op.replace) {
                for (Fragment old : mManager.fragmentsIn(op.containerId)) {
                    op.removed.add(old);
                    mManager.remove(old, mAddToBackStack);
                }
            }
            mManager.add(op.fragment, op.containerId, op.tag, null, mEnterAnim);
        }
    }

    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            mManager.remove(op.fragment, false);
            for (Fragment f : op.removed) mManager.add(f, op.containerId, null, null, mPopEnterAnim);
        }
    }
}
