/*
 * Wires the home screen's write menu buttons. Solo story and forum post each get their own
 * listener class. The knockout button calls handleBack and then, after 200 ms, opens the knockout
 * game only for a host who has followers; other users see the matching message instead.
 */
package com.belteto.belteto.ui.controllers

import android.os.Handler
import android.os.Looper
import android.view.View
import com.bixlabs.bkotlin.attempt
import com.belteto.belteto.global.globalCurrentUser

internal class WriteMenuSetup(val controller: HomeController) : (HomeController.HomeControllerBinder) -> Unit {
    override fun invoke(binder: HomeController.HomeControllerBinder){
        binder.writeStoryMenuSoloButton.setOnClickListener(WriteStoryMenuClickListener(controller))
        binder.addForumPostMenuButton.setOnClickListener(NewForumPostMenuClickListener(controller))
        globalCurrentUser?.let{
            //If we have at least 1 follower
            if(it.followersCount != 0){
                if(it.role == "host"){
                    // Host check has no effect here
                }
            }
            Handler(Looper.getMainLooper()).post{
            }
        }

        binder.writeStoryMenuKnockoutButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                controller.handleBack()
                // Posted to the main looper 200 ms later, so the checks read globalCurrentUser as
                // it is at that moment, not at click time.
                Handler(controller.context.mainLooper).postDelayed({
                    attempt{
                        val currentUser = globalCurrentUser
                        // With no current user nothing happens. Zero followers is checked before
                        // the role, so a host without followers still gets the no-followers
                        // message.
                        if(currentUser != null){
                            if(currentUser.followersCount > 0){
                                if(currentUser.role == "host"){
                                    controller.pushKnockoutGameViewController(null)
                                }
                                else{
                                    controller.showNotAHostMessage()
                                }
                            }
                            else{
                                controller.showNoFollowersMessage()
                            }

                        }
                    }
                }, 200)
            }
        })
    }
}
