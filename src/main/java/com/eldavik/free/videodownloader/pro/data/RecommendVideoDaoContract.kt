package com.eldavik.free.videodownloader.pro.data

/**
 * Marker interface with no members; it declares no methods to implement.
 */
interface RecommendVideoDaoContract
