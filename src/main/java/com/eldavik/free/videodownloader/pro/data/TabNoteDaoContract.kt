package com.eldavik.free.videodownloader.pro.data

/**
 * Marker interface with no members; it imposes nothing on implementers.
 */
interface TabNoteDaoContract
