package com.beldaza.mvvm.model.repositories.db.converters

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

/**
 * Room type converter that stores the nested possible-actions lists as one JSON string column.
 */
class PossibleActionsConverter {

  companion object {

    private val gson = Gson()
    private val type: Type = object : TypeToken<List<List<String>>?>() {}.type
    private val oldType: Type = object : TypeToken<List<String>?>() {}.type

    @TypeConverter
    @JvmStatic
    fun fromString(json: String?): List<List<String>>? {
      // A NULL column stays null without reaching Gson.
      return if (json != null) {
        try {
          gson.fromJson(json, type)
        } catch (ex: Exception) {
          // Text that fails the nested parse is read again as a flat string list, which becomes
          // the only row. An error here propagates.
          listOf(gson.fromJson<List<String>>(json, oldType))
        }
      }
      else null
    }

    @TypeConverter
    @JvmStatic
    fun toString(values: List<List<String>>?): String? {
      return if (values != null) {
        try {
          gson.toJson(values, type)
        } catch (ex: Exception) {
          gson.toJson(values, oldType)
        }
      }
      else null
    }
  }

}
