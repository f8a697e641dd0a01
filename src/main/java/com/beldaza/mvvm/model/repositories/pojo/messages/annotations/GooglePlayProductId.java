/*
 * Holds Google Play in-app product ids for the two learning options, with an unknown fallback; the
 * values differ from BusinessProductId's.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GooglePlayProductId {
    String IN_APP_PRODUCT_ID_UNKNOWN = "unknown";
    String IN_APP_PRODUCT_ID_LEARN_WITH_ROBOT = "foreign_lessons_10";
    String IN_APP_PRODUCT_ID_LEARN_WITH_HUMAN = "pay2900";
}
