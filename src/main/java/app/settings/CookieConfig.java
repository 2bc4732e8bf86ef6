/*
 * Builds one shared cookie jar when the class loads: an in-memory cookie cache backed by storage
 * in shared preferences.
 */
package app.settings;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.dalnotec.qr.scanning.app.MyApplicationSI;

public final class CookieConfig {
    public static final CookieConfig INSTANCE = new CookieConfig();
    /**
     * Needs the application context to be available when this class first loads.
     */
    public static final SharedPrefsCookiePersistor cookiePersistor = new SharedPrefsCookiePersistor(MyApplicationSI.companion.getContext());
    /**
     * Must stay below cookiePersistor, because static fields are initialised in the order they are
     * written.
     */
    public static final PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), CookieConfig.cookiePersistor);

    public final PersistentCookieJar getCookieJar() {
        return cookieJar;
    }
}
