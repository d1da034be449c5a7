/*
 * Maps DoneTask objects to rows of the t_down_done table through Room, with one-row insert, delete
 * and update plus two list queries. The constructor builds three statement adapters once against
 * the shared RoomDatabase. Each write method runs one adapter call inside its own transaction, so
 * a statement that throws leaves the table unchanged. The read methods run a SELECT, look up each
 * column index by name and copy every row into a new DoneTask. They close the cursor and release
 * the pooled query even when mapping throws. Column order in every SQL string must match the bind
 * and read positions below.
 */
package com.od.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.od.entity.DoneTask;

import java.util.ArrayList;
import java.util.List;

import library.downloader.downloader.db.dao.DoneDao;

public final class DoneDaoImpl implements DoneDao {
  /**
   * Database that every adapter and query runs against; it also owns the transaction calls used by
   * the write methods.
   */
  public final RoomDatabase database;

  /**
   * Insert adapter; its nine placeholders are bound in the same order as the column list in its
   * SQL.
   */
  public final EntityInsertionAdapter<DoneTask> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<DoneTask> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<DoneTask> updateAdapter;

  public DoneDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DoneTask>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a DoneTask never given an id is inserted with
        // a NULL id and the key is left to the table definition; a non-zero id is stored as given,
        // and OR ABORT throws if it collides with an existing row.
        return "INSERT OR ABORT INTO `t_down_done` (`id`,`task_id`,`task_data`,`task_name`,`task_poster`,`task_state`,`task_size`,`local_path`,`sort`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneTask value) {
        stmt.bindLong(1, value.getId());
        // Nullable string fields bind SQL NULL explicitly because bindString does not accept null;
        // state, size and sort are primitives and always bind a number.
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskId());
        }
        if (value.getTaskData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskData());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskName());
        }
        if (value.getTaskPoster() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskPoster());
        }
        stmt.bindLong(6, value.getTaskState());
        stmt.bindLong(7, value.getTaskSize());
        if (value.getLocalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPath());
        }
        stmt.bindLong(9, value.getSort());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DoneTask>(database) {
      @Override
      public String createQuery() {
        // Deletes by primary key only; the other fields of the passed task are ignored, and an id
        // with no matching row deletes nothing without error.
        return "DELETE FROM `t_down_done` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneTask value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DoneTask>(database) {
      @Override
      public String createQuery() {
        // The id appears twice: as the new value in SET (position 1) and as the key in WHERE
        // (position 10). The row is found by its current id, and id is rewritten to that same
        // value.
        return "UPDATE OR ABORT `t_down_done` SET `id` = ?,`task_id` = ?,`task_data` = ?,`task_name` = ?,`task_poster` = ?,`task_state` = ?,`task_size` = ?,`local_path` = ?,`sort` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DoneTask value) {
        stmt.bindLong(1, value.getId());
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskId());
        }
        if (value.getTaskData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskData());
        }
        if (value.getTaskName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTaskName());
        }
        if (value.getTaskPoster() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTaskPoster());
        }
        stmt.bindLong(6, value.getTaskState());
        stmt.bindLong(7, value.getTaskSize());
        if (value.getLocalPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalPath());
        }
        stmt.bindLong(9, value.getSort());
        // Position 10 feeds the WHERE clause; an id absent from the table updates no rows and
        // raises no error.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public void insert(DoneTask doneTask) {
    // Room rejects this blocking call when the thread is inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Commit happens only if the adapter returns normally. If it throws, for example on an ABORT
    // conflict, endTransaction in finally rolls the write back and the exception propagates.
    database.beginTransaction();
    try {
      insertAdapter.insert(doneTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(DoneTask doneTask) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      deleteAdapter.handle(doneTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(DoneTask doneTask) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(doneTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<DoneTask> getAll() {
    final String _sql = "SELECT * FROM t_down_done";
    // Takes a pooled query object with zero arguments; it must be released in finally so the pool
    // gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal, so the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indices are resolved by column name, so mapping still works if SELECT * returns columns in
      // another order; a missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "task_data");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "task_name");
      final int _cursorIndexOfTaskPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "task_poster");
      final int _cursorIndexOfTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
      final int _cursorIndexOfTaskSize = CursorUtil.getColumnIndexOrThrow(_cursor, "task_size");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      // Sized to the row count; an empty table gives an empty list, never null.
      final List<DoneTask> _result = new ArrayList<DoneTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DoneTask _item;
        _item = new DoneTask();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setTaskData(_cursor.getString(_cursorIndexOfTaskData));
        _item.setTaskName(_cursor.getString(_cursorIndexOfTaskName));
        _item.setTaskPoster(_cursor.getString(_cursorIndexOfTaskPoster));
        _item.setTaskState(_cursor.getInt(_cursorIndexOfTaskState));
        _item.setTaskSize(_cursor.getInt(_cursorIndexOfTaskSize));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setSort(_cursor.getInt(_cursorIndexOfSort));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DoneTask> getById(String id) {
    // Filters on task_id, not the primary key id, so several rows can match and all of them are
    // returned.
    final String _sql = "SELECT * FROM t_down_done WHERE task_id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and task_id = NULL is never true in SQL. A null argument therefore
    // always yields an empty list rather than the rows whose task_id is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "task_data");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "task_name");
      final int _cursorIndexOfTaskPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "task_poster");
      final int _cursorIndexOfTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
      final int _cursorIndexOfTaskSize = CursorUtil.getColumnIndexOrThrow(_cursor, "task_size");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final List<DoneTask> _result = new ArrayList<DoneTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DoneTask _item;
        _item = new DoneTask();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setTaskData(_cursor.getString(_cursorIndexOfTaskData));
        _item.setTaskName(_cursor.getString(_cursorIndexOfTaskName));
        _item.setTaskPoster(_cursor.getString(_cursorIndexOfTaskPoster));
        _item.setTaskState(_cursor.getInt(_cursorIndexOfTaskState));
        _item.setTaskSize(_cursor.getInt(_cursorIndexOfTaskSize));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setSort(_cursor.getInt(_cursorIndexOfSort));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
