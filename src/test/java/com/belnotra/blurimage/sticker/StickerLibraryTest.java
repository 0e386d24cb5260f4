/*
 * Robolectric tests of the sticker store, run against a server started before each test by
 * StandInServer.start. The setup empties the process-wide StickerManager's lists, requests the
 * catalogue again and polls until groups arrive. The tests then drive the library list, the detail
 * screen's download-then-apply button, the setting screen's reorder and delete, and the collage's
 * sticker bar, all against the files StickerStore writes under getStickerDir. Background work is
 * awaited through waitFor, which alternates real sleeps, letting other threads run, with
 * main-looper advances, delivering what they post.
 */
package com.belnotra.blurimage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnotra.blurimage.R;
import com.belnotra.blurimage.collage.activity.TemplateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;
import unnamed.MaterialInfo;
import unnamed.MaterialPack;
import unnamed.StickerListAdapter;
import unnamed.StickerManager;
import unnamed.StickerStore;

/** The sticker store: the catalogue from the server, download and apply, the downloaded packs' manager. */
@RunWith(RobolectricTestRunner.class)
public class StickerLibraryTest {
    /**
     * The Robolectric application, used as the context for intents, StickerStore and the manager's
     * request.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The string StandInServer.start returns, used as the prefix of a file URL in
     * failedDownloadShowsTheErrorText.
     */
    private String server;

    /**
     * Runs up to 600 rounds of a 25 ms real sleep plus a 25 ms looper advance, about 15 seconds at
     * most. The condition is called once more after the loop, so it may become true on the final
     * round. An exception thrown by the condition propagates unchanged.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        assertTrue("timed out", done.call());
    }

    @Before
    public void loadCatalogue() throws Exception {
        server = StandInServer.start();
        // the manager is one per process: start from an empty catalogue, as the app does
        StickerManager manager = StickerManager.getInstance();
        // Sleeps 100 ms of real time, then runs every pending main-looper task, so tasks already
        // posted run before the lists are cleared rather than after.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // All four lists are emptied. Only the groups list is polled below, so waitFor returns
        // once requestOnlineData has put at least one group there.
        manager.getAllStickers().clear();
        manager.getBannerStickers().clear();
        manager.getRecommendStickers().clear();
        manager.getStickerGroups().clear();
        manager.requestOnlineData(app);
        waitFor(() -> !manager.getStickerGroups().isEmpty());
    }

    /**
     * Finds a pack by comparing getPath with the short name, as in "rings". A missing name throws
     * an AssertionError carrying that name, so the failing test says which pack it could not find.
     */
    private static MaterialInfo pack(String name) {
        for (MaterialInfo info : StickerManager.getInstance().getAllStickers()) {
            if (info.getPath().equals(name)) return info;
        }
        throw new AssertionError(name);
    }

    /**
     * The pack travels as the Serializable extra "sticker", the same key the library's click puts
     * on its intent. setup() runs the activity through create, start and resume.
     */
    private StickerLibraryDetailActivity openDetail(MaterialInfo sticker) {
        Intent intent = new Intent(app, StickerLibraryDetailActivity.class).putExtra("sticker", sticker);
        return Robolectric.buildActivity(StickerLibraryDetailActivity.class, intent).setup().get();
    }

    /**
     * Packs are downloaded one after another, each with a new StickerStore. Any onStatus ends the
     * first wait and onFailure is ignored, so a failed download shows up only as a timeout in the
     * second wait. That wait polls isStickerDownloaded with the same 2 passed to the constructor.
     */
    private void download(String... names) throws Exception {
        for (String name : names) {
            final boolean[] done = {false};
            new StickerStore(app, 2).downloadSticker(app, pack(name), new StickerStore.DownloadCallback() {
                public void onProgress(int progress, int max) { }
                public void onStatus(int status) { done[0] = true; }
                public void onFailure(boolean firstStage) { }
            });
            waitFor(() -> done[0]);
            waitFor(() -> new StickerStore(app, 2).isStickerDownloaded(2, pack(name)));
        }
    }

    @Test
    public void libraryListsTheServersPacksAndOpensOne() throws Exception {
        // the catalogue read once more (from the cache) is told and lists each pack once
        final boolean[] told = {false};
        StickerManager.getInstance().addObserver((o, arg) -> told[0] = true);
        StickerManager.getInstance().requestOnlineData(app);
        waitFor(() -> told[0]);
        // Removing the observers stops later catalogue updates from calling this test's lambda.
        StickerManager.getInstance().deleteObservers();
        // the sticker bar's store button opens the library with no extras
        StickerLibraryActivity library = Robolectric.buildActivity(StickerLibraryActivity.class, new Intent(app, StickerLibraryActivity.class)).setup().get();
        // Running the looper lets the RecyclerView bind its rows, so
        // findViewHolderForAdapterPosition below returns holders.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = library.findViewById(R.id.stickerLibraryRecyclerView);
        // banner, then per group (Lines: rings; Shapes: boxes, dots) a title and its packs
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Lines", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.group_name)).getText().toString());
        RecyclerView.ViewHolder rings = list.findViewHolderForAdapterPosition(2);
        assertEquals("rings", ((TextView) rings.itemView.findViewById(R.id.sticker_item_group_name)).getText().toString());
        // A pack not yet downloaded shows the same sticker_lib_item_tips text that the detail
        // screen shows before its download.
        assertEquals(library.getString(R.string.sticker_lib_item_tips), ((TextView) rings.itemView.findViewById(R.id.sticker_item_tv_hint)).getText().toString());

        rings.itemView.performClick();
        // getNextStartedActivity gives null if nothing was started, so a click that starts no
        // activity fails with a NullPointerException on the next line.
        Intent next = shadowOf(library).getNextStartedActivity();
        assertEquals(StickerLibraryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rings", ((MaterialInfo) next.getSerializableExtra("sticker")).getPath());
    }

    @Test
    public void downloadedPackIsAppliedAndTheStickerBarShowsIt() throws Exception {
        StickerLibraryDetailActivity detail = openDetail(pack("boxes"));
        TextView action = detail.findViewById(R.id.tv_hint);
        assertEquals(detail.getString(R.string.sticker_lib_item_tips), action.getText().toString());
        // The first click, with the tips text showing, starts the download. The button's text
        // changes to sticker_lib_item_apply once the download finishes.
        action.performClick();
        waitFor(() -> detail.getString(R.string.sticker_lib_item_apply).equals(action.getText().toString()));
        File dir = new File(StickerStore.getStickerDir(app));
        // The unpacked folder must hold exactly 4 entries. The zip itself stays next to it, along
        // with a file named by StickerStore.md5 of the pack's zip value.
        waitFor(() -> new File(dir, "boxes_material").list().length == 4);
        assertTrue(new File(dir, "boxes.zip").isFile());
        assertTrue(new File(dir, StickerStore.md5(pack("boxes").getZip())).isFile());

        // A second click, with the apply text showing, finishes the detail activity with
        // RESULT_OK.
        action.performClick();
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the editor's sticker bar opens on the applied pack, its grid showing the pack's files
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        StickerListBarView bar = new StickerListBarView(host, false);
        host.setContentView(bar);
        ViewPager pager = bar.findViewById(R.id.sticker_group_viewpager);
        // The test waits until the pager has an adapter and the group behind its current page,
        // found through groupModel.findGroupIndex, is named boxes.
        waitFor(() -> pager.getAdapter() != null && "boxes".equals(bar.groupModel.getGroup(bar.groupModel.findGroupIndex(pager.getCurrentItem())).getName()));
        List<String> shown = new ArrayList<>();
        // Only the pager's existing child views are searched, and only GridView children are read.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) {
                StickerListAdapter grid = (StickerListAdapter) ((GridView) pager.getChildAt(i)).getAdapter();
                for (int j = 0; j < grid.getCount(); j++) shown.add(grid.getSticker(j).getPath());
            }
        }
        // The grid stores absolute file paths under the sticker folder, so the expected path is
        // built from dir.
        assertTrue(shown.toString(), shown.contains(new File(dir, "boxes_material/1.png").getPath()));
        assertTrue(shown.toString(), shown.contains(new File(dir, "boxes_material/4.png").getPath()));
    }

    private List<String> openManager() {
        // Each call builds a new setting activity, so its list is read again from what was saved
        // rather than from the previous activity.
        StickerLibrarySettingActivity manager = Robolectric.buildActivity(StickerLibrarySettingActivity.class, new Intent(app, StickerLibrarySettingActivity.class)).setup().get();
        RecyclerView list = manager.findViewById(R.id.rv_data);
        List<String> names = new ArrayList<>();
        try {
            // The lambda is wrapped because openManager does not declare checked exceptions. A
            // timeout becomes an AssertionError around the original exception.
            waitFor(() -> list.getAdapter().getItemCount() > 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Running the looper binds the rows, so the view holders exist when the names are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.sticker_lib_setting_name_textview)).getText().toString());
        }
        lastManager = manager;
        return names;
    }

    /**
     * Set by the last openManager call and null before the first, so tests use it only after
     * calling openManager.
     */
    private StickerLibrarySettingActivity lastManager;

    @Test
    public void reorderAndDeleteLastAfterTheManagerIsReopened() throws Exception {
        download("rings", "boxes", "dots");
        // Downloaded in the order rings, boxes, dots, the packs are listed in reverse, newest
        // first.
        assertEquals(java.util.Arrays.asList("dots", "boxes", "rings"), openManager());
        // dragging the last row to the top swaps it upward one row at a time
        RecyclerView list = lastManager.findViewById(R.id.rv_data);
        StickerLibrarySettingActivity.StickerAdapter adapter = (StickerLibrarySettingActivity.StickerAdapter) list.getAdapter();
        // [dots, boxes, rings] becomes [dots, rings, boxes] after (2,1), then [rings, dots, boxes]
        // after (1,0).
        adapter.moveSticker(2, 1);
        adapter.moveSticker(1, 0);
        Thread.sleep(200);
        // A new activity shows the moved order, so the reorder outlives the activity that made it.
        assertEquals(java.util.Arrays.asList("rings", "dots", "boxes"), openManager());

        list = lastManager.findViewById(R.id.rv_data);
        // Row 1 is dots. Its delete icon opens a dialog, and the dialog's OK button performs the
        // delete.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_lib_setting_delete_imgview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        File dir = new File(StickerStore.getStickerDir(app));
        waitFor(() -> !new File(dir, "dots_material").exists());
        Thread.sleep(200);
        assertEquals(java.util.Arrays.asList("rings", "boxes"), openManager());
        // Deleting dots leaves the other packs' files in place.
        assertTrue(new File(dir, "boxes_material/1.png").isFile());
    }

    /**
     * Names of the groups whose isCached is true, in the bar's group order.
     */
    private static List<String> downloadedGroups(StickerListBarView bar) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar.groupModel.getGroupCount(); i++) {
            if (bar.groupModel.getGroup(i).isCached()) names.add(bar.groupModel.getGroup(i).getName());
        }
        return names;
    }

    @Test
    public void theCollagesStickerBarFollowsTheLibrary() throws Exception {
        // rings is downloaded before the collage opens, so the bar is expected to list it from the
        // start.
        download("rings");
        File photo = File.createTempFile("photo", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The collage receives its photo as a list of URI strings under "uris". The photo is a
        // blank 300x200 PNG written to a temp file.
        Intent intent = new Intent(app, TemplateActivity.class).putStringArrayListExtra("uris", new ArrayList<>(java.util.Collections.singletonList(android.net.Uri.fromFile(photo).toString())));
        TemplateActivity collage = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        collage.findViewById(R.id.collage_sticker).performClick();
        View v = collage.findViewById(R.id.sticker_group_viewpager);
        while (!(v instanceof StickerListBarView)) v = (View) v.getParent();
        StickerListBarView bar = (StickerListBarView) v;
        waitFor(() -> downloadedGroups(bar).contains("rings"));
        download("boxes");
        // A pack downloaded while the bar is open does not appear in the bar yet.
        assertTrue(!downloadedGroups(bar).contains("boxes"));
        // The bar shows boxes only after this call with 1910 and 1911.
        collage.onActivityResult(1910, 1911, null); // back from the library
        waitFor(() -> downloadedGroups(bar).contains("boxes"));
    }

    @Test
    public void failedDownloadShowsTheErrorText() throws Exception {
        MaterialInfo missing = pack("dots");
        // Points the pack's thumbnail at missing.zip under the server address. The test then
        // expects the error text instead of the apply text.
        missing.setThumbnail(server + "/files/sticker/Shapes/missing.zip");
        StickerLibraryDetailActivity detail = openDetail(missing);
        TextView action = detail.findViewById(R.id.tv_hint);
        action.performClick();
        waitFor(() -> detail.getString(R.string.sticker_data_error).equals(action.getText().toString()));
        // The button stays clickable after the failure.
        assertTrue(action.isClickable());
    }
}
