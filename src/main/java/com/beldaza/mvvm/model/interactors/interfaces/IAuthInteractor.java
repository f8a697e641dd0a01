/*
 * Declares asynchronous authentication checks that emit a string, and the flag controlling whether
 * the intro is shown.
 */
package com.beldaza.mvvm.model.interactors.interfaces;

import io.reactivex.Single;

public interface IAuthInteractor {

    Single<String> isAuthenticated();

    Single<String> authenticateUser();

    boolean isShouldShowIntro();

    void setIsIntroShown(boolean isShown);

}
