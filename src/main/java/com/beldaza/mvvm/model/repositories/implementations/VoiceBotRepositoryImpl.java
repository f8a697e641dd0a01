/*
 * Builds bot requests and sends them through IApiVoiceBotTextRecognise, decodes base64 audio into
 * cache files, deletes those files, and keeps a mode string in SharedPreferences. Every network
 * Single subscribes on the "sio" scheduler. Audio decoding moves to the "sc" scheduler, and file
 * writes move back to "sio". Files written by getMp3AudioFromBase64EncodedString share the "voice"
 * name prefix that deleteAudioFiles filters on.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;
import com.beldaza.mvvm.model.repositories.dto.GetMenuRequest;
import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.MasterScreenContactsRequest;
import com.beldaza.mvvm.model.repositories.dto.MasterScreenSliderRequest;
import com.beldaza.mvvm.model.repositories.dto.MasterScreenSliderRequestData;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseRequest;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

public class VoiceBotRepositoryImpl implements IVoiceBotRepository {

    /**
     * Mixed with System.nanoTime into each audio file name, so two files written close together
     * are unlikely to get the same name.
     */
    private final Random mRandom = new Random();

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private final IApiVoiceBotTextRecognise mApiVoiceBotTextRecognise;
    private final Scheduler mIoScheduler;
    private final Scheduler mComputationScheduler;

    @Inject
    public VoiceBotRepositoryImpl(
            Context context,
            SharedPreferences sharedPreferences,
            IApiVoiceBotTextRecognise apiVoiceBotTextRecognise,
            @Named("sio") Scheduler ioScheduler,
            @Named("sc") Scheduler computationScheduler
            ) {
        mContext = context;
        mSharedPreferences = sharedPreferences;
        mApiVoiceBotTextRecognise = apiVoiceBotTextRecognise;
        mIoScheduler = ioScheduler;
        mComputationScheduler = computationScheduler;
    }

    @Override
    public Single<TextRecogniseResponse[]> sendTextMessageToBot(
            @NonNull String userID,
            @NonNull String type,
            @NonNull String language,
            @NonNull String text
    ) {
        // Every request carries the literal "MOBILE". The request object is built at once, but the
        // API call waits for subscription on the I/O scheduler.
        TextRecogniseRequest request = new TextRecogniseRequest(userID, "MOBILE", type, language, text);
        return mApiVoiceBotTextRecognise.sendToBot(request)
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Single<TextRecogniseResponse[]> sendPaymentMessageToBot(
            @NonNull String userID,
            @NonNull String sessionID,
            @NonNull String language,
            @Nullable String googleProductId
    ) {
        // This constructor takes six arguments: the fixed "Android" string and the session id are
        // added, and a null googleProductId is passed through as is.
        TextRecogniseRequest request = new TextRecogniseRequest(userID, "MOBILE", "Android", sessionID, language, googleProductId);
        return mApiVoiceBotTextRecognise.sendToBot(request)
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Single<TextRecogniseResponse[]> sendMasterScreenContactsResult(@NonNull String userID, @NonNull List<String> selectedContacts) {
        // The selected contacts are sent with the fixed "Send" string, using a different API
        // method from the text messages.
        MasterScreenContactsRequest request = new MasterScreenContactsRequest("MOBILE", userID, "Send", selectedContacts);
        return mApiVoiceBotTextRecognise.sendToBotMasterScreenContactsResult(request)
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Single<TextRecogniseResponse[]> sendMasterScreenSliderResult(@NonNull String userID, @NonNull String result) {
        // The slider result is wrapped in MasterScreenSliderRequestData and sent with the fixed
        // "ButtonClick" and "Data" strings.
        MasterScreenSliderRequest request = new MasterScreenSliderRequest("MOBILE", userID, "ButtonClick", new MasterScreenSliderRequestData(result), "Data");
        return mApiVoiceBotTextRecognise.sendToBotMasterScreenSliderResult(request)
                .subscribeOn(mIoScheduler);
    }

    @Override
    public Single<GetMenuResponse> getMenu(@NonNull String userID) {
        GetMenuRequest request = new GetMenuRequest(userID, "MOBILE");

        return mApiVoiceBotTextRecognise.getMenu(request)
                .subscribeOn(mIoScheduler);
    }

    /**
     * Emits one File per input string, in input order, because observeOn keeps order. Each string
     * is decoded on the computation scheduler, then written to a new cache file on the I/O
     * scheduler. A string that Base64.decode rejects ends the stream with an error, and files
     * already written stay in the cache. An empty list completes without emitting anything.
     */
    @Override
    public Observable<File> getMp3AudioFromBase64EncodedString(@NonNull List<String> base64) {
        return Observable.fromIterable(base64)
                .observeOn(mComputationScheduler)
                .map(s -> Base64.decode(s.replaceAll("=", "="), Base64.DEFAULT))
                .observeOn(mIoScheduler)
                .map(bytes -> {
                    FileOutputStream outputStream = null;
                    try {
                        // The name is "voice" + nanoTime + a possibly negative int + ".mp3", for
                        // example "voice987654321-42.mp3". The prefix is what deleteAudioFiles
                        // matches.
                        File file = new File(mContext.getCacheDir(),
                                "voice" + System.nanoTime() + mRandom.nextInt() + ".mp3");
                        outputStream = new FileOutputStream(file);
                        outputStream.write(bytes);
                        return file;
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                });
    }

    @Override
    public Completable deleteAudioFiles() {
        return Completable.fromAction(() -> {
            // Deletes every cache file whose name starts with "voice", including any that this
            // class did not write.
            File[] files = mContext.getCacheDir().listFiles(((dir, name) -> name.startsWith("voice")));
            for (File file : files) {
                file.delete();
            }
        })
                .subscribeOn(mIoScheduler);
    }

    @Override
    public String getCurrentMode() {
        // Returns sound-on mode until setCurrentMode has stored a value under the same "bm" key.
        return mSharedPreferences.getString("bm", MODE_SOUND_ON_RECOGNITION_ON);
    }

    @Override
    public void setCurrentMode(String mode) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCurrentMode already returns the new value.
        mSharedPreferences.edit().putString("bm", mode).apply();
    }
}
