/*
 * A String LiveData for speech listening and audio playback events, whose overrides add nothing
 * beyond MutableLiveData's behaviour.
 */
package com.beldaza.mvvm.viewmodel.livedata;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SpeechListeningAndAudioPlayingLiveData extends MutableLiveData<String> {

    /**
     * As in MutableLiveData, several values posted before the main thread runs collapse into the
     * last one, so quick successive events can be lost to observers.
     */
    @Override
    public void postValue(String value) {
        super.postValue(value);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
    }

    @Nullable
    @Override
    public String getValue() {
        return super.getValue();
    }

    @StringDef({})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UiEvents {

    }
}
