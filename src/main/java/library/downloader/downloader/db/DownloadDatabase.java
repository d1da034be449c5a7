package library.downloader.downloader.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.od.dao.DoneDaoImpl;
import com.od.dao.DowningDaoImpl;
import com.od.entity.DoneTask;
import com.od.entity.DowningTask;

import library.downloader.downloader.db.dao.DoneDao;
import library.downloader.downloader.db.dao.DowningDao;

/**
 * The download database, holding t_down_done and t_down_ing. Room's processor writes its
 * implementation from the entities; open it with Room.databaseBuilder.
 */
@Database(entities = {DoneTask.class, DowningTask.class}, version = 1, exportSchema = false)
public abstract class DownloadDatabase extends RoomDatabase {
  // One DAO of each kind, so that their adapters' compiled statements are reused across calls.
  private final DoneDao doneDao = new DoneDaoImpl(this);

  private final DowningDao downingDao = new DowningDaoImpl(this);

  public DoneDao doneDao() {
    return doneDao;
  }

  public DowningDao downingDao() {
    return downingDao;
  }
}
