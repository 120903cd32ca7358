package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.StudentAvatar

object StudentAvatarsInterface {

    interface Presenter : BaseInterface.Presenter<View> {
        fun loadStudentAvatars()
    }

    /**
     * Declares no error callback, so a failed load has no View method.
     */
    interface View : BaseInterface.View {
        fun loadSuccessStudentAvatarsData(studentCharacters: List<StudentAvatar>)
    }

}
