/*
 * Drives RateHelper's rating prompt on a Robolectric activity and walks through the dialogs it
 * chains. Settings are stored as strings in the sp_rate_prefs preferences through pref(). They
 * decide whether a prompt appears and which dialog comes first. Each dialog's buttons lead to the
 * next dialog, the store page or a mail chooser, and the tests read the outcome from
 * ShadowDialog's latest dialog and the activity's started intents. The helpers idle the main
 * looper after acting, so dialogs posted to it exist before they are checked.
 */
package com.belnotra.blurimage.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;

import com.belnotra.blurimage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FeedbackDialog;
import unnamed.LoveUsDialog;
import unnamed.RateDialog;
import unnamed.RateHelper;
import unnamed.SharedPrefsUtils;

/** The rating prompt: RateHelper's gates and the LoveUs, Rate and Feedback dialogs. */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Every rating setting is written as a string under sp_rate_prefs, including counts such as
     * total_show_cnt.
     */
    private void pref(String key, String value) {
        SharedPrefsUtils.putString(activity, "sp_rate_prefs", key, value);
    }

    /**
     * Uses the RateHelper(false) entry, unlike the home test, which uses true. It returns null
     * when the gates let no dialog appear, because ShadowDialog then has no latest dialog.
     */
    private Dialog promptFromShare() {
        new RateHelper(false).promptRate(activity);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        // performClick runs the listener at once; idling afterwards lets any dialog it shows or
        // dismisses settle.
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loveUsThenNoThenFeedbackMailsTheCheckedReasons() {
        // With no settings stored, the first dialog is LoveUs.
        Dialog loveUs = promptFromShare();
        assertTrue(loveUs instanceof LoveUsDialog);
        // In LoveUs the cancel button leads to the Rate dialog, and the ok button goes straight to
        // Feedback; in the Rate dialog the ok button leads to Feedback.
        click(loveUs, R.id.backDialogCancelBtn);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);
        click(rate, R.id.backDialogOkBtn);
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof FeedbackDialog);
        // Reason rows toggle: rows 1 and 3 are clicked once, row 4 twice so it ends unchecked, and
        // row 2 never. That is why only reasons 1 and 3 reach the body.
        click(feedback, R.id.comments_layout1);
        click(feedback, R.id.comments_layout3);
        click(feedback, R.id.comments_layout4);
        click(feedback, R.id.comments_layout4);
        ((EditText) feedback.findViewById(R.id.choose_edittext)).setText("Blur edges are rough");
        // Feedback's cancel button sends: it starts a chooser wrapping an ACTION_SENDTO mail
        // Intent whose text holds the checked reasons and the typed comment, then dismisses the
        // dialog.
        click(feedback, R.id.backDialogCancelBtn);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(activity.getString(R.string.feedback_reason1)));
        assertTrue(body, body.contains(activity.getString(R.string.feedback_reason3)));
        assertFalse(body, body.contains(activity.getString(R.string.feedback_reason2)));
        assertFalse(body, body.contains(activity.getString(R.string.feedback_reason4)));
        assertTrue(body, body.contains("Blur edges are rough"));
        assertFalse(feedback.isShowing());
    }

    @Test
    public void fiveStarsOpensThePlayStoreAndMarksRated() {
        // Setting like_true_or_false to "0" skips LoveUs, so the Rate dialog comes first.
        pref("like_true_or_false", "0");
        Dialog rate = promptFromShare();
        assertTrue(rate instanceof RateDialog);
        // In this dialog the cancel button opens the app's store page and records the rating,
        // after which shouldAskForRating is false.
        click(rate, R.id.backDialogCancelBtn);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertFalse(RateHelper.shouldAskForRating(activity));
        assertFalse(rate.isShowing());
    }

    @Test
    public void loveUsNoWayGoesStraightToFeedback() {
        Dialog loveUs = promptFromShare();
        click(loveUs, R.id.backDialogOkBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        // Feedback's ok button closes without sending, so no Intent is started.
        click(ShadowDialog.getLatestDialog(), R.id.backDialogOkBtn);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeShowsOnlyToOldUsersWhenThePositionIsHome() {
        // The home entry shows nothing unless rate_position is "1". Even then it waits until
        // countLaunch has run twice, because one launch still counts as a new user.
        new RateHelper(true).show(activity);
        assertNull(ShadowDialog.getLatestDialog());
        pref("rate_position", "1");
        RateHelper.countLaunch(activity);
        new RateHelper(true).show(activity);
        assertNull("a new user", ShadowDialog.getLatestDialog());
        RateHelper.countLaunch(activity);
        new RateHelper(true).show(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoveUsDialog);
    }

    @Test
    public void noPromptOnceRatedOrCappedOrOnAnExcludedSdk() {
        // Each gate is tested alone by undoing the previous one: first the rated flag, then a
        // total show count of 2 reaching the cap, then an SDK list containing the running version.
        RateHelper.markAlreadyRated(activity);
        assertNull(promptFromShare());

        pref("is_already_rate", "0");
        pref("total_show_cnt", "2");
        assertNull("total cap 2 reached", promptFromShare());

        pref("total_show_cnt", "0");
        // rate_version_sdk is a comma-separated list of excluded SDK levels; the running level is
        // appended so that it certainly matches.
        pref("rate_version_sdk", "21," + Build.VERSION.SDK_INT);
        assertNull(promptFromShare());

        pref("rate_version_sdk", "");
        // With every gate cleared the prompt appears, and total_show_cnt goes from 0 to 1.
        assertTrue(promptFromShare() instanceof LoveUsDialog);
        assertEquals(1, RateHelper.getTotalShowCount(activity));
    }

    @Test
    public void shareShowsEveryThirdPassWithTheDefaultInterval() {
        // Only rate_max_times is set, and the interval stays at its default, under which two of
        // four share passes show a dialog.
        pref("rate_max_times", "-1");
        int shown = 0;
        for (int i = 0; i < 4; i++) {
            Dialog d = promptFromShare();
            // Dismissing the dialog and resetting ShadowDialog makes the next pass return null
            // unless it shows a new dialog.
            if (d != null) { shown++; d.dismiss(); ShadowDialog.reset(); }
        }
        assertEquals(2, shown);
    }
}
