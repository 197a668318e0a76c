/*
 * A plain holder for one update notice: title, status, text, version, url, description, minimum
 * version and flag. Every field starts as an empty string, so the getters return empty rather than
 * null unless a setter is given null. UpdateCheckTask treats status "1" as a notice to show, and
 * NotifyHandler reads version, title, description and status.
 */
package com.sl.carrier.util;

/**
 * 存储版本更新基本信息
 */
public class UpdateInfo {
    private String title = "";
    private String status = "";
    /**
     * 更新信息
     */
    private String text = "";
    private String version = "";

    private String url = "";
    private String description = "";
    private String minVersion = "";
    /**
     * "1"为强制更新
     */
    private String flag = "";

    public UpdateInfo() {
        // Re-assigns values the field initialisers already set, so construction leaves every field
        // empty.
        text = "";
        status = "";
        title = "";
        version = "";
        url="";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Returns only text, so logging or string concatenation shows the update message and
        // nothing else.
        return this.text;
    }
}
