// Stand-in for MoPub's com.mopub.mobileads.MoPubErrorCode (only the code this stand-in reports).
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
