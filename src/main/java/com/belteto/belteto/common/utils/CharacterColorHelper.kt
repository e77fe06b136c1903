/*
 * Maps a character index to one of eight fixed hex colors and returns it as a color int.
 */
package com.belteto.belteto.common.utils

import android.graphics.Color

object CharacterColorHelper {

    private val listOfHexColors = arrayListOf(
        "#D96CFF",
        "#FF7D00",
        "#1FCDAB",
        "#FF4266",
        "#FFC304",
        "#00C3FF",
        "#7ED321",
        "#3951EE"
    )

    fun getCharacterColor(characterIndex: Int): Int {
        // Wraps by modulo: index 9 gives 9 % 8 = 1, which is #FF7D00.
        val hexToUse = listOfHexColors[characterIndex % listOfHexColors.size]
        return Color.parseColor(hexToUse)
    }

}
