/*
 * Drives the app's analytics paths end to end under Robolectric. Events queued through
 * AnalyticsHelper are checked by reading the JSON bodies that GameServer records for the collect
 * path. Firebase, Facebook and remote-config calls are checked against the recorders those library
 * classes expose. Most tests first call flush, so that events left queued by earlier tests go out
 * and the returned request count marks where this test's own requests begin. settle then lets the
 * background sending finish before requests(COLLECT, n) is read. The last test drives the sharing
 * bridges and reads back, in order, the intents the activity started.
 */
package com.alralor.sim.game.box;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.analytics.AnalyticsRealTimeHelper;
import com.alralor.sim.game.box.analytics.FirebaseAnalyticsHelper;
import com.alralor.sim.game.box.config.RemoteConfigHelper;
import com.alralor.sim.game.box.config.RemoteConfigKey;
import com.alralor.sim.game.box.service.TagQueryService;
import com.alralor.sim.game.box.task.QueryTagTask;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.GameServer;
import ym.android.analytics.Fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest extends AppTestBase {
    /**
     * Path of the event upload in the form requests() matches, without the leading slash.
     */
    private static final String COLLECT = "analytics/collect";

    @Test
    public void eventsWaitForTheNextRealTimeEvent() throws Exception {
        // n is the request count after the flush, so requests(COLLECT, n) sees only what this test
        // caused.
        int n = flush();
        AnalyticsHelper.sendEvents("level", "win", "3");
        settle();
        // An ordinary event is only queued: even after settling, nothing has reached the collect
        // path.
        assertTrue(requests(COLLECT, n).isEmpty());
        // A real-time event sends the whole queue with it, so one request carries both hits in the
        // order they were queued.
        AnalyticsHelper.sendRealTimeEvents("ws_ntf", "5", "click");
        settle();
        List<GameServer.Request> got = requests(COLLECT, n);
        assertEquals(1, got.size());
        assertEquals("appid=178", got.get(0).query);
        assertEquals("[level/win/3, ws_ntf/5/click]", hits(got.get(0)).toString());
    }

    @Test
    public void twentyWaitingEventsGoOutTogether() throws Exception {
        int n = flush();
        // Nineteen ordinary events stay queued with no upload; the twentieth makes one request
        // that carries all twenty hits.
        for (int i = 0; i < 19; i++) {
            AnalyticsHelper.sendEvents("level", "start", String.valueOf(i));
        }
        settle();
        assertTrue(requests(COLLECT, n).isEmpty());
        AnalyticsHelper.sendEvents("level", "start", "19");
        settle();
        assertEquals(20, hits(requests(COLLECT, n).get(0)).size());
    }

    @Test
    public void eventsStayUntilTheServerTakesThem() throws Exception {
        int n = flush();
        // With the served file gone the collect path is unanswered, so the first upload fails and
        // pay/a stays in the queue.
        new File(data, GameServer.fileName(COLLECT)).delete();
        AnalyticsHelper.sendRealTimeEvents("pay", "a", "");
        settle();
        // Once a reply is served again, the next upload resends a together with b. The successful
        // send empties the queue, so the third request carries c alone.
        serve(COLLECT, "{}");
        AnalyticsHelper.sendRealTimeEvents("pay", "b", "");
        settle();
        AnalyticsHelper.sendRealTimeEvents("pay", "c", "");
        settle();
        // Three requests in all: the failed one, the one that resent a, and the one with c alone.
        List<GameServer.Request> got = requests(COLLECT, n);
        assertEquals(3, got.size());
        assertEquals("[pay/a/]", hits(got.get(0)).toString());
        assertEquals("[pay/a/, pay/b/]", hits(got.get(1)).toString());
        assertEquals("[pay/c/]", hits(got.get(2)).toString());
    }

    @Test
    public void eventsCarryTheUserTestGroups() throws Exception {
        // GROUP_MAP is static and shared by every test in the process. It is cleared before the
        // query and again in finally, even on failure, so no other test's groups reach the &ug
        // field and t7 does not reach later tests.
        AnalyticsHelper.GROUP_MAP.clear();
        serve(TagQueryService.PATH, "{\"data\":{\"tag\":\"B\"}}");
        int n = flush();
        try {
            // The tag reply served above gives case t7 group B. The next real-time event then
            // carries that group in the &ug array of its first hit, with realtime 0.
            QueryTagTask.queryUserTag(true, "t7");
            settle();
            AnalyticsHelper.sendRealTimeEvents("level", "win", "1");
            settle();
        } finally {
            AnalyticsHelper.GROUP_MAP.clear();
            AnalyticsHelper.updateUserGroup();
        }
        JSONObject hit = new JSONObject(requests(COLLECT, n).get(0).body).getJSONArray("data").getJSONObject(0);
        assertEquals("[{\"testid\":\"t7\",\"group\":\"B\",\"realtime\":0}]", hit.getJSONArray("&ug").toString());
    }

    @Test
    public void firstActivitySendsLaunchAndLoginLogs() throws Exception {
        // isSentLogin is a static on BaseActivity reached by reflection. Setting it to false makes
        // this launch act as the first in the process, whatever earlier tests launched.
        Field sent = BaseActivity.class.getDeclaredField("isSentLogin");
        sent.setAccessible(true);
        sent.set(null, false);
        // The raw request count is used instead of flush, because the launch itself sends both the
        // client-launch log and the collect events.
        int n = server.requests().size();
        launch();
        List<GameServer.Request> launchLog = requests(AnalyticsRealTimeHelper.CLIENT_LAUNCH, n);
        assertEquals(1, launchLog.size());
        assertEquals("1.2.3", new JSONObject(launchLog.get(0).body).getJSONObject("data").getString("version"));
        boolean login = false;
        // The login hit may sit in any collect request and at any position, so every hit of every
        // request is scanned for a basic-type hit named login.
        for (GameServer.Request r : requests(COLLECT, n)) {
            JSONArray data = new JSONObject(r.body).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject hit = data.getJSONObject(i);
                login |= hit.getInt(Fields.HIT_TYPE) == Fields.TYPE_BASIC && "login".equals(hit.getString(Fields.EVENT_NAME));
            }
        }
        assertTrue(login);
        // After destroying and relaunching, the client-launch count stays at 1, so a second launch
        // in the same process sends no launch log.
        controller.pause().stop().destroy();
        launch();
        assertEquals(1, requests(AnalyticsRealTimeHelper.CLIENT_LAUNCH, n).size());
    }

    @Test
    public void firebaseEventTakesItsParametersFromJson() {
        FirebaseAnalyticsHelper.getInstance(MyApplication.mInstance);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MyApplication.mInstance);
        // takeLoggedEvents drains the recorder, so events logged earlier are dropped and indexes 0
        // and 1 below are this test's two calls.
        analytics.takeLoggedEvents();
        // Each JSON field becomes a bundle entry: the number 3 as an int, "a" as a string, and the
        // nested object as its JSON text.
        FirebaseAnalyticsHelper.sendEvent("level_end", "{\"value\":3,\"lvl\":\"a\",\"best\":{\"t\":9}}");
        // Text that does not parse as JSON still logs the event, but with a null bundle.
        FirebaseAnalyticsHelper.sendEvent("level_quit", "{bad");
        List<Pair<String, Bundle>> events = analytics.takeLoggedEvents();
        assertEquals("level_end", events.get(0).first);
        Bundle params = events.get(0).second;
        assertEquals(3, params.getInt("value"));
        assertEquals("a", params.getString("lvl"));
        assertEquals("{\"t\":9}", params.getString("best"));
        assertEquals("level_quit", events.get(1).first);
        assertNull(events.get(1).second);
    }

    @Test
    public void facebookEventsAndPurchase() {
        launch();
        // LOGGED is a static list. Clearing it after the launch drops whatever the launch logged,
        // so the three entries are the bridge calls in order.
        AppEventsLogger.LOGGED.clear();
        UnityPlayerActivity.logEvent("tutorial_done");
        UnityPlayerActivity.logEvent("level_up", "level", "5");
        // The purchase is logged as an event named purchase whose amount and currency parameters
        // keep the strings exactly as passed.
        UnityPlayerActivity.purchaseSuccess("1.99", "USD");
        List<AppEventsLogger.LoggedEvent> logged = AppEventsLogger.LOGGED;
        assertEquals(3, logged.size());
        assertEquals("tutorial_done", logged.get(0).name);
        assertEquals("5", logged.get(1).params.getString("level"));
        assertEquals("purchase", logged.get(2).name);
        assertEquals("1.99", logged.get(2).params.getString("amount"));
        assertEquals("USD", logged.get(2).params.getString("currency"));
    }

    @Test
    public void remoteConfigAnswersFromDefaultsUntilAFetchedValueIsActivated() {
        // The server value is put before launch, and reads 7 afterwards. Keys with no server value
        // answer from defaults: 3600 for the cache expiration and 0, false or "0" for the rest.
        FirebaseRemoteConfig.getInstance().putServerValue(RemoteConfigKey.EVENT_FB_HIGH_LEVEL_VALUE_KEY, "7");
        launch();
        assertEquals(7, RemoteConfigHelper.getValueByKey(RemoteConfigKey.EVENT_FB_HIGH_LEVEL_VALUE_KEY));
        assertTrue(UnityPlayerActivity.isUserBehaviorLogEnable());
        // The fallback -1 is not what comes back, so this key has a default of its own.
        assertEquals(3600, RemoteConfigHelper.getValueByKey(RemoteConfigKey.CACHE_EXPIRATION_KEY, -1));
        assertEquals(0, RemoteConfigHelper.getAdTestType());
        assertEquals(0, RemoteConfigHelper.getIapGuideTestType());
        assertEquals(0, RemoteConfigHelper.getPurchasedGuideTestType());
        assertEquals(0, RemoteConfigHelper.getAdLimitCount() + RemoteConfigHelper.getAdLimitTime());
        assertFalse(RemoteConfigHelper.isKeyEnable(RemoteConfigKey.EVENT_FB_LTV_LOG_ENABLE_KEY));
        assertEquals("0", RemoteConfigHelper.getStringByKey(RemoteConfigKey.EVENT_ADWORDS_LTV_VALUE_KEY));
    }

    @Test
    public void sharingBridgesStartTheirIntents() {
        // The shadow keeps the queue of intents the activity started. Each bridge call below is
        // followed by getNextStartedActivity to take its intent in turn.
        ShadowActivity activity = shadowOf(launch());
        UnityPlayerActivity.shareApp();
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent itself is carried inside the chooser as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Come and play Box with me: com.alralor.sim.game.box", share.getStringExtra(Intent.EXTRA_TEXT));

        UnityPlayerActivity.sendFeedback();
        Intent mail = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@box.example", mail.getDataString());
        // Only the subject's prefix and the version between underscores are fixed; the rest of the
        // subject is left free.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback for Box("));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("_1.2.3_"));

        UnityPlayerActivity.followFb();
        assertEquals("https://m.facebook.com/Example-Game-Page/community", activity.getNextStartedActivity().getDataString());

        // The first rateUs call opens the store page through the market scheme.
        UnityPlayerActivity.rateUs();
        assertEquals("market://details?id=com.alralor.sim.game.box", activity.getNextStartedActivity().getDataString());

        // Without a store app the page opens in the browser.
        String page = "https://play.google.com/store/apps/details?id=com.alralor.sim.game.box";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser.example";
        browser.activityInfo.name = "Browser";
        // Only a browser is registered, and only for the web page. With checkActivities on,
        // starting an intent that nothing resolves fails, so the second rateUs cannot open the
        // market page and starts the web page instead.
        shadowOf(MyApplication.mInstance.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(MyApplication.mInstance).checkActivities(true);
        UnityPlayerActivity.rateUs();
        assertEquals(page, activity.getNextStartedActivity().getDataString());
    }

    /** Empties what earlier runs left waiting; the server answers 200 from here on. */
    private static int flush() throws Exception {
        // Serving "{}" first makes the real-time event below succeed, so it carries out anything
        // queued earlier. The returned size is then the baseline passed to requests(path, from).
        serve(COLLECT, "{}");
        AnalyticsHelper.sendRealTimeEvents("test", "flush", "");
        settle();
        return server.requests().size();
    }

    /** The event hits of a request, as "category/action/label". */
    private static List<String> hits(GameServer.Request request) throws Exception {
        // Each hit is reduced to its category, action and name joined by slashes, so "pay/a/" is a
        // hit whose name is empty.
        JSONArray data = new JSONObject(request.body).getJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject hit = data.getJSONObject(i);
            out.add(hit.getString(Fields.EVENT_CATEGORY) + "/" + hit.getString(Fields.EVENT_ACTION) + "/"
                    + hit.getString(Fields.EVENT_NAME));
        }
        return out;
    }
}
