/*
 * Declares the voice bot backend. Text, payment and master-screen results are sent to the bot, and
 * each reply comes back as a Single of TextRecogniseResponse arrays. Menus are loaded per user.
 * Base64 audio chunks become a stream of MP3 files, which deleteAudioFiles clears. The current
 * mode is a string that the repository holds.
 */
package com.beldaza.mvvm.model.repositories.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IVoiceBotRepository {
    /**
     * Limits mode strings to the two constants below; SOURCE retention means lint checks the
     * values and nothing of the annotation remains at run time.
     */
    @StringDef({MODE_SOUND_ON_RECOGNITION_ON, MODE_SOUND_OFF_RECOGNITION_OFF})
    @Retention(RetentionPolicy.SOURCE)
    @interface BotMode { }

    String MODE_SOUND_ON_RECOGNITION_ON = "b";

    String MODE_SOUND_OFF_RECOGNITION_OFF = "a";


    Single<TextRecogniseResponse[]> sendTextMessageToBot(@NonNull String userId, @NonNull String type, @NonNull String language,
                                                         @NonNull String text);

    Single<TextRecogniseResponse[]> sendPaymentMessageToBot(@NonNull String productId, @NonNull String productJson,
                                                            @NonNull String finalBotAction, @Nullable String userId);

    /**
     * Takes a list of base64 strings and returns an Observable, so it can emit several files
     * rather than one.
     */
    Observable<File> getMp3AudioFromBase64EncodedString(@NonNull List<String> base64);

    Completable deleteAudioFiles();

    void setCurrentMode(@BotMode String mode);

    @BotMode  String getCurrentMode();

    Single<TextRecogniseResponse[]> sendMasterScreenContactsResult(@NonNull String userId, @NonNull List<String> selectedContacts);

    Single<TextRecogniseResponse[]> sendMasterScreenSliderResult(@NonNull String userId, @NonNull String sliderResult);

    Single<GetMenuResponse> getMenu(@NonNull String userId);
}
