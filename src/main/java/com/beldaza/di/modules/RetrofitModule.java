/*
 * Configures the HTTP stack for the bot recognition API. An OkHttpClient qualified "or" carries
 * the timeouts. A Retrofit qualified "rr" combines that client with the RxJava2 call adapter and
 * the Gson converter. The Retrofit's base URL depends on the device's first locale language. All
 * four objects are singletons, so they are built once per graph.
 */
package com.beldaza.di.modules;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import com.beldaza.utils.ApiConfigUtilsKt;
import com.google.gson.Gson;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class RetrofitModule {

    @Provides
    @Singleton
    @Named("or")
    OkHttpClient provideBotRecogniseOkHttpClient(Context context) {
        // Timeouts apply per operation. The connect attempt may take up to 15 seconds, and each
        // read or write may wait up to 25 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(25, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        return builder.build();
    }

    @Provides
    @Singleton
    @Named("rr")
    Retrofit provideBotRecogniseRetrofit(@Named("or") OkHttpClient okHttpClient, RxJava2CallAdapterFactory callAdapterFactory, GsonConverterFactory converterFactory) {
        // The language comes from the system configuration's first locale. For example, a device
        // whose first locale is de-DE yields "de". Because the Retrofit is a singleton, a later
        // language change does not alter the base URL.
        String currentLanguage = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        return new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(callAdapterFactory)
                .addConverterFactory(converterFactory)
                .baseUrl(ApiConfigUtilsKt.getBotApiUrl(currentLanguage))
                .build();
    }

    @Provides
    @Singleton
    RxJava2CallAdapterFactory provideRxJava2CallAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    /**
     * Responses and request bodies are converted with the graph's shared Gson instance, so its
     * settings apply to every API call.
     */
    @Provides
    @Singleton
    GsonConverterFactory provideGsonConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

}
