/*
 * Room database over the four chat-message tables at schema version 7, reached through two DAOs;
 * Room supplies the concrete subclass that builds and validates the tables.
 */
package com.beldaza.mvvm.model.repositories.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.beldaza.mvvm.model.repositories.db.dao.FullMessageDao;
import com.beldaza.mvvm.model.repositories.db.dao.VoiceBotChatDao;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem;

/**
 * Changing any listed entity's columns needs a higher version and a migration, or opening fails
 * Room's schema checks.
 */
@Database(
        entities = {
                VoiceBotChatMessage.class,
                VoiceBotChatMessageData.class,
                VoiceBotChatMessageDataButton.class,
                VoiceBotChatMessageDataItem.class
        },
        version = 7
)
public abstract class EqviDatabase extends RoomDatabase {
    public abstract VoiceBotChatDao voiceBotChatDao();
    public abstract FullMessageDao fullMessageDao();
}
