package lib.scan.core.base.util;

import java.util.regex.Pattern;

public final class PhoneUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether the number is a mainland China mobile number: 11 digits starting 13x to 19x.
     */
    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
