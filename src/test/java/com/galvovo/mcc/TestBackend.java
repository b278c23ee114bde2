package com.galvovo.mcc;

import android.os.Looper;

import com.galvovo.backend.BackendServer;
import com.galvovo.framework.http.okhttp.HttpManager;
import com.galvovo.mcc.component.MyApplication;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts a fresh backend stand-in on 127.0.0.1 and points the app at it (call it before the
 * application starts, from @BeforeClass, so each test class has its own data), and lets the main
 * looper run the answers.
 */
public final class TestBackend {
    public static BackendServer server;

    public static synchronized BackendServer start() {
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        System.setProperty("config.url", server.configUrl());
        return server;
    }

    /** Runs the main looper until no request is on its way and nothing new has arrived for a while. */
    public static void settle() {
        long start = System.currentTimeMillis(), quiet = start;
        while (System.currentTimeMillis() - quiet < 150 && System.currentTimeMillis() - start < 10000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle() || running() > 0) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            sleep();
        }
    }

    private static int running() {
        try {
            Field client = HttpManager.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(MyApplication.getHttp())).dispatcher().runningCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        while (!condition.call()) {
            if (System.currentTimeMillis() - start > 10000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
