/*
 * Authentication logic over two repositories. The auth repository supplies the stored messenger id
 * and a Firebase-side response carrying one, and the app repository holds the intro-shown flag.
 * Both Single methods route errors through ErrorHandlingUtils.defaultHandleSingle, so failures
 * take whatever form that helper gives them. authenticateUser also saves a non-null messenger id
 * as a side effect inside its map step.
 */
package com.beldaza.mvvm.model.interactors.implementations;

import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IAuthRepository;
import com.beldaza.utils.exeptions.ErrorHandlingUtils;

import io.reactivex.Single;

import javax.inject.Inject;

/**
 * Реализация работы с бизнес-логикой данных аутентификации
 */
public class AuthInteractorImpl implements IAuthInteractor {
    private final IAuthRepository mAuthRepository;
    private final IAppRepository mAppRepository;

    @Inject
    public AuthInteractorImpl(IAuthRepository mAuthRepository, IAppRepository mAppRepository) {
        this.mAuthRepository = mAuthRepository;
        this.mAppRepository = mAppRepository;
    }

    // 判断用户id是否存在
    @Override
    public Single<String> isAuthenticated() {
        // The stored id is passed through unchanged, and only the error path is rewritten.
        return mAuthRepository.getMessengerId()
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Single<String> authenticateUser() {
        return mAuthRepository.getFirebaseUserId()
                .map(response -> {
                    String messengerId = response.getMessengerId();
                    // The save is subscribed on its own and is not combined with the returned
                    // Single. The id is emitted without waiting for the save, and save errors go
                    // only to defaultHandleCompletable.
                    if (messengerId != null) {
                        // Сохраняет пользователя
                        mAuthRepository.saveUser(messengerId)
                                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleCompletable)
                                .subscribe();
                    }
                    return messengerId;
                })
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public boolean isShouldShowIntro() {
        // The flag is inverted, so the intro should show until the app repository reports it as
        // shown, for example after setIsIntroShown(true).
        return !mAppRepository.isIntroShown();
    }

    @Override
    public void setIsIntroShown(boolean isIntroShown) {
        mAppRepository.setIsIntroShown(isIntroShown);
    }

}
