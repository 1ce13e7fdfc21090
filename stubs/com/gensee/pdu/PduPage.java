// Stand-in for the Gensee live/VOD SDK (native, not served here): a page of a document.
package com.gensee.pdu;

public class PduPage {
}
