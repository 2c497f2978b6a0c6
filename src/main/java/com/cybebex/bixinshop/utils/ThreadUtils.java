/*
 * Background work shares one cached thread pool, which grows as needed and reuses idle threads.
 * Main-thread work runs at once when the caller is already on the main thread, and otherwise is
 * queued on a main-looper handler.
 */
package com.cybebex.bixinshop.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread, or back on it.
 */
public class ThreadUtils {

    private static final ExecutorService SUB = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnSubThread(Runnable runnable) {
        SUB.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Running inline keeps the work in order with the caller's own code. Posted work runs only
        // after the current main-thread message has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
