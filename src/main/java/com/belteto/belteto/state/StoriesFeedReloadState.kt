package com.belteto.belteto.state

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Changes made elsewhere that may call for a reload of the stories feed, kept in order for the
 * feed to evaluate: a follow (FOLLOW) or unfollow (UNFOLLOW) of followeeId, a story published
 * (PUBLISHED, with the story id) or a login (LOGIN, with "login").
 */
object StoriesFeedReloadState {

    /**
     * Each action code is paired with an id in the list below.
     */
    const val FOLLOW = 1
    const val UNFOLLOW = 2
    const val PUBLISHED = 3
    const val LOGIN = 4

    /**
     * Copy-on-write keeps additions from other threads from disturbing an iteration in progress.
     * Duplicate pairs are kept.
     */
    private val states = CopyOnWriteArrayList<Pair<String, Int>>()

    fun addStateForEvaluation(followeeId: String, action: Int) {
        states.add(Pair(followeeId, action))
    }
}
