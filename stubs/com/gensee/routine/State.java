// Stand-in for the Gensee live/VOD SDK (native, not served here): the room's publishing state.
package com.gensee.routine;

public class State {
}
