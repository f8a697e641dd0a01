package com.beldaza.utils

// The JVM property "eqvi.api.url", when set, names the bot API address in place of the ones below.
fun getBotApiUrl(systemLanguage: String): String = System.getProperty("eqvi.api.url") ?: when(systemLanguage){
    "pt" -> "http://203.0.113.10:3302/mobile/"
    "es" -> "http://203.0.113.10:3301/mobile/"
    else -> "http://203.0.113.10:3300/mobile/"
}

fun getDefaultUserMessageLanguageForApi(systemLanguage: String): String = when(systemLanguage){
    "pt" -> "pt"
    "es" -> "es"
    else -> "ru"
}
