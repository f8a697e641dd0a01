/*
 * Writes a chat message, its data row, buttons and items to SQLite through four insertion
 * adapters, one per table, all sharing one database. Each single-table method wraps its insert in
 * its own transaction, while insertFullMessage opens an outer transaction and runs the parent
 * class's body inside it, so any inserts made there join that transaction. insertMessage and
 * insertData return the new row id and insertItems returns one id per item in list order;
 * insertButtons returns nothing.
 */
package com.beldaza.mvvm.model.repositories.db.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldaza.mvvm.model.repositories.db.converters.PossibleActionsConverter;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem;

import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.util.List;

/**
 * The single-table insert methods are implemented here; insertFullMessage keeps the parent's body
 * and only wraps it in a transaction.
 */
public final class FullMessageDao_Impl extends FullMessageDao {
  /**
   * The database every adapter writes to; nested transactions only join the outer one because all
   * of them run on this same instance.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter compiles its INSERT on first use and reuses that statement for later rows.
   */
  private final EntityInsertionAdapter<VoiceBotChatMessage> __insertionAdapterOfVoiceBotChatMessage;

  private final EntityInsertionAdapter<VoiceBotChatMessageData> __insertionAdapterOfVoiceBotChatMessageData;

  private final EntityInsertionAdapter<VoiceBotChatMessageDataButton> __insertionAdapterOfVoiceBotChatMessageDataButton;

  private final EntityInsertionAdapter<VoiceBotChatMessageDataItem> __insertionAdapterOfVoiceBotChatMessageDataItem;

  /**
   * All four adapters are built here once, so one DAO instance serves every write.
   */
  public FullMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A null id is bound as NULL, so SQLite assigns the next AUTOINCREMENT value.
    this.__insertionAdapterOfVoiceBotChatMessage = new EntityInsertionAdapter<VoiceBotChatMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row that clashes with a unique or primary key fail and throw; the
        // insert method then never marks success, so endTransaction rolls the whole transaction
        // back.
        return "INSERT OR ABORT INTO `chat_messages` (`_id`,`m_type`,`author`,`message`,`time`,`expected_lang`,`possible_actions`,`url`,`lat`,`lon`,`pid`,`iat`,`wa`,`parameter`,`data_button_uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The fifteen bind indexes follow the column list in createQuery one to one, so a column
      // added there needs a bind at the matching index here.
      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceBotChatMessage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        // author is a primitive int, so it is always bound and can never be written as NULL.
        stmt.bindLong(3, value.getAuthorType());
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTime());
        }
        if (value.getExpectedLanguage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getExpectedLanguage());
        }
        final String _tmp;
        // possible_actions is stored as one string built by PossibleActionsConverter; when the
        // converter returns null the column gets NULL.
        _tmp = PossibleActionsConverter.toString(value.getPossibleActions());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUrl());
        }
        if (value.getLat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLat());
        }
        if (value.getLon() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLon());
        }
        if (value.getPaymentItemId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPaymentItemId());
        }
        // Besides _id and author, iat is the only column bound as an integer; being a nullable
        // Integer, a missing value is written as NULL rather than 0.
        if (value.getInAppProductType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getInAppProductType());
        }
        if (value.getWizardActions() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getWizardActions());
        }
        if (value.getParameter() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getParameter());
        }
        if (value.getDataButtonUid() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDataButtonUid());
        }
      }
    };
    this.__insertionAdapterOfVoiceBotChatMessageData = new EntityInsertionAdapter<VoiceBotChatMessageData>(__db) {
      @Override
      public String createQuery() {
        // chat_message_id links this row to its message; getDataByMessageId later finds the row
        // through it.
        return "INSERT OR ABORT INTO `chat_messages_data` (`data_id`,`chat_message_id`,`uid`,`description`,`image_url`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceBotChatMessageData value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChatMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChatMessageId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
      }
    };
    this.__insertionAdapterOfVoiceBotChatMessageDataButton = new EntityInsertionAdapter<VoiceBotChatMessageDataButton>(__db) {
      @Override
      public String createQuery() {
        // A button carries two nullable foreign ids; chat_message_data_id makes it visible to
        // getDataButtonsByDataId and chat_message_data_item_id to getDataItemButtonsByItemId.
        return "INSERT OR ABORT INTO `chat_messages_data_button` (`data_button_id`,`chat_message_data_id`,`chat_message_data_item_id`,`uid`,`text`,`link`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceBotChatMessageDataButton value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChatMessageDataId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChatMessageDataId());
        }
        if (value.getChatMessageDataItemId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getChatMessageDataItemId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUid());
        }
        if (value.getText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getText());
        }
        if (value.getLink() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLink());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getType());
        }
      }
    };
    this.__insertionAdapterOfVoiceBotChatMessageDataItem = new EntityInsertionAdapter<VoiceBotChatMessageDataItem>(__db) {
      @Override
      public String createQuery() {
        // Same five-column shape as the data row, but in its own table with data_item_id as the
        // key.
        return "INSERT OR ABORT INTO `chat_messages_data_item` (`data_item_id`,`chat_message_data_id`,`uid`,`description`,`image_url`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VoiceBotChatMessageDataItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getChatMessageDataId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getChatMessageDataId());
        }
        if (value.getUid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUid());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImageUrl());
        }
      }
    };
  }

  @Override
  public long insertMessage(final VoiceBotChatMessage message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned rowid is the value a data row stores in chat_message_id to point back at this
      // message.
      long _result = __insertionAdapterOfVoiceBotChatMessage.insertAndReturnId(message);
      // Only a transaction marked successful is committed by endTransaction; an exception from the
      // insert skips this line and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertData(final VoiceBotChatMessageData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the data row's id, the value buttons and items store in chat_message_data_id.
      long _result = __insertionAdapterOfVoiceBotChatMessageData.insertAndReturnId(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertButtons(final List<VoiceBotChatMessageDataButton> buttons) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The statement runs once per button in list order inside this single transaction, so one
      // failing button discards all of them; an empty list commits an empty transaction.
      __insertionAdapterOfVoiceBotChatMessageDataButton.insert(buttons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insertItems(final List<VoiceBotChatMessageDataItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // One id per item, in the same order as the list; these are the values item buttons store in
      // chat_message_data_item_id.
      List<Long> _result = __insertionAdapterOfVoiceBotChatMessageDataItem.insertAndReturnIdsList(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertFullMessage(final VoiceBotChatMessage message,
      final VoiceBotChatMessageData data, final List<VoiceBotChatMessageDataButton> buttons,
      final List<VoiceBotChatMessageDataItem> items,
      final List<? extends List<VoiceBotChatMessageDataButton>> itemButtons) {
    // The inserts of the parent method share this one transaction; a failure rolls them all back.
    __db.beginTransaction();
    try {
      // Any insert the parent body makes through this DAO opens a nested transaction on the same
      // database; nothing is committed until this outer one ends successfully, and a nested one
      // ending without success makes the outer one roll back too.
      super.insertFullMessage(message, data, buttons, items, itemButtons);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
