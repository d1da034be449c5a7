/*
 * Declares row operations on downloads in progress, implemented by DowningDaoImpl;
 * DownloadDatabase.downingDao hands out its one instance.
 */
package library.downloader.downloader.db.dao;

import com.od.entity.DowningTask;

import java.util.List;

/** Downloads in progress, table t_down_ing. */
public interface DowningDao {
  void insert(DowningTask downingTask);

  void delete(DowningTask downingTask);

  void update(DowningTask downingTask);

  List<DowningTask> getAll();

  List<DowningTask> getById(String id);
}
