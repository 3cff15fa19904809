/*
 * Room type converters that store a Date as its epoch-millisecond Long and rebuild it from one,
 * passing null through unchanged in both directions.
 */
package com.eldavik.free.videodownloader.pro.download;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {

    @TypeConverter
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
