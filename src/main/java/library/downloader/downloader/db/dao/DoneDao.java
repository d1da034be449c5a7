/*
 * Declares row operations on finished downloads, implemented by DoneDaoImpl;
 * DownloadDatabase.doneDao hands out its one instance.
 */
package library.downloader.downloader.db.dao;

import com.od.entity.DoneTask;

import java.util.List;

/** Finished downloads, table t_down_done. */
public interface DoneDao {
  void insert(DoneTask doneTask);

  void delete(DoneTask doneTask);

  void update(DoneTask doneTask);

  List<DoneTask> getAll();

  List<DoneTask> getById(String id);
}
