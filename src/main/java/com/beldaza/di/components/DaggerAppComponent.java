/*
 * Builds the application's object graph with Dagger and injects it into the App, three activities
 * and one messaging service. Callers use builder().appContext(app).build() to get a component,
 * then call inject(App). That call hands the App two dispatching injectors, which map each
 * activity and service class to a subcomponent builder defined here. initialize wires one chain of
 * providers, from the App and six module objects down through schedulers, network, database,
 * repositories and interactors to view-model factories. Most providers are wrapped in DoubleCheck,
 * so each wrapped binding is created lazily on its first get and then reused for the life of this
 * component. The four subcomponents read those shared providers through DaggerAppComponent.this
 * only when they inject.
 */
package com.beldaza.di.components;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import com.beldaza.App;
import com.beldaza.App_MembersInjector;
import com.beldaza.di.modules.ApiModule;
import com.beldaza.di.modules.ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory;
import com.beldaza.di.modules.AppActivitiesModule_AuthActivityInjector.AuthActivitySubcomponent;
import com.beldaza.di.modules.AppActivitiesModule_MainActivityInjector.MainActivitySubcomponent;
import com.beldaza.di.modules.AppActivitiesModule_SplashActivityInjector.SplashActivitySubcomponent;
import com.beldaza.di.modules.AppServicesModule_MyFirebaseMessagingServiceInjector.MyFirebaseMessagingServiceSubcomponent;
import com.beldaza.di.modules.ApplicationModule;
import com.beldaza.di.modules.ApplicationModule_ProvideContextFactory;
import com.beldaza.di.modules.ApplicationModule_ProvideSharedPreferencesFactory;
import com.beldaza.di.modules.DatabaseModule;
import com.beldaza.di.modules.DatabaseModule_ProvideEqviDatabaseFactory;
import com.beldaza.di.modules.ParseModule;
import com.beldaza.di.modules.ParseModule_ProvideGsonFactory;
import com.beldaza.di.modules.RetrofitModule;
import com.beldaza.di.modules.RetrofitModule_ProvideBotRecogniseOkHttpClientFactory;
import com.beldaza.di.modules.RetrofitModule_ProvideBotRecogniseRetrofitFactory;
import com.beldaza.di.modules.RetrofitModule_ProvideGsonConverterFactoryFactory;
import com.beldaza.di.modules.RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory;
import com.beldaza.di.modules.SchedulersModule;
import com.beldaza.di.modules.SchedulersModule_ProvideComputationSchedulerFactory;
import com.beldaza.di.modules.SchedulersModule_ProvideDatabaseSchedulerFactory;
import com.beldaza.di.modules.SchedulersModule_ProvideIoSchedulerFactory;
import com.beldaza.di.modules.SchedulersModule_ProvideUiSchedulerFactory;
import com.beldaza.mvvm.model.interactors.implementations.AuthInteractorImpl;
import com.beldaza.mvvm.model.interactors.implementations.AuthInteractorImpl_Factory;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl_Factory;
import com.beldaza.mvvm.model.interactors.interfaces.IAuthInteractor;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;
import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;
import com.beldaza.mvvm.model.repositories.db.EqviDatabase;
import com.beldaza.mvvm.model.repositories.implementations.AppRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.AppRepositoryImpl_Factory;
import com.beldaza.mvvm.model.repositories.implementations.AuthRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.AuthRepositoryImpl_Factory;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl_Factory;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository_Factory;
import com.beldaza.mvvm.model.repositories.implementations.VoiceBotRepositoryImpl;
import com.beldaza.mvvm.model.repositories.implementations.VoiceBotRepositoryImpl_Factory;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IAuthRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;
import com.beldaza.mvvm.model.repositories.interfaces.ISavingMessagesRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;
import com.beldaza.mvvm.view.activities.AuthActivity;
import com.beldaza.mvvm.view.activities.AuthActivity_MembersInjector;
import com.beldaza.mvvm.view.activities.MainActivity;
import com.beldaza.mvvm.view.activities.MainActivity_MembersInjector;
import com.beldaza.mvvm.view.activities.SplashActivity;
import com.beldaza.mvvm.view.activities.SplashActivity_MembersInjector;
import com.beldaza.mvvm.view.services.MyFirebaseMessagingService;
import com.beldaza.mvvm.view.services.MyFirebaseMessagingService_MembersInjector;
import com.beldaza.mvvm.viewmodel.implementations.factories.AuthViewModelFactory;
import com.beldaza.mvvm.viewmodel.implementations.factories.AuthViewModelFactory_Factory;
import com.beldaza.mvvm.viewmodel.implementations.factories.VoiceBotViewModelFactory;
import com.beldaza.mvvm.viewmodel.implementations.factories.VoiceBotViewModelFactory_Factory;
import com.google.gson.Gson;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Raw types and unchecked warnings come from the (Provider) casts below, which let
 * implementation-typed providers stand in for interface-typed ones.
 */
@SuppressWarnings({"unused", "rawtypes", "unchecked"})
public final class DaggerAppComponent implements AppComponent {

    // Every provider field is assigned exactly once, inside initialize during construction, and
    // only read after that.
    private Provider<App> appContextProvider;
    private Provider<Scheduler> provideUiSchedulerProvider;
    private Provider<SharedPreferences> provideSharedPreferencesProvider;
    private Provider<Scheduler> provideIoSchedulerProvider;
    // Paired fields work together: the Impl provider is the bare factory, and the provide provider
    // wraps it in DoubleCheck under the interface type. Every consumer below receives the wrapped
    // one, so they all share a single repository, interactor or view-model factory.
    private Provider<AuthRepositoryImpl> authRepositoryImplProvider;
    private Provider<IAuthRepository> provideAuthRepositoryProvider;
    private Provider<AuthInteractorImpl> authInteractorImplProvider;
    private Provider<IAuthInteractor> provideAuthInteractorProvider;
    private Provider<AuthViewModelFactory> authViewModelFactoryProvider;
    private Provider<ViewModelProvider.AndroidViewModelFactory> provideAuthViewModelFactoryProvider;

    private Provider<Context> provideContextProvider;
    private Provider<OkHttpClient>
            provideBotRecogniseOkHttpClientProvider;
    private Provider<RxJava2CallAdapterFactory>
            provideRxJava2CallAdapterFactoryProvider;
    private Provider<Gson> provideGsonProvider;
    private Provider<GsonConverterFactory>
            provideGsonConverterFactoryProvider;
    private Provider<Retrofit>
            provideBotRecogniseRetrofitProvider;
    private Provider<IApiVoiceBotTextRecognise>
            provideVoiceBotTextRecogniseInterfaceProvider;
    private Provider<AppRepositoryImpl> appRepositoryImplProvider;
    private Provider<IAppRepository> provideAppRepositoryProvider;
    private Provider<VoiceBotRepositoryImpl>
            voiceBotRepositoryImplProvider;
    private Provider<IVoiceBotRepository> provideVoiceBotRepositoryProvider;
    private Provider<Scheduler>
            provideDatabaseSchedulerProvider;
    private Provider<EqviDatabase> provideEqviDatabaseProvider;
    private Provider<DatabaseRepository> databaseRepositoryProvider;
    private Provider<ISavingMessagesRepository> provideDatabaseRepositoryProvider;
    private Provider<BillingRepositoryImpl> billingRepositoryImplProvider;
    private Provider<IBillingRepository> provideBillingRepositoryProvider;
    private Provider<VoiceBotInteractorImpl> voiceBotInteractorImplProvider;
    private Provider<IVoiceBotInteractor> provideVoiceBotInteractorProvider;
    private Provider<VoiceBotViewModelFactory> voiceBotViewModelFactoryProvider;
    private Provider<ViewModelProvider.AndroidViewModelFactory> provideVoicebotViewModelFactoryProvider;
    // These four providers are the values of the injector map. Each get returns a new builder, so
    // every activity or service injection gets its own subcomponent object.
    private Provider<SplashActivitySubcomponent.Builder> splashActivitySubcomponentBuilderProvider;
    private Provider<AuthActivitySubcomponent.Builder> authActivitySubcomponentBuilderProvider;
    private Provider<MainActivitySubcomponent.Builder> mainActivitySubcomponentBuilderProvider;
    private Provider<Scheduler>
            provideComputationSchedulerProvider;
    private Provider<MyFirebaseMessagingServiceSubcomponent.Builder>
            myFirebaseMessagingServiceSubcomponentBuilderProvider;

    // Private, so a component can come only from Builder.build. That method has already made every
    // module non-null and checked the App before initialize runs.
    private DaggerAppComponent(SchedulersModule schedulersModuleParam, ApplicationModule
            applicationModuleParam, ApiModule apiModuleParam, RetrofitModule
            retrofitModuleParam, ParseModule parseModuleParam, DatabaseModule
            databaseModuleParam, App appContextParam) {

        initialize(schedulersModuleParam, applicationModuleParam, apiModuleParam,
                retrofitModuleParam, parseModuleParam, databaseModuleParam, appContextParam);
    }

    public static AppComponent.Builder builder() {
        return new Builder();
    }

    // Keys each injectable class to a provider of its subcomponent builder. The raw casts let the
    // builder-typed providers fit the map's AndroidInjector.Factory value type. A new four-entry
    // map is built on every call, so the activity and service injectors each hold their own copy
    // containing all four classes.
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getMapOfClassOfAndProviderOfFactoryOf() {
        return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(4)
                .put(SplashActivity.class,
                        (Provider) splashActivitySubcomponentBuilderProvider)
                .put(AuthActivity.class,
                        (Provider) authActivitySubcomponentBuilderProvider)
                .put(MainActivity.class,
                        (Provider) mainActivitySubcomponentBuilderProvider)
                .put(MyFirebaseMessagingService.class,
                        (Provider) myFirebaseMessagingServiceSubcomponentBuilderProvider)
                .build();
    }

    // The empty second map is for string-keyed bindings, and there are none here, so lookup is by
    // class only. For example, a MainActivity instance matches the MainActivity.class entry, whose
    // provider returns a new MainActivitySubcomponentBuilder; that builder is seeded with the
    // activity, built and used to inject it.
    private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
                getMapOfClassOfAndProviderOfFactoryOf(),
                Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    // Receives the same four entries as the activity injector, but a Service lookup can only match
    // the MyFirebaseMessagingService key, because the other keys are activity classes.
    private DispatchingAndroidInjector<Service> getDispatchingAndroidInjectorOfService() {
        return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(
                getMapOfClassOfAndProviderOfFactoryOf(),
                Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
    }

    // Builds a new VoiceBotInteractorImpl on every call instead of reading
    // provideVoiceBotInteractorProvider, so each service injection gets its own interactor. The
    // four repositories passed in are still the shared DoubleCheck-cached instances.
    private VoiceBotInteractorImpl getVoiceBotInteractorImpl() {
        return VoiceBotInteractorImpl_Factory.newVoiceBotInteractorImpl(provideVoiceBotRepositoryProvider.get(), provideDatabaseRepositoryProvider.get(),
                provideAppRepositoryProvider.get(), provideBillingRepositoryProvider.get());
    }

    // Order matters here. Each create call receives the provider fields as they are at that
    // moment, so a provider must be assigned before any later one that takes it. For example,
    // moving the shared-preferences assignment below authRepositoryImplProvider would hand
    // AuthRepositoryImpl_Factory a null provider.
    @SuppressWarnings("unchecked")
    private void initialize(final SchedulersModule schedulersModuleParam, final ApplicationModule
            applicationModuleParam, final ApiModule apiModuleParam, final RetrofitModule
                                    retrofitModuleParam, final ParseModule parseModuleParam, final
                            DatabaseModule databaseModuleParam, final App appContextParam) {

        // These anonymous providers do no caching and take no arguments, so they can come first.
        // Their builders reach the outer providers only when inject runs, by which point
        // initialize has finished.
        this.splashActivitySubcomponentBuilderProvider =
                new Provider<SplashActivitySubcomponent.Builder>() {
                    @Override
                    public SplashActivitySubcomponent.Builder get() {
                        return new SplashActivitySubcomponentBuilder();
                    }
                };


        this.authActivitySubcomponentBuilderProvider =
                new Provider<AuthActivitySubcomponent.Builder>() {
                    @Override
                    public AuthActivitySubcomponent.Builder get() {
                        return new AuthActivitySubcomponentBuilder();
                    }
                };


        this.mainActivitySubcomponentBuilderProvider =
                new Provider<MainActivitySubcomponent.Builder>() {
                    @Override
                    public MainActivitySubcomponent.Builder get() {
                        return new MainActivitySubcomponentBuilder();
                    }
                };


        this.myFirebaseMessagingServiceSubcomponentBuilderProvider =
                new Provider<MyFirebaseMessagingServiceSubcomponent.Builder>() {
                    @Override
                    public MyFirebaseMessagingServiceSubcomponent.Builder get() {
                        return new MyFirebaseMessagingServiceSubcomponentBuilder();
                    }
                };


        // Serves the App passed to the builder, already checked as non-null there, as the same
        // object on every get. Several providers below depend on it, so it must be set first.
        this.appContextProvider = InstanceFactory.create(appContextParam);
        // DoubleCheck makes the wrapped provider lazy and memoized: the module method runs on the
        // first get, and every later get returns that same Scheduler.
        this.provideUiSchedulerProvider = DoubleCheck.provider(SchedulersModule_ProvideUiSchedulerFactory.create(schedulersModuleParam));


        // Depends on appContextProvider, so it must follow that assignment. Both the auth and app
        // repositories and the voice-bot repository read this one cached SharedPreferences.
        this.provideSharedPreferencesProvider =
                DoubleCheck.provider(
                        ApplicationModule_ProvideSharedPreferencesFactory.create(
                                applicationModuleParam, appContextProvider));
        this.provideIoSchedulerProvider = DoubleCheck.provider(SchedulersModule_ProvideIoSchedulerFactory
                .create(schedulersModuleParam));
        this.authRepositoryImplProvider =
                AuthRepositoryImpl_Factory.create(
                        provideSharedPreferencesProvider, provideIoSchedulerProvider);
        // The raw cast lets the AuthRepositoryImpl provider serve as an IAuthRepository provider,
        // and DoubleCheck makes that one instance shared.
        this.provideAuthRepositoryProvider = DoubleCheck.provider((Provider) authRepositoryImplProvider);

        this.provideContextProvider =
                DoubleCheck.provider(
                        ApplicationModule_ProvideContextFactory.create(
                                applicationModuleParam, appContextProvider));
        // Start of the network chain. The OkHttp client, RxJava2 call adapter, Gson and its
        // converter are each cached, then combined into one cached Retrofit two steps below, so
        // all four must be assigned before that step.
        this.provideBotRecogniseOkHttpClientProvider =
                DoubleCheck.provider(
                        RetrofitModule_ProvideBotRecogniseOkHttpClientFactory.create(
                                retrofitModuleParam, provideContextProvider));
        this.provideRxJava2CallAdapterFactoryProvider =
                DoubleCheck.provider(
                        RetrofitModule_ProvideRxJava2CallAdapterFactoryFactory.create(
                                retrofitModuleParam));
        this.provideGsonProvider = DoubleCheck.provider(ParseModule_ProvideGsonFactory.create(parseModuleParam));

        this.provideGsonConverterFactoryProvider =
                DoubleCheck.provider(
                        RetrofitModule_ProvideGsonConverterFactoryFactory.create(
                                retrofitModuleParam, provideGsonProvider));
        this.provideBotRecogniseRetrofitProvider =
                DoubleCheck.provider(
                        RetrofitModule_ProvideBotRecogniseRetrofitFactory.create(
                                retrofitModuleParam,
                                provideBotRecogniseOkHttpClientProvider,
                                provideRxJava2CallAdapterFactoryProvider,
                                provideGsonConverterFactoryProvider));
        // The API interface made from that Retrofit is cached and shared by AppRepositoryImpl and
        // VoiceBotRepositoryImpl.
        this.provideVoiceBotTextRecogniseInterfaceProvider =
                DoubleCheck.provider(
                        ApiModule_ProvideVoiceBotTextRecogniseInterfaceFactory.create(
                                apiModuleParam, provideBotRecogniseRetrofitProvider));
        // Needs both SharedPreferences and the API interface, so it sits after the whole network
        // chain.
        this.appRepositoryImplProvider =
                AppRepositoryImpl_Factory.create(
                        provideSharedPreferencesProvider,
                        provideVoiceBotTextRecogniseInterfaceProvider);
        this.provideAppRepositoryProvider = DoubleCheck.provider((Provider) appRepositoryImplProvider);

        // The auth interactor takes both the auth and app repositories, so it cannot be built
        // before the app repository exists, even though it belongs to the auth flow.
        this.authInteractorImplProvider =
                AuthInteractorImpl_Factory.create(provideAuthRepositoryProvider, provideAppRepositoryProvider);

        this.provideAuthInteractorProvider = DoubleCheck.provider((Provider) authInteractorImplProvider);

        // The factory receives the App, the UI scheduler and the shared auth interactor. The
        // cached wrapper below is injected into both the splash and auth activities, so they share
        // one factory.
        this.authViewModelFactoryProvider =

                AuthViewModelFactory_Factory.create(appContextProvider, provideUiSchedulerProvider, provideAuthInteractorProvider);

        this.provideAuthViewModelFactoryProvider =

                DoubleCheck.provider((Provider) authViewModelFactoryProvider);

        // Within this graph, only VoiceBotRepositoryImpl takes the computation scheduler.
        this.provideComputationSchedulerProvider =
                DoubleCheck.provider(
                        SchedulersModule_ProvideComputationSchedulerFactory.create(
                                schedulersModuleParam));
        // Five dependencies, all of them assigned earlier: context, preferences, API interface,
        // and the IO and computation schedulers.
        this.voiceBotRepositoryImplProvider =
                VoiceBotRepositoryImpl_Factory.create(
                        provideContextProvider,
                        provideSharedPreferencesProvider,
                        provideVoiceBotTextRecogniseInterfaceProvider,
                        provideIoSchedulerProvider,
                        provideComputationSchedulerProvider);
        this.provideVoiceBotRepositoryProvider =
                DoubleCheck.provider((Provider) voiceBotRepositoryImplProvider);

        // A separate cached scheduler for database work; it is passed only to DatabaseRepository.
        this.provideDatabaseSchedulerProvider =
                DoubleCheck.provider(
                        SchedulersModule_ProvideDatabaseSchedulerFactory.create(
                                schedulersModuleParam));
        // One database object per component, built from the cached Context on first use.
        this.provideEqviDatabaseProvider =
                DoubleCheck.provider(
                        DatabaseModule_ProvideEqviDatabaseFactory.create(
                                databaseModuleParam, provideContextProvider));
        this.databaseRepositoryProvider =
                DatabaseRepository_Factory.create(
                        provideDatabaseSchedulerProvider, provideEqviDatabaseProvider);
        // Exposed under ISavingMessagesRepository, and that interface type is what the voice-bot
        // interactor receives.
        this.provideDatabaseRepositoryProvider = DoubleCheck.provider((Provider) databaseRepositoryProvider);

        this.billingRepositoryImplProvider =
                BillingRepositoryImpl_Factory.create(
                        provideContextProvider);
        this.provideBillingRepositoryProvider =
                DoubleCheck.provider((Provider) billingRepositoryImplProvider);
        // The interactor combines the four cached repositories. Its own cached wrapper feeds only
        // the voice-bot view-model factory, while the messaging service is filled through
        // getVoiceBotInteractorImpl.
        this.voiceBotInteractorImplProvider =
                VoiceBotInteractorImpl_Factory.create(
                        provideVoiceBotRepositoryProvider,
                        provideDatabaseRepositoryProvider,
                        provideAppRepositoryProvider,
                        provideBillingRepositoryProvider);
        this.provideVoiceBotInteractorProvider =
                DoubleCheck.provider((Provider) voiceBotInteractorImplProvider);
        this.voiceBotViewModelFactoryProvider =
                VoiceBotViewModelFactory_Factory.create(
                        appContextProvider,
                        provideUiSchedulerProvider,
                        provideVoiceBotInteractorProvider);
        // Last step: the cached factory that main activity injection reads. Everything it depends
        // on has been assigned above.
        this.provideVoicebotViewModelFactoryProvider =
                DoubleCheck.provider((Provider) voiceBotViewModelFactoryProvider);
    }

    // Meant to be called after build. It sets both dispatching injector fields on the App, and no
    // activity or service can be injected through them before that.
    @Override
    public void inject(App app) {
        injectApp(app);
    }

    // The two injectors are separate objects, each built from its own freshly made map.
    private App injectApp(App instance) {
        App_MembersInjector.injectMDispatchingAndroidInjectorActivity(
                instance, getDispatchingAndroidInjectorOfActivity());
        App_MembersInjector.injectMDispatchingAndroidInjectorService(
                instance, getDispatchingAndroidInjectorOfService());
        return instance;
    }

    // Only appContext can be set on this builder, and nothing else assigns the six module fields,
    // so the first build creates a default instance of each module. A second build reuses those
    // modules but returns a new component with its own providers and cached instances.
    private static final class Builder implements AppComponent.Builder {
        private SchedulersModule schedulersModule;

        private ApplicationModule applicationModule;

        private ApiModule apiModule;

        private RetrofitModule retrofitModule;

        private ParseModule parseModule;

        private DatabaseModule databaseModule;

        private App appContext;

        @Override
        public Builder appContext(App appContextBuilderParam) {
            // checkNotNull throws NullPointerException immediately on a null App, so the failure
            // shows at the call site rather than later during build.
            this.appContext = Preconditions.checkNotNull(appContextBuilderParam);
            return this;
        }

        @Override
        public AppComponent build() {
            if (schedulersModule == null) {
                this.schedulersModule = new SchedulersModule();
            }
            if (applicationModule == null) {
                this.applicationModule = new ApplicationModule();
            }
            if (apiModule == null) {
                this.apiModule = new ApiModule();
            }
            if (retrofitModule == null) {
                this.retrofitModule = new RetrofitModule();
            }
            if (parseModule == null) {
                this.parseModule = new ParseModule();
            }
            if (databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }
            // Throws IllegalStateException if appContext was never called. By then the default
            // modules have already been created.
            Preconditions.checkBuilderRequirement(appContext, App.class);
            return new DaggerAppComponent(schedulersModule, applicationModule, apiModule,
                    retrofitModule, parseModule, databaseModule, appContext);
        }
    }

    // seedInstance must be called before build; the dispatching injector does this with the
    // activity being injected.
    private final class SplashActivitySubcomponentBuilder
            extends SplashActivitySubcomponent.Builder {
        private SplashActivity seedInstance;

        @Override
        public void seedInstance(com.beldaza.mvvm.view.activities.SplashActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }

        @Override
        public SplashActivitySubcomponent build() {
            // Fails with IllegalStateException if no activity was seeded, so a subcomponent is
            // never built without one.
            Preconditions.checkBuilderRequirement(seedInstance, SplashActivity.class);
            return new SplashActivitySubcomponentImpl(seedInstance);
        }
    }

    private final class SplashActivitySubcomponentImpl
            implements SplashActivitySubcomponent {

        /**
         * The seeded activity is not stored. Injection needs only the outer component's providers.
         */
        private SplashActivitySubcomponentImpl(SplashActivity splashActivityBuilderParam) {

        }

        private com.beldaza.mvvm.view.activities.SplashActivity injectSplashActivity(
                com.beldaza.mvvm.view.activities.SplashActivity instance) {
            // Reads the cached auth view-model factory. The first splash or auth injection
            // triggers its creation, and later injections of either activity get the same object.
            SplashActivity_MembersInjector.injectMAuthViewModelFactory(
                    instance, DaggerAppComponent.this.provideAuthViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(com.beldaza.mvvm.view.activities.SplashActivity activity) {
            injectSplashActivity(activity);
        }
    }

    private final class AuthActivitySubcomponentBuilder
            extends AuthActivitySubcomponent.Builder {
        private AuthActivity seedInstance;

        @Override
        public void seedInstance(com.beldaza.mvvm.view.activities.AuthActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }

        @Override
        public AuthActivitySubcomponent build() {
            // Same rule as the splash builder: build fails with IllegalStateException when
            // seedInstance was skipped.
            Preconditions.checkBuilderRequirement(seedInstance, AuthActivity.class);
            return new AuthActivitySubcomponentImpl(seedInstance);
        }
    }

    private final class AuthActivitySubcomponentImpl
            implements AuthActivitySubcomponent {

        /**
         * Keeps nothing from the seeded activity; inject works entirely through the outer
         * providers.
         */
        private AuthActivitySubcomponentImpl(AuthActivity authActivityBuilderParam) {
        }

        private com.beldaza.mvvm.view.activities.AuthActivity injectAuthActivity(
                com.beldaza.mvvm.view.activities.AuthActivity instance) {
            // Receives the same factory instance as SplashActivity, because both read
            // provideAuthViewModelFactoryProvider.
            AuthActivity_MembersInjector.injectMAuthViewModelFactory(
                    instance, DaggerAppComponent.this.provideAuthViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(com.beldaza.mvvm.view.activities.AuthActivity activity) {
            injectAuthActivity(activity);
        }
    }

    private final class MainActivitySubcomponentBuilder
            extends MainActivitySubcomponent.Builder {
        private MainActivity seedInstance;

        @Override
        public void seedInstance(com.beldaza.mvvm.view.activities.MainActivity instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }

        @Override
        public MainActivitySubcomponent build() {
            // Requires the seed before building, as the other builders do.
            Preconditions.checkBuilderRequirement(seedInstance, MainActivity.class);
            return new MainActivitySubcomponentImpl(seedInstance);
        }
    }

    private final class MainActivitySubcomponentImpl
            implements MainActivitySubcomponent {

        private MainActivitySubcomponentImpl(MainActivity mainActivityBuilderParam) {

        }

        private com.beldaza.mvvm.view.activities.MainActivity injectMainActivity(
                com.beldaza.mvvm.view.activities.MainActivity instance) {
            // Gets the cached voice-bot view-model factory, whose first get builds it from the UI
            // scheduler, the App and the shared voice-bot interactor.
            MainActivity_MembersInjector.injectMVoiceBotViewModelFactory(
                    instance, DaggerAppComponent.this.provideVoicebotViewModelFactoryProvider.get());
            return instance;
        }

        @Override
        public void inject(com.beldaza.mvvm.view.activities.MainActivity activity) {
            injectMainActivity(activity);
        }
    }

    private final class MyFirebaseMessagingServiceSubcomponentBuilder
            extends MyFirebaseMessagingServiceSubcomponent.Builder {
        private MyFirebaseMessagingService seedInstance;

        @Override
        public void seedInstance(MyFirebaseMessagingService instance) {
            this.seedInstance = Preconditions.checkNotNull(instance);
        }

        @Override
        public MyFirebaseMessagingServiceSubcomponent build() {
            // A service must be seeded just like an activity before its subcomponent can be built.
            Preconditions.checkBuilderRequirement(seedInstance, MyFirebaseMessagingService.class);
            return new MyFirebaseMessagingServiceSubcomponentImpl(seedInstance);
        }
    }

    private final class MyFirebaseMessagingServiceSubcomponentImpl
            implements MyFirebaseMessagingServiceSubcomponent {

        /**
         * As with the activity subcomponents, the seeded service is not kept.
         */
        private MyFirebaseMessagingServiceSubcomponentImpl(MyFirebaseMessagingService
                                                                   myFirebaseMessagingServiceBuilderParam) {
        }

        private MyFirebaseMessagingService injectMyFirebaseMessagingService(MyFirebaseMessagingService instance) {
            // Unlike the activities, the service receives an interactor built fresh on each
            // injection through getVoiceBotInteractorImpl, not the cached
            // provideVoiceBotInteractorProvider instance. The repositories inside that interactor
            // are still shared.
            MyFirebaseMessagingService_MembersInjector.injectMVoiceBotInteractor(instance,
                    DaggerAppComponent.this.getVoiceBotInteractorImpl());
            return instance;
        }

        @Override
        public void inject(MyFirebaseMessagingService service) {
            injectMyFirebaseMessagingService(service);
        }
    }
}
