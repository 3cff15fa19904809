/*
 * Points Glide's disk cache at the directory GlideCacheUtils provides, as an LRU cache capped at
 * 104857600 bytes, which is 100 × 1024 × 1024, or 100 MiB.
 */
package com.eldavik.free.videodownloader.pro

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.eldavik.free.videodownloader.pro.download.GlideCacheUtils

@GlideModule
class GlideImageModule : AppGlideModule() {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        //定义缓存大小与位置
        builder.setDiskCache(DiskLruCacheFactory(
            GlideCacheUtils.getGlideCachePath(),
            104857600L)
        )
    }
}
