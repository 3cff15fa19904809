package com.solteto.remindlib.worker;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import app.remind.AppContext;
import com.solteto.remindlib.utils.KeepLiveUtils;

public class DispatcherService extends JobService {
    @Override
    public boolean onStartJob(JobParameters job) {
        // The job tag is mapped to an event the same way a broadcast action is.
        String actionTag = job.getTag();
        KeepLiveUtils.sendKeepLive(AppContext.getContext(), KeepLiveUtils.createKeepLiveInfo(actionTag));
        // The work is done synchronously above, so false tells the dispatcher the job is finished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false means a stopped job is not rescheduled.
        return false;
    }
}
