// Stand-in for the Gensee live/VOD SDK (native, not served here): a view that video is rendered into.
package com.gensee.media;

public interface IVideoIndication {
}
