package com.belteto.belteto.domain.repositories.write

import com.belteto.belteto.domain.models.user.UserModel
import com.belteto.belteto.mvp.presenter.models.DiscoverUserModel
import io.reactivex.Observable
import java.util.concurrent.Callable

/**
 * Load writers from the database and merge them to a [HashMap] keyed by uid
 */
internal class WritersCallable(
        internal val repository: WriteStoryRepositoryImpl,
        private val writers: List<String>
) : Callable<Observable<HashMap<String, DiscoverUserModel>>> {

    /**
     * Collecting with toList gathers every result into one list, so one map is emitted; an
     * empty writer list gives an empty map.
     */
    override fun call() = Observable.fromIterable(writers)
            .flatMapMaybe(WritersDataUserCallable(this))
            .toList().toObservable()
            .map {
                val map = hashMapOf<String, DiscoverUserModel>()
                it.forEach { writerUser ->
                    writerUser?.run {
                        // Writers sharing a uid collapse to one entry, the later one winning.
                        map[uid] = DiscoverUserModel(uid, username, userImage)
                    }
                }
                return@map map
            }
}
