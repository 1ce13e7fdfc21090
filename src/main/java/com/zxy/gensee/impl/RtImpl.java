/*
 * Receives room callbacks from the Gensee RtSimpleImpl base and turns join results and release
 * reasons into short toasts. mPlayerInter supplies the context the SDK asks for, the UI thread
 * that each toast is posted to, and the place where the joined user is stored. Messages prefer a
 * non-empty cached text entry and otherwise fall back to a string resource. The remaining
 * overrides only log or pass through to the superclass.
 */
package com.zxy.gensee.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.alritec.commonlib.utils.LightCache;
import com.zxy.gensee.R;
import com.zxy.gensee.inter.PlayerInter;
import com.zxy.gensee.utils.AlertUtil;

public  class RtImpl extends RtSimpleImpl {

    private String TAG = "RtImpl";
    /**
     * Must be non-null: every callback that does work dereferences it without a check.
     */
    private PlayerInter mPlayerInter = null;

    public RtImpl(PlayerInter mPlayerInter) {
        this.mPlayerInter = mPlayerInter;
    }

    @Override
    public Context onGetContext() {
        // The SDK receives the base context of mPlayerInter's context, not that context itself.
        return mPlayerInter.getContext().getBaseContext();
    }

    @Override
    public void onJoin(final boolean joined) {

    }

    @Override
    protected void onVideoStart() {
        GenseeLog.d(TAG, "onVideoStart");
    }

    @Override
    protected void onVideoEnd() {
        GenseeLog.d(TAG, "onVideoEnd");
    }

    @Override
    public void onVideoCameraClosed() {
        super.onVideoCameraClosed();
    }

    @Override
    public void onVideoCameraOpened() {
        super.onVideoCameraOpened();
    }

    @Override
    public void onVideoActived(UserInfo info, boolean active) {
        super.onVideoActived(info, active);
    }

    @Override
    public void onRoomJoin(final int result, final UserInfo info, boolean reconnected) {
        super.onRoomJoin(result, info, reconnected);
        // The joined user is stored before the result code is checked, so it is set whatever the
        // result.
        mPlayerInter.setSelf(info);
        GenseeLog.d(TAG, "onRoomJoin");
        // Callbacks may arrive off the main thread, and Toast must be created on the UI thread, so
        // the message work is posted there.
        mPlayerInter.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String toast = null;
                switch (result) {
                    // Success shows its toast directly and leaves toast null, so the null check
                    // below skips a second toast.
                    case 0: // 加入成功
                        String success = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.186694");
                        AlertUtil.toast(mPlayerInter.getContext(),
                                TextUtils.isEmpty(success) ? mPlayerInter.getContext().getResources().getString(R.string.join_suc):success);
                        break;
                    // Result 1 uses only the resource string, with no cached override.
                    case 1:
                        toast = mPlayerInter.getContext().getResources().getString(R.string.join_failed);
                        break;

                    case 2:
                        toast = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202561");
                        if(TextUtils.isEmpty(toast)) {
                            toast = mPlayerInter.getContext().getResources().getString(R.string.time_lock);
                        }
                        break;

                    case 3:
                        toast = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.186697");
                        if(TextUtils.isEmpty(toast)) {
                            toast = mPlayerInter.getContext().getResources().getString(R.string.teacher_join);
                        }
                        break;

                    case 4:
                        toast = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.103735");
                        if(TextUtils.isEmpty(toast)) {
                            toast = mPlayerInter.getContext().getResources().getString(R.string.people_enough);
                        }
                        break;

                    case 5:
                        toast = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202562");
                        if(TextUtils.isEmpty(toast)) {
                            toast = mPlayerInter.getContext().getResources().getString(R.string.code_not_match);
                        }
                        break;

                    case 6:
                        toast = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202563");
                        if(TextUtils.isEmpty(toast)) {
                            toast = mPlayerInter.getContext().getResources().getString(R.string.time_over);
                        }
                        break;

                    // Unknown codes concatenate prefix, code and suffix. For example, result 9
                    // gives the prefix text, then "9", then the suffix text, each part taken from
                    // the cache if non-empty, else from its resource.
                    default:
                        String old = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202564");
                        String next = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202565");
                        toast = (TextUtils.isEmpty(old) ? mPlayerInter.getContext().getResources().getString(R.string.other_code) : old) + result + (TextUtils.isEmpty(next) ? mPlayerInter.getContext().getResources().getString(R.string.call_manager) : next);
                        break;
                }

                // Only the success case reaches here with toast still null.
                if (toast != null) {
                    AlertUtil.toast(mPlayerInter.getContext(), toast);
                }
            }
        });
    }

    @Override
    public void onRoomPublish(State state) {
        super.onRoomPublish(state);
    }

    @Override
    protected void onRelease(final int reason) {
        mPlayerInter.getContext().runOnUiThread(new Runnable() {
            // The lint suppression covers isDestroyed, which lint flags as needing a newer API
            // level.
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // This default text is kept for any reason other than 0 to 3.
                String content = mPlayerInter.getContext().getResources().getString(R.string.already_get_out);
                // For reasons 0 and 3, a non-empty cached entry is used, and an empty one falls
                // back to that reason's resource.
                switch (reason) {
                    case 0:
                        String tip = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.202566");
                        content = TextUtils.isEmpty(tip) ? mPlayerInter.getContext().getResources().getString(R.string.exit_suc) : tip;
                        break;
                    case 1:
                        content = mPlayerInter.getContext().getResources().getString(R.string.get_out);
                        break;
                    case 2:
                        content = mPlayerInter.getContext().getResources().getString(R.string.time_useless);
                        break;
                    case 3:
                        String tips = LightCache.getInstance(mPlayerInter.getContext()).get("zxy.186699");
                        content = TextUtils.isEmpty(tips) ? mPlayerInter.getContext().getResources().getString(R.string.shut_down) : tips;
                        break;
                    default:
                        break;
                }

                // No toast is shown once the context reports itself destroyed, since the post may
                // run after teardown.
                if (mPlayerInter.getContext().isDestroyed()) {
                    return;
                }
                AlertUtil.toast(mPlayerInter.getContext(), content);
            }
        });
    }


    @Override
    public void onRoomLeave(int reason) {
        super.onRoomLeave(reason);
    }
}
