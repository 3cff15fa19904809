/*
 * Declares an empty marker interface with no members.
 */
package com.eldavik.free.videodownloader.pro.ui.main

interface MainMarker
