package com.eldavik.free.videodownloader.pro.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity;
import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.data.repository.TabNoteRepository;
import com.eldavik.free.videodownloader.pro.data.repository.VideoInfoRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseMigrationTest {
    @Rule
    public final DatabaseRule db = new DatabaseRule();

    @Test
    public void versionOneFileIsMigratedToFourKeepingDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        // The databases directory may not exist yet; openOrCreateDatabase needs it.
        app.getDatabasePath("downloader.db").getParentFile().mkdirs();
        // A version 1 file: no tab_note or recommend_video yet, and videoinfo without
        // finished_timestamp or the unique task_id index.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("downloader.db"), null);
        // These statements recreate an installed version 1 file; the migrations then run on it as
        // they would on a device.
        v1.execSQL("CREATE TABLE `HistoryBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `time` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `VideoInfo` (`stop_by_network` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_id` INTEGER NOT NULL, `page_url` TEXT NOT NULL, `video_url` TEXT NOT NULL, `name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `videoType` TEXT NOT NULL, `duration` INTEGER NOT NULL, `slice_count` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `VideoDetailInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `download_id` INTEGER NOT NULL, `video_task_id` INTEGER NOT NULL, `video_url` TEXT NOT NULL, `file_path` TEXT NOT NULL, `video_type` TEXT NOT NULL, `status` INTEGER NOT NULL, FOREIGN KEY(`video_task_id`) REFERENCES `VideoInfo`(`task_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        v1.execSQL("CREATE  INDEX `index_VideoDetailInfo_video_task_id` ON `VideoDetailInfo` (`video_task_id`)");
        v1.execSQL("CREATE TABLE `search_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_content` TEXT NOT NULL, `search_time` INTEGER NOT NULL)");
        v1.execSQL("CREATE UNIQUE INDEX `search_content` ON `search_history` (`search_content`)");
        v1.execSQL("CREATE TABLE `book_mark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_title` TEXT NOT NULL, `book_url` TEXT NOT NULL, `book_icon` TEXT NOT NULL, `book_host` TEXT NOT NULL)");
        v1.execSQL("CREATE UNIQUE INDEX `book_title` ON `book_mark` (`book_title`)");
        // A download from before the upgrade, whose task_id 5 and progress 10 must survive every
        // migration.
        v1.execSQL("INSERT INTO VideoInfo (stop_by_network, progress, task_id, page_url, video_url, name, file_path, file_size, status, videoType, duration, slice_count)"
                + " VALUES (0, 10, 5, 'https://page', 'https://v/a.mp4', 'a.mp4', '/d/a.mp4', 100, -2, 'ordinary', 0, 0)");
        // Version 1 is what makes Room migrate from 1 up to 4 on open.
        v1.setVersion(1);
        // Closed so Room opens the same file on its own connection.
        v1.close();

        // The first repository use opens the database, running the migrations.
        List<VideoInfo> kept = VideoInfoRepository.Companion.getInstance().getSavedVideos();
        assertEquals(1, kept.size());
        assertEquals(5, kept.get(0).getTaskId());
        assertEquals(10L, kept.get(0).getProgress());
        // Rows that predate the create time column come back as -1 ms, one millisecond before the
        // epoch.
        assertEquals(new Date(-1L), kept.get(0).getCreateTime());

        // Tables added by the migrations take rows.
        TabNoteRepository tabs = TabNoteRepository.Companion.getInstance();
        tabs.insertAll(new ArrayList<>(Collections.singletonList(new TabNoteEntity("t", "", "", "", 1, "tab-1", 0))));
        assertEquals(1, tabs.getAll().size());
        // The file now reports version 4.
        assertEquals(4, AppDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase().getVersion());
    }
}
