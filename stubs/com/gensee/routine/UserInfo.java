// Stand-in for the Gensee live/VOD SDK (native, not served here): a user in the room.
package com.gensee.routine;

public class UserInfo {
    private long id;
    private String name;
    private int role;
    private int clientType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }
}
