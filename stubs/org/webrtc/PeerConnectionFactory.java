// Stand-in for the live SDK's WebRTC build (native peer connections, not served here).
package org.webrtc;

/**
 * Creates the native peer connections of a room. A room of one has no peers, so it is only
 * passed from the room to its streams.
 */
public class PeerConnectionFactory {
}
