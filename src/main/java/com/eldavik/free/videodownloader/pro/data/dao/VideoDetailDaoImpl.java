/*
 * Stores and reads the per-task detail rows of type VideoDetailInfo through Room, keyed by task id
 * and download id. Writes go through one insertion adapter and three shared update statements, all
 * built once in the constructor against the same database. Each write wraps its statement in a
 * transaction and returns the shared statement in a finally block. Each read binds the task id,
 * walks a cursor into a list, then closes the cursor and releases the query. Every method first
 * calls assertNotSuspendingTransaction, so blocking calls are never made from inside a suspending
 * transaction.
 */
package com.eldavik.free.videodownloader.pro.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldavik.free.videodownloader.pro.data.entity.VideoDetailInfo;

import java.util.ArrayList;
import java.util.List;

public final class VideoDetailDaoImpl implements VideoDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VideoDetailInfo> __insertionAdapterOfVideoDetailInfo;

  /**
   * Shared so that repeated status updates can reuse one compiled statement; every acquire must be
   * paired with a release, or later calls build a fresh statement each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  private final SharedSQLiteStatement __preparedStmtOfResetByTaskId;

  private final SharedSQLiteStatement __preparedStmtOfResetFailedByTaskId;

  public VideoDetailDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoDetailInfo = new EntityInsertionAdapter<VideoDetailInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is stored as NULL so that SQLite assigns a new row id.
        return "INSERT OR REPLACE INTO `VideoDetailInfo`(`_id`,`download_id`,`video_task_id`,`video_url`,`file_path`,`video_type`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoDetailInfo value) {
        // Bind indexes 1 to 7 follow the column order in the INSERT text, so adding or moving a
        // column means changing both together.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getDownloadId());
        stmt.bindLong(3, value.getVideoTaskId());
        // bindString cannot take null, so each nullable text field is bound as SQL NULL instead.
        if (value.getVideoUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVideoUrl());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getVideoType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoType());
        }
        // The byte status widens to a long with its sign kept, so -1 is stored as -1 rather than
        // 255.
        stmt.bindLong(7, value.getStatus());
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Status comes first because its placeholder is first in the SQL; only rows typed 'slice'
        // change, so other rows of the task keep their status.
        final String _query = "update videodetailinfo set status = ? where video_task_id =? and download_id =? and video_type = 'slice'";
        return _query;
      }
    };
    this.__preparedStmtOfResetByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets the status of every slice of the task.
        final String _query = "update videodetailinfo set status = 0 where video_task_id =? and video_type = 'slice'";
        return _query;
      }
    };
    this.__preparedStmtOfResetFailedByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Resets only the slices of the task whose status is -1.
        final String _query = "update videodetailinfo set status = 0 where video_task_id =? and video_type = 'slice' and status = -1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<VideoDetailInfo> videoDetailInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With INSERT OR REPLACE, a row whose nonzero id already exists overwrites the stored row;
      // an empty list commits a transaction that changes nothing.
      __insertionAdapterOfVideoDetailInfo.insert(videoDetailInfos);
      // Reached only when every row was bound and executed without throwing; endTransaction runs
      // in either case.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void resetByTaskId(int id) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens; release in the finally block hands it
    // back even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetByTaskId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetByTaskId.release(_stmt);
    }
  }

  @Override
  public List<String> getVideoUrls(int taskId) {
    // No type filter here, so the list holds the URLs of every row of the task, slices and others
    // alike, in whatever order SQLite returns them.
    final String _sql = "select video_url from videodetailinfo where video_task_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Sizing from the cursor count avoids regrowth; a task with no rows yields an empty list,
      // never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Byte> getStatuses(int id) {
    // Unlike getVideoUrls, this counts only slice rows, and without ORDER BY the order of statuses
    // is not fixed.
    final String _sql = "select status from videodetailinfo where video_task_id =? and video_type = 'slice'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<Byte> _result = new ArrayList<Byte>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Byte _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          // The column is read as a short and cut to a byte, so a stored 200 comes back as -56,
          // while -1 and 0 come back unchanged.
          _item = (byte) _cursor.getShort(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VideoDetailInfo> getDetails(int id) {
    final String _sql = "select * from videodetailinfo where video_task_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column positions are looked up once before the loop; a missing column throws here instead
      // of failing row by row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "download_id");
      final int _cursorIndexOfVideoTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_task_id");
      final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "file_path");
      final int _cursorIndexOfVideoType = CursorUtil.getColumnIndexOrThrow(_cursor, "video_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<VideoDetailInfo> _result = new ArrayList<VideoDetailInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VideoDetailInfo _item;
        final int _tmpDownloadId;
        _tmpDownloadId = _cursor.getInt(_cursorIndexOfDownloadId);
        final int _tmpVideoTaskId;
        _tmpVideoTaskId = _cursor.getInt(_cursorIndexOfVideoTaskId);
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final String _tmpVideoType;
        _tmpVideoType = _cursor.getString(_cursorIndexOfVideoType);
        final byte _tmpStatus;
        _tmpStatus = (byte) _cursor.getShort(_cursorIndexOfStatus);
        // The constructor takes no id, so the row id is set afterwards; skipping setId would leave
        // the object without its stored key.
        _item = new VideoDetailInfo(_tmpDownloadId,_tmpVideoTaskId,_tmpVideoUrl,_tmpFilePath,_tmpVideoType,_tmpStatus);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatus(int taskId, int downloadId, byte status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    int _argIndex = 1;
    // Argument order is status, task id, download id, which differs from the method's own
    // parameter order.
    _stmt.bindLong(_argIndex, status);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, taskId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, downloadId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void resetFailedByTaskId(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetFailedByTaskId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Only slices whose status is -1 are set to 0; slices with other statuses are left as they
      // are, and the count of changed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetFailedByTaskId.release(_stmt);
    }
  }
}
