package com.zxy.gensee.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments of the mobile live screen.
 */
public class LiveBaseFragment extends Fragment {
}
