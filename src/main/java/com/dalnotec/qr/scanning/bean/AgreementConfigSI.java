/*
 * Mutable holder for an agreement configuration: app source, channel, protocol type and protocol
 * URL, each with a plain getter and setter and no checks.
 */
package com.dalnotec.qr.scanning.bean;

public final class AgreementConfigSI {

    private String appSource;
    private String channel;
    /**
     * A boxed Integer, so it stays null until set instead of defaulting to 0.
     */
    private Integer protocolType;
    private String protocolUrl;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final Integer getProtocolType() {
        return this.protocolType;
    }

    public final String getProtocolUrl() {
        return this.protocolUrl;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setProtocolType(Integer protocolType) {
        this.protocolType = protocolType;
    }

    public final void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }
}
