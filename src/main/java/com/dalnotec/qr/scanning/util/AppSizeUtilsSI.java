package com.dalnotec.qr.scanning.util;

public final class AppSizeUtilsSI {

    /**
     * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9"; a missing
     * part counts as 0). True only when target is newer than current.
     */
    public static boolean isUpdata(String current, String target) {
        String[] c = current.split("\\.");
        String[] t = target.split("\\.");
        for (int i = 0; i < Math.max(c.length, t.length); i++) {
            long a = i < c.length ? part(c[i]) : 0;
            long b = i < t.length ? part(t[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    // Only the digits of a part count, e.g. "2-beta" is 2.
    private static long part(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
