package com.zxy.studentapp.business;

import androidx.fragment.app.FragmentActivity;

/**
 * Root of the app's own screens: sets no content view, so subclasses may still request window
 * features before theirs.
 */
public abstract class BaseInitActivity extends FragmentActivity {
}
