/*
 * Loads an ad configuration JSON, either the copy saved in SharedPreferences or a built-in text
 * chosen by a saved flag, and parses it with fastjson into network priorities and one AdConfig per
 * ad slot. All state is static: loadAdConfig caches the raw JSON in adConfigJson after a
 * successful parse, and parseAdConfig fills the priority fields and the per-slot configs that
 * getSlotConfig hands out. pickAdConfig is the entry point; it loads on first use, then treats the
 * slot's Rate as a percentage chance, so callers get either a config or null. Lower priority
 * numbers win, and BannerAdLoader tries AdMob first when admobPriority is not greater than
 * mopubPriority.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class AdConfigManager {
    /**
     * Network order used by BannerAdLoader: the smaller value is tried first, and AdMob wins ties
     * against MoPub. loadAdConfig resets AdMob and MoPub to 1 and 2 before each parse.
     */
    public static int admobPriority = 1;
    public static int facebookPriority = 2;
    public static int mopubPriority = 3;
    public static int percentScale = 100;
    /**
     * Filled by parseAdConfig; each one stays null until a parse runs, and becomes null again if a
     * later parsed JSON lacks that slot's node.
     */
    private static AdConfig galleryConfig, editorConfig, shareConfig, enterMainConfig, backSaveConfig,shareNativeConfig;

    public static long loadTimeoutMs;
    public static long lastLoadTime;
    public static boolean adConfigReady;
    /**
     * Holds the raw JSON that last parsed without an exception; while it is null, loadAdConfig
     * re-reads preferences and tries again on every call.
     */
    public static String adConfigJson;

    /**
     * Stores the config JSON in the AdData preferences file under key AdData, writing an empty
     * string for null or empty input. loadAdConfig reads it only while adConfigJson is null, so a
     * value saved after a successful load is not read until that field is null again.
     */
    public static void saveAdData(Context context, String data) {
        if (!TextUtils.isEmpty(data)) {
            SharedPrefsUtils.putString(context, "AdData", "AdData", data);
        } else {
            SharedPrefsUtils.putString(context, "AdData", "AdData", "");
        }
    }

    /**
     * Stores the flag that loadAdConfig checks: an empty string or "0" selects the built-in JSON,
     * and any other value makes it parse the saved AdData string. Null input is stored as an empty
     * string, so it selects the built-in JSON.
     */
    public static void saveLocalOrNetwork(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            SharedPrefsUtils.putString(context, "AdData", "local_or_network", value);
        } else {
            SharedPrefsUtils.putString(context, "AdData", "local_or_network", "");
        }
    }

    private static String loadAdConfig(Context context) {
        if (adConfigJson == null) {
            String AD_CONFIG_JSON = SharedPrefsUtils.getString(context, "AdData", "AdData");
            String ad_network = SharedPrefsUtils.getString(context, "AdData", "local_or_network");
            if ("".equals(ad_network)) {
                // In the built-in text MoPub has priority 1 and AdMob 2, so MoPub is tried first,
                // and every slot's Rate is 100, so rollChance always passes. Only ShareNative
                // carries a non-empty unit id.
                AD_CONFIG_JSON = "{\n" +
                        "  \"Priority\": {\n" +
                        "    \"Admob\": 2,\n" +
                        "    \"Mopub\": 1,\n" +
                        "    \"Facebook\":3\n" +
                        "  },\n" +
                        "  \"GalleryBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"EditorBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"ShareBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"MainEnter\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"BackSave\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"ShareNative\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"ca-app-pub-0000000000000000/0000000000\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  }\n" +
                        "}";
            } else if ("0".equals(ad_network)) {
                AD_CONFIG_JSON = "{\n" +
                        "  \"Priority\": {\n" +
                        "    \"Admob\": 2,\n" +
                        "    \"Mopub\": 1,\n" +
                        "    \"Facebook\":3\n" +
                        "  },\n" +
                        "  \"GalleryBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"EditorBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"ShareBanner\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"MainEnter\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"BackSave\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  },\n" +
                        "  \"ShareNative\": {\n" +
                        "    \"Rate\": 100,\n" +
                        "    \"AdmobId\": \"ca-app-pub-0000000000000000/0000000000\",\n" +
                        "    \"MopubId\": \"\"\n" +
                        "  }\n" +
                        "}";
            }
            Logger.debug("getAdConfig AD_CONFIG:" + AD_CONFIG_JSON);
            // An empty string, such as an empty saved AdData with a flag other than empty or "0",
            // parses nothing and leaves adConfigJson null, so pickAdConfig returns null for every
            // slot.
            if (!TextUtils.isEmpty(AD_CONFIG_JSON)) {
                if (JSON.isValid(AD_CONFIG_JSON)) {
                    try {
                        // These are reset before parsing so that a Priority block missing a key
                        // falls back to AdMob 1 and MoPub 2; facebookPriority keeps its previous
                        // value. Example: a Priority of only {"Mopub":0} gives MoPub 0 against
                        // AdMob 1, so MoPub goes first.
                        admobPriority = 1;
                        mopubPriority = 2;
                        parseAdConfig(AD_CONFIG_JSON);
                        // The JSON is cached only after parsing succeeds. A throw leaves the cache
                        // null and the next call retries, but fields set before the throw keep
                        // their new values.
                        adConfigJson = AD_CONFIG_JSON;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Invalid JSON is logged and passed to FirebaseTracker.checkFirebaseParam.
                    // Nothing is cached, so the same string is checked again on the next call.
                    Log.e("Test", "AD_CONFIG_JSON_ERROR");
                    FirebaseTracker.checkFirebaseParam(context, "AD_CONFIG_JSON_ERROR", AD_CONFIG_JSON);
                }
            }
        }
        return adConfigJson;
    }

    /**
     * Returns the slot's config only if a JSON is cached, the slot has a config, its Rate is
     * positive and a roll out of 100 passes; otherwise it returns null. Each call makes a new
     * roll, so the same slot can get a config on one call and null on the next.
     */
    public static AdConfig pickAdConfig(Context context, AdSlot slot) {
        loadAdConfig(context);
        AdConfig cfg = getSlotConfig(slot);
        if (!TextUtils.isEmpty(adConfigJson) && cfg != null && cfg.rate > 0 && rollChance(100, cfg.rate)) {
            return cfg;
        }
        return null;
    }

    /**
     * Three slots read JSON nodes with other names: MainBanner reads EditorBanner, EnterMain reads
     * MainEnter and MainBackSave reads BackSave. Nothing is loaded here, so the result is null
     * before loadAdConfig has parsed, and a null slot throws NullPointerException at the switch.
     */
    public static AdConfig getSlotConfig(AdSlot slot) {
        AdConfig cfg = null;
        switch (slot) {
            case GalleryBanner:
                cfg = galleryConfig;
                break;
            case MainBanner:
                cfg = editorConfig;
                break;
            case ShareBanner:
                cfg = shareConfig;
                break;
            case EnterMain:
                cfg = enterMainConfig;
                break;
            case MainBackSave:
                cfg = backSaveConfig;
                break;
            case ShareNative:
                cfg = shareNativeConfig;
                break;
            default:
                break;
        }
        return cfg;
    }

    /**
     * Returns the constant's own name for the six listed slots and "Ad" for anything else; a null
     * slot throws at the switch.
     */
    public static String getSlotName(AdSlot slot) {
        String name = "Ad";
        switch (slot) {
            case GalleryBanner:
                name = "GalleryBanner";
                break;
            case MainBanner:
                name = "MainBanner";
                break;
            case ShareBanner:
                name = "ShareBanner";
                break;
            case EnterMain:
                name = "EnterMain";
                break;
            case MainBackSave:
                name = "MainBackSave";
                break;
            case ShareNative:
                name = "ShareNative";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Draws roll uniformly from 1 to scale and passes when roll is at most rate. Example with
     * scale 100: rate 30 passes on rolls 1 to 30, a 30 in 100 chance, and rate 100 or more always
     * passes. A rate of 0 or less returns false without drawing, and a non-positive scale with a
     * positive rate makes nextInt throw IllegalArgumentException.
     */
    public static Boolean rollChance(int scale, int rate) {
        if (rate > 0) {
            int roll = new Random().nextInt(scale) + 1;
            boolean pass = roll <= rate;
            return pass;
        } else {
            return false;
        }
    }

    /**
     * Overwrites only the priority keys present in Priority, then rebuilds all six slot configs,
     * so a slot missing from this JSON becomes null even if an earlier parse set it.
     */
    private static void parseAdConfig(String json) {
        if (!TextUtils.isEmpty(json) && JSON.isValid(json)) {
            JSONObject map = JSON.parseObject(json);
            if (map != null) {
                if (map.containsKey("Priority")) {
                    JSONObject nodeMap = map.getJSONObject("Priority");
                    if (nodeMap.containsKey("Admob")) {
                        admobPriority = nodeMap.getIntValue("Admob");
                    }
                    if (nodeMap.containsKey("Mopub")) {
                        mopubPriority = nodeMap.getIntValue("Mopub");
                    }
                    if (nodeMap.containsKey("Facebook")) {
                        facebookPriority = nodeMap.getIntValue("Facebook");
                    }
                }
                galleryConfig = parseSlotConfig(map, "GalleryBanner");
                editorConfig = parseSlotConfig(map, "EditorBanner");
                shareConfig = parseSlotConfig(map, "ShareBanner");
                enterMainConfig = parseSlotConfig(map, "MainEnter");
                backSaveConfig = parseSlotConfig(map, "BackSave");
                shareNativeConfig = parseSlotConfig(map, "ShareNative");
            }
        }
    }

    /**
     * Returns null when the node is absent or getJSONObject yields null. Fields that are missing
     * keep their defaults: Rate becomes 0, which makes pickAdConfig reject the slot, and the ids
     * become null.
     */
    private static AdConfig parseSlotConfig(JSONObject map, String node) {
        AdConfig cfg = null;
        if (map.containsKey(node)) {
            JSONObject nodeMap = map.getJSONObject(node);
            if (nodeMap != null) {
                cfg = new AdConfig();
                cfg.rate = parseIntField(nodeMap, "Rate");
                cfg.admobId = parseStringField(nodeMap, "AdmobId");
                cfg.mopubId = parseStringField(nodeMap, "MopubId");
                cfg.facebookId = parseStringField(nodeMap, "FacebookId");
            }
        }
        return cfg;
    }

    /**
     * Returns 0 when the key is missing, and also when the conversion throws, after printing the
     * stack trace.
     */
    private static int parseIntField(JSONObject map, String name) {
        int val = 0;
        if (map.containsKey(name)) {
            try {
                val = map.getIntValue(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Returns null when the key is missing or the read throws, so callers treat null and empty ids
     * alike; BannerAdLoader checks them with TextUtils.isEmpty.
     */
    private static String parseStringField(JSONObject map, String name) {
        String val = null;
        if (map.containsKey(name)) {
            try {
                val = map.getString(name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * getSlotConfig and getSlotName switch over these constants, so a new constant needs a case in
     * each; without one it gets a null config and the name "Ad".
     */
    public enum AdSlot {
        GalleryBanner,
        MainBanner,
        ShareBanner,
        EnterMain,
        MainBackSave,
        ShareNative;

        AdSlot() {
        }
    }

}
