/*
 * Decides whether to show the app's own rating dialog, the Google Play in-app review, or nothing.
 * The decision rests on settings and counters kept as strings in the "sp_rate_prefs" store.
 * show/promptRate filters by Android SDK level, then takes a mode from rate_by_country and routes
 * to tryShowRateDialog or requestReview. tryShowRateDialog passes a chain of gates (day spacing,
 * position and user type, total cap, daily cap, share interval) before showRateDialog records the
 * show and opens LoveUsDialog or RateDialog. requestReview asks the Play Core review API
 * asynchronously, and onReviewInfoReceived applies its own interval before launchReviewFlow.
 * promptRate must run first, since it stores the Activity that the review launch and the share
 * counter use.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.belnotra.blurimage.activity.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RateHelper {

    /**
     * Set by promptRate from its Context; launchReviewFlow and the share counter update use it, so
     * it is null until promptRate has run.
     */
    Activity activity;
    /**
     * Filled only when a Play review request succeeds; launchReviewFlow does nothing while it is
     * null.
     */
    ReviewInfo reviewInfo;
    ReviewManager reviewManager;

    /**
     * Selects the home rules in tryShowRateDialog, and when true requestReview returns without
     * asking Play for a review.
     */
    private boolean fromHome = false;  //1.首页

    public RateHelper(boolean fromHome) {
        this.fromHome = fromHome;
    }

    /**
     * The rating dialog's "5 stars" button: opens the app's Play Store page.
     */
    public static void launchReviewFlow(Activity activity) {
        openPlayStore(activity);
    }

    /**
     * Called once per home-screen start: the second start makes the user an old user.
     */
    public static void countLaunch(Context context) {
        updateOldUserFlag(context);
    }

    public void show(Activity activity) {
        promptRate(activity);
    }

    public static void openPlayStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device!", Toast.LENGTH_SHORT).show();
        }
    }

    public void promptRate(Context context) {

        // context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;

        // 版本需要过滤
        List<Integer> list = getRateVersionSdkList(context);
        // Example: with rate_version_sdk "28,29" on an API 29 device, the method returns before
        // any dialog or review.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (Build.VERSION.SDK_INT == list.get(i)) {
                    return;
                }
            }
        }

        // 未评价过且命中比例
        if (shouldAskForRating(context)) {
            // Modes from rate_by_country: 1 shows only the app dialog, 2 only the Play review, and
            // 3 the app dialog with the Play review as fallback when the dialog is not shown.
            // Other values do nothing.
            switch (getRateByCountry(context)) {
                case 1:
                    tryShowRateDialog(context, false);
                    break;
                case 2:
                    requestReview(context);
                    break;
                case 3:
                    tryShowRateDialog(context, true);
                    break;
                default:
                    break;
            }
        } else {
            // 否则只走谷歌Review
            switch (getRateByCountry(context)) {
                // For a user already rated or who missed the percentage roll, mode 1 does nothing
                // and modes 2 and 3 both go to the Play review.
                case 2:
                    requestReview(context);
                    break;
                case 3:
                    requestReview(context);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the gates in order, each only if the earlier ones passed. When all pass, showRateDialog
     * opens a dialog; otherwise the Play review is tried if shouldRequestIfNotShown is true. The
     * day gate returns at once and skips even that fallback.
     */
    public void tryShowRateDialog(Context context, boolean shouldRequestIfNotShown) {
        Map<String, String> eventParams = new HashMap<>();
        boolean flag = shouldShowToday(context);
        if (!flag) return; //需满足今天展示了额度之后的天数 才可以展示

        boolean ifShowDialog = false;

        // The home dialog shows only when rate_position is 1 and the user is old; any other
        // position keeps it off.
        if (fromHome) {

            eventParams.put("rate_diag", "rate_diag_home");

            //新老用户分别控制
            if (isRatePositionOne(context) && isOldUser(context)) {
                ifShowDialog = true;
            }

        } else {

            eventParams.put("rate_diag", "rate_diag_share");
            // The share path runs only when rate_position is not 1 (default 0). User type 2 shows
            // to old users and type 0 to everyone. Any other value, default 1, shows only to new
            // users.
            if (isRatePositionNotOne(context)) {
                if (isUserTypeTwo(context)) { //新老用户 2
                    ifShowDialog = isOldUser(context);
                } else {
                    ifShowDialog = !isOldUser(context);
                }
                if (isUserTypeZero(context)) { //全部展示
                    ifShowDialog = true;
                }
            }
        }

        // 控制展示次数
        if (ifShowDialog) {
            long rateMaxTimes = getRateMaxTimes(context);
            // Any negative cap disables the total limit. With the default 2, once total_show_cnt
            // reaches 2, 2 >= 2 blocks every later dialog.
            if (rateMaxTimes > -1l) {
                long totalShowCount = getTotalShowCount(context);
                if (totalShowCount >= rateMaxTimes) { //弹出弹窗次数
                    ifShowDialog = false;
                }
            }
        }

        //每日展示控制
        if (ifShowDialog) {
            long maxTimesPerDay = getRateMaxTimesPerDay(context);
            // Only exactly -1 means no daily limit. When today's count is at the limit, the dialog
            // is skipped and show_interval_times is written as the rate interval plus one.
            if (maxTimesPerDay != -1l) {
                long todayShowCount = getTodayShowCount(context);
                if (todayShowCount >= maxTimesPerDay) { //当天弹出次数
                    ifShowDialog = false;
                    incrementShowIntervalTimes(context);
                }
            }
        }

        if (ifShowDialog) {
            // Share interval counter show_cnt_my: a dialog goes out when the counter is 0 or
            // greater than rate_interval, and the counter rises on every call that reaches here.
            // With the default 2 and a fresh counter, calls 1, 4 and 7 show. A count of 3 passes,
            // and getShowCountMy resets the stored value to 0 before the increment makes it 1.
            long showCountMy = getShowCountMy(context);
            if (showCountMy > 0) {
                ifShowDialog = showCountMy > getRateInterval(context);// 分享隔几次弹出窗口
            } else if (showCountMy == (long) 0) {
                ifShowDialog = true;
            }
            // Uses the activity field, so promptRate must have set it.
            incrementShowCountMy(activity);
        }

        if (ifShowDialog) {

            showRateDialog(context, eventParams);

        } else {
            // Mode 3 falls back to the Play review here; with fromHome set, requestReview does
            // nothing anyway.
            if (shouldRequestIfNotShown) {
                requestReview(context);
            }
        }
    }

    private void showRateDialog(Context context, Map<String, String> eventParams) {
        // Counters and show_day are written before the dialog is built, so a show is counted even
        // if building the dialog throws and the exception is caught below.
        incrementTodayShowCount(context);
        incrementTotalShowCount(context);
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_day", DateUtils.getTodayDate());
        try {
            if (eventParams != null) {
                if ("rate_diag_home".equals(eventParams.get("rate_diag"))) {
                    // Each event carries a running count from UiUtils.incrementCounter, kept under
                    // separate keys for the Flurry and Firebase events.
                    String i = UiUtils.incrementCounter(MyApplication.getAppContext(), "_rate_diag_home");
                    FlurryTracker.logFlurryEventVersioned("_rate_diag", "home", i);

                    String j = UiUtils.incrementCounter(MyApplication.getAppContext(), "rate_diag_home");
                    FirebaseTracker.logFirebaseEventWithParam(MyApplication.getAppContext(), "rate_diag", "home", j);
                } else if ("rate_diag_share".equals(eventParams.get("rate_diag"))) {
                    String i = UiUtils.incrementCounter(MyApplication.getAppContext(), "_rate_diag_share");
                    FlurryTracker.logFlurryEventVersioned("_rate_diag", "share", i);

                    String j = UiUtils.incrementCounter(MyApplication.getAppContext(), "rate_diag_share");
                    FirebaseTracker.logFirebaseEventWithParam(MyApplication.getAppContext(), "rate_diag", "share", j);
                }
            }
            String like_status = SharedPrefsUtils.getString(context, "sp_rate_prefs", "like_true_or_false");
            // like_true_or_false "1" or unset picks LoveUsDialog; any other stored value picks
            // RateDialog.
            if ("1".equals(like_status) || like_status == null) {
                new LoveUsDialog(context, eventParams).show();
            } else {
                new RateDialog(context, eventParams).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestReview(Context context) {
        // Only the share path asks Play; the result arrives asynchronously in
        // onReviewInfoReceived.
        if (!fromHome) {
            reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener((task) -> {
                onReviewInfoReceived(context, task);
            });
        }
    }

    private void onReviewInfoReceived(Context context, Task task) {

        // We can get the ReviewInfo object
        if (task.isSuccessful()) {
            Logger.log("myTag", "Review can be requested");
            reviewInfo = (ReviewInfo) task.getResult();
            // Interval gate on show_cnt, default interval 5: launch when the count is 0 or above
            // the interval. A fresh counter launches on the 1st successful request and then every
            // sixth, since getShowCount resets a stored 6 to 0 before the increment. Failed
            // requests neither launch nor count.
            long showCount = getShowCount(context);
            if (showCount > 0) {
                if (showCount > getGoogleInternalCommentInterval(context)) {// 隔几次弹出窗口
                    launchReviewFlow();
                }
            } else if (showCount == (long) 0) {
                launchReviewFlow();
            }
            incrementShowCount(activity);
        }
    }

    public void launchReviewFlow() {
        // Needs a successful onReviewInfoReceived for reviewInfo and the activity set by
        // promptRate.
        if (reviewInfo != null) {
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener((task) -> {
                onReviewFinished(task);
            });
        }
    }

    private static void onReviewFinished(Task task) {
        // The flow has finished. The API does not indicate whether the user
        // reviewed or not, or even whether the review dialog was shown. Thus, no
        // matter the result, we continue our app flow.
        Log.d("myTag", "Review process completed");
    }


    public static void setIntervalNumber(Context context, String number) {
        // Stored as interval_number, which shouldShowToday compares with the day count since
        // show_day.
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "interval_number", number);
    }

    public static void setLikeTrueOrFalse(Context context, String number) {
        // Stores the value that showRateDialog compares with "1" to pick the dialog.
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "like_true_or_false", number);
    }

    // 归属百分比
    public static void setRateProportion(Context context, String proportion) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_proportion", proportion);
    }

    /**
     * Percentage of not-yet-rated users who are asked; missing or non-numeric values give 100, so
     * every such user passes.
     */
    public static long getRateProportion(Context context) {
        String proportion = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_proportion");
        long p = 100;
        if (!TextUtils.isEmpty(proportion)) {
            try {
                p = Long.parseLong(proportion);
            } catch (Exception e) {
            }
        }
        return p;
    }

    // 新老用户控制
    public static void setRateUserType(Context context, String type) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_user_type", type);
    }

    /**
     * Missing or non-numeric gives 1, which the share path treats as new users only.
     */
    public static long getRateUserType(Context context) {
        String type = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_user_type");
        long t = 1;
        if (!TextUtils.isEmpty(type)) {
            try {
                t = Long.parseLong(type);
            } catch (Exception e) {
            }
        }
        return t;
    }

    public static boolean isUserTypeTwo(Context context) {
        return getRateUserType(context) == (long) 2;
    }

    public static boolean isUserTypeZero(Context context) {
        return getRateUserType(context) == (long) 0;
    }

    // 首页 分享 弹出对话框 控制
    public static void setRatePosition(Context context, String position) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_position", position);
    }

    public static boolean isRatePositionOne(Context context) {
        return getRatePosition(context) == (long) 1;
    }

    public static boolean isRatePositionNotOne(Context context) {
        return getRatePosition(context) != (long) 1;
    }

    /**
     * Missing or non-numeric gives 0, which allows the share dialog and turns off the home dialog.
     */
    public static long getRatePosition(Context context) {
        String position = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_position");
        long p = 0;
        if (!TextUtils.isEmpty(position)) {
            try {
                p = Long.parseLong(position);
            } catch (Exception e) {
            }
        }
        return p;
    }

    // 新，老用户分享弹出评价的间隔
    public static void setRateInterval(Context context, String position) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_interval", position);
    }

    /**
     * Default 2; a missing or non-numeric value falls back to it.
     */
    public static long getRateInterval(Context context) {
        String interval = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_interval");
        long in = (long) 2;
        if (!TextUtils.isEmpty(interval)) {
            try {
                in = Long.parseLong(interval);
            } catch (Exception e) {
            }
        }
        return in;
    }

    // 最大展示次数
    public static void setRateMaxTimes(Context context, String max) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_max_times", max);
    }

    /**
     * Default total cap is 2 shows; a missing or non-numeric value falls back to it.
     */
    public static long getRateMaxTimes(Context context) {
        String max = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_max_times");
        long m = 2;
        if (!TextUtils.isEmpty(max)) {
            try {
                m = Long.parseLong(max);
            } catch (Exception e) {
            }
        }
        return m;
    }

    public static void setRateMaxTimesPerDay(Context context, String max) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_max_times_pday", max);
    }

    public static long getRateMaxTimesPerDay(Context context) {
        String max = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_max_times_pday");
        long m = -1; // 无上限
        if (!TextUtils.isEmpty(max)) {
            try {
                m = Long.parseLong(max);
            } catch (Exception e) {
            }
        }
        return m;
    }

    public static void setGoogleInternalCommentInterval(Context context, String value) {
        // An empty or null value is stored as "", which makes the getter use its default of 5.
        if (!TextUtils.isEmpty(value)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "google_Internal_comment_interval", value);
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "google_Internal_comment_interval", "");
        }
    }

    public static long getGoogleInternalCommentInterval(Context context) {
        String value = SharedPrefsUtils.getString(context, "sp_rate_prefs", "google_Internal_comment_interval");
        long in = (long) 5;
        if (!TextUtils.isEmpty(value)) {
            try {
                in = Long.parseLong(value);
            } catch (Exception e) {
            }
        }
        return in;
    }


    /**
     * True only when is_already_rate is missing, non-numeric or 0, and then only with the stored
     * percentage chance. Once markAlreadyRated stores 1, this returns false.
     */
    public static boolean shouldAskForRating(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "is_already_rate");
        long l = 0;
        boolean flag = false;
        if (!TextUtils.isEmpty(s)) {
            try {
                l = Long.parseLong(s);
            } catch (Exception e) {
            }
        }
        if (l == 0l) { //未评价过
            flag = true;
            long proportion = getRateProportion(context);
            if (proportion < 100) { //几率
                Boolean change = rollPercentChance(proportion);
                flag = flag && change;
            }
        }
        return flag;
    }

    /**
     * Parses DateUtils.daysBetween(show_day, today) as d and compares it with interval_number
     * (default 0). Example: d = 3 with interval 5 gives false, and d = 5 gives true. No recorded
     * show, d = 0, or an unparsable result all return true.
     */
    public static boolean shouldShowToday(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_day");
        String day = "";
        if (!TextUtils.isEmpty(s)) {
            day = DateUtils.daysBetween(s, DateUtils.getTodayDate());
        }

        String intervalNumber = SharedPrefsUtils.getString(context, "sp_rate_prefs", "interval_number");

        int i = 0;
        if (!TextUtils.isEmpty(intervalNumber)) {
            try {
                i = Integer.parseInt(intervalNumber.trim());
            } catch (Exception e) {
            }
        }

        int d = 0;
        try {
            d = Integer.parseInt(day.trim());
        } catch (Exception e) {
        }

        if (d == 0) {
            return true;
        } else {
            return d >= i;
        }
    }

    public static void markAlreadyRated(Context context) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "is_already_rate", "" + 1);
    }

    /**
     * True only for a stored positive number; a missing or non-numeric value counts as a new user.
     */
    public static boolean isOldUser(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "is_old_user");
        long isoldL = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                isoldL = Long.parseLong(s);
            } catch (Exception e) {
            }
            return isoldL > 0l ? true : false;
        } else {
            return false;
        }
    }

    /**
     * The first call writes 0, the second flips it to 1, and later calls leave it. A non-numeric
     * value stays unchanged after the stack trace.
     */
    public static void updateOldUserFlag(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "is_old_user");
        if (TextUtils.isEmpty(s)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "is_old_user", "0");
        } else {
            try {
                if (Long.parseLong(s) < 1l) {
                    SharedPrefsUtils.putString(context, "sp_rate_prefs", "is_old_user", "1");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses a rolling 24-hour window from last_show_time, not the calendar day. Once more than
     * 86,400,000 ms have passed, the window restarts now and the count resets to 0. On the first
     * call last_show_time reads as 0, so this reset happens at once.
     */
    public static int getTodayShowCount(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "last_show_time");
        long laste_time = 0;
        if (!TextUtils.isEmpty(s)) {
            try {
                laste_time = Long.parseLong(s);
            } catch (Exception e) {
            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "last_show_time", System.currentTimeMillis() + "");
        }

        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "today_show_cnt");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {
            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "today_show_cnt", "" + 0);
        }

        if (System.currentTimeMillis() - laste_time > 24 * 60 * 60 * 1000) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "last_show_time", System.currentTimeMillis() + "");
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "today_show_cnt", "" + 0);
            count = 0;
        }
        return (int) count;
    }

    /**
     * nextInt(100) gives 0..99, so n + 1 runs 1..100. Example: 30 returns true for 30 of the 100
     * values; 0 or less is always false, and 100 or more always true.
     */
    public static Boolean rollPercentChance(long percentChance) {
        boolean flag = false;
        if (percentChance > 0) {
            int n = new Random().nextInt(100);
            return n + 1 <= percentChance ? true : false;
        } else {
            flag = false;
        }
        return flag;
    }

    public static void incrementTodayShowCount(Context context) {
        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "today_show_cnt");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {

            }
        }
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "today_show_cnt", "" + (count + 1));
    }

    public static void incrementShowIntervalTimes(Context context) {
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_interval_times", "" + (getRateInterval(context) + 1));
    }

    /**
     * A missing value is written back as 0; a non-numeric one returns 0 but stays stored.
     */
    public static long getTotalShowCount(Context context) {
        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "total_show_cnt");
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                return Long.parseLong(todayNumS);
            } catch (Exception e) {
            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "total_show_cnt", "" + 0);
        }
        return 0;
    }

    public static void incrementTotalShowCount(Context context) {
        long totalShowCount = getTotalShowCount(context);
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "total_show_cnt", "" + (totalShowCount + 1));
    }

    public static void incrementShowCount(Context context){
        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_cnt");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {

            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt", "" + 0);
        }
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt", "" + (count + 1));
    }

    public static void incrementShowCountMy(Context context){
        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_cnt_my");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {

            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt_my", "" + 0);
        }
        SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt_my", "" + (count + 1));
    }

    /**
     * Returns the count read before any reset. When it exceeds the Play interval, the stored value
     * becomes 0 while the caller still sees the old count.
     */
    public static long getShowCount(Context context) {
        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_cnt");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {

            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt", "" + 0);
        }

        if (count > getGoogleInternalCommentInterval(context)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt", "" + 0);
        }
        return count;
    }

    /**
     * show_cnt_my restarts at 0 whenever d is non-zero, that is when show_day is not today. It
     * then resets like getShowCount once above rate_interval, still returning the count read
     * before that reset.
     */
    public static long getShowCountMy(Context context) {
        String s = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_day");
        String day = "";
        if(!TextUtils.isEmpty(s)){
            day = DateUtils.daysBetween(s, DateUtils.getTodayDate());
        }

        int d = 0;
        try {
            d = Integer.parseInt(day.trim());
        } catch (Exception e) {
        }

        if(d!=0){
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt_my", "" + 0);
        }


        String todayNumS = SharedPrefsUtils.getString(context, "sp_rate_prefs", "show_cnt_my");
        long count = 0;
        if (!TextUtils.isEmpty(todayNumS)) {
            try {
                count = Long.parseLong(todayNumS);
            } catch (Exception e) {
            }
        } else {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt_my", "" + 0);
        }

        if (count > getRateInterval(context)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "show_cnt_my", "" + 0);
        }
        return count;
    }

    public static void setRateByCountry(Context context, String value) {
        // Empty or null stores "", which getRateByCountry reads as mode 1.
        if (!TextUtils.isEmpty(value)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_by_country", value);
        } else {
            //otherwise，use the default

            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_by_country", "");
        }
    }
    public static void setRateMyOrGoogle(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_my_or_google", value);
        } else {
            //otherwise，use the default

            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_my_or_google", "");
        }
    }

    public static void setRateVersionSdk(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_version_sdk", value);
        } else {
            //otherwise，use the default

            SharedPrefsUtils.putString(context, "sp_rate_prefs", "rate_version_sdk", "");
        }
    }
    /**
     * Splits the comma list and parses each entry with Integer.valueOf, which does not trim, so
     * "28, 29" keeps only 28. A bad entry stops parsing and keeps the entries before it. A null
     * value makes split throw, and an empty string fails on its one empty entry; both leave the
     * list empty.
     */
    public List<Integer> getRateVersionSdkList(Context context) {

        List<Integer> list = new ArrayList<>();
        String value = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_version_sdk");
        try {
            List<String> items = Arrays.asList(value.split(","));

            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    list.add(Integer.valueOf(items.get(i)));

                }
            }
        } catch (Exception e) {
            Logger.log("gerRageVersionSdk:" + e);
        }
        return list;

    }

    /**
     * A missing or empty value gives mode 1. A non-numeric value is not caught here:
     * Integer.parseInt throws NumberFormatException to promptRate.
     */
    public int getRateByCountry(Context context) {
        String country = SharedPrefsUtils.getString(context, "sp_rate_prefs", "rate_by_country");
        if (!TextUtils.isEmpty(country)) {
            int value = Integer.parseInt(country);
            return value;
        } else {
            //otherwise，use the default
            return 1;
        }
    }

}
