// Stand-in for the Aliyun player SDK's UrlSource (a native player not served here): the media URI
// (http(s)://, file: or a plain path).
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
