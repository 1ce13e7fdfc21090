// Stand-in for ijkplayer's IjkTimedText (a native player not served here). Only the type exists:
// the stand-in player has no subtitles, so it never makes one.
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}
