/*
 * Sets up the reader's views after inflation: the list gets the controller's adapter controller
 * and a scroll listener that pauses auto-striking, and the strike layer gets the controller's
 * animation.
 */
package com.belteto.belteto.ui.controllers.scenes

internal class StoriesReaderControllerOnViewInflated(val controller: StoriesReaderController) : Function1<StoriesReaderController.StoryReaderControllerBinder, Unit> {
    override fun invoke(binder: StoriesReaderController.StoryReaderControllerBinder) {
        binder.recyclerView.setRemoveAdapterWhenDetachedFromWindow(false)

        binder.recyclerView.addOnScrollListener(StoriesReaderControllerOnViewInflatedScrollListener(this))

        binder.recyclerView.setController(controller.adapterController)
        binder.strikeAnimationLayer.background = controller.strikeAnimation
    }
}
