/*
 * Supplies the user's identity as RxJava sources: the messenger id stored in SharedPreferences
 * under the key id, a fresh id taken from the Firebase instance token, and a Completable that
 * stores an id. Each source is subscribed on the injected io scheduler, and the Firebase outcome
 * becomes either an AuthResponse or an EqviException carrying an ErrorStatus.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.beldaza.mvvm.model.repositories.dto.AuthResponse;
import com.beldaza.mvvm.model.repositories.interfaces.IAuthRepository;
import com.beldaza.utils.exeptions.EqviException;
import com.beldaza.utils.exeptions.ErrorStatus;
import com.google.firebase.iid.FirebaseInstanceId;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Named;

public class AuthRepositoryImpl implements IAuthRepository {
    private SharedPreferences mSharedPreferences;
    private Scheduler mIOScheduler;

    @Inject
    public AuthRepositoryImpl(SharedPreferences sharedPreferences, @Named("sio") Scheduler ioScheduler) {
        mSharedPreferences = sharedPreferences;
        mIOScheduler = ioScheduler;
    }

    @Override
    public Single<String> getMessengerId() {
        // Single.just takes a value already read, so the preferences are read when this method is
        // called, not on subscription; an absent id yields an empty string rather than null.
        return Single.just(mSharedPreferences.getString("id", ""))
                .subscribeOn(mIOScheduler);
    }

    @Override
    public Single<AuthResponse> getFirebaseUserId() {
        return Single.<AuthResponse>create(emitter -> {
            // The Firebase task answers through its own listener, so the Single finishes only when
            // that callback runs; tryOnError drops the error instead of raising an undeliverable
            // one if the subscriber has already disposed.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (task.getException() == null) {
                    if (task.getResult() != null) {
                        String token = task.getResult().getToken();
                        if (token != null) {
                            // The token becomes the messenger id, paired with the messenger type
                            // MOBILE.
                            emitter.onSuccess(new AuthResponse(token, "MOBILE"));
                        } else {
                            emitter.tryOnError(new EqviException(ErrorStatus.UNKNOWN));
                        }
                    } else {
                        emitter.tryOnError(new EqviException(ErrorStatus.UNKNOWN));
                    }
                } else {
                    // NO_NETWORK is used only for this message. Every other failure, including a
                    // missing result or token, maps to UNKNOWN.
                    if ("SERVICE_NOT_AVAILABLE".equals(task.getException().getMessage())) {
                        emitter.tryOnError(new EqviException(ErrorStatus.NO_NETWORK));
                    } else {
                        emitter.tryOnError(new EqviException(ErrorStatus.UNKNOWN));
                    }
                }
            });
        }).subscribeOn(mIOScheduler);
    }

    @Override
    public Completable saveUser(@NonNull String messengerId) {
        return Completable.fromRunnable(() -> mSharedPreferences.edit().putString("id", messengerId).apply())
                .subscribeOn(mIOScheduler);
    }
}
