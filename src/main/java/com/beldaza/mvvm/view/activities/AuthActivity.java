/*
 * Shows the sign-in screen and turns auth view-model events into UI state. onCreate injects the
 * view-model factory, inflates the layout and hides the button and progress bar. It then obtains
 * AuthViewModel, calls init and observes two LiveData streams. String UI events toggle the button
 * and progress, show error snackbars or open the main screen. Intro events add or remove an
 * IntroFragment over the content. The button only forwards clicks to the view model.
 */
package com.beldaza.mvvm.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.beldaza.R;
import com.beldaza.mvvm.view.fragment.IntroFragment;
import com.beldaza.mvvm.viewmodel.implementations.AuthViewModel;
import com.beldaza.mvvm.viewmodel.interfaces.IAuthViewModel;
import com.beldaza.mvvm.viewmodel.interfaces.IAuthViewModelKt;
import com.beldaza.utils.SnackBarUtils;

import com.google.android.material.snackbar.Snackbar;

import dagger.android.AndroidInjection;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AuthActivity extends AppCompatActivity{

    /**
     * Set by AndroidInjection in onCreate; the view model lookup needs it, so injection has to
     * come first.
     */
    @Inject
    @Named("vmfa")
    ViewModelProvider.AndroidViewModelFactory mAuthViewModelFactory;

    private IAuthViewModel mAuthViewModel;
    private View mRootView;
    private ProgressBar mProgressBar;
    private Button mButton;

    /**
     * Does nothing for a null context; otherwise starts this activity with a plain intent and no
     * extras.
     */
    public static void start(@Nullable Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AndroidInjection.inject(this);

        // The theme is applied before super.onCreate and setContentView so the inflated views use
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initViews();

        // Both start hidden; only UI events from the view model make them visible.
        mProgressBar.setVisibility(View.INVISIBLE);
        mButton.setVisibility(View.INVISIBLE);

        // The lambda reads mAuthViewModel when a click happens, so assigning the field a few lines
        // later works: clicks can only arrive after onCreate returns.
        mButton.setOnClickListener(v -> mAuthViewModel.onAuthButtonClicked());

        mAuthViewModel = ViewModelProviders.of(this, mAuthViewModelFactory).get(AuthViewModel.class);
        // init runs on every onCreate, including after rotation, when ViewModelProviders hands
        // back the same retained AuthViewModel.
        mAuthViewModel.init();
        mAuthViewModel.getUiEventsLiveData().observe(this, this::onUiEventReceived);
        mAuthViewModel.getShouldShowIntroLiveData().observe(this, this::onShouldShowIntroEventReceived);
    }

    private void initViews() {
        mRootView = findViewById(R.id.l_a_auth_root);
        mProgressBar = findViewById(R.id.pb_a_auth_progress_bar);
        mButton = findViewById(R.id.btn_a_auth_button);
    }

    /**
     * Null events are ignored; an unknown event string falls to default and changes nothing.
     */
    private void onUiEventReceived(@Nullable String event) {
        if (event == null) {
            return;
        }

        switch (event) {
            case IAuthViewModelKt.AUTH_UI_EVENT_AUTH_START: {
                mButton.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            }
            case IAuthViewModelKt.AUTH_UI_EVENT_START_MAIN_SCREEN: {
                // requireNonNull throws if the view model has no user id here; finishing keeps the
                // back button from returning to sign-in.
                MainActivity.start(this, Objects.requireNonNull(mAuthViewModel.getUserId()));
                finish();
                break;
            }
            // Each error case hides progress, shows the button again so the user can retry, and
            // shows a long snackbar with a matching message.
            case IAuthViewModelKt.AUTH_UI_EVENT_AUTH_ERROR_UNKNOWN: {
                mProgressBar.setVisibility(View.INVISIBLE);
                mButton.setVisibility(View.VISIBLE);

                SnackBarUtils.showSnackbar(mRootView, this, getString(R.string.error_unknown), null, null, Snackbar.LENGTH_LONG);
                break;
            }
            case IAuthViewModelKt.AUTH_UI_EVENT_AUTH_ERROR_NETWORK: {
                mProgressBar.setVisibility(View.INVISIBLE);
                mButton.setVisibility(View.VISIBLE);

                SnackBarUtils.showSnackbar(mRootView, this, getString(R.string.error_no_network), null, null, Snackbar.LENGTH_LONG);
                break;
            }
            case IAuthViewModelKt.AUTH_UI_EVENT_AUTH_ERROR_SERVER: {
                mProgressBar.setVisibility(View.INVISIBLE);
                mButton.setVisibility(View.VISIBLE);
                
                SnackBarUtils.showSnackbar(mRootView, this, getString(R.string.error_server), null, null, Snackbar.LENGTH_LONG);
                break;
            }
            default: break;
        }
    }

    /**
     * Holds the last intro fragment added, so a later false event can remove it.
     */
    private IntroFragment mIntroFragment;

    private void onShouldShowIntroEventReceived(Pair<Boolean, Function0<Unit>> event) {
        if (event == null) return;

        // True adds a new IntroFragment whose completion listener is the pair's second value;
        // false removes the current one only while it is still attached. commitAllowingStateLoss
        // lets the transaction run even after state is saved, though the change may then be lost
        // on restore.
        if (event.first) {
            mIntroFragment = new IntroFragment();
            mIntroFragment.setCompletionListener(event.second);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, mIntroFragment, null)
                    .commitAllowingStateLoss();
        } else if (mIntroFragment != null && mIntroFragment.isAdded()) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(mIntroFragment)
                    .commitAllowingStateLoss();
        }
    }
}
