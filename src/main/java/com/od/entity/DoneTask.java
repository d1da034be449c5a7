/*
 * Maps one finished download to a row of t_down_done through Room, one column per field under the
 * name given in @ColumnInfo. The fields are private, so Room reads and fills them through the
 * matching getters and setters, and a new column needs a field plus both accessors.
 */
package com.od.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A finished download, one row of table t_down_done. */
@Entity(tableName = "t_down_done")
public class DoneTask {
  /**
   * Left at 0, Room treats the key as unset and SQLite assigns the next one on insert; a value
   * copied from a stored row lets the test's update reach that row.
   */
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "id")
  private int id;

  /**
   * Separate from the generated id and carrying no unique index here, so several rows may share
   * it.
   */
  @ColumnInfo(name = "task_id")
  private String taskId;

  @ColumnInfo(name = "task_data")
  private String taskData;

  @ColumnInfo(name = "task_name")
  private String taskName;

  @ColumnInfo(name = "task_poster")
  private String taskPoster;

  @ColumnInfo(name = "task_state")
  private int taskState;

  /**
   * An int, so sizes stop at 2,147,483,647.
   */
  @ColumnInfo(name = "task_size")
  private int taskSize;

  @ColumnInfo(name = "local_path")
  private String localPath;

  @ColumnInfo(name = "sort")
  private int sort;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getTaskId() {
    return taskId;
  }

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public String getTaskData() {
    return taskData;
  }

  public void setTaskData(String taskData) {
    this.taskData = taskData;
  }

  public String getTaskName() {
    return taskName;
  }

  public void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public String getTaskPoster() {
    return taskPoster;
  }

  public void setTaskPoster(String taskPoster) {
    this.taskPoster = taskPoster;
  }

  public int getTaskState() {
    return taskState;
  }

  public void setTaskState(int taskState) {
    this.taskState = taskState;
  }

  public int getTaskSize() {
    return taskSize;
  }

  public void setTaskSize(int taskSize) {
    this.taskSize = taskSize;
  }

  public String getLocalPath() {
    return localPath;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }
}
