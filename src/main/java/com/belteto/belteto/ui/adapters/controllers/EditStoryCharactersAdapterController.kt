/*
 * Builds the character editor list: one read-only row per existing name, then a text input for a
 * new character, then an add button that calls the listener's onAddCharacterClicked.
 */
package com.belteto.belteto.ui.adapters.controllers

import android.view.View
import com.airbnb.epoxy.Typed2EpoxyController
import com.belteto.belteto.ui.adapters.listeners.EditCharactersListener
import com.belteto.belteto.ui.adapters.models.AddCharacterModel_
import com.belteto.belteto.ui.adapters.models.AddNewCharacterInputItemModel_
import com.belteto.belteto.ui.adapters.models.CharacterItemModel_
import java.util.UUID

class EditStoryCharactersAdapterController :
        Typed2EpoxyController<List<String>?, EditCharactersListener?>() {

    override fun buildModels(characters: List<String>?,
                             listener: EditCharactersListener?) {
        characters?.forEachIndexed { index, character ->
            CharacterItemModel_()
                    .id("character-${character}-", index.toLong())
                    .characterName(character)
                    .addTo(this)
        }

        AddNewCharacterInputItemModel_()
                .id(UUID.randomUUID().toString())
                .textListener(listener)
                .text(null)
                .addTo(this)

        AddCharacterModel_()
                .id("add_character")
                .newCharacterClickListener(View.OnClickListener {
                    // With a null listener, the button does nothing.
                    listener?.onAddCharacterClicked()
                })
                .addTo(this)

    }

}
