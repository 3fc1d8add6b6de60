package com.galrinix.aftt;

import android.os.Looper;

import com.galrinix.aftt.http.AndroidHttpClient;
import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.NoopUserTokenHandler;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the backend stand-in on a free local port, and waiting on the main looper. */
public final class Stand {
    private static Backend backend;
    private static Object application;

    /** The stand-in, started once; each test (a new application) starts from its seed alone. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        } else if (application != RuntimeEnvironment.getApplication()) {
            backend.reset();
        }
        application = RuntimeEnvironment.getApplication();
        // Each Robolectric sandbox (e.g. one per graphics mode) holds its own Stand and backend, but
        // the properties are the JVM's: point them at this sandbox's backend on every call.
        System.setProperty("aftt.api", backend.base);
        System.setProperty("aftt.stock", backend.base + "/aft_api/com/api/v1/");
        // loopj shares one HttpContext among all requests. httpclient 4.5's proxy-auth interceptor
        // and user-token handler read the connection from that context, so with requests running
        // at once they may get another request's connection, already released, and fail with
        // "Connection has been shut down". The app uses neither proxy auth nor user tokens, so
        // both are taken out.
        DefaultHttpClient http = (DefaultHttpClient) client().getHttpClient();
        http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        http.setUserTokenHandler(NoopUserTokenHandler.INSTANCE);
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        assertTrue("timed out", condition.call());
    }

    /** Runs the main looper until no HTTP request is in flight and nothing is left to run. */
    public static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
        // A request just handed to the pool is not counted as active until its thread runs it, so
        // the quiet state must hold over several polls.
        final int[] quiet = {0};
        waitUntil(() -> {
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = idle ? quiet[0] + 1 : 0;
            return quiet[0] >= 4;
        });
    }

    /** The app's one loopj client. */
    private static AsyncHttpClient client() throws Exception {
        Field field = AndroidHttpClient.class.getDeclaredField("client");
        field.setAccessible(true);
        return (AsyncHttpClient) field.get(AndroidHttpClient.getHttpClient());
    }

    /** Moves the main looper's clock on, running the timers that fall due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
