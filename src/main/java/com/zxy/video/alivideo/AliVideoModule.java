/*
 * Drives an AliPlayer for ZXYVideoPlayer through the VideoModule interface. The setters store
 * path, referrer and speed, and load is the only place they are used. load creates the player on
 * first use, wires the single listener object made in the constructor, and prepares with autoplay
 * on. Other control calls return early, or give 0 or null, while no player exists, and release
 * destroys it so the next load builds a new one. Info callbacks return through onInfo, which
 * caches the position and keeps a three-slot ring of recent info codes for isPlaying; onComplete
 * resets the player and empties the ring.
 */
package com.zxy.video.alivideo;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoSize;
import com.zxy.video.impl.VideoModule;

import java.util.Arrays;

public class AliVideoModule implements VideoModule {
    private Context mContext;
    private ZXYVideoPlayer zxyVideoPlayer;
    private AliPlayer aliPlayer;
    private final AliyunPlayerListener aliyunPlayerListener;
    /**
     * Last position carried by a CurrentPosition info event. getCurrentPosition returns this cache
     * instead of asking the player, and reset and release set it to zero.
     */
    private long currentPostion;
    /**
     * Speed text such as "1.5x". load strips x or X and parses the rest, so 1.5 is applied.
     */
    private String initSpeed="1.0x";
    private String mPath,mReferer;
    private boolean isComplete,isPlaying;
    /**
     * The listener is created once here and bound again to every player that createPlayer makes.
     */
    public AliVideoModule(ZXYVideoPlayer zxyVideoPlayer, Context mContext) {
        this.mContext = mContext;
        this.zxyVideoPlayer = zxyVideoPlayer;
        aliyunPlayerListener = new AliyunPlayerListener(zxyVideoPlayer, this);
    }



    @Override
    public void setSurfaceDestroy(boolean surfaceDestroy) {

    }

    @Override
    public long getDuration() {
        if (aliPlayer == null){
            return 0;
        }
        return aliPlayer.getDuration();
    }

    @Override
    public void seekTo(long seekTime) {
        if (aliPlayer == null){
            return;
        }
        aliPlayer.seekTo(seekTime);
    }

    /**
     * Example: after info codes for buffering, CurrentPosition and buffering again, one slot still
     * holds the position code, so this returns true. Three events in a row without a position
     * update return false.
     */
    @Override
    public boolean isPlaying() {
        // playing while any of the last info codes reported a position update
        for (int i = 0; i < infodata.length; i++) {
            if (infodata[i]==InfoCode.CurrentPosition.getValue()){
                return true;
            }
        }
        return false;
    }

    /**
     * Slot last written by judgeIsPlaying. The index moves before each write, so the first code
     * after a reset lands in slot 1.
     */
    private int infoIndex=0;
    /**
     * The three most recent info code values, overwritten in turn.
     */
    private int[] infodata =new int[3];
    @Override
    public void setVolume(float volume, float rightVolume) {
        if (aliPlayer == null) {
            return;
        }
        // Only the first argument reaches the player; rightVolume is not passed on.
        aliPlayer.setVolume(volume);
    }

    private VideoSize videoSize;

    @Override
    public VideoSize getVideoSize() {
        if (aliPlayer == null) {
            return null;
        }
        int width = aliPlayer.getVideoWidth();
        int height = aliPlayer.getVideoHeight();

        // Each call builds a new VideoSize from the player's current width and height.
        videoSize = new VideoSize();
        videoSize.setWidth(width);
        videoSize.setHeight(height);

        return videoSize;
    }

    @Override
    public long getCurrentPosition() {
        return currentPostion;
    }

    /**
     * Reuses an existing player, rebinds listeners and referrer, then prepares with autoplay on.
     * Throws NumberFormatException if the stored speed is not a number once "x" or "X" is removed.
     */
    @Override
    public void load(SurfaceView surfaceView) {
        // Must come first: it makes sure a player exists and attaches the referrer and listeners
        // before the data source is set.
        createPlayer();
        aliPlayer.setDisplay(surfaceView.getHolder());
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(mPath);
        aliPlayer.setAutoPlay(true);
        aliPlayer.setDataSource(urlSource);
        // Example: "1.25x" becomes "1.25" and then 1.25f.
        aliPlayer.setSpeed(Float.parseFloat(initSpeed.replace("x","").replace("X","")));
        aliPlayer.prepare();
    }

    private void createPlayer(){
        // An existing player is kept, so a second load reuses it instead of creating another.
        if(aliPlayer==null){
            aliPlayer = AliPlayerFactory.createAliPlayer(mContext.getApplicationContext());
        }
        // The referrer is read here on every load, so setReferer must be called before load to
        // affect that source.
        PlayerConfig playerConfig = aliPlayer.getConfig();
        playerConfig.mReferrer=mReferer;
        aliPlayer.setConfig(playerConfig);

        aliPlayer.setOnPreparedListener(aliyunPlayerListener);
        aliPlayer.setOnErrorListener(aliyunPlayerListener);
        aliPlayer.setOnLoadingStatusListener(aliyunPlayerListener);
        aliPlayer.setOnStateChangedListener(aliyunPlayerListener);
        aliPlayer.setOnCompletionListener(aliyunPlayerListener);
        aliPlayer.setOnInfoListener(aliyunPlayerListener);
        aliPlayer.setOnRenderingStartListener(aliyunPlayerListener);
        aliPlayer.setOnTrackChangedListener(aliyunPlayerListener);

        aliPlayer.setOnSeekCompleteListener(aliyunPlayerListener);

        aliPlayer.setOnSeiDataListener(aliyunPlayerListener);
    }

    @Override
    public void setCurrentPath(String path) {
        // Paths are rewritten only when they start with http, contain ".mp4" and the course route
        // flag is set; getVideoInitBean must not return null here. Example:
        // ".../safecdn/v/c.mp4?t=1" splits at ".mp4" into ".../safecdn/v/c", gets "/index.m3u8"
        // appended and has safecdn replaced by cdn, giving ".../cdn/v/c/index.m3u8". Anything
        // after the first ".mp4" is dropped.
        if (path.startsWith("http") && path.contains(".mp4") && zxyVideoPlayer.getVideoInitBean().isCourseRouteFlag()) {
            String[] strs = path.split("\\.mp4");
            path = strs[0] + "/index.m3u8";
            path = path.replace("safecdn", "cdn").replace("cdnsafe","cdn");
        }
        mPath = path;

    }

    @Override
    public void start() {
        if (aliPlayer == null) {
            return;
        }
        // Clears the completion flag that onComplete set.
        isComplete = false;
        aliPlayer.start();
    }

    @Override
    public void release() {
        if (aliPlayer == null) {
            return;
        }
        // Reset runs before release. Setting the field to null afterwards makes playerIdinited
        // false and lets load create a new player.
        aliPlayer.reset();
        aliPlayer.release();
        aliPlayer = null;

        // The cached position and the info ring are cleared so the next source starts at 0 and
        // isPlaying reads false.
        currentPostion =0;
        infoIndex=0;
        isComplete = false;
        isPlaying = false;
        Arrays.fill(infodata,0);
    }

    @Override
    public void pause() {
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.pause();
    }

    @Override
    public void stop() {
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.stop();
    }

    @Override
    public void reset() {
        if (aliPlayer == null) {
            return;
        }
        // Unlike release, this keeps the player instance so it can be loaded again.
        aliPlayer.reset();
        currentPostion =0;
        infoIndex=0;
        isPlaying = false;
        isComplete= false;
        Arrays.fill(infodata,0);
    }

    @Override
    public void setDisplay(SurfaceView surfaceView) {
        if (aliPlayer == null) {
            return;
        }
        // redraw is called whether or not a new holder was set.
        if (surfaceView.getHolder() != null) {
            aliPlayer.setDisplay(surfaceView.getHolder());
        }
        aliPlayer.redraw();
    }

    @Override
    public boolean playerIdinited() {
        // True from the first load until release.
        return aliPlayer != null;
    }

    @Override
    public void setVideoSpeed(String speed) {
        // Only stored here and applied at the next load. setVideoSpeedPlay also applies it to a
        // player that already exists.
        initSpeed=speed;
    }

    @Override
    public void zoomScreen(boolean fullScreen) {
        if(aliPlayer != null) {
            // In full screen the video fills and crops the view; otherwise the whole frame fits
            // inside it.
            aliPlayer.setScaleMode(fullScreen ? IPlayer.ScaleMode.SCALE_ASPECT_FILL: IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        }
    }

    @Override
    public void setVideoSpeedPlay(String speed){
        setVideoSpeed(speed);
        if(aliPlayer != null){
            // Parsed the same way as in load, so text that is not a number after removing x throws
            // NumberFormatException.
            float speedNum = Float.parseFloat(speed.replace("x", "").replace("X", ""));
            aliPlayer.setSpeed(speedNum);
        }
    }

    @Override
    public float getVolume() {
        if(aliPlayer==null){
            return 0;
        }
        return aliPlayer.getVolume();
    }

    @Override
    public void setReferer(String mReferer) {
        this.mReferer=mReferer;
    }

    public void onInfo(InfoBean infoBean){
        // The extra value of a CurrentPosition event is the position that getCurrentPosition
        // returns.
        if(infoBean.getCode().getValue()==InfoCode.CurrentPosition.getValue()){//播放时把当前位置记录下来
            currentPostion = infoBean.getExtraValue();
        }
        // Every info event goes into the ring, not only position updates.
        judgeIsPlaying(infoBean);
    }
    /**
     * Synchronized so the index and the array change together. Example: with infoIndex at 2 the
     * index goes to 3, wraps to 0, and slot 0 receives the new code.
     */
    public synchronized void judgeIsPlaying(InfoBean infoBean){


        infoIndex++;
        if(infoIndex>=3){
            infoIndex=0;
        }
        infodata[infoIndex]=infoBean.getCode().getValue();

    }
    /**
     * onCompletion calls this with true and onRenderingStart with false. True resets the player
     * but keeps it allocated, and currentPostion is left unchanged.
     */
    public void onComplete(boolean value){
        isComplete = value;
        if(isComplete){
            if(aliPlayer!=null) {
                aliPlayer.reset();
            }
            // Emptying the ring makes isPlaying return false right after completion.
            Arrays.fill(infodata,0);
        }
    }


}
