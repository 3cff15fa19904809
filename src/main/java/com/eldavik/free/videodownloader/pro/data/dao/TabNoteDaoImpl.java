package com.eldavik.free.videodownloader.pro.data.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.eldavik.free.videodownloader.pro.data.entity.TabNoteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for tab_note rows, one per browser tab id.
 */
public final class TabNoteDaoImpl implements TabNoteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TabNoteEntity> __insertionAdapterOfTabNoteEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public TabNoteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabNoteEntity = new EntityInsertionAdapter<TabNoteEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tab_note`(`uid`,`title`,`icon`,`url`,`screen_encode`,`tab_type`,`tab_id`,`tab_foreground`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabNoteEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getScreenEncode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getScreenEncode());
        }
        stmt.bindLong(6, value.getType());
        if (value.getTabId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTabId());
        }
        stmt.bindLong(8, value.getForegroundType());
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  tab_note";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<TabNoteEntity> tabNotes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTabNoteEntity.insert(tabNotes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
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
  public List<TabNoteEntity> getAllTabNotes() {
    final String _sql = "Select * from tab_note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfScreenEncode = CursorUtil.getColumnIndexOrThrow(_cursor, "screen_encode");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_type");
      final int _cursorIndexOfTabId = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_id");
      final int _cursorIndexOfForegroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "tab_foreground");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<TabNoteEntity> _result = new ArrayList<TabNoteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TabNoteEntity _item;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final String _tmpScreenEncode;
        _tmpScreenEncode = _cursor.getString(_cursorIndexOfScreenEncode);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final String _tmpTabId;
        _tmpTabId = _cursor.getString(_cursorIndexOfTabId);
        final int _tmpForegroundType;
        _tmpForegroundType = _cursor.getInt(_cursorIndexOfForegroundType);
        _item = new TabNoteEntity(_tmpTitle,_tmpIcon,_tmpUrl,_tmpScreenEncode,_tmpType,_tmpTabId,_tmpForegroundType);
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
}
