/*
 * Mutable holder for update details: a download URL, a must-update flag, version body text and a
 * version id, all kept as strings.
 */
package com.dalnotec.qr.scanning.bean;

public final class UpdateInfoBeanSI {

    private String downloadUrl;
    /**
     * The flag is a String, not a boolean, so callers compare its text instead of testing it
     * directly, and it may be null.
     */
    private String mustUpdate;
    private String versionBody;
    private String versionId;

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getMustUpdate() {
        return this.mustUpdate;
    }

    public final String getVersionBody() {
        return this.versionBody;
    }

    public final String getVersionId() {
        return this.versionId;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public final void setVersionBody(String versionBody) {
        this.versionBody = versionBody;
    }

    public final void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
