/*
 * Puts the broadcast action into a job's extras. When the job starts, the LiSS strategy pass runs
 * on a new thread, and a finally block ends the job even when a strategy throws.
 */
package com.yz.base.ptoes;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.yz.ad.mt.config.AdConstants;

/**
 * 策略触发服务（Android O 及以上，JobScheduler）：与 LiSS 做同样的工作
 */
public class LiSSJbS extends JobService {

    /**
     * Scheduling again with the same job id replaces a job still pending, so only the newest
     * action runs.
     */
    public static void start(Context context, String action) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString(LiSS.EXTRA_ACTION, action);
        JobInfo.Builder builder = new JobInfo.Builder(AdConstants.JOB_ID_LiSSJbS,
                new ComponentName(context, LiSSJbS.class));
        builder.setExtras(extras);
        // An override deadline of 0 lets the job run at once, without waiting for other
        // conditions.
        builder.setOverrideDeadline(0);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    /**
     * The strategies run on a worker thread; the job ends when they are done.
     */
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        // A job scheduled without the extra gives a null action here, which runStrategies ignores.
        final String action = jobParameters.getExtras().getString(LiSS.EXTRA_ACTION);
        final Context context = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LiSS.runStrategies(context, action);
                } finally {
                    jobFinished(jobParameters, false);
                }
            }
        }).start();
        // true tells the system the job is still running on the worker thread until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // false asks the system not to reschedule a job it stops early.
        return false;
    }
}
