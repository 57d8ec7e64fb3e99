/*
 * Robolectric tests of the work the app does in the background. These are daily challenge
 * notifications triggered by screen-on, the referrer and keyword flows that end in Unity messages,
 * and the sync job. Strategy configs are served by the test server and fetched through the SDK's
 * StrategyConfigRequester. The test then sends the broadcast that triggers the work and waits by
 * polling in await. await settles the looper and background tasks and gathers Unity messages into
 * got until its condition holds or 30 s of real time pass. Only the test that counts
 * EventDailyChallenge posts registers the test on EventBus; the @After method unregisters it every
 * time.
 */
package com.alralor.sim.game.box;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.alralor.sim.game.box.analytics.AnalyticsRealTimeHelper;
import com.alralor.sim.game.box.config.RemoteConfigHelper;
import com.alralor.sim.game.box.notification.UserNotificationManager;
import com.alralor.sim.game.box.receiver.RftReceiver;
import com.yz.base.ptoes.StrategyConfigRequester;
import com.yz.common.util.SharedPreferencesHelper;
import com.yz.common.util.TimeUtils;
import com.yz.rest.HttpHelper;
import com.yz.strategy.eventbus.EventDailyChallenge;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.GameServer;
import ym.android.analytics.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Strategies and notifications, referrer/keyword and package added, background sync. */
@RunWith(RobolectricTestRunner.class)
public class StrategyJobsTest extends AppTestBase {
    /**
     * sent() is drained on each await pass, so the messages are gathered here for conditions that
     * look for one later.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * Atomic, because the event may be posted from a background task while await reads the count
     * on the test thread.
     */
    private final AtomicInteger challenges = new AtomicInteger();

    /** Counts the EventDailyChallenge posts (the strategy ran), whatever MyApplication makes of them. */
    public void onEvent(EventDailyChallenge e) {
        challenges.incrementAndGet();
    }

    @After
    public void unregister() {
        // Most tests never register. EventBus only logs a message when it is asked to unregister a
        // subscriber it does not know.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void screenOnPostsChosenNotificationAndTapOpensGame() throws Exception {
        // All zeros leave no except hours, no interval and no valid time, so nothing holds the
        // strategy back.
        loadDailyChallenge(0, 0, 0, 0);
        UserNotificationManager.recordCurrentStatus(3, 10, 100000, 5, 5, 100000); // energy full, coins not
        screenOn();
        await(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        // The channel id is the category number as text, here that of the live-full category.
        assertEquals(String.valueOf(UserNotificationManager.NTF_CATEGORY_LIVE_FULL), n.getChannelId());

        // Within the interval after that display the strategy stays quiet.
        nm().cancelAll();
        loadDailyChallenge(0, 0, 3600, 0);
        screenOn();
        settle();
        assertTrue(notifications().isEmpty());

        // Sending the content intent only records the activity start in Robolectric. The activity
        // is then built from that recorded intent by hand to follow the tap into the game.
        n.contentIntent.send();
        Intent tap = shadowOf(app()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), tap.getComponent().getClassName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, tap).setup();
        settle();
        assertTrue(UserNotificationManager.isFromNotification());
        // The activity keeps the category of the notification it was opened from.
        assertEquals(UserNotificationManager.NTF_CATEGORY_LIVE_FULL, UnityPlayerActivity.mNtfId);
    }

    @Test
    public void noNotificationInExceptHoursWhenOffOrBeforeValidTime() throws Exception {
        EventBus.getDefault().register(this);
        int hour = TimeUtils.getHourInDay(System.currentTimeMillis());
        // The except window runs from the current hour to two hours later, so the strategy runs,
        // shown by the challenge count, but posts nothing.
        loadDailyChallenge(hour, hour + 2, 0, 0);
        screenOn();
        await(() -> challenges.get() > 0);
        assertTrue(notifications().isEmpty());

        loadDailyChallenge(0, 0, 0, 0);
        // With notifications switched off the strategy still runs, because the count rises, but
        // nothing is posted.
        UserNotificationManager.setIsNotificationOn(0);
        int before = challenges.get();
        screenOn();
        await(() -> challenges.get() > before);
        assertTrue(notifications().isEmpty());

        // A day must pass after the first start before the strategy runs at all.
        UserNotificationManager.setIsNotificationOn(1);
        // valid_time of 86400 s: the app in the test has only just started, so the strategy must
        // not run at all. settle is used instead of await because nothing is expected to happen.
        loadDailyChallenge(0, 0, 0, 86400);
        int ran = challenges.get();
        screenOn();
        settle();
        assertEquals(ran, challenges.get());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void keywordAndNewPackageReachUnity() throws Exception {
        launch();
        // Any added package is forwarded to Unity's AndroidAdBridge object with the package name.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:xyz")));
        settle();
        assertTrue(sent().contains("AndroidAdBridge(Clone).OnNewPkgInstalled(xyz)"));

        // The start's refer request finds no reply and sets an alarm to try again.
        final AlarmManager alarms = app().getSystemService(AlarmManager.class);
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        // The two field names are decoded at run time with the same Base64 helper the app imports.
        JSONObject data = new JSONObject().put(Base64.decode("cmVmZXI=", "utf8"), "t4src")
                .put(Base64.decode("a2V5d29yZA==", "utf8"), "t4word");
        serve(HttpHelper.getRfDPLQueryPath(), new JSONObject().put("data", data).toString());
        // Firing the retry alarm repeats the refer request. This time it gets the served data and
        // passes the keyword on to Unity and to getUserKeyword.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        await(() -> got.contains("GameMaster(Clone)/BridgeChecker.OnReferKeyword(t4word)"));
        assertEquals("t4word", UnityPlayerActivity.getUserKeyword());

        // Cleared so that this INSTALL_REFERRER broadcast is not treated as already handled.
        RftReceiver.referrerReceived = false;
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "t4ref"));
        await(() -> requested("referrer/install", "t4ref"));
    }

    @Test
    public void syncJobSendsClientActiveAndFetchesRemoteConfig() throws Exception {
        // The static field is cleared through reflection, since nothing public resets it.
        Field config = RemoteConfigHelper.class.getDeclaredField("mFirebaseRemoteConfig");
        config.setAccessible(true);
        config.set(null, null); // as in a new process: nothing has fetched the remote config yet
        // Only requests made after this index count, so a client-active request from an earlier
        // start can't satisfy the wait.
        int from = server.requests().size();
        await(() -> requested(AnalyticsRealTimeHelper.CLIENT_ACTIVE, "", from)
                && RemoteConfigHelper.isUserBehaviorLogEnable());
    }

    /**
     * Serves a dailyChallenge config (hours, seconds) and has the SDK fetch it; the player left the
     * game three hours ago, above the one hour the extras allow below level 5.
     */
    private void loadDailyChallenge(int exceptStart, int exceptEnd, int interval, int validTime) throws Exception {
        JSONObject c = new JSONObject().put("enable", 1).put("start_time", 0).put("end_time", 0)
                .put("except_start_time", exceptStart).put("except_end_time", exceptEnd)
                .put("interval", interval).put("valid_time", validTime)
                .put("extras", new JSONObject().put("level", 5).put("awake_hour1", 1).put("awake_hour2", 2))
                .put("ad", new JSONObject().put("display_num", 1000));
        // The reply wraps the config under "config" with an expiry of 3600.
        serve(HttpHelper.getApiAdStrategyPath(), new JSONObject().put("expired", 3600)
                .put("config", new JSONObject().put("dailyChallenge", c)).toString());
        // true makes the SDK fetch now. await then waits for Unity's OnReUpdate message.
        StrategyConfigRequester.requestAdStrategies(app(), true);
        // remove is true only while the message is present. Removing it also keeps a later load
        // from being satisfied by this load's message.
        await(() -> got.remove("GameMaster(Clone)/BridgeChecker.OnReUpdate()"));
        // Set after the fetch: three hours is 10 800 000 ms before now.
        SharedPreferencesHelper.getInstance(app()).setLong("last_play_time", System.currentTimeMillis() - 3 * 3600 * 1000L);
    }

    private static void screenOn() {
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // The deadline is 30 000 ms of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 30000;
        boolean ok;
        // The condition is checked before each settle, so one that already holds returns without
        // settling. ok keeps the last result for the assertion.
        while (!(ok = done.call()) && System.currentTimeMillis() < end) {
            settle();
            got.addAll(sent());
        }
        assertTrue("waited 30 s", ok);
    }

    private static boolean requested(String path, String part) {
        return requested(path, part, 0);
    }

    private static boolean requested(String path, String part, int from) {
        // from is an index into the server's request list; only requests from that index on are
        // searched, for a body containing part.
        for (GameServer.Request r : requests(path, from)) {
            if (r.body.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager nm() {
        return app().getSystemService(NotificationManager.class);
    }

    private static List<Notification> notifications() {
        return shadowOf(nm()).getAllNotifications();
    }
}
