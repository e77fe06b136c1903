package com.belteto.belteto.common.listeners

/**
 * Implemented by a controller that must hear when the user voted on a story in a child screen
 * (the child calls it on its target controller).
 */
interface StoryVoteListener {

    /**
     * Carries no story or vote, only that a vote happened.
     */
    fun onStoryVoted()
}
