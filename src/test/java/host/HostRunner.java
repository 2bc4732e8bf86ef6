package host;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric as the app's host. Before any application is created it does what Android's
 * Process.setArgV0 does for an app process: the package name replaces the process's argument
 * area, so /proc/self/cmdline (which MyApplicationSI reads) names the app. Once per JVM.
 */
public class HostRunner extends RobolectricTestRunner {
    public static final String PROCESS_NAME = "com.dalnotec.qr.code.scanning.expert";

    static {
        try {
            setArgV0(PROCESS_NAME);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * The app's process ends with each test, and with it Koin's global context and the preference
     * stores utilcodex caches (which still point at the ended process's files).
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
            Class<?> koin = loader.loadClass("org.koin.core.context.GlobalContext");
            koin.getMethod("stop").invoke(koin.getField("INSTANCE").get(null));
            Field stores = loader.loadClass("com.blankj.utilcode.util.SPUtils").getDeclaredField("SP_UTILS_MAP");
            stores.setAccessible(true);
            ((java.util.Map<?, ?>) stores.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    static void setArgV0(String name) throws Exception {
        String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")));
        String[] fields = stat.substring(stat.lastIndexOf(") ") + 2).split(" ");
        // arg_start and arg_end are fields 48 and 49 of /proc/[pid]/stat
        long start = Long.parseLong(fields[45]);
        long end = Long.parseLong(fields[46]);
        byte[] area = new byte[(int) (end - start)];
        byte[] bytes = name.getBytes();
        if (bytes.length >= area.length) throw new IllegalStateException("argument area too small");
        System.arraycopy(bytes, 0, area, 0, bytes.length);
        try (RandomAccessFile mem = new RandomAccessFile("/proc/self/mem", "rw")) {
            mem.seek(start);
            mem.write(area);
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            if (!reader.readLine().startsWith(name)) throw new IllegalStateException("process name not set");
        }
    }
}
