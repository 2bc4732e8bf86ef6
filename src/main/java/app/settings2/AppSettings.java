/*
 * Holds app-wide values in a singleton that getInstance creates lazily. The numeric fields and the
 * token flag live only in memory and start from their fixed defaults on each process start. Only
 * the push switch is persisted, through MmkvUtilSI under "person_push".
 */
package app.settings2;

import com.dalnotec.qr.scanning.util.MmkvUtilSI;

/**
 * 公共设置
 */
public class AppSettings {

    /**
     * Volatile, so the double-checked locking in getInstance cannot publish a partly constructed
     * object to another thread.
     */
    public static volatile AppSettings instance;

    public double deepSize = 1.4;
    public void setDeepSize(double deepSize) {
        this.deepSize = deepSize;
    }

    public double clearSize = 1.2;
    public void setClearSize(double clearSize) {
        this.clearSize = clearSize;
    }
    public double getDeepSize() { return  deepSize;}



    public double wxSize = 1.1;

    // 修改设置
    public void setWxSize(double wxSize) {
        this.wxSize = wxSize;
    }



    public double iconWidth = 35;

    public double iconHeight = 26;


    public int timeoutSec = 30;






    public int cacheLimit = 20;

    public float scaleFactor = 5;


    /**
     * Boxed, so setHasGotToken can store null and getHasGotToken then returns null.
     */
    public Boolean hasGotToken = false;


    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }


    public boolean enabled = false;

    public boolean isPushEnabled() {
        return MmkvUtilSI.getBoolean("person_push");
    }
    public void setPushEnabled (boolean isSwitch) {
        MmkvUtilSI.set("person_push", isSwitch);
    }

    public void setHasGotToken(Boolean hasGotToken) {

        this.hasGotToken = hasGotToken;
    }

    public Boolean getHasGotToken (){
        return hasGotToken;
    }

}
