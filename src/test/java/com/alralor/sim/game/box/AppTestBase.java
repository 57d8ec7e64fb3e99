/*
 * Shared harness for the Robolectric tests. One GameServer per test class answers from files in a
 * temporary folder, and the RESTClient base property points the app's requests at it. Tests write
 * replies with serve, drive the app with launch and bridge calls, and call settle so background
 * work finishes before they read what happened through requests and sent. data and server are
 * static and live for the whole class; controller belongs to each test and is torn down after it,
 * along with the served files and the EventBus registration.
 */
package com.alralor.sim.game.box;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import ym.android.rest.client.RESTClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the program joins it: Robolectric starts MyApplication from the manifest, the
 * server stand-in answers on 127.0.0.1 from a data folder the test fills, and the activity is
 * launched through its launcher intent.
 */
public abstract class AppTestBase {
    protected static File data;
    protected static GameServer server;
    protected ActivityController<UnityPlayerActivity> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        data = Files.createTempDirectory("box-data").toFile();
        server = GameServer.start(data);
        // Set before any test starts the app, so every request made from then on goes to the
        // server's URL.
        System.setProperty(RESTClient.BASE_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        data.delete();
    }

    @Before
    public void clearMessages() {
        // Drains Unity messages left by a previous test, so the first sent() call in a test sees
        // only that test's messages.
        UnityPlayer.takeSentMessages();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroying a leftover activity lets the next test build a fresh one.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(MyApplication.mInstance);
        // Served files are removed after every test, so a path one test served is unanswered in
        // the next unless served again.
        for (File f : data.listFiles()) {
            f.delete();
        }
    }

    /** Serves json (plain text; the server encodes it as the service decodes it) for a path. */
    protected static void serve(String path, String json) throws IOException {
        Files.write(new File(data, GameServer.fileName(path)).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    protected UnityPlayerActivity launch() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Lets the main looper and the app's background tasks run until both are quiet; the main
     * looper's clock moves on with real time, so delayed posts come due as on a device. A
     * background thread counts as busy while it runs the app's code (a request in flight, say);
     * one that sleeps or waits for work does not.
     */
    protected static void settle() {
        // Returns after five rounds in a row found everything idle, or after 10 s whatever the
        // state. Any busy round resets quiet to 0, so each round costs 60 ms of looper time plus a
        // 60 ms sleep, and the shortest settle takes about five rounds.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            // runJobs runs pending jobs as a side effect and reports whether it ran any, so a
            // round that ran jobs counts as busy. Because && short-circuits, jobs only run in a
            // round where the main looper was already idle.
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !runJobs() && !appThreadBusy();
            // The looper is advanced in every round, busy or not, so delayed posts keep coming
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean appThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            // The settling thread itself is skipped, as are threads that are not RUNNABLE or
            // BLOCKED. A remaining thread counts as busy only if one of its frames lies in the
            // app's packages.
            if (e.getKey() == Thread.currentThread()
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.alralor.") || c.startsWith("com.yz.") || c.startsWith("ym.android.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Does the JobScheduler's part, which Robolectric leaves out: runs each pending job once. */
    private static boolean runJobs() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            // The job is cancelled before it runs, so a job that schedules itself again shows up
            // as pending in a later round instead of looping here.
            scheduler.cancel(job.getId());
            try {
                Class<? extends Service> type = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
                JobService service = (JobService) Robolectric.buildService(type).create().bind().get();
                // Only the job id and its extras are filled in; the other parameters are null or
                // false.
                service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                        false, false, false, null, null, null));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // True when any job ran, which makes settle count the round as busy.
        return !jobs.isEmpty();
    }

    /** The requests to path (as the code names it, without the leading '/') from the from-th on. */
    protected static List<GameServer.Request> requests(String path, int from) {
        List<GameServer.Request> all = server.requests();
        List<GameServer.Request> out = new ArrayList<>();
        // from indexes the list of all requests, whatever their path; for example, from = 4 skips
        // the first four requests of any path.
        for (GameServer.Request r : all.subList(from, all.size())) {
            if (r.path.equals("/" + path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The messages sent to Unity since the last call, as "object.method(arg)". */
    protected static List<String> sent() {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.takeSentMessages()) {
            // Each entry holds the object, the method and the argument, in that order.
            out.add(m[0] + "." + m[1] + "(" + m[2] + ")");
        }
        return out;
    }
}
