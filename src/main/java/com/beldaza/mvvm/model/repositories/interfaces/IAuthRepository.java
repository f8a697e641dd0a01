/*
 * Declares the auth operations as RxJava sources: fetching a messenger id and a Firebase user id,
 * and saving a non-null user id.
 */
package com.beldaza.mvvm.model.repositories.interfaces;

import androidx.annotation.NonNull;

import com.beldaza.mvvm.model.repositories.dto.AuthResponse;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface IAuthRepository {
    Single<String> getMessengerId();

    // Возвращает ид пользователя в firebase
    Single<AuthResponse> getFirebaseUserId();

    Completable saveUser(@NonNull String userId);
}
