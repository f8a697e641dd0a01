/*
 * Binds each repository interface to its implementation as a Singleton. Callers depend only on the
 * interfaces while the graph builds and shares one implementation instance per interface.
 */
package com.beldaza.di.modules;

import com.beldaza.mvvm.model.repositories.implementations.AppRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.AuthRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository;
import com.beldaza.mvvm.model.repositories.implementations.VoiceBotRepositoryImpl;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IAuthRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;
import com.beldaza.mvvm.model.repositories.interfaces.ISavingMessagesRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;

import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

@Module
public interface RepositoriesModule {

    /**
     * Requests for IAppRepository get the AppRepositoryImpl instance, which is created once and
     * then reused.
     */
    @Singleton
    @Binds
    IAppRepository provideAppRepository(AppRepositoryImpl appRepository);

    @Singleton
    @Binds
    IAuthRepository provideAuthRepository(AuthRepositoryImpl authRepository);

    @Singleton
    @Binds
    IBillingRepository provideBillingRepository(BillingRepositoryImpl billingRepository);

    @Singleton
    @Binds
    IVoiceBotRepository provideVoiceBotRepository(VoiceBotRepositoryImpl voiceBotRepository);

    /**
     * ISavingMessagesRepository is served by DatabaseRepository. Injecting the interface always
     * yields that same single instance.
     */
    @Singleton
    @Binds
    ISavingMessagesRepository provideDatabaseRepository(DatabaseRepository databaseRepository);

}
