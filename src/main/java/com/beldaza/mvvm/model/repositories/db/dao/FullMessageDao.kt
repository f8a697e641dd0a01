/*
 * Writes one chat message and its child rows in a single Room transaction, so a failing insert
 * rolls back every row already written. Each generated row id becomes the parent key of the next
 * level: message to data, data to buttons and items, and each item to its own buttons.
 */
package com.beldaza.mvvm.model.repositories.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Transaction

import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem

@Dao
abstract class FullMessageDao {

  @Insert
  abstract fun insertMessage(message: VoiceBotChatMessage): Long

  @Insert
  abstract fun insertData(data: VoiceBotChatMessageData): Long

  @Insert
  abstract fun insertButtons(buttons: List<VoiceBotChatMessageDataButton>)

  @Insert
  abstract fun insertItems(items: List<VoiceBotChatMessageDataItem>): List<Long>

  @Transaction
  open fun insertFullMessage(
    message: VoiceBotChatMessage,
    data: VoiceBotChatMessageData,
    buttons: List<VoiceBotChatMessageDataButton>,
    items: List<VoiceBotChatMessageDataItem>,
    itemButtons: List<List<VoiceBotChatMessageDataButton>>
  ) {
    // The message must be inserted first, since its new row id is the data row's foreign key.
    data.chatMessageId = insertMessage(message)
    val dataId = insertData(data)
    // apply sets the key on the caller's own button objects before they are inserted.
    insertButtons(buttons.map { it.apply { chatMessageDataId = dataId } })
    val itemIds: List<Long> = insertItems(items.map { it.apply { chatMessageDataId = dataId } })
    // itemButtons is matched to the returned item ids by position and needs one list per item:
    // with items [a, b] and itemButtons [[x], []], x gets a's id and b gets no buttons.
    for (i in itemIds.indices) {
      val buttonsRelatedToItem = itemButtons[i]
      insertButtons(buttonsRelatedToItem.map {
        it.apply {
          chatMessageDataItemId = itemIds[i]
          // Item buttons point only at their item, not at the data row.
          chatMessageDataId = null
        }
      })
    }
  }

}
