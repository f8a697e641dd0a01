/*
 * Sits between the view models and the repositories. Each bot call goes to the voice-bot
 * repository, and mapMessages turns its array of TextRecogniseResponse results into ChatMessage
 * objects chosen by each response's type. Storage, audio, mode and app-state calls are passed on
 * to the message-saving, voice-bot and app repositories, and most reactive results route their
 * errors through ErrorHandlingUtils. Mapping also writes state: an EnableAD parameter in a
 * response is stored in the app repository, where isAdEnabled later reads it. Purchases turn a
 * numeric product type into a Google Play Billing flow that the billing repository receives.
 */
package com.beldaza.mvvm.model.interactors.implementations;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingFlowParams;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;
import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseRequest;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenResponse;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IBillingRepository;
import com.beldaza.mvvm.model.repositories.interfaces.ISavingMessagesRepository;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotAudio;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotImage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotLocation;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotUnknown;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotVideo;
import com.beldaza.mvvm.model.repositories.pojo.messages.DatabaseChatMessage;
import com.beldaza.utils.TimeUtils;
import com.beldaza.utils.exeptions.ErrorHandlingUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class VoiceBotInteractorImpl implements IVoiceBotInteractor {

    /**
     * The constructor sets these four fields and nothing reassigns them. The class holds no other
     * state, so all persistence and network work goes through them.
     */
    private final IVoiceBotRepository mVoiceBotRepository;
    private final ISavingMessagesRepository mSavingMessagesRepository;
    private final IAppRepository mAppRepository;
    private final IBillingRepository mBillingRepository;

    /**
     * The constructor is package-private, so code outside this package gets an instance through
     * injection or the factory in the same package.
     */
    @Inject
    VoiceBotInteractorImpl(IVoiceBotRepository repository,
                           ISavingMessagesRepository savingMessagesRepository,
                           IAppRepository appRepository,
                           IBillingRepository billingRepository) {
        mVoiceBotRepository = repository;
        mSavingMessagesRepository = savingMessagesRepository;
        mAppRepository = appRepository;
        mBillingRepository = billingRepository;
    }

    @Override
    public Single<ChatMessage[]> sendTextMessageToBot(@NonNull String messengerId,
                                                      @NonNull String language,
                                                      @NonNull String text,
                                                      @NonNull String clientDateTime) {
        // Mapping runs before the error step, so an exception thrown inside mapMessages reaches
        // the shared handler just like a repository failure.
        return mVoiceBotRepository.sendTextMessageToBot(messengerId, TextRecogniseRequest.MESSAGE_TYPE_TEXT, language, text)
                .map(this::mapMessages)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Single<ChatMessage[]> sendPaymentMessageToBot(@NonNull String messengerId,
                                                         @NonNull String mode,
                                                         @Nullable String providerId) {
        // The fixed "CompletePayment" string takes the slot where the text call passes its message
        // type. A null providerId is passed on as it is.
        return mVoiceBotRepository.sendPaymentMessageToBot(messengerId, "CompletePayment", mode, providerId)
                .map(this::mapMessages)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Single<ChatMessage[]> sendMasterScreenContactsResult(@NonNull String messengerId,
                                                                @NonNull List<String> masters) {
        // This uses the same pipeline as the text call: the repository result, then mapMessages,
        // then the shared error handler.
        return mVoiceBotRepository.sendMasterScreenContactsResult(messengerId, masters)
                .map(this::mapMessages)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Single<ChatMessage[]> sendMasterScreenSliderResult(@NonNull String messengerId,
                                                              @NonNull String delta) {
        return mVoiceBotRepository.sendMasterScreenSliderResult(messengerId, delta)
                .map(this::mapMessages)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Single<GetMenuResponse> getMenu(@NonNull String messengerId) {
        // No mapping step here: the menu response reaches the caller exactly as the repository
        // returns it.
        return mVoiceBotRepository.getMenu(messengerId)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public ChatMessage[] mapMessages(@NonNull TextRecogniseResponse[] responses) {
        // The output keeps the input's order and length, since result[i] always comes from
        // responses[i]. An empty input yields an empty array and no repository writes.
        ChatMessage[] result = new ChatMessage[responses.length];
        int responseSize = responses.length;
        for (int i = 0; i < responseSize; i++) {
            // This is reset for each response, so a flag never carries over to the next one. It
            // stays null when the response has no EnableAD parameter.
            Boolean isAdEnabled = null;
            // Matching is exact and case-sensitive. Any type not listed, for example "text" in
            // lower case, falls through to ChatMessageBotUnknown.
            switch (responses[i].getType()) {
                case "Data":
                    String parameter = responses[i].getParameter();
                    TextRecogniseResponse.Data data = responses[i].getData();
                    // Only Data and Text messages get a timestamp, and it is the time of mapping,
                    // not a time sent by the server.
                    result[i] = new ChatMessageBotData(parameter, data, TimeUtils.getCurrentTime());
                    break;
                case "Image":
                    String imageUrl = responses[i].getUrl();
                    result[i] = new ChatMessageBotImage(imageUrl);
                    break;
                case "Video":
                    String videoUrl = responses[i].getUrl();
                    result[i] = new ChatMessageBotVideo(videoUrl);
                    break;
                case "Location":
                    String lat = responses[i].getLat();
                    String lon = responses[i].getLon();
                    result[i] = new ChatMessageBotLocation(lat, lon);
                    break;
                case "Audio":
                    String audioUrl = responses[i].getUrl();
                    result[i] = new ChatMessageBotAudio(audioUrl);
                    break;
                case "Payment":
                    String language = null;
                    List<TextRecogniseResponse.Parameter> delayedParams1 = responses[i].getParameters();
                    if (delayedParams1 != null) {
                        // The scan stops at the first ExpectsLanguage parameter. An EnableAD
                        // placed before it is read, but one placed after it is not.
                        for (int k = 0, end = delayedParams1.size(); k < end; k++) {
                            if (delayedParams1.get(k).getUid().equals("ExpectsLanguage")) {
                                language = delayedParams1.get(k).getValue();
                                break;
                            } else if (delayedParams1.get(k).getUid().equals("EnableAD")) {
                                // Boolean.valueOf gives true only for "true" in any letter case;
                                // any other value, including null, gives false.
                                isAdEnabled = Boolean.valueOf(delayedParams1.get(k).getValue());
                            }
                        }
                    }
                    List<String> delayedActions1 = responses[i].getPossibleActions();
                    // When the response has no keyboard rows, the possible actions become a
                    // one-row keyboard. For example, actions Yes and No give a single row holding
                    // Yes and No.
                    List<List<String>> delayedKeyboard1 = mapKeyboard(responses[i].getKeyboard());
                    if (delayedKeyboard1 == null) {
                        delayedKeyboard1 = new ArrayList<>(2);
                        delayedKeyboard1.add(delayedActions1);
                    }
                    String paymentName = "unknown";
                    String itemPrice = "unknown";
                    // Only two item ids are recognised. PAY99 becomes the product name
                    // foreign_lessons_10 and PAY2900 becomes pay2900, each keeping its id as
                    // itemPrice. Any other id leaves both values as "unknown".
                    switch (responses[i].getItemUid()) {
                        case "PAY99":
                            paymentName = "foreign_lessons_10";
                            itemPrice = "PAY99";
                            break;
                        case "PAY2900":
                            paymentName = "pay2900";
                            itemPrice = "PAY2900";
                            break;
                    }
                    result[i] = new ChatMessageBotPayment(1, paymentName,
                            itemPrice, language, delayedKeyboard1);
                    break;

                case "Text":
                    String text = null;
                    String voice = null;
                    String expectedLanguage = null;
                    String wizardActions = null;
                    List<TextRecogniseResponse.Variant> variants = responses[i].getVariants();
                    if (variants != null) {
                        // Each matching variant overwrites text, so if both MARKDOWN and
                        // IOS_NATIVE are present, the one later in the list wins. Voice comes only
                        // from AMAZON_POLLY.
                        for (int k = 0, end = variants.size(); k < end; k++) {
                            if (variants.get(k).getUid().equals("MARKDOWN")) {
                                text = variants.get(k).getText().replaceAll("=", "=");
                            } else if (variants.get(k).getUid().equals("IOS_NATIVE")) {
                                text = variants.get(k).getText().replaceAll("=", "=");
                            } else if (variants.get(k).getUid().equals("AMAZON_POLLY")) {
                                voice = variants.get(k).getVoice();
                            }
                        }
                    }
                    List<TextRecogniseResponse.Parameter> parameters = responses[i].getParameters();
                    if (parameters != null) {
                        // Unlike the payment branch, this loop reads every parameter. So when a
                        // key repeats, the last ExpectsLanguage, EnableAD or WizardActions value
                        // wins.
                        for (int k = 0, end = parameters.size(); k < end; k++) {
                            TextRecogniseResponse.Parameter param = parameters.get(k);
                            String key = param.getUid();
                            if (key.equals("ExpectsLanguage")) {
                                expectedLanguage = param.getValue();
                            } else if (key.equals("EnableAD")) {
                                isAdEnabled = Boolean.valueOf(param.getValue());
                            } else if (key.equals("WizardActions")) {
                                wizardActions = param.getValue();
                            }
                        }
                    }
                    List<String> possibleActions = responses[i].getPossibleActions();
                    List<List<String>> keyboard = mapKeyboard(responses[i].getKeyboard());
                    if (keyboard == null) {
                        keyboard = new ArrayList<>(2);
                        keyboard.add(possibleActions);
                    }
                    result[i] = new ChatMessageBotText(text, TimeUtils.getCurrentTime(),
                            expectedLanguage, keyboard, voice, wizardActions);
                    break;
                default:
                    result[i] = new ChatMessageBotUnknown();
                    break;
            }
            // Each response that carried EnableAD writes its value at once. Across a batch, the
            // last such response decides the stored value, and responses without the parameter
            // leave it untouched.
            if (isAdEnabled != null) {
                mAppRepository.setIsAdEnabled(isAdEnabled);
            }
        }
        return result;
    }

    @Override
    public Single<List<DatabaseChatMessage>> getSavedMessages(@Nullable Long fromMessageId, int limit) {
        // A null fromMessageId is passed through unchanged to the repository.
        return mSavingMessagesRepository.getSavedMessages(fromMessageId, limit)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleSingle);
    }

    @Override
    public Completable saveMessage(@NonNull ChatMessage message) {
        // Save and delete errors both go through the completable form of the shared handler.
        return mSavingMessagesRepository.saveChatMessage(message)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleCompletable);
    }

    @Override
    public Completable deleteAllMessages() {
        return mSavingMessagesRepository.deleteAllMessages()
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleCompletable);
    }

    @Override
    public Observable<File> getAudio(@NonNull List<String> chunks) {
        // The chunk list is handed over unchanged, and the files come back through an Observable
        // with the shared error handling.
        return mVoiceBotRepository.getMp3AudioFromBase64EncodedString(chunks)
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleObservable);
    }

    @Override
    public Completable deleteUnnecessaryAudio() {
        return mVoiceBotRepository.deleteAudioFiles()
                .onErrorResumeNext(ErrorHandlingUtils::defaultHandleCompletable);
    }

    @Override
    public boolean isShouldSendIntroCommand() {
        return mAppRepository.isShouldSendIntroCommand();
    }

    @Override
    public void setIsShouldSendIntroCommand(boolean isShouldSendIntroCommand) {
        mAppRepository.setIsShouldSendIntroCommand(isShouldSendIntroCommand);
    }

    @Override
    public void refreshMessengerId(String messengerId) {
        mAppRepository.setMessengerId(messengerId);
    }

    @Override
    public String getMessengerId() {
        return mAppRepository.getMessengerId();
    }

    @Override
    public void purchaseItem(@NonNull BillingRepositoryImpl.BillingListener listener,
                             int productType,
                             String productId,
                             @NonNull Activity activity) throws IllegalArgumentException {
        // Only 1 and 2 are accepted: 1 becomes the Play Billing type "inapp" and 2 becomes "subs".
        // For example, productType 3 leaves type null and throws before any billing call is made.
        String type = null;
        switch (productType) {
            case 1:
                type = "inapp";
                break;
            case 2:
                type = "subs";
                break;
        }
        if (type == null) {
            throw new IllegalArgumentException("Product type is very bad.");
        }
        // The flow parameters carry only the product id and type. The listener and the activity
        // are handed to the billing repository along with them.
        BillingFlowParams params = BillingFlowParams
                .newBuilder()
                .setSku(productId)
                .setType(type)
                .build();
        mBillingRepository.purchaseItem(listener, params, activity);
    }

    @Override
    public void addUnsentPurchaseToken(@Nullable String purchaseToken) {
        mAppRepository.addUnsentPurchaseToken(purchaseToken);
    }

    @Override
    public void removeUnsentPurchaseToken(@Nullable String purchaseToken) {
        mAppRepository.removeUnsentPurchaseToken(purchaseToken);
    }

    @Override
    public @Nullable
    Set<String> getUnsentPurchaseTokens() {
        return mAppRepository.getUnsentPurchaseTokens();
    }

    @Override
    public void releaseResources() {
        mBillingRepository.releaseResources();
    }

    @Override
    public boolean isAdEnabled() {
        return mAppRepository.isAdEnabled();
    }

    @Override
    public String getBotMode() {
        return mVoiceBotRepository.getCurrentMode();
    }

    @Override
    public void setBotMode(String botMode) {
        mVoiceBotRepository.setCurrentMode(botMode);
    }

    @Override
    public boolean isModeAllowsSpeechRecognition() {
        // Only sound-on mode enables speech recognition. Sound-off and every other mode return false.
        switch (getBotMode()) {
            case IVoiceBotRepository.MODE_SOUND_ON_RECOGNITION_ON:
                return true;
            case IVoiceBotRepository.MODE_SOUND_OFF_RECOGNITION_OFF:
            default:
                return false;
        }
    }

    @Override
    public boolean isModeAllowsPlayingAudio() {
        // Same rule as speech recognition: only sound-on mode allows audio playback.
        switch (getBotMode()) {
            case IVoiceBotRepository.MODE_SOUND_ON_RECOGNITION_ON:
                return true;
            case IVoiceBotRepository.MODE_SOUND_OFF_RECOGNITION_OFF:
            default:
                return false;
        }
    }

    @Override
    public void onNonConfigurationChangingStop() {
        // Each call increments the app repository's close counter, which is kept apart from the
        // rate-dialog methods below.
        mAppRepository.incrementAppClosesCount();
    }

    @Override
    public boolean isShouldShowRateDialog() {
        return mAppRepository.isShouldShowRateDialog();
    }

    @Override
    public void onRateDialogWasShown() {
        mAppRepository.onRateDialogWasShown();
    }

    @Override
    public Single<UpdateTokenResponse> updateUserToken(String token) {
        // This is the only call here that picks its own scheduler, subscribing on the IO
        // scheduler. Unlike the others, its errors are not passed to the shared handler.
        return mAppRepository.updateUserToken(token)
                .subscribeOn(Schedulers.io());
    }

    // ===============================================================================
    // Private
    // ===============================================================================

    @Nullable
    private List<List<String>> mapKeyboard(@Nullable List<TextRecogniseResponse.KeyboardRow> rows) {
        // Null is returned for both null and empty input, which makes callers fall back to a row
        // built from the possible actions.
        if (rows == null || rows.isEmpty()) {
            return null;
        }

        // The caller's list is sorted in place, so the response object itself is reordered. For
        // example, rows with indices 2, 0, 1 become 0, 1, 2.
        Collections.sort(rows, (o1, o2) -> Long.compare(o1.getIndex(), o2.getIndex()));//ascending sort

        List<List<String>> keyboard = new ArrayList<>(rows.size() + 1);
        for (int i = 0; i < rows.size(); i++) {
            List<TextRecogniseResponse.KeyboardButton> delayedButtons = rows.get(i).getButtons();

            // Buttons are sorted by their own index within each row, independently of the row
            // order.
            Collections.sort(delayedButtons, (o1, o2) -> Long.compare(o1.getIndex(), o2.getIndex())); //ascending sort
            List<String> buttons = new ArrayList<>(delayedButtons.size() + 1);
            for (int k = 0; k < delayedButtons.size(); k++) {
                // Each button string is its text with the URL appended directly when one is set,
                // with no separator. A button without a URL keeps only its text.
                buttons.add(delayedButtons.get(k).getText() +
                        (delayedButtons.get(k).getUrl() != null ? delayedButtons.get(k).getUrl() : ""));
            }
            keyboard.add(buttons);
        }
        return keyboard;
    }
}
