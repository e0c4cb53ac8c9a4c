/*
 * Room DAO for the dt_collected table: it reads the rows for one userId or all rows, deletes all
 * rows for a userId, and inserts a row, replacing any row whose key conflicts.
 */
package app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import entity.CollectedEntity;

import java.util.List;

@Dao
public interface DtCollectedDao {
    @Query("SELECT * FROM dt_collected WHERE userId = :userId")
    List<CollectedEntity> getByUserId(long userId);

    @Query("DELETE FROM dt_collected WHERE userId = :userId")
    void deleteByUserId(long userId);

    @Query("SELECT * FROM dt_collected")
    List<CollectedEntity> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CollectedEntity entity);

}
