// Stand-in for the cast SDK the app was built on (not served): one app installed on the TV.
package com.castsdk.core;

public class AppInfo {

    private final String id;
    private final String name;

    public AppInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
