/*
 * Robolectric tests of the app's start and of the static bridge methods Unity calls on
 * UnityPlayerActivity. Each test starts from the application Robolectric creates, calls launch()
 * when it needs the activity, and then moves the main looper on, either by a fixed span of
 * simulated time or by settle(). It then checks the splash view, the calls recorded on the
 * UnityPlayer, logged analytics events, scheduled jobs, the messages sent to Unity and the
 * requests the test server received. Static fields such as MyApplication.mInstance and
 * UnityPlayerActivity.sPlayerActivity are read directly, so they reflect whatever the start has
 * set.
 */
package com.alralor.sim.game.box;

import android.app.job.JobScheduler;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemVibrator;
import android.os.Vibrator;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ProgressBar;

import com.alralor.sim.game.box.service.QueryTestConfigService;
import com.alralor.sim.game.box.util.BaseLibConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;
import com.yz.base.BaseLib;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.Utility;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemVibrator;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashUntilUnityHidesIt() {
        UnityPlayerActivity activity = launch();
        assertNotNull(MyApplication.mInstance);
        assertEquals(activity, UnityPlayerActivity.sPlayerActivity);
        // The UnityPlayer view must be added to the container with id unity_player_layout, not
        // straight to the content view.
        assertEquals(R.id.unity_player_layout, ((View) activity.mUnityPlayer.getParent()).getId());
        View splash = activity.findViewById(R.id.splash);
        ProgressBar bar = activity.findViewById(R.id.progress_loading);
        // After 2.5 s of simulated time, with no hide request yet, the splash is still showing.
        // The bar has reached at least 40, so it advances with looper time alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertTrue(bar.getProgress() >= 40);
        // hideAndroidSplash is the static call Unity makes. One more simulated second lets the
        // hide finish, and by then the bar has been filled to 100.
        UnityPlayerActivity.hideAndroidSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void splashHidesItselfWhenUnityNeverAsks() {
        UnityPlayerActivity activity = launch();
        // 21 s of looper time without any hideAndroidSplash call is enough for the splash to go on
        // its own, so its fallback fires within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
    }

    @Test
    public void startSetsUpAppAndActivity() throws Exception {
        // These checks run before launch(), so they hold for the application alone: job 8888
        // pending, an install time recorded, BaseLibConfig as BaseLib's strategy bridge and the
        // app registered on the default EventBus.
        MyApplication app = MyApplication.mInstance;
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(8888));
        assertTrue(Utility.getInstallTime(app) > 0);
        assertTrue(BaseLib.getInstance(app).getStrategyBridge() instanceof BaseLibConfig);
        assertTrue(EventBus.getDefault().isRegistered(app));

        // The result is thrown away, which empties the events logged so far; the search below then
        // sees only the events of this launch.
        FirebaseAnalytics.getInstance(app).takeLoggedEvents();
        launch();
        // The launch reports a synced timestamp to Unity's SyncData(Clone) object with the
        // argument 1.
        assertTrue(sent().contains("SyncData(Clone).OnTimestampSynced(1)"));
        assertTrue(UnityPlayerActivity.isUserBehaviorLogEnable());
        Bundle login = null;
        // When several login events were logged, the last one wins; its totalCount must be the
        // string 0.
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(app).takeLoggedEvents()) {
            if (e.first.equals("login")) {
                login = e.second;
            }
        }
        assertEquals("0", login.getString("totalCount"));
    }

    @Test
    public void appStartQueriesConfigWhenAdIdIsStored() {
        MyApplication app = MyApplication.mInstance;
        settle();
        // The first start, once settled, must have fetched and stored a non-empty advertising id.
        assertFalse(AndroidUtils.getAdvertisingId(app).isEmpty());
        int before = requests(QueryTestConfigService.PATH, 0).size();
        // A later start, with the id fetched on the first one stored.
        EventBus.getDefault().unregister(app);
        app.onCreate();
        settle();
        // Exactly one more config query: with the id already stored, the second onCreate queries
        // at once.
        assertEquals(before + 1, requests(QueryTestConfigService.PATH, 0).size());
    }

    @Test
    public void lifecycleReachesUnityAndDestroyCleansUp() {
        UnityPlayerActivity activity = launch();
        UnityPlayer player = activity.mUnityPlayer;
        controller.pause().resume();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onLowMemory();
        activity.onConfigurationChanged(new Configuration());
        controller.windowFocusChanged(false);
        controller.pause().stop().destroy();
        controller = null;
        // Only the last eight recorded calls are compared, so the calls made by launch itself are
        // ignored. The three memory calls give only two lowMemory entries, so one of the trim
        // levels is not passed on. stop adds no entry, and destroy ends in quit.
        List<String> calls = player.getLifecycleCalls();
        assertEquals(Arrays.asList("pause", "resume", "lowMemory", "lowMemory", "configurationChanged",
                "windowFocusChanged false", "pause", "quit"), calls.subList(calls.size() - 8, calls.size()));
        assertNull(UnityPlayerActivity.sPlayerActivity);
        assertFalse(EventBus.getDefault().isRegistered(activity));
        // The result is thrown away to empty the messages recorded so far, which the isEmpty check
        // below relies on.
        sent();
        // After destroy, a package-added broadcast must no longer reach Unity, whereas in
        // StrategyJobsTest a live activity forwards it.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.game")));
        settle();
        assertTrue(sent().isEmpty());
    }

    /** Records the haptic pulses views hand to the vibrator, which Robolectric leaves to the framework. */
    @Implements(value = SystemVibrator.class, isInAndroidSdk = false)
    public static class HapticShadow extends ShadowSystemVibrator {
        /**
         * The list is static, so it outlives a single test; the test that reads it clears it
         * first.
         */
        static final List<String> PULSES = new ArrayList<>();

        @Implementation
        protected void performHapticFeedback(int constant, boolean always, String reason, boolean fromIme) {
            // Each pulse is stored as the constant's number, plus " always" when the flag is set;
            // VIRTUAL_KEY with always true becomes "1 always".
            PULSES.add(constant + (always ? " always" : ""));
        }
    }

    @Test
    @Config(shadows = HapticShadow.class)
    public void toastVibrationAndHapticPulses() {
        UnityPlayerActivity activity = launch();
        UnityPlayerActivity.showToast("Level up");
        assertEquals("Level up", ShadowToast.getTextOfLatestToast());
        UnityPlayerActivity.vibrate(120);
        // The vibration reaches the vibrator only after settle, so vibrate does its work later
        // rather than inside the call.
        settle();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        // Any pulse recorded during launch would otherwise count towards the six expected below.
        HapticShadow.PULSES.clear();
        UnityPlayerActivity.performHapticFeedback();
        // All six VIRTUAL_KEY pulses, each with the always flag, must be recorded within 200 ms of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.nCopies(6, HapticFeedbackConstants.VIRTUAL_KEY + " always"), HapticShadow.PULSES);
    }

    @Test
    public void deviceAndAppInfo() {
        UnityPlayerActivity activity = launch();
        String uuid = UnityPlayerActivity.getAndroidUuid();
        // The id must be a real value, not empty and not the text "null", and must stay the same
        // between calls.
        assertFalse(uuid.isEmpty() || uuid.equals("null"));
        assertEquals(uuid, UnityPlayerActivity.getAndroidUuid());
        // The version name comes from the test build's configuration.
        assertEquals("1.2.3", UnityPlayerActivity.getVersionName());
        assertEquals(activity.getFilesDir().getAbsolutePath(), UnityPlayerActivity.getDataFilesDir());
        assertNull(UnityPlayerActivity.getLaunchURLString());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fastone://level?id=7")));
        assertEquals("fastone://level?id=7", UnityPlayerActivity.getLaunchURLString());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://box.example/level?id=7")));
        assertNull(UnityPlayerActivity.getLaunchURLString());
    }
}
