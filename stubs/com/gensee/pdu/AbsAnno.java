// Stand-in for the Gensee live/VOD SDK (native, not served here): an annotation on a document page.
package com.gensee.pdu;

public class AbsAnno {
}
