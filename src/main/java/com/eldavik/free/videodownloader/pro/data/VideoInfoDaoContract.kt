package com.eldavik.free.videodownloader.pro.data

/**
 * Marker interface with no members; implementers need provide nothing.
 */
interface VideoInfoDaoContract
