// Stand-in for the live SDK's business layer (native live service, not served here).
package com.pelvador.business.data;

import java.io.Serializable;

/** A webinar as the room knows it: the id, token and user it was opened with. */
public class WebinarInfo implements Serializable {

    private final String webinarId;
    private final String webinarToken;
    private final String nickName;
    private final String email;
    private final String userId;

    WebinarInfo(String webinarId, String webinarToken, String nickName, String email, String userId) {
        this.webinarId = webinarId;
        this.webinarToken = webinarToken;
        this.nickName = nickName;
        this.email = email;
        this.userId = userId;
    }
}
