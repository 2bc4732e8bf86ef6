package app.settings;

import com.google.gson.Gson;

import ua2d7.ua485.ua37c.ua47a;
import ua2d7.ua485.ua523.ua2a9_2;

// Factory function that creates the Gson instance for ThemeSettings.gson
public final class GsonProvider extends ua2a9_2<Gson> implements ua47a<Gson> {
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
