/*
 * Room database over the ModelDb table, reached through KundaliDao. The companion caches one
 * instance. getAppDatabase is @Synchronized, so two threads calling it at first use cannot both
 * build a database, and every later call returns the cached one.
 */
package com.example.kotlinelearn.roomdatabase

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [ModelDb::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun kundaliDao(): KundaliDao

    companion object {
        private var INSTANCE: AppDatabase? = null

        /**
         * One database for the whole app, built on the application context at first use.
         */
        @Synchronized
        fun getAppDatabase(context: Context): AppDatabase? {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "kundali_database"
                ).build()
            }
            return INSTANCE
        }
    }
}
