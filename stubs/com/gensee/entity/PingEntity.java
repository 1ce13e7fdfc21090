// Stand-in for the Gensee live/VOD SDK (native, not served here): a data-centre ping result; not measured here.
package com.gensee.entity;

public class PingEntity {
}
