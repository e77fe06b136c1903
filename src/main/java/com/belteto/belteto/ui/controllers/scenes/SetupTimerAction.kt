/*
 * Shows the story's countdown in the write-story toolbar. When time remains, a 500 ms interval
 * re-reads the remaining time on each tick and renders it as hours:minutes:seconds. It is added to
 * the controller's disposable composition. Once the value goes negative the stream completes and
 * the text becomes the timer-over string. With no time left at the start, that string is set at
 * once.
 */
package com.belteto.belteto.ui.controllers.scenes

import com.bixlabs.bkotlin.show
import com.belteto.belteto.R
import com.belteto.belteto.common.extensions.fromIoToMainThread
import com.belteto.belteto.common.extensions.getString
import com.belteto.belteto.domain.models.feed.remainingTime

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SetupTimerAction(private val controller: WriteStoryController)
    : (WriteStoryController.WriteStoryControllerBinder) -> Unit {
    override fun invoke(binder: WriteStoryController.WriteStoryControllerBinder) {
        binder.toolbarTimer.show()
        // Reassigned on every tick; the takeUntil predicate reads this same captured variable to
        // decide when to stop.
        var timeInMillis = controller.story.remainingTime()
        // Zero counts as already over, so no interval is started.
        if (timeInMillis > 0L) {
            controller.addDisposableToComposition(
                    Observable.interval(500, TimeUnit.MILLISECONDS)
                            .takeUntil { timeInMillis < 0 }
                            .subscribeOn(Schedulers.io())
                            .fromIoToMainThread()
                            .doOnNext {
                                timeInMillis = controller.story.remainingTime()
                                // Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725
                                // - 3720 = 5 seconds, shown as "01:02:05"; hours are not wrapped
                                // at 24.
                                binder.toolbarTimer.text = String.format("%02d:%02d:%02d",
                                        TimeUnit.MILLISECONDS.toHours(timeInMillis),
                                        TimeUnit.MILLISECONDS.toMinutes(timeInMillis) -
                                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeInMillis)),
                                        TimeUnit.MILLISECONDS.toSeconds(timeInMillis) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMillis))
                                )
                            }
                            .doOnComplete { binder.toolbarTimer.text = controller.getString(R.string.controller_scene_write_story_timer_over) }
                            .subscribe()
            )
        } else {
            binder.toolbarTimer.text = controller.getString(R.string.controller_scene_write_story_timer_over)
        }
    }
}
