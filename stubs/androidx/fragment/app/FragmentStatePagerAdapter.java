/* Stand-in for androidx.fragment.app.FragmentStatePagerAdapter (not served here): a PagerAdapter whose
   pages are fragments, added to the FragmentManager with the pager as container while they are shown. */
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /** The fragment for that page. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < mFragments.size() && mFragments.get(position) != null) return mFragments.get(position);
        Fragment fragment = getItem(position);
        while (mFragments.size() <= position) mFragments.add(null);
        mFragments.set(position, fragment);
        // Pages are added and removed at once, while the library batches them in a transaction
        // committed in finishUpdate.
        mFragmentManager.add(fragment, container.getId(), null, container, 0);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < mFragments.size()) mFragments.set(position, null);
        mFragmentManager.remove((Fragment) object, false);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    /** Fragment states are not kept, so the bundle starts empty. */
    @Override
    public Parcelable saveState() {
        return new Bundle();
    }
}
