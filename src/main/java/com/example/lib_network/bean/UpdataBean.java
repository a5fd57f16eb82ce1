/*
 * Read-only holder of an update check's flag, version string and content text, exposed only
 * through getters.
 */
package com.example.lib_network.bean;

public class UpdataBean {
    private int is_update;
    private String version;
    private String content;

    public int is_update() {
        return is_update;
    }

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }
}
