/*
 * Holds the app's single Room database and hands out its two DAOs. getInstance builds it once,
 * with the database file named by the app_name string resource, and every later call returns that
 * same object.
 */
package com.zalralin.cast.remote.screenmirror.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.storage.BaseMediaDao;
import storage.DeviceDetailDao;

import com.zalralin.cast.remote.screenmirror.R;

public abstract class AppDatabase extends RoomDatabase {
  private static AppDatabase instance;

  public abstract BaseMediaDao mediaModelDao();

  public abstract DeviceDetailDao deviceDetailDao();

  public static synchronized AppDatabase getInstance(Context context) {
    if (instance == null) {
      // Builds from the application context because the instance lives in a static field.
      // fallbackToDestructiveMigration makes Room drop and recreate the tables, losing their rows,
      // when the schema version changes and no migration is supplied.
      instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, context.getResources().getString(R.string.app_name)).fallbackToDestructiveMigration().build();
    }
    return instance;
}
}
