/*
 * Schedules the shared sync work through the platform job scheduler and runs it when the job
 * starts.
 */
package com.alralor.sim.game.box.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

public class SyncServiceJbS extends JobService {
    public static void start(Context context) {
        ComponentName componentName = new ComponentName(context, SyncServiceJbS.class);
        // The fixed job id 8888 means a new schedule call replaces any pending job with that id;
        // the job runs no sooner than 1 s and no later than 60 s.
        JobInfo.Builder builder = new JobInfo.Builder(8888, componentName);
        builder.setMinimumLatency(1000);
        builder.setOverrideDeadline(60000);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo info = builder.build();
        scheduler.schedule(info);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        SyncService.doTheJob(this);
        // Returning false tells the scheduler the work is already done, so jobFinished is never
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
