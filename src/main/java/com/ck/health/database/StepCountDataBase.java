package com.ck.health.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ck.health.database.dao.StepCountDao;
import com.ck.health.database.entity.StepCountEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The hourly step counts (StepCountDataBase_Impl is its built copy). Writes go through
 * databaseWriteExecutor; reads run on the caller's thread, receivers included.
 */
@Database(entities = {StepCountEntity.class}, version = 1, exportSchema = false)
public abstract class StepCountDataBase extends RoomDatabase {
    public abstract StepCountDao stepDao();

    private static volatile StepCountDataBase INSTANCE;
    // one writer, so each write lands in the order it was made (an insert before its update)
    public static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    public static StepCountDataBase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (StepCountDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), StepCountDataBase.class, "step_count_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
