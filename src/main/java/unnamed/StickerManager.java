/*
 * Holds the sticker catalogue fetched online and tells observers after each parse attempt.
 * requestOnlineData fetches the catalogue through the HTTP client. It uses a one-day cache unless
 * the "RequestSticker" preference asks for a refresh. Network and cached bodies both go through
 * parseOnlineData, which rebuilds four shared lists in place and then notifies observers, whatever
 * the outcome. An unusable body writes "true" back to that preference, so the next request skips
 * the cache.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

import com.alibaba.fastjson.JSON;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerManager extends Observable {

    /**
     * Created lazily by getInstance under the class lock. The one instance serves every caller,
     * including StickerStore.parseConfig.
     */
    private static StickerManager instance = null;
    /**
     * These four lists are cleared and refilled in place by parseOnlineData, never replaced, so
     * references taken from the getters stay current across refreshes.
     */
    private List<MaterialInfo> bannerStickers = new ArrayList<>();
    private List<MaterialInfo> allStickers = new ArrayList<>();
    private List<MaterialInfo> recommendStickers = new ArrayList<>();
    private List<MaterialPack> stickerGroups = new ArrayList<>();

    /**
     * Observable delivers only while the changed flag is set, and notifyObservers clears it.
     * parseOnlineData sets it again before each notifyObservers.
     */
    private StickerManager() {
        setChanged();
    }

    public static StickerManager getInstance() {
        if (instance == null) {
            synchronized (StickerManager.class) {
                if (instance == null) {
                    instance = new StickerManager();
                }
            }
        }
        return instance;
    }

    public void requestOnlineData(final Context context) {
        String stickerUrl = Urls.STICKER_URL;
        if (TextUtils.isEmpty(stickerUrl)) {
            Logger.w("Test", "requestOnlineData Sticker Uri is NULL !");
            return;
        }

        // A pending "true" forces one fresh fetch. It is consumed here by writing "false", and
        // parseOnlineData writes "true" again when a body can't be used.
        String needRefresh = SharedPrefsUtils.getString(context, "Stickers", "RequestSticker");
        boolean shouldRefresh = false;
        if (needRefresh != null && "true".equals(needRefresh)) {
            shouldRefresh = true;
            SharedPrefsUtils.putString(context, "Stickers", "RequestSticker", "false");
            Logger.w("Test", "requestOnlineData need refresh!!");
        }

        try {
            // Cache time is 0 when a refresh is pending, otherwise 24 × 60 × 60 × 1000 =
            // 86,400,000 ms, stored under the key "OnlineSticker".
            GetRequest getRequest = HttpClient.get(stickerUrl)
                    .cacheKey("OnlineSticker")
                    .cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                    .cacheTime(shouldRefresh ? 0 : 24 * 60 * 60 * 1000L // 缓存一天
                    );

            getRequest.execute(new JsonCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    // Network and cached results both parse the body. onError only logs, so
                    // observers hear nothing when the request fails.
                    parseOnlineData(true, response.getBody(), context);
                    Logger.d("Test", "OnlineSticker requestOnlineData onSuccess !");
                }

                @Override
                public void onCacheSuccess(Response<String> response) {
                    super.onCacheSuccess(response);
                    Logger.d("Test", "OnlineSticker requestOnlineData onCacheSuccess !");
                    parseOnlineData(true, response.getBody(), context);
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    Logger.w("Test", "OnlineSticker requestOnlineData onError:" + response.getException());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only a body whose "status" is 1 changes state. All four lists are reset before filling.
     * A missing "data", "conf" or "material" throws and
     * leaves the lists partly filled.
     */
    private void parseOnlineData(boolean isSuccess, String response, Context context) {
        // fastjson's validity check runs before org.json parses. An empty or invalid body skips
        // parsing, sets the refresh flag and still notifies observers, with the lists unchanged.
        if (!TextUtils.isEmpty(response) && JSON.isValid(response)) {
            try {
                JSONObject root = new JSONObject(response);
                int ok = root.getInt("status");
                // Any other status leaves all lists as they were, yet observers are still notified
                // below.
                if (ok == 1) {
                    stickerGroups.clear();
                    allStickers.clear();
                    bannerStickers.clear();
                    recommendStickers.clear();
                    JSONArray dataArray = root.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject group = dataArray.getJSONObject(i);
                        int verId = getIntOrDefault(group, "id");
                        String name = getStringOrEmpty(1, group, "name");
                        String icon = getStringOrEmpty(2, group, "icon");
                        int sortNum = getIntOrDefault(group, "sort_num");
                        MaterialPack groupItem = new MaterialPack(name, verId, sortNum);
                        groupItem.setIcon(icon);
                        JSONArray conf = group.getJSONArray("conf");
                        for (int j = 0; j < conf.length(); j++) {
                            MaterialInfo info = new MaterialInfo();
                            JSONObject obj = conf.getJSONObject(j);
                            // getIntOrDefault gives -1 for a missing or null key, so a missing
                            // flag counts as neither banner nor recommended.
                            int isBanner = getIntOrDefault(obj, "is_m_banner");
                            int isRec = getIntOrDefault(obj, "is_rec");
                            // Each setter takes the key on its own line, not a key of the same
                            // name: getName holds "uniqid", getThumbnail holds "data_zip" and
                            // getZip holds "icon". StickerStore builds download URLs and file
                            // names from these values.
                            info.setName(getStringOrEmpty(3, obj, "uniqid"));
                            info.setSortOrder(getIntOrDefault(obj, "g_id"));
                            JSONObject material = obj.getJSONObject("material");
                            info.setZip(getStringOrEmpty(4, material, "icon"));
                            info.setSourceUrl(getStringOrEmpty(5, material, "banner"));
                            info.setIcon(getStringOrEmpty(6, material, "image"));
                            info.setPath(getStringOrEmpty(7, material, "name"));
                            info.setThumbnail(getStringOrEmpty(8, material, "data_zip"));
                            info.setCount(getIntOrDefault(material, "data_number"));
                            info.setMaterial(getStringOrEmpty(9, material, "thumbs"));

                            // One MaterialInfo object is shared by allStickers, the banner and
                            // recommend lists and its group's items, so a change made through one
                            // list shows in all of them.
                            allStickers.add(info);

                            if (isBanner == 1) {
                                bannerStickers.add(info);
                            }

                            if (isRec == 1) {
                                recommendStickers.add(info);
                            }

                            List<MaterialInfo> list = groupItem.items;
                            list.add(info);
                        }
                        stickerGroups.add(groupItem);
                    }

                    // Groups are ordered by ascending getMaxVersion. Collections.sort is stable,
                    // so groups with equal values keep their order in "data". Stickers keep their
                    // "conf" order inside each group.
                    Collections.sort(stickerGroups, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareVersions((MaterialPack) o1, (MaterialPack) o2);
                        }

                        public int compareVersions(MaterialPack ver1, MaterialPack ver2) {
                            if (ver1.getMaxVersion() > ver2.getMaxVersion()) {
                                return 1;
                            } else if (ver1.getMaxVersion() < ver2.getMaxVersion()) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Sets the refresh flag so the next request bypasses the one-day cache.
                SharedPrefsUtils.putString(context, "Stickers", "RequestSticker", "true");
            }
        } else {
            SharedPrefsUtils.putString(context, "Stickers", "RequestSticker", "true");
        }

        setChanged();
        notifyObservers();
    }

    private String getStringOrEmpty(int position, JSONObject obj, String key) throws
            JSONException {
        if (obj.isNull(key)) {
            return "";
        } else {
            return obj.getString(key);
        }
    }

    /**
     * -1 stands for a missing or null key. A value that isn't numeric makes getInt throw
     * JSONException, which aborts the whole parse.
     */
    public int getIntOrDefault(JSONObject obj, String key) throws JSONException {
        return obj.isNull(key) ? -1 : obj.getInt(key);
    }

    /**
     * Returns the live list itself, which the next parse clears and refills.
     */
    public List<MaterialInfo> getBannerStickers() {
        return this.bannerStickers;
    }

    public List<MaterialInfo> getAllStickers() {
        return this.allStickers;
    }

    public List<MaterialInfo> getRecommendStickers() {
        return this.recommendStickers;
    }

    public List<MaterialPack> getStickerGroups() {
        return this.stickerGroups;
    }

    /**
     * Linear search of allStickers comparing id with getName, the "uniqid" value. Returns the
     * first match, or null for a null or empty id or when nothing matches.
     */
    public MaterialInfo findStickerById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (MaterialInfo info : allStickers) {
                if (id.equals(info.getName())) {
                    return info;
                }
            }
        }

        return null;
    }
}
