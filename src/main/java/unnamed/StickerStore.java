/*
 * Keeps downloaded sticker packs in an external-storage folder and lists them in a JSON file there
 * named "StickerOnlineConfig", under a "sticker" array. downloadSticker starts two downloads per
 * sticker: one archive is unzipped into a "<path>_material" folder, and the other file is saved
 * under an MD5 name. markDownloaded waits for both, then appendStickerToConfig puts the entry
 * first in the file. parseConfig reads the file into the shared groups list off the main thread
 * and passes a copy to the main executor. removeGroup deletes one pack's files and rewrites the
 * list, and a history kept in preferences can reorder packs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerStore {

    /**
     * Computed once, at class load, from the external storage root.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BelnoTra/";

    private String configName;
    protected File configFile;
    protected Writer configWriter;
    private File stickerDir;
    /**
     * Read by removeGroupFromConfig. Only removeGroup sets it, while holding the store's lock.
     */
    private String removingGroupName;
    /**
     * Filled by parseConfig and edited by removeGroupFromConfig. Callbacks receive copies, not
     * this list.
     */
    private List<MaterialPack> groups = new ArrayList<>();
    /**
     * Set by each downloadSticker call and read when a download pair completes. So
     * appendStickerToConfig records the sticker most recently passed to downloadSticker.
     */
    private MaterialInfo currentSticker;
    private String stickerPath;
    /**
     * Store-wide flags that markDownloaded uses to pair the two completions. They are not tied to
     * a particular sticker.
     */
    private boolean zipDownloaded = false;
    private boolean dataDownloaded = false;

    /**
     * The folder is wiped on first run and then created before configFile points into it.
     * stickerPath is the same string getStickerDir returns.
     */
    public StickerStore(Context context, int configFileId) {
        File dir = new File(ROOT_DIR + context.getPackageName() + "/sticker/");
        String filename = "StickerOnlineConfig";
        initConfigFile(context, dir, filename);
        stickerPath = ROOT_DIR + context.getPackageName() + "/sticker/";
    }

    private void initConfigFile(Context context, File dir, String filename) {
        // Must come before mkdirs: a first run deletes the whole folder, which mkdirs then
        // recreates empty.
        initFirstRun(context, dir);
        configName = filename;
        stickerDir = dir;
        if (!stickerDir.exists()) {
            stickerDir.mkdirs();
        }
        configFile = new File(dir, filename);
    }

    public static String getStickerDir(Context context) {
        return ROOT_DIR + context.getPackageName() + "/sticker/";
    }

    public void appendStickerToConfig() {
        if (currentSticker == null) {
            return;
        }

        try {
            // Read before the writer below opens the file with append false, which truncates it. A
            // missing file gives null, which counts as empty and starts a new document.
            String config = readConfig();
            JSONObject obj = new JSONObject();
            // The entry records several values: the MD5 file name of the getZip download, getPath
            // as name, the store folder, and the last segment of the getThumbnail URL. For
            // example, a URL ending in "/p/abc.zip" stores "abc.zip".
            obj.put("icon", md5(currentSticker.getZip()));
            obj.put("name", currentSticker.getPath());
            obj.put("path", stickerPath);
            String zip = currentSticker.getThumbnail();
            if (TextUtils.isEmpty(zip)) {
                obj.put("zip", "");
            } else {
                obj.put("zip", zip.substring(zip.lastIndexOf("/") + 1));
            }
            obj.put("material", currentSticker.getPath() + "_material");
            configWriter = new BufferedWriter(new FileWriter(configFile, false), 8 * 1024 * 1024);

            String newConfig;
            if (TextUtils.isEmpty(config)) {
                newConfig = "{\"sticker\":[" + obj.toString() + "]}";
            } else {
                // Splicing at "[" makes the entry the first array element. For {"sticker":[{A}]}
                // the pieces are {"sticker": and {A}]}, giving {"sticker":[{new},{A}]}. Text
                // without exactly one "[" is written back unchanged.
                String[] arr = config.split("\\[");
                if (arr.length == 2) {
                    newConfig = arr[0] + "[" + obj.toString() + "," + arr[1];
                } else {
                    newConfig = config;
                }
            }
            configWriter.write(newConfig);
            configWriter.flush();
            configWriter.close();
            configWriter = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only does work if an exception left the writer open. The success path has already
            // closed it and set it to null.
            closeQuietly(configWriter);
            configWriter = null;
        }
    }

    protected void removeGroupFromConfig() {
        // Reloads groups from the file so the removal works on its current contents. With a null
        // callback nothing is posted.
        parseConfig(false, null);
        for (int i = 0; i < groups.size(); i++) {

            MaterialPack group = groups.get(i);

            // Only the first group whose name equals removingGroupName is handled; the loop breaks
            // after it.
            if (!TextUtils.isEmpty(removingGroupName) &&
                    removingGroupName.equals(group.getName())) {

                MaterialPack removed = groups.remove(i);

                File zipFolder = new File(removed.getZipPath() + removed.getZip());
                File iconFolder = new File(removed.getZipPath() + removed.getIcon());
                File materialsFolder = new File(removed.getZipPath() + removed.getMaterial());

                deleteRecursively(zipFolder);   //数据
                deleteRecursively(iconFolder);  //封面图标
                deleteRecursively(materialsFolder); //素材

                // If all three paths still exist after deletion, the config is left alone and the
                // pack stays listed. If any is gone, the remaining groups are written out.
                if (zipFolder.exists() && iconFolder.exists() && materialsFolder.exists()) {
                    break;
                }

                try {
                    Map<String, Object> map = new HashMap<>();
                    List<Map<String, String>> list = new ArrayList<>();
                    for (MaterialPack v : groups) {
                        Map<String, String> v2 = new HashMap<>();
                        v2.put("icon", v.getIcon());
                        v2.put("name", v.getName());
                        v2.put("path", v.getZipPath());
                        String zip = v.getZip();
                        if (TextUtils.isEmpty(zip)) {
                            v2.put("zip", "");
                        } else {
                            v2.put("zip", zip);
                        }
                        v2.put("material", v.getMaterial());
                        list.add(v2);
                    }

                    map.put("sticker", list);
                    JSONObject conf = new JSONObject(map);
                    // Removing the last group deletes the file instead of writing it. readConfig
                    // then returns null and parseConfig reports status 1.
                    if (groups.size() != 0) {
                        writeConfig(conf.toString(), false);
                    } else {
                        configFile.delete();
                    }
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    public void removeGroup(final String groupName, boolean isTemplate) {
        // Set on the background thread, so each task removes the name it was given.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // parseConfig is synchronized on the same monitor, so a removal and a load never
                // run over groups at once.
                synchronized (StickerStore.this) {
                    removingGroupName = groupName;
                    removeGroupFromConfig();
                }
            }
        });
    }

    public void downloadSticker(final Context context, final MaterialInfo sticker, final DownloadCallback callback) {
        if (sticker == null) {
            return;
        }

        // Recorded before the background task starts. appendStickerToConfig reads it once both
        // downloads have finished.
        currentSticker = sticker;
        final FileDownloader downloader = new FileDownloader();
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // First download, the archive at getThumbnail. With an empty URL this part is
                // skipped and only the second download runs.
                String url = sticker.getThumbnail();
                if (!TextUtils.isEmpty(url)) {
                    try {
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        // Saved under the URL's last segment. The material folder is named after
                        // getPath plus "_material".
                        final String storagePath = ROOT_DIR + context.getPackageName() + "/sticker/" + fileName;
                        final String materialPath = ROOT_DIR + context.getPackageName() + "/sticker/" + sticker.getPath() + "_material/";
                        downloader.downloadFile(sticker.getThumbnail(), storagePath, new FileDownloader.DownloadListener() {
                            @Override
                            public void onProgress(final int progress, final int max) {
                                // Progress comes only from this first download, and each value is
                                // posted to the main executor.
                                if (callback != null) {
                                    TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onProgress(progress, max);
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFinished() {
                                // Marked done only after unzipping finishes, in the task below.
                                TaskExecutor.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unzipping runs on a background thread.
                                        // clearSubDirectories then deletes every folder directly
                                        // inside the material folder, so only top-level files
                                        // remain. For example, entries "a.png" and "sub/b.png"
                                        // leave just "a.png".
                                        unzipTo(storagePath, materialPath);
                                        clearSubDirectories(materialPath);

                                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // markDownloaded returns true only for whichever
                                                // download finishes second. That one appends the
                                                // config entry and reports status 2 here, or status
                                                // 1 below.
                                                if (markDownloaded(true)) {

                                                    appendStickerToConfig();

                                                    if (callback != null) {
                                                        callback.onStatus(2);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }catch (final Exception e) {
                        // onFailure(true) is sent only when starting the first download throws.
                        // Errors from the second download are only printed.
                        TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                              @Override
                              public void run() {
                                  if (callback != null) {
                                      callback.onFailure(true);
                                  }
                              }
                        });
                    }
                }

                try {
                    // Second download, saved under the MD5 hex of the getZip URL.
                    // appendStickerToConfig and isStickerDownloaded compute the same name.
                    String fileName = md5(sticker.getZip());
                    final String storagePath = ROOT_DIR + context.getPackageName() + "/sticker/" + fileName;
                    downloader.downloadFile(sticker.getZip(), storagePath, new FileDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int progress, int max) {

                        }

                        @Override
                        public void onFinished() {
                            // Unlike the first download's completion, this one is not posted to
                            // the main executor. So onStatus(1) runs on whatever thread the
                            // listener uses.
                            if (markDownloaded(false)) {

                                appendStickerToConfig();

                                if (callback != null) {
                                    callback.onStatus(1);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Extracts each entry of the archive at from into to, creating parent folders. Returns true
     * after the last entry, or false on the first IOException, leaving already written files in
     * place.
     */
    public static boolean unzipTo(String from, String to) {
        if (!to.endsWith("/")) {
            to += "/";
        }

        ZipInputStream inZip = null;
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(from)));
            byte[] buffer = new byte[1024 * 4];
            while (true) {
                ZipEntry entry = inZip.getNextEntry();
                if (entry == null) {
                    break;
                }
                // Canonical paths resolve "..", and the appended separator makes "/x/sticker2"
                // fail the prefix test for "/x/sticker". An entry "../a" under "/x/m/" resolves to
                // "/x/a" and is skipped.
                File file = new File(to + entry.getName());
                // 跳过指向解压目录之外的条目
                if (!file.getCanonicalPath().startsWith(new File(to).getCanonicalPath() + File.separator)) {
                    inZip.closeEntry();
                    continue;
                }
                if (!entry.isDirectory()) {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int length;
                        do {
                            // Copies 4 KB at a time until read returns -1 at the end of the entry.
                            length = inZip.read(buffer);
                            if (length <= 0) {
                                break;
                            }
                            out.write(buffer, 0, length);
                        } while (length > 0);
                    } finally {
                        out.close();
                    }
                } else {
                    file.mkdirs();
                }
                inZip.closeEntry();
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(inZip);
        }
    }

    /**
     * Runs parseConfig on a background thread. Results arrive on the main executor through the
     * callback.
     */
    public void loadConfig(final ConfigCallback callback) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                parseConfig(true, callback);
            }
        });
    }

    private synchronized void parseConfig(boolean emitEvent, final ConfigCallback callback) {
        String config = readConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                // Cleared only after text was read, so a missing file leaves groups from the
                // previous parse in place.
                groups.clear();

                JSONObject json = new JSONObject(config);
                JSONArray sticker = json.getJSONArray("sticker");
                for (int i = 0; i < sticker.length(); i++) {
                    JSONObject obj = sticker.getJSONObject(i);
                    // Packs that fromJson returns as null are dropped.
                    MaterialPack pack = MaterialPack.fromJson(obj.toString());
                    if (pack != null) {
                        groups.add(pack);
                    }
                }

                for (MaterialPack group : groups) {
                    // Each pack gets the file names in its material folder, when that folder
                    // exists.
                    File material = new File(group.getZipPath() + group.getMaterial());
                    if (material.exists() && material.isDirectory()) {
                        group.setFiles(material.list());
                    }
                }

                // Descriptions come from the online catalogue: the first sticker whose getPath
                // equals the pack name supplies its getIcon value. Before StickerManager has
                // parsed anything, allStickers is empty and no description is set.
                List<MaterialInfo> allStickers = StickerManager.getInstance().getAllStickers();
                for (int i = 0; i < groups.size(); i++) {
                    for (MaterialInfo info : allStickers) {
                        if (info.getPath().equals(groups.get(i).getName())) {
                            groups.get(i).setDescription(info.getIcon());
                            break;
                        }
                    }
                }

                final List<MaterialPack> loaded = new ArrayList<>(groups);
                if (callback != null) {
                    TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Passes a copy; a later parseConfig clears and refills only the store's list.
                            callback.onLoaded(loaded);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // When the config fails to parse, the whole sticker folder is deleted, config file
                // and downloads included.
                clearStickerDir(false);

                if (callback != null) {
                    TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStatus(2);
                        }
                    });
                }
            }
        } else {
            if (callback != null) {
                TaskExecutor.mainExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStatus(1);
                    }
                });
            }
        }
    }

    /**
     * True only when all three exist: the file named after the thumbnail URL's last segment, the
     * MD5-named file, and a "<path>_material" folder that is also non-empty. A null info gives
     * false.
     */
    public boolean isStickerDownloaded(int position, MaterialInfo info) {
        if (info != null) {
            String uri = info.getThumbnail();
            String path = uri.substring(uri.lastIndexOf("/") + 1);
            String material = info.getPath();

            File stickerPng = new File(stickerPath + path);
            File materialDir = new File(stickerPath + material + "_material");
            String zipPath = stickerPath + md5(info.getZip());
            File stickerData = new File(zipPath);

            return stickerPng.exists() && stickerData.exists() && materialDir.exists() && materialDir.list().length > 0;
        }

        return false;
    }

    private void initFirstRun(Context context, File filterDir) {
        // The flag lives in "StorePref", and commit writes it synchronously, so the wipe happens
        // once per app data.
        SharedPreferences sp = context.getSharedPreferences("StorePref", 0);
        boolean hasSaved = sp.getBoolean("FIRST_SAVE_FLAG", false);
        if (!hasSaved) {
            deleteRecursively(filterDir);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("FIRST_SAVE_FLAG", true);
            editor.commit();
        }
    }

    /**
     * Returns the whole file as text in the platform default charset. Any failure, including a
     * missing file, gives null.
     */
    public String readConfig() {
        BufferedInputStream reader = null;
        try {
            reader = new BufferedInputStream(new FileInputStream(configFile), 8 * 1024 * 1024);
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte[] buf = new byte[1024 * 4];
            while (true) {
                int len = reader.read(buf);
                if (len == -1) {
                    break;
                }
                sb.write(buf, 0, len);
            }

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * Parses the text first, so invalid JSON is only logged and the existing file stays untouched.
     * Valid text replaces the whole file.
     */
    public void writeConfig(String config, boolean local) {
        try {
            new JSONObject(config);
            configWriter = new BufferedWriter(new FileWriter(configFile, false), 8 * 1024 * 1024);
            configWriter.write(config);
            configWriter.flush();
            configWriter.close();
            configWriter = null;
        } catch (IOException e) {
            Logger.w("Test", "updateConfigJson IOException:" + e);
        } catch (JSONException e) {
            Logger.w("Test", "updateConfigJson JSONException:" + e);
        } finally {
            closeQuietly(configWriter);
            configWriter = null;
        }
    }

    protected void clearSubDirectories(String folder) {
        File dir = new File(folder);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();

            // Only directories are removed; files directly in the folder stay.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                }
            }
        }
    }

    /**
     * Depth first: children are deleted before their folder, because File.delete only removes
     * empty directories. A missing path is a no-op.
     */
    protected void deleteRecursively(File fd) {
        if (!fd.exists()) {
            return;
        }

        if (fd.isFile()) {
            fd.delete();
        } else {
            File[] sub = fd.listFiles();
            for (int i = 0; i < sub.length; i++) {
                deleteRecursively(sub[i]);
            }

            fd.delete();
        }
    }

    /**
     * Deletes stickerDir with the config file inside it. The folder is not recreated here.
     */
    public void clearStickerDir(boolean force) {
        if (stickerDir.exists()) {
            deleteRecursively(stickerDir);
        }
    }

    /**
     * Lower-case hex MD5 of the string's bytes in the default charset, 32 characters long. If MD5
     * is unavailable, the decimal hashCode is used instead.
     */
    public static String md5(String input) {
        String digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            digest = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            digest = String.valueOf(input.hashCode());
        }

        return digest;
    }

    /**
     * Each byte is masked to 0–255 and padded to two digits, so 0x0A gives "0a" and -16 gives
     * "f0".
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }

    /**
     * Sets the flag for the finished part. Once both are set, it clears both and returns true. For
     * example, the data file finishing first returns false; the unzip finishing next returns true
     * and resets the pair.
     */
    private synchronized boolean markDownloaded(boolean zip) {
        if (zip) {
            zipDownloaded = true;
        } else {
            dataDownloaded = true;
        }
        if (zipDownloaded && dataDownloaded) {
            zipDownloaded = false;
            dataDownloaded = false;
            return true;
        }
        return false;
    }

    /**
     * Ignores a null argument and any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Prepends name to the stored JSON array without removing earlier copies: ["a"] plus "b" gives
     * ["b","a"], then "a" gives ["a","b","a"]. When nothing is stored yet it returns without
     * saving, and parse errors are ignored.
     */
    public static void addToHistory(Context context, String name) {
        String content = SharedPrefsUtils.getString(context, "sp_sticker_store", "key_sticker_store");
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(content);
            List<String> list = new ArrayList<>();
            list.add(name);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }

            JSONArray newArray = new JSONArray(list);
            SharedPrefsUtils.putString(context, "sp_sticker_store", "key_sticker_store", newArray.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Walks history from first to last and swaps each name into its own index. A name is looked
     * for only at or after that index. For example, history ["b","a"] with groups [a,b,c] gives
     * [b,a,c]. A history longer than groups leaves the order unchanged.
     */
    public static void sortByHistory(Context context, List<MaterialPack> groups) {
        String content = SharedPrefsUtils.getString(context, "sp_sticker_store", "key_sticker_store");
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() <= groups.size()) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    String name = jsonArray.getString(index);
                    // Because the search starts at the current index, a name repeated in history
                    // is not found again once it has been moved forward.
                    for (int j = index; j < groups.size(); j++) {
                        MaterialPack group = groups.get(j);
                        if (group.getName().equals(name)) {
                            Collections.swap(groups, index, j);
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface ConfigCallback {

        /**
         * Called on the main executor with a copy of the parsed packs.
         */
        void onLoaded(List<MaterialPack> list);
        void onStatus(int status); // 1 无配置，2 配置解析出错
    }

    public interface DownloadCallback {

        /**
         * Reported only for the first download, on the main executor.
         */
        void onProgress(int progress, int max);
        void onStatus(int status); // 下载完成：2 素材包最后完成，1 封面最后完成
        /**
         * Called with true when starting the first download throws.
         */
        void onFailure(boolean firstStage);
    }
}
