package com.belnotra.blurimage;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Test host only: Robolectric runs every test in one process and calls reset between tests. State
 * that a device keeps for its one process is set back here: Glide takes its view tag id (which
 * MyApplication sets in onCreate) only until its first request, ButterKnife lets clicks through
 * again from a main-looper task that Robolectric drops when a test ends, and FileProvider keeps the
 * roots it read, while each test has new folders; the Facebook SDK stand-in keeps the first
 * application it is given.
 */
public class TestHostResets implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        // EventBus delivers main-thread events posted from other threads by one main-looper task
        // at a time; when Robolectric drops that task, the bus waits for it forever: start a new one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(FacebookSdk.class, "applicationContext", null);
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
