/*
 * Adapts an IjkMediaPlayer to the VideoModule contract and keeps a still frame to show while the
 * surface is gone. load builds a fresh player through createPlayer, binds it to the surface and
 * prepares it asynchronously, while a pool thread opens a MediaMetadataRetriever on the same path
 * and stores the container duration in mTimeString. When setSurfaceDestroy is called, saveBitmap
 * grabs the frame at the current position into mSavedFrame, and a later setDisplay reattaches the
 * player while reDraw paints that frame scaled to the surface. mRetriever, mTimeString and
 * mSavedFrame are shared between the caller's thread and pool threads without locking, and release
 * frees all three along with the player.
 */
package com.zxy.video.ijkvideo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.alritec.commonlib.utils.ZXYThreadPools;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.impl.VideoModule;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IJKVideoModule implements VideoModule {

    /**
     * Built once in the constructor and registered by createPlayer for every player event, so each
     * new player reports to the same ZXYVideoPlayer.
     */
    private IJKPlayerListener ijkPlayerListener = null;

    /**
     * Null until load calls createPlayer and again after release; while null, the control methods
     * do nothing and the getters return 0, false or null.
     */
    private IMediaPlayer mMediaPlayer = null;
    private String mPath;
    private MediaMetadataRetriever mRetriever;
    /**
     * Duration from the retriever metadata, in milliseconds; saveBitmap uses it to turn the player
     * position into retriever time.
     */
    private String mTimeString;
    /**
     * Last captured frame; getNewBitmap replaces it with a scaled copy, and saveBitmap and release
     * recycle it.
     */
    private Bitmap mSavedFrame;

    /**
     * 视频尺寸
     */
    private VideoSize videoSize;
    /**
     * 倍速
     */
    private String[] speedDatas = new String[]{"1.0x", "1.5x", "2.0x"};
    /**
     * Speed applied when createPlayer builds the next player; setVideoSpeed changes it without
     * touching a running player.
     */
    private String initSpeed = speedDatas[0];

    public IJKVideoModule(ZXYVideoPlayer videoPlayer) {
        ijkPlayerListener = new IJKPlayerListener(videoPlayer);
    }

    @Override
    public void setCurrentPath(String path) {
        this.mPath = path;
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void setReferer(String referer) {

    }

    @Override
    public void zoomScreen(boolean isFullScreen) {

    }

    /**
     * 释放
     */
    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mRetriever != null) {
            // release() declares IOException since API 29
            try {
                mRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
            mRetriever = null;
        }

        if (mSavedFrame != null) {
            mSavedFrame.recycle();
            mSavedFrame = null;
        }
        // After this, getVideoSize can only return a size read from the tracks of a new player.
        videoSize = null;
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * 停止
     */
    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * 设置播放的控件
     */
    @Override
    public void setDisplay(SurfaceView surfaceView) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(surfaceView.getHolder());
        } else {
            // Without a player nothing is attached and no saved frame is drawn.
            return;
        }

        reDraw(surfaceView);
    }

    private void reDraw(SurfaceView surfaceView) {
        // Drawing runs on a pool thread; getNewBitmap locks the surface canvas itself.
        ZXYThreadPools.getInstance().submit(() -> {
            if (mSavedFrame != null) {
                getNewBitmap(mSavedFrame, surfaceView);
            }
        });
    }

    private void saveBitmap() {
        ZXYThreadPools.getInstance().submit(() -> {
            try {
                // Only load sets the retriever, so before load no frame is taken.
                if (mRetriever == null) {
                    return;
                }
                if (mSavedFrame != null) {
                    mSavedFrame.recycle();
                    mSavedFrame = null;
                }

                long curPos;
                // The retriever works in microseconds, so the position is scaled by the metadata
                // duration over the player duration. Example: metadata 120000 ms, player duration
                // 120000 ms and position 30000 ms give 120000*1000*30000/120000 = 30,000,000.
                if (getDuration() > 0 && !TextUtils.isEmpty(mTimeString)) {
                    curPos = (Long.parseLong(mTimeString) * 1000 * getCurrentPosition()) / getDuration();
                } else {
                    // Without a positive player duration or a metadata string, the player position
                    // is passed on unchanged.
                    curPos = getCurrentPosition();
                }

                // At position 0 no frame is captured, mSavedFrame stays null and reDraw paints
                // nothing.
                if (curPos > 0) {
                    mSavedFrame = mRetriever.getFrameAtTime(curPos, MediaMetadataRetriever.OPTION_CLOSEST);
                }
            } catch (Exception e) {
                // A failed capture, such as an unparsable mTimeString, leaves mSavedFrame null
                // because the old frame was already recycled.
                e.printStackTrace();
            }
        });
    }

    /**
     * Stretches the frame to exactly the surface size without keeping the aspect ratio. Example:
     * 640x360 on 1280x720 scales by 2.0 in both directions. mSavedFrame is replaced by the scaled
     * copy. Exceptions, such as a zero-size surface or a canvas that cannot be locked, are printed
     * and ignored.
     */
    private void getNewBitmap(Bitmap map, SurfaceView surfaceView) {
        try {
            int width = map.getWidth();
            int height = map.getHeight();
            float scaleWidth = ((float) surfaceView.getWidth()) / width;
            float scaleHeight = ((float) surfaceView.getHeight()) / height;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            mSavedFrame = Bitmap.createBitmap(map, 0, 0, width, height, matrix, true);
            Canvas canvas = surfaceView.getHolder().lockCanvas();
            canvas.drawBitmap(mSavedFrame, 0, 0, new Paint());
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean playerIdinited() {
        // True from the first load until release.
        return mMediaPlayer != null;
    }

    @Override
    public void setVideoSpeed(String speed) {
        // Only stored; it takes effect when createPlayer builds the next player.
        this.initSpeed = speed;
    }

    @Override
    public void setVideoSpeedPlay(String speed) {
        setVideoSpeed(speed);
        // The speed is stored first, so a later load keeps it; with a null player nothing else
        // happens.
        if (mMediaPlayer instanceof IjkMediaPlayer) {
            float speedNum = Float.parseFloat(speed.replace("x", "f").replace("X", ""));
            ((IjkMediaPlayer) mMediaPlayer).setSpeed(speedNum);
        }
    }

    @Override
    public void setSurfaceDestroy(boolean isSurfaceDestroy) {
        // The flag is ignored: every call captures a frame for a later redraw.
        saveBitmap();
    }

    /**
     * 创建播放器
     */
    private void createPlayer() {
        // The previous player is stopped, detached from its surface and released before it is
        // replaced.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.setDisplay(null);
            mMediaPlayer.release();
        }
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);

        // 跳帧处理,放CPU处理较慢时，进行跳帧处理，保证播放流程，画面和声音同步
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",
                5);
        // 断线自动重连
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "reconnect", 1);
        // 精准seek 针对seek拖动时
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 0);
        // Example: "1.5x" becomes "1.5f", and Float.parseFloat accepts the trailing f, giving 1.5;
        // an uppercase "X" is removed, as in setVideoSpeedPlay.
        ijkMediaPlayer.setSpeed(Float.parseFloat(initSpeed.replace("x", "f").replace("X", "")));

        // Assigned before the listeners are attached, because they are set through mMediaPlayer.
        mMediaPlayer = ijkMediaPlayer;
        if (ijkPlayerListener != null) {
            // 当Prepared时，回调ijkPlayerListener的onPrepared函数
            mMediaPlayer.setOnPreparedListener(ijkPlayerListener);
            // 当一些特定信息出现或者警告时，回调ijkPlayerListener对应的函数
            mMediaPlayer.setOnInfoListener(ijkPlayerListener);
            // 滚动条拖动后监听
            mMediaPlayer.setOnSeekCompleteListener(ijkPlayerListener);
            // 缓冲更新，显示下面的缓冲百分比时
            mMediaPlayer.setOnBufferingUpdateListener(ijkPlayerListener);
            // 当播放产生错误时，回调ijkPlayerListener对应的函数
            mMediaPlayer.setOnErrorListener(ijkPlayerListener);
            // 播放完毕时，回调ijkPlayerListener对应的函数
            mMediaPlayer.setOnCompletionListener(ijkPlayerListener);
            mMediaPlayer.setOnVideoSizeChangedListener(ijkPlayerListener);
            mMediaPlayer.setOnTimedTextListener(ijkPlayerListener);
        }
    }

    @Override
    public long getDuration() {
        if (mMediaPlayer == null) {
            // Returns 0 before load or after release, which saveBitmap reads as no usable
            // duration.
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void setVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public float getVolume() {
        return 0.5f;
    }

    @Override
    public VideoSize getVideoSize() {

        Log.d("getVideoSize", "1");
        if (mMediaPlayer == null) {
            return null;
        }
        Log.d("getVideoSize", "2");
        // Track info is read fresh on each call, and the first track's format supplies width and
        // height.
        ITrackInfo trackInfo[] = mMediaPlayer.getTrackInfo();
        if (trackInfo == null || trackInfo.length == 0) {
            Log.d("getVideoSize", "4");

            // With no tracks, the size from an earlier call is returned, or null if none was read
            // since release.
            return videoSize;
        }

        Log.d("getVideoSize", "3");
        int width = trackInfo[0].getFormat().getInteger("width");
        int height = trackInfo[0].getFormat().getInteger("height");

        videoSize = new VideoSize();
        videoSize.setWidth(width);
        videoSize.setHeight(height);

        return videoSize;
    }

    @Override
    public long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void load(SurfaceView surfaceView) {
        // Retriever setup runs on a pool thread alongside player creation, so mTimeString may not
        // yet hold this path's duration when a frame is captured. On failure it keeps its previous
        // value.
        ZXYThreadPools.getInstance().submit(() -> {
            try {
                if (mRetriever != null) {
                    mRetriever.release();
                    mRetriever = null;
                }

                mRetriever = new MediaMetadataRetriever();
                // Paths starting with http use the overload that takes request headers, here an
                // empty map.
                if (mPath.startsWith("http")) {
                    mRetriever.setDataSource(mPath, new HashMap<>());
                } else {
                    mRetriever.setDataSource(mPath);
                }

                if (mRetriever != null) {
                    mTimeString = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                }
            } catch (Exception e) {
            }
        });

        // mPath must already be set through setCurrentPath, because both the player and the
        // retriever read it.
        createPlayer();
        try {
            mMediaPlayer.setDataSource(mPath);
            mMediaPlayer.setDisplay(surfaceView.getHolder());
            // Preparation is asynchronous, and its outcome arrives through the listeners
            // registered in createPlayer.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or player state is printed and leaves the new player unprepared.
            e.printStackTrace();
        }
    }
}
