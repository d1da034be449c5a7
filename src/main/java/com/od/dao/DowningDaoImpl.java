/*
 * Stores and loads DowningTask objects in the t_down_ing table through Room, with one-row insert,
 * delete and update and two list queries. The three write adapters are built once in the
 * constructor on the shared RoomDatabase. Each write method runs its adapter inside its own
 * transaction, which commits only when the statement succeeds. Reads resolve column indices by
 * name, fill a fresh DowningTask per row, and close the cursor and release the pooled query in
 * every case. Unlike DoneDaoImpl, these rows hold an extra download_mode string, and the SQL lists
 * task_data before task_id, so bind positions differ between the two classes.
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

import com.od.entity.DowningTask;

import java.util.ArrayList;
import java.util.List;

import library.downloader.downloader.db.dao.DowningDao;

public final class DowningDaoImpl implements DowningDao {
  /**
   * Shared database handle; every adapter and query below is tied to it.
   */
  public final RoomDatabase database;

  /**
   * Built once and reused for every insert; its ten placeholders follow the column list in the SQL
   * string.
   */
  public final EntityInsertionAdapter<DowningTask> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<DowningTask> deleteAdapter;

  public final EntityDeletionOrUpdateAdapter<DowningTask> updateAdapter;

  public DowningDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<DowningTask>(database) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so unsaved tasks are written with a NULL id and
        // the key is left to the table definition; a non-zero id that already exists makes OR
        // ABORT throw.
        return "INSERT OR ABORT INTO `t_down_ing` (`id`,`task_data`,`task_id`,`task_name`,`task_poster`,`task_state`,`task_size`,`download_mode`,`local_path`,`sort`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTask value) {
        stmt.bindLong(1, value.getId());
        // Position 2 is task_data and position 3 is task_id here, the reverse of DoneDaoImpl.
        // Keeping bind order matched to this SQL stops the two values landing in each other's
        // columns.
        if (value.getTaskData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskData());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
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
        // download_mode is a nullable string at position 8, which moves local_path to 9 and sort
        // to 10. Null strings are bound as SQL NULL because bindString does not take null.
        if (value.getDownloadMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDownloadMode());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalPath());
        }
        stmt.bindLong(10, value.getSort());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DowningTask>(database) {
      @Override
      public String createQuery() {
        // Only the id is bound; a task whose id is not in the table deletes nothing and does not
        // throw.
        return "DELETE FROM `t_down_ing` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTask value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DowningTask>(database) {
      @Override
      public String createQuery() {
        // Eleven placeholders: ten SET values in column order and the WHERE id last, so positions
        // 1 and 11 both carry the same id.
        return "UPDATE OR ABORT `t_down_ing` SET `id` = ?,`task_data` = ?,`task_id` = ?,`task_name` = ?,`task_poster` = ?,`task_state` = ?,`task_size` = ?,`download_mode` = ?,`local_path` = ?,`sort` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DowningTask value) {
        stmt.bindLong(1, value.getId());
        if (value.getTaskData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskData());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskId());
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
        if (value.getDownloadMode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDownloadMode());
        }
        if (value.getLocalPath() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalPath());
        }
        stmt.bindLong(10, value.getSort());
        // Binds the key for WHERE; with no matching row the update silently changes nothing.
        stmt.bindLong(11, value.getId());
      }
    };
  }

  @Override
  public void insert(DowningTask downingTask) {
    // Throws if called on a thread that is inside a Room suspending transaction, since this method
    // blocks.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    // The finally block ends the transaction either way. If setTransactionSuccessful is never
    // reached, as when the insert throws on a conflict, the write is rolled back and the exception
    // reaches the caller.
    try {
      insertAdapter.insert(downingTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(DowningTask downingTask) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of affected rows, which is discarded, so callers cannot tell
      // whether anything was deleted.
      deleteAdapter.handle(downingTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(DowningTask downingTask) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(downingTask);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public List<DowningTask> getAll() {
    final String _sql = "SELECT * FROM t_down_ing";
    // Pooled statement with no arguments; it is released in finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal, so rows are read straight
    // from the live cursor.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Name-based lookup keeps mapping independent of the physical column order of SELECT *; a
      // renamed or missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "task_data");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "task_name");
      final int _cursorIndexOfTaskPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "task_poster");
      final int _cursorIndexOfTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
      final int _cursorIndexOfTaskSize = CursorUtil.getColumnIndexOrThrow(_cursor, "task_size");
      final int _cursorIndexOfDownloadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "download_mode");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      // Presized to the row count; no rows yields an empty list.
      final List<DowningTask> _result = new ArrayList<DowningTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DowningTask _item;
        _item = new DowningTask();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTaskData(_cursor.getString(_cursorIndexOfTaskData));
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setTaskName(_cursor.getString(_cursorIndexOfTaskName));
        _item.setTaskPoster(_cursor.getString(_cursorIndexOfTaskPoster));
        _item.setTaskState(_cursor.getInt(_cursorIndexOfTaskState));
        _item.setTaskSize(_cursor.getInt(_cursorIndexOfTaskSize));
        _item.setDownloadMode(_cursor.getString(_cursorIndexOfDownloadMode));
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
  public List<DowningTask> getById(String id) {
    // Matches on task_id rather than the id key, so the result can hold zero, one or several
    // tasks.
    final String _sql = "SELECT * FROM t_down_ing WHERE task_id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and task_id = NULL never matches, so null returns an empty
    // list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTaskData = CursorUtil.getColumnIndexOrThrow(_cursor, "task_data");
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "task_id");
      final int _cursorIndexOfTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "task_name");
      final int _cursorIndexOfTaskPoster = CursorUtil.getColumnIndexOrThrow(_cursor, "task_poster");
      final int _cursorIndexOfTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "task_state");
      final int _cursorIndexOfTaskSize = CursorUtil.getColumnIndexOrThrow(_cursor, "task_size");
      final int _cursorIndexOfDownloadMode = CursorUtil.getColumnIndexOrThrow(_cursor, "download_mode");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "local_path");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final List<DowningTask> _result = new ArrayList<DowningTask>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DowningTask _item;
        _item = new DowningTask();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setTaskData(_cursor.getString(_cursorIndexOfTaskData));
        _item.setTaskId(_cursor.getString(_cursorIndexOfTaskId));
        _item.setTaskName(_cursor.getString(_cursorIndexOfTaskName));
        _item.setTaskPoster(_cursor.getString(_cursorIndexOfTaskPoster));
        _item.setTaskState(_cursor.getInt(_cursorIndexOfTaskState));
        _item.setTaskSize(_cursor.getInt(_cursorIndexOfTaskSize));
        _item.setDownloadMode(_cursor.getString(_cursorIndexOfDownloadMode));
        _item.setLocalPath(_cursor.getString(_cursorIndexOfLocalPath));
        _item.setSort(_cursor.getInt(_cursorIndexOfSort));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement runs even when a column lookup throws,
      // so neither resource leaks on failure.
      _cursor.close();
      _statement.release();
    }
  }
}
