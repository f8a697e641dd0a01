/*
 * Lets tests wait for work from the app's background threads. It advances Robolectric's paused
 * main looper in 16 ms steps and sleeps 10 ms between checks, until the condition holds or 10
 * seconds of wall time pass, in which case it throws an AssertionError.
 */
package com.beldaza;

import static org.robolectric.Shadows.shadowOf;


import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper until work from the app's background threads has arrived. */
public final class Looper {
    private Looper() {
    }

    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // The looper is idled before the condition is checked, so idleUntil(() -> true) still
            // runs one 16 ms step.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                // Real time has to pass so background threads can post their results before the
                // next idle step.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
