/*
 * Adapts a Kotlin lambda to a LiveData Observer that forwards each value to that lambda. Through
 * FunctionAdapter, equality and hash code follow the wrapped function, so two wrappers around the
 * same function instance compare equal.
 */
package com.melvivan.module.device.pikalite.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter{
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        if(other !is Observer<*> || other !is FunctionAdapter){
            return false
        }
        // The other observer counts as equal only when it exposes the same function delegate, not
        // merely when it is the same wrapper.
        return function == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }
}
