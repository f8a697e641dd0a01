/*
 * A MutableLiveData of String codes for ad events. Each override only calls the parent, so the
 * class mainly gives this channel its own type.
 */
package com.beldaza.mvvm.viewmodel.livedata;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.lifecycle.MutableLiveData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdLiveData extends MutableLiveData<String> {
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

    /**
     * Source retention means the annotation is dropped at compile time and only guides lint.
     */
    @StringDef({})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdEvents {

    }
}
