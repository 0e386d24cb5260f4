/*
 * Builds and keeps the ordered list of sticker groups and lays them out as one continuous run of
 * rows holding eight stickers each. load clears the list and asks a StickerStore for the pack
 * config. On success it adds the built-in groups, then one group per pack ordered by history, then
 * placeholder groups for recommended stickers not yet downloaded, and reports 1. On the status
 * callback it adds the placeholders before the built-ins and reports 2. createGroup gives each new
 * group the next free row offset, while refreshSavedGroup rescans the Saved folder and recomputes
 * every offset.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ImageResource.SourceType;

public class StickerGroupManager {
    /**
     * Name of the preferences store that the group adapter reads, keyed by group name, to decide
     * whether to show a lock flag.
     */
    public static String configName = "sticker_config";
    private Context context;
    private List<ImageAsset> groups = new ArrayList<>();
    /**
     * Total rows assigned so far. createGroup advances it, and only updateOffsets resets it to
     * zero and rebuilds it from the list.
     */
    private int rowCount = 0;
    /**
     * The "Saved" group, kept here even while it is out of the list so refreshSavedGroup can put
     * it back once the folder has stickers.
     */
    ImageAsset savedGroup;
    public interface LoadListener {
        void onResult(int result);
    }
    public StickerGroupManager(Context context,boolean isDefault) {
        this.context = context;
        downloader = new StickerStore(context, 3);
    }
    public int getRowCount() {
        return rowCount;
    }

    StickerStore downloader;
    public void load(LoadListener listener) {
        loadGroups(false, context, listener);
    }

    private void loadGroups(boolean isDefault, Context context, final LoadListener listener) {
        // The list is cleared first because both callbacks only append to it, so a second load
        // would otherwise repeat every group.
        if (this.groups != null) {
            this.groups.clear();
        }
        StickerStore.ConfigCallback callback = new StickerStore.ConfigCallback() {
            @Override
            public void onLoaded(List<MaterialPack> data) {
                // Built-in groups go in before the packs, so they keep the lower row offsets.
                addDefaultGroups(false, context);
                StickerStore.sortByHistory(context,data);
                for (MaterialPack pack : data) {
                    // The icon path is the pack's zip path plus its icon name, and the content dir
                    // is the zip path plus its material name. The count is the pack's file count,
                    // so a pack of 17 files takes 3 rows.
                    ImageAsset asset = createGroup(false,pack.getName(), pack.getZipPath() + pack.getIcon(), pack.getZipPath() + pack.getIcon(), pack.getZipPath() + pack.getMaterial(),
                            0, pack.getFiles().length, 0, false, true, ImageResource.SourceType.FILE);
                    asset.setFiles(pack.getFiles());
                    asset.setFolder(pack.getZipPath());
                    asset.setSubFolder(pack.getMaterial());
                    groups.add(asset);
                }
                downloadMissing(1);
                if (listener != null) {
                    listener.onResult(1);
                }
            }

            @Override
            public void onStatus(int result) {
                // Queues downloads and placeholders first, so on this path the built-in groups
                // come after the recommended stickers, apart from Saved, which refreshSavedGroup
                // puts at the front.
                downloadMissing(2);
                addDefaultGroups(true, context);
                if (listener != null) {
                    listener.onResult(2);
                }
            }
        };
        new StickerStore(context, 4).loadConfig(callback);
    }
    /**
     * For each recommended sticker that is not yet downloaded, starts a background download and
     * appends a one-sticker placeholder group. The placeholder is named after the sticker's path,
     * uses the expected zip file as its icon and content path, and is marked checked. A count of 1
     * gives it one row.
     */
    private void downloadMissing(int result) {
        for (MaterialInfo info : StickerManager.getInstance().getRecommendStickers()) {
            if (!downloader.isStickerDownloaded(4, info)) {
                downloadFile(result,info);
                ImageAsset group = createGroup(true,info.getPath(), StickerStore.getStickerDir(this.context) + StickerStore.md5(info.getZip()),
                        StickerStore.getStickerDir(this.context) + StickerStore.md5(info.getZip()), "",
                        0, 1, 0, false, false, ImageResource.SourceType.FILE);
                group.setChecked(true);
                groups.add(group);
            }
        }
    }

    private void downloadFile(final int result, final MaterialInfo info) {
        // The local file name is the md5 of the zip URL inside the sticker directory. An existing
        // file skips the download. A failed download is only printed, so the file stays missing
        // and the next load tries again.
        final String zipPath = StickerStore.getStickerDir(this.context) + StickerStore.md5(info.getZip());
        if (!new File(zipPath).exists()) {
            final FileDownloader fileDownloader = new FileDownloader();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        fileDownloader.downloadFile(info.getZip(), zipPath, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Counts the .png files in the Saved folder and stores their names and count. A missing or
     * unreadable folder (a null listing) or a folder with no png leaves the count at 0 and the
     * files null, and the group is then taken out of the list. Otherwise it is inserted at index 0
     * if absent. Offsets are rebuilt afterwards because the insert or removal shifts every later
     * group's rows; for example, 10 png files give 2 rows.
     */
    public void refreshSavedGroup() {
        if (savedGroup != null) {
            String dir = savedGroup.getContentDir();
            String[] files = new File(dir).list();
            List<String> stickers = new ArrayList();
            savedGroup.setCount(0);
            savedGroup.setFiles(null);
            if (files != null && files.length > 0) {
                for (String fileName : files) {
                    // The match is case-sensitive, so names ending in ".PNG" are not counted.
                    if (fileName.endsWith(".png")) {
                        stickers.add(fileName);
                    }
                }
                if (stickers.size() > 0) {
                    files = new String[stickers.size()];
                    for (int i = 0; i < stickers.size(); i++) {
                        files[i] = stickers.get(i);
                    }
                    savedGroup.setFiles(files);
                    savedGroup.setCount(stickers.size());
                }
            }
            if (savedGroup.getCount() <= 0) {
                if (this.groups.contains(savedGroup)) {
                    this.groups.remove(savedGroup);
                }
            } else if (!this.groups.contains(savedGroup)) {
                this.groups.add(0, savedGroup);
            }
            // Rebuilds rowCount from the current list, so groups created afterwards continue from
            // the total it leaves.
            updateOffsets();
        }
    }
    private void addDefaultGroups(boolean isDefault, Context context) {
        int i;
        String dir = BitmapUtils.getStickerDir(context);
        // Drops the last character of the directory path before it becomes the Saved group's
        // content directory.
        dir = dir.substring(0, dir.length() - 1);
        // Created with a count of 0, so it takes no rows until refreshSavedGroup counts its files.
        // It reuses an emoji asset as its icon and is then switched to file content, which makes
        // the group adapter draw the fixed sticker drawable for it.
        this.savedGroup = createGroup(false,"Saved", "sticker/emoji/emoji_16.png", null,  dir, 0, 0, 0, false, true, SourceType.ASSERT);
        this.savedGroup.setFolder(null);
        this.savedGroup.setSubFolder( null);
        this.savedGroup.setContentSourceType(SourceType.FILE);
        this.savedGroup.setLocked(true);


        // Runs before the built-in groups are appended, so a non-empty Saved group lands at index
        // 0, ahead of everything else.
        refreshSavedGroup();

        // 34 emoji files named emoji_1.png to emoji_34.png: 34 / 8 = 4 with remainder 2, so 5
        // rows. A playable value of 0 leaves the new flag hidden.
        ImageAsset group = createGroup(false,"Emoji", "sticker/emoji/emoji_16.png", null, "sticker/emoji/", 0, 34, 0, false, true, SourceType.ASSERT);
        String[] emojies = new String[34];
        for (i = 0; i < emojies.length; i++) {
            emojies[i] = "emoji_" + (i + 1) + ".png";
        }
        group.setFolder("sticker/");
        group.setSubFolder("emoji");
        group.setFiles(emojies);
        groups.add(group);
        // 15 heart files take 2 rows, and playable 1 makes the adapter show the new flag.
        group = createGroup(false,"Heart", "sticker/heart/heart_1.png", null, "sticker/heart/", 1, 15, 0, false, true, SourceType.ASSERT);
        String[] hearts = new String[15];
        for (i = 0; i < hearts.length; i++) {
            hearts[i] = "heart_" + (i + 1) + ".png";
        }
        group.setFolder("sticker/");
        group.setSubFolder("heart");
        group.setFiles(hearts);
        groups.add(group);
        // 20 cat files take 3 rows. Any non-zero playable value, here 3, counts as playable.
        group = createGroup(false,"Cat", "sticker/cat/cat_2.png", null, "sticker/cat/", 3, 20, 0, false, true, SourceType.ASSERT);
        String[] cats = new String[20];
        for (i = 0; i < cats.length; i++) {
            cats[i] = "cat_" + (i + 1) + ".png";
        }
        group.setFolder("sticker/");
        group.setSubFolder("cat");
        group.setFiles(cats);
        groups.add(group);
    }
    public int getGroupCount() {
        if (this.groups != null) {
            return this.groups.size();
        }
        return 0;
    }

    /**
     * Returns null for a negative or too-large index instead of throwing.
     */
    public ImageAsset getGroup(int index) {
        if (this.groups != null && index >= 0 && index < this.groups.size()) {
            return this.groups.get(index);
        }
        return null;
    }
    /**
     * Fills an ImageAsset from the arguments: selected becomes true only for the value 1, and
     * playable becomes true for any non-zero value. The group's offset is the current rowCount,
     * which then grows by the group's rows. For example, count 34 with rowCount 0 gives 5 rows,
     * offset 0, and leaves rowCount at 5.
     */
    protected ImageAsset createGroup(boolean isDefault,String name, String iconPath, String iconPath2, String contentDir, int playable, int count, int selected, boolean isSelect, boolean isCached, SourceType sourceType) {
        ImageAsset ret = new ImageAsset();

        ret.setName(name);
        ret.setType(sourceType);
        ret.setContentSourceType(sourceType);
        ret.setCached(isCached);
        ret.setPath(iconPath);
        ret.setContentDir(contentDir);
        ret.setCount(count);
        ret.setSelected(selected == 1);
        ret.setPlayable(playable != 0);
        // rows of 8 stickers each
        int rows = count % 8 > 0 ? (count / 8) + 1 : count / 8;
        ret.setPageCount(rows);
        ret.setOffset(rowCount);
        rowCount += rows;
        return ret;
    }
    /**
     * Uses the same ceiling of count / 8 as createGroup and walks the list in order, so offsets
     * always follow list positions after an insert or removal.
     */
    private void updateOffsets() {
        if (this.groups != null) {
            rowCount = 0;
            for (ImageAsset group : this.groups) {
                int r;
                int count = group.getCount();
                if (count % 8 > 0) {
                    r = (count / 8) + 1;
                } else {
                    r = count / 8;
                }
                group.setPageCount(r);
                group.setOffset(rowCount);
                rowCount += r;
            }
        }
    }

    /**
     * Returns the index of the first group whose rows cover rowIndex; for example, with groups at
     * offset 0 (5 rows) and offset 5 (2 rows), row 6 gives 1. A group with 0 rows has end = start
     * - 1 and never matches. A row past the last group returns the list size.
     */
    public int findGroupIndex(int rowIndex) {
        int index = 0;
        for (ImageAsset group : groups) {
            int start = group.getOffset();
            int end = (group.getOffset() + group.getPageCount()) - 1;
            if (rowIndex >= start && rowIndex <= end) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Uses a case-sensitive comparison and returns the first match. The name must not be null,
     * which the group adapter checks before calling.
     */
    public int indexOfGroupName(String name) {
        int index = -1;
        for (ImageAsset group : groups) {
            index++;
            if (name.equals(group.getName())) {
                return index;
            }
        }
        return -1;
    }
}
