package com.eldavik.free.videodownloader.pro.data.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldavik.free.videodownloader.pro.data.entity.VideoInfo;
import com.eldavik.free.videodownloader.pro.download.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for the VideoInfo table: one download record per task_id, finished when status is -3.
 */
public final class VideoInfoDaoImpl implements VideoInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoInfo> __insertionAdapterOfVideoInfo;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __deletionAdapterOfVideoInfo;

  private final EntityDeletionOrUpdateAdapter<VideoInfo> __updateAdapterOfVideoInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDuration;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFileSize;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusById;

  public VideoInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoInfo = new EntityInsertionAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VideoInfo`(`stop_by_network`,`progress`,`finished_timestamp`,`id`,`task_id`,`page_url`,`video_url`,`name`,`file_path`,`file_size`,`status`,`videoType`,`duration`,`slice_count`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfo value) {
        bindColumns(stmt, value);
      }
    };
    this.__updateAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `VideoInfo` SET `stop_by_network` = ?,`progress` = ?,`finished_timestamp` = ?,`id` = coalesce(nullif(?, 0), `id`),`task_id` = ?,`page_url` = ?,`video_url` = ?,`name` = ?,`file_path` = ?,`file_size` = ?,`status` = ?,`videoType` = ?,`duration` = ?,`slice_count` = ? WHERE `task_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfo value) {
        bindColumns(stmt, value);
        stmt.bindLong(15, value.getTaskId());
      }
    };
    this.__deletionAdapterOfVideoInfo = new EntityDeletionOrUpdateAdapter<VideoInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VideoInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VideoInfo WHERE task_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDuration = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE VideoInfo SET duration =? WHERE task_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE VideoInfo SET file_size =? WHERE task_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VideoInfo";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE VideoInfo SET status  = ? where task_id = ?";
        return _query;
      }
    };
  }

  private static void bindColumns(SupportSQLiteStatement stmt, VideoInfo value) {
    stmt.bindLong(1, value.getStopByNetwork());
    stmt.bindLong(2, value.getProgress());
    // createTime is stored as epoch milliseconds through DateConverter.
    final Long _tmp;
    _tmp = DateConverter.toLong(value.getCreateTime());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindLong(3, _tmp);
    }
    stmt.bindLong(4, value.getId());
    stmt.bindLong(5, value.getTaskId());
    if (value.getPageUrl() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getPageUrl());
    }
    if (value.getVideoUrl() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getVideoUrl());
    }
    if (value.getName() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, value.getName());
    }
    if (value.getFilePath() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getFilePath());
    }
    stmt.bindLong(10, value.getFileSize());
    stmt.bindLong(11, value.getStatus());
    if (value.getVideoType() == null) {
      stmt.bindNull(12);
    } else {
      stmt.bindString(12, value.getVideoType());
    }
    stmt.bindLong(13, value.getDuration());
    stmt.bindLong(14, value.getPriority());
  }

  @Override
  public void insert(VideoInfo info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A saved row is updated in place: REPLACE would delete it first, and the delete would
      // cascade to the video's VideoDetailInfo rows.
      if (__updateAdapterOfVideoInfo.handle(info) == 0) {
        __insertionAdapterOfVideoInfo.insert(info);
      }
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<VideoInfo> infos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideoInfo.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<VideoInfo> infos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideoInfo.handleMultiple(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void updateDuration(long duration, int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDuration.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, duration);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDuration.release(_stmt);
    }
  }

  @Override
  public void updateFileSize(int id, long fileSize) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileSize.acquire();
    int _argIndex = 1;
    // fileSize comes first in the SQL, so it takes placeholder 1 although it is the second argument.
    _stmt.bindLong(_argIndex, fileSize);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileSize.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public void updateStatusById(byte status, int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusById.release(_stmt);
    }
  }

  @Override
  public List<VideoInfo> getUnfinished() {
    final String _sql = "SELECT * FROM VideoInfo WHERE status != -3";
    return __queryList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<VideoInfo> getPending() {
    final String _sql = "SELECT * FROM VideoInfo WHERE status = 8 AND file_size == 0 ORDER BY task_id DESC";
    return __queryList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public List<VideoInfo> getFinished() {
    final String _sql = "SELECT * FROM VideoInfo WHERE status = -3 ORDER BY task_id DESC";
    return __queryList(RoomSQLiteQuery.acquire(_sql, 0));
  }

  @Override
  public VideoInfo findByTaskAndType(int taskId, String videoType) {
    final String _sql = "select * from VideoInfo where task_id = ? and videoType = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    if (videoType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoType);
    }
    return __queryFirst(_statement);
  }

  @Override
  public VideoInfo findByUrl(String url) {
    final String _sql = "SELECT * FROM VideoInfo WHERE video_url LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, url);
    }
    return __queryFirst(_statement);
  }

  @Override
  public int countStatus(int taskId, byte status) {
    final String _sql = "SELECT COUNT(*) FROM VideoInfo WHERE task_id = ? AND status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Long>> getFileSizesLive() {
    final String _sql = "SELECT IFNULL(SUM(file_size), 0) FROM VideoInfo WHERE status = -3 AND file_size > 0 AND file_size != 9223372036854775807";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"VideoInfo"}, false, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getTaskCountLive() {
    final String _sql = "SELECT COUNT(*) FROM VideoInfo WHERE status = -3 AND file_size > 0 AND file_size != 9223372036854775807";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"VideoInfo"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs a select of whole VideoInfo rows and reads every row; no match gives an empty list.
   */
  private List<VideoInfo> __queryList(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<VideoInfo> _result = new ArrayList<VideoInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comEldavikFreeVideodownloaderProDataEntityVideoInfo(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a select of whole VideoInfo rows and reads the first row, or gives null when none match.
   */
  private VideoInfo __queryFirst(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final VideoInfo _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comEldavikFreeVideodownloaderProDataEntityVideoInfo(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private VideoInfo __entityCursorConverter_comEldavikFreeVideodownloaderProDataEntityVideoInfo(Cursor cursor) {
    final VideoInfo _entity;
    final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "task_id");
    final int _cursorIndexOfPageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "page_url");
    final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "video_url");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
    final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
    final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(cursor, "file_size");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
    final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(cursor, "videoType");
    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
    final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(cursor, "slice_count");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
    final int _cursorIndexOfStopByNetwork = CursorUtil.getColumnIndexOrThrow(cursor, "stop_by_network");
    final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress");
    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "finished_timestamp");
    final int _tmpTaskId;
    _tmpTaskId = cursor.getInt(_cursorIndexOfTaskId);
    final String _tmpPageUrl;
    _tmpPageUrl = cursor.getString(_cursorIndexOfPageUrl);
    final String _tmpVideoUrl;
    _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
    final String _tmpName;
    _tmpName = cursor.getString(_cursorIndexOfName);
    final String _tmpFilePath;
    _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
    final long _tmpFileSize;
    _tmpFileSize = cursor.getLong(_cursorIndexOfFileSize);
    final byte _tmpStatus;
    _tmpStatus = (byte) cursor.getShort(_cursorIndexOfStatus);
    final String _tmpVideoType;
    _tmpVideoType = cursor.getString(_cursorIndexOfVideoType);
    final long _tmpDuration;
    _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    final int _tmpPriority;
    _tmpPriority = cursor.getInt(_cursorIndexOfPriority);
    _entity = new VideoInfo(_tmpTaskId,_tmpPageUrl,_tmpVideoUrl,_tmpName,_tmpFilePath,_tmpFileSize,_tmpStatus,_tmpVideoType,_tmpDuration,_tmpPriority);
    final int _tmpId;
    _tmpId = cursor.getInt(_cursorIndexOfId);
    _entity.setId(_tmpId);
    final byte _tmpStopByNetwork;
    _tmpStopByNetwork = (byte) cursor.getShort(_cursorIndexOfStopByNetwork);
    _entity.setStopByNetwork(_tmpStopByNetwork);
    final long _tmpProgress;
    _tmpProgress = cursor.getLong(_cursorIndexOfProgress);
    _entity.setProgress(_tmpProgress);
    final Date _tmpCreateTime;
    final Long _tmp;
    if (cursor.isNull(_cursorIndexOfCreateTime)) {
      _tmp = null;
    } else {
      _tmp = cursor.getLong(_cursorIndexOfCreateTime);
    }
    _tmpCreateTime = DateConverter.toDate(_tmp);
    _entity.setCreateTime(_tmpCreateTime);
    return _entity;
  }
}
