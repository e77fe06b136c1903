package com.belteto.belteto.domain.models.story

/**
 * Only statusWeb changes here, so status keeps its earlier value.
 */
fun StoryWriteModel.setAsDraft() {
    this.statusWeb = "draft"
}

/**
 * Only status changes here; statusWeb is left as it was.
 */
fun StoryWriteModel.setAsArchived() {
    this.status = "archived"
}
