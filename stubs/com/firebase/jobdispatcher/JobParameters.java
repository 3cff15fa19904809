// Stand-in for Firebase JobDispatcher's com.firebase.jobdispatcher.JobParameters (the tag only).
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
