// Stand-in for the Gensee live/VOD SDK (native, not served here): a recording's details; not reported here.
package com.gensee.entity;

public class VodObject {
}
