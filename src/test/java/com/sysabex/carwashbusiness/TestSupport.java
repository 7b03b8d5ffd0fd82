package com.sysabex.carwashbusiness;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the application, the stand-in backend on the port of the app's
 * base-URL setting, and waiting for work that ends on the main looper.
 */
public final class TestSupport {

    private static BackendServer server;
    private static CarWashApplication serverApp;
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    public static CarWashApplication app() {
        return (CarWashApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in backend on the port of the app's base-URL setting, started afresh from its seed
     * for each test (each test has its own application), so tests don't see each other's changes.
     */
    public static synchronized BackendServer server() {
        if (server == null || serverApp != app()) {
            if (server != null) {
                server.stop();
            }
            int port = Uri.parse(app().getString(R.string.api_base_url)).getPort();
            try {
                server = BackendServer.start(port);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            serverApp = app();
        }
        return server;
    }

    /**
     * Logs the worker in as the login screen does: the token the server answers goes into the
     * preferences under "token", then the worker is fetched into the database.
     */
    public static void logIn(String phone) throws Exception {
        server();
        String token = offMain(() -> app().getApi().login(phone, "123456").blockingFirst()).getData().getToken();
        app().getPreferences().edit().putString("token", token).commit();
        offMain(() -> app().getUserRepository().fetchUser().blockingFirst());
    }

    /** Runs the work off the main thread (Room refuses it there) and returns its result. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        return background.submit(work).get();
    }

    /**
     * Runs the main looper, letting its clock move on so that layout frames and short timers run
     * too, until the condition holds, or fails after ten seconds.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
