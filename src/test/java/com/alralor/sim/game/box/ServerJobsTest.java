/*
 * Drives each server-backed bridge call through its service and GameServer back to Unity messages,
 * stored preferences or caches. Tests serve a reply for the service path, call the bridge, and
 * settle. They then check the request's query, the messages from sent(), and what the bridge
 * returns on a later call; unserve leaves a path unanswered to reach the failure branch. Several
 * bridges answer from what is stored and only start a fetch, so the first call returns empty or
 * null and a call after settle returns the fetched value. Some tests relaunch the activity to show
 * what stored state survives.
 */
package com.alralor.sim.game.box;

import android.os.SystemClock;

import com.alralor.sim.game.box.adbridge.LevelBridge;
import com.alralor.sim.game.box.protobuf.GipsProto;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.service.CheckRiverService;
import com.alralor.sim.game.box.service.CodeVerifyService;
import com.alralor.sim.game.box.service.GipsService;
import com.alralor.sim.game.box.service.HomeContentService;
import com.alralor.sim.game.box.service.LevelService;
import com.alralor.sim.game.box.service.QueryTestConfigService;
import com.alralor.sim.game.box.service.QueryUserGroupService;
import com.alralor.sim.game.box.service.TagQueryService;
import com.alralor.sim.game.box.task.QueryTagTask;
import com.alralor.sim.game.box.unityInterface.TestingConfig;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.yz.rest.HttpHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.GameServer;
import ym.android.analytics.Base64;
import ym.android.cache.CacheFile;
import ym.android.cache.DataCacheManagement;

import static com.alralor.sim.game.box.UnityPlayerActivity.getConfigString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each bridge call through its service and the stand-in server back to Unity. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends AppTestBase {

    /** Launches as Unity runs it: the game hides the splash once it is up. */
    private UnityPlayerActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Called before settle, because the launch-time work these tests check follows the splash
        // being hidden.
        UnityPlayerActivity.hideAndroidSplash();
        settle();
        return controller.get();
    }

    private static String gips(String useCache) {
        // Only the final useCache argument varies between tests; every other argument is fixed.
        return getConfigString("guid", "7", "p", "aid", "gid", "app", "ad", "pay", "pop", "en_US", useCache);
    }

    private static GameServer.Request last(String path) {
        // Searches from the first request of the class run and returns the latest one to path.
        List<GameServer.Request> found = requests(path, 0);
        return found.get(found.size() - 1);
    }

    private static void unserve(String path) {
        new File(data, GameServer.fileName(path)).delete();
    }

    @Test
    public void serverTimeSyncsAtLaunchAndSurvivesAFailedSync() throws Exception {
        // ts is in seconds. getTimestamp is compared to it within a 60-second tolerance, which
        // leaves room for the time a test takes.
        serve(HttpHelper.getApiTimestampPath(), "{\"ts\":1000000000}");
        start();
        assertTrue(sent().contains("SyncData(Clone).OnTimestampSynced(1)"));
        assertEquals(1000000000L, UnityPlayerActivity.getTimestamp(1), 60.0);
        assertEquals(1000000000L, UnityPlayerActivity.getTimestamp(), 60.0);
        // The boot timestamp is elapsed realtime in whole seconds.
        assertEquals(SystemClock.elapsedRealtime() / 1000, UnityPlayerActivity.getBootTimestamp());

        // A later launch whose sync fails keeps the stored server anchor.
        controller.pause().stop().destroy();
        // With the time path unanswered the sync fails, yet OnTimestampSynced(1) is still sent and
        // the stored anchor still gives the earlier server time.
        unserve(HttpHelper.getApiTimestampPath());
        start();
        assertTrue(sent().contains("SyncData(Clone).OnTimestampSynced(1)"));
        assertEquals(1000000000L, UnityPlayerActivity.getTimestamp(), 60.0);
    }

    @Test
    public void unreadableTimeWithNothingStoredFallsBackToTheDeviceClock() throws Exception {
        // A non-JSON reply with no stored anchor leaves getTimestamp following the device clock.
        serve(HttpHelper.getApiTimestampPath(), "<html>busy</html>");
        start();
        assertTrue(sent().contains("SyncData(Clone).OnTimestampSynced(1)"));
        assertEquals(System.currentTimeMillis() / 1000, UnityPlayerActivity.getTimestamp(), 60.0);
    }

    @Test
    public void gameConfigIsFetchedThenServedFromCache() throws Exception {
        serve(GipsService.PATH, "{\"result\":1,\"expired\":3600,\"config\":{\"level_replace\":"
                + "{\"enable\":1,\"start_level\":10,\"interval\":5,\"remainder\":0}}}");
        start();
        // The first call only starts the fetch and returns null; after settle the same call
        // returns the config JSON.
        assertNull(gips("true"));
        settle();
        String config = gips("true");
        assertEquals(5, new JSONObject(config).getJSONObject("level_replace").getInt("interval"));
        // With start_level 10, interval 5 and remainder 0 in the fetched config, level 15 is
        // replaced and level 12 is not.
        assertTrue(LevelBridge.isReplaceLevel(15));
        assertFalse(LevelBridge.isReplaceLevel(12));

        // A new activity with the server gone reads the config back from the cache at once.
        controller.pause().stop().destroy();
        unserve(GipsService.PATH);
        start();
        // With the server gone, the new activity returns the identical config from the cache even
        // with useCache "false".
        assertEquals(config, gips("false"));
    }

    @Test
    public void unreadableGameConfigAndEmptyCacheGiveNull() throws Exception {
        serve(GipsService.PATH, "not json");
        start();
        // A non-JSON reply and an empty cache give null both before and after the fetch, and no
        // level is replaced.
        assertNull(gips("false"));
        settle();
        assertNull(gips("false"));
        assertFalse(LevelBridge.isReplaceLevel(15));
        settle();

        // The failed fetches do not block the next one.
        serve(GipsService.PATH, "{\"result\":1,\"expired\":3600,\"config\":{\"k\":1}}");
        // One call starts a fresh fetch of the now valid reply; the call after settle returns its
        // config.
        gips("false");
        settle();
        assertEquals("{\"k\":1}", gips("false"));
    }

    @Test
    public void testGroupConfigReachesPrefsAndUnity() throws Exception {
        // Drains background work and messages from the app's start, so the empty check below sees
        // only this fetch.
        settle();
        sent();
        serve(QueryTestConfigService.PATH, "oops");
        // getConfig returns "" while it starts the fetch, and the unreadable reply sends Unity
        // nothing.
        assertEquals("", UnityPlayerActivity.getConfig());
        settle();
        assertTrue(sent().isEmpty());

        // The failed load no longer blocks: the next call fetches again.
        serve(QueryTestConfigService.PATH, "{\"result\":1,\"expired\":3600,\"group\":\"B\",\"config\":{\"k\":1}}");
        UnityPlayerActivity.getConfig();
        settle();
        assertTrue(sent().contains("ApplicationStart(Clone).OnUserGroupUpdate({\"k\":1})"));
        assertEquals("{\"k\":1}", UnityPlayerActivity.getConfig());
        assertEquals("B", UnityPlayerActivity.getTestGroup());

        serve(QueryUserGroupService.PATH, "{\"result\":1,\"expired\":3600,\"group\":\"C\",\"config\":{\"k\":2}}");
        // The level passed as the first argument appears in the query as level=5. Group C and its
        // config then replace B's.
        UnityPlayerActivity.qureyUserGroup(5, 2, 3);
        settle();
        assertTrue(last(QueryUserGroupService.PATH).query.contains("level=5"));
        assertTrue(sent().contains("ApplicationStart(Clone).OnUserGroupUpdate({\"k\":2})"));
        assertEquals("{\"k\":2}", UnityPlayerActivity.getConfig());
        assertEquals("C", UnityPlayerActivity.getTestGroup());

        // TestingConfig runs its own task and tells another Unity object.
        TestingConfig.queryConfig(true);
        settle();
        assertTrue(sent().contains("BridgeChecker(Clone).OnUserGroupUpdate({\"k\":1})"));
    }

    @Test
    public void userTagIsQueriedOnceAnHour() throws Exception {
        settle();
        serve(TagQueryService.PATH, "{\"data\":{\"tag\":\"A\",\"realtime\":1}}");
        int before = requests(TagQueryService.PATH, 0).size();
        // The first query for tq1 stores tag A in three places: player preferences under
        // getKeyTestGroup("tq1"), GROUP_MAP, and mUserGroupJson.
        QueryTagTask.queryUserTag(true, "tq1");
        settle();
        assertEquals(before + 1, requests(TagQueryService.PATH, 0).size());
        assertTrue(last(TagQueryService.PATH).query.contains("caseid=tq1"));
        assertEquals("A", MyApplication.mInstance.getPlayerPreferences()
                .getString(SharedPreferenceUtil.getKeyTestGroup("tq1"), null));
        assertEquals("A", AnalyticsHelper.GROUP_MAP.get("tq1").group);
        assertTrue(AnalyticsHelper.mUserGroupJson.toString().contains("tq1"));

        // Already queried: a first-time call starts nothing, a later one waits out the hour.
        QueryTagTask.queryUserTag(true, "tq1");
        QueryTagTask.queryUserTag(false, "tq1");
        settle();
        // Still one request, so neither repeat call reached the server.
        assertEquals(before + 1, requests(TagQueryService.PATH, 0).size());
    }

    @Test
    public void activityConfigIsStoredAndRefreshedWhenForced() throws Exception {
        settle();
        serve(CheckRiverService.PATH, "{\"expired\":3600,\"config\":{\"rv\":1}}");
        int before = requests(CheckRiverService.PATH, 0).size();
        // Returns "" and starts the fetch; after settle the stored config is returned, and a
        // further settle makes no second request.
        assertEquals("", UnityPlayerActivity.getActCfg());
        settle();
        assertEquals("{\"rv\":1}", UnityPlayerActivity.getActCfg());
        settle();
        assertEquals(before + 1, requests(CheckRiverService.PATH, 0).size());

        // A forced load asks again; a reply without "config" leaves the stored one.
        serve(CheckRiverService.PATH, "{\"expired\":5}");
        // Passing true forces a fetch even though the stored config has not expired.
        UnityPlayerActivity.CheckRiverTask(true);
        settle();
        assertEquals(before + 2, requests(CheckRiverService.PATH, 0).size());
        assertEquals("{\"rv\":1}", UnityPlayerActivity.getActCfg());
        // The stored expiry stays 3600, as the reply without config is not stored.
        assertEquals(3600L, SharedPreferenceUtil.getLong(MyApplication.mInstance, CheckRiverService.KEY_EXPIRE));
    }

    @Test
    public void homeContentIsPushedToUnityAfterAMissedFetch() throws Exception {
        start();
        sent();
        // Nothing is served, so the call returns null and the failed fetch sends Unity nothing.
        assertNull(UnityPlayerActivity.getHomeConfig());
        settle();
        assertTrue(sent().isEmpty());

        serve(HomeContentService.PATH, "{\"data\":{\"banner\":\"x\"}}");
        // After the missed fetch, the next call fetches again and pushes the data object's content
        // to Unity.
        UnityPlayerActivity.getHomeConfig();
        settle();
        assertTrue(sent().contains("GameMaster(Clone)/BridgeChecker.OnHomeConfigRefresh({\"banner\":\"x\"})"));
    }

    @Test
    public void giftCodeReplyOrErrorReachesUnity() throws Exception {
        start();
        sent();
        serve(CodeVerifyService.PATH, "{\"result\":1,\"coins\":5}");
        UnityPlayerActivity.verifyGiftCode("GIFT7");
        settle();
        assertTrue(last(CodeVerifyService.PATH).query.contains("cdkey=GIFT7"));
        // The reply body reaches Unity verbatim; an unanswered request calls the error callback
        // with an empty argument.
        assertTrue(sent().contains("ApplicationStart(Clone).OnGiftCodeVerificationCallback({\"result\":1,\"coins\":5})"));

        unserve(CodeVerifyService.PATH);
        UnityPlayerActivity.verifyGiftCode("GIFT8");
        settle();
        assertTrue(sent().contains("ApplicationStart(Clone).OnGiftCodeVerificationError()"));
    }

    @Test
    public void levelDataIsFetchedWithItsVersionCachedAndAnnounced() throws Exception {
        settle();
        sent();
        // The stored version v1 for level 3 has a fresh time, and it is sent as vid=v1 alongside
        // lev=3.
        SharedPreferenceUtil.setString(MyApplication.mInstance, "lvl_version_id3", "v1");
        SharedPreferenceUtil.setLong(MyApplication.mInstance, "lvl_version_time3", System.currentTimeMillis());
        serve(LevelService.PATH, "{\"data\":{\"vid\":\"t2\",\"cells\":[1,2]}}");
        int before = requests(LevelService.PATH, 0).size();
        LevelBridge.requestLevelData(3);
        settle();
        String query = last(LevelService.PATH).query;
        assertTrue(query.contains("vid=v1") && query.contains("lev=3"));
        assertTrue(sent().contains("GameMaster(Clone).OnLevelInfoUpdate(3)"));
        assertEquals("{\"vid\":\"t2\",\"cells\":[1,2]}", LevelBridge.getLevelData(3));
        // The reply's vid t2 replaces the stored version, and the data object is cached and
        // announced with the level number.
        assertEquals("t2", SharedPreferenceUtil.getString(MyApplication.mInstance, "lvl_version_id3"));
        assertTrue(LevelBridge.isTestLevel());

        // Cached now: asking again makes no request.
        LevelBridge.requestLevelData(3);
        settle();
        // Still one request, so level 3 was answered from the cache.
        assertEquals(before + 1, requests(LevelService.PATH, 0).size());

        // The version last received decides whether the level is a test level.
        serve(LevelService.PATH, "{\"data\":{\"vid\":\"v3\",\"cells\":[4]}}");
        LevelBridge.requestLevelData(5);
        settle();
        sent();
        // Version v3 received for level 5 turns isTestLevel false, where t2 had turned it true.
        assertFalse(LevelBridge.isTestLevel());

        // A reply without a version is neither cached nor announced.
        serve(LevelService.PATH, "{\"data\":{\"cells\":[]}}");
        LevelBridge.requestLevelData(4);
        settle();
        assertTrue(sent().isEmpty());
        // A reply without vid is not announced, and the level's data reads back as "".
        assertEquals("", LevelBridge.getLevelData(4));
    }

    @Test
    public void eudReversesEuddOverBase64() {
        // EUDD's output is Base64-encoded before being passed to EUD, so EUD takes Base64 text;
        // input it cannot decode, such as "@@@", gives "".
        String encoded = Base64.encode(UnityPlayerActivity.EUDD("level {7}").getBytes());
        assertEquals("level {7}", UnityPlayerActivity.EUD(encoded));
        assertEquals("", UnityPlayerActivity.EUD("@@@"));
        // Encoding "---abc" from index 3 for 3 bytes gives the same text as encoding "abc", so the
        // two numbers select the byte range.
        assertEquals(Base64.encode("abc".getBytes()), Base64.encode("---abc".getBytes(), 3, 3, null).toString());
    }

    /**
     * The timeout fails the test rather than letting a blocked cache call hang the run.
     */
    @Test(timeout = 10000)
    public void aDiskCacheNotOpenDeletesNothingAndAClearOpensIt() {
        DataCacheManagement cache = DataCacheManagement.getInstance();
        cache.close();
        CacheFile file = cache.newCacheFile("temp/t", "", Long.MAX_VALUE);
        // While the disk cache is closed, deleting reports false; clearCache opens it again, so
        // the write and read that follow succeed.
        assertFalse(cache.deleteCacheFile(file));
        cache.clearCache();
        GipsProto.GipsData data = new GipsProto.GipsData();
        data.setData("{}");
        cache.writeCacheFile(data, file);
        assertEquals("{}", file.read(GipsProto.GipsData.class).getData());
    }
}
