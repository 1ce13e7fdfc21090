// Stand-in for ijkplayer's IMediaFormat (a native player not served here): integer format keys
// such as "width" and "height".
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {
    int getInteger(String name);
}
