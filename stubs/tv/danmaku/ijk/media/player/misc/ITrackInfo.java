// Stand-in for ijkplayer's ITrackInfo (a native player not served here): a track's format.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    IMediaFormat getFormat();
}
