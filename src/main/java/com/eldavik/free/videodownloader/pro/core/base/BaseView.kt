/*
 * Marker interface with no members; it bounds the view type a presenter accepts.
 */
package com.eldavik.free.videodownloader.pro.core.base

interface BaseView {
}
