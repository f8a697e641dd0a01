/*
 * Dagger factory for AuthInteractorImpl. Each get() builds a new interactor from the current
 * values of the auth and app repository providers, so any sharing of interactors depends on how
 * this factory is used. create only wires the providers, and newAuthInteractorImpl builds an
 * instance directly from ready repositories without providers.
 */
package com.beldaza.mvvm.model.interactors.implementations;

import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IAuthRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInteractorImpl_Factory implements Factory<AuthInteractorImpl> {
    private final Provider<IAuthRepository> authRepositoryProvider;
    private final Provider<IAppRepository> appRepositoryProvider;

    public AuthInteractorImpl_Factory(Provider<IAuthRepository> authRepositoryProvider,
        Provider<IAppRepository> appRepositoryProvider) {
        this.authRepositoryProvider = authRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    @Override
    public AuthInteractorImpl get() {
        // A new instance is made on every call, with arguments in constructor order: auth
        // repository first, then app repository.
        return new AuthInteractorImpl(authRepositoryProvider.get(), appRepositoryProvider.get());
    }

    // 只是创建对象
    public static AuthInteractorImpl_Factory create(Provider<IAuthRepository> authRepositoryProvider,
        Provider<IAppRepository> appRepositoryProvider) {
        return new AuthInteractorImpl_Factory(authRepositoryProvider, appRepositoryProvider);
    }

    public static AuthInteractorImpl newAuthInteractorImpl(IAuthRepository authRepository,
        IAppRepository appRepository) {
        return new AuthInteractorImpl(authRepository, appRepository);
    }
}
