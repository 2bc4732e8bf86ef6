/*
 * Reads and writes small typed values in MMKV key-value storage, split over two stores. The flag
 * and time helpers and the two-argument getInt and getLong open the store with ID LOCK in mode 2
 * on every call. set and the one-argument getters use the default store instead. So a value
 * written by set is seen by getInt(key) or getLong(key), but not by getInt(key, default) or
 * getLong(key, default) with the same key.
 */
package com.dalnotec.qr.scanning.util;

import com.tencent.mmkv.MMKV;

public class MmkvUtilSI {
    /**
     * Store ID shared by every mmkvWithID call here; values under it are kept apart from the
     * default store.
     */
    public static final String LOCK_MMKV = "LOCK";

    public static final int MMKV_MULTI_PROCESS_MODE = 2;

    public static final String Lucky_KEY_IS_INIT_DB = "lock_is_init_db";
    public static final String Lucky_KEY_IS_INIT_FAVITER = "lock_is_init_faviter";



    public static void setFaviter(boolean flag) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode(Lucky_KEY_IS_INIT_FAVITER, flag);
    }

    public static boolean getFaviter() {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeBool(Lucky_KEY_IS_INIT_FAVITER);
    }

    public static void setDb(boolean flag) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode(Lucky_KEY_IS_INIT_DB, flag);
    }

    public static boolean getDb() {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeBool(Lucky_KEY_IS_INIT_DB);
    }

    /**
     * atime and showTime are fixed keys in the LOCK store; getTime and getVideoTime pass no
     * fallback, so an unset value comes back as MMKV's own default for a long.
     */
    public static void setTime(long flag) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode("atime", flag);
    }

    public static long getTime() {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeLong("atime");
    }

    public static void setVideoTime(long flag) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode("showTime", flag);
    }

    public static long getVideoTime() {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeLong("showTime");
    }



    public static void setInt(String key, int value) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeInt(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).encode(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return MMKV.mmkvWithID(LOCK_MMKV, MMKV_MULTI_PROCESS_MODE).decodeLong(key, defaultValue);
    }

    /**
     * MMKV 通用存储方法
     *
     * @param key   key
     * @param value value
     */
    public static void set(String key, Object value) {
        // Picks the encode overload from the runtime type; a value of any other type, or null,
        // fails every instanceof test and nothing is written.
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Integer) {
            mmkv.encode(key, (int) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (long) value);
        } else if (value instanceof Float) {
            mmkv.encode(key, (Float) value);
        } else if (value instanceof Double) {
            mmkv.encode(key, (Double) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else if (value instanceof byte[]) {
            mmkv.encode(key, (byte[]) value);
        }
    }

    /**
     * MMKV 获取boolean值
     *
     * @param key key
     * @return boolean
     */
    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key);
    }

    /**
     * MMKV 获取boolean值,不存在默认true
     *
     * @param key key
     * @return boolean
     */
    public static boolean getBooleanNew(String key) {
        // Unlike getBoolean, passes true as the value returned for a key that was never written.
        return MMKV.defaultMMKV().decodeBool(key, true);
    }



    /**
     * MMKV 获取Int
     *
     * @param key key
     * @return int
     */
    public static int getInt(String key) {
        return MMKV.defaultMMKV().decodeInt(key);
    }

    /**
     * MMKV 获取Long
     *
     * @param key key
     * @return long
     */
    public static long getLong(String key) {
        return MMKV.defaultMMKV().decodeLong(key);
    }

    /**
     * MMKV 获取String
     *
     * @param key key
     * @return string
     */
    public static String getString(String key) {
        // Reads the default store, where set(key, String) writes; ScanResultUtilsSI keeps its
        // history JSON here.
        return MMKV.defaultMMKV().decodeString(key);
    }
}
