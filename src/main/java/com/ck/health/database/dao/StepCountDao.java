/*
 * Declares the operations on step_count_time, which is keyed by date and has twenty-four columns
 * H00 to H23. insert ignores conflicting rows, and getData looks up a row by its date.
 */
package com.ck.health.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.ck.health.database.entity.StepCountEntity;

@Dao
public interface StepCountDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(StepCountEntity stepCount);

    @Delete
    void delete(StepCountEntity stepCount);

    @Update
    void update(StepCountEntity stepCount);

    @Query("DELETE FROM step_count_time")
    void deleteAll();

    @Query("SELECT * FROM step_count_time WHERE date = :date")
    StepCountEntity getData(String date);
}
