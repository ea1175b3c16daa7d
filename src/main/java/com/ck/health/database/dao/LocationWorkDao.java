/*
 * Declares Room operations on location_info: an insert that skips conflicting rows, delete by
 * entity, clear the table, and read all rows.
 */
package com.ck.health.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ck.health.database.entity.LocationWorkEntity;

import java.util.List;

/**
 * DAO for location_info. Rows are keyed by measurementTime.
 */
@Dao
public interface LocationWorkDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE) // 当出现冲突时放弃插入
    void insert(LocationWorkEntity data);

    @Delete
    void delete(LocationWorkEntity data);

    /**
     * Has no WHERE clause, so every row is deleted.
     */
    @Query("DELETE FROM location_info")
    void clear();

    @Query("SELECT * FROM location_info")
    List<LocationWorkEntity> getAll();

}
