// Stand-in for MoPub's com.mopub.common.logging.MoPubLog (only its LogLevel is used).
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG, INFO, NONE
    }
}
