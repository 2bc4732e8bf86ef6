// Stand-in for Tencent's MMKV key-value store (com.tencent.mmkv.MMKV), whose native library cannot load
// on the JVM: the members the app calls, kept in the app's SharedPreferences (one file per MMKV id).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import java.util.function.Supplier;

public class MMKV {
    private static Context context;
    private final SharedPreferences sp;

    private MMKV(String id) {
        if (context == null) throw new IllegalStateException("MMKV.initialize(Context) not called");
        sp = context.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx) {
        context = ctx;
        return ctx.getFilesDir().getPath() + "/mmkv";
    }

    public static MMKV defaultMMKV() { return new MMKV("mmkv.default"); }

    /** The mode (single or multi process) makes no difference here. */
    public static MMKV mmkvWithID(String id, int mode) { return new MMKV(id); }

    public boolean encode(String key, int value) { return sp.edit().putInt(key, value).commit(); }
    public boolean encode(String key, long value) { return sp.edit().putLong(key, value).commit(); }
    public boolean encode(String key, float value) { return sp.edit().putFloat(key, value).commit(); }
    public boolean encode(String key, double value) { return sp.edit().putLong(key, Double.doubleToRawLongBits(value)).commit(); }
    public boolean encode(String key, boolean value) { return sp.edit().putBoolean(key, value).commit(); }
    public boolean encode(String key, String value) { return sp.edit().putString(key, value).commit(); }
    public boolean encode(String key, byte[] value) {
        return sp.edit().putString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP)).commit();
    }

    // A key stored under another type reads as the default, as a mismatched MMKV read does.
    private static <T> T read(Supplier<T> get, T def) {
        try { return get.get(); } catch (ClassCastException e) { return def; }
    }

    public boolean decodeBool(String key) { return decodeBool(key, false); }
    public boolean decodeBool(String key, boolean def) { return read(() -> sp.getBoolean(key, def), def); }
    public int decodeInt(String key) { return decodeInt(key, 0); }
    public int decodeInt(String key, int def) { return read(() -> sp.getInt(key, def), def); }
    public long decodeLong(String key) { return decodeLong(key, 0L); }
    public long decodeLong(String key, long def) { return read(() -> sp.getLong(key, def), def); }
    public String decodeString(String key) { return decodeString(key, null); }
    public String decodeString(String key, String def) { return read(() -> sp.getString(key, def), def); }

    /** The SharedPreferences-style read the real class offers. */
    public int getInt(String key, int def) { return decodeInt(key, def); }
}
