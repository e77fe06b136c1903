/*
 * Runs the delayed ban: asks the controller to ban the listener's user from commenting, inside
 * attempt.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.attempt

internal class ModeratorBanRunnable(private val outer: ModeratorActionListener) : Runnable
{
    public override fun run(): Unit
    {
        attempt {
            outer.outer.banUserFromCommenting(outer.userId)
        }
    }
}
