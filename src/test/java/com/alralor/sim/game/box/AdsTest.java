package com.alralor.sim.game.box;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alralor.sim.game.box.adbridge.UnityAdBridge;
import com.alralor.sim.game.box.ads.AdLogService;
import com.alralor.sim.game.box.ads.AdLogUtils;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.ad.hbd.HeaderBiddingRequest;
import com.yz.ad.mt.AdCacheManager;
import com.yz.ad.service.MtAdConfigService;
import com.yz.ad.service.MtLogService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads from UnityAdBridge through the ad config, bidding and floor loaders to Unity's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    @Before
    public void clearAds() {
        // The ad caches are process-wide statics, which Robolectric keeps from test to test.
        AdCacheManager.getInstance().mAdMap.clear();
        HeaderBiddingRequest.mCache.clear();
        // Animations off, as on a test device: the splash animation would only cost time.
        ValueAnimator.setDurationScale(0);
    }

    @After
    public void animationsOn() {
        ValueAnimator.setDurationScale(1);
    }

    /** A placement with a bidding key (fb) and floor keys of each network, as the server sends it. */
    private static String placement(int place, int adType, boolean enable, double... floorEcpm) {
        return "{\"mode\":1,\"place\":" + place + ",\"adType\":" + adType + ",\"enable\":" + enable
                + ",\"topFloorNum\":2,\"bottomFloorNum\":1,\"adKey\":["
                + key("fb", "111_222", 5, adType, 1) + "," + key("fb", "fbfloor" + adType, floorEcpm[0], adType, 0)
                + "," + key("am", "ca-app-pub-1/" + adType, floorEcpm[1], adType, 0) + "]}";
    }

    private static String key(String network, String key, double ecpm, int adType, int requestFlow) {
        return "{\"network\":\"" + network + "\",\"key\":\"" + key + "\",\"ecpm\":" + ecpm
                + ",\"enable\":true,\"adType\":" + adType + ",\"requestFlow\":" + requestFlow + "}";
    }

    private static void serveAds(String... placements) throws Exception {
        serve(MtAdConfigService.PATH, "{\"expired\":3600,\"config\":{\"adPlacement\":[" + String.join(",", placements) + "]}}");
    }

    private final List<String> got = new ArrayList<>();

    /** Settles until Unity got message: settle() does not see the app's own HTTP threads. */
    private void await(String message) {
        for (int i = 0; i < 10 && !got.contains(message); i++) {
            settle();
            got.addAll(sent());
        }
        assertTrue(message, got.contains(message));
    }

    /** The first request to path after the first `from` the server had, settling until it arrives. */
    private static GameServer.Request request(String path, int from) {
        for (int i = 0; i < 10; i++) {
            List<GameServer.Request> found = requests(path, from);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            settle();
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void rewardedAdLoadsThenShowsWithRewardCloseAndLog() throws Exception {
        serveAds(placement(1001, 5, true, 0.8, 1.5));
        launch();
        UnityAdBridge.loadAd(1);
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        assertTrue(UnityAdBridge.isAdLoaded(1));
        assertTrue(UnityAdBridge.isAdLoadedWhenShow(1));
        assertTrue(UnityAdBridge.isLoadAdOnVideoClose(1));

        int from = server.requests().size();
        UnityAdBridge.showAd(1);
        await("AndroidAdBridge(Clone).OnAdRewarded(1)");
        await("AndroidAdBridge(Clone).OnAdClosed(1)");
        // The floor ad above the bid (am, 1.5) was shown and left the cache.
        assertNull(AdCacheManager.getInstance().getAdCache(1001, "ca-app-pub-1/5"));
        JSONObject log = new JSONObject(request(MtLogService.PATH, from).body).getJSONArray("data").getJSONObject(0);
        assertEquals("imp", log.getString("lg"));
        assertEquals("ca-app-pub-1/5", log.getString("k"));
    }

    @Test
    public void viewTwoLoadsAndShowsInterstitialPlacement1002() throws Exception {
        serveAds(placement(1001, 5, true, 0.8, 1.5), placement(1002, 1, true, 0.8, 1.5));
        launch();
        UnityAdBridge.loadAd(2);
        await("AndroidAdBridge(Clone).OnAdLoaded(1002)");
        assertTrue(UnityAdBridge.isAdLoaded(2));
        assertFalse(UnityAdBridge.isAdLoaded(1));
        // The cached AdMob interstitial is priced above any bidding ad.
        assertTrue(UnityAdBridge.isShowLoading(2));

        UnityAdBridge.showAd(2);
        await("PaymentController(Clone).OnInterstitialAdClose(1002)");
        assertNull(AdCacheManager.getInstance().getAdCache(1002, "ca-app-pub-1/1"));

        int from = server.requests().size();
        AdLogUtils.onImpression("ca-app-pub-1/1", 2, 0);
        assertEquals("POST", request(AdLogService.PATH, from).method);
    }

    @Test
    public void aLoadLeavesNoSchedulerThreadWaiting() throws Exception {
        serveAds(placement(1002, 1, true, 0.8, 1.5));
        launch();
        long waiting = waitingSchedulerThreads();
        UnityAdBridge.loadAd(2);
        await("AndroidAdBridge(Clone).OnAdLoaded(1002)");
        assertEquals(waiting, waitingSchedulerThreads());
    }

    /** Threads kept by a scheduler pool to wait for its next task. */
    private static long waitingSchedulerThreads() {
        return Thread.getAllStackTraces().values().stream()
                .filter(s -> Arrays.toString(s).contains("DelayedWorkQueue.take")).count();
    }

    @Test
    public void viewIdOf1003IsLoadedInItsOwnSlot() throws Exception {
        serveAds(placement(1003, 1, true, 0.8, 1.5));
        launch();
        UnityAdBridge.loadAd(1003);
        await("AndroidAdBridge(Clone).OnAdLoaded(1003)");
        assertTrue(UnityAdBridge.isAdLoaded(1003));
    }

    @Test
    public void bidAboveTheFloorKeysWinsAndItsAdIsShown() throws Exception {
        // The bidder answers 1.0; both floor keys are cheaper, so the bid wins.
        serveAds(placement(1001, 5, true, 0.5, 0.8));
        launch();
        UnityAdBridge.loadAd(1);
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        assertNotNull(HeaderBiddingRequest.getCache(1001));
        UnityAdBridge.showAd(1);
        await("AndroidAdBridge(Clone).OnAdRewarded(1)");
        await("AndroidAdBridge(Clone).OnAdClosed(1)");
        assertNull(HeaderBiddingRequest.getCache(1001));
        // The floor ad loaded next below the bid (am, 0.8) stays for the next show.
        assertNotNull(AdCacheManager.getInstance().getAdCache(1001, "ca-app-pub-1/5"));
    }

    @Test
    public void bidAboveTheFloorKeysWinsWhenNoFloorKeyIsTaken() throws Exception {
        // No cheaper floor layer wanted: the price window leaves no floor key to load.
        serveAds(placement(1001, 5, true, 0.5, 0.8).replace("\"bottomFloorNum\":1", "\"bottomFloorNum\":0"));
        launch();
        UnityAdBridge.loadAd(1);
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        assertNotNull(HeaderBiddingRequest.getCache(1001));
    }

    @Test
    public void reloadWaitsThirtySecondsAfterTheLastLoad() throws Exception {
        serveAds(placement(1001, 5, true, 0.8, 1.5));
        UnityPlayerActivity activity = launch();
        UnityAdBridge.loadAd(1);
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        // Within 30 s a call loads nothing; with an ad still cached it repeats OnAdLoaded 3 s later.
        AdCacheManager.getInstance().removeAdCache(1001, "fbfloor5");
        UnityAdBridge.loadAd(1);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList("AndroidAdBridge(Clone).OnAdLoaded(1)"), sent());
        assertNull(AdCacheManager.getInstance().getAdCache(1001, "fbfloor5"));

        SharedPreferenceUtil.setLong(activity, "last_ad_load_time", System.currentTimeMillis() - 31000);
        UnityAdBridge.loadAd(1);
        got.clear();
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        assertNotNull(AdCacheManager.getInstance().getAdCache(1001, "fbfloor5"));
    }

    @Test
    public void withoutNetworkNothingLoadsAndNoAdCounts() throws Exception {
        serveAds(placement(1001, 5, true, 0.8, 1.5), placement(1002, 1, true, 0.8, 1.5));
        UnityPlayerActivity activity = launch();
        UnityAdBridge.loadAd(1);
        await("AndroidAdBridge(Clone).OnAdLoaded(1)");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UnityAdBridge.isAdLoaded(1));
        UnityAdBridge.loadAd(2);
        settle();
        assertTrue(sent().isEmpty());
        assertNull(AdCacheManager.getInstance().getAdCache(1002));
    }

    @Test
    public void disabledOrMissingPlacementLoadsNothing() throws Exception {
        serveAds(placement(1001, 5, false, 0.8, 1.5));
        launch();
        int from = server.requests().size();
        sent();
        UnityAdBridge.loadAd(1);
        UnityAdBridge.loadAd(2);
        // The config arrived; no placement in it may load.
        request(MtAdConfigService.PATH, from);
        settle();
        assertTrue(sent().isEmpty());
        assertFalse(UnityAdBridge.isAdLoaded(1));
        assertFalse(UnityAdBridge.isAdLoaded(2));
    }
}
