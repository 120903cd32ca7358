/*
 * Character contract: the presenter's loadCharacters takes no arguments, and the view receives
 * either a character list or an error message.
 */
package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.Character

object CharacterInterface {
    interface View: BaseInterface.View {
        fun loadSuccessCharactersData(characters: List<Character>)
        fun showCharactersErrorMessage(error: String)
    }

    interface Presenter : BaseInterface.Presenter<View> {
        fun loadCharacters()
    }
}
