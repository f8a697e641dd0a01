/*
 * Reads chat history and its attachments from SQLite and deletes all messages. The two message
 * queries return a Single whose Callable runs the query each time it is subscribed, on the
 * scheduler the subscriber picks; the data, button and item lookups run at once on the calling
 * thread. Every read acquires a pooled RoomSQLiteQuery, binds its arguments, finds each column
 * index by name, maps each cursor row to a fresh entity and closes the cursor in finally. The
 * blocking lookups release their query right after reading, while the Single-based ones release it
 * only when their Callable is collected, so a Single can be subscribed again.
 */
package com.beldaza.mvvm.model.repositories.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldaza.mvvm.model.repositories.db.converters.PossibleActionsConverter;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem;

import io.reactivex.Single;

import java.lang.Exception;
import java.lang.Integer;
import java.lang.Long;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VoiceBotChatDao_Impl implements VoiceBotChatDao {
  private final RoomDatabase __db;

  /**
   * Built once; acquire hands out its cached compiled statement when no other caller holds it, so
   * each use must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMessages;

  public VoiceBotChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteAllMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every message row is removed in one statement.
        final String _query = "DELETE FROM chat_messages";
        return _query;
      }
    };
  }

  @Override
  public void deleteAllMessages() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released in finally after it ends, so the cached
    // statement goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMessages.acquire();
    __db.beginTransaction();
    try {
      // The affected row count is ignored; deleting from an empty table succeeds and changes
      // nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllMessages.release(_stmt);
    }
  }

  /**
   * Reads the newest page of messages, the starting point for paging backwards with getMessages.
   */
  @Override
  public Single<List<VoiceBotChatMessage>> getMessagesFirstTime(final int limit) {
    final String _sql = "SELECT * FROM chat_messages ORDER BY _id DESC LIMIT ?";
    // Takes a pooled query with room for one argument; the Single below keeps it for as long as it
    // lives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // limit is bound as a long; SQLite treats a negative limit as no limit, so -1 returns every
    // message.
    _statement.bindLong(_argIndex, limit);
    // No room-rxjava2 here: the query runs on subscription, as RxRoom.createSingle would run it.
    return Single.fromCallable(new Callable<List<VoiceBotChatMessage>>() {
      @Override
      public List<VoiceBotChatMessage> call() throws Exception {
        // false asks for no in-memory copy of the cursor and null passes no cancellation signal,
        // so rows are read straight from the database.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved by name once per query, not per row; a column missing from
          // the table throws IllegalArgumentException before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "m_type");
          final int _cursorIndexOfAuthorType = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfExpectedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_lang");
          final int _cursorIndexOfPossibleActions = CursorUtil.getColumnIndexOrThrow(_cursor, "possible_actions");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfPaymentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfInAppProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "iat");
          final int _cursorIndexOfWizardActions = CursorUtil.getColumnIndexOrThrow(_cursor, "wa");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfDataButtonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "data_button_uid");
          // getCount sizes the list up front; with no rows the loop never runs and the Single
          // emits an empty list, not an error.
          final List<VoiceBotChatMessage> _result = new ArrayList<VoiceBotChatMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VoiceBotChatMessage _item;
            final Long _tmpId;
            // _id is checked with isNull first because getLong would turn NULL into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpMessageType;
            // getString returns null for a NULL column, so the string fields need no isNull check.
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final int _tmpAuthorType;
            // author is read without an isNull check, so a NULL would arrive as 0.
            _tmpAuthorType = _cursor.getInt(_cursorIndexOfAuthorType);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpExpectedLanguage;
            _tmpExpectedLanguage = _cursor.getString(_cursorIndexOfExpectedLanguage);
            final List<List<String>> _tmpPossibleActions;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPossibleActions);
            // The same converter that produced the stored string turns it back into a list of
            // string lists.
            _tmpPossibleActions = PossibleActionsConverter.fromString(_tmp);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            final String _tmpLon;
            _tmpLon = _cursor.getString(_cursorIndexOfLon);
            final String _tmpPaymentItemId;
            _tmpPaymentItemId = _cursor.getString(_cursorIndexOfPaymentItemId);
            final Integer _tmpInAppProductType;
            // iat is nullable, so isNull keeps a missing value apart from 0.
            if (_cursor.isNull(_cursorIndexOfInAppProductType)) {
              _tmpInAppProductType = null;
            } else {
              _tmpInAppProductType = _cursor.getInt(_cursorIndexOfInAppProductType);
            }
            final String _tmpWizardActions;
            _tmpWizardActions = _cursor.getString(_cursorIndexOfWizardActions);
            final String _tmpParameter;
            _tmpParameter = _cursor.getString(_cursorIndexOfParameter);
            final String _tmpDataButtonUid;
            _tmpDataButtonUid = _cursor.getString(_cursorIndexOfDataButtonUid);
            _item = new VoiceBotChatMessage(_tmpId,_tmpMessageType,_tmpAuthorType,_tmpMessage,_tmpTime,_tmpExpectedLanguage,_tmpPossibleActions,_tmpUrl,_tmpLat,_tmpLon,_tmpPaymentItemId,_tmpInAppProductType,_tmpWizardActions,_tmpParameter,_tmpDataButtonUid);
            _result.add(_item);
          }
          // Rows stay in descending _id order, newest first, so the first element is the latest
          // message.
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or the converter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs only when the Callable is garbage-collected; until then the same bound query serves
        // every subscription of this Single.
        _statement.release();
      }
    });
  }

  /**
   * Pages backwards: the last element of a page has its smallest _id, and passing that as beforeId
   * continues from there.
   */
  @Override
  public Single<List<VoiceBotChatMessage>> getMessages(final long beforeId, final int limit) {
    final String _sql = "SELECT * FROM chat_messages WHERE _id < ? ORDER BY _id DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Worked example: with beforeId 50 and limit 20, and no gaps in the ids, the page holds ids 49
    // down to 30; passing 30 next fetches 29 down to 10.
    _statement.bindLong(_argIndex, beforeId);
    _argIndex = 2;
    // Arguments bind by position, so the order here must match the two placeholders in _sql.
    _statement.bindLong(_argIndex, limit);
    return Single.fromCallable(new Callable<List<VoiceBotChatMessage>>() {
      @Override
      public List<VoiceBotChatMessage> call() throws Exception {
        // The query runs on every subscription, so resubscribing rereads the table and sees rows
        // inserted since.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same column lookup and row mapping as getMessagesFirstTime; a column added to
          // chat_messages needs the change in both methods.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "m_type");
          final int _cursorIndexOfAuthorType = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfExpectedLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "expected_lang");
          final int _cursorIndexOfPossibleActions = CursorUtil.getColumnIndexOrThrow(_cursor, "possible_actions");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
          final int _cursorIndexOfPaymentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfInAppProductType = CursorUtil.getColumnIndexOrThrow(_cursor, "iat");
          final int _cursorIndexOfWizardActions = CursorUtil.getColumnIndexOrThrow(_cursor, "wa");
          final int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
          final int _cursorIndexOfDataButtonUid = CursorUtil.getColumnIndexOrThrow(_cursor, "data_button_uid");
          final List<VoiceBotChatMessage> _result = new ArrayList<VoiceBotChatMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VoiceBotChatMessage _item;
            final Long _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getLong(_cursorIndexOfId);
            }
            final String _tmpMessageType;
            _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            final int _tmpAuthorType;
            _tmpAuthorType = _cursor.getInt(_cursorIndexOfAuthorType);
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpExpectedLanguage;
            _tmpExpectedLanguage = _cursor.getString(_cursorIndexOfExpectedLanguage);
            final List<List<String>> _tmpPossibleActions;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfPossibleActions);
            _tmpPossibleActions = PossibleActionsConverter.fromString(_tmp);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            final String _tmpLon;
            _tmpLon = _cursor.getString(_cursorIndexOfLon);
            final String _tmpPaymentItemId;
            _tmpPaymentItemId = _cursor.getString(_cursorIndexOfPaymentItemId);
            final Integer _tmpInAppProductType;
            if (_cursor.isNull(_cursorIndexOfInAppProductType)) {
              _tmpInAppProductType = null;
            } else {
              _tmpInAppProductType = _cursor.getInt(_cursorIndexOfInAppProductType);
            }
            final String _tmpWizardActions;
            _tmpWizardActions = _cursor.getString(_cursorIndexOfWizardActions);
            final String _tmpParameter;
            _tmpParameter = _cursor.getString(_cursorIndexOfParameter);
            final String _tmpDataButtonUid;
            _tmpDataButtonUid = _cursor.getString(_cursorIndexOfDataButtonUid);
            _item = new VoiceBotChatMessage(_tmpId,_tmpMessageType,_tmpAuthorType,_tmpMessage,_tmpTime,_tmpExpectedLanguage,_tmpPossibleActions,_tmpUrl,_tmpLat,_tmpLon,_tmpPaymentItemId,_tmpInAppProductType,_tmpWizardActions,_tmpParameter,_tmpDataButtonUid);
            _result.add(_item);
          }
          // An empty list means no message older than beforeId exists.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, as in getMessagesFirstTime, so the Single stays reusable.
        _statement.release();
      }
    });
  }

  @Override
  public VoiceBotChatMessageData getDataByMessageId(final Long messageId) {
    final String _sql = "SELECT * FROM chat_messages_data WHERE chat_message_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null messageId binds NULL, and "= NULL" matches no row in SQL, so the method then returns
    // null.
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    // Unlike the two message queries, this read runs at once on the calling thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The key column here is data_id; it maps to the entity's id.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "data_id");
      final int _cursorIndexOfChatMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final VoiceBotChatMessageData _result;
      // moveToFirst is false when the message has no data row, and null is returned instead of
      // throwing; LIMIT 1 keeps just one row if several share the message id.
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatMessageId;
        if (_cursor.isNull(_cursorIndexOfChatMessageId)) {
          _tmpChatMessageId = null;
        } else {
          _tmpChatMessageId = _cursor.getLong(_cursorIndexOfChatMessageId);
        }
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result = new VoiceBotChatMessageData(_tmpId,_tmpChatMessageId,_tmpUid,_tmpDescription,_tmpImageUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The result is fully built before returning, so the pooled query can go back to the pool at
      // once.
      _statement.release();
    }
  }

  /**
   * Lists the buttons attached to a data row, all read into memory before returning.
   */
  @Override
  public List<VoiceBotChatMessageDataButton> getDataButtonsByDataId(final long dataId) {
    // ORDER BY data_button_id returns buttons by ascending id, which for SQLite-assigned ids
    // follows the list order given to insertButtons.
    final String _sql = "SELECT * FROM chat_messages_data_button WHERE chat_message_data_id = ? ORDER BY data_button_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // dataId is a primitive long, so unlike getDataByMessageId this query can never bind NULL.
    _statement.bindLong(_argIndex, dataId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The key column here is data_button_id; both foreign id columns are read as nullable Longs.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "data_button_id");
      final int _cursorIndexOfChatMessageDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_data_id");
      final int _cursorIndexOfChatMessageDataItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_data_item_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // A data row with no buttons yields an empty list.
      final List<VoiceBotChatMessageDataButton> _result = new ArrayList<VoiceBotChatMessageDataButton>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row one.
      while(_cursor.moveToNext()) {
        final VoiceBotChatMessageDataButton _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatMessageDataId;
        if (_cursor.isNull(_cursorIndexOfChatMessageDataId)) {
          _tmpChatMessageDataId = null;
        } else {
          _tmpChatMessageDataId = _cursor.getLong(_cursorIndexOfChatMessageDataId);
        }
        // chat_message_data_item_id can be NULL, as the insert allows, and is then kept as null
        // rather than 0.
        final Long _tmpChatMessageDataItemId;
        if (_cursor.isNull(_cursorIndexOfChatMessageDataItemId)) {
          _tmpChatMessageDataItemId = null;
        } else {
          _tmpChatMessageDataItemId = _cursor.getLong(_cursorIndexOfChatMessageDataItemId);
        }
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        // Constructor arguments follow the insert's column order: id, data id, item id, uid, text,
        // link, type.
        _item = new VoiceBotChatMessageDataButton(_tmpId,_tmpChatMessageDataId,_tmpChatMessageDataItemId,_tmpUid,_tmpText,_tmpLink,_tmpType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing in finally runs even when a column lookup throws, so neither the
      // cursor nor the pooled query is left held.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists a data row's items; each item's id then selects its buttons through
   * getDataItemButtonsByItemId.
   */
  @Override
  public List<VoiceBotChatMessageDataItem> getDataItemsByDataId(final long dataId) {
    // Items come back in ascending data_item_id, the same order as the ids insertItems returned
    // when SQLite assigned them.
    final String _sql = "SELECT * FROM chat_messages_data_item WHERE chat_message_data_id = ? ORDER BY data_item_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id of a data row, as returned by insertData or read by getDataByMessageId.
    _statement.bindLong(_argIndex, dataId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Items share the data row's column shape but key on data_item_id.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "data_item_id");
      final int _cursorIndexOfChatMessageDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_data_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      // A data row with no items yields an empty list.
      final List<VoiceBotChatMessageDataItem> _result = new ArrayList<VoiceBotChatMessageDataItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VoiceBotChatMessageDataItem _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatMessageDataId;
        if (_cursor.isNull(_cursorIndexOfChatMessageDataId)) {
          _tmpChatMessageDataId = null;
        } else {
          _tmpChatMessageDataId = _cursor.getLong(_cursorIndexOfChatMessageDataId);
        }
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item = new VoiceBotChatMessageDataItem(_tmpId,_tmpChatMessageDataId,_tmpUid,_tmpDescription,_tmpImageUrl);
        _result.add(_item);
      }
      // Items are returned with their ids set, ready to pass to getDataItemButtonsByItemId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VoiceBotChatMessageDataButton> getDataItemButtonsByItemId(final long itemId) {
    // Same table as getDataButtonsByDataId but filtered by item, so a button carrying both foreign
    // ids is returned by both queries.
    final String _sql = "SELECT * FROM chat_messages_data_button WHERE chat_message_data_item_id = ? ORDER BY data_button_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The ids returned by insertItems or read by getDataItemsByDataId are the values that match
    // here.
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column set as getDataButtonsByDataId, so the row mapping below must stay in step with
      // it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "data_button_id");
      final int _cursorIndexOfChatMessageDataId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_data_id");
      final int _cursorIndexOfChatMessageDataItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_message_data_item_id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final List<VoiceBotChatMessageDataButton> _result = new ArrayList<VoiceBotChatMessageDataButton>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VoiceBotChatMessageDataButton _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpChatMessageDataId;
        if (_cursor.isNull(_cursorIndexOfChatMessageDataId)) {
          _tmpChatMessageDataId = null;
        } else {
          _tmpChatMessageDataId = _cursor.getLong(_cursorIndexOfChatMessageDataId);
        }
        final Long _tmpChatMessageDataItemId;
        if (_cursor.isNull(_cursorIndexOfChatMessageDataItemId)) {
          _tmpChatMessageDataItemId = null;
        } else {
          _tmpChatMessageDataItemId = _cursor.getLong(_cursorIndexOfChatMessageDataItemId);
        }
        final String _tmpUid;
        _tmpUid = _cursor.getString(_cursorIndexOfUid);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item = new VoiceBotChatMessageDataButton(_tmpId,_tmpChatMessageDataId,_tmpChatMessageDataItemId,_tmpUid,_tmpText,_tmpLink,_tmpType);
        _result.add(_item);
      }
      // Empty when the item has no buttons.
      return _result;
    } finally {
      _cursor.close();
      // Released together with the cursor, as in the other direct reads.
      _statement.release();
    }
  }
}
