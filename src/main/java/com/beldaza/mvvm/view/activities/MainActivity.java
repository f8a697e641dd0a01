/*
 * Runs the chat screen as a thin layer over the voice bot view model. Input from the send button,
 * action rows, slider buttons, menu nodes and fab drags becomes sendToBot or other view model
 * calls. LiveData and Rx streams come back as adapter updates, dialogs and visibility changes.
 * Whether a chat list goes in front of or after the shown messages depends on
 * mIsNextChatDataToStart, which the UI event stream sets and the chat list observer clears. The
 * menu is a stack of node lists in mMenuLevels that clicks, the back button and fab drags push and
 * pop. Lifecycle callbacks switch audio and speech listening on and off, and both broadcast
 * receivers live from onCreate to onDestroy.
 */
package com.beldaza.mvvm.view.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.R;
import com.beldaza.mvvm.app.selectcontacts.SelectContactsFragment;
import com.beldaza.mvvm.app.selectcontacts.SelectContactsListener;
import com.beldaza.mvvm.app.selectcontacts.SelectContactsResultListPresentModel;
import com.beldaza.mvvm.model.repositories.dto.GetMenuResponse;
import com.beldaza.mvvm.model.repositories.dto.Node;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseRequest;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;
import com.beldaza.mvvm.model.repositories.pojo.messages.SliderButtonIdentifier;
import com.beldaza.mvvm.model.repositories.pojo.messages.SliderButtonType;
import com.beldaza.mvvm.view.dialogs.PermissionRationaleDialog;
import com.beldaza.mvvm.view.dialogs.PurchaseServerDownDialog;
import com.beldaza.mvvm.view.dialogs.RateAppDialog;
import com.beldaza.mvvm.view.fragment.SliderDialogFragment;
import com.beldaza.mvvm.view.recycleradapters.MenuAdapter;
import com.beldaza.mvvm.view.recycleradapters.OnMenuNodeClickedListener;
import com.beldaza.mvvm.view.recycleradapters.PossibleActionsRecyclerAdapter;
import com.beldaza.mvvm.view.recycleradapters.PossibleVariantClickListener;
import com.beldaza.mvvm.view.recycleradapters.SliderButtonClickListener;
import com.beldaza.mvvm.view.recycleradapters.VoiceBotChatRecyclerAdapter;
import com.beldaza.mvvm.viewmodel.implementations.VoiceBotViewModel;
import com.beldaza.mvvm.viewmodel.interfaces.IVoiceBotViewModel;
import com.beldaza.utils.KeyboardUtils;
import com.beldaza.utils.SnackBarUtils;
import com.beldaza.utils.TimeUtils;
import com.beldaza.widget.MenuBackButton;
import com.beldaza.widget.draggablefab.DraggableFloatingActionButton;

import com.google.android.material.snackbar.Snackbar;

import dagger.android.AndroidInjection;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Chat screen. Wires the views to VoiceBotViewModel: text input, the chat list with its history
 * pages, possible actions, the bot menu with the fab as its joystick, permissions, dialogs, the
 * contacts wizard, ads, pushed messages and connectivity changes.
 */
public class MainActivity extends AppCompatActivity implements
        VoiceBotChatRecyclerAdapter.ItemClickListener,
        VoiceBotChatRecyclerAdapter.SentenceClickListener,
        PossibleVariantClickListener,
        OnMenuNodeClickedListener,
        DraggableFloatingActionButton.OnDragDirectionListener,
        PermissionRationaleDialog.OnPermissionRationaleDialogListener,
        PurchaseServerDownDialog.OnPurchaseServerDownDialogListener,
        SelectContactsListener {

    /**
     * Read in onCreate: an intent without it is routed to the splash screen, so start() is the way
     * in that keeps this screen open.
     */
    private static final String EXTRA_USER_ID = "USER_ID";
    /**
     * Used both for the direct request and for the one after the rationale dialog's OK, so both
     * answers reach the same branch of onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 2;
    /**
     * Each tag lets findFragmentByTag spot a fragment already shown, including one the fragment
     * manager recreated after a rotation, so none is added twice.
     */
    private static final String PERMISSION_RATIONALE_DIALOG_TAG = "PERMISSION_RATIONALE_DIALOG";
    private static final String PURCHASE_SERVER_DOWN_DIALOG_TAG = "PURCHASE_SERVER_DOWN_DIALOG";
    private static final String RATE_APP_DIALOG_TAG = "RATE_APP_DIALOG";
    private static final String SELECT_CONTACTS_FRAGMENT_TAG = "SELECT_CONTACTS_FRAGMENT";

    /**
     * Set by AndroidInjection.inject in onCreate; the named qualifier picks which factory binding
     * is used.
     */
    @Inject
    @Named("vmfvb")
    ViewModelProvider.AndroidViewModelFactory mVoiceBotViewModelFactory;

    /**
     * Read by SliderDialogFragment, so its buttons act like the ones in the chat.
     */
    public SliderButtonClickListener mSliderButtonClickListener = this::onSliderButtonClicked;

    /**
     * Assigned in onCreate only after the user id check passes, so it stays null when the screen
     * routes to the splash screen.
     */
    private IVoiceBotViewModel mVoiceBotViewModel;
    /**
     * Holds the rate dialog and store page subscriptions, which onDestroy disposes together with
     * the screen.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private View mRootView;
    private View mAdView;
    private RecyclerView mChatRecyclerView;
    /**
     * Kept as a field so the scroll listener can ask it for the first and last visible positions.
     */
    private LinearLayoutManager mChatLayoutManager;
    private TextView mSpeechPartialResultTextView;
    private RecyclerView mPossibleActionsRecyclerView;
    private View mMenuLayout;
    private MenuBackButton mMenuBackButton;
    private RecyclerView mMenuRecyclerView;
    private EditText mInputEditText;
    private DraggableFloatingActionButton mModeFab;

    private VoiceBotChatRecyclerAdapter mChatAdapter;
    private PossibleActionsRecyclerAdapter mPossibleActionsAdapter;
    private MenuAdapter mMenuAdapter;

    /**
     * Open menu levels, the shown one on top.
     */
    private final Deque<List<Node>> mMenuLevels = new ArrayDeque<>();

    /**
     * True when the next chat list is a page of history to put in front: the first list a new
     * observer gets, and each page announced by "h".
     */
    private boolean mIsNextChatDataToStart = true;

    /**
     * Passes each broadcast of the action registered in onCreate on to the view model unchanged.
     */
    private final BroadcastReceiver mNewMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mVoiceBotViewModel.onNotificationReceived(intent);
        }
    };

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service is treated like having no active network.
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            // The text becomes the notification: the network's type name, or no network
            String networkType = (networkInfo != null && networkInfo.isConnected()) ?
                    networkInfo.getTypeName() : getString(R.string.error_no_network);
            // Called for each connectivity broadcast, connected or not, so the view model hears
            // both the loss and the return of the network.
            mVoiceBotViewModel.onNetworkConnectivityChange(networkType, getApplicationContext());
        }
    };

    /**
     * A null context does nothing; userId must be set, since onCreate treats a missing id as a
     * notification launch.
     */
    public static void start(@Nullable Context context, @NonNull String userId) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A notification opens this screen without the id: the splash screen routes it again.
        if (getIntent().getStringExtra(EXTRA_USER_ID) == null) {
            // super.onCreate still runs on this path, because Android fails an activity whose
            // onCreate skips it; finish then closes the screen before any view or view model
            // exists.
            super.onCreate(savedInstanceState);
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        // Injection must happen before super.onCreate so the factory is set before use.
        AndroidInjection.inject(this);

        // Set before setContentView so the inflated layout uses this theme.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

        // The provider returns the same view model after a rotation, so chat state, audio and
        // pending events outlive the recreated screen.
        mVoiceBotViewModel = ViewModelProviders.of(this, mVoiceBotViewModelFactory).get(VoiceBotViewModel.class);

        // UI events are observed before the chat list, so a repeated "h" reaches this screen
        // before the list it announced.
        mVoiceBotViewModel.getUiEventsLiveData().observe(this, this::onUiEventReceived);
        mVoiceBotViewModel.getChatMessagesLiveData().observe(this, this::onChatMessagesReceived);
        mVoiceBotViewModel.getItemNeedResendLiveData().observe(this, this::onItemNeedResendReceived);
        mVoiceBotViewModel.getUiEventsSpeechListeningAndMediaPlayingLiveData().observe(this, this::onSpeechListeningAndMediaPlayingEventReceived);
        mVoiceBotViewModel.getSpeechRecognitionPartialResultLiveData().observe(this, this::onSpeechRecognitionPartialResultReceived);
        mVoiceBotViewModel.getUiEventWizardActionLiveData().observe(this, this::onWizardActionEventReceived);
        mVoiceBotViewModel.getAdEventsLiveData().observe(this, this::onAdEventReceived);
        mVoiceBotViewModel.getMenuLiveData().observe(this, this::onMenuReceived);

        // The emitted values are ignored; each emission just shows the dialog or opens the store
        // page.
        mCompositeDisposable.add(mVoiceBotViewModel.getShowRateDialogObservable()
                .subscribe(isShow -> showRateAppDialog()));
        mCompositeDisposable.add(mVoiceBotViewModel.getOpenAppPlayMarketPageObservable()
                .subscribe(isOpen -> openAppPlayMarketPage()));

        mVoiceBotViewModel.init(getIntent().getStringExtra(EXTRA_USER_ID), this);

        // A rate dialog recreated with this screen gets its listener again
        RateAppDialog rateAppDialog = (RateAppDialog) getSupportFragmentManager().findFragmentByTag(RATE_APP_DIALOG_TAG);
        if (rateAppDialog != null) {
            rateAppDialog.setListener(mVoiceBotViewModel.getRateAppDialogListener());
        }

        // Both stay registered while the screen exists, so pushed messages and network changes
        // are also handled in the background.
        registerReceiver(mNewMessageReceiver, new IntentFilter("NEW_MESSAGE_RECEIVED"));
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Ends onCreate by turning speech listening on when the microphone is already allowed, or
        // by asking for it.
        checkRecordAudioPermission();
    }

    private void initViews() {
        mRootView = findViewById(R.id.l_a_main_root);
        mAdView = findViewById(R.id.v_a_main_ad);
        mChatRecyclerView = findViewById(R.id.rv_a_main_chat);
        mSpeechPartialResultTextView = findViewById(R.id.tv_a_main_speech_partial_result);
        mPossibleActionsRecyclerView = findViewById(R.id.rv_a_main_possible_actions);
        mMenuLayout = findViewById(R.id.l_a_main_menu);
        mMenuBackButton = findViewById(R.id.mbb_a_main_menu_back);
        mMenuRecyclerView = findViewById(R.id.rv_a_main_menu);
        mInputEditText = findViewById(R.id.et_a_main_input);
        mModeFab = findViewById(R.id.fab_a_main_mode);

        mChatLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Stacking from the end keeps a short chat at the bottom, next to the input, instead of at
        // the top.
        mChatLayoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(mChatLayoutManager);
        // This screen is both the resend and the translate listener; slider buttons go through
        // mSliderButtonClickListener, the same one the slider dialog uses.
        mChatAdapter = new VoiceBotChatRecyclerAdapter(this, mChatRecyclerView, this, this, mSliderButtonClickListener);
        mChatRecyclerView.setAdapter(mChatAdapter);
        mChatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisibleItemPosition = mChatLayoutManager.findFirstVisibleItemPosition();
                // Example: with 20 messages and position 19 in sight, auto scroll stays on; once
                // the user scrolls so that 17 is the last visible row, it turns off until the end
                // comes back into view.
                int lastVisibleItemPosition = mChatLayoutManager.findLastVisibleItemPosition();

                // Loaded images scroll the chat down only while its end is in sight
                mChatAdapter.setCanAutoScroll(lastVisibleItemPosition == mChatAdapter.getItemCount() - 1);

                // On scrolling up the view model loads the previous page once the top row is in
                // sight.
                if (dy < 0 && firstVisibleItemPosition != RecyclerView.NO_POSITION) {
                    // The view model gets the top position and the total count and decides itself
                    // whether a page is due; downward scrolls never reach here.
                    mVoiceBotViewModel.onUserScrollChat(firstVisibleItemPosition, mChatAdapter.getItemCount());
                }
            }
        });

        // Each entry that showPossibleActions hands to this adapter is one row of actions, and the
        // rows stack vertically.
        mPossibleActionsRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mPossibleActionsAdapter = new PossibleActionsRecyclerAdapter(this, this);
        mPossibleActionsRecyclerView.setAdapter(mPossibleActionsAdapter);

        mMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Node clicks come back to onMenuNodeClicked, and the back button pops one level.
        mMenuAdapter = new MenuAdapter(this);
        mMenuRecyclerView.setAdapter(mMenuAdapter);
        mMenuBackButton.setOnClickListener(v -> goBackInMenu());

        // Tapping while the menu is shown closes it; otherwise the menu is fetched, and it appears
        // once onMenuReceived gets the response.
        findViewById(R.id.ib_a_main_menu).setOnClickListener(v -> {
            if (mMenuLayout.getVisibility() == View.VISIBLE) {
                hideMenu();
            } else {
                mVoiceBotViewModel.getMenu();
            }
        });

        findViewById(R.id.ib_a_main_send).setOnClickListener(v -> {
            String text = mInputEditText.getText().toString();
            // Empty text is passed on too; the view model answers it with "c".
            mVoiceBotViewModel.sendToBot(TextRecogniseRequest.MESSAGE_TYPE_TEXT, text, null, TimeUtils.getCurrentTime());
            // The input is cleared and the keyboard hidden only for non-empty text, so an empty
            // send leaves the user typing.
            if (!TextUtils.isEmpty(text)) {
                mInputEditText.setText("");
                KeyboardUtils.hideKeyboard(mInputEditText, this);
            }
        });

        // A tap switches the mode in the view model; drags are reported to the
        // OnDragDirectionListener methods below, which steer the menu.
        mModeFab.setOnClickListener(v -> mVoiceBotViewModel.changeMode());
        mModeFab.setDragDirectionListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Audio may play from onStart on; onStop takes this back unless the screen is only
        // rotating.
        mVoiceBotViewModel.setCanPlayAudio(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVoiceBotViewModel.playAudioFromPausedPositionOrStartSpeechListening();
    }

    @Override
    protected void onPause() {
        // Both stop before super.onPause, so nothing plays or listens while another screen covers
        // this one; onResume starts them again.
        mVoiceBotViewModel.pauseAudio();
        mVoiceBotViewModel.cancelSpeechListening();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // A rotation keeps the player and does not count as closing the app.
        if (!isChangingConfigurations()) {
            mVoiceBotViewModel.setCanPlayAudio(false);
            mVoiceBotViewModel.onNonConfigurationChangingStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Not registered when onCreate routed to the splash screen
        if (mVoiceBotViewModel != null) {
            unregisterReceiver(mNewMessageReceiver);
            unregisterReceiver(mConnectivityReceiver);
        }
        // Disposing also runs on the splash route, where the set is still empty.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The view model takes the press to close an open wizard screen or to ask for a rating.
        boolean isConsumed = mVoiceBotViewModel.onBackPressed();
        // An open contacts screen is closed whatever the view model answers
        if (getSupportFragmentManager().findFragmentByTag(SELECT_CONTACTS_FRAGMENT_TAG) != null) {
            // The view model is asked first on every press, even while the contacts screen is
            // open, and its answer is ignored in that case.
            closeSelectContactsFragment();
        } else if (!isConsumed) {
            // Only a press that nobody took leaves the screen.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear_history) {
            // The stored history, the shown list and the action rows are cleared together, so
            // nothing old stays on screen.
            mVoiceBotViewModel.clearMessageHistory();
            mChatAdapter.removeAllData();
            // A null list hides the action rows.
            showPossibleActions(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super hands the results of the contacts screen's own request to it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            // An empty result, which Android gives when the request was interrupted, counts as
            // denied.
            mVoiceBotViewModel.setCanListenSpeech(grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    private void onUiEventReceived(@Nullable String event) {
        if (event == null) {
            return;
        }

        // Every case matches one string constant of the view model interface; unknown events fall
        // through to default and change nothing.
        switch (event) {
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_START: {
                // The temporary message is identified by the bot_is_typing text, which
                // removeTempDataFromEnd uses to find it again.
                mChatAdapter.addTempDataToEnd(getString(R.string.bot_is_typing), TimeUtils.getCurrentTime());
                scrollChatToEnd();
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_RESPONSE_RECEIVED: {
                // The real reply arrives through the chat list observer, not here.
                mChatAdapter.removeTempDataFromEnd(getString(R.string.bot_is_typing));
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_EMPTY_REQUEST: {
                showSnackbar(R.string.error_empty_message);
                break;
            }
            // No response follows an error, so the temporary message goes with it.
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_UNKNOWN: {
                mChatAdapter.removeTempDataFromEnd(getString(R.string.bot_is_typing));
                showSnackbar(R.string.error_unknown);
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_NETWORK: {
                mChatAdapter.removeTempDataFromEnd(getString(R.string.bot_is_typing));
                showSnackbar(R.string.error_no_network);
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SENDING_TO_BOT_ERROR_SERVER: {
                mChatAdapter.removeTempDataFromEnd(getString(R.string.bot_is_typing));
                showSnackbar(R.string.error_server);
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_COMPLETE: {
                // Marks the next chat list as a saved page, so it goes in front of what is shown.
                mIsNextChatDataToStart = true;
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_LOADING_SAVED_MESSAGES_ERROR: {
                showSnackbar(R.string.error_loading_history);
                break;
            }
            case IVoiceBotViewModel.VOICE_BOT_UI_EVENT_PAYMENT_SERVER_DOES_NOT_RECEIVED_PURCHASE_TOKEN: {
                // A dialog already on screen keeps its retry button, and no second one is stacked
                // on it.
                if (getSupportFragmentManager().findFragmentByTag(PURCHASE_SERVER_DOWN_DIALOG_TAG) == null) {
                    new PurchaseServerDownDialog().show(getSupportFragmentManager(), PURCHASE_SERVER_DOWN_DIALOG_TAG);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * History pages go in front and scroll to the newest message the first time; everything else
     * is a new message at the end.
     */
    private void onChatMessagesReceived(@Nullable List<? extends ChatMessage> messages) {
        if (messages == null) {
            return;
        }

        // Example: a first list of ten saved messages arriving in an empty chat is added at the
        // start, the tenth message sets the action rows, and the list jumps to index 9.
        if (mIsNextChatDataToStart) {
            mIsNextChatDataToStart = false;

            // Measured before adding, so a later history page above existing messages neither
            // moves the scroll nor replaces the shown actions.
            boolean isChatEmpty = mChatAdapter.getItemCount() == 0;
            mChatAdapter.addDataToStart(messages);

            if (isChatEmpty && !messages.isEmpty()) {
                updatePossibleActions(messages.get(messages.size() - 1));
                mChatRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
            }
        } else {
            // The list object is refilled by the view model, so it is read right away.
            for (ChatMessage chatMessage : messages) {
                // Each message may change the action rows, so the last one in the list decides
                // what stays shown.
                mChatAdapter.addDataToEnd(chatMessage);
                updatePossibleActions(chatMessage);
            }
            // An animated scroll, unlike the jump used for the first page.
            scrollChatToEnd();
        }
    }

    private void onItemNeedResendReceived(@Nullable ChatMessage chatMessage) {
        if (chatMessage != null) {
            mChatAdapter.itemNeedResend(chatMessage);
        }
    }

    /**
     * The fab shows a speaker while the bot speaks and blinks while it speaks or listens.
     */
    private void onSpeechListeningAndMediaPlayingEventReceived(@Nullable String event) {
        if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_START.equals(event)) {
            mModeFab.setImageResource(R.drawable.ic_volume_up);
            mModeFab.startFadingAnimation();
        } else if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SPEECH_LISTENING_START.equals(event)) {
            mModeFab.setImageResource(R.drawable.ic_eqvi_icon_without_bg);
            mModeFab.startFadingAnimation();
        } else {
            // Every other event, null included, ends up here.
            mModeFab.setImageResource(R.drawable.ic_eqvi_icon_without_bg);
            mModeFab.clearAnimation();

            // Listening could not follow the voice: ask for the microphone if that is the cause
            if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_MEDIA_PLAYING_AUDIO_PLAYING_COMPLETE_WITH_NO_PERMISSION_TO_LISTEN_SPEECH.equals(event)
                    && !isRecordAudioPermissionGranted()) {
                requestRecordAudioPermission();
            }
        }
    }

    private void onSpeechRecognitionPartialResultReceived(@Nullable String partialResult) {
        // Null and empty both hide the line and clear its text, so an old partial result never
        // stays in view.
        if (TextUtils.isEmpty(partialResult)) {
            mSpeechPartialResultTextView.setVisibility(View.GONE);
            mSpeechPartialResultTextView.setText("");
        } else {
            mSpeechPartialResultTextView.setVisibility(View.VISIBLE);
            mSpeechPartialResultTextView.setText(partialResult);
        }
    }

    private void onWizardActionEventReceived(@Nullable String event) {
        // Any other wizard event, null included, is ignored.
        if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND.equals(event)) {
            showSelectContactsFragment();
            // Taken, so a recreated screen does not open it again
            mVoiceBotViewModel.getUiEventWizardActionLiveData().setValue(null);
        }
    }

    /**
     * Other values, null included, leave the ad as it is.
     */
    private void onAdEventReceived(@Nullable String event) {
        if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_SHOW_AD.equals(event)) {
            mAdView.setVisibility(View.VISIBLE);
        } else if (IVoiceBotViewModel.VOICE_BOT_UI_EVENT_HIDE_AD.equals(event)) {
            mAdView.setVisibility(View.GONE);
        }
    }

    private void onMenuReceived(@Nullable GetMenuResponse menu) {
        if (menu != null) {
            // A fresh menu response restarts at its root level, dropping any levels that were
            // open.
            mMenuLevels.clear();
            showMenuLevel(menu.getNodes());
        }
    }

    /**
     * The last bot reply's keyboard is shown under the chat; a user message takes it away. A
     * tapped translation comes as a bot text without any keyboard and leaves the shown one.
     */
    private void updatePossibleActions(@NonNull ChatMessage chatMessage) {
        // Messages of any class not named below leave the rows as they are.
        if (chatMessage instanceof ChatMessageBotText) {
            List<List<String>> possibleActions = ((ChatMessageBotText) chatMessage).getPossibleActions();
            // A null list from a bot text leaves the rows unchanged instead of hiding them.
            if (possibleActions != null) {
                showPossibleActions(possibleActions);
            }
        } else if (chatMessage instanceof ChatMessageBotPayment) {
            // A payment reply is passed on even when its list is null, which hides the rows.
            showPossibleActions(((ChatMessageBotPayment) chatMessage).getPossibleActions());
        } else if (chatMessage instanceof ChatMessageUserText || chatMessage instanceof ChatMessageUserData) {
            showPossibleActions(null);
        }
    }

    /**
     * A reply without a keyboard carries its possible actions as a single row, which is null when
     * it has none; such rows are left out.
     */
    private void showPossibleActions(@Nullable List<List<String>> possibleActions) {
        // Example: [[Yes, No], null, []] yields one row, [Yes, No]; with no rows left the list is
        // hidden.
        List<List<String>> rows = new ArrayList<>();
        if (possibleActions != null) {
            for (List<String> row : possibleActions) {
                if (row != null && !row.isEmpty()) {
                    rows.add(row);
                }
            }
        }

        mPossibleActionsAdapter.setData(rows);
        mPossibleActionsRecyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showMenuLevel(@Nullable List<Node> nodes) {
        // A null level becomes an empty list, since ArrayDeque rejects null; peek then always
        // gives the adapter a list.
        mMenuLevels.push(nodes == null ? new ArrayList<>() : nodes);

        // A new level starts with no selected item, so fab drags begin from scratch on it.
        mMenuAdapter.setCurrentSelectedMenuItem(null);
        mMenuAdapter.setNodes(mMenuLevels.peek());

        // One arrow per level below the root
        mMenuBackButton.setArrowsCount(mMenuLevels.size() - 1);
        // Example: the root alone gives zero arrows and no back button, while the root plus two
        // open levels gives two arrows.
        mMenuBackButton.setVisibility(mMenuLevels.size() > 1 ? View.VISIBLE : View.GONE);
        mMenuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Goes up one level; from the root it closes the menu.
     */
    private void goBackInMenu() {
        // Example: with levels [root, A, B], B is popped, then A is popped and pushed back by
        // showMenuLevel, leaving [root, A] with one arrow.
        if (mMenuLevels.size() > 1) {
            mMenuLevels.pop();
            // The parent is popped here because showMenuLevel pushes it again; without this pop it
            // would sit in the stack twice.
            showMenuLevel(mMenuLevels.pop());
        } else {
            hideMenu();
        }
    }

    private void hideMenu() {
        // With the stack cleared, the next opening waits for a fresh menu response.
        mMenuLevels.clear();
        mMenuLayout.setVisibility(View.GONE);
    }

    private void scrollChatToEnd() {
        // An empty chat has no last position to scroll to.
        if (mChatAdapter.getItemCount() > 0) {
            mChatRecyclerView.smoothScrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    private void showSnackbar(@StringRes int messageId) {
        // A long snackbar with no action, attached to the root layout.
        SnackBarUtils.showSnackbar(mRootView, this, getString(messageId), null, null, Snackbar.LENGTH_LONG);
    }

    private void showRateAppDialog() {
        // A rate dialog already shown is left alone, so repeated emissions open only one.
        if (getSupportFragmentManager().findFragmentByTag(RATE_APP_DIALOG_TAG) == null) {
            RateAppDialog rateAppDialog = new RateAppDialog();
            rateAppDialog.setListener(mVoiceBotViewModel.getRateAppDialogListener());
            rateAppDialog.show(getSupportFragmentManager(), RATE_APP_DIALOG_TAG);
        }
    }

    /**
     * The store app when one is installed, the store's web page otherwise.
     */
    private void openAppPlayMarketPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when no installed app handles the market link.
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        }
        startActivity(intent);
    }

    private boolean isRecordAudioPermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void checkRecordAudioPermission() {
        if (isRecordAudioPermissionGranted()) {
            mVoiceBotViewModel.setCanListenSpeech(true);
        } else {
            requestRecordAudioPermission();
        }
    }

    /**
     * Explains first when the system asks for it, otherwise asks right away.
     */
    private void requestRecordAudioPermission() {
        // The system asks for an explanation after an earlier denial that was not final; on a
        // first request, or after a final denial, the request goes straight out.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            // The rationale dialog is shown once even if several events ask for the microphone.
            if (getSupportFragmentManager().findFragmentByTag(PERMISSION_RATIONALE_DIALOG_TAG) == null) {
                PermissionRationaleDialog dialog = new PermissionRationaleDialog();
                dialog.setData(getString(R.string.record_audio_permission_rationale), Manifest.permission.RECORD_AUDIO);
                dialog.show(getSupportFragmentManager(), PERMISSION_RATIONALE_DIALOG_TAG);
            }
        } else {
            // The answer comes back in onRequestPermissionsResult under
            // REQUEST_CODE_PERMISSION_RECORD_AUDIO.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_PERMISSION_RECORD_AUDIO);
        }
    }

    private void showSelectContactsFragment() {
        if (getSupportFragmentManager().findFragmentByTag(SELECT_CONTACTS_FRAGMENT_TAG) == null) {
            // commitAllowingStateLoss lets the wizard event open the screen even after the
            // activity state is saved, at the cost of losing the transaction if that state is
            // restored.
            SelectContactsFragment selectContactsFragment = new SelectContactsFragment();
            // Set before attaching, so the fragment hands it to its view model
            selectContactsFragment.setSelectContactsListener(this);
            // Added over android.R.id.content so it covers the whole screen.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, selectContactsFragment, SELECT_CONTACTS_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }
    }

    private void closeSelectContactsFragment() {
        // A second close finds no fragment and does nothing.
        Fragment selectContactsFragment = getSupportFragmentManager().findFragmentByTag(SELECT_CONTACTS_FRAGMENT_TAG);
        if (selectContactsFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(selectContactsFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * MORE opens all items in the slider dialog, a Link button opens its link, any other button
     * is sent to the bot as the user's choice.
     */
    private void onSliderButtonClicked(@NonNull TextRecogniseResponse.Button button,
                                       @NonNull List<? extends TextRecogniseResponse.Item> items) {
        // items is the whole item list, so MORE shows every page, not just the one that was
        // tapped.
        if (SliderButtonIdentifier.SLIDER_BUTTON_IDENTIFIER_MORE.equals(button.getUid())) {
            SliderDialogFragment.Companion.newInstance(items)
                    .show(getSupportFragmentManager(), SliderDialogFragment.SLIDER_DIALOG_FRAGMENT_TAG);
        } else if (SliderButtonType.SLIDER_BUTTON_TYPE_LINK.equals(button.getType())) {
            // A Link button with an empty or null link does nothing.
            if (!TextUtils.isEmpty(button.getLink())) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(button.getLink())));
            }
        } else {
            // Sends the button's text together with its uid under the slider result type.
            mVoiceBotViewModel.sendToBot(TextRecogniseRequest.MESSAGE_TYPE_MASTER_SCREEN_SLIDER_RESULT, button.getText(), button.getUid(),
                    TimeUtils.getCurrentTime());

            // A choice made in the slider dialog closes it, so the answer can be seen
            Fragment sliderDialogFragment = getSupportFragmentManager()
                    .findFragmentByTag(SliderDialogFragment.SLIDER_DIALOG_FRAGMENT_TAG);
            // The instanceof check also covers the case where no slider dialog is open and the
            // lookup gives null.
            if (sliderDialogFragment instanceof DialogFragment) {
                ((DialogFragment) sliderDialogFragment).dismissAllowingStateLoss();
            }
        }
    }

    // VoiceBotChatRecyclerAdapter.ItemClickListener
    @Override
    public void onItemNeedResend(@NonNull ChatMessage chatMessage) {
        // The whole stored message is handed back to the view model for another try.
        mVoiceBotViewModel.sendToBot(chatMessage);
    }

    // VoiceBotChatRecyclerAdapter.SentenceClickListener
    @Override
    public void onTranslateClick(String sentence) {
        mVoiceBotViewModel.onUserClickOnSentence(sentence);
    }

    // PossibleVariantClickListener: a plain action is sent as the user's text
    @Override
    public void onPossibleVariantClicked(@NonNull String text) {
        // Same path as the send button, with the action's text as the message.
        mVoiceBotViewModel.sendToBot(TextRecogniseRequest.MESSAGE_TYPE_TEXT, text, null, TimeUtils.getCurrentTime());
    }

    // OnMenuNodeClickedListener: a node with children opens them, a leaf sends its command
    @Override
    public void onMenuNodeClicked(@NonNull Node node) {
        // A node with an empty child list counts as a leaf.
        if (node.getNodes() != null && !node.getNodes().isEmpty()) {
            showMenuLevel(node.getNodes());
        } else {
            // A leaf clears the menu stack, so the next opening fetches the menu again from the
            // root.
            hideMenu();
            mVoiceBotViewModel.sendToBot(TextRecogniseRequest.MESSAGE_TYPE_TEXT, node.getCommand(), null, TimeUtils.getCurrentTime());
        }
    }

    // DraggableFloatingActionButton.OnDragDirectionListener: the fab is the menu's joystick
    @Override
    public void onDragUp() {
        // Drags do nothing while the menu is hidden; up moves the selection one row back and keeps
        // it in view.
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuAdapter.selectPreviousMenuItem();
            scrollMenuToSelectedItem();
        }
    }

    @Override
    public void onDragDown() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            mMenuAdapter.selectNextMenuItem();
            scrollMenuToSelectedItem();
        }
    }

    @Override
    public void onDragRight() {
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            // Drag right acts like tapping the selected node; with no selection, or an index
            // outside the current level, it does nothing.
            Integer selected = mMenuAdapter.getCurrentSelectedMenuItem();
            List<Node> nodes = mMenuAdapter.getNodes();
            if (selected != null && selected >= 0 && selected < nodes.size()) {
                onMenuNodeClicked(nodes.get(selected));
            }
        }
    }

    @Override
    public void onDragLeft() {
        // Drag left acts like the back button: one level up, or closing the menu at the root.
        if (mMenuLayout.getVisibility() == View.VISIBLE) {
            goBackInMenu();
        }
    }

    private void scrollMenuToSelectedItem() {
        Integer selected = mMenuAdapter.getCurrentSelectedMenuItem();
        // No selection (null) or a negative index leaves the scroll as it is.
        if (selected != null && selected >= 0) {
            mMenuRecyclerView.scrollToPosition(selected);
        }
    }

    // PermissionRationaleDialog.OnPermissionRationaleDialogListener
    @Override
    public void onPermissionRationaleOkButtonClicked(@NonNull String permission) {
        // Uses the record audio request code for whatever permission the dialog carries, so the
        // result is read as the microphone answer.
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_CODE_PERMISSION_RECORD_AUDIO);
    }

    @Override
    public void onPermissionRationaleCancelButtonClicked() {
        // Declining the explanation turns speech listening off, just as a denial in
        // onRequestPermissionsResult would.
        mVoiceBotViewModel.setCanListenSpeech(false);
    }

    // PurchaseServerDownDialog.OnPurchaseServerDownDialogListener
    @Override
    public void onRetrySendingPurchaseTokenClicked() {
        // Leaves it to the view model to send the purchase again.
        mVoiceBotViewModel.resendPurchaseMessage();
    }

    // SelectContactsListener: "z" is the contact list screen
    @Override
    public void onResult(@NonNull SelectContactsResultListPresentModel list) {
        // In each of the three outcomes, the contacts screen closes before the result goes to the
        // view model.
        closeSelectContactsFragment();
        mVoiceBotViewModel.onWizardScreenResult(IVoiceBotViewModel.VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND, list);
    }

    @Override
    public void onReadContactsPermissionDenied() {
        closeSelectContactsFragment();
        // A denied permission is reported like a closed screen, with a null list.
        mVoiceBotViewModel.onWizardScreenResult(IVoiceBotViewModel.VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND, null);
    }

    @Override
    public void onClose() {
        closeSelectContactsFragment();
        mVoiceBotViewModel.onWizardScreenResult(IVoiceBotViewModel.VOICE_BOT_UI_EVENT_WIZARD_SCREEN_CONTACTS_SEND, null);
    }
}
