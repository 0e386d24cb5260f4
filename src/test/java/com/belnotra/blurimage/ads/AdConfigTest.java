/*
 * Tests how AdConfigManager picks ad ids for each slot, and also covers the remote-config
 * defaults, the banner loader and the interstitial wrapper, running on Robolectric. The config
 * source is chosen by saveLocalOrNetwork: "0" selects the built-in config and "1" selects JSON
 * stored with saveAdData. Parsed JSON is held in the static adConfigJson. Each test therefore
 * starts by clearing it, and a test that stores new JSON must clear it again before the change is
 * seen. pickAdConfig returns null when nothing is saved, when a slot has no node, when its rate
 * roll fails, or when the stored JSON does not parse.
 */
package com.belnotra.blurimage.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.mopub.mobileads.MoPubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.belnotra.blurimage.ads.AdInterstitialUtils;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AdConfigManager.AdSlot;
import unnamed.BannerAdLoader;
import unnamed.RemoteConfigHelper;

/** The ad configuration: where it comes from, how it is parsed, which slot gets which ids. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * The config and rating flags live in shared preferences, so the application context is enough
     * here and no activity is needed.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // adConfigJson is static and outlives a single test; without this reset, a config parsed
        // in one test would answer pickAdConfig in the next.
        AdConfigManager.adConfigJson = null;
    }

    @Test
    public void builtInConfigIsUsedUntilRemoteSaysNetwork() {
        // Before any source is chosen, no slot gets a config.
        assertNull("nothing saved yet", AdConfigManager.pickAdConfig(context, AdSlot.ShareNative));
        // The built-in config has a ShareNative entry and ranks AdMob at 2 over MoPub at 1.
        AdConfigManager.saveLocalOrNetwork(context, "0");
        AdConfig shareNative = AdConfigManager.pickAdConfig(context, AdSlot.ShareNative);
        assertEquals("ca-app-pub-0000000000000000/0000000000", shareNative.admobId);
        assertEquals(2, AdConfigManager.admobPriority);
        assertEquals(1, AdConfigManager.mopubPriority);

        // Priority sets a rank per network, and every other key is a slot node with a Rate
        // percentage and ids. Slot names and node keys differ: the MainBanner slot reads
        // EditorBanner, and EnterMain reads MainEnter.
        AdConfigManager.saveAdData(context, "{\"Priority\":{\"Admob\":3,\"Mopub\":1,\"Facebook\":2},"
                + "\"EditorBanner\":{\"Rate\":100,\"AdmobId\":\"ed\"},"
                + "\"MainEnter\":{\"Rate\":100,\"AdmobId\":\"a\",\"FacebookId\":\"f\"},"
                + "\"ShareBanner\":{\"Rate\":0,\"MopubId\":\"m\"}}");
        AdConfigManager.saveLocalOrNetwork(context, "1");
        // Switching the source to network does not reparse by itself: the built-in config parsed
        // above is still cached, so ShareNative keeps resolving until adConfigJson is cleared.
        assertNotNull("cached until reset", AdConfigManager.pickAdConfig(context, AdSlot.ShareNative));
        AdConfigManager.adConfigJson = null;

        // These checks now use the network JSON: ShareNative has no node, and ShareBanner's Rate
        // of 0 never passes the roll.
        assertNull("no node", AdConfigManager.pickAdConfig(context, AdSlot.ShareNative));
        assertNull("rate 0", AdConfigManager.pickAdConfig(context, AdSlot.ShareBanner));
        assertEquals("ed", AdConfigManager.pickAdConfig(context, AdSlot.MainBanner).admobId);
        // Rate 100 always passes, and an id missing from a node comes back null, here the MoPub
        // one.
        AdConfig enter = AdConfigManager.pickAdConfig(context, AdSlot.EnterMain);
        assertEquals("f", enter.facebookId);
        assertNull(enter.mopubId);
        // Ranks come from the Priority node at parse time and replace the built-in 2 and 1.
        assertEquals(3, AdConfigManager.admobPriority);
        assertEquals(2, AdConfigManager.facebookPriority);
        // getSlotName returns the enum's own name, not the MainEnter key that this slot reads.
        assertEquals("EnterMain", AdConfigManager.getSlotName(AdSlot.EnterMain));
    }

    @Test
    public void invalidNetworkConfigDisablesEverySlotAndIsRetried() {
        // Unparseable JSON under the network source gives null for every slot and caches nothing,
        // so the next pickAdConfig parses the stored data again.
        AdConfigManager.saveAdData(context, "{not json");
        AdConfigManager.saveLocalOrNetwork(context, "1");
        assertNull(AdConfigManager.pickAdConfig(context, AdSlot.MainBanner));
        assertNull(AdConfigManager.adConfigJson);
        // Only the stored data changes here. The source stays "1", and no reset is needed because
        // the failed parse left the cache empty.
        AdConfigManager.saveAdData(context, "{\"GalleryBanner\":{\"Rate\":100}}");
        assertNotNull(AdConfigManager.pickAdConfig(context, AdSlot.GalleryBanner));
    }

    @Test
    public void rateIsAPercentChance() {
        int passes = 0;
        // rollChance(100, 25) should pass about a quarter of the time: 2000 rolls expect 500, and
        // the bounds 400 to 600 leave room for randomness.
        for (int i = 0; i < 2000; i++) if (AdConfigManager.rollChance(100, 25)) passes++;
        assertTrue("" + passes, passes > 400 && passes < 600);
        // The extremes are exact: rate 100 always passes and rate 0 never does.
        assertTrue(AdConfigManager.rollChance(100, 100));
        assertTrue(!AdConfigManager.rollChance(100, 0));
    }

    @Test
    public void remoteDefaultsReachThePrefsWhenTheFetchFails() {
        // Defaults are registered first, then init starts the fetch. Idling the main looper lets
        // the fetch complete, after which ready is set.
        RemoteConfigHelper.initDefaults();
        RemoteConfigHelper.init(context);
        ShadowLooper.idleMainLooper();
        assertTrue(RemoteConfigHelper.ready);
        // Even without a successful fetch, the defaults reach preferences: source "0", ad JSON
        // containing a ShareNative node, the rating flag like_true_or_false as "1", and a
        // percentScale of 100.
        SharedPreferences ad = context.getSharedPreferences("AdData", 0);
        assertEquals("0", ad.getString("local_or_network", null));
        assertTrue(ad.getString("AdData", "").contains("\"ShareNative\""));
        assertEquals("1", context.getSharedPreferences("sp_rate_prefs", 0).getString("like_true_or_false", null));
        assertEquals(100, AdConfigManager.percentScale);
    }

    @Test
    public void bannerWithNoFillLeavesTheContainerHidden() {
        // Both ids are present and AdMob ranks ahead of MoPub, so MoPub is the fallback when AdMob
        // does not fill.
        AdConfigManager.saveAdData(context, "{\"Priority\":{\"Admob\":1,\"Mopub\":2},"
                + "\"ShareBanner\":{\"Rate\":100,\"AdmobId\":\"a\",\"MopubId\":\"m\"}}");
        AdConfigManager.saveLocalOrNetwork(context, "1");
        FrameLayout container = new FrameLayout(context);
        // The container starts hidden and should become visible only once some network fills.
        container.setVisibility(FrameLayout.GONE);
        MoPubView mopub = new MoPubView(context);
        container.addView(mopub);
        // The MoPubView is passed in already attached to the container. After the looper runs, its
        // ad unit id "m" shows that the fallback request was made, and with no fill the container
        // stays GONE.
        new BannerAdLoader(context, AdSlot.ShareBanner, container, mopub).loadBanner();
        ShadowLooper.idleMainLooper();
        assertEquals(FrameLayout.GONE, container.getVisibility());
        assertEquals("the MoPub fallback was asked", "m", mopub.getAdUnitId());
    }

    @Test
    public void interstitialWithNoFillFromAnyNetworkIsNotShown() {
        // All three networks have ids at rate 100, so each one is asked and none of them fills
        // here.
        AdConfigManager.saveAdData(context, "{\"MainEnter\":{\"Rate\":100,\"AdmobId\":\"a\",\"MopubId\":\"m\",\"FacebookId\":\"f\"}}");
        AdConfigManager.saveLocalOrNetwork(context, "1");
        AdConfigManager.lastLoadTime = 100;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInterstitialUtils ad = new AdInterstitialUtils(activity, AdSlot.EnterMain);
        ad.loadAd();
        ShadowLooper.idleMainLooper();
        // A one-element array lets the lambda record its result; FALSE rather than null proves the
        // callback ran and reported that nothing was shown.
        Boolean[] shown = {null};
        ad.showAd(result -> shown[0] = result);
        assertEquals(Boolean.FALSE, shown[0]);
        assertEquals(View.GONE, ad.getVisibility());
        ad.destroy();
    }
}
