// Stand-in for Tencent MMKV's com.tencent.mmkv.MMKVLogLevel.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
