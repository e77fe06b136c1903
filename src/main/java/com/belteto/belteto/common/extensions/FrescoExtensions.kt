/*
 * Adjusts Fresco SimpleDraweeView images: one sets a default avatar placeholder unless the helper
 * returns -1, and the other adds a dp-sized circular border.
 */
package com.belteto.belteto.common.extensions

import com.bixlabs.bkotlin.dp2px
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.belteto.belteto.common.utils.AvatarHelper

fun SimpleDraweeView.setRandomAvatarPicture() {
    val res = AvatarHelper.getRandomDefaultAvatarAsResId()
    if (res != -1) {
        hierarchy.setPlaceholderImage(res)
    }
}

fun SimpleDraweeView.setBorderColor(resolvedColor: Int, dpWidth: Float): RoundingParams? {
    val params: RoundingParams = hierarchy?.roundingParams ?: return null
    params.setBorder(resolvedColor, context.dp2px(dpWidth))
    params.setRoundAsCircle(true)
    // Reassigned so the hierarchy applies the edited params; returns null unchanged when there are
    // no rounding params.
    hierarchy.roundingParams = params
    return params
}
