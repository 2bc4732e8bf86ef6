package com.dalnotec.qr.scanning.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ArithUtilSI {

    /**
     * Rounds half up to scale decimal places, e.g. round(2.46, 1) gives 2.5.
     */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
