/*
 * Implements the app's Room database: it creates, opens, validates and empties a SQLite schema of
 * seven data tables and hands out seven lazily built DAO objects. A caller gets a DAO through an
 * accessor method. Each DAO is built once with this database, then cached in a volatile field that
 * all threads share. The open helper made in createOpenHelper drives the schema. On a new file it
 * runs createAllTables, on every open it turns on foreign keys and starts the invalidation
 * tracker, and after migrations it checks each table against the expected layout. clearAllTables
 * empties every table in one transaction and then compacts the file.
 */
package com.eldavik.free.videodownloader.pro.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.eldavik.free.videodownloader.pro.data.dao.BookMarkDao;
import com.eldavik.free.videodownloader.pro.data.dao.BookMarkDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.HistoryDao;
import com.eldavik.free.videodownloader.pro.data.dao.HistoryDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.RecommendDao;
import com.eldavik.free.videodownloader.pro.data.dao.RecommendVideoDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.SearchHistoryDao;
import com.eldavik.free.videodownloader.pro.data.dao.SearchHistoryDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.TabNoteDao;
import com.eldavik.free.videodownloader.pro.data.dao.TabNoteDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.VideoDetailDao;
import com.eldavik.free.videodownloader.pro.data.dao.VideoDetailDaoImpl;
import com.eldavik.free.videodownloader.pro.data.dao.VideoInfoDao;
import com.eldavik.free.videodownloader.pro.data.dao.VideoInfoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the abstract members of AppDatabase; RoomDatabase initialization calls createOpenHelper
 * and createInvalidationTracker on it.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Each DAO field starts null and its accessor sets it at most once. volatile makes the unlocked
    * first read in the accessor see an object fully constructed by another thread.
    */
   private volatile HistoryDao historyDao;
   private volatile VideoInfoDao videoInfoDao;
   private volatile VideoDetailDao videoDetailDao;
   private volatile SearchHistoryDao searchHistoryDao;
   private volatile BookMarkDao bookMarkDao;
   private volatile TabNoteDao tabNoteDao;
   private volatile RecommendDao recommendDao;

   /**
    * Double-checked lazy init: once the DAO exists, the unlocked null check is the fast path. The
    * second check under the lock stops two threads that both saw null from building two
    * BookMarkDaoImpl objects.
    */
   @Override
   public BookMarkDao bookMarkDao() {
      if (this.bookMarkDao != null) {
         return this.bookMarkDao;
      } else {
         synchronized (this) {
            // Another thread may have filled the field while this one waited for the lock, so it
            // is tested again before building.
            if (this.bookMarkDao == null) {
               this.bookMarkDao = new BookMarkDaoImpl(this);
            }

            return this.bookMarkDao;
         }
      }
   }

   /**
    * Same pattern as bookMarkDao. The monitor is the database instance itself, so all seven
    * accessors serialize their first-time construction on one lock.
    */
   @Override
   public HistoryDao historyDao() {
      if (historyDao != null) {
         return historyDao;
      } else {
         synchronized(this) {
            if (historyDao == null) {
               historyDao = new HistoryDaoImpl(this);
            }

            return historyDao;
         }
      }
   }

   /**
    * The field is typed as RecommendDao but is backed by RecommendVideoDaoImpl, built with this
    * database on the first call.
    */
   @Override
   public RecommendDao recommendDao() {
      if (recommendDao != null) {
         return recommendDao;
      } else {
         synchronized(this) {
            if (recommendDao == null) {
               recommendDao = new RecommendVideoDaoImpl(this);
            }

            return recommendDao;
         }
      }
   }

   /**
    * Same double-checked pattern; later calls return the cached SearchHistoryDaoImpl without
    * locking.
    */
   @Override
   public SearchHistoryDao searchHistoryDao() {
      if (searchHistoryDao != null) {
         return searchHistoryDao;
      } else {
         synchronized(this) {
            if (searchHistoryDao == null) {
               searchHistoryDao = new SearchHistoryDaoImpl(this);
            }

            return searchHistoryDao;
         }
      }
   }

   @Override
   public TabNoteDao tabNoteDao() {
      if (tabNoteDao != null) {
         return tabNoteDao;
      } else {
         synchronized(this) {
            if (tabNoteDao == null) {
               tabNoteDao = new TabNoteDaoImpl(this);
            }

            return tabNoteDao;
         }
      }
   }

   @Override
   public VideoDetailDao videoDetailDao() {
      if (videoDetailDao != null) {
         return videoDetailDao;
      } else {
         synchronized(this) {
            if (videoDetailDao == null) {
               videoDetailDao = new VideoDetailDaoImpl(this);
            }

            return videoDetailDao;
         }
      }
   }

   /**
    * Same double-checked pattern; every caller shares one VideoInfoDaoImpl instance.
    */
   @Override
   public VideoInfoDao videoInfoDao() {
      if (videoInfoDao != null) {
         return videoInfoDao;
      } else {
         synchronized(this) {
            if (videoInfoDao == null) {
               videoInfoDao = new VideoInfoDaoImpl(this);
            }

            return videoInfoDao;
         }
      }
   }

   /**
    * Must run off the main thread, since assertNotMainThread throws there unless the builder
    * allowed main-thread queries. All seven deletes commit together, or they all roll back when
    * endTransaction runs without setTransactionSuccessful.
    */
   @Override
   public void clearAllTables() {
      super.assertNotMainThread();
      // Getting the writable database opens the file if needed, which can trigger create or
      // migration through the open helper callback.
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
      try {
         if (!_supportsDeferForeignKeys) {
            _db.execSQL("PRAGMA foreign_keys = FALSE");
         }
         // Uses RoomDatabase's beginTransaction rather than the raw connection, so the
         // invalidation tracker can react to the deletes once the transaction ends.
         super.beginTransaction();
         if (_supportsDeferForeignKeys) {
            // Deferring checks to commit lets the deletes run in any order. At commit every table
            // is empty, so no VideoDetailInfo row can still point at a missing VideoInfo task_id.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
         }
         _db.execSQL("DELETE FROM `HistoryBean`");
         _db.execSQL("DELETE FROM `VideoInfo`");
         _db.execSQL("DELETE FROM `VideoDetailInfo`");
         _db.execSQL("DELETE FROM `search_history`");
         _db.execSQL("DELETE FROM `book_mark`");
         _db.execSQL("DELETE FROM `tab_note`");
         _db.execSQL("DELETE FROM `recommend_video`");
         super.setTransactionSuccessful();
      } finally {
         // Runs even when a delete throws, so the transaction is never left open. On old devices
         // enforcement is switched back on afterward.
         super.endTransaction();
         if (!_supportsDeferForeignKeys) {
            _db.execSQL("PRAGMA foreign_keys = TRUE");
         }
         // A full checkpoint copies write-ahead log pages back into the main file. The returned
         // cursor is closed at once because only the side effect matters.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         // VACUUM cannot run inside a transaction. If a caller had an outer transaction open,
         // endTransaction above only closed the nested one, so the step is skipped. Otherwise
         // VACUUM rebuilds the file to release the freed pages.
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   /**
    * Registers the seven data tables so observers of queries on them hear of changes. No table
    * here has FTS shadow tables and no views exist, hence the two empty maps.
    */
   @Override
   protected InvalidationTracker createInvalidationTracker() {
      HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
      HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
      return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "HistoryBean", "VideoInfo", "VideoDetailInfo", "search_history", "book_mark", "tab_note", "recommend_video");
   }

   /**
    * The callback is a RoomOpenHelper. On each open it decides whether to create the schema, run
    * the builder's migrations, or validate, by comparing the hash stored in room_master_table with
    * the identity hash passed after the delegate.
    */
   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // Delegate(4) declares schema version 4. Opening a file at a lower version makes
      // RoomOpenHelper look for migrations in the configuration.
      RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
         // Runs only for a new database file, before onCreate. Every column is NOT NULL and each
         // table has an autoincrementing integer key.
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT NOT NULL, `title` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `time` INTEGER NOT NULL, `count` INTEGER NOT NULL)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `VideoInfo` (`stop_by_network` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `finished_timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `task_id` INTEGER NOT NULL, `page_url` TEXT NOT NULL, `video_url` TEXT NOT NULL, `name` TEXT NOT NULL, `file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `status` INTEGER NOT NULL, `videoType` TEXT NOT NULL, `duration` INTEGER NOT NULL, `slice_count` INTEGER NOT NULL)");
            // This unique index lets VideoDetailInfo declare a foreign key to VideoInfo(task_id).
            // SQLite requires a foreign key's parent columns to be the primary key or to carry a
            // unique index.
            db.execSQL("CREATE UNIQUE INDEX `task_id` ON `VideoInfo` (`task_id`)");
            // ON DELETE CASCADE applies only on connections with foreign keys on, which onOpen
            // ensures. For example, deleting the VideoInfo row with task_id 7 also deletes every
            // detail row whose video_task_id is 7.
            db.execSQL("CREATE TABLE IF NOT EXISTS `VideoDetailInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `download_id` INTEGER NOT NULL, `video_task_id` INTEGER NOT NULL, `video_url` TEXT NOT NULL, `file_path` TEXT NOT NULL, `video_type` TEXT NOT NULL, `status` INTEGER NOT NULL, FOREIGN KEY(`video_task_id`) REFERENCES `VideoInfo`(`task_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // The non-unique index on the child column lets the cascade and reference checks find
            // matching detail rows without scanning the table.
            db.execSQL("CREATE  INDEX `index_VideoDetailInfo_video_task_id` ON `VideoDetailInfo` (`video_task_id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_content` TEXT NOT NULL, `search_time` INTEGER NOT NULL)");
            // This and the other unique indexes make a second row with the same search_content,
            // book_title, tab_id or detail_url fail with a constraint error, unless the inserting
            // statement names another conflict action.
            db.execSQL("CREATE UNIQUE INDEX `search_content` ON `search_history` (`search_content`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `book_mark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_title` TEXT NOT NULL, `book_url` TEXT NOT NULL, `book_icon` TEXT NOT NULL, `book_host` TEXT NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX `book_title` ON `book_mark` (`book_title`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `tab_note` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `url` TEXT NOT NULL, `screen_encode` TEXT NOT NULL, `tab_type` INTEGER NOT NULL, `tab_id` TEXT NOT NULL, `tab_foreground` INTEGER NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX `tab_id` ON `tab_note` (`tab_id`)");
            db.execSQL("CREATE TABLE IF NOT EXISTS `recommend_video` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `cover_img_url` TEXT NOT NULL, `detail_url` TEXT NOT NULL, `state` INTEGER NOT NULL)");
            db.execSQL("CREATE UNIQUE INDEX `detail_url` ON `recommend_video` (`detail_url`)");
            // room_master_table keeps one row holding the schema identity hash. INSERT OR REPLACE
            // overwrites that row instead of failing. The stored value must equal the identity
            // hash given to RoomOpenHelper, or a later open reports a schema mismatch.
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd5a0460d5d1a9b97dec748e8fadea5b5')");
         }

         // Used when Room falls back to a destructive migration. It drops only the seven data
         // tables, and IF EXISTS keeps it from failing on a table a partial schema never had.
         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `HistoryBean`");
            db.execSQL("DROP TABLE IF EXISTS `VideoInfo`");
            db.execSQL("DROP TABLE IF EXISTS `VideoDetailInfo`");
            db.execSQL("DROP TABLE IF EXISTS `search_history`");
            db.execSQL("DROP TABLE IF EXISTS `book_mark`");
            db.execSQL("DROP TABLE IF EXISTS `tab_note`");
            db.execSQL("DROP TABLE IF EXISTS `recommend_video`");
         }

         // Called after createAllTables on a new file. It forwards to the builder's callbacks in
         // list order and does nothing when mCallbacks is null.
         @Override
         protected void onCreate(SupportSQLiteDatabase db) {
            if (mCallbacks != null) {
               int _size = mCallbacks.size();

               for(int _i = 0; _i < _size; ++_i) {
                  mCallbacks.get(_i).onCreate(db);
               }
            }

         }

         // Runs on every open, after any create or migration step. It keeps the connection in
         // mDatabase before anything else uses it.
         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            AppDatabase_Impl.this.mDatabase = db;
            db.execSQL("PRAGMA foreign_keys = ON");
            // Prepares change tracking on this connection so writes to the seven registered tables
            // can be reported to observers.
            AppDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (mCallbacks != null) {
               int _size = mCallbacks.size();

               for(int _i = 0; _i < _size; ++_i) {
                  mCallbacks.get(_i).onOpen(db);
               }
            }

         }

         // Runs before migrations are applied and removes Room's FTS content-sync triggers; none
         // of the tables created here is a virtual FTS table.
         @Override
         public void onPreMigrate(SupportSQLiteDatabase db) {
            DBUtil.dropFtsSyncTriggers(db);
         }

         // Compares the expected schema of every table with the one found in the database.
         @Override
         protected void validateMigration(SupportSQLiteDatabase db) {
            // Each Column takes name, declared type, not-null flag and primary key position.
            // Position 1 marks the single key column and 0 any other. The map capacities match the
            // column counts.
            HashMap<String, TableInfo.Column> _columnsHistoryBean = new HashMap(6);
            _columnsHistoryBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
            _columnsHistoryBean.put("url", new TableInfo.Column("url", "TEXT", true, 0));
            _columnsHistoryBean.put("title", new TableInfo.Column("title", "TEXT", true, 0));
            _columnsHistoryBean.put("icon_url", new TableInfo.Column("icon_url", "TEXT", true, 0));
            _columnsHistoryBean.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
            _columnsHistoryBean.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
            HashSet<TableInfo.ForeignKey> _foreignKeysHistoryBean = new HashSet(0);
            HashSet<TableInfo.Index> _indicesHistoryBean = new HashSet(0);
            TableInfo _infoHistoryBean = new TableInfo("HistoryBean", _columnsHistoryBean, _foreignKeysHistoryBean, _indicesHistoryBean);
            // TableInfo.read inspects the table as it now exists. equals compares columns, foreign
            // keys and indices, so a renamed column, a dropped NOT NULL or a missing index fails
            // the check.
            TableInfo _existingHistoryBean = TableInfo.read(db, "HistoryBean");
            if (!_infoHistoryBean.equals(_existingHistoryBean)) {
               // Tables are checked one at a time in nesting order and the first mismatch throws,
               // so later tables are never examined. The message prints both layouts for
               // comparison.
               throw new IllegalStateException("Migration didn't properly handle HistoryBean(com.eldavik.free.videodownloader.pro.data.entity.HistoryBean).\n Expected:\n" + _infoHistoryBean + "\n Found:\n" + _existingHistoryBean);
            } else {
               HashMap<String, TableInfo.Column> _columnsVideoInfo = new HashMap(14);
               _columnsVideoInfo.put("stop_by_network", new TableInfo.Column("stop_by_network", "INTEGER", true, 0));
               _columnsVideoInfo.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
               _columnsVideoInfo.put("finished_timestamp", new TableInfo.Column("finished_timestamp", "INTEGER", true, 0));
               _columnsVideoInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
               _columnsVideoInfo.put("task_id", new TableInfo.Column("task_id", "INTEGER", true, 0));
               _columnsVideoInfo.put("page_url", new TableInfo.Column("page_url", "TEXT", true, 0));
               _columnsVideoInfo.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
               _columnsVideoInfo.put("name", new TableInfo.Column("name", "TEXT", true, 0));
               _columnsVideoInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0));
               _columnsVideoInfo.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
               _columnsVideoInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
               _columnsVideoInfo.put("videoType", new TableInfo.Column("videoType", "TEXT", true, 0));
               _columnsVideoInfo.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
               _columnsVideoInfo.put("slice_count", new TableInfo.Column("slice_count", "INTEGER", true, 0));
               HashSet<TableInfo.ForeignKey> _foreignKeysVideoInfo = new HashSet(0);
               HashSet<TableInfo.Index> _indicesVideoInfo = new HashSet(1);
               // Index arguments are name, unique flag and column list. A migration that left
               // VideoInfo without the unique task_id index would read back an empty index set and
               // fail here.
               _indicesVideoInfo.add(new TableInfo.Index("task_id", true, Arrays.asList("task_id")));
               TableInfo _infoVideoInfo = new TableInfo("VideoInfo", _columnsVideoInfo, _foreignKeysVideoInfo, _indicesVideoInfo);
               TableInfo _existingVideoInfo = TableInfo.read(db, "VideoInfo");
               if (!_infoVideoInfo.equals(_existingVideoInfo)) {
                  throw new IllegalStateException("Migration didn't properly handle VideoInfo(com.eldavik.free.videodownloader.pro.data.entity.VideoInfo).\n Expected:\n" + _infoVideoInfo + "\n Found:\n" + _existingVideoInfo);
               } else {
                  HashMap<String, TableInfo.Column> _columnsVideoDetailInfo = new HashMap(7);
                  _columnsVideoDetailInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                  _columnsVideoDetailInfo.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0));
                  _columnsVideoDetailInfo.put("video_task_id", new TableInfo.Column("video_task_id", "INTEGER", true, 0));
                  _columnsVideoDetailInfo.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
                  _columnsVideoDetailInfo.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0));
                  _columnsVideoDetailInfo.put("video_type", new TableInfo.Column("video_type", "TEXT", true, 0));
                  _columnsVideoDetailInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                  HashSet<TableInfo.ForeignKey> _foreignKeysVideoDetailInfo = new HashSet(1);
                  // ForeignKey arguments are parent table, on-delete action, on-update action,
                  // child columns and parent columns. They mirror the CASCADE and NO ACTION
                  // clauses in createAllTables.
                  _foreignKeysVideoDetailInfo.add(new TableInfo.ForeignKey("VideoInfo", "CASCADE", "NO ACTION", Arrays.asList("video_task_id"), Arrays.asList("task_id")));
                  HashSet<TableInfo.Index> _indicesVideoDetailInfo = new HashSet(1);
                  // The unique flag is false here, matching the plain index created on
                  // video_task_id.
                  _indicesVideoDetailInfo.add(new TableInfo.Index("index_VideoDetailInfo_video_task_id", false, Arrays.asList("video_task_id")));
                  TableInfo _infoVideoDetailInfo = new TableInfo("VideoDetailInfo", _columnsVideoDetailInfo, _foreignKeysVideoDetailInfo, _indicesVideoDetailInfo);
                  TableInfo _existingVideoDetailInfo = TableInfo.read(db, "VideoDetailInfo");
                  if (!_infoVideoDetailInfo.equals(_existingVideoDetailInfo)) {
                     throw new IllegalStateException("Migration didn't properly handle VideoDetailInfo(com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo).\n Expected:\n" + _infoVideoDetailInfo + "\n Found:\n" + _existingVideoDetailInfo);
                  } else {
                     HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap(3);
                     _columnsSearchHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                     _columnsSearchHistory.put("search_content", new TableInfo.Column("search_content", "TEXT", true, 0));
                     _columnsSearchHistory.put("search_time", new TableInfo.Column("search_time", "INTEGER", true, 0));
                     HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet(0);
                     HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet(1);
                     // The unique flag must match the CREATE UNIQUE INDEX above. A plain index of
                     // the same name would not compare equal.
                     _indicesSearchHistory.add(new TableInfo.Index("search_content", true, Arrays.asList("search_content")));
                     TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                     TableInfo _existingSearchHistory = TableInfo.read(db, "search_history");
                     if (!_infoSearchHistory.equals(_existingSearchHistory)) {
                        throw new IllegalStateException("Migration didn't properly handle search_history(com.eldavik.free.videodownloader.pro.data.entity.SearchHistoryEntity).\n Expected:\n" + _infoSearchHistory + "\n Found:\n" + _existingSearchHistory);
                     } else {
                        HashMap<String, TableInfo.Column> _columnsBookMark = new HashMap(5);
                        _columnsBookMark.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                        _columnsBookMark.put("book_title", new TableInfo.Column("book_title", "TEXT", true, 0));
                        _columnsBookMark.put("book_url", new TableInfo.Column("book_url", "TEXT", true, 0));
                        _columnsBookMark.put("book_icon", new TableInfo.Column("book_icon", "TEXT", true, 0));
                        _columnsBookMark.put("book_host", new TableInfo.Column("book_host", "TEXT", true, 0));
                        HashSet<TableInfo.ForeignKey> _foreignKeysBookMark = new HashSet(0);
                        HashSet<TableInfo.Index> _indicesBookMark = new HashSet(1);
                        _indicesBookMark.add(new TableInfo.Index("book_title", true, Arrays.asList("book_title")));
                        TableInfo _infoBookMark = new TableInfo("book_mark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark);
                        TableInfo _existingBookMark = TableInfo.read(db, "book_mark");
                        if (!_infoBookMark.equals(_existingBookMark)) {
                           throw new IllegalStateException("Migration didn't properly handle book_mark(com.eldavik.free.videodownloader.pro.data.entity.BookMarkEntity).\n Expected:\n" + _infoBookMark + "\n Found:\n" + _existingBookMark);
                        } else {
                           HashMap<String, TableInfo.Column> _columnsTabNote = new HashMap(8);
                           _columnsTabNote.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                           _columnsTabNote.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                           _columnsTabNote.put("icon", new TableInfo.Column("icon", "TEXT", true, 0));
                           _columnsTabNote.put("url", new TableInfo.Column("url", "TEXT", true, 0));
                           _columnsTabNote.put("screen_encode", new TableInfo.Column("screen_encode", "TEXT", true, 0));
                           _columnsTabNote.put("tab_type", new TableInfo.Column("tab_type", "INTEGER", true, 0));
                           _columnsTabNote.put("tab_id", new TableInfo.Column("tab_id", "TEXT", true, 0));
                           _columnsTabNote.put("tab_foreground", new TableInfo.Column("tab_foreground", "INTEGER", true, 0));
                           HashSet<TableInfo.ForeignKey> _foreignKeysTabNote = new HashSet(0);
                           HashSet<TableInfo.Index> _indicesTabNote = new HashSet(1);
                           // tab_id is TEXT, so the unique index keys tabs by a string id rather
                           // than by the integer uid.
                           _indicesTabNote.add(new TableInfo.Index("tab_id", true, Arrays.asList("tab_id")));
                           TableInfo _infoTabNote = new TableInfo("tab_note", _columnsTabNote, _foreignKeysTabNote, _indicesTabNote);
                           TableInfo _existingTabNote = TableInfo.read(db, "tab_note");
                           if (!_infoTabNote.equals(_existingTabNote)) {
                              throw new IllegalStateException("Migration didn't properly handle tab_note(com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity).\n Expected:\n" + _infoTabNote + "\n Found:\n" + _existingTabNote);
                           } else {
                              HashMap<String, TableInfo.Column> _columnsRecommendVideo = new HashMap(5);
                              _columnsRecommendVideo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                              _columnsRecommendVideo.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                              _columnsRecommendVideo.put("cover_img_url", new TableInfo.Column("cover_img_url", "TEXT", true, 0));
                              _columnsRecommendVideo.put("detail_url", new TableInfo.Column("detail_url", "TEXT", true, 0));
                              _columnsRecommendVideo.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                              HashSet<TableInfo.ForeignKey> _foreignKeysRecommendVideo = new HashSet(0);
                              HashSet<TableInfo.Index> _indicesRecommendVideo = new HashSet(1);
                              // Last table checked. Getting past it without a throw means all
                              // seven tables match their expected layouts.
                              _indicesRecommendVideo.add(new TableInfo.Index("detail_url", true, Arrays.asList("detail_url")));
                              TableInfo _infoRecommendVideo = new TableInfo("recommend_video", _columnsRecommendVideo, _foreignKeysRecommendVideo, _indicesRecommendVideo);
                              TableInfo _existingRecommendVideo = TableInfo.read(db, "recommend_video");
                              if (!_infoRecommendVideo.equals(_existingRecommendVideo)) {
                                 throw new IllegalStateException("Migration didn't properly handle recommend_video(com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity).\n Expected:\n" + _infoRecommendVideo + "\n Found:\n" + _existingRecommendVideo);
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         // Left empty; no work follows the migrations and the validation above.
         @Override
         public void onPostMigrate(SupportSQLiteDatabase db) {
         }
      }, "d5a0460d5d1a9b97dec748e8fadea5b5", "73a7e4782bf8045f3814c72a81033835");
      // The low-level helper gets the context, the file name and the RoomOpenHelper callback from
      // the Room configuration. It is then built by whichever factory the configuration holds, so
      // the same schema logic runs over any SQLite implementation plugged in there.
      SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
      _sqliteConfigBuilder.name(configuration.name);
      _sqliteConfigBuilder.callback(_openCallback);
      SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
      return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
   }
}
