/*
 * Mutable holder for a feedback submission: app source and version, contact information, content,
 * device id and a feedback type, with plain getters and setters and no validation.
 */
package com.dalnotec.qr.scanning.bean;

public final class FeedbackBeanSI {

    private String appSource;
    private String appVersion;
    private String contactInformation;
    private String content;
    private String deviceId;
    /**
     * Starts at 1 rather than 0, so an object whose setFeedbackType is never called still reports
     * type 1.
     */
    private int feedbackType = 1;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getContactInformation() {
        return this.contactInformation;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final int getFeedbackType() {
        return this.feedbackType;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setContactInformation(String contactInformation) {
        this.contactInformation = contactInformation;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setFeedbackType(int feedbackType) {
        this.feedbackType = feedbackType;
    }
}
