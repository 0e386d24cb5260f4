package com.belnotra.blurimage;

import com.bumptech.glide.request.target.ViewTarget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test host only: Glide takes its view tag id once a process, and MyApplication sets it in
 * onCreate; Robolectric makes a new application for every test in one process.
 */
@Implements(ViewTarget.class)
public class GlideTagShadow {
    @Implementation
    protected static void setTagId(int tagId) {
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", tagId);
    }
}
