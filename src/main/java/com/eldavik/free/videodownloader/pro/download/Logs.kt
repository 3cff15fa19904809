package com.eldavik.free.videodownloader.pro.download

/**
 * Top-level forms of Logger's tagged statics for Kotlin callers. Like Logger, they write nothing
 * until Logger.setDebugEnabled(true).
 */
fun logDebug(tag: String, msg: String) = Logger.logDebug(tag, msg)

/**
 * Errors too stay silent without debug; Analytics.logException also sends them to Umeng.
 */
fun logError(tag: String, msg: String) = Logger.logError(tag, msg)

fun logInfo(tag: String, msg: String) = Logger.logInfo(tag, msg)
