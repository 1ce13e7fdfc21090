// Stand-in for the Gensee live/VOD SDK (native, not served here): the base of the recording player, with its events.
package com.gensee.media;

import com.gensee.entity.BroadCastMsg;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

public abstract class GSOLPlayer {
    /**
     * Times are in ms. Every event comes on the main looper.
     */
    public interface OnOLPlayListener {
        void onInit(int result, boolean haveAudio, int duration, List<DocInfo> docInfos);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onSeek(int position);

        void onVideoStart();

        void onCaching(boolean caching);

        void onAudioLevel(int level);

        void onError(int errCode);

        void onLayoutSet(int width, int height);

        void onPageSize(int pageId, int width, int height);

        void onVideoSize(int position, int width, int height);

        void onRecordInfo(long startTime, long duration, long size);

        void onBroadCastMsg(List<BroadCastMsg> msgs);

        void onChat(List<ChatMsg> msgs);

        void onChatCensor(String type, String id);

        void onDocInfo(List<DocInfo> docInfos);
    }
}
