package com.beldaza.di.modules;

import androidx.lifecycle.ViewModelProvider;

import com.beldaza.mvvm.viewmodel.implementations.factories.AuthViewModelFactory;
import com.beldaza.mvvm.viewmodel.implementations.factories.VoiceBotViewModelFactory;

import dagger.Binds;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Dagger module.
 * <p>
 * Фабрики привязаны как именованные методы;
 * вам нужно будет пометить @Named ссылающуюся зависимость
 * с соответствующим именем.
 */
@dagger.Module
public interface ViewModelFactoriesModule {
    // 向Dagger告诉哪个类可以被用于创建给定的类对象
    @Singleton
    @Binds
    @Named("vmfa")
    ViewModelProvider.AndroidViewModelFactory provideAuthViewModelFactory(AuthViewModelFactory authViewModelFactory);

    @Singleton
    @Binds
    @Named("vmfvb")
    ViewModelProvider.AndroidViewModelFactory provideVoicebotViewModelFactory(VoiceBotViewModelFactory voicebotViewModelFactory);
}
