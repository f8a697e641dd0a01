/*
 * Holds the string product ids that the business API uses for the two paid learning options, plus
 * an unknown fallback.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BusinessProductId {
    String BUSINESS_API_PAYMENT_ITEM_ID_UNKNOWN = "unknown";
    String BUSINESS_API_PAYMENT_ITEM_ID_LEARN_WITH_ROBOT = "PAY99";
    String BUSINESS_API_PAYMENT_ITEM_ID_LEARN_WITH_HUMAN = "PAY2900";
}
