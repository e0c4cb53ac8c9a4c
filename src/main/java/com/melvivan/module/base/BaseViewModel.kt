package com.melvivan.module.base

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models: a plain ViewModel that the screens obtain through
 * ViewModelProvider. Subclasses keep their own LiveData and use viewModelScope for coroutines,
 * which is cancelled when the screen that owns the model is finished.
 */
open class BaseViewModel : ViewModel() {
    /** Set once the model is cleared; work queued on other threads checks it and stops. */
    @JvmField
    @Volatile
    protected var isReleased = false

    /** Runs when the owning screen is finished; subclasses drop their listeners here. */
    protected open fun release() {
        isReleased = true
    }

    override fun onCleared() {
        release()
        super.onCleared()
    }
}
