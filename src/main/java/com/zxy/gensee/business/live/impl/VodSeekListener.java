package com.zxy.gensee.business.live.impl;

import android.widget.SeekBar;

/**
 * Called when the user lets go of the replay seek bar.
 */
public interface VodSeekListener {

    void progressChanged(SeekBar seekBar);
}
