/*
 * Gets the step DAO from StepCountDataBase.getDatabase and fronts it. Insert, update and delete
 * are queued on the database's shared write executor and return before the write runs, while
 * getStepData queries on the calling thread.
 */
package com.ck.health.database.repository;

import android.content.Context;

import com.ck.health.database.StepCountDataBase;
import com.ck.health.database.dao.StepCountDao;
import com.ck.health.database.entity.StepCountEntity;
import com.ck.health.util.GLog;

public class StepCountRepository {

    private StepCountDao stepCountDao;

    public StepCountRepository(Context context) {

        StepCountDataBase db = StepCountDataBase.getDatabase(context);
        stepCountDao = db.stepDao();
    }

    public void insert(StepCountEntity step) {
        try {
            // The catch covers only handing the task to the executor; an exception thrown by the
            // DAO inside the lambda happens on the executor thread.
            StepCountDataBase.databaseWriteExecutor.execute(() -> {
                stepCountDao.insert(step);
            });
        } catch (Exception e) {
            GLog.e(e.getMessage());
        }
    }

    public void update(StepCountEntity step) {
        try {
            StepCountDataBase.databaseWriteExecutor.execute(() -> {
                stepCountDao.update(step);
            });
        } catch (Exception e) {
            GLog.e(e.getMessage());
        }
    }

    public void delete(StepCountEntity step) {
        StepCountDataBase.databaseWriteExecutor.execute(() -> {
            stepCountDao.delete(step);
            GLog.i("DB Deleted!!");
        });
    }

    public StepCountEntity getStepData(String date) {
        // Writes are queued, so a read right after insert can run before the row exists.
        return stepCountDao.getData(date);
    }

}
