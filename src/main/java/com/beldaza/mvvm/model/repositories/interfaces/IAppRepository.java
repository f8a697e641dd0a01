/*
 * Declares the app-level settings store: flags for the intro, the intro command and ads, a stored
 * messenger id, a rate-dialog decision fed by app-close counts and a shown callback, and an
 * asynchronous user token update.
 */
package com.beldaza.mvvm.model.repositories.interfaces;

import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.dto.UpdateTokenResponse;

import io.reactivex.Single;

import java.util.Set;

public interface IAppRepository {
    boolean isIntroShown();

    void setIsIntroShown(boolean isIntroShown);

    boolean isShouldSendIntroCommand();

    void setIsShouldSendIntroCommand(boolean shouldSendIntroCommand);

    Single<UpdateTokenResponse> updateUserToken(String userId);

    boolean isAdEnabled();

    void setIsAdEnabled(boolean isEnabled);

    String getMessengerId();

    void setMessengerId(String messengerId);


    boolean isShouldShowRateDialog();

    void onRateDialogWasShown();

    void incrementAppClosesCount();


    /**
     * Pending purchase tokens may come back as null; add and remove accept null tokens too.
     */
    @Nullable Set<String> getUnsentPurchaseTokens();

    void addUnsentPurchaseToken(@Nullable String token);

    void removeUnsentPurchaseToken(@Nullable String token);
}
