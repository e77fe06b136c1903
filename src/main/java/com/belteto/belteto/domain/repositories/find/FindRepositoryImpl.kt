/*
 * Runs prefix searches against Firebase Realtime Database: once over all users ordered by
 * username, and once over one user's followers ordered by their stored value. Each method returns
 * an empty list at once for queries under three characters. Otherwise it builds a lowercased,
 * size-limited range query and wraps a single-value read in a deferred Observable that maps the
 * snapshot's children to UserFindModel entries.
 */
package com.belteto.belteto.domain.repositories.find

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.belteto.belteto.common.utils.S3Helper
import com.belteto.belteto.domain.models.user.UserFindModel
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Observable
import io.reactivex.functions.Function
import org.kodein.di.generic.instance
import org.kodein.di.conf.KodeinGlobalAware
import timber.log.Timber

class FindRepositoryImpl : FindRepository, KodeinGlobalAware {

    private val databaseReference: DatabaseReference by instance()


    override fun findUserOnFirebase(query: String, maxResults: Int): Observable<ArrayList<UserFindModel>> {

        // A query such as "ab" returns one empty list without touching the database, while "abc"
        // goes ahead.
        if (query.length < 3) {
            Timber.d("Query lenght for finding users was too short. Aborting search...")
            return Observable.just(ArrayList<UserFindModel>())
        }

        // "\uf8ff" closes the range so only values starting with the query match
        val findRef = databaseReference
                .child("users")
                .orderByChild("username")
                .startAt(query.toLowerCase())
                .endAt(query.toLowerCase() + "\uf8ff")
                .limitToFirst(maxResults)

        // defer waits until subscription to attach the single-value listener, so each subscriber
        // issues its own read.
        return Observable.defer {
            RxFirebaseDatabase.observeSingleValueEvent(findRef, Function<DataSnapshot, ArrayList<UserFindModel>> { snap ->
                val result = ArrayList<UserFindModel>()
                snap.children.forEach { userSnap ->
                    userSnap.getValue(UserFindModel::class.java)?.let { userFound ->
                        userFound.uid = userSnap.key.toString()
                        result.add(userFound)
                    }
                }
                result
            }).toObservable()
        }
    }

    override fun findFollowersOnFirebase(query: String, userId: String, maxResults: Int): Observable<ArrayList<UserFindModel>> {

        if (query.length < 3) {
            Timber.d("Query lenght for finding followers was too short. Aborting search...")
            return Observable.just(ArrayList<UserFindModel>())
        }

        // Followers are read as key-to-value entries ordered by value, so the prefix range is
        // matched against the value, which the loop below uses as the username.
        val findRef = databaseReference
                .child("follows")
                .child(userId)
                .child("followers")
                .orderByValue()
                .startAt(query.toLowerCase())
                .endAt(query.toLowerCase() + "\uf8ff")
                .limitToFirst(maxResults)

        return Observable.defer {
            RxFirebaseDatabase.observeSingleValueEvent(findRef, Function<DataSnapshot, ArrayList<UserFindModel>> { snap ->
                val result = ArrayList<UserFindModel>()
                snap.children.forEach { user ->
                    val username = (user.value as? String) ?: ""
                    // The avatar URL is built from the follower key alone, with no extra database
                    // read.
                    val avatar = S3Helper.getProfilePictureUrl(user.key.toString())
                    result.add(UserFindModel(
                            uid = user.key.toString(),
                            username = username,
                            userImage = avatar))
                }
                result
            }).toObservable()
        }

    }

}
