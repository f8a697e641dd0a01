/*
 * Converts chat messages between the in-memory message classes and database entities, and exposes
 * saving, paged loading and deletion as RxJava Completable and Single values. Saving maps each
 * message with mapToDatabaseMessage. A bot data message also has its TextRecogniseResponse.Data
 * split into a data row, top-level buttons, items and per-item button lists, which go to
 * fullMessageDao in one call. Loading asks voiceBotChatDao for a page of rows, reverses it and
 * maps each row back with mapFromDatabaseMessage; for bot data rows that runs further queries
 * through collectData. Every public operation subscribes on the scheduler injected under "sd".
 */
package com.beldaza.mvvm.model.repositories.implementations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.db.EqviDatabase;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.interfaces.ISavingMessagesRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageType;
import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotAudio;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotImage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotLocation;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotUnknown;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotVideo;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;
import com.beldaza.mvvm.model.repositories.pojo.messages.DatabaseChatMessage;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The only fields are the two injected, final dependencies, so every call works directly against
 * the shared database handle.
 */
public class DatabaseRepository implements ISavingMessagesRepository {

    /**
     * Every returned Completable and Single subscribes on this scheduler, so database work starts
     * there rather than on the subscriber's thread.
     */
    private final Scheduler mSingleThreadScheduler;
    /**
     * fullMessageDao is used for inserts; voiceBotChatDao is used for reads and deletion.
     */
    private final EqviDatabase mDatabase;

    @Inject
    public DatabaseRepository(
            @Named("sd") Scheduler singleThreadScheduler,
            EqviDatabase database) {
        mSingleThreadScheduler = singleThreadScheduler;
        mDatabase = database;
    }

    /**
     * Nothing is mapped or written until the returned Completable is subscribed, and the work then
     * runs on the injected scheduler. Bot data messages take the multi-table path; every other
     * message becomes a single row through insertMessage. Any exception thrown while mapping or
     * writing reaches the subscriber as an error instead of being thrown to the caller.
     */
    @Override
    public Completable saveChatMessage(@NonNull ChatMessage message) {
        return Completable.fromRunnable(() -> {
            VoiceBotChatMessage dbMessage = mapToDatabaseMessage(message);
            // Both checks are needed because the cast below assumes a bot data message. User data
            // messages, which carry only a button uid, take the plain insert instead.
            if (message.getMessageType().equals(ChatMessageType.MESSAGE_TYPE_DATA) &&
                    message.getAuthor() == ChatMessageAuthor.BOT) {

                ChatMessageBotData botData = (ChatMessageBotData) message;
                VoiceBotChatMessageData dbMessageData = mapToDatabaseMessageData(botData);
                // mapToDatabaseMessage has no case for bot data, so without this line the row's
                // time would stay null.
                dbMessage.setTime(botData.getTime());
                List<VoiceBotChatMessageDataButton> dataButtonList = new ArrayList<>();
                List<VoiceBotChatMessageDataItem> dataItemList = new ArrayList<>();
                // Runs parallel to dataItemList: index i holds the mapped buttons of item i.
                // Example: two top-level buttons and three items, the first with one button and
                // the others with none, give dataButtonList of size 2, dataItemList of size 3 and
                // itemsButtonsList [[b], [], []].
                List<List<VoiceBotChatMessageDataButton>> itemsButtonsList = new ArrayList<>();
                TextRecogniseResponse.Data data = botData.getData();
                // A null data still stores the message row and a data row whose uid, description
                // and imageUrl are null, and all three lists stay empty.
                if (data != null) {
                    for (TextRecogniseResponse.Button elementItem : data.getButtons()) {
                        dataButtonList.add(mapToDatabaseMessageDataButton(elementItem));
                    }
                }
                if (data != null) {
                    // Assumes getItems() and each item's getButtons() are non-null whenever data
                    // is. A null list here throws NullPointerException, which ends the Completable
                    // with an error.
                    for (int i = 0; i < data.getItems().size(); i++) {
                        dataItemList.add(mapToDatabaseMessageDataItem(data.getItems().get(i)));
                        List<VoiceBotChatMessageDataButton> itemsButtonsInsideList = new ArrayList<>();
                        for (int g = 0; g < data.getItems().get(i).getButtons().size(); g++) {
                            itemsButtonsInsideList.add(mapToDatabaseMessageDataButton(data.getItems().get(i).getButtons().get(g)));
                        }
                        itemsButtonsList.add(itemsButtonsInsideList);
                    }
                }
                // The message row, its data row and all three lists go to the DAO in one call, and
                // the DAO links their keys.
                mDatabase.fullMessageDao()
                        .insertFullMessage(dbMessage, dbMessageData, dataButtonList, dataItemList, itemsButtonsList);
            } else {
                mDatabase.fullMessageDao()
                        .insertMessage(dbMessage);
            }
        })
                .subscribeOn(mSingleThreadScheduler);
    }

    /**
     * A null id requests the first page through getMessagesFirstTime(limit); otherwise
     * getMessages(id, limit) is used. Both pages are reversed in place and mapped element by
     * element. Mapping returns null for an unrecognised author or type, and such nulls are added
     * to the result list as they are.
     */
    @Override
    public Single<List<DatabaseChatMessage>> getSavedMessages(
            @Nullable Long id,
            int limit
    ) {
        if (id != null) {
            return mDatabase.voiceBotChatDao()
                    .getMessages(id, limit)
                    .map(voiceBotChatMessageList -> {
                        // The DAO's list is reversed in place, so the result comes out in the
                        // opposite order to the query's.
                        Collections.reverse(voiceBotChatMessageList);
                        List<DatabaseChatMessage> result = new ArrayList<>(voiceBotChatMessageList.size());
                        for (int i = 0; i < voiceBotChatMessageList.size(); i++) {
                            // For bot data rows this runs extra synchronous queries through
                            // collectData on whichever thread performs the map.
                            result.add(mapFromDatabaseMessage(voiceBotChatMessageList.get(i)));
                        }
                        return result;
                    })
                    .subscribeOn(mSingleThreadScheduler);
        } else {
            // Same reversal and mapping as the branch above; only the DAO query differs.
            return mDatabase.voiceBotChatDao()
                    .getMessagesFirstTime(limit)
                    .map(voiceBotChatMessageList -> {
                        Collections.reverse(voiceBotChatMessageList);
                        List<DatabaseChatMessage> result = new ArrayList<>(voiceBotChatMessageList.size());
                        for (int i = 0; i < voiceBotChatMessageList.size(); i++) {
                            result.add(mapFromDatabaseMessage(voiceBotChatMessageList.get(i)));
                        }
                        return result;
                    })
                    .subscribeOn(mSingleThreadScheduler);
        }
    }

    /**
     * Rebuilds one message's nested Data with 3 + n synchronous queries: the data row, its
     * buttons, its items, then the buttons of each of the n items. Example: a data row with id 7
     * and items with ids 11 and 12 leads to getDataButtonsByDataId(7), getDataItemsByDataId(7),
     * then getDataItemButtonsByItemId(11) and (12). With no data row, the fresh Data is returned
     * without setUid, setButtons or setItems ever being called.
     */
    private TextRecogniseResponse.Data collectData(Long messageId) {
        TextRecogniseResponse.Data data = new TextRecogniseResponse.Data();
        VoiceBotChatMessageData messageData = mDatabase.voiceBotChatDao().getDataByMessageId(messageId);
        if (messageData != null) {
            data.setUid(messageData.getUid());
            data.setDescription(messageData.getDescription());
            data.setImageUrl(messageData.getImageUrl());

            List<TextRecogniseResponse.Button> dataButtons = new ArrayList<>();
            List<TextRecogniseResponse.Item> dataItems = new ArrayList<>();

            // A data row without an id still gets empty button and item lists set below.
            if (messageData.getId() != null) {
                List<VoiceBotChatMessageDataButton> dataButtonList = mDatabase.voiceBotChatDao().getDataButtonsByDataId(messageData.getId());
                for (VoiceBotChatMessageDataButton elementItem : dataButtonList) {
                    dataButtons.add(new TextRecogniseResponse.Button(elementItem.getText(), elementItem.getUid(), elementItem.getLink(), elementItem.getType()));
                }

                List<VoiceBotChatMessageDataItem> dataItemList = mDatabase.voiceBotChatDao().getDataItemsByDataId(messageData.getId());
                for (VoiceBotChatMessageDataItem item : dataItemList) {
                    // Items without an id are skipped, so the rebuilt list can be shorter than the
                    // number of stored item rows.
                    if (item.getId() != null) {
                        List<VoiceBotChatMessageDataButton> itemButtons = mDatabase.voiceBotChatDao().getDataItemButtonsByItemId(item.getId());
                        List<TextRecogniseResponse.Button> listDataButtons = new ArrayList<>();
                        for (VoiceBotChatMessageDataButton elementItem : itemButtons) {
                            listDataButtons.add(new TextRecogniseResponse.Button(elementItem.getText(), elementItem.getUid(), elementItem.getLink(), elementItem.getType()));
                        }
                        dataItems.add(new TextRecogniseResponse.Item(item.getUid(), item.getDescription(), item.getImageUrl(), listDataButtons));
                    }
                }
            }
            data.setButtons(dataButtons);
            data.setItems(dataItems);
        }
        return data;
    }

    /**
     * Deletion waits for subscription and runs on the injected scheduler. Which tables it clears
     * is decided by the DAO's deleteAllMessages.
     */
    @Override
    public Completable deleteAllMessages() {
        return Completable.fromRunnable(() -> mDatabase.voiceBotChatDao().deleteAllMessages())
                .subscribeOn(mSingleThreadScheduler);
    }

    /**
     * Dispatches first on the author code, then on the type string. Returns null for any author
     * other than USER and BOT, and for bot types without a case. A null type string makes the
     * String switch throw NullPointerException. Example: a USER row with MESSAGE_TYPE_TEXT becomes
     * ChatMessageUserText, while a USER row with MESSAGE_TYPE_AUDIO reaches the bot switch and
     * becomes ChatMessageBotAudio.
     */
    private @Nullable
    DatabaseChatMessage mapFromDatabaseMessage(@NonNull VoiceBotChatMessage voiceBotChatMessage) {
        final int authorType = voiceBotChatMessage.getAuthorType();
        final String messageType = voiceBotChatMessage.getMessageType();
        final Long id = voiceBotChatMessage.getId();
        switch (authorType) {
            case ChatMessageAuthor.USER: {
                switch (messageType) {
                    case ChatMessageType.MESSAGE_TYPE_TEXT:
                        return new ChatMessageUserText(
                                id,
                                voiceBotChatMessage.getMessage(),
                                voiceBotChatMessage.getTime()
                        );
                    case ChatMessageType.MESSAGE_TYPE_DATA:
                        return new ChatMessageUserData(
                                id,
                                voiceBotChatMessage.getMessage(),
                                voiceBotChatMessage.getTime(),
                                voiceBotChatMessage.getDataButtonUid()
                        );
                }
            }
            // other user message types fall through to the bot mapping
            case ChatMessageAuthor.BOT:
                // Each case reads only the columns its message class needs; time is restored only
                // for text and data messages.
                switch (messageType) {
                    case ChatMessageType.MESSAGE_TYPE_TEXT:
                        return new ChatMessageBotText(
                                id,
                                voiceBotChatMessage.getMessage(),
                                voiceBotChatMessage.getTime(),
                                voiceBotChatMessage.getExpectedLanguage(),
                                voiceBotChatMessage.getPossibleActions(),
                                null,
                                voiceBotChatMessage.getWizardActions()
                        );
                    case ChatMessageType.MESSAGE_TYPE_AUDIO:
                        return new ChatMessageBotAudio(
                                id,
                                voiceBotChatMessage.getUrl()
                        );
                    case ChatMessageType.MESSAGE_TYPE_VIDEO:
                        return new ChatMessageBotVideo(
                                id,
                                voiceBotChatMessage.getUrl()
                        );
                    case ChatMessageType.MESSAGE_TYPE_IMAGE:
                        return new ChatMessageBotImage(
                                id,
                                voiceBotChatMessage.getUrl()
                        );
                    case ChatMessageType.MESSAGE_TYPE_LOCATION:
                        return new ChatMessageBotLocation(
                                id,
                                voiceBotChatMessage.getLat(),
                                voiceBotChatMessage.getLon()
                        );
                    // The stored product id is passed twice: raw (or "unknown" when null), and
                    // through mapPaymentGooglePlayProductIdToBusiness. A row holding "pay2900"
                    // gives "pay2900" and "PAY2900"; a null id gives "unknown" for both.
                    case ChatMessageType.MESSAGE_TYPE_PAYMENT: {
                        ChatMessageBotPayment botPayment = new ChatMessageBotPayment(
                                id,
                                voiceBotChatMessage.getInAppProductType(),
                                voiceBotChatMessage.getPaymentItemId() != null
                                        ? voiceBotChatMessage.getPaymentItemId()
                                        : "unknown",
                                mapPaymentGooglePlayProductIdToBusiness(voiceBotChatMessage.getPaymentItemId()),
                                voiceBotChatMessage.getExpectedLanguage(),
                                voiceBotChatMessage.getPossibleActions()
                        );
                        return botPayment;
                    }
                    case ChatMessageType.MESSAGE_TYPE_DATA: {
                        // The id also loads the attached data, buttons and items.
                        return new ChatMessageBotData(
                                id,
                                voiceBotChatMessage.getParameter(),
                                collectData(voiceBotChatMessage.getId()),
                                voiceBotChatMessage.getTime()
                        );
                    }
                    // The resulting message carries only the row's id.
                    case ChatMessageType.MESSAGE_TYPE_UNKNOWN: {
                        return new ChatMessageBotUnknown(
                                id
                        );
                    }
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    /**
     * Starts from a row in which every constructor argument except type and author is null, then
     * copies only the fields that belong to that author and type. Combinations without a case
     * return the row with only type and author set: bot data, bot unknown, and any author other
     * than USER or BOT. Each cast assumes the object's class matches its type string.
     */
    @NonNull
    private VoiceBotChatMessage mapToDatabaseMessage(@NonNull ChatMessage msg) {
        final int msgAuthor = msg.getAuthor();
        final String msgType = msg.getMessageType();
        VoiceBotChatMessage voiceBotChatMessage = new VoiceBotChatMessage(
                null,
                msgType,
                msgAuthor,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null, null, null, null);
        switch (msgAuthor) {
            case ChatMessageAuthor.USER:
                switch (msgType) {
                    case ChatMessageType.MESSAGE_TYPE_TEXT: {
                        ChatMessageUserText msgUserText = (ChatMessageUserText) msg;
                        voiceBotChatMessage.setMessage(msgUserText.getText());
                        voiceBotChatMessage.setTime(msgUserText.getTime());
                        break;
                    }
                    case ChatMessageType.MESSAGE_TYPE_DATA: {
                        ChatMessageUserData msgUserData = (ChatMessageUserData) msg;
                        voiceBotChatMessage.setMessage(msgUserData.getText());
                        voiceBotChatMessage.setTime(msgUserData.getTime());
                        voiceBotChatMessage.setDataButtonUid(msgUserData.getButtonUid());
                        break;
                    }
                }
                break;
            // This is the last case of the author switch, so it needs no break.
            case ChatMessageAuthor.BOT:
                switch (msgType) {
                    case ChatMessageType.MESSAGE_TYPE_TEXT: {
                        ChatMessageBotText msgBotText = (ChatMessageBotText) msg;
                        voiceBotChatMessage.setMessage(msgBotText.getText());
                        voiceBotChatMessage.setTime(msgBotText.getTime());
                        voiceBotChatMessage.setExpectedLanguage(msgBotText.getExpectedLanguage());
                        voiceBotChatMessage.setPossibleActions(msgBotText.getPossibleActions());
                        voiceBotChatMessage.setWizardActions(msgBotText.getWizardActions());
                        break;
                    }
                    case ChatMessageType.MESSAGE_TYPE_AUDIO: {
                        ChatMessageBotAudio msgBotAudio = (ChatMessageBotAudio) msg;
                        voiceBotChatMessage.setUrl(msgBotAudio.getUrl());
                        break;
                    }
                    case ChatMessageType.MESSAGE_TYPE_VIDEO: {
                        ChatMessageBotVideo msgBotVideo = (ChatMessageBotVideo) msg;
                        voiceBotChatMessage.setUrl(msgBotVideo.getUrl());
                        break;
                    }
                    case ChatMessageType.MESSAGE_TYPE_IMAGE: {
                        ChatMessageBotImage msgBotImage = (ChatMessageBotImage) msg;
                        voiceBotChatMessage.setUrl(msgBotImage.getUrl());
                        break;
                    }
                    case ChatMessageType.MESSAGE_TYPE_LOCATION: {
                        ChatMessageBotLocation msgBotLocation = (ChatMessageBotLocation) msg;
                        voiceBotChatMessage.setLat(msgBotLocation.getLatitude());
                        voiceBotChatMessage.setLon(msgBotLocation.getLongitude());
                        break;
                    }
                    // Only product type, product id, expected language and possible actions are
                    // stored; the business code is rebuilt from the product id on load.
                    case ChatMessageType.MESSAGE_TYPE_PAYMENT: {
                        ChatMessageBotPayment msgBotPayment = (ChatMessageBotPayment) msg;
                        voiceBotChatMessage.setInAppProductType(msgBotPayment.getGooglePlayProductType());
                        voiceBotChatMessage.setPaymentItemId(msgBotPayment.getGooglePlayProductId());
                        voiceBotChatMessage.setExpectedLanguage(msgBotPayment.getExpectedLanguage());
                        voiceBotChatMessage.setPossibleActions(msgBotPayment.getPossibleActions());
                        break;
                    }
                }
        }
        return voiceBotChatMessage;
    }

    /**
     * Copies uid, description and imageUrl from the message's data, and the other two constructor
     * arguments stay null. A null data yields a row with all five null.
     */
    @NonNull
    private VoiceBotChatMessageData mapToDatabaseMessageData(@NonNull ChatMessageBotData msgBotData) {
        VoiceBotChatMessageData voiceBotChatMessageData = new VoiceBotChatMessageData(null, null, null, null, null);
        TextRecogniseResponse.Data data = msgBotData.getData();
        if (data != null) {
            voiceBotChatMessageData.setUid(data.getUid());
            voiceBotChatMessageData.setDescription(data.getDescription());
            voiceBotChatMessageData.setImageUrl(data.getImageUrl());
        }
        return voiceBotChatMessageData;
    }

    /**
     * Copies uid, text, link and type; the other three constructor arguments stay null.
     */
    @NonNull
    private VoiceBotChatMessageDataButton mapToDatabaseMessageDataButton(@NonNull TextRecogniseResponse.Button button) {
        VoiceBotChatMessageDataButton voiceBotChatMessageDataButton = new VoiceBotChatMessageDataButton(null, null,
                null, null, null, null, null);
        voiceBotChatMessageDataButton.setUid(button.getUid());
        voiceBotChatMessageDataButton.setText(button.getText());
        voiceBotChatMessageDataButton.setLink(button.getLink());
        voiceBotChatMessageDataButton.setType(button.getType());
        return voiceBotChatMessageDataButton;
    }

    /**
     * Copies uid, description and imageUrl only; the item's buttons travel separately in
     * itemsButtonsList.
     */
    private VoiceBotChatMessageDataItem mapToDatabaseMessageDataItem(@NonNull TextRecogniseResponse.Item item) {
        VoiceBotChatMessageDataItem voiceBotChatMessageDataItem = new VoiceBotChatMessageDataItem(null, null, null, null, null);
        voiceBotChatMessageDataItem.setUid(item.getUid());
        voiceBotChatMessageDataItem.setDescription(item.getDescription());
        voiceBotChatMessageDataItem.setImageUrl(item.getImageUrl());
        return voiceBotChatMessageDataItem;
    }

    /**
     * An exact, case-sensitive match against two known ids. Any other id, including null, returns
     * "unknown", so the result is never null. Example: "foreign_lessons_10" returns "PAY99".
     */
    @NonNull
    private String mapPaymentGooglePlayProductIdToBusiness(@Nullable String productId) {
        if (productId != null) {
            switch (productId) {
                case "foreign_lessons_10":
                    return "PAY99";
                case "pay2900":
                    return "PAY2900";
                default:
                    return "unknown";
            }
        } else {
            return "unknown";
        }

    }

}
