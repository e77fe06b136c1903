/*
 * Supplies a fixed trait map with one entry marking the user as a reader.
 */
package com.belteto.belteto.ui.controllers.scenes

internal object StoriesReaderControllerReaderUserTraits: Function0<Map<String, Boolean>> {
    override fun invoke(): Map<String, Boolean> {
        return mapOf(
                Pair("isReader", true)
        )
    }
}
