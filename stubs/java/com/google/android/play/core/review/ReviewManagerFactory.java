// Stand-in for Play Core's ReviewManagerFactory. The in-app review needs the Play Store, which this
// host lacks: a review request fails as Play Core fails it then (PLAY_STORE_NOT_FOUND), and a launch
// completes at once, since the real API never tells whether a review was shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forException(new IllegalStateException("PLAY_STORE_NOT_FOUND"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Tasks.forResult(null);
            }
        };
    }
}
