// Stand-in for the Gensee live/VOD SDK (native, not served here): a payment request; a room of one sends none.
package com.gensee.entity;

public class PayInfo {
}
