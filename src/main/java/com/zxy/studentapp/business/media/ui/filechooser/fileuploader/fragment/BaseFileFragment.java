package com.zxy.studentapp.business.media.ui.filechooser.fileuploader.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the file chooser.
 */
public abstract class BaseFileFragment extends Fragment {
}
