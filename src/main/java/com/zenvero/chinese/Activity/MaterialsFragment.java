/*
 * An empty Fragment subclass that adds nothing to Fragment.
 */
package com.zenvero.chinese.Activity;

import androidx.fragment.app.Fragment;

public class MaterialsFragment extends Fragment {
}
