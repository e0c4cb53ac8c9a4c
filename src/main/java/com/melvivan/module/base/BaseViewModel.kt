package com.melvivan.module.base

import androidx.lifecycle.ViewModel

/**
 * Base of the app's view models: a plain ViewModel that the screens obtain through
 * ViewModelProvider. Subclasses keep their own LiveData and use viewModelScope for coroutines,
 * which is cancelled when the screen that owns the model is finished.
 */
open class BaseViewModel : ViewModel()
