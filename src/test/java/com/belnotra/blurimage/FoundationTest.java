package com.belnotra.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CountdownBuilder;

/** The shared helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void countdownTicksAtItsIntervalUntilItsTotalTime() {
        AtomicInteger ticks = new AtomicInteger();
        CountdownBuilder.create().setDurationMs(10_000).setIntervalMs(1_000)
                .setTickListener(remaining -> ticks.incrementAndGet()).start();
        ShadowLooper.idleMainLooper(5_500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("ticks " + ticks.get(), ticks.get() >= 5);
    }
}
