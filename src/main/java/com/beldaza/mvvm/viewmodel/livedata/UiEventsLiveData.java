/*
 * A String LiveData that carries the general UI event codes, and its overrides only forward to
 * MutableLiveData.
 */
package com.beldaza.mvvm.viewmodel.livedata;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UiEventsLiveData extends MutableLiveData<String> {

    @Override
    public void postValue(String value) {
        super.postValue(value);
    }

    /**
     * Unlike postValue, this must be called on the main thread, and it notifies active observers
     * at once.
     */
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
