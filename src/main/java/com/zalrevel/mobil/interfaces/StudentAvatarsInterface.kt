/*
 * Student avatar contract: unlike the book, book viewer and character views, this view receives a
 * failure as a Throwable rather than a message string.
 */
package com.zalrevel.mobil.interfaces

import com.zalrevel.mobil.models.StudentAvatar

object StudentAvatarsInterface {

    interface Presenter : BaseInterface.Presenter<View> {
        fun loadStudentAvatars()
    }

    interface View : BaseInterface.View {
        fun loadSuccessStudentAvatarsData(studentAvatars: List<StudentAvatar>)
        fun loadFailedStudentAvatarsData(error: Throwable)
    }

}
