// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobService: a Service whose jobs
// arrive through onStartJob/onStopJob (no scheduler drives it here).
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        // Null here, while Firebase JobDispatcher's JobService returns the binder its scheduler
        // uses.
        return null;
    }
}
