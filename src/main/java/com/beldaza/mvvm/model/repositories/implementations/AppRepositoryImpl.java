/*
 * Keeps the app's small persisted flags and counters in one SharedPreferences instance, each under
 * a short key, and forwards the one network call that replaces the stored messenger id. Writes use
 * apply, so getters see the new value in memory right away. The rate dialog check combines a close
 * counter with a shown flag, and the purchase token methods keep a string set of tokens still to
 * be sent. mApi is filled by field injection after the constructor runs, and only updateUserToken
 * uses it.
 */
package com.beldaza.mvvm.model.repositories.implementations;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.beldaza.mvvm.model.repositories.IApiVoiceBotTextRecognise;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenRequest;
import com.beldaza.mvvm.model.repositories.dto.UpdateTokenResponse;
import com.beldaza.mvvm.model.repositories.interfaces.IAppRepository;

import io.reactivex.Single;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class AppRepositoryImpl implements IAppRepository {
    private static final String SHARED_PREFERENCE_FIRST_LAUNCH_KEY = "ifl";
    private static final String SHARED_PREFERENCE_RATE_DIALOG_WAS_SHOWN = "irdws";
    private static final String SHARED_PREFERENCE_INTRO_IS_SHOWN = "iis";
    private static final String SHARED_PREFERENCE_APP_CLOSES_COUNTER = "acc";
    /**
     * Same key that AuthRepositoryImpl reads and writes for the messenger id, so both classes see
     * one value when given the same preferences.
     */
    private static final String SHARED_PREFERENCE_MESSENGER_ID = "id";
    private static final String SHARED_PREFERENCE_PURCHASE_TOKENS = "pt";
    private static final String SHARED_PREFERENCE_IS_AD_ENABLED = "iae";

    private final SharedPreferences mSharedPreferences;
    @Inject
    public IApiVoiceBotTextRecognise mApi;

    @Inject
    public AppRepositoryImpl(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    @Override
    public boolean isShouldSendIntroCommand() {
        // Defaults to true, so a fresh install sends the intro command until something stores
        // false.
        return mSharedPreferences.getBoolean(SHARED_PREFERENCE_FIRST_LAUNCH_KEY, true);
    }

    @Override
    public void setIsShouldSendIntroCommand(boolean isShouldSendCommand) {
        mSharedPreferences.edit().putBoolean(SHARED_PREFERENCE_FIRST_LAUNCH_KEY,
                isShouldSendCommand).apply();
    }

    @Override
    public void setMessengerId(String messengerId) {
        mSharedPreferences.edit().putString(SHARED_PREFERENCE_MESSENGER_ID, messengerId)
                .apply();
    }

    @Override
    public String getMessengerId() {
        return mSharedPreferences.getString(SHARED_PREFERENCE_MESSENGER_ID, null);
    }

    @Override
    public Single<UpdateTokenResponse> updateUserToken(String newMessengerId) {
        // The old id must be read before setMessengerId overwrites it; the new id is stored at
        // once, before the returned Single is subscribed or the server answers, and the old id is
        // null if none was stored.
        String oldMessengerId = getMessengerId();
        setMessengerId(newMessengerId);
        return mApi.updateUserToken(new UpdateTokenRequest(newMessengerId, oldMessengerId));
    }

    @Override
    public void addUnsentPurchaseToken(@Nullable String purchaseToken) {
        // The set returned by getStringSet must not be modified, so a copy is changed and written
        // back whole; adding a token already present changes nothing.
        Set<String> tokens = new HashSet<>(mSharedPreferences
                .getStringSet(SHARED_PREFERENCE_PURCHASE_TOKENS, new HashSet<>()));
        tokens.add(purchaseToken);
        mSharedPreferences.edit()
                .putStringSet(SHARED_PREFERENCE_PURCHASE_TOKENS, tokens)
                .apply();
    }

    @Override
    public void removeUnsentPurchaseToken(@Nullable String purchaseToken) {
        Set<String> tokens = new HashSet<>(mSharedPreferences
                .getStringSet(SHARED_PREFERENCE_PURCHASE_TOKENS, new HashSet<>()));
        tokens.remove(purchaseToken);
        mSharedPreferences.edit()
                .putStringSet(SHARED_PREFERENCE_PURCHASE_TOKENS, tokens)
                .apply();
    }

    @Override
    @Nullable
    public Set<String> getUnsentPurchaseTokens() {
        // Returns null, not an empty set, when no token was ever stored; after the last token is
        // removed an empty set is stored and returned.
        return mSharedPreferences.getStringSet(SHARED_PREFERENCE_PURCHASE_TOKENS, null);
    }

    @Override
    public void setIsAdEnabled(boolean isAdEnabled) {
        mSharedPreferences.edit().putBoolean(SHARED_PREFERENCE_IS_AD_ENABLED, isAdEnabled).apply();
    }

    @Override
    public boolean isAdEnabled() {
        return mSharedPreferences.getBoolean(SHARED_PREFERENCE_IS_AD_ENABLED, false);
    }

    @Override
    public boolean isIntroShown() {
        return mSharedPreferences.getBoolean(SHARED_PREFERENCE_INTRO_IS_SHOWN, false);
    }

    @Override
    public void setIsIntroShown(boolean isIntroShown) {
        mSharedPreferences.edit().putBoolean(SHARED_PREFERENCE_INTRO_IS_SHOWN, isIntroShown).apply();
    }

    @Override
    public void incrementAppClosesCount() {
        long appClosesCounter = getAppClosesCount();
        mSharedPreferences.edit().putLong(SHARED_PREFERENCE_APP_CLOSES_COUNTER,
                appClosesCounter + 1).apply();
    }

    @Override
    public boolean isShouldShowRateDialog() {
        boolean isDialogShowed = mSharedPreferences
                .getBoolean(SHARED_PREFERENCE_RATE_DIALOG_WAS_SHOWN, false);
        long closesCount = getAppClosesCount();
        // True only while the dialog was never marked shown and the app has closed at least three
        // times: counts 0 to 2 give false, 3 gives true, and after onRateDialogWasShown it stays
        // false until the preferences are cleared.
        return !isDialogShowed && closesCount >= 3;
    }

    @Override
    public void onRateDialogWasShown() {
        mSharedPreferences.edit().putBoolean(SHARED_PREFERENCE_RATE_DIALOG_WAS_SHOWN, true).apply();
    }

    private long getAppClosesCount() {
        return mSharedPreferences.getLong(SHARED_PREFERENCE_APP_CLOSES_COUNTER, 0);
    }
}
