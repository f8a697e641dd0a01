/*
 * Declares what callers need from the chat bot layer: sending typed text, contact lists, slider
 * values and payment payloads to the bot, each resolving to an array of chat messages. It also
 * covers stored chat history, downloaded audio, purchase token bookkeeping, the bot menu, the
 * messenger id, and flags for the intro, rating dialog, ads and bot mode. Bot requests, storage
 * and audio work return Rx Single, Observable or Completable, while mapMessages, the flag
 * accessors and the purchase token set are plain synchronous calls.
 */
package com.beldaza.mvvm.model.interactors.interfaces;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenResponse;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.DatabaseChatMessage;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface IVoiceBotInteractor {

    void onNonConfigurationChangingStop();

    /**
     * Both master-screen results take the messenger id and, like sendTextMessageToBot, resolve to
     * the bot's reply as an array of chat messages.
     */
    Single<ChatMessage[]> sendMasterScreenContactsResult(@NonNull String messengerId, @NonNull List<String> contacts);

    Single<ChatMessage[]> sendMasterScreenSliderResult(@NonNull String messengerId, @NonNull String sliderValue);

    Single<UpdateTokenResponse> updateUserToken(String token);

    Single<ChatMessage[]> sendTextMessageToBot(@NonNull String messengerId, @NonNull String language,
                                               @NonNull String text, @NonNull String clientDateTime);

    /**
     * Synchronous conversion of raw recognise responses into the same ChatMessage[] type the send
     * methods emit.
     */
    ChatMessage[] mapMessages(@NonNull TextRecogniseResponse[] textRecogniseResponses);

    boolean isShouldSendIntroCommand();

    void setIsShouldSendIntroCommand(boolean shouldSendIntroCommand);

    Completable saveMessage(@NonNull ChatMessage message);

    void refreshMessengerId(String value);

    /**
     * May return null, so callers must check before iterating; add and remove below also accept a
     * null token.
     */
    @Nullable
    Set<String> getUnsentPurchaseTokens();

    void removeUnsentPurchaseToken(@Nullable String purchaseToken);

    void addUnsentPurchaseToken(@Nullable String purchaseToken);

    void releaseResources();

    Single<ChatMessage[]> sendPaymentMessageToBot(@NonNull String payload, @NonNull String expectedLang,
                                                  @Nullable String parameter);

    Single<GetMenuResponse> getMenu(@NonNull String messengerId);

    /**
     * Returns nothing, so purchase results can only reach the caller through the given billing
     * listener.
     */
    void purchaseItem(@NonNull BillingRepositoryImpl.BillingListener billingListener,
                      int whatLevel, String sku, @NonNull Activity activity);

    boolean isShouldShowRateDialog();

    void onRateDialogWasShown();

    boolean isAdEnabled();

    boolean isModeAllowsPlayingAudio();

    Observable<File> getAudio(@NonNull List<String> items);

    Completable deleteUnnecessaryAudio();

    Completable deleteAllMessages();

    /**
     * fromMessageId is nullable, and the result is a list of stored DatabaseChatMessage rows
     * rather than ChatMessage objects.
     */
    Single<List<DatabaseChatMessage>> getSavedMessages(@Nullable Long fromMessageId, int limit);

    String getBotMode();

    String getMessengerId();

    void setBotMode(String mode);

    boolean isModeAllowsSpeechRecognition();
}
