/*
 * Checks DownloadDatabase on the JVM: open builds it through Room under Robolectric, close shuts
 * it, and each test drives a DAO through insert, getAll, getById, update and delete. Rows come
 * from the done and downing helpers and are compared by assertColumns; errorPaths covers key
 * clashes, a null lookup and absent rows.
 */
package library.downloader.downloader.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;

import androidx.room.Room;

import com.od.entity.DoneTask;
import com.od.entity.DowningTask;

import java.util.List;

import library.downloader.downloader.db.dao.DoneDao;
import library.downloader.downloader.db.dao.DowningDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android Application and SQLite runtime that Room needs, so the tests
 * run without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDatabaseTest {
  private DownloadDatabase db;

  @Before
  public void open() {
    // Room rejects queries on the main thread unless allowMainThreadQueries is set, and
    // Robolectric runs tests on its main thread.
    db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), DownloadDatabase.class, "downloads.db")
        .allowMainThreadQueries()
        .build();
  }

  @After
  public void close() {
    db.close();
  }

  /**
   * Every column is derived from tag and n so rows differ throughout: done("b", 2) yields task id
   * "id-b", state 2, size 2000, path "/sdcard/b" and sort 20. The id stays 0 so insert gets a
   * generated key.
   */
  private static DoneTask done(String tag, int n) {
    DoneTask task = new DoneTask();
    task.setTaskId("id-" + tag);
    task.setTaskData("data-" + tag);
    task.setTaskName("name-" + tag);
    task.setTaskPoster("poster-" + tag);
    task.setTaskState(n);
    task.setTaskSize(n * 1000);
    task.setLocalPath("/sdcard/" + tag);
    task.setSort(n * 10);
    return task;
  }

  /**
   * Same scheme as done, plus a download mode such as "mode-b" for tag "b".
   */
  private static DowningTask downing(String tag, int n) {
    DowningTask task = new DowningTask();
    task.setTaskData("data-" + tag);
    task.setTaskId("id-" + tag);
    task.setTaskName("name-" + tag);
    task.setTaskPoster("poster-" + tag);
    task.setTaskState(n);
    task.setTaskSize(n * 1000);
    task.setDownloadMode("mode-" + tag);
    task.setLocalPath("/sdcard/" + tag);
    task.setSort(n * 10);
    return task;
  }

  /**
   * Skips id, since the expected objects built by the helpers never receive the key generated on
   * insert.
   */
  private static void assertColumns(DoneTask expected, DoneTask actual) {
    assertEquals(expected.getTaskId(), actual.getTaskId());
    assertEquals(expected.getTaskData(), actual.getTaskData());
    assertEquals(expected.getTaskName(), actual.getTaskName());
    assertEquals(expected.getTaskPoster(), actual.getTaskPoster());
    assertEquals(expected.getTaskState(), actual.getTaskState());
    assertEquals(expected.getTaskSize(), actual.getTaskSize());
    assertEquals(expected.getLocalPath(), actual.getLocalPath());
    assertEquals(expected.getSort(), actual.getSort());
  }

  private static void assertColumns(DowningTask expected, DowningTask actual) {
    assertEquals(expected.getTaskData(), actual.getTaskData());
    assertEquals(expected.getTaskId(), actual.getTaskId());
    assertEquals(expected.getTaskName(), actual.getTaskName());
    assertEquals(expected.getTaskPoster(), actual.getTaskPoster());
    assertEquals(expected.getTaskState(), actual.getTaskState());
    assertEquals(expected.getTaskSize(), actual.getTaskSize());
    assertEquals(expected.getDownloadMode(), actual.getDownloadMode());
    assertEquals(expected.getLocalPath(), actual.getLocalPath());
    assertEquals(expected.getSort(), actual.getSort());
  }

  @Test
  public void finishedDownloads() {
    DoneDao dao = db.doneDao();
    DoneTask a = done("a", 1);
    DoneTask b = done("b", 2);
    dao.insert(a);
    dao.insert(b);

    // Expects getAll to return rows in insertion order, a before b.
    List<DoneTask> all = dao.getAll();
    assertEquals(2, all.size());
    assertColumns(a, all.get(0));
    assertColumns(b, all.get(1));
    // A non-zero, distinct id shows SQLite assigned keys rather than storing the 0 left by the
    // helper.
    assertNotEquals(0, all.get(0).getId());
    assertNotEquals(all.get(0).getId(), all.get(1).getId());

    // getById is expected to match the task_id column, here "id-b", not the numeric id.
    DoneTask found = dao.getById("id-b").get(0);
    assertEquals(all.get(1).getId(), found.getId());

    // Every column changes but b's key is kept, so update must rewrite row b in place; afterwards
    // "id-c" finds exactly that id.
    DoneTask changed = done("c", 3);
    changed.setId(found.getId());
    dao.update(changed);
    List<DoneTask> updated = dao.getById("id-c");
    assertEquals(1, updated.size());
    assertEquals(found.getId(), updated.get(0).getId());
    assertColumns(changed, updated.get(0));

    // Deletes by the row read back from getAll, which carries a's generated key; only the updated
    // row should remain.
    dao.delete(all.get(0));
    List<DoneTask> left = dao.getAll();
    assertEquals(1, left.size());
    assertColumns(changed, left.get(0));
  }

  /**
   * Repeats the lifecycle of finishedDownloads on t_down_ing, with download_mode also compared.
   */
  @Test
  public void downloadsInProgress() {
    DowningDao dao = db.downingDao();
    DowningTask a = downing("a", 1);
    DowningTask b = downing("b", 2);
    dao.insert(a);
    dao.insert(b);

    List<DowningTask> all = dao.getAll();
    assertEquals(2, all.size());
    assertColumns(a, all.get(0));
    assertColumns(b, all.get(1));
    assertNotEquals(0, all.get(0).getId());
    assertNotEquals(all.get(0).getId(), all.get(1).getId());

    DowningTask found = dao.getById("id-b").get(0);
    assertEquals(all.get(1).getId(), found.getId());

    DowningTask changed = downing("c", 3);
    changed.setId(found.getId());
    dao.update(changed);
    List<DowningTask> updated = dao.getById("id-c");
    assertEquals(1, updated.size());
    assertEquals(found.getId(), updated.get(0).getId());
    assertColumns(changed, updated.get(0));

    dao.delete(all.get(0));
    List<DowningTask> left = dao.getAll();
    assertEquals(1, left.size());
    assertColumns(changed, left.get(0));
  }

  @Test
  public void errorPaths() {
    DoneDao done = db.doneDao();
    DowningDao downing = db.downingDao();
    done.insert(done("a", 1));
    downing.insert(downing("a", 1));
    DoneTask doneRow = done.getAll().get(0);
    DowningTask downingRow = downing.getAll().get(0);

    // Inserting a task whose id is already taken must throw SQLiteConstraintException in both
    // tables, and the checks after show the stored rows are left unchanged.
    DoneTask doneClash = done("x", 9);
    doneClash.setId(doneRow.getId());
    assertThrows(SQLiteConstraintException.class, () -> done.insert(doneClash));
    DowningTask downingClash = downing("x", 9);
    downingClash.setId(downingRow.getId());
    assertThrows(SQLiteConstraintException.class, () -> downing.insert(downingClash));
    assertEquals(1, done.getAll().size());
    assertColumns(doneRow, done.getAll().get(0));
    assertEquals(1, downing.getAll().size());
    assertColumns(downingRow, downing.getAll().get(0));

    // A null task id is expected to yield an empty list rather than an exception.
    assertTrue(done.getById(null).isEmpty());
    assertTrue(downing.getById(null).isEmpty());

    // An id 100 above the only stored row's key matches nothing, so update and delete must return
    // quietly and leave that row as it was.
    DoneTask doneGhost = done("ghost", 5);
    doneGhost.setId(doneRow.getId() + 100);
    done.update(doneGhost);
    done.delete(doneGhost);
    DowningTask downingGhost = downing("ghost", 5);
    downingGhost.setId(downingRow.getId() + 100);
    downing.update(downingGhost);
    downing.delete(downingGhost);
    assertEquals(1, done.getAll().size());
    assertColumns(doneRow, done.getAll().get(0));
    assertEquals(1, downing.getAll().size());
    assertColumns(downingRow, downing.getAll().get(0));
  }
}
