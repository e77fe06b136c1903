/*
 * Keeps the dialog's story title within MAX_STORY_TITLE_LENGTH and revalidates the dialog fields
 * after every edit.
 */
package com.belteto.belteto.ui.controllers.scenes

import android.text.Editable
import android.text.TextWatcher
import com.belteto.belteto.common.MAX_STORY_TITLE_LENGTH

class DialogTitleChangedListener(private val controller: WriteStoryController) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val storyTitle = s.toString()
        // Over-long input is cut to the limit. For example, with a limit of 5, typing abcdefg puts
        // abcde in the field and moves the cursor to position 5.
        if(storyTitle.length > MAX_STORY_TITLE_LENGTH){
            val newText = storyTitle.substring(0,MAX_STORY_TITLE_LENGTH)
            controller.withBindings {
                controller.dialogTitleInput.setText(newText)
                controller.dialogTitleInput.setSelection(newText.length)
            }
        }
        // This runs whether or not the text was trimmed, so validation follows every change.
        controller.validateDialogFields()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
}
