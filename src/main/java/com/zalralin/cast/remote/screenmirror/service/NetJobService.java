/*
 * Runs as a JobScheduler job that starts NetworkService and then calls Utils.scheduleNetJob, so
 * the job's work is handed to that service each time it fires.
 */
package com.zalralin.cast.remote.screenmirror.service;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.zalralin.cast.remote.screenmirror.utils.Utils;

@SuppressLint({"SpecifyJobSchedulerIdRange"})
public final class NetJobService extends JobService {
    @Override // android.app.job.JobService
    public boolean onStartJob(JobParameters jobParameters) {
        Utils.logDebug("castnet12345_", "onStartJob");
        Intent intent = new Intent(getApplicationContext(), NetworkService.class);
        getApplicationContext().startService(intent);
        Utils.scheduleNetJob(getApplicationContext());
        // The work is handed to NetworkService above, so this job is finished when it returns.
        return false;
    }

    @Override // android.app.job.JobService
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks JobScheduler to retry the job if it is stopped early.
        return true;
    }
}
