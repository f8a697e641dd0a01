package com.beldaza.mvvm.model.repositories.db.dao

import androidx.room.Dao
import androidx.room.Query

import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem

import io.reactivex.Single

/**
 * History pages come newest first; the caller reverses them. The data, button and item queries
 * block and must run off the main thread.
 */
@Dao
interface VoiceBotChatDao {

  @Query("SELECT * FROM chat_messages ORDER BY _id DESC LIMIT :limit")
  fun getMessagesFirstTime(limit: Int): Single<List<VoiceBotChatMessage>>

  // The page of messages older than the message with id beforeId.
  @Query("SELECT * FROM chat_messages WHERE _id < :beforeId ORDER BY _id DESC LIMIT :limit")
  fun getMessages(beforeId: Long, limit: Int): Single<List<VoiceBotChatMessage>>

  @Query("SELECT * FROM chat_messages_data WHERE chat_message_id = :messageId LIMIT 1")
  fun getDataByMessageId(messageId: Long?): VoiceBotChatMessageData?

  @Query("SELECT * FROM chat_messages_data_button WHERE chat_message_data_id = :dataId ORDER BY data_button_id")
  fun getDataButtonsByDataId(dataId: Long): List<VoiceBotChatMessageDataButton>

  @Query("SELECT * FROM chat_messages_data_item WHERE chat_message_data_id = :dataId ORDER BY data_item_id")
  fun getDataItemsByDataId(dataId: Long): List<VoiceBotChatMessageDataItem>

  @Query("SELECT * FROM chat_messages_data_button WHERE chat_message_data_item_id = :itemId ORDER BY data_button_id")
  fun getDataItemButtonsByItemId(itemId: Long): List<VoiceBotChatMessageDataButton>

  // Foreign keys cascade the delete to data, items and buttons.
  @Query("DELETE FROM chat_messages")
  fun deleteAllMessages()
}
