/*
 * Callback receiving the character string of a clicked item.
 */
package com.belteto.belteto.ui.adapters.listeners

interface CharacterClickListener {
    fun onCharacterClicked(character: String)
}
