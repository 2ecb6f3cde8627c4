/*
 * Keeps one lazily built Room database of Drive rows, reused after the first getInstance call,
 * through which callers reach drives via driveDao.
 */
package ds.taximetr.data.room

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import ds.taximetr.data.model.Drive

@Database(entities = arrayOf(Drive::class), version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun driveDao(): DriveDao

    companion object {
        var appDatabase: AppDatabase? = null
        fun getInstance(context: Context): AppDatabase {
            if (null == appDatabase) {
                // The application context keeps the cached database from holding an activity, and
                // allowMainThreadQueries lets screens query synchronously inside onCreate.
                appDatabase = Room.databaseBuilder(context.applicationContext,
                        AppDatabase::class.java,
                        "cart").allowMainThreadQueries().build()
            }
            return appDatabase as AppDatabase
        }

    }
}
