/*
 * Fetches remote configuration through ConfigManager. When the fetch task completes, it copies
 * selected keys into RateHelper, AdConfigManager, TopOkConfig, a SharedPreferences file and static
 * fields. initDefaults registers the settings and default values from an XML resource, while init
 * only starts a fetch. Three public static fields record when the last fetch started, whether it
 * succeeded and whether one is still running. The copying runs whether or not the fetch succeeded,
 * but fetched values are activated only on success, so a failed fetch copies whatever
 * ConfigManager already holds.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belnotra.blurimage.R;

public class RemoteConfigHelper {

    /**
     * 最后一次获取配置的时间
     **/
    public static long lastFetchTime = 0;
    /**
     * 上一次获取配置是否成功
     **/
    public static boolean fetchSucceeded=false;
    /**
     * 当前Helper是否空闲
     **/
    public static boolean ready = true;

    /**
     * 初始化。放置默认的配置文件
     **/
    public static void initDefaults(){
        // Developer mode is turned off and defaults come from R.xml.remote_config_defaults. init
        // does not call this, so it must be called separately if the defaults are wanted.
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.setConfigSettings(new ConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
        configManager.setDefaults(R.xml.remote_config_defaults);
    }

    public static void init(Context context){
        fetchRemoteConfig(context);
    }

    /**
     * 从服务器获取配置文件
     **/
    public static void fetchRemoteConfig(final Context context){
        // The flags are reset before the fetch starts, so code that checks ready right after this
        // call sees false until the task finishes.
        lastFetchTime = System.currentTimeMillis();
        ready = false;
        fetchSucceeded = false;

        ConfigManager configManager = ConfigManager.getInstance();
        Task<Void> task = configManager.fetch();

        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // ready becomes true first, on success and on failure alike.
                ready = true;
                
                // Only a successful fetch is activated and marked as succeeded; the reads below
                // run in both cases.
                if(task.isSuccessful()) {
                    Log.d("FirebaseConfigHelper", "fetchFirebaseConfig onCompleted");
                    ConfigManager.getInstance().activateFetched();
                    fetchSucceeded = true;
                }
                // With a null context the flags are still updated, but no value is copied
                // anywhere.
                if (context != null) {
                    ConfigManager config = ConfigManager.getInstance();
                    String wxaRateStr=config.getString("rate_proportion");
                    // Keys checked with TextUtils.isEmpty skip both null and empty strings. Keys
                    // checked only against null, such as AdData below, also forward an empty
                    // string: for example, an empty top_ok_container_text reaches TopOkConfig,
                    // which then stores an empty string.
                    if (!TextUtils.isEmpty(wxaRateStr)) {
                        Logger.log("Test","rate_rate =:"+wxaRateStr);
                        RateHelper.setRateProportion(context,wxaRateStr);
                    }
                    /**应用内广告相关的配置信息**/
                    String adWaterFormat = config.getString("AdData");
                    if (adWaterFormat != null) {
                        Logger.log("Test","adConfig:"+adWaterFormat);
                        AdConfigManager.saveAdData(context,adWaterFormat);
                    }
                    String localOrNetwork = config.getString("local_or_network");
                    if (localOrNetwork != null) {
                        Logger.log("Test","localOrNetwork:"+localOrNetwork);
                        AdConfigManager.saveLocalOrNetwork(context,localOrNetwork);
                    }
                    String topOkValue = config.getString("top_ok_container_text");
                    if (topOkValue != null) {
                        Logger.log("Test","TopOkContainerText:"+topOkValue);
                        TopOkConfig.setTopOkText(context,topOkValue);
                    }
                    // topOkValue is reused for the color and icon keys, and each read replaces the
                    // previous value before its own null check.
                    topOkValue = config.getString("top_ok_container_color");
                    if (topOkValue!= null) {
                        Logger.log("Test","TopOkContainerColor:"+topOkValue);
                        TopOkConfig.setTopOkColor(context,topOkValue);
                    }
                    topOkValue = config.getString("top_ok_container_icon");
                    if (topOkValue != null) {
                        Logger.log("Test","TopOkContainerIcon:"+topOkValue);
                        TopOkConfig.setTopOkIcon(context,topOkValue);
                    }
                    String ByCountry = config.getString("rate_by_country");
                    if (ByCountry != null) {
                        Logger.log("Test","ByCooutry:"+ByCountry);
                        RateHelper.setRateByCountry(context,ByCountry);
                    }
                    String rate_position=config.getString("rate_position");
                    if (!TextUtils.isEmpty(rate_position)) {
                        Logger.log("Test","rate_position =:"+rate_position);
                        RateHelper.setRatePosition(context,rate_position);
                    }
                    String rate_person=config.getString("rate_user_type");
                    if (!TextUtils.isEmpty(rate_person)) {
                        Logger.log("Test","rate_user_type =:"+rate_person);
                        RateHelper.setRateUserType(context,rate_person);
                    }
                    String rate_max_rpday=config.getString("rate_max_times_pday");
                    if (!TextUtils.isEmpty(rate_max_rpday)) {
                        Logger.log("Test","rate_max_times_pday =:"+rate_max_rpday);
                        RateHelper.setRateMaxTimesPerDay(context,rate_max_rpday);
                    }
                    String rate_interval=config.getString("rate_interval");
                    if (!TextUtils.isEmpty(rate_interval)) {
                        Logger.log("Test","rate_interval =:"+rate_interval);
                        RateHelper.setRateInterval(context,rate_interval);
                    }
                    String interval_number=config.getString("interval_number");
                    if (!TextUtils.isEmpty(interval_number)) {
                        Logger.log("Test","interval_number =:"+interval_number);
                        RateHelper.setIntervalNumber(context,interval_number);
                    }
                    String rate_max_times=config.getString("rate_max_times");
                    if (!TextUtils.isEmpty(rate_max_times)) {
                        Logger.log("Test","rate_max_times =:"+rate_max_times);
                        RateHelper.setRateMaxTimes(context,rate_max_times);
                    }
                    String likeTrueOrFalse=config.getString("like_true_or_false");
                    if (!TextUtils.isEmpty(likeTrueOrFalse)) {
                        Logger.log("Test","like_true_or_false =:"+likeTrueOrFalse);
                        RateHelper.setLikeTrueOrFalse(context,likeTrueOrFalse);
                    }
                    String CommentInterval = config.getString("google_Internal_comment_interval");
                    if (CommentInterval != null) {
                        Logger.log("Test","GoogleInternalCommentInterval:"+CommentInterval);
                        RateHelper.setGoogleInternalCommentInterval(context,CommentInterval);
                    }
                    String RateMyOrGoogle = config.getString("rate_my_or_google");
                    if (RateMyOrGoogle != null) {
                        Logger.log("Test","RateMyOrGoogle:"+RateMyOrGoogle);
                        RateHelper.setRateMyOrGoogle(context,RateMyOrGoogle);
                    }
                    String RateVersionSdk = config.getString("rate_version_sdk");
                    if (RateVersionSdk != null) {
                        Logger.log("Test","RateVersionSdk:"+RateVersionSdk);
                        RateHelper.setRateVersionSdk(context,RateVersionSdk);
                    }

                    String fbAdRateStr = config.getString("Fb_ad_rate");
                    if (!TextUtils.isEmpty(fbAdRateStr)) {
                        try {
                            // A value that is not a whole number, such as 1.5, makes parseInt
                            // throw. The exception is printed and AdConfigManager.lastLoadTime
                            // keeps its earlier value.
                            AdConfigManager.lastLoadTime = Integer.parseInt(fbAdRateStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    String fbShowMaskStr=config.getString("showadmask_fb_rate");
                    if (!TextUtils.isEmpty(fbShowMaskStr)) {
                        try {
                            AdConfigManager.loadTimeoutMs = Integer.parseInt(fbShowMaskStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    String scTimeStr =  config.getString("RequestCfg");
                    if (!TextUtils.isEmpty(scTimeStr)) {
                        Logger.log("Test","RequestCfg:"+scTimeStr);
                        // The raw string is stored under RequestCfg in the private SplashCfg
                        // preferences. commit writes synchronously on the listener's thread, and
                        // its boolean result is not checked.
                        SharedPreferences sharedPreferences = context.getSharedPreferences("SplashCfg", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("RequestCfg", scTimeStr);
                        editor.commit();
                    }
                    String mutexStr=config.getString("InsAdEnterAndBackMutex");
                    if (!TextUtils.isEmpty(mutexStr)) {
                        try {
                            // Same parse rule as above: a non-numeric InsAdEnterAndBackMutex value
                            // leaves AdConfigManager.percentScale unchanged.
                            AdConfigManager.percentScale = Integer.parseInt(mutexStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // These logs show the fields after parsing, which hold their earlier values
                    // whenever a key was empty or failed to parse.
                    Logger.log("Test","fbShowRate:"+AdConfigManager.lastLoadTime);
                    Logger.log("Test","fbShowMaskRate:"+AdConfigManager.loadTimeoutMs);
                }

            }
        });
    }


}
