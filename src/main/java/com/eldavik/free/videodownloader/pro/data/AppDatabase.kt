/*
 * Defines the Room database downloader.db at version 4, with seven entity tables, a date type
 * converter and one DAO accessor per area. A single process-wide instance is built lazily under a
 * double-checked lock. Older files are upgraded along the chain 1→2, 2→3, 3→4, so a version 1 file
 * runs all three migrations in order when it is first opened.
 */
package com.eldavik.free.videodownloader.pro.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eldavik.free.videodownloader.pro.data.dao.BookMarkDao
import com.eldavik.free.videodownloader.pro.data.dao.HistoryDao
import com.eldavik.free.videodownloader.pro.data.dao.RecommendDao
import com.eldavik.free.videodownloader.pro.data.dao.SearchHistoryDao
import com.eldavik.free.videodownloader.pro.data.dao.TabNoteDao
import com.eldavik.free.videodownloader.pro.data.dao.VideoDetailDao
import com.eldavik.free.videodownloader.pro.data.dao.VideoInfoDao
import com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity
import com.eldavik.free.videodownloader.pro.data.entity.HistoryBean
import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity
import com.eldavik.free.videodownloader.pro.data.entity.SearchHistoryEntity
import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity
import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo
import com.eldavik.free.videodownloader.pro.download.DateConverter

/**
 * Raising the version needs a matching Migration registered in buildDatabase; otherwise Room
 * cannot open an older file and throws.
 */
@Database(
    entities = [HistoryBean::class, VideoInfo::class, VideoDetailInfo::class, SearchHistoryEntity::class,
        BookMarkEntity::class, TabNoteEntity::class, RecommendEntity::class], version = 4
)
@TypeConverters(DateConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun bookMarkDao(): BookMarkDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun tabNoteDao(): TabNoteDao
    abstract fun recommendDao(): RecommendDao
    abstract fun videoDetailDao(): VideoDetailDao
    abstract fun videoInfoDao(): VideoInfoDao
    abstract fun historyDao(): HistoryDao

    companion object {
        /**
         * Volatile makes the double-checked lock in getInstance see a fully built instance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Adds tab_note with a unique index on tab_id; the columns, types and NOT NULL flags must
         * match what Room expects for TabNoteEntity, or Room rejects the schema on open.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE tab_note (uid INTEGER NOT NULL "
                    + "PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, icon TEXT NOT NULL, url TEXT NOT NULL"
                    + ", screen_encode TEXT NOT NULL, tab_type INTEGER NOT NULL DEFAULT 1," +
                    " tab_id TEXT NOT NULL, tab_foreground INTEGER NOT NULL DEFAULT 0)")
                database.execSQL("CREATE UNIQUE INDEX tab_id ON tab_note(tab_id)")
            }
        }

        /**
         * Rebuilds videoinfo by copying its rows into a new table and swapping names. Every
         * existing row gets finished_timestamp -1, and because id is left out of the INSERT,
         * AUTOINCREMENT gives each copied row a new id.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS videoinfo_new (stop_by_network INTEGER NOT NULL, "
                    + "progress INTEGER NOT NULL, finished_timestamp INTEGER NOT NULL, task_id INTEGER"
                    + " NOT NULL, page_url TEXT NOT NULL, video_url TEXT NOT NULL, name TEXT NOT NULL, "
                    + "file_path TEXT NOT NULL, file_size INTEGER NOT NULL, status INTEGER NOT NULL, videoType TEXT NOT NULL, "
                    + "duration INTEGER NOT NULL, slice_count INTEGER NOT NULL, id INTEGER NOT NULL "
                    + "PRIMARY KEY AUTOINCREMENT)")
                // If old rows share a task_id, the copy violates this unique index and the
                // migration aborts.
                database.execSQL("CREATE UNIQUE INDEX 'task_id' ON videoinfo_new (task_id)")
                database.execSQL("INSERT INTO videoinfo_new (stop_by_network, progress, "
                    + "finished_timestamp, task_id, page_url, video_url, name, file_path, file_size, status, "
                    + "videoType, duration, slice_count) "
                    + "SELECT stop_by_network, progress, -1, task_id, page_url, video_url, name, file_path, "
                    + "file_size, status, videoType, duration, slice_count FROM videoinfo")
                // The drop runs only after the copy succeeds, and the rename gives the new table
                // the name the entity uses.
                database.execSQL("DROP TABLE videoinfo")
                database.execSQL("ALTER TABLE videoinfo_new RENAME TO videoinfo")
            }
        }

        /**
         * Adds recommend_video, whose new rows start at state 0; because detail_url is unique, a
         * second row with the same detail_url conflicts.
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE recommend_video (uid INTEGER NOT"
                    + " NULL PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL, cover_img_url "
                    + "TEXT NOT NULL, detail_url TEXT NOT NULL, state INTEGER NOT NULL DEFAULT 0)")
                database.execSQL(
                    "CREATE UNIQUE INDEX detail_url" + " ON recommend_video (detail_url)")
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            val builder = Room.databaseBuilder<AppDatabase>(context, AppDatabase::class.java, "downloader.db")
            builder.addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
            return builder.build()
        }

        /**
         * The outer check skips the lock once the instance exists, and the inner one stops two
         * threads that both saw null from building two databases. Only the first caller's context
         * is used.
         */
        fun getInstance(context: Context): AppDatabase {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = AppDatabase.buildDatabase(context)
                    }
                }
            }
            return instance!!
        }
    }
}
