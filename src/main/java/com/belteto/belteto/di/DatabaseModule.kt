/*
 * Binds the app's Room database, stored in the file "belteto.db", as an eager singleton and logs a
 * message when the file is first created.
 */
package com.belteto.belteto.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.belteto.belteto.domain.database.BeltetoDatabase
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.eagerSingleton
import org.kodein.di.generic.instance
import timber.log.Timber

val databaseModule = Kodein.Module("DatabaseModule") {
    // The database is built as soon as the container is created rather than on first request.
    bind<BeltetoDatabase>() with eagerSingleton {

        // Context is resolved from this same container, so a Context binding must exist when it is
        // built.
        Room.databaseBuilder(instance<Context>(), BeltetoDatabase::class.java, "belteto.db")
                .addCallback(object : RoomDatabase.Callback() {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // onCreate runs only when the file is first created; the tree check skips
                        // logging when no Timber tree is planted.
                        if (Timber.treeCount() > 0) {
                            Timber.i(null as Throwable?, "BelteTo database version ${db.version} has been created successfully")
                        }
                    }
                })
                .build()

    }
}
