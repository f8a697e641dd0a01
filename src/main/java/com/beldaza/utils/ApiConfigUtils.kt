package com.beldaza.utils

fun getBotApiUrl(systemLanguage: String): String = when(systemLanguage){
    "pt" -> "http://203.0.113.10:3302/mobile/"
    "es" -> "http://203.0.113.10:3301/mobile/"
    else -> "http://203.0.113.10:3300/mobile/"
}

fun getDefaultUserMessageLanguageForApi(systemLanguage: String): String = when(systemLanguage){
    "pt" -> "pt"
    "es" -> "es"
    else -> "ru"
}
