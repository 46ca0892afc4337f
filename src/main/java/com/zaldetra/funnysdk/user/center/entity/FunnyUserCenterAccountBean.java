/*
 * A value object for one account in the user center. Its values are set only through the
 * constructor and read through getters, and it can be serialized with standard Java serialization.
 */
package com.zaldetra.funnysdk.user.center.entity;

import java.io.Serializable;

public class FunnyUserCenterAccountBean implements Serializable {

    private String id;
    private String identity;
    private String title;
    private boolean current;
    private long timeMills;

    @Override
    public String toString() {
        // Renders a JSON-like object in which every value is quoted, including the boolean and the
        // long. For example, current true and timeMills 5 print as "current":"true",
        // "timeMills":"5".
        return "{" +
                "\"id\":\"" + id + '\"' +
                ", \"identity\":\"" + identity + '\"' +
                ", \"title\":\"" + title + '\"' +
                ", \"current\":\"" + current + '\"' +
                ", \"timeMills\":\"" + timeMills + '\"' +
                '}';
    }

    public FunnyUserCenterAccountBean(String id, String identity, String title, boolean current, long timeMills) {
        this.id = id;
        this.identity = identity;
        this.title = title;
        this.current = current;
        this.timeMills = timeMills;
    }

    public String getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCurrent() {
        return current;
    }

    public long getTimeMills() {
        return timeMills;
    }
}
