/*
 * Routes app launch by auth state. It injects the view-model factory, obtains AuthViewModel and
 * observes isAuthenticated. The user id it receives decides whether the main screen or the sign-in
 * screen opens, and the splash finishes in both cases.
 */
package com.beldaza.mvvm.view.activities;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.beldaza.mvvm.viewmodel.implementations.AuthViewModel;
import com.beldaza.mvvm.viewmodel.interfaces.IAuthViewModel;

import dagger.android.AndroidInjection;

import javax.inject.Inject;
import javax.inject.Named;

public class SplashActivity extends AppCompatActivity {

    @Inject
    @Named("vmfa")
    ViewModelProvider.AndroidViewModelFactory mAuthViewModelFactory;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        IAuthViewModel authViewModel = ViewModelProviders.of(this, mAuthViewModelFactory).get(AuthViewModel.class);
        authViewModel.isAuthenticated().observe(this, this::onUserIdReceived);
    }

    private void onUserIdReceived(@Nullable String userId) {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing id goes to
        // AuthActivity; finish in both branches keeps the splash off the back stack.
        if (!TextUtils.isEmpty(userId)) {
            MainActivity.start(this, userId);
            finish();
        } else {
            AuthActivity.start(this);
            finish();
        }
    }
}
