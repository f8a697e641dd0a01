/*
 * Int codes that tell a one-time Google Play product apart from a subscription.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GooglePlayProductType {
    int TYPE_PRODUCT = 1;
    int TYPE_SUBSCRIPTION = 2;
}
