/*
 * Reports a named event through the YandexMetrica SDK, with one shared event-name prefix constant.
 */
package com.beldaza.utils.metrica

import com.yandex.metrica.YandexMetrica

const val APP_METRICA_EVENT_NAME_PAYMENT = "Payment-"

fun ymReportEvent(eventName: String) {
    YandexMetrica.reportEvent(eventName)
}
