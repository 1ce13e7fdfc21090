// Stand-in for the Gensee live/VOD SDK (native, not served here): a document of a recording; the stand-in's recordings have none.
package com.gensee.entity;

public class DocInfo {
}
