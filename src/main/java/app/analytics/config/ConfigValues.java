package app.analytics.config;

import com.dalnotec.qr.code.scanning.expert.R;
import com.dalnotec.qr.scanning.app.MyApplicationSI;

/**
 * Settings values shipped as the string-array resource config_values; index 7 is the analytics
 * server address.
 */
public final class ConfigValues {
    public static final ConfigValues instance = new ConfigValues();

    private ConfigValues() {
    }

    public String getValue(int index) {
        return MyApplicationSI.companion.getContext().getResources().getStringArray(R.array.config_values)[index];
    }
}
