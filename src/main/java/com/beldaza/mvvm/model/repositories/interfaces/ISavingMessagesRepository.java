package com.beldaza.mvvm.model.repositories.interfaces;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.DatabaseChatMessage;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface ISavingMessagesRepository {
    /**
     * The message id may be null. Single emits one list once, or an error.
     */
    Single<List<DatabaseChatMessage>> getSavedMessages(@Nullable Long fromMessageId, int limit);

    Completable saveChatMessage(@NonNull ChatMessage chatMessage);

    Completable deleteAllMessages();
}
