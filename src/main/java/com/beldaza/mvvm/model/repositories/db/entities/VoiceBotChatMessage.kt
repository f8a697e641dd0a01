/*
 * Defines the Room table of chat messages, one row per message, with column names taken from the
 * companion constants. A new message keeps id null so Room assigns the row id on insert. The
 * possibleActions grid is stored as JSON text through PossibleActionsConverter, and every other
 * field maps to a plain column.
 */
package com.beldaza.mvvm.model.repositories.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.beldaza.mvvm.model.repositories.db.converters.PossibleActionsConverter

/**
 * Renaming TABLE_NAME or any column constant changes the database schema, not just the Kotlin
 * code.
 */
@Entity(tableName = VoiceBotChatMessage.TABLE_NAME)
@TypeConverters(PossibleActionsConverter::class)
data class VoiceBotChatMessage(
  // id is identifier created by DB. Can be null in this case
  @ColumnInfo(name = COLUMN_ID)
  @PrimaryKey(autoGenerate = true)
  val id: Long?,
  @ColumnInfo(name = COLUMN_MESSAGE_TYPE)
  val messageType: String,
  @ColumnInfo(name = COLUMN_AUTHOR_TYPE)
  val authorType: Int,
  @ColumnInfo(name = COLUMN_MESSAGE)
  var message: String?,
  @ColumnInfo(name = COLUMN_TIME)
  var time: String?,
  @ColumnInfo(name = COLUMN_EXPECTED_LANGUAGE)
  var expectedLanguage: String?,
  @ColumnInfo(name = COLUMN_POSSIBLE_ACTIONS)
  var possibleActions: List<List<String>>?,

  @ColumnInfo(name = COLUMN_URL)
  var url: String?,

  @ColumnInfo(name = COLUMN_LAT)
  var lat: String?,
  @ColumnInfo(name = COLUMN_LON)
  var lon: String?,

  @ColumnInfo(name = COLUMN_PAYMENT_ITEM_ID)
  var paymentItemId: String?,
  @ColumnInfo(name = COLUMN_PAYMENT_INAPP_TYPE)
  var inAppProductType: Int?,

  @ColumnInfo(name = COLUMN_WIZARD_ACTIONS)
  var wizardActions: String?,
  @ColumnInfo(name = COLUMN_PARAMETER)
  var parameter: String?,
  /**
   * Value can be `null`.
   */
  @ColumnInfo(name = COLUMN_DATA_BUTTON_UID)
  var dataButtonUid: String?
) {

  /**
   * These are const so they can be used inside the annotation arguments above.
   */
  companion object {
    const val TABLE_NAME = "chat_messages"

    const val COLUMN_ID = "_id"
    const val COLUMN_MESSAGE_TYPE = "m_type"
    const val COLUMN_AUTHOR_TYPE = "author"
    const val COLUMN_MESSAGE = "message"
    const val COLUMN_TIME = "time"
    const val COLUMN_EXPECTED_LANGUAGE = "expected_lang"
    /**
     * This column holds JSON text, and a flat string list stored here reads back as a single row
     * of actions.
     */
    const val COLUMN_POSSIBLE_ACTIONS = "possible_actions"
    const val COLUMN_URL = "url"
    const val COLUMN_LAT = "lat"
    const val COLUMN_LON = "lon"
    const val COLUMN_PAYMENT_ITEM_ID = "pid"
    const val COLUMN_PAYMENT_INAPP_TYPE = "iat"
    const val COLUMN_WIZARD_ACTIONS = "wa"
    const val COLUMN_PARAMETER = "parameter"
    const val COLUMN_DATA_BUTTON_UID = "data_button_uid"
  }
}
