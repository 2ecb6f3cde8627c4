/*
 * Declares the operations on stored Drive trips: insert, delete by primary key, fetch all, fetch
 * one by its date key, and fetch all that share a dateText.
 */
package ds.taximetr.data.room;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import ds.taximetr.data.model.Drive;

import java.util.List;

@Dao
public interface DriveDao {
    /**
     * ABORT makes inserting a trip whose date already exists fail instead of overwriting the
     * stored row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Drive drive);

    @Delete
    void delete(Drive drive);

    @Query("SELECT * FROM Drive")
    List<Drive> getAll();

    @Query("SELECT * FROM Drive WHERE date = :date")
    Drive getByDate(Long date);

    @Query("SELECT * FROM Drive WHERE dateText = :dateText")
    List<Drive> getDrivesByDate(String dateText);
}
