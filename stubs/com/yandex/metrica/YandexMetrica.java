// Stand-in for Yandex AppMetrica's YandexMetrica (com.yandex.android:mobmetricalib), the analytics
// service. It keeps the events it is given, in order, for the life of the process.
package com.yandex.metrica;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class YandexMetrica {
    private static final List<String> sReportedEvents = new ArrayList<>();

    private YandexMetrica() {
    }

    public static synchronized void reportEvent(@NonNull String eventName) {
        sReportedEvents.add(eventName);
    }

    /**
     * The events reported so far. Read by tests; the app does not call it.
     */
    @NonNull
    public static synchronized List<String> getReportedEvents() {
        return new ArrayList<>(sReportedEvents);
    }
}
