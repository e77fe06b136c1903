/*
 * Callbacks for the add-character action and for changed input text.
 */
package com.belteto.belteto.ui.adapters.listeners

interface EditCharactersListener {
    fun onAddCharacterClicked()
    fun onTextChanged(text: String)
}
