/*
 * An empty view marker and a generic presenter contract bound to view type T.
 */
package com.zalrevel.mobil.interfaces

object BaseInterface {
    interface View
    interface Presenter<T> {
        fun attach(view: T)
        fun subscribe()
        fun unsubscribe()
    }
}
