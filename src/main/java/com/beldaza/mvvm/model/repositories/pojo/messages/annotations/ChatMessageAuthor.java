/*
 * Int codes for who wrote a chat message, with -1 as the unknown value.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ChatMessageAuthor {
    int UNKNOWN = -1;
    int USER = 1;
    int BOT = 2;
    int APPLICATION = 3;
}
