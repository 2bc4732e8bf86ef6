/*
 * Mutable holder for three request values: app source, channel name and config key. These match
 * three fields of UpdateBeanSI by name.
 */
package com.dalnotec.qr.scanning.bean;

public final class UpdateRequestSI {

    private String appSource;
    private String channelName;
    /**
     * Like the other fields, it stays null until set, and no check makes it required.
     */
    private String configKey;

    public final String getAppSource() {
        return this.appSource;
    }

    public final String getChannelName() {
        return this.channelName;
    }

    public final String getConfigKey() {
        return this.configKey;
    }

    public final void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public final void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public final void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
