/*
 * Application.onCreate runs once per process and first sets the static appContext, which
 * getAppContext returns. It then records install and date state in static flags and preferences,
 * and starts remote-config defaults, the HTTP client, a background sticker request, Audience
 * Network, Flurry and MoPub. The remote-config, HTTP and Audience Network starts are each wrapped
 * so that a throw from one does not stop the steps after it. The first-start checks write their
 * answers to SharedPreferences, so each one returns true only until it has recorded the current
 * install or day. Last, the typefaces that load are collected and handed to both InstaTextView
 * classes.
 */
package com.belnotra.blurimage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.flurry.android.FlurryAgent;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.belnotra.blurimage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.InstaTextView3;

import unnamed.UiUtils;
import com.bumptech.glide.request.target.ViewTarget;
import unnamed.HttpClient;
import unnamed.RemoteConfigHelper;
import unnamed.StickerManager;
import unnamed.FirebaseTracker;
import unnamed.FlurryTracker;
import unnamed.Logger;
import unnamed.SharedPrefsUtils;
import unnamed.TypefaceItem;
import unnamed.TypefaceProvider;

/**
 * Process-wide setup: records first-install and first-of-day state, starts network, ad and
 * analytics libraries, and loads the typefaces shared by the text views.
 */
public class MyApplication extends MultiDexApplication
{

	/**
	 * Set in onCreate; getAppContext returns null if called before that.
	 */
	private static Context appContext;

	private List<Activity> activityList;

	/**
	 * This flag and the session and logging fields below are passed to the Flurry builder in
	 * onCreate.
	 */
	private boolean captureUncaughtExceptions = true;

	// 设置Session间隔时间
	private long continueSessionMillis = 10 * 1000;

	// 设置是否统计 后台运行时间
	private boolean includeBackgroundSessions = true;

	private boolean debugFlag = false;

	private int logLevel = 5;
	private boolean logEnabled = true;

	public static boolean appStateFlag = false;
	public static boolean isFlagB = false;
	public static boolean isFlagD = false;

	/**
	 * Set only by checkFirstDate; it keeps its false default when neither branch there matches.
	 */
	public static boolean isSameDayAsFirstDate = false; //是否是同一天

	/**
	 * Whether this launch is the first of the day (set in onCreate); BitmapSizes and the template
	 * screen read it. Nothing sets useLargeSize, so the larger sizes stay off.
	 */
	public static boolean isFirstStartToday = false;
	public static boolean useLargeSize = false;

	/**
	 * MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
	 * on platforms without native multidex support.
	 */
	@Override
	public void attachBaseContext(android.content.Context context)
	{
		super.attachBaseContext(context);
		MultiDex.install(context);
	}


	/**
	 * Reads FIRST_START with a default of true and, on that first read, writes false with a
	 * synchronous commit. For example, the first call after install returns true and every later
	 * call returns false.
	 */
	public static boolean isFirstStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("NB_FIRST_START", 0);
		Boolean first = true;
		boolean  firstStart =false;
		first = prefs.getBoolean("FIRST_START", true);
		if (first) {
			prefs.edit().putBoolean("FIRST_START", false).commit();
			firstStart =true;
		}
		return firstStart;

    }

	/**
	 * 获取上次启动app时的日期：年-月-日
	 * @param context
	 * @return 如果是当天第一次启动app，返回true，否则返回false。
	 */
	public static boolean isFirstStartToday(Context context) {
        // Compares the stored day string with today's yyyy-MM-dd in the default time zone. When
        // they differ, it stores today and returns true, so a second call on the same day returns
        // false. With nothing stored yet, the fixed default string is compared instead.
        try{
            SharedPreferences sp = context.getSharedPreferences("NB_TODAY_FIRST_START_APP", 0);
            String startTime = sp.getString("startAppTime", "2020-01-08");
            String currTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            if (!TextUtils.isEmpty(currTime) && !TextUtils.isEmpty(startTime)) {
                if (!startTime.equals(currTime)) {
                    Log.d("","App今日第一次启动");
                    sp.edit().putString("startAppTime", currTime).commit();
                    return true;
                }
            }
        }catch (Exception e){
            Log.d("","是否为今日首次启动APP,获取异常："+e.toString());
            // Any exception is treated as a first start today.
            return true;
        }

		return false;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		activityList = new ArrayList<Activity>();
		MyApplication.appContext = this;

		checkFirstDate(this);

		try {
			RemoteConfigHelper.initDefaults();
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			HttpClient.getInstance().init(this); // 初始化请求类HttpClient
		}catch (Exception e){
			e.printStackTrace();
		}
		// The sticker request runs on its own thread so that onCreate, which runs on the main
		// thread, does not wait for the network.
		initInBackground(); // 在后台线程请求在线数据
		try {
			AudienceNetworkAds.initialize(this);
		}catch (Exception e){
			e.printStackTrace();
		}

		FlurryAgent.Builder builder = new FlurryAgent.Builder();
		builder.withCaptureUncaughtExceptions(captureUncaughtExceptions);
		builder.withContinueSessionMillis(continueSessionMillis);
		builder.withIncludeBackgroundSessionsInMetrics(includeBackgroundSessions);
		builder.withLogEnabled(logEnabled);
		builder.withLogLevel(logLevel);
		builder.build(this, "YOUR_FLURRY_API_KEY");

		//Mopub初始化SDK

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        // The listener only logs completion; nothing in onCreate waits for the MoPub start to
        // finish.
        SdkInitializationListener listener = new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                Logger.log("Test", "Mopub onInitializationFinished!");
            }
        };
        MoPub.initializeSdk(this, configBuilder.build(), listener);

		//统计每天打开多少次App
		isFirstStartToday = isFirstStartToday(getApplicationContext());
		// Each tracker gets its own counter key, and both counters are incremented once on the
		// day's first launch.
		if(isFirstStartToday){
			FlurryTracker.logFlurryEventWithParam("_inapp_days", "day", UiUtils.incrementCounter(appContext, "_inapp_days_day"));
			FirebaseTracker.logFirebaseEventWithParam(appContext, "inapp_days", UiUtils.incrementCounter(appContext, "_inapp_days"));
		}

		//统计：第一次打开App
		if(isFirstStart(getApplicationContext())) FlurryTracker.logFlurryEvent("first_open");

		// 设置视图标签所用的 id
		ViewTarget.setTagId(R.id.glideIndexTag);

		// 加载字体列表供文字控件使用
		List<Typeface> tfList = new LinkedList();
		// Only typefaces that load as non-null are kept, so the list can be shorter than getCount.
		// getTypeface is called twice for each kept item.
		TypefaceProvider styleProvider = new TypefaceProvider(getApplicationContext());

		TypefaceItem styleInfo;
		int styleCount = styleProvider.getCount();
		for(int i=0;i<styleCount;i++){
			styleInfo = styleProvider.getItem(i);
			if(styleInfo.getTypeface(getApplicationContext()) != null){
				tfList.add(styleInfo.getTypeface(getApplicationContext()));
			}
		}
		InstaTextView.setTfList(tfList);
		InstaTextView3.setTfList(tfList);

	}

	/**
	 * When no first date is stored, it stores today and sets isSameDayAsFirstDate. Otherwise it
	 * sets the flag only if today equals the stored date. For example, the first run stores today
	 * and sets true, and a launch on any later day leaves it false.
	 */
	private static void checkFirstDate(Context context){
		String nowTime = formatDate(new Date(), "yyyy-MM-dd");
		String firstTime = SharedPrefsUtils.getString(context, "temp", "firstdate");
		if(firstTime == null){
			isSameDayAsFirstDate = true;
			SharedPrefsUtils.putString(context, "temp", "firstdate", nowTime);
		}else if(nowTime.equals(firstTime)){
			isSameDayAsFirstDate = true;
		}
	}

	// 格式化日期
	private static String formatDate(Date date,String formatRule){
		// A new formatter is built on each call, so the non-thread-safe SimpleDateFormat is never
		// shared between threads.
		SimpleDateFormat sdf = new SimpleDateFormat(formatRule);
		String dateStr = sdf.format(date);
		return dateStr;
	}


	/**
	 * Get Application Context of this application.
	 * 
	 * @return The application context.
	 */
	public static Context getAppContext()
	{
		return MyApplication.appContext;
	}
	
	/**
	 * The thread is unnamed and not kept, so nothing can join or cancel it; the request gets the
	 * application as its context.
	 */
	private void initInBackground() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StickerManager.getInstance().requestOnlineData(MyApplication.this);
			}
		}).start();
	}
}
