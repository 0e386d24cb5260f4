/*
 * Checks the shared helpers under Robolectric: the countdown's tick and finish timing on the main
 * looper, PermissionHelper's grant, rationale, toast and settings paths, ZipUtils' extraction and
 * its refusal of entries that climb out of the target, and the first-start bookkeeping that
 * MyApplication does in onCreate. Each test builds its own inputs, and the zip test works in a
 * fresh temporary folder.
 */
package com.belnotra.blurimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.belnotra.blurimage.activity.MyApplication;

import org.cyvirix.instatextview.textview.InstaTextView;

import unnamed.CountdownBuilder;
import unnamed.DateUtils;
import unnamed.PermissionHelper;
import unnamed.SharedPrefsUtils;
import unnamed.ZipUtils;

/** The shared helpers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void countdownTicksAtItsIntervalUntilItsTotalTime() {
        AtomicInteger ticks = new AtomicInteger();
        CountdownBuilder.create().setDurationMs(10_000).setIntervalMs(1_000)
                .setTickListener(remaining -> ticks.incrementAndGet()).start();
        // After 5.5 seconds at a one-second interval, ticks due at 1, 2, 3, 4 and 5 seconds have
        // run, hence at least 5.
        ShadowLooper.idleMainLooper(5_500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue("ticks " + ticks.get(), ticks.get() >= 5);
        // with no interval set, the ticks still come apart and the countdown ends
        AtomicInteger finished = new AtomicInteger();
        CountdownBuilder.create().setDurationMs(3_000).setFinishListener(finished::incrementAndGet).start();
        // Each runOneTask runs the next queued task and moves the clock to it; the limit of 50
        // makes a countdown that never finishes fail the assert instead of hanging the test.
        for (int i = 0; i < 50 && finished.get() == 0; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, finished.get());
    }

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void permissionGrantReachesTheListenerWithItsCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> granted = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setListener(granted::add);
        helper.setPermissionRequest(STORAGE, 256);
        // Before any request has been made, the helper reports none.
        assertFalse(helper.hasRequestedPermissions());
        helper.requestPermissions();
        assertEquals(256, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The grant is set in the shadow before the result arrives, since the helper may check the
        // permission itself.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        helper.onRequestPermissionsResult(256, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(helper.hasRequestedPermissions());
        // The listener is called once, with the request code it was given.
        assertEquals(Collections.singletonList(256), granted);
    }

    @Test
    public void permissionDenialToastsThenSendsToSettingsWhenNeverAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> granted = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setListener(granted::add);
        helper.setPermissionRequest(STORAGE, 257);
        // With a rationale due, the helper shows its own dialog before asking the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        helper.requestPermissions();
        // the rationale comes first; Allow asks the system
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the dialog's click posted, among them the system request.
        ShadowLooper.idleMainLooper();
        assertEquals(257, shadowOf(activity).getLastRequestedPermission().requestCode);
        helper.onRequestPermissionsResult(257, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial while the rationale can still be shown only toasts.
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // A denial once the rationale is no longer shown means the user chose not to be asked
        // again, so the helper offers the app's settings page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        helper.onRequestPermissionsResult(257, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // The listener never ran, because nothing was granted.
        assertTrue(granted.isEmpty());
    }

    private static File zip(File dir, String... entries) throws IOException {
        File zip = new File(dir, "pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                // Names ending in a slash become folder entries with no data; every file holds its
                // own name, so reading it back shows which entry landed where.
                if (!name.endsWith("/")) out.write(name.getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipWritesFoldersAndFilesAndRefusesEntriesOutsideTheTarget() throws IOException {
        File dir = Files.createTempDirectory("zip").toFile();
        File out = new File(dir, "out");
        ZipUtils.unzip(zip(dir, "spiral/", "spiral/front.png").getPath(), out.getPath());
        assertEquals("spiral/front.png", new String(Files.readAllBytes(new File(out, "spiral/front.png").toPath()), "UTF-8"));
        // The archive has no entry for mask/, so unzip must create the parent folder itself.
        ZipUtils.unzip(zip(dir, "mask/back.png").getPath(), out.getPath()); // no folder entry
        assertTrue(new File(out, "mask/back.png").isFile());
        try {
            // ../evil.png resolves to dir/evil.png, one level above out, so unzip must throw an
            // IOException and leave no file there.
            ZipUtils.unzip(zip(dir, "../evil.png").getPath(), out.getPath());
            throw new AssertionError("an entry outside the target was written");
        } catch (IOException expected) {
            assertFalse(new File(dir, "evil.png").exists());
        }
    }

    @Test
    public void appStartTakesTheFirstStartOnceAndTheFirstStartOfEachDay() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // At least two fonts must be listed, because the text views use index 1.
        assertTrue(InstaTextView.getTfList().size() >= 2); // the text views read the second font
        // onCreate has used up this install's first start and today's
        assertTrue(MyApplication.isFirstStartToday);
        assertTrue(MyApplication.isSameDayAsFirstDate);
        // The first day is stored in the temp prefs as today.
        assertEquals(DateUtils.getTodayDate(), SharedPrefsUtils.getString(app, "temp", "firstdate"));
        assertFalse(MyApplication.isFirstStart(app));
        assertFalse(MyApplication.isFirstStartToday(app));
        // a launch on a later day is that day's first
        app.getSharedPreferences("NB_TODAY_FIRST_START_APP", 0).edit().putString("startAppTime", "2020-01-08").commit();
        assertTrue(MyApplication.isFirstStartToday(app));
        assertFalse(MyApplication.isFirstStartToday(app));
    }
}
