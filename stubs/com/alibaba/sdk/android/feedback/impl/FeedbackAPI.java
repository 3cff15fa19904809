// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI): no
// network and no feedback service; the feedback screen opens nothing.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {
    public static void init(Application app, String appKey, String appSecret) {
    }

    public static void setBackIcon(int resId) {
    }

    public static void openFeedbackActivity() {
        Log.d("FeedbackAPI", "openFeedbackActivity: no feedback service here");
    }
}
