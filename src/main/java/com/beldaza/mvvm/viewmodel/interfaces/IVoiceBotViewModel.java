/*
 * Declares what a voice chat bot screen expects from its view model. It is set up with a messenger
 * id and the host activity. It takes outgoing messages and taps, and it drives speech listening
 * and audio playback. It reports back through LiveData holders and RxJava observables that the
 * view subscribes to. The string constants are short codes for UI events, and the typed LiveData
 * classes carry plain String values, so views tell events apart by comparing them with these
 * codes.
 */
package com.beldaza.mvvm.viewmodel.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.view.dialogs.RateAppDialogListener;
import com.beldaza.mvvm.viewmodel.livedata.AdLiveData;
import com.beldaza.mvvm.viewmodel.livedata.SpeechListeningAndAudioPlayingLiveData;
import com.beldaza.mvvm.viewmodel.livedata.UiEventsLiveData;

import io.reactivex.Observable;

import java.util.List;

/**
 * Turns off every lint and compiler warning for the whole interface, constants included.
 */
@SuppressWarnings("ALL")
public interface IVoiceBotViewModel {

    //Ui Events
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START = "a";
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_RESPONSE_RECEIVED = "b";
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_EMPTY_REQUEST = "c";
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_UNKNOWN = "d";
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_NETWORK = "e";
    String VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_SERVER = "f";
    String VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_START = "g";
    String VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_COMPLETE = "h";
    String VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_ERROR = "i";
    String VOICE_BOT_UI_EVENT_PAYMENT_START = "j";
    String VOICE_BOT_UI_EVENT_PAYMENT_COMPLETE = "k";
    String VOICE_BOT_UI_EVENT_PAYMENT_ERROR = "l";
    String VOICE_BOT_UI_EVENT_PAYMENT_CANCELLED = "m";
    String VOICE_BOT_UI_EVENT_PAYMENT_SERVER_DOES_NOT_RECEIVED_PURCHASE_TOKEN = "n";
    String VOICE_BOT_UI_EVENT_SPEECH_LISTENING_RECOGNITION_UNAVAILABLE = "o";
    String VOICE_BOT_UI_EVENT_SPEECH_LISTENING_START = "p";
    String VOICE_BOT_UI_EVENT_SPEECH_LISTENING_COMPLETE = "q";
    String VOICE_BOT_UI_EVENT_SPEECH_LISTENING_ERROR = "r";
    String VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_START = "s";
    String VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_COMPLETE = "t";
    String VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_ERROR = "u";
    String VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_PREPARING_FILE_ERROR = "v";
    /**
     * This code begins with the same letter as the "t" code, so views must match codes with equals
     * and not with startsWith or a first-character check; every code here is distinct as a whole
     * string.
     */
    String VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_COMPLETE_WITH_NO_PERMISSION_TO_LISTEN_SPEECH = "tn";
    String VOICE_BOT_UI_EVENT_SHOW_AD = "w";
    String VOICE_BOT_UI_EVENT_HIDE_AD = "x";
    String VOICE_BOT_UI_EVENT_WIZARD_SCREEN_UNKNOWN = "y";
    String VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND = "z";
    /**
     * Like "tn", these codes extend a shorter one: "v" is a prefix of "vv", which is a prefix of
     * "vvv", so only whole-string comparison keeps the three apart.
     */
    String VOICE_BOT_UI_EVENT_SOUND_IS_OFF = "vv";
    String VOICE_BOT_UI_EVENT_SOUND_IS_ON = "vvv";

    /**
     * Takes the user's messenger id and the host activity. Both are non-null.
     */
    void init(@NonNull String messengerId, @NonNull Activity activity);

    /**
     * The wildcard element type lets an implementation publish a list of any ChatMessage subtype,
     * while observers can read the items only as ChatMessage.
     */
    MutableLiveData<List<? extends ChatMessage>> getChatMessagesLiveData();

    void sendToBot(@NonNull ChatMessage messageToSend);

    /**
     * Only the message type is required. The text, the button uid and the client time may be null.
     */
    void sendToBot(@NonNull String messageType, @Nullable String text, @Nullable String buttonUid, @Nullable String clientDateTime);

    void onUserClickOnSentence(String sentence);

    UiEventsLiveData getUiEventsLiveData();

    SpeechListeningAndAudioPlayingLiveData getUiEventsSpeechListeningAndMediaPlayingLiveData();

    MutableLiveData<ChatMessage> getItemNeedResendLiveData();

    MutableLiveData<String> getSpeechRecognitionPartialResultLiveData();

    MutableLiveData<String> getUiEventWizardActionLiveData();

    boolean onBackPressed();

    void playAudioFromPausedPositionOrStartSpeechListening();

    void pauseAudio();

    void cancelSpeechListening();

    void changeMode();

    void clearMessageHistory();

    void getMenu();

    void onWizardScreenResult(String screenName, Object result);

    void setCanPlayAudio(boolean canPlayAudio);

    void setCanListenSpeech(boolean canListenSpeech);

    void resendPurchaseMessage();

    void onUserScrollChat(int firstVisibleItemPosition, int totalItemCount);

    void onNetworkConnectivityChange(String networkType, Context applicationContext);

    /**
     * Unlike the LiveData channels here, these two are RxJava streams, so a subscriber must
     * dispose its own subscription rather than rely on a lifecycle owner.
     */
    Observable<Boolean> getShowRateDialogObservable();

    Observable<Boolean> getOpenAppPlayMarketPageObservable();

    AdLiveData getAdEventsLiveData();

    void onNotificationReceived(Intent intent );

    void onNonConfigurationChangingStop();

    MutableLiveData<GetMenuResponse> getMenuLiveData();

    RateAppDialogListener getRateAppDialogListener();
}
