package app.settings;

import com.google.gson.Gson;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Factory function that creates the Gson instance for ThemeSettings.gson
public final class GsonProvider extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonProvider INSTANCE = new GsonProvider();

    @Override
    public final Gson invoke() {
        // Each call builds a new default Gson with no custom type adapters.
        return new Gson();
    }

    public GsonProvider() {
        super(0);
    }
}
