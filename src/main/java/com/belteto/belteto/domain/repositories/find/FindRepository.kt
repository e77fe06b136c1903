/*
 * Declares prefix searches over users and over one user's followers, each defaulting to 20
 * results.
 */
package com.belteto.belteto.domain.repositories.find

import com.belteto.belteto.domain.models.user.UserFindModel
import io.reactivex.Observable
import java.util.ArrayList

interface FindRepository {

    fun findUserOnFirebase(query: String, maxResults: Int = 20): Observable<ArrayList<UserFindModel>>

    fun findFollowersOnFirebase(query: String, userId: String, maxResults: Int = 20): Observable<ArrayList<UserFindModel>>

}
