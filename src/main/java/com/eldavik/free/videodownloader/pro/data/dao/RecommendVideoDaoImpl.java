package com.eldavik.free.videodownloader.pro.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldavik.free.videodownloader.pro.data.entity.RecommendEntity;

import java.util.List;

/**
 * Room DAO for recommend_video rows, where the row with the highest uid is the current one.
 */
public final class RecommendVideoDaoImpl implements RecommendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RecommendEntity> __insertionAdapterOfRecommendEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateState;

  public RecommendVideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendEntity = new EntityInsertionAdapter<RecommendEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recommend_video`(`uid`,`title`,`cover_img_url`,`detail_url`,`state`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getCoverImgUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCoverImgUrl());
        }
        if (value.getDetailUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetailUrl());
        }
        stmt.bindLong(5, value.getState());
      }
    };
    this.__preparedStmtOfUpdateState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = " UPDATE  recommend_video  SET state = ?,cover_img_url = ? WHERE  uid in(select uid from recommend_video  order by uid desc limit 1)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<RecommendEntity> recommends) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecommendEntity.insert(recommends);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateState(String title, int state) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateState.acquire();
    int _argIndex = 1;
    // state comes first in the SQL, so it takes placeholder 1 although it is the second argument.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 2;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateState.release(_stmt);
    }
  }

  @Override
  public RecommendEntity getRecommend() {
    final String _sql = "SELECT * FROM recommend_video order by uid desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfCoverImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_img_url");
      final int _cursorIndexOfDetailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_url");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final RecommendEntity _result;
      // An empty table gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpCoverImgUrl;
        _tmpCoverImgUrl = _cursor.getString(_cursorIndexOfCoverImgUrl);
        final String _tmpDetailUrl;
        _tmpDetailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
        final int _tmpState;
        _tmpState = _cursor.getInt(_cursorIndexOfState);
        _result = new RecommendEntity(_tmpTitle,_tmpCoverImgUrl,_tmpDetailUrl,_tmpState);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
