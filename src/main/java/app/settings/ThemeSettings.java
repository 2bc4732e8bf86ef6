package app.settings;

import com.baidu.ocr.ui.R;
import com.tencent.mmkv.MMKV;

import ua2d7.ua2d7_2;
import ua2d7.ua30b_2;

public final class ThemeSettings {
    // Gson instance, created on first access
    public static final ua30b_2 gson = ua2d7_2.ꖣ(GsonProvider.INSTANCE);

    public static final int getTheme() {
        MMKV defaultMMKV = MMKV.defaultMMKV();
        // Falls back to R.style.AppTheme until a "theme" value has been stored.
        return defaultMMKV.getInt("theme", R.style.AppTheme);
    }
}
