/*
 * Returns the theme style stored under "theme" in the default MMKV store, falling back to
 * AppTheme, and holds a Gson built on first use.
 */
package app.settings;

import com.baidu.ocr.ui.R;
import com.tencent.mmkv.MMKV;

import kotlin.LazyKt;
import kotlin.Lazy;

public final class ThemeSettings {
    // Gson instance, created on first access
    public static final Lazy gson = LazyKt.lazy(GsonProvider.INSTANCE);

    public static final int getTheme() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        return defaultMMKV.getInt("theme", R.style.AppTheme);
    }
}
