// Stand-in for MoPub's com.mopub.nativeads.NativeErrorCode (only the code this stand-in reports).
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
