package com.eldavik.free.videodownloader.pro.download

import java.io.File
import java.io.FileOutputStream

/**
 * Joins the slice files of one HLS video (s0.ts, s1.ts, … in dir) in index order into its one
 * output file. Any I/O failure is thrown to the caller.
 */
object FileMerger {

    fun merge(dir: String?, targetPath: String) {
        // Only names like s12.ts are taken. A null or unlistable dir throws a
        // NullPointerException.
        val slices = File(dir!!).listFiles { file -> file.name.matches(Regex("s\\d+\\.ts")) }!!
                .sortedBy { it.name.substring(1, it.name.length - 3).toInt() }
        // An existing target file is overwritten.
        FileOutputStream(targetPath).use { output ->
            slices.forEach { slice -> slice.inputStream().use { it.copyTo(output) } }
        }
    }
}
