/*
 * Room data-access interface for ModelDb rows. It inserts, updates and deletes one row at a time
 * and offers two whole-table reads: a LiveData that Room re-emits when the table changes, and a
 * plain list that runs the query on the calling thread.
 */
package com.example.kotlinelearn.roomdatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Saved kundalis. update and delete match the row by id.
 */
@Dao
public interface KundaliDao {
    @Insert
    void insert(ModelDb modelDb);

    @Update
    void update(ModelDb modelDb);

    @Delete
    void delete(ModelDb modelDb);

    @Query("SELECT * FROM ModelDb")
    LiveData<List<ModelDb>> getAllUsers();

    @Query("SELECT * FROM ModelDb")
    List<ModelDb> getAll();
}
