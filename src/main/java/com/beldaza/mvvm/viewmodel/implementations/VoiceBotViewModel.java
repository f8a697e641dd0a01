/*
 * Drives a voice chat with a bot. It keeps the chat history in memory and pages older saved
 * messages in from the interactor. It sends user text, slider choices, contact lists and payment
 * outcomes, and turns each bot reply into chat updates, queued speech audio, wizard screen events
 * and billing requests. Replies pass through handleBotResponse, which stores each message and
 * queues encoded voice for playback; when the queue runs dry, the media player's completion
 * listener starts speech recognition, and recognition results go back into sendToBot, so speaking
 * and listening alternate. The history list, a reused one-item notify list, the audio file queue
 * and the playing, paused and recognizing flags are shared by all these paths. init must run
 * before any sending or playback, because it sets the messenger id, the system language, the
 * activity reference and the audio manager that focus and mute calls use.
 */
package com.beldaza.mvvm.viewmodel.implementations;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;
import androidx.lifecycle.MutableLiveData;

import com.beldaza.R;
import com.beldaza.mvvm.app.selectcontacts.SelectContactsResultListPresentModel;
import com.beldaza.mvvm.app.selectcontacts.SelectContactsResultPresentModel;
import com.beldaza.mvvm.model.interactors.interfaces.IVoiceBotInteractor;
import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseRequest;
import com.beldaza.mvvm.model.repositories.implementations.BillingRepositoryImpl;
import com.beldaza.mvvm.model.repositories.interfaces.IVoiceBotRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageAppNotification;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;
import com.beldaza.mvvm.view.dialogs.RateAppDialogListener;
import com.beldaza.mvvm.viewmodel.implementations.base.BaseErrorViewModel;
import com.beldaza.mvvm.viewmodel.interfaces.IVoiceBotViewModel;
import com.beldaza.mvvm.viewmodel.livedata.AdLiveData;
import com.beldaza.mvvm.viewmodel.livedata.SpeechListeningAndAudioPlayingLiveData;
import com.beldaza.mvvm.viewmodel.livedata.UiEventsLiveData;
import com.beldaza.utils.ApiConfigUtilsKt;
import com.beldaza.utils.NotificationUtils;
import com.beldaza.utils.SpeechRecogniserUtilsKt;
import com.beldaza.utils.TimeUtils;
import com.beldaza.utils.WizardAction;
import com.beldaza.utils.WizardActionsUtilsKt;
import com.beldaza.utils.exeptions.EqviException;
import com.beldaza.utils.exeptions.ErrorStatus;
import com.beldaza.utils.metrica.YandexMetricaUtilsKt;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Also serves as the billing listener: purchaseItem receives this object, and each of its
 * paymentSuccess, paymentCancelled and paymentError callbacks posts a CompletePayment message back
 * to the bot.
 */
public class VoiceBotViewModel extends BaseErrorViewModel implements IVoiceBotViewModel,
        BillingRepositoryImpl.BillingListener {

    /**
     * Full history in display order. Saved pages are inserted at index 0 and new messages are
     * appended at the end; 100 is only the starting capacity.
     */
    private final List<ChatMessage> mVoiceBotChatMessages = new ArrayList<>(100);
    /**
     * One scratch list that is cleared and refilled before each post of a single new message, so
     * chat observers get a delta rather than the whole history. The same list object is posted
     * each time, so its contents change after delivery.
     */
    private final List<ChatMessage> mVoiceBotChatMessagesForNotifying = new ArrayList<>(5);
    /**
     * Last non-null menu received, kept so that a null response reposts the previous menu.
     */
    private GetMenuResponse mVoiceBotMenu;

    /**
     * Created lazily in initAudioFunctionality and kept for the life of the view model; the focus
     * request exists only on API 26 and above.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private AudioFocusRequest mAudioFocusRequest;
    private AudioManager mAudioManager;
    private AudioAttributes mAudioAttributes;
    private UiEventsLiveData mUiEventsLiveData;
    private AdLiveData mAdEventsLiveData;
    /**
     * Carries one of three kinds of list: the whole history from init, one saved page from
     * getSavedMessages, or the one-item notify list.
     */
    private MutableLiveData<List<? extends ChatMessage>> mChatMessagesLiveData;
    private MutableLiveData<String> mSpeechRecognitionPartialResLiveData;
    private MutableLiveData<ChatMessage> mNeedResendLiveData;
    private SpeechListeningAndAudioPlayingLiveData mUiEventSpeechListeningLiveData;
    private MutableLiveData<GetMenuResponse> mVoiceBotMenuLiveData;
    private MutableLiveData<String> mUiEventWizardActionLiveData;

    /**
     * Language code of the first system locale, set in init. It is the fallback for the
     * recognition language and for the API message language.
     */
    private String mSystemLanguage;
    /**
     * Held weakly so the view model does not keep the activity alive; startBilling treats a
     * cleared reference as a payment error.
     */
    private WeakReference<Activity> mActivity;
    private final Scheduler mUiScheduler;
    private final IVoiceBotInteractor mInteractor;
    private String mMessengerId;
    /**
     * Language the bot said it expects next, taken from the latest bot text or payment message.
     * While it is null, a default derived from mSystemLanguage is used.
     */
    private String mExpectedLanguageForRecognizing;
    /**
     * Blocks re-entry into changeMode while a change is under way.
     */
    private boolean mIsModeChangingNow;
    /**
     * Changed only through setIsRecognizingNow, which also mutes or unmutes the music stream, so
     * the flag and the mute state change together.
     */
    private boolean mIsRecognizingNow;
    private boolean mIsSpeechRecognitionAvailable;
    /**
     * Set by the view through setCanListenSpeech and turned off while a wizard screen is open;
     * isCanUseSpeechRecognition requires it.
     */
    private boolean mIsCanListenSpeech;
    private boolean mIsSpeechRecognizerInitialized;
    private boolean mIsMediaPlayerInitialized;
    /**
     * True from the moment a file is taken for playing until completion, error, stop or pause;
     * while it is set, tryToPlayAudio does not start another file.
     */
    private boolean mIsAudioPlayingNow;
    private boolean mIsAudioPaused;
    /**
     * FIFO queue of decoded audio files. tryToPlayAudio takes from the head, and the completion
     * listener drains the queue one file at a time.
     */
    private final List<File> mAudioForPlaying = new LinkedList<>();
    private Intent mSpeechRecognizerIntent;
    private SpeechRecognizer mSpeechRecognizer;
    private MediaPlayer mMediaPlayer;
    /**
     * UI event name of the wizard screen that is open now, or null; onBackPressed closes that
     * screen instead of letting the back press through.
     */
    private String mCurrentMasterScreen;
    /**
     * Holds the network, paging and audio-download subscriptions so onCleared can dispose them
     * together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * PublishSubject does not replay, so a rate-dialog request emitted before the view subscribes
     * is not delivered.
     */
    private PublishSubject<Boolean> mShowRateDialogSubject = PublishSubject.create();
    private PublishSubject<Boolean> mOpenPlayMarketPage = PublishSubject.create();
    /**
     * Set once a page shorter than 50 arrives; after that, onUserScrollChat stops asking for older
     * pages.
     */
    private boolean mIsLastPage;
    private boolean mIsSavedMessagesLoading;
    /**
     * Id of the oldest loaded message, passed to getSavedMessages as the cursor for the next older
     * page.
     */
    private Long mChatMessageId;

    /**
     * Business id of the purchase in progress, used only to name the analytics event in
     * paymentSuccess; it holds "unknown" until startBilling sets it.
     */
    private String mBusinessPaymentProductId = "unknown";

    /**
     * Every interactor result is observed on uiScheduler, and LiveData.setValue must run on the
     * main thread, so this scheduler has to be the main-thread scheduler.
     */
    public VoiceBotViewModel(@NonNull Application application,
                             @NonNull Scheduler uiScheduler,
                             @NonNull IVoiceBotInteractor interactor) {
        super(application);
        mUiScheduler = uiScheduler;
        mInteractor = interactor;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void init(@NonNull String messengerId, @NonNull Activity activity) {

        // Reads the system configuration rather than the app's, so the first device locale decides
        // the default language.
        mSystemLanguage = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        mActivity = new WeakReference<>(activity);
        mMessengerId = messengerId;
        // If the chat LiveData already exists, the whole history is posted so that a view
        // attaching again sees every message.
        if (mChatMessagesLiveData != null) {
            mChatMessagesLiveData.setValue(mVoiceBotChatMessages);
        }

        // Sound-off mode is announced at start so the UI shows the muted state from the beginning.
        if (mInteractor.getBotMode().equals(IVoiceBotRepository.MODE_SOUND_OFF_RECOGNITION_OFF)) {
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_SOUND_IS_OFF);
        }

        // Checked once here; initSpeechRecognizer and isCanUseSpeechRecognition rely on this
        // cached value.
        mIsSpeechRecognitionAvailable = SpeechRecognizer.isRecognitionAvailable(getApplication());
        // Creates the audio manager and the player before the intro command goes out, because the
        // reply's audio and any mute call need them.
        initAudioFunctionality();

        checkIsShouldSendIntroCommand();
    }

    /**
     * Sends the hidden /intro command only while the interactor's flag is set, and clears the flag
     * at once so later init calls skip it. sendTextMessageToBot neither shows nor saves /intro.
     */
    private void checkIsShouldSendIntroCommand() {
        if (mInteractor.isShouldSendIntroCommand()) {
            sendToBot(TextRecogniseRequest.MESSAGE_TYPE_TEXT, "/intro", null, TimeUtils.getCurrentTime());
            mInteractor.setIsShouldSendIntroCommand(false);
        }
    }

    /**
     * Each piece is built only when it is missing. That is how isCanUseMediaPlayer rebuilds just
     * the player after destroyMediaPlayer, reusing the manager, attributes and focus objects.
     */
    private void initAudioFunctionality() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioAttributes == null) {
            mAudioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
        }

        if (mOnAudioFocusChangeListener == null) {
            // Permanent, transient and duckable focus losses are all handled alike: playback stops
            // and the queue is emptied rather than the volume being lowered.
            mOnAudioFocusChangeListener = audioFocusChange -> {
                if (audioFocusChange == AudioManager.AUDIOFOCUS_LOSS ||
                        audioFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                        audioFocusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (isAudioPlayingNow()) {
                        stopPlayingAudio();
                    }
                }
            };
        }

        // AudioFocusRequest exists only from API 26; older versions request and abandon focus with
        // the listener directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mAudioFocusRequest == null) {
            // With setWillPauseWhenDucked(true), the system calls the listener on a duckable loss
            // instead of ducking by itself, and the listener then stops the audio.
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mAudioAttributes)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                    .build();
        }

        if (mMediaPlayer == null) {
            initMediaPlayer(mAudioAttributes);
        }
    }

    /**
     * Reached from the player's prepared listener and from playAudioFromPausedPosition. On a
     * paused player, start continues from the paused position.
     */
    private void startPlayingAudio() {
        if (mInteractor.isModeAllowsPlayingAudio()) {
            mIsAudioPlayingNow = true;
            startAudioSmoothly(mMediaPlayer, 900);
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_START);
        }
    }

    /**
     * Unlike cancelPlayingAudio, this also gives up audio focus. Both empty the queue, so the
     * remaining files of a reply are dropped and not played later.
     */
    private void stopPlayingAudio() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                // The complete event is posted before stop so the UI leaves the playing state.
                // Through isCanUseSpeechRecognition, posting it may also create the recognizer.
                sendAudioPlayingCompleteEvent();
                mMediaPlayer.stop();
                // Focus is given up as on completion
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                } else {
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                }
            }
        }

        // Runs even when nothing was playing, so a stop also empties a queue that was filled but
        // not yet started.
        mAudioForPlaying.clear();
        mIsAudioPlayingNow = false;
    }

    /**
     * The event chosen tells the UI whether listening may follow the audio; checking it can build
     * the recognizer as a side effect.
     */
    private void sendAudioPlayingCompleteEvent() {
        if (isCanUseSpeechRecognition()) {
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_COMPLETE);
        } else {
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_COMPLETE_WITH_NO_PERMISSION_TO_LISTEN_SPEECH);
        }
    }

    private void startAudioSmoothly(@NonNull MediaPlayer mediaPlayer, long durationInMillis) {
        mediaPlayer.start();
    }

    private void stopAudioSmoothly(long durationInMillis, @NonNull Runnable endAction) {
    }

    /**
     * Used by destroyMediaPlayer to stop playback and empty the queue before the player is
     * released.
     */
    private void cancelPlayingAudio() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();

                sendAudioPlayingCompleteEvent();
            }
        }

        mAudioForPlaying.clear();
        mIsAudioPlayingNow = false;
    }

    /**
     * The queue is kept, so after a resume the completion listener goes on with the remaining
     * files. mIsAudioPaused is set only if something was actually playing, so
     * playAudioFromPausedPosition resumes only a real pause.
     */
    private void pauseAudioImpl() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                sendAudioPlayingCompleteEvent();

                mMediaPlayer.pause();
                mIsAudioPaused = true;
            }
        }

        mIsAudioPlayingNow = false;
    }

    /**
     * Resumes only when the mode allows audio, a pause was recorded and the player exists and is
     * idle. Clearing mIsAudioPaused afterwards means a second call does not start it again.
     */
    private void playAudioFromPausedPosition() {
        if (mInteractor.isModeAllowsPlayingAudio()) {
            if (mIsAudioPaused) {
                if (mMediaPlayer != null) {
                    if (!mMediaPlayer.isPlaying()) {
                        startPlayingAudio();
                        mIsAudioPaused = false;
                    }
                }
            }
        }
    }

    /**
     * Wires three listeners: prepared starts playback; completion moves to the next queued file
     * or, once the queue is empty, gives up focus and starts listening; error reports a failure.
     */
    private void initMediaPlayer(@NonNull AudioAttributes audioAttributes) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(audioAttributes);
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mIsAudioPlayingNow = false;
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener after it.
            return true;
        });

        mMediaPlayer.setOnPreparedListener(mp -> startPlayingAudio());
        mMediaPlayer.setOnCompletionListener(mp -> {
            mIsAudioPlayingNow = false;
            sendAudioPlayingCompleteEvent();

            // Focus is held across all files of one reply and given up only after the last one.
            if (mAudioForPlaying.size() > 0) {
                tryToPlayAudio();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                } else {
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                }

                // Once the bot finishes speaking, listening starts for the user's answer;
                // startSpeechListening checks on its own whether recognition is allowed.
                startSpeechListening();
            }
        });

        mIsMediaPlayerInitialized = true;
    }

    /**
     * Called when the view turns audio off and from onCleared. It stops and releases the player
     * and then asks the interactor to delete audio files; a later playback rebuilds the player
     * through isCanUseMediaPlayer.
     */
    private void destroyMediaPlayer() {
        // Setting null replaces the last event held by the LiveData, so a new observer does not
        // receive an old playing state.
        getUiEventsSpeechListeningAndMediaPlayingLiveData().setValue(null);

        if (mMediaPlayer != null) {
            cancelPlayingAudio();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // A released player has no paused clip to resume
        mIsAudioPaused = false;

        mIsMediaPlayerInitialized = false;

        deleteUnnecessaryAudioFiles();
    }

    /**
     * Rebuilds the audio objects if destroyMediaPlayer released the player; the result is true in
     * every case.
     */
    private boolean isCanUseMediaPlayer() {
        if (!mIsMediaPlayerInitialized) {
            initAudioFunctionality();
        }

        return true;
    }

    /**
     * Takes the head of the queue and prepares it asynchronously; playback begins in the prepared
     * listener. The flag is set before preparing, so a second call during preparation does
     * nothing.
     */
    private void tryToPlayAudio() {
        try {
            if (mInteractor.isModeAllowsPlayingAudio()) {
                if (!isAudioPlayingNow()) {
                    if (mAudioForPlaying.size() > 0) {
                        mIsAudioPlayingNow = true;
                        // The file leaves the queue before it is opened, so if opening fails, the
                        // next call moves on to the following file.
                        File audioFile = mAudioForPlaying.remove(0);
                        FileInputStream fis = new FileInputStream(audioFile);
                        // reset brings the player back to the idle state, which setDataSource
                        // needs after an earlier clip.
                        mMediaPlayer.reset();
                        // The descriptor is handed over before the stream is closed; MediaPlayer
                        // lets the caller close it once setDataSource has returned.
                        mMediaPlayer.setDataSource(fis.getFD());
                        fis.close();
                        mMediaPlayer.prepareAsync();
                    }
                }
            }
        } catch (IOException | IllegalStateException e) {
            // On an IO or player-state error the flag is cleared so later files can still play,
            // and the UI gets an error event.
            mIsAudioPlayingNow = false;
            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_ERROR);
        }
    }

    /**
     * An empty list does nothing, so a reply without voice leaves the current audio alone.
     * Otherwise the current playback stops and the queue is emptied, then each file the interactor
     * produces is queued. If nothing is playing, focus is requested and playback starts; files
     * that arrive during playback wait for the completion listener. If focus is denied, the file
     * stays queued.
     */
    private void tryToPlayAudio(@NonNull List<String> encodedVoiceArr) {
        if (encodedVoiceArr.size() > 0) {
            if (isCanUseMediaPlayer()) {
                if (isAudioPlayingNow()) {
                    stopPlayingAudio();
                }

                // Download errors post a preparing-file error event and also reach this object's
                // error consumer, passed as the second subscribe argument.
                mCompositeDisposable.add(mInteractor.getAudio(encodedVoiceArr)
                        .observeOn(mUiScheduler)
                        .doOnNext(file -> {
                            mAudioForPlaying.add(file);

                            if (!isAudioPlayingNow()) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (mAudioManager.requestAudioFocus(mAudioFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                        tryToPlayAudio();
                                    }
                                } else {
                                    int audioFocusResult = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                                    if (audioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                        tryToPlayAudio();
                                    }
                                }
                            }
                        })
                        .doOnError(throwable -> getUiEventsSpeechListeningAndMediaPlayingLiveData()
                                .setValue(VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_PREPARING_FILE_ERROR))
                        .subscribe(file -> {
                        }, this));
            }
        }
    }

    private boolean isAudioPlayingNow() {
        return mIsAudioPlayingNow;
    }

    /**
     * Builds the recognizer only when the device supports recognition. Its listener keeps
     * mIsRecognizingNow, and so the music mute, in step with the recognizer, posts UI events,
     * streams partial text and sends the first final result to the bot.
     */
    private void initSpeechRecognizer() {
        if (mIsSpeechRecognitionAvailable) {

            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplication());
            mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    // Several callbacks set the flag to true again; setIsRecognizingNow ignores
                    // repeats, so the mute is applied only once per session.
                    setIsRecognizingNow(true);

                    getUiEventsSpeechListeningAndMediaPlayingLiveData()
                            .setValue(VOICE_BOT_UI_EVENT_SPEECH_LISTENING_START);
                }

                @Override
                public void onBeginningOfSpeech() {
                    setIsRecognizingNow(true);
                }

                @Override
                public void onRmsChanged(float rmsdB) {

                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                    setIsRecognizingNow(true);
                }

                @Override
                public void onEndOfSpeech() {
                    // The flag stays true after speech ends, because results are still to come;
                    // onResults or onError clears it.
                    setIsRecognizingNow(true);

                    getUiEventsSpeechListeningAndMediaPlayingLiveData()
                            .setValue(VOICE_BOT_UI_EVENT_SPEECH_LISTENING_COMPLETE);
                }

                @Override
                public void onError(int error) {
                    getUiEventsSpeechListeningAndMediaPlayingLiveData()
                            .setValue(VOICE_BOT_UI_EVENT_SPEECH_LISTENING_ERROR);

                    // Clears the flag, which unmutes music; no new listening attempt is started
                    // here.
                    setIsRecognizingNow(false);
                }

                @Override
                public void onResults(Bundle results) {
                    // Clears the partial text shown to the user before the final result is sent.
                    getSpeechRecognitionPartialResultLiveData().setValue("");

                    ArrayList<String> resultsArray = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (resultsArray != null) {
                        if (resultsArray.size() > 0) {
                            // Only the first hypothesis is sent, as a text message stamped with
                            // the current time; an empty or missing result list sends nothing.
                            sendToBot(TextRecogniseRequest.MESSAGE_TYPE_TEXT, resultsArray.get(0), null, TimeUtils.getCurrentTime());
                        }
                    }

                    setIsRecognizingNow(false);
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                    setIsRecognizingNow(true);

                    ArrayList<String> resultsArray = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    if (resultsArray != null) {
                        if (resultsArray.size() > 0) {
                            getSpeechRecognitionPartialResultLiveData().setValue(resultsArray.get(0));
                        }
                    }
                }

                @Override
                public void onEvent(int eventType, Bundle params) {

                }
            });

            // Free-form model with partial results. The language extra is set again each time
            // listening starts, because it can change after every bot reply.
            mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            mIsSpeechRecognizerInitialized = true;
        }
    }

    /**
     * Changes state only on a real transition. The music stream is muted while recognizing and
     * unmuted afterwards, so every start or end of listening should go through here.
     */
    private void setIsRecognizingNow(boolean isRecognizingNow) {
        if (mIsRecognizingNow != isRecognizingNow) {
            mIsRecognizingNow = isRecognizingNow;
            setMusicStreamMute(mIsRecognizingNow);
        }
    }

    /**
     * Stops listening first so the flag is cleared and music is unmuted before the recognizer goes
     * away. Exceptions from destroy are caught so that teardown continues.
     */
    private void destroySpeechRecognizer() {
        stopSpeechListening();

        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.cancel();
            try {
                mSpeechRecognizer.destroy();
            } catch (Exception e) {
            }

            mSpeechRecognizer = null;
        }

        mIsSpeechRecognizerInitialized = false;

        getUiEventsSpeechListeningAndMediaPlayingLiveData().setValue(null);
    }

    private boolean isRecognizingNow() {
        return mIsRecognizingNow;
    }

    private boolean isRecognitionAvailable() {
        return mIsSpeechRecognitionAvailable;
    }

    /**
     * Needs device support and the view's permission flag. The recognizer is built lazily here, so
     * a caller that only asks may create it.
     */
    private boolean isCanUseSpeechRecognition() {
        if (isRecognitionAvailable() && mIsCanListenSpeech) {
            if (!mIsSpeechRecognizerInitialized) {
                initSpeechRecognizer();
            }

            return true;
        }

        return false;
    }

    /**
     * Each LiveData getter creates its object on first use, so events can be posted before the
     * view subscribes.
     */
    @Override
    public UiEventsLiveData getUiEventsLiveData() {
        if (mUiEventsLiveData == null) {
            mUiEventsLiveData = new UiEventsLiveData();
        }

        return mUiEventsLiveData;
    }

    @Override
    public AdLiveData getAdEventsLiveData() {
        if (mAdEventsLiveData == null) {
            mAdEventsLiveData = new AdLiveData();
        }

        return mAdEventsLiveData;
    }

    @Override
    public SpeechListeningAndAudioPlayingLiveData getUiEventsSpeechListeningAndMediaPlayingLiveData() {
        if (mUiEventSpeechListeningLiveData == null) {
            mUiEventSpeechListeningLiveData = new SpeechListeningAndAudioPlayingLiveData();
        }

        return mUiEventSpeechListeningLiveData;
    }

    @Override
    public MutableLiveData<GetMenuResponse> getMenuLiveData() {
        if (mVoiceBotMenuLiveData == null) {
            mVoiceBotMenuLiveData = new MutableLiveData<>();
        }

        return mVoiceBotMenuLiveData;
    }

    /**
     * The first creation also starts loading the first page of saved messages when the history is
     * empty, so the view's first subscription triggers the initial load.
     */
    @Override
    public MutableLiveData<List<? extends ChatMessage>> getChatMessagesLiveData() {
        if (mChatMessagesLiveData == null) {
            mChatMessagesLiveData = new MutableLiveData<>();

            if (mVoiceBotChatMessages.isEmpty()) {
                getSavedMessages(null);
            }
        }

        return mChatMessagesLiveData;
    }

    @Override
    public MutableLiveData<String> getSpeechRecognitionPartialResultLiveData() {
        if (mSpeechRecognitionPartialResLiveData == null) {
            mSpeechRecognitionPartialResLiveData = new MutableLiveData<>();
        }

        return mSpeechRecognitionPartialResLiveData;
    }

    @Override
    public MutableLiveData<ChatMessage> getItemNeedResendLiveData() {
        if (mNeedResendLiveData == null) {
            mNeedResendLiveData = new MutableLiveData<>();
        }

        return mNeedResendLiveData;
    }

    @Override
    public void onUserScrollChat(int firstVisibleItemPosition, int totalItemCount) {
        // Loads only when no load is running, more pages remain, and the first item of a non-empty
        // chat is in sight.
        if (!mIsSavedMessagesLoading && !mIsLastPage && totalItemCount > 0 && firstVisibleItemPosition == 0) {
            // Example: with 50 messages loaded and the top row visible, mChatMessageId holds the
            // oldest id, and up to 50 older messages are requested before it.
            getSavedMessages(mChatMessageId);
        }
    }

    /**
     * Turning the flag off cancels any recognition in progress; turning it on does not start
     * listening by itself.
     */
    @Override
    public void setCanListenSpeech(boolean canListenSpeech) {
        mIsCanListenSpeech = canListenSpeech;

        if (!canListenSpeech) {
            if (isRecognizingNow()) {
                cancelSpeechListening();
            }
        }
    }

    /**
     * Only false acts: it tears down the player and deletes audio files. After true, the player is
     * rebuilt at the next playback.
     */
    @Override
    public void setCanPlayAudio(boolean canPlayAudio) {
        if (!canPlayAudio) {
            destroyMediaPlayer();
        }
    }

    @Override
    public void pauseAudio() {
        pauseAudioImpl();
    }

    private boolean mIsFirstIdleCall = true;

    /**
     * Listening starts from here only on the first call made while idle, since mIsFirstIdleCall is never
     * set back to true. Later calls only try to resume paused audio.
     */
    @Override
    public void playAudioFromPausedPositionOrStartSpeechListening() {
        // If audio is playing, the start of listening is skipped and mIsFirstIdleCall stays true,
        // so a later idle call can still start it.
        if (!isAudioPlayingNow()) {
            if (mIsFirstIdleCall) {
                startSpeechListening();
                mIsFirstIdleCall = false;
            }
        }

        // Resuming is tried on every call, whether or not listening was just started.
        playAudioFromPausedPosition();
    }

    @Override
    public void changeMode() {
        if (!mIsModeChangingNow) {
            mIsModeChangingNow = true;

            // bot mode "a" - sound off, "b" - sound on
            switch (mInteractor.getBotMode()) {
                // Turning sound on empties the queue so that clips queued earlier do not start.
                case IVoiceBotRepository.MODE_SOUND_OFF_RECOGNITION_OFF:
                    mInteractor.setBotMode(IVoiceBotRepository.MODE_SOUND_ON_RECOGNITION_ON);

                    getUiEventsSpeechListeningAndMediaPlayingLiveData()
                            .setValue(VOICE_BOT_UI_EVENT_SOUND_IS_ON);

                    // The notice is shown through the notify list only; it is not added to
                    // mVoiceBotChatMessages or saved.
                    mVoiceBotChatMessagesForNotifying.clear();
                    mVoiceBotChatMessagesForNotifying.add(new ChatMessageAppNotification(
                            getApplication().getString(R.string.sound_is_on)));
                    getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                    mAudioForPlaying.clear();
                    break;


                case IVoiceBotRepository.MODE_SOUND_ON_RECOGNITION_ON:
                    // When audio is playing, the tap turns sound off. Otherwise the same tap only
                    // toggles listening and the mode stays on.
                    if (isAudioPlayingNow()) {
                        stopPlayingAudio();
                        mInteractor.setBotMode(IVoiceBotRepository.MODE_SOUND_OFF_RECOGNITION_OFF);

                        getUiEventsSpeechListeningAndMediaPlayingLiveData()
                                .setValue(VOICE_BOT_UI_EVENT_SOUND_IS_OFF);

                        mVoiceBotChatMessagesForNotifying.clear();
                        mVoiceBotChatMessagesForNotifying.add(new ChatMessageAppNotification(
                                getApplication().getString(R.string.sound_is_off)));
                        getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                    } else {
                        if (isRecognizingNow()) {
                            stopSpeechListening();
                        } else {
                            startSpeechListening();
                        }
                    }
                    break;
            }

            // Released synchronously, so the guard only blocks re-entry from callbacks triggered
            // inside the switch.
            mIsModeChangingNow = false;
        }
    }

    /**
     * Asks the interactor to remove audio files; the result is subscribed to with no handlers.
     */
    private void deleteUnnecessaryAudioFiles() {
        mInteractor.deleteUnnecessaryAudio()
                .subscribe();
    }

    /**
     * Starts only when idle, when recognition is usable and when the mode allows it. The language
     * is the bot's expected one if known, otherwise a default derived from the system language.
     */
    private void startSpeechListening() {
        if (!isRecognizingNow()) {
            if (isCanUseSpeechRecognition()) {
                if (mInteractor.isModeAllowsSpeechRecognition()) {

                    if (mExpectedLanguageForRecognizing != null) {
                        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                mExpectedLanguageForRecognizing);

                    } else {
                        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                                SpeechRecogniserUtilsKt.getDefaultLanguageForSpeechRecognising(mSystemLanguage));
                    }
                    // The flag is set, muting music, before startListening, so a repeated call
                    // during start-up returns early.
                    setIsRecognizingNow(true);
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                }
            }
        }
    }

    /**
     * From API 23 the stream is muted through adjustStreamVolume, with
     * FLAG_REMOVE_SOUND_AND_VIBRATE suppressing feedback sounds; older versions use setStreamMute.
     */
    private void setMusicStreamMute(boolean isMute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    isMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        } else {
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }
    }

    /**
     * stopListening lets the recognizer finish on the speech heard so far, so onResults may still
     * arrive; cancelSpeechListeningImpl uses cancel, which drops it.
     */
    private void stopSpeechListening() {
        if (isRecognizingNow()) {
            mSpeechRecognizer.stopListening();
            setIsRecognizingNow(false);
        }
    }

    @Override
    public void cancelSpeechListening() {
        cancelSpeechListeningImpl();
    }

    /**
     * Each stored token is reported and then removed at once. If the send fails,
     * handleBotPaymentResponseError stores the token again. A null token is reported as a failed
     * payment and a non-null one as a success carrying that token.
     */
    @Override
    public void resendPurchaseMessage() {
        Set<String> purchases = mInteractor.getUnsentPurchaseTokens();
        if (purchases != null) {
            for (String purchaseToken : purchases) {
                if (purchaseToken == null) {
                    sendToBotImpl("CompletePayment",
                            getApplication().getString(R.string.message_payment_failure),
                            TimeUtils.getCurrentTime(), "Fail", null, null);
                } else {
                    sendToBotImpl("CompletePayment",
                            getApplication().getString(R.string.message_payment_success),
                            TimeUtils.getCurrentTime(), "Success", purchaseToken, null);
                }

                mInteractor.removeUnsentPurchaseToken(purchaseToken);
            }
        }
    }

    /**
     * Only acts while recognizing. It posts the listening-complete event itself, because a
     * cancelled session gets no onEndOfSpeech callback.
     */
    private void cancelSpeechListeningImpl() {
        if (isRecognizingNow()) {
            mSpeechRecognizer.cancel();
            setIsRecognizingNow(false);

            getUiEventsSpeechListeningAndMediaPlayingLiveData()
                    .setValue(VOICE_BOT_UI_EVENT_SPEECH_LISTENING_COMPLETE);
        }
    }

    /**
     * Pages hold 50 messages and fromId is null on the first load. Each page is inserted at the
     * front of the history. Its first element's id becomes the cursor for the next page. The last
     * element of the first page restores the expected language and, if it is a payment, starts
     * billing again.
     */
    private void getSavedMessages(@Nullable Long fromId) {
        if (!mIsSavedMessagesLoading) {
            // Pages hold 50 messages, and a null fromId asks for the newest page.
            mCompositeDisposable.add(mInteractor.getSavedMessages(fromId, 50)
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> {
                        mIsSavedMessagesLoading = true;
                        getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_START);
                    })
                    .doOnSuccess(messages -> {
                        int size = messages.size();
                        // Example: a page of 30 marks the last page, and so does an empty page; a
                        // full page of 50 leaves paging open even if nothing older exists.
                        if (size < 50) {
                            mIsLastPage = true;
                        }

                        if (size > 0) {
                            // Index 0 is the oldest message of the page, because the page is
                            // placed at the front of the history as it is.
                            mChatMessageId = messages.get(0).getMessageId();

                            // Only the first load looks at the newest message, because it reflects
                            // what the bot last asked for; older pages leave the language and
                            // billing alone.
                            if (fromId == null && messages.get(size - 1) instanceof ChatMessageBotText) {
                                mExpectedLanguageForRecognizing = ((ChatMessageBotText) messages.get(size - 1)).getExpectedLanguage();
                            }

                            if (fromId == null && messages.get(size - 1) instanceof ChatMessageBotPayment) {
                                ChatMessageBotPayment paymentMessage = (ChatMessageBotPayment) messages.get(size - 1);
                                mExpectedLanguageForRecognizing = paymentMessage.getExpectedLanguage();
                                startBilling(paymentMessage.getGooglePlayProductType(), paymentMessage.getGooglePlayProductId(),
                                        paymentMessage.getBusinessProductId());
                            }
                        }

                        mVoiceBotChatMessages.addAll(0, messages);

                        getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_COMPLETE);
                        // Observers receive only this page, not the whole history.
                        getChatMessagesLiveData().setValue(messages);
                    })
                    .doOnError(throwable -> getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_ERROR))
                    .doFinally(() -> {
                        mIsSavedMessagesLoading = false;

                        Set<String> purchases = mInteractor.getUnsentPurchaseTokens();
                        if (purchases != null) {
                            if (purchases.size() != 0) {
                                resendPurchaseMessage();
                            }
                        }
                    })
                    .subscribe(messages -> {
                    }, this));
        }
    }

    /**
     * Public entry for typed text, recognized speech, /intro and slider buttons. It passes through
     * sendToBotImpl, so listening and audio stop first.
     */
    @Override
    public void sendToBot(@NonNull String messageType, @Nullable String text,
                          @Nullable String buttonUid, @Nullable String clientDateTime) {
        sendToBotImpl(messageType, text, clientDateTime, null, null, buttonUid);
    }

    /**
     * Resends a message that failed earlier. The message is only sent again, not added to the
     * history or saved. User text uses the default language from the system language rather than
     * the expected language, and another failure flags the same message for resend. Other message
     * types do nothing.
     */
    @Override
    public void sendToBot(@NonNull ChatMessage chatMessage) {

        if (chatMessage instanceof ChatMessageUserText) {
            String text = ((ChatMessageUserText) chatMessage).getText();
            String clientDateTime = ((ChatMessageUserText) chatMessage).getTime();

            mCompositeDisposable.add(mInteractor.sendTextMessageToBot(mMessengerId,
                    ApiConfigUtilsKt.getDefaultUserMessageLanguageForApi(mSystemLanguage), text, clientDateTime)
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START))
                    .doOnSuccess(this::handleBotResponse)
                    .doOnError(throwable -> handleBotResponseError(throwable, chatMessage))
                    .subscribe(data -> {
                    }, this));

        } else if (chatMessage instanceof ChatMessageUserData) {
            mCompositeDisposable.add(mInteractor.sendMasterScreenSliderResult(mMessengerId, ((ChatMessageUserData) chatMessage).getButtonUid())
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START))
                    .doOnSuccess(this::handleBotResponse)
                    .doOnError(throwable -> handleBotResponseError(throwable, chatMessage))
                    .subscribe(data -> {
                    }, this));
        }
    }

    @Override
    public void getMenu() {
        // Menu errors go through the general error handler with no message to mark for resend.
        mCompositeDisposable.add(mInteractor.getMenu(mMessengerId)
                .observeOn(mUiScheduler)
                .doOnSuccess(this::handleMenu)
                .doOnError(throwable -> handleBotResponseError(throwable, null))
                .subscribe(data -> {
                }, this));
    }

    /**
     * Every send first cancels listening and stops audio, so a new exchange does not overlap the
     * previous one. Unknown message types fall through the switch and send nothing.
     */
    private void sendToBotImpl(@NonNull String messageType,
                               @Nullable String text,
                               @Nullable String clientDateTime,
                               String status,
                               String productData,
                               String buttonUid) {
        if (isRecognizingNow()) {
            cancelSpeechListening();
        }

        if (isAudioPlayingNow()) {
            stopPlayingAudio();
        }

        switch (messageType) {
            case TextRecogniseRequest.MESSAGE_TYPE_TEXT:
                sendTextMessageToBot(text, clientDateTime);
                break;

            case "CompletePayment":
                sendPaymentMessageToBot(text, clientDateTime, status, productData);
                break;

            case TextRecogniseRequest.MESSAGE_TYPE_MASTER_SCREEN_SLIDER_RESULT:
                sendMasterScreenSliderResultToBot(text, buttonUid, clientDateTime);
                break;
        }
    }

    @Override
    public void clearMessageHistory() {
        // Empties the in-memory history and asks the interactor to delete stored messages; the
        // deletion is subscribed to with no handlers.
        mVoiceBotChatMessages.clear();
        mInteractor.deleteAllMessages()
                .subscribe();
    }

    private void sendTextMessageToBot(@Nullable String text, @Nullable String clientDateTime) {

        // Both text and time must be non-empty, or only an empty-request event is posted.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(clientDateTime)) {
            ChatMessageUserText chatMessageUserText = new ChatMessageUserText(text, clientDateTime);

            // The language sent is the one the bot expects, falling back to the default derived
            // from the system language.
            mCompositeDisposable.add(mInteractor.sendTextMessageToBot(mMessengerId,
                    mExpectedLanguageForRecognizing == null ?
                            ApiConfigUtilsKt.getDefaultUserMessageLanguageForApi(mSystemLanguage) :
                            mExpectedLanguageForRecognizing, text, clientDateTime)
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> {
                        // text cannot be null here because TextUtils.isEmpty already rejected it.
                        // /intro is sent without being shown or saved.
                        if (!text.equals("/intro")) {
                            // The user message is saved and shown on subscribe, before the reply
                            // arrives; if the request fails, handleBotResponseError marks this
                            // same object for resend.
                            saveMessage(chatMessageUserText);

                            mVoiceBotChatMessages.add(chatMessageUserText);
                            mVoiceBotChatMessagesForNotifying.clear();
                            mVoiceBotChatMessagesForNotifying.add(chatMessageUserText);
                            getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                            getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START);
                        }
                    })
                    .doOnSuccess(this::handleBotResponse)
                    .doOnError(throwable -> handleBotResponseError(throwable, chatMessageUserText))
                    .subscribe(data -> {
                    }, this));
        } else {
            getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_EMPTY_REQUEST);
        }
    }

    /**
     * Has no empty check; the visible text is the localized outcome string passed in. productData
     * carries the purchase token, and on error it is stored as unsent for resendPurchaseMessage.
     */
    private void sendPaymentMessageToBot(@Nullable String text, @Nullable String clientDateTime, @NonNull String status, @Nullable String productData) {

        mCompositeDisposable.add(mInteractor.sendPaymentMessageToBot(mMessengerId, status, productData)
                .observeOn(mUiScheduler)
                .doOnSubscribe(disposable -> {
                    ChatMessageUserText chatMessageUserText = new ChatMessageUserText(text, clientDateTime);

                    saveMessage(chatMessageUserText);

                    mVoiceBotChatMessages.add(chatMessageUserText);
                    mVoiceBotChatMessagesForNotifying.clear();
                    mVoiceBotChatMessagesForNotifying.add(chatMessageUserText);
                    getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                    getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START);
                })
                .doOnSuccess(this::handleBotResponse)
                .doOnError(throwable -> handleBotPaymentResponseError(throwable, productData))
                .subscribe(data -> {
                }, this));
    }

    /**
     * Only the button uid goes to the server; the visible text is kept locally as a user data
     * message. The same non-empty checks and /intro skip apply as for text.
     */
    private void sendMasterScreenSliderResultToBot(@Nullable String text, @Nullable String buttonUid, @Nullable String clientDateTime) {

        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(clientDateTime)) {
            ChatMessageUserData chatMessageUserData = new ChatMessageUserData(text, clientDateTime, buttonUid);

            mCompositeDisposable.add(mInteractor.sendMasterScreenSliderResult(mMessengerId, buttonUid)
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> {
                        if (!text.equals("/intro")) {
                            saveMessage(chatMessageUserData);

                            mVoiceBotChatMessages.add(chatMessageUserData);
                            mVoiceBotChatMessagesForNotifying.clear();
                            mVoiceBotChatMessagesForNotifying.add(chatMessageUserData);
                            getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                            getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START);
                        }
                    })
                    .doOnSuccess(this::handleBotResponse)
                    .doOnError(throwable -> handleBotResponseError(throwable, chatMessageUserData))
                    .subscribe(data -> {
                    }, this));
        } else {
            getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_EMPTY_REQUEST);
        }
    }

    /**
     * A message in the NEW_MESSAGE extra is appended and shown as a delta. A bot text message
     * updates the expected language, and a payment message also starts billing, as for a live
     * reply.
     */
    @Override
    public void onNotificationReceived(Intent intent) {
        ChatMessage chatMessage = (ChatMessage) intent.getSerializableExtra("NEW_MESSAGE");

        if (chatMessage != null) {
            mVoiceBotChatMessages.add(chatMessage);
            mVoiceBotChatMessagesForNotifying.clear();
            mVoiceBotChatMessagesForNotifying.add(chatMessage);
            getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

            if (chatMessage instanceof ChatMessageBotText) {
                mExpectedLanguageForRecognizing = ((ChatMessageBotText) chatMessage).getExpectedLanguage();
            }

            if (chatMessage instanceof ChatMessageBotPayment) {
                ChatMessageBotPayment paymentMessage = (ChatMessageBotPayment) chatMessage;
                mExpectedLanguageForRecognizing = paymentMessage.getExpectedLanguage();
                startBilling(paymentMessage.getGooglePlayProductType(), paymentMessage.getGooglePlayProductId(),
                        paymentMessage.getBusinessProductId());
            }
        }
    }

    /**
     * Hands the network type to a NotificationUtils built on the given context to show a
     * notification.
     */
    @Override
    public void onNetworkConnectivityChange(String networkType, Context applicationContext) {
        NotificationUtils notificationUtils = new NotificationUtils(applicationContext);
        notificationUtils.showNotification(networkType);
    }

    /**
     * Adds the tapped sentence as a local bot text entry stamped with the current time; nothing is
     * sent or saved.
     */
    @Override
    public void onUserClickOnSentence(String sentence) {
        ChatMessageBotText chatMessageBotText = new ChatMessageBotText(sentence, TimeUtils.getCurrentTime(),
                null, null, null, null);
        mVoiceBotChatMessages.add(chatMessageBotText);
        mVoiceBotChatMessagesForNotifying.clear();
        mVoiceBotChatMessagesForNotifying.add(chatMessageBotText);
        getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);
    }

    @Override
    public void onWizardScreenResult(String screenName, @Nullable Object result) {
        // Only the contacts screen result is handled; other screen names leave
        // mCurrentMasterScreen as it is.
        if (screenName.equals(VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND)) {
            mCurrentMasterScreen = null;
            handleWizardScreenResultContactsSend(result);
        }
    }

    /**
     * Returns true when the back press was consumed, either by closing an open wizard screen or by
     * asking for a rating when the interactor says a rating prompt is due. The interactor is told
     * the dialog was shown.
     */
    @Override
    public boolean onBackPressed() {
        if (!closeMasterScreen()) {

            if (mInteractor.isShouldShowRateDialog()) {
                mShowRateDialogSubject.onNext(true);
                mInteractor.onRateDialogWasShown();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNonConfigurationChangingStop() {
        mInteractor.onNonConfigurationChangingStop();
    }

    @Override
    public Observable<Boolean> getShowRateDialogObservable() {
        return mShowRateDialogSubject;
    }

    @Override
    public RateAppDialogListener getRateAppDialogListener() {
        // A new listener on each call; choosing to rate emits on the store-page subject for the
        // view to act on.
        return new RateAppDialogListener() {
            @Override
            public void onRateClicked() {
                mOpenPlayMarketPage.onNext(true);
            }

            @Override
            public void onNoClicked() {

            }
        };
    }

    @Override
    public Observable<Boolean> getOpenAppPlayMarketPageObservable() {
        return mOpenPlayMarketPage;
    }

    private boolean closeMasterScreen() {
        if (mCurrentMasterScreen != null) {
            // contact list screen closed without a result
            if (mCurrentMasterScreen.equals(VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND)) {
                // Closing the contacts screen still runs its handler with null, so listening is
                // allowed again without sending anything.
                handleWizardScreenResultContactsSend(null);
            }
            mCurrentMasterScreen = null;
            return true;
        }
        return false;
    }

    private void handleWizardScreenResultContactsSend(@Nullable Object result) {
        // Listening was turned off when the wizard screen opened; it is allowed again whether or
        // not contacts were chosen.
        setCanListenSpeech(true);

        if (result != null) {
            List<SelectContactsResultPresentModel> contacts = ((SelectContactsResultListPresentModel) result).getList();
            // Phones are collected in list order; for example, two selected contacts give a list
            // of two phone strings sent in one request. A null result sends nothing.
            List<String> phones = new ArrayList<>(contacts.size() + 1);

            for (int i = 0; i < contacts.size(); i++) {
                phones.add(contacts.get(i).getPhoneNumber());
            }

            mCompositeDisposable.add(mInteractor.sendMasterScreenContactsResult(mMessengerId, phones)
                    .observeOn(mUiScheduler)
                    .doOnSubscribe(disposable -> getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START))
                    .doOnSuccess(this::handleBotResponse)
                    .doOnError(throwable -> handleBotResponseError(throwable, null))
                    .subscribe(data -> {
                    }, this));
        }
    }

    /**
     * Main reply path. Each non-null message is saved, appended to the history and shown as a
     * one-item delta. Bot text updates the expected language, collects encoded voice and may open
     * a wizard screen; payment messages start billing. After the loop, the voices play in reply
     * order. Example: two voiced texts are both queued, the first plays, the second follows on
     * completion, then listening starts.
     */
    private void handleBotResponse(ChatMessage[] chatMessages) {
        getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_RESPONSE_RECEIVED);

        // The ad state is posted again on every reply, following the interactor's current setting.
        if (mInteractor.isAdEnabled()) {
            getAdEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SHOW_AD);
        } else {
            getAdEventsLiveData().setValue(VOICE_BOT_UI_EVENT_HIDE_AD);
        }
        List<String> encodedAudioList = new ArrayList<>();

        for (ChatMessage chatMessage : chatMessages) {
            if (chatMessage != null) {
                saveMessage(chatMessage);

                mVoiceBotChatMessages.add(chatMessage);

                if (chatMessage instanceof ChatMessageBotText) {
                    ChatMessageBotText textMessage = (ChatMessageBotText) chatMessage;

                    mExpectedLanguageForRecognizing = textMessage.getExpectedLanguage();

                    if (!TextUtils.isEmpty(textMessage.getEncodedVoice())) {
                        encodedAudioList.add(textMessage.getEncodedVoice());
                    }

                    String wizardActionsStr = textMessage.getWizardActions();
                    if (!TextUtils.isEmpty(wizardActionsStr)) {
                        List<WizardAction> wizardActions = WizardActionsUtilsKt.parseWizardAction(wizardActionsStr);

                        // A screen opens only when there is exactly one action; with none or
                        // several, nothing opens.
                        if (wizardActions.size() == 1) {
                            // Listening is turned off while the screen is open;
                            // handleWizardScreenResultContactsSend turns it back on.
                            setCanListenSpeech(false);

                            String wizardActionsEvent = WizardActionsUtilsKt.findWizardActionUiEvent(wizardActions.get(0));
                            mCurrentMasterScreen = wizardActionsEvent;
                            getUiEventWizardActionLiveData().setValue(wizardActionsEvent);
                        }
                    }
                }
                mVoiceBotChatMessagesForNotifying.clear();
                mVoiceBotChatMessagesForNotifying.add(chatMessage);
                getChatMessagesLiveData().setValue(mVoiceBotChatMessagesForNotifying);

                if (chatMessage instanceof ChatMessageBotPayment) {
                    ChatMessageBotPayment paymentMessage = (ChatMessageBotPayment) chatMessage;
                    mExpectedLanguageForRecognizing = paymentMessage.getExpectedLanguage();
                    startBilling(paymentMessage.getGooglePlayProductType(), paymentMessage.getGooglePlayProductId(),
                            paymentMessage.getBusinessProductId());
                }
            }
        }

        // Called even when no voice was collected; an empty list leaves any current audio
        // untouched.
        tryToPlayAudio(encodedAudioList);
    }

    private void handleMenu(GetMenuResponse response) {
        if (response != null) {
            // A null response keeps the previous menu, which is then posted again.
            mVoiceBotMenu = response;
        }

        getMenuLiveData().setValue(mVoiceBotMenu);
    }

    /**
     * NO_NETWORK and SERVER_ERROR post their own events, and anything else, including errors of
     * other types, posts the unknown error. A message passed in is marked for resend and posted.
     */
    private void handleBotResponseError(Throwable throwable, @Nullable ChatMessage chatMessage) {
        if (throwable instanceof EqviException) {
            switch (((EqviException) throwable).getErrorStatusCode()) {
                case ErrorStatus.NO_NETWORK:
                    getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_NETWORK);
                    break;

                case ErrorStatus.SERVER_ERROR:
                    getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_SERVER);
                    break;

                default:
                    getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_UNKNOWN);
                    break;
            }

        } else {
            getUiEventsLiveData().setValue(VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_UNKNOWN);
        }

        if (chatMessage != null) {
            chatMessage.setNeedResend(true);
            getItemNeedResendLiveData().setValue(chatMessage);
        }
    }

    private void handleBotPaymentResponseError(Throwable throwable, @Nullable String purchaseToken) {
        // No message is passed for resend; the purchase token is stored instead, so the payment is
        // reported again later.
        handleBotResponseError(throwable, null);

        mInteractor.addUnsentPurchaseToken(purchaseToken);
        getUiEventsLiveData().setValue("n");
    }

    private void saveMessage(@NonNull ChatMessage chatMessage) {
        // Saving runs apart from the send itself; failures go to this object's error consumer.
        mCompositeDisposable.add(mInteractor.saveMessage(chatMessage)
                .subscribe(() -> {
                }, this));
    }

    private void startBilling(int itemType, String productId, String businessProductId) {
        // A product id of "unknown" means no product, so the purchase is reported as a payment
        // error.
        if (!productId.equals("unknown")) {
            // Stored before the purchase starts so that paymentSuccess can name its analytics
            // event.
            mBusinessPaymentProductId = businessProductId;

            if (isRecognizingNow()) {
                cancelSpeechListening();
            }

            if (isAudioPlayingNow()) {
                stopPlayingAudio();
            }

            // The purchase flow needs a live activity; if the weak reference was cleared, the
            // outcome is reported as an error.
            Activity activity = mActivity.get();
            if (activity != null) {
                getUiEventsLiveData().setValue("j");
                mInteractor.purchaseItem(this, itemType, productId, activity);
            } else {
                paymentError();
            }
        } else {
            paymentError();
        }
    }

    @Override
    public void paymentSuccess(@Nullable String purchaseToken) {
        getUiEventsLiveData().setValue("k");
        sendToBotImpl("CompletePayment",
                getApplication().getString(R.string.message_payment_success),
                TimeUtils.getCurrentTime(), "Success", purchaseToken, null);

        YandexMetricaUtilsKt.ymReportEvent("Payment-" + mBusinessPaymentProductId);
    }

    @Override
    public void paymentCancelled() {
        getUiEventsLiveData().setValue("m");
        sendToBotImpl("CompletePayment",
                getApplication().getString(R.string.message_payment_cancelled),
                TimeUtils.getCurrentTime(), "Cancelled", null, null);
    }

    @Override
    public void paymentError() {
        getUiEventsLiveData().setValue("l");
        sendToBotImpl("CompletePayment",
                getApplication().getString(R.string.message_payment_failure),
                TimeUtils.getCurrentTime(), "Fail", null, null);
    }

    @Override
    protected void defaultErrorHandling(@Nullable Throwable throwable) {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing first stops pending results from posting to LiveData during teardown.
        mCompositeDisposable.dispose();

        // The player goes first: stopping it sends the complete event, which may create a
        // recognizer, so the recognizer is destroyed after it.
        destroyMediaPlayer();
        destroySpeechRecognizer();
        // The interactor is released last, after the player and recognizer that may still call
        // into it.
        mInteractor.releaseResources();
    }

    @Override
    public MutableLiveData<String> getUiEventWizardActionLiveData() {
        if (mUiEventWizardActionLiveData == null) {
            mUiEventWizardActionLiveData = new MutableLiveData<>();
        }

        return mUiEventWizardActionLiveData;
    }
}
