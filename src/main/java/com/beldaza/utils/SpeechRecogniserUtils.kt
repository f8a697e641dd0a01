/*
 * Maps the system language code to a speech recognition locale, with ru-RU as the default.
 */
package com.beldaza.utils

fun getDefaultLanguageForSpeechRecognising(systemLanguage: String): String = when(systemLanguage){
    "pt" -> "pt-PT"
    "es" -> "es-ES"
    else -> "ru-RU"
}
