/*
 * Receives push messages, turns the JSON under the "message" data key into chat messages, shows a
 * notification, and saves and broadcasts each message within the app. onMessageReceived parses the
 * payload into a one-element TextRecogniseResponse array. The injected interactor maps that array
 * into ChatMessage objects, the notification text comes from the first variant, and the mapped
 * messages are then handled in a loop. Refreshed push tokens are forwarded to the interactor.
 * Every RxJava subscription goes into one CompositeDisposable, which is disposed when the service
 * is destroyed.
 */
package com.beldaza.mvvm.view.services;

import android.annotation.SuppressLint;
import android.content.Intent;

import com.beldaza.R;
import com.beldaza.mvvm.model.interactors.implementations.VoiceBotInteractorImpl;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import dagger.android.AndroidInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Inject
    VoiceBotInteractorImpl mVoiceBotInteractor;

    /**
     * These fields carry the current push between the steps of onMessageReceived, and each new
     * push overwrites them.
     */
    private RemoteMessage mRemoteMessage;
    private TextRecogniseResponse[] mTextRecogniseResponses;
    private ChatMessage[] mMessages;
    private String mNotificationText;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private Gson mGson = new Gson();

    private static final String MESSAGE_KEY = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must finish before any callback uses mVoiceBotInteractor.
        AndroidInjection.inject(this);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        NotificationUtils notificationUtils = new NotificationUtils(this);
        mRemoteMessage = remoteMessage;
        // A push without the message key carries nothing to show or save.
        if (getReceivedMessage() == null) {
            return;
        }
        // Order matters: setNotificationText reads mTextRecogniseResponses, which mapMessages
        // fills.
        mapMessages();
        setNotificationText();
        notificationUtils.showNotification(mNotificationText);
        handlePushNotification();
    }

    private String getReceivedMessage() {
        // Returns null when the data map lacks the key, which onMessageReceived treats as nothing
        // to handle.
        return mRemoteMessage.getData().get(MESSAGE_KEY);
    }

    private void setNotificationText() {
        // Uses the text of the first variant. No variant, or null or empty text, falls back to the
        // generic new-message string.
        if (mTextRecogniseResponses[0].getVariants() != null && !mTextRecogniseResponses[0].getVariants().isEmpty() &&
                mTextRecogniseResponses[0].getVariants().get(0).getText() != null &&
                !mTextRecogniseResponses[0].getVariants().get(0).getText().equals("")) {
            mNotificationText = mTextRecogniseResponses[0].getVariants().get(0).getText();
        } else {
            mNotificationText = getResources().getString(R.string.new_message);
        }
    }

    private void mapMessages() {
        // Gson parses the whole payload as one response, and wrapping it in a single-element array
        // matches the array argument that the interactor's mapMessages takes.
        mTextRecogniseResponses = new TextRecogniseResponse[] {mGson.fromJson(getReceivedMessage(), TextRecogniseResponse.class)};
        mMessages = mVoiceBotInteractor.mapMessages(mTextRecogniseResponses);
    }

    private void handlePushNotification() {
        for (ChatMessage message : mMessages) {
            // Both handlers are empty, so a failed save is silent and the broadcast below is sent
            // whatever the save's outcome.
            mCompositeDisposable.add(mVoiceBotInteractor
                    .saveMessage(message)
                    .subscribe(() -> {
                    }, throwable -> {
                    }));
            // Receivers must listen for the "NEW_MESSAGE_RECEIVED" action and read the message
            // from the "NEW_MESSAGE" extra. Only this app's receivers get it.
            Intent intent = new Intent("NEW_MESSAGE_RECEIVED").setPackage(getPackageName());
            intent.putExtra("NEW_MESSAGE", message);
            sendBroadcast(intent);
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onNewToken(String token) {
        // Sends the refreshed token through the interactor and observes the result on the main
        // thread; success and failure are both ignored.
        mCompositeDisposable.add(mVoiceBotInteractor
                .updateUserToken(token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {

                        },
                        throwable -> {

                        }
                ));
        super.onNewToken(token);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the container ends any save or token subscription still pending when the
        // service goes away.
        mCompositeDisposable.dispose();
    }

}
