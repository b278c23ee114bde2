package com.galvovo.mcc;

import android.os.Looper;

import com.galvovo.backend.BackendServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once on 127.0.0.1 and points the app at it (call it before the
 * application starts, e.g. from @BeforeClass), and lets the main looper run the answers.
 */
public final class TestBackend {
    public static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("config.url", server.configUrl());
        }
        return server;
    }

    /** Runs the main looper until nothing new has arrived for a while. */
    public static void settle() {
        long start = System.currentTimeMillis(), quiet = start;
        while (System.currentTimeMillis() - quiet < 250 && System.currentTimeMillis() - start < 10000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = System.currentTimeMillis();
            }
            sleep();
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
