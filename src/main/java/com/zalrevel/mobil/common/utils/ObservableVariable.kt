/*
 * Holds a value and republishes every assignment through a BehaviorSubject, which gives each new
 * subscriber the latest value, starting with defaultValue.
 */
package com.zalrevel.mobil.common.utils

import io.reactivex.subjects.BehaviorSubject

class ObservableVariable<T : Any>(private val defaultValue: T) {
    var observable: BehaviorSubject<T> = BehaviorSubject.createDefault(defaultValue)

    var value: T = defaultValue
        set(value) {
            field = value
            observable.onNext(value)
        }
}
