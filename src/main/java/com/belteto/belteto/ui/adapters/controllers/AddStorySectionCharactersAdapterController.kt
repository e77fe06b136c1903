/*
 * Builds one Epoxy row per character name, marking the row whose name matches the selected one and
 * tinting each row with its mapped colour; every row shares the given click listener.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.graphics.Color
import com.airbnb.epoxy.Typed4EpoxyController
import com.belteto.belteto.ui.adapters.listeners.CharacterClickListener
import com.belteto.belteto.ui.adapters.models.RoundedCharacterItemModel_

class AddStorySectionCharactersAdapterController :
        Typed4EpoxyController<List<String>?, String, Map<String, Int>, CharacterClickListener?>() {

    override fun buildModels(characters: List<String>?, selectedCharacter: String,
                             colors: Map<String, Int>,
                             listener: CharacterClickListener?) {
        // A null list builds no rows at all.
        characters?.forEachIndexed { index, character ->
            val color = colors[character] ?: Color.WHITE
            // This is plain string equality, so if a name appears twice, both rows show as
            // selected.
            val isSelected = selectedCharacter == character
            RoundedCharacterItemModel_()
                    .id("character", index.toLong())
                    .characterName(character)
                    .isCharacterSelected(isSelected)
                    .characterColor(color)
                    .clickListener(listener)
                    .addTo(this)
        }
    }
}
