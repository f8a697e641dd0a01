/*
 * Drives an Android sign-in screen. It asks IAuthInteractor, through RxJava streams, whether the
 * user is already authenticated or to authenticate them. Results are observed on uiScheduler, and
 * progress and errors are reported as string codes on uiEventsLiveData. userId, isIntroShows and
 * isAuthenticatingNow are shared state that tryToOpenMainScreen reads to decide whether the main
 * screen may open. init may show an intro whose completion callback retries navigation, then it
 * starts authentication; every subscription stays in compositeDisposable until onCleared.
 */
package com.beldaza.mvvm.viewmodel.implementations

import android.app.Application
import android.util.Pair

import androidx.lifecycle.MutableLiveData

import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor
import com.beldaza.mvvm.viewmodel.implementations.base.BaseErrorViewModel
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_AUTH_ERROR_NETWORK
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_AUTH_ERROR_SERVER
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_AUTH_START
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_CHECK_AUTH_COMPLETE
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_CHECK_AUTH_ERROR_NETWORK
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_CHECK_AUTH_ERROR_SERVER
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_CHECK_AUTH_ERROR_UNKNOWN
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_CHECK_AUTH_START
import com.beldaza.mvvm.viewmodel.interfaces.AUTH_UI_EVENT_START_MAIN_SCREEN
import com.beldaza.mvvm.viewmodel.interfaces.IAuthViewModel
import com.beldaza.utils.exeptions.EqviException
import com.beldaza.utils.exeptions.ErrorStatus

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

class AuthViewModel(
        app: Application,
        private val uiScheduler: Scheduler,
        private val authInteractor: IAuthInteractor
) : BaseErrorViewModel(app), IAuthViewModel {

    /**
     * Carries every progress, error and navigation code from both the check stream and the
     * authentication stream.
     */
    override val uiEventsLiveData = MutableLiveData<String>()
    private val _isAuthenticated = MutableLiveData<String>()
    override val shouldShowIntroLiveData = MutableLiveData<Pair<Boolean, (() -> Unit)?>>()
    /**
     * Written by both streams; only a non-empty value lets tryToOpenMainScreen post the
     * main-screen event.
     */
    override var userId: String? = null
    private val compositeDisposable = CompositeDisposable()
    /**
     * True while the intro is on screen; it blocks both navigation and the Pair(false, null)
     * reply.
     */
    private var isIntroShows = false
    /**
     * Set when the authentication stream is subscribed and cleared on success or error.
     */
    private var isAuthenticatingNow = false

    /**
     * Each call starts a new check but returns the same LiveData, which receives the user id on
     * success or null on failure.
     */
    override fun isAuthenticated(): MutableLiveData<String> {
        checkIsAuthenticated(_isAuthenticated, uiEventsLiveData)
        return _isAuthenticated
    }

    override fun init() {
        // isIntroShows is set before authenticateUser runs, so a fast success cannot open the main
        // screen behind the intro.
        if (authInteractor.isShouldShowIntro()) {
            isIntroShows = true
            // The view invokes this callback after the intro. It records the intro as shown,
            // clears the flag and retries navigation; if authentication already succeeded, the
            // main screen opens at once.
            shouldShowIntroLiveData.value = Pair(true, {
                authInteractor.setIsIntroShown(true)
                isIntroShows = false
                tryToOpenMainScreen(uiEventsLiveData)
            })
        }
        authenticateUser()
    }

    override fun onAuthButtonClicked() {
        authenticateUser()
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Left empty because both streams post their own error events in doOnError.
     */
    override fun defaultErrorHandling(throwable: Throwable?) {}

    private fun checkIsAuthenticated(
            isAuthenticatedLiveData: MutableLiveData<String>,
            uiEventsLiveData: MutableLiveData<String>
    ) {
        // observeOn(uiScheduler) runs the success and error callbacks below on that scheduler,
        // since LiveData.value may only be set on the main thread.
        compositeDisposable.add(authInteractor.isAuthenticated()
                .observeOn(uiScheduler)
                .doOnSubscribe { uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_START }
                .doOnSuccess {
                    userId = it
                    uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_COMPLETE
                    isAuthenticatedLiveData.value = it
                }
                .doOnError { throwable ->
                    if (throwable is EqviException) {
                        // Any code other than network or server maps to unknown.
                        when (throwable.errorStatusCode) {
                            ErrorStatus.UNKNOWN ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_ERROR_UNKNOWN
                            ErrorStatus.SERVER_ERROR ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_ERROR_SERVER
                            ErrorStatus.NO_NETWORK ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_ERROR_NETWORK
                            else ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_ERROR_UNKNOWN
                        }
                    } else {
                        uiEventsLiveData.value = AUTH_UI_EVENT_CHECK_AUTH_ERROR_UNKNOWN
                    }
                    // Null tells observers of the returned LiveData that the check failed; the
                    // matching error event has already been posted.
                    isAuthenticatedLiveData.value = null
                }
                .subscribe({}, this))
    }

    private fun tryToOpenMainScreen(uiEventsLiveData: MutableLiveData<String>) {
        // Example: the intro finishes while a request is still running, so isAuthenticatingNow is
        // true. Pair(false, null) is posted now, and the later success calls this method again to
        // post the main-screen event.
        if (!isIntroShows && !isAuthenticatingNow
                && !userId.isNullOrEmpty()) {
            uiEventsLiveData.value = AUTH_UI_EVENT_START_MAIN_SCREEN
        } else if (!isIntroShows) {
            shouldShowIntroLiveData.value = Pair(false, null)
        }
    }

    private fun authenticateUser() {
        // Returns early while a request is in flight, so repeated clicks never start a second
        // authentication.
        if (isAuthenticatingNow) {
            return
        }

        compositeDisposable.add(authInteractor.authenticateUser()
                .observeOn(uiScheduler)
                .doOnSubscribe {
                    isAuthenticatingNow = true
                    uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_START
                }
                .doOnSuccess {
                    userId = it
                    isAuthenticatingNow = false
                    tryToOpenMainScreen(uiEventsLiveData)
                }
                .doOnError { throwable ->
                    isAuthenticatingNow = false
                    if (throwable is EqviException) {
                        when (throwable.errorStatusCode) {
                            ErrorStatus.UNKNOWN ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN
                            ErrorStatus.SERVER_ERROR ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_ERROR_SERVER
                            ErrorStatus.NO_NETWORK ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_ERROR_NETWORK
                            else ->
                                uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN
                        }
                    } else {
                        uiEventsLiveData.value = AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN
                    }
                    // Clearing the id stops a value left from an earlier success from opening the
                    // main screen later.
                    userId = null
                }
                .subscribe({}, this)
        )
    }
}
