// Stand-in for the Gensee live/VOD SDK (native, not served here): a document open in the room.
package com.gensee.pdu;

public class PduDoc {
}
