/*
 * Declares the authentication view model contract and the event codes it posts; the view compares
 * each uiEventsLiveData value against these constants.
 */
package com.beldaza.mvvm.viewmodel.interfaces

import android.util.Pair

import androidx.lifecycle.MutableLiveData

const val AUTH_UI_EVENT_CHECK_AUTH_START = "a"
const val AUTH_UI_EVENT_CHECK_AUTH_COMPLETE = "b"
const val AUTH_UI_EVENT_CHECK_AUTH_ERROR_UNKNOWN = "c"
const val AUTH_UI_EVENT_CHECK_AUTH_ERROR_NETWORK = "d"
const val AUTH_UI_EVENT_CHECK_AUTH_ERROR_SERVER = "e"
const val AUTH_UI_EVENT_AUTH_START = "f"
const val AUTH_UI_EVENT_AUTH_COMPLETE = "g"
const val AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN = "h"
const val AUTH_UI_EVENT_AUTH_ERROR_NETWORK = "i"
const val AUTH_UI_EVENT_AUTH_ERROR_SERVER = "j"
const val AUTH_UI_EVENT_START_MAIN_SCREEN = "k"

interface IAuthViewModel {
    val userId: String?
    val shouldShowIntroLiveData: MutableLiveData<Pair<Boolean, (() -> Unit)?>>
    val uiEventsLiveData: MutableLiveData<String>

    fun isAuthenticated(): MutableLiveData<String>

    fun init()

    fun onAuthButtonClicked()
}
