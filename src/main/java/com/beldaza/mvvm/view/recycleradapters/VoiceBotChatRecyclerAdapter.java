/*
 * Shows a chat between the user and a bot in a RecyclerView. getItemViewType maps each ChatMessage
 * in mData to a view type code by its message type and author, onCreateViewHolder inflates the
 * matching row layout, and onBindViewHolder fills that row from the message. Callers change the
 * list through addDataToStart, addDataToEnd, removeAllData and the placeholder pair
 * addTempDataToEnd and removeTempDataFromEnd, and each of these sends the matching notify call.
 * Audio rows share one MediaPlayer whose state is kept in adapter fields, and its listeners find
 * the row to update by the recorded position. The Context and the RecyclerView are held weakly, so
 * every use checks them for null.
 */
package com.beldaza.mvvm.view.recycleradapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.beldaza.R;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageType;
import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageAppNotification;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotAudio;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotImage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotLocation;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotVideo;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;
import com.beldaza.utils.SpannableUtilsKt;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ru.noties.markwon.Markwon;

/**
 * Every row holder extends the inner abstract ViewHolder, so onViewDetachedFromWindow can call
 * releaseResources on any row without checking its class.
 */
public class VoiceBotChatRecyclerAdapter
        extends RecyclerView.Adapter<VoiceBotChatRecyclerAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. ITEM_TYPE_UNKNOWN covers unsupported type and
     * author pairs, null entries and positions past the end. onCreateViewHolder gives that code an
     * empty View, and it gives the same to ITEM_TYPE_MESSAGE_BOT_PAYMENT, which has no layout case
     * of its own.
     */
    private static final int ITEM_TYPE_UNKNOWN = -1;
    private static final int ITEM_TYPE_MESSAGE_USER_TEXT = 1;
    private static final int ITEM_TYPE_MESSAGE_BOT_TEXT = 2;
    private static final int ITEM_TYPE_MESSAGE_BOT_IMAGE = 3;
    private static final int ITEM_TYPE_MESSAGE_BOT_VIDEO = 4;
    private static final int ITEM_TYPE_MESSAGE_BOT_LOCATION = 5;
    private static final int ITEM_TYPE_MESSAGE_BOT_AUDIO = 6;
    private static final int ITEM_TYPE_MESSAGE_BOT_PAYMENT = 7;
    private static final int ITEM_TYPE_APP_NOTIFICATION = 8;
    private static final int ITEM_TYPE_MESSAGE_BOT_DATA = 9;
    private static final int ITEM_TYPE_MESSAGE_USER_DATA = 10;

    /**
     * Source-retention marker that lets lint check that values annotated with ViewType come from
     * the constants above. It has no effect at runtime.
     */
    @IntDef({ ITEM_TYPE_UNKNOWN,
            ITEM_TYPE_MESSAGE_USER_TEXT,
            ITEM_TYPE_MESSAGE_BOT_TEXT,
            ITEM_TYPE_MESSAGE_BOT_IMAGE,
            ITEM_TYPE_MESSAGE_BOT_VIDEO,
            ITEM_TYPE_MESSAGE_BOT_LOCATION,
            ITEM_TYPE_MESSAGE_BOT_AUDIO,
            ITEM_TYPE_MESSAGE_BOT_PAYMENT,
            ITEM_TYPE_APP_NOTIFICATION,
            ITEM_TYPE_MESSAGE_BOT_DATA,
            ITEM_TYPE_MESSAGE_USER_DATA
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ViewType {}

    /**
     * One MediaPlayer serves every audio row. initAudioFunctionality creates it lazily, and it is
     * reset before each new clip, so at most one clip plays at a time.
     */
    private MediaPlayer mMediaPlayer;
    private AudioAttributes mAudioAttributes;
    private AudioFocusRequest mAudioFocusRequest;
    private AudioManager mAudioManager;
    /**
     * The same listener instance goes into the API 26+ AudioFocusRequest and into the older
     * requestAudioFocus and abandonAudioFocus calls, so each focus path requests and abandons with
     * one identity.
     */
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    /**
     * Set only when initAudioFunctionality obtained an AudioManager. Audio taps skip playback
     * while it is false. releaseAudioResources clears it so the next audio holder that is built
     * sets everything up again.
     */
    private boolean mIsAudioFuncInitialized;
    /**
     * True from a granted tap until completion, error, focus loss or stopPlayingAudio. It
     * describes the one shared player, not a row. onBindViewHolder and every audio holder's tap
     * read it.
     */
    private boolean mIsAudioPlayingNow;
    /**
     * This is the adapter position of the audio item last tapped. It stays 0 until the first tap
     * and is shifted when items are inserted at the start.
     */
    private int mPlayingAudioAdapterPosition;

    /**
     * Cached by getOutlineProvider and shared by the image, slider and video holders. The provider
     * reads each view's own size when it is asked for an outline.
     */
    private ViewOutlineProvider mBotMessageViewOutlineProvider;

    /**
     * When false, layout changes of images no longer scroll the list to its last row.
     * setCanAutoScroll changes it.
     */
    private boolean mIsCanAutoScroll = true;

    /**
     * Backing list for every position the adapter reports. Only the add and remove methods below
     * change it, and each one follows the change with the matching notify call so RecyclerView
     * positions stay in step.
     */
    private final List<ChatMessage> mData = new ArrayList<>();

    /**
     * Held weakly so the adapter does not keep the activity alive. It can be empty from the start,
     * because the constructor accepts null.
     */
    private final WeakReference<Context> mActivityContext;
    /**
     * Used only to scroll to the end and to find the holder at mPlayingAudioAdapterPosition. Null
     * is accepted, and those steps are then skipped.
     */
    private final WeakReference<RecyclerView> mRecyclerView;

    /**
     * May be null. In that case taps on user rows, and the delayed resend taps scheduled during
     * binding, do nothing.
     */
    private ItemClickListener mItemClickListener;
    private SentenceClickListener mSentenceClickListener;
    private SliderButtonClickListener mSliderButtonClickListener;

    /**
     * True - в конец добавлено временное сообщение бота, время для него не показывается,
     * False - временного сообщения нет
     */
    private boolean mIsSendingAnimation = false;

    /**
     * Only stores its arguments, so no view or audio setup happens until holders are created. The
     * two non-null listeners are used without checks: one by bot text spans, the other by each
     * slider's button adapter.
     */
    public VoiceBotChatRecyclerAdapter(
            @Nullable Context activityContext,
            @Nullable RecyclerView recyclerView,
            @Nullable ItemClickListener itemClickListener,
            @NonNull SentenceClickListener sentenceClickListener,
            @NonNull SliderButtonClickListener sliderButtonClickListener) {

        this.mActivityContext = new WeakReference<>(activityContext);
        this.mRecyclerView = new WeakReference<>(recyclerView);
        this.mItemClickListener = itemClickListener;
        this.mSentenceClickListener = sentenceClickListener;
        this.mSliderButtonClickListener = sliderButtonClickListener;
    }

    /**
     * Each case inflates its row layout against parent without attaching it, as RecyclerView
     * requires. User data messages reuse the user text layout and holder, and bot data messages
     * use the slider layout. Any other code, including ITEM_TYPE_UNKNOWN and the payment code,
     * gets a bare View in an anonymous holder with nothing to bind.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View v;
        switch (viewType) {
            case ITEM_TYPE_MESSAGE_USER_TEXT:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_user_text, parent, false);
                return new UserMessageTextViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_TEXT:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_text, parent, false);
                return new BotMessageTextViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_IMAGE:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_image, parent, false);
                return new BotMessageImageViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_VIDEO:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_video, parent, false);
                return new BotMessageVideoViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_LOCATION:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_map, parent, false);
                return new BotMessageMapViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_AUDIO:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_audio, parent, false);
                return new BotMessageAudioViewHolder(v);

            case ITEM_TYPE_MESSAGE_BOT_DATA:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_bot_slider, parent, false);
                return new BotMessageSliderViewHolder(v);
            case ITEM_TYPE_APP_NOTIFICATION:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_app_notification, parent, false);
                return new AppNotificationViewHolder(v);

            case ITEM_TYPE_MESSAGE_USER_DATA:
                inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_chat_message_user_text, parent, false);
                return new UserMessageTextViewHolder(v);

            default:
                // Для неизвестного типа возвращается пустой ViewHolder
                return new ViewHolder(new View(parent.getContext())) {};
        }
    }

    /**
     * Picks the code from the message type first and then from the author. For example, a bot text
     * message gives ITEM_TYPE_MESSAGE_BOT_TEXT (2) and a user text message gives 1. A user image
     * gives ITEM_TYPE_UNKNOWN, because only bot images have a row. App notifications ignore the
     * author.
     */
    @Override
    @ViewType
    public int getItemViewType(int position) {
        // Positions past the end and null entries both fall through to ITEM_TYPE_UNKNOWN instead
        // of throwing.
        if (position < mData.size()) {
            ChatMessage chatMessage = mData.get(position);
            if (chatMessage != null) {
                // Автор: 1 - пользователь, 2 - бот
                switch (chatMessage.getMessageType()) {

                    case ChatMessageType.MESSAGE_TYPE_TEXT:
                        switch (chatMessage.getAuthor()) {
                            case ChatMessageAuthor.USER:
                                return ITEM_TYPE_MESSAGE_USER_TEXT;
                            case ChatMessageAuthor.BOT:
                                return ITEM_TYPE_MESSAGE_BOT_TEXT;
                            default:
                                return ITEM_TYPE_UNKNOWN;
                        }

                    case ChatMessageType.MESSAGE_TYPE_IMAGE:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_IMAGE;
                        }
                        return ITEM_TYPE_UNKNOWN;

                    case ChatMessageType.MESSAGE_TYPE_VIDEO:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_VIDEO;
                        }
                        return ITEM_TYPE_UNKNOWN;

                    case ChatMessageType.MESSAGE_TYPE_LOCATION:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_LOCATION;
                        }
                        return ITEM_TYPE_UNKNOWN;

                    case ChatMessageType.MESSAGE_TYPE_AUDIO:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_AUDIO;
                        }
                        return ITEM_TYPE_UNKNOWN;

                    case ChatMessageType.MESSAGE_TYPE_PAYMENT:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_PAYMENT;
                        }
                        return ITEM_TYPE_UNKNOWN;

                    case ChatMessageType.MESSAGE_TYPE_APP_NOTIFICATION:
                        return ITEM_TYPE_APP_NOTIFICATION;

                    // Data messages are the only type with rows for both authors: bot data becomes
                    // a slider and user data becomes a user text bubble.
                    case ChatMessageType.MESSAGE_TYPE_DATA:
                        if (chatMessage.getAuthor() == ChatMessageAuthor.BOT) {
                            return ITEM_TYPE_MESSAGE_BOT_DATA;
                        } else
                            if (chatMessage.getAuthor() == ChatMessageAuthor.USER) {
                                return ITEM_TYPE_MESSAGE_USER_DATA;
                            }
                        return ITEM_TYPE_UNKNOWN;

                    default:
                        return ITEM_TYPE_UNKNOWN;
                }
            }
        }

        return ITEM_TYPE_UNKNOWN;
    }

    /**
     * Recomputes the view type from mData, then casts the holder to the class that
     * onCreateViewHolder built for that code. Most branches also check the message class and blank
     * the row on a mismatch, because a recycled holder keeps whatever it showed last.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMessage m;
        UserMessageTextViewHolder userTextHolder;
        BotMessageTextViewHolder botTextHolder;
        BotMessageImageViewHolder botImageHolder;
        BotMessageVideoViewHolder botVideoHolder;
        BotMessageAudioViewHolder botAudioHolder;
        BotMessageSliderViewHolder botSliderHolder;
        AppNotificationViewHolder appNotificationHolder;

        @ViewType int type = getItemViewType(position);
        switch (type) {

            case ITEM_TYPE_MESSAGE_USER_TEXT:
                userTextHolder = (UserMessageTextViewHolder) holder;
                m = mData.get(position);
                if (m instanceof ChatMessageUserText) {
                    ChatMessageUserText cm = (ChatMessageUserText) m;
                    userTextHolder.mMessage.setText(cm.getText());
                    if (cm.getTime() != null) {
                        userTextHolder.mTime.setVisibility(View.VISIBLE);
                        userTextHolder.mTime.setText(cm.getTime());
                    } else {
                        userTextHolder.mTime.setVisibility(View.GONE);
                    }
                    // A message flagged for resend shows the warning icon and schedules a tap on
                    // this holder ten seconds later. That tap looks up the message at the holder's
                    // position at that moment and acts only if the message is still flagged. A
                    // callback that runs after the flag is cleared therefore does nothing.
                    if (cm.isNeedResend()) {
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> userTextHolder.onClick(userTextHolder.mMessage), 10000);
                        userTextHolder.mPhoto.setImageResource(R.drawable.ic_warning);
                    } else {
                        userTextHolder.mPhoto.setImageResource(R.drawable.ic_user);
                    }
                } else {
                    // The row is blanked when the message is not a ChatMessageUserText, so a
                    // recycled row does not keep another message's text.
                    userTextHolder.mMessage.setText("");
                    userTextHolder.mTime.setText("");
                    userTextHolder.mPhoto.setImageResource(R.drawable.ic_user);
                }
                break;

            case ITEM_TYPE_MESSAGE_BOT_TEXT:
                m = mData.get(position);
                botTextHolder = (BotMessageTextViewHolder) holder;
                if (m instanceof ChatMessageBotText) {
                    ChatMessageBotText cm = (ChatMessageBotText) m;
                    if (cm.getText() != null) {
                        // Markdown is rendered first. The result is then passed with a callback
                        // that forwards a sentence to mSentenceClickListener.onTranslateClick. The
                        // holder set LinkMovementMethod on this TextView, which lets clickable
                        // spans in the text receive taps.
                        CharSequence markdown = Markwon.markdown(botTextHolder.mMessage.getContext(), cm.getText());
                        CharSequence customText = SpannableUtilsKt.handleCustomTagsInText(
                                markdown,
                                sentence -> {
                                    mSentenceClickListener.onTranslateClick(sentence);
                                    return Unit.INSTANCE;
                                }
                        );
                        botTextHolder.mMessage.setText(customText);
                    } else {
                        botTextHolder.mMessage.setText("");
                    }
                    // While a placeholder is pending, the first bot text row bound hides its time
                    // and clears the flag, so later binds show times again. Example:
                    // addTempDataToEnd sets the flag and inserts the row, and that row's bind
                    // takes the else branch and resets the flag to false. A row with a null time
                    // also lands here and clears the flag.
                    if ((cm.getTime() != null) && (!mIsSendingAnimation)) {
                        botTextHolder.mTime.setVisibility(View.VISIBLE);
                        botTextHolder.mTime.setText(cm.getTime());
                    } else {
                        botTextHolder.mTime.setVisibility(View.GONE);
                        mIsSendingAnimation = false;
                    }
                } else {
                    botTextHolder.mMessage.setText("");
                }
                break;

            case ITEM_TYPE_MESSAGE_BOT_IMAGE:
                m = mData.get(position);
                botImageHolder = (BotMessageImageViewHolder) holder;
                if (m instanceof ChatMessageBotImage) {
                    ChatMessageBotImage cm = (ChatMessageBotImage) m;
                    // An empty URL clears the drawable, so the row does not keep the image of the
                    // item it showed before.
                    if (!TextUtils.isEmpty(cm.getUrl())) {
                        Glide.with(botImageHolder.mImage.getContext())
                                .load(Uri.parse(cm.getUrl()))
                                .into(botImageHolder.mImage);
                    } else {
                        botImageHolder.mImage.setImageDrawable(null);
                    }
                } else {
                    botImageHolder.mImage.setImageDrawable(null);
                }
                break;

            case ITEM_TYPE_MESSAGE_BOT_VIDEO:
                m = mData.get(position);
                botVideoHolder = (BotMessageVideoViewHolder) holder;
                if (m instanceof ChatMessageBotVideo) {
                    ChatMessageBotVideo cm = (ChatMessageBotVideo) m;
                    String url = cm.getUrl();
                    // Each bind builds a new progressive HTTP source with the user agent MOBILE
                    // and prepares the holder's player with it. The player is reused across binds
                    // and is created only when none exists, either on the first bind or after a
                    // detach released it.
                    if (!TextUtils.isEmpty(url)) {
                        // Produces DataSource instances through which media data is loaded.
                        DataSource.Factory dataSourceFactory =
                                new DefaultHttpDataSourceFactory("MOBILE");
                        // This is the MediaSource representing the media to be played.
                        ExtractorMediaSource videoSource =
                                new ExtractorMediaSource.Factory(dataSourceFactory)
                                        .createMediaSource(Uri.parse(url));
                        if (botVideoHolder.mPlayer == null) {
                            botVideoHolder.createPlayer();
                        }
                        // Prepare the player with the source.
                        botVideoHolder.mPlayer.prepare(videoSource);
                    } else {
                        // With no URL the player is released, so the row plays nothing left over
                        // from its previous item. The same happens for a different message class
                        // below.
                        botVideoHolder.releasePlayer();
                    }
                } else {
                    botVideoHolder.releasePlayer();
                }
                break;

            case ITEM_TYPE_MESSAGE_BOT_AUDIO:
                // Only the holder at the recorded playing position shows pause while audio plays.
                // Any other audio holder, maybe recycled from the playing one, shows play.
                botAudioHolder = (BotMessageAudioViewHolder) holder;
                // Example: with mPlayingAudioAdapterPosition at 4 and audio playing, row 4 shows
                // pause and a holder bound at row 7 shows play.
                if (position == mPlayingAudioAdapterPosition) {
                    if (mIsAudioPlayingNow) {
                        botAudioHolder.mPlayPauseButton.setImageResource(R.drawable.ic_pause_circle_outline);
                    } else {
                        botAudioHolder.mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
                    }
                } else {
                    botAudioHolder.mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
                }
                break;

            case ITEM_TYPE_MESSAGE_BOT_DATA:
                m = mData.get(position);
                botSliderHolder = (BotMessageSliderViewHolder) holder;

                // Image, description and buttons are set only when data is present, and the
                // buttons only when both lists are present. The time is set from the message
                // either way.
                if (m instanceof ChatMessageBotData) {
                    ChatMessageBotData cm = (ChatMessageBotData) m;
                    TextRecogniseResponse.Data data = cm.getData();
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.getImageUrl())) {
                            Glide.with(botSliderHolder.mImage.getContext())
                                    .load(Uri.parse(data.getImageUrl()))
                                    .into(botSliderHolder.mImage);
                        } else {
                            botSliderHolder.mImage.setImageDrawable(null);
                        }

                        String description = data.getDescription();
                        botSliderHolder.mDescription.setText(description);

                        if (data.getButtons() != null && data.getItems() != null) {
                            // Each call replaces the nested list's layout manager and adapter, so
                            // the buttons of the message bound before are dropped.
                            botSliderHolder.setButtons(data.getButtons(), data.getItems());
                        }
                    }
                    botSliderHolder.mTime.setText(cm.getTime());
                } else {
                    botSliderHolder.mImage.setImageDrawable(null);
                }

                break;
            case ITEM_TYPE_APP_NOTIFICATION:
                appNotificationHolder = (AppNotificationViewHolder) holder;
                // Cast without a class check. This branch relies on every message of the app
                // notification type being a ChatMessageAppNotification, and any other class throws
                // here.
                ChatMessageAppNotification chatMessageAppNotification = (ChatMessageAppNotification) mData.get(position);
                appNotificationHolder.mNotificationTextView.setText(chatMessageAppNotification.getMessage());
                break;

            // Same steps as the user text branch, reading ChatMessageUserData instead, including
            // the delayed resend tap.
            case ITEM_TYPE_MESSAGE_USER_DATA:
                userTextHolder = (UserMessageTextViewHolder) holder;
                m = mData.get(position);
                if (m instanceof ChatMessageUserData) {
                    ChatMessageUserData cm = (ChatMessageUserData) m;
                    userTextHolder.mMessage.setText(cm.getText());
                    if (cm.getTime() != null) {
                        userTextHolder.mTime.setVisibility(View.VISIBLE);
                        userTextHolder.mTime.setText(cm.getTime());
                    } else {
                        userTextHolder.mTime.setVisibility(View.GONE);
                    }
                    if (cm.isNeedResend()) {
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> userTextHolder.onClick(userTextHolder.mMessage), 10000);
                        userTextHolder.mPhoto.setImageResource(R.drawable.ic_warning);
                    } else {
                        userTextHolder.mPhoto.setImageResource(R.drawable.ic_user);
                    }
                } else {
                    userTextHolder.mMessage.setText("");
                    userTextHolder.mTime.setText("");
                    userTextHolder.mPhoto.setImageResource(R.drawable.ic_user);
                }
                break;

            case ITEM_TYPE_UNKNOWN:
                // Для неизвестного типа отображать нечего
                break;

            // Location and payment codes reach here, so their rows are not filled during binding.
            // The location holder reads its message only when it is tapped.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        // Video holders release their ExoPlayer here. The next bind or reattachment of the holder
        // creates a new one through the null check in onBindViewHolder.
        holder.releaseResources();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // A video row reattached from the view cache is not bound again, so the player released
        // on detach is created here.
        if (holder instanceof BotMessageVideoViewHolder && ((BotMessageVideoViewHolder) holder).mPlayer == null
                && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Runs when the adapter leaves the RecyclerView. It frees the shared MediaPlayer and drops the
     * audio manager, focus request and listener, so audio holders created later set them up again
     * through initAudioFunctionality.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        releaseAudioResources();
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Base class for every row holder. releaseResources does nothing here, and only the video
     * holder overrides it. The anonymous holder for unknown codes also uses this default.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {

        ViewHolder(View itemView) {
            super(itemView);
        }

        protected void releaseResources() {}
    }

    /**
     * Used for both user text rows and user data rows. The whole row takes taps, but a tap matters
     * only for a message flagged for resend.
     */
    private class UserMessageTextViewHolder
            extends ViewHolder
            implements View.OnClickListener {

        TextView mMessage, mTime;
        ImageView mPhoto;

        UserMessageTextViewHolder(View itemView) {
            super(itemView);
            mMessage = itemView.findViewById(R.id.tv_i_chat_message_user_text_text);
            mTime = itemView.findViewById(R.id.tv_i_chat_message_user_text_time);
            mPhoto = itemView.findViewById(R.id.iv_i_chat_message_user_text_photo);
            itemView.setOnClickListener(this);
        }

        /**
         * Calls onItemNeedResend with the message at the current position, clears its flag and
         * rebinds the row, which swaps the warning icon back to the user icon. The flag is cleared
         * before notifyItemChanged so the rebind schedules no further delayed tap. The range check
         * skips NO_POSITION (-1) and positions past the end.
         */
        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                int p = getAdapterPosition();
                if ((p >= 0) && (p <= mData.size() - 1)) {
                    ChatMessage cm = mData.get(p);
                    if (cm.isNeedResend()) {
                        mItemClickListener.onItemNeedResend(cm);
                        cm.setNeedResend(false);
                        notifyItemChanged(p);
                    }
                }
            }
        }
    }

    private class BotMessageTextViewHolder extends ViewHolder {

        TextView mMessage, mTime;

        BotMessageTextViewHolder(View itemView) {
            super(itemView);
            mMessage = itemView.findViewById(R.id.tv_i_chat_message_bot_text_text);
            mTime = itemView.findViewById(R.id.tv_i_chat_message_bot_text_time);
            mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private class BotMessageImageViewHolder extends ViewHolder {

        ImageView mImage;

        BotMessageImageViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.iv_i_chat_message_bot_image_image);
            // The shared rounded outline, together with clipToOutline, crops the image to rounded
            // corners.
            mImage.setOutlineProvider(
                    getOutlineProvider(ITEM_TYPE_MESSAGE_BOT_IMAGE, itemView.getContext()));
            mImage.setClipToOutline(true);
            // When the image's top or bottom changes, for example once a load gives it a height,
            // the list smooth-scrolls to its last row. It does not scroll when auto-scroll is off
            // or the RecyclerView is gone.
            mImage.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if ((mIsCanAutoScroll) && ((top != oldTop) || (bottom != oldBottom))) {
                    RecyclerView recyclerView = mRecyclerView.get();
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(getItemCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * mPlayer is null after releasePlayer has run. The next bind, or a reattach through
     * onViewAttachedToWindow, builds a new one with createPlayer.
     */
    private class BotMessageVideoViewHolder extends ViewHolder {

        @NonNull PlayerView mPlayerView;
        @Nullable SimpleExoPlayer mPlayer;

        BotMessageVideoViewHolder(View itemView) {
            super(itemView);
            mPlayerView = itemView.findViewById(R.id.pv_i_chat_message_bot_video_player);
            mPlayerView.setOutlineProvider(getOutlineProvider(ITEM_TYPE_MESSAGE_BOT_VIDEO, itemView.getContext()));
            mPlayerView.setClipToOutline(true);
        }

        /**
         * Builds a SimpleExoPlayer with default renderers, track selection and load control, and
         * attaches it to the PlayerView. Callers prepare it with a source afterwards.
         */
        void createPlayer() {
            // Create a default TrackSelector
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();

            // Create the player
            mPlayer = ExoPlayerFactory.newSimpleInstance(
                    itemView.getContext(),
                    new DefaultRenderersFactory(itemView.getContext()),
                    trackSelector,
                    new DefaultLoadControl());
            // Bind the player to the view.
            mPlayerView.setPlayer(mPlayer);
        }

        /**
         * Works when no player exists too. It always detaches the view, so the PlayerView does not
         * keep a released player.
         */
        void releasePlayer() {
            if (mPlayer != null) {
                // Stop video and release resources
                mPlayer.release();
                mPlayer = null;
            }
            // Release the player from view
            mPlayerView.setPlayer(null);
        }

        @Override
        protected void releaseResources() {
            releasePlayer();
            super.releaseResources();
        }
    }

    /**
     * Only the text view takes taps. The coordinates are read from the message at tap time, not
     * during binding.
     */
    private class BotMessageMapViewHolder
            extends ViewHolder
            implements View.OnClickListener {

        TextView mText;

        BotMessageMapViewHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(R.id.tv_i_chat_message_bot_map_text);
            mText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The cast below assumes the row at this position holds a ChatMessageBotLocation.
            int p = getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            ChatMessageBotLocation cm = (ChatMessageBotLocation) mData.get(p);
            String latitude = cm.getLatitude();
            String longitude = cm.getLongitude();

            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                // Builds a geo URI that both centres on the point and queries it. Example:
                // latitude "55.75" and longitude "37.61" give geo:55.75,37.61?q=55.75,37.61.
                Uri location = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
                Context context = mActivityContext.get();
                if (context != null) {
                    // startActivity is called only when some activity resolves the intent, so a
                    // device with no app for geo URIs does nothing instead of throwing
                    // ActivityNotFoundException.
                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(mapIntent);
                    }
                }
            }
        }
    }

    /**
     * Holds only the play and pause button, and playback state lives in adapter fields shared by
     * all audio rows. The constructor calls initAudioFunctionality, which sets up the shared
     * player the first time a Context is available.
     */
    private class BotMessageAudioViewHolder
            extends ViewHolder
            implements View.OnClickListener {

        ImageView mPlayPauseButton;

        BotMessageAudioViewHolder(View itemView) {
            super(itemView);
            mPlayPauseButton = itemView.findViewById(R.id.iv_i_chat_message_bot_audio_button);
            mPlayPauseButton.setOnClickListener(this);
            mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
            initAudioFunctionality();
        }

        /**
         * A tap while anything is playing stops it, whichever row was tapped. Otherwise the holder
         * requests focus, resets the shared player and loads this row's URL asynchronously, and
         * the prepared listener then starts playback. In every case the tapped position is
         * recorded at the end, so the player listeners update this row.
         */
        @Override
        public void onClick(View view) {
            if (mIsAudioPlayingNow) {
                stopPlayingAudio();
                mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
            } else {
                // If no Context was available when the holder was built, the audio fields stay
                // unset and a tap does nothing except record the position. So does a tap on a
                // holder without a position.
                if (mIsAudioFuncInitialized && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    int result;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
                    } else {
                        result = mAudioManager.requestAudioFocus(
                                mOnAudioFocusChangeListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN);
                    }

                    // When focus is denied nothing changes apart from the recorded position.
                    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        int p = getAdapterPosition();
                        mIsAudioPlayingNow = true;
                        // reset() returns the player to the idle state, the only state from which
                        // MediaPlayer accepts setDataSource.
                        mMediaPlayer.reset();

                        try {
                            ChatMessageBotAudio cm = (ChatMessageBotAudio) mData.get(p);
                            String url = cm.getUrl();
                            if (url != null) {
                                mPlayPauseButton.setImageResource(R.drawable.ic_pause_circle_outline);
                                mMediaPlayer.setDataSource(url);
                                // prepareAsync returns at once. The prepared listener later sets
                                // the pause icon on the row at mPlayingAudioAdapterPosition and
                                // starts the clip.
                                mMediaPlayer.prepareAsync();
                            }
                        } catch (IOException | IllegalStateException e) {
                            // If setDataSource or prepareAsync throws, playback never starts, so
                            // the flag, the button icon and the requested audio focus go back.
                            mPlayingAudioAdapterPosition = p;
                            stopPlayingAudio();
                        }
                    }
                }
            }

            // Сохраняем текущий индекс воспроизводимого аудио
            mPlayingAudioAdapterPosition = getAdapterPosition();
        }
    }

    // ViewHolder сообщения-слайдера: картинка, описание и горизонтальный список кнопок
    private class BotMessageSliderViewHolder extends ViewHolder {

        ImageView mImage;
        TextView mDescription;
        RecyclerView mButtonsRecycler;
        TextView mTime;

        BotMessageSliderViewHolder(View itemView) {
            super(itemView);

            mImage = itemView.findViewById(R.id.iv_i_chat_message_bot_slider_image);
            mDescription = itemView.findViewById(R.id.tvSliderMoreItemDescription);
            mButtonsRecycler = itemView.findViewById(R.id.rv_i_chat_message_bot_slider_recycler);
            mTime = itemView.findViewById(R.id.tv_i_chat_message_bot_text_time);

            mImage.setOutlineProvider(getOutlineProvider(ITEM_TYPE_MESSAGE_BOT_IMAGE, itemView.getContext()));
            mImage.setClipToOutline(true);
            // Same auto-scroll rule as the image holder: vertical bound changes scroll to the last
            // row when allowed.
            mImage.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if ((mIsCanAutoScroll) && ((top != oldTop) || (bottom != oldBottom))) {
                    RecyclerView recyclerView = mRecyclerView.get();
                    if (recyclerView != null) {
                        recyclerView.smoothScrollToPosition(getItemCount() - 1);
                    }
                }
            });
        }

        /**
         * Does nothing if the activity Context is gone. Otherwise it creates a new horizontal
         * LinearLayoutManager and a new SliderButtonsRecyclerAdapter holding the slider listener,
         * then hands that adapter the buttons and the items.
         */
        void setButtons(List<TextRecogniseResponse.Button> buttons, List<TextRecogniseResponse.Item> items) {
            if (mActivityContext.get() != null) {
                Context context = mActivityContext.get();

                //Настройка горизонтального скролла
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,
                        RecyclerView.HORIZONTAL,
                        false);

                mButtonsRecycler.setLayoutManager(linearLayoutManager);

                SliderButtonsRecyclerAdapter buttonsRecyclerAdapter =
                        new SliderButtonsRecyclerAdapter(mSliderButtonClickListener);

                mButtonsRecycler.setAdapter(buttonsRecyclerAdapter);

                buttonsRecyclerAdapter.setButtons(buttons);
                buttonsRecyclerAdapter.setSliderItems(items);
            }
        }
    }

    private class AppNotificationViewHolder extends ViewHolder {
        TextView mNotificationTextView;

        AppNotificationViewHolder(View itemView) {
            super(itemView);
            mNotificationTextView = itemView.findViewById(R.id.tv_i_chat_app_notification_text);
        }
    }

    /**
     * Prepends older messages and shifts mPlayingAudioAdapterPosition by the same count, so the
     * audio listeners still find the playing row. Example: audio at position 3 plus 5 prepended
     * messages gives position 8. Null does nothing, and an empty list shifts by 0.
     */
    public void addDataToStart(@Nullable List<? extends ChatMessage> data) {
        if (data != null) {
            mData.addAll(0, data);
            mPlayingAudioAdapterPosition += data.size();
            notifyItemRangeInserted(0, data.size());
        }
    }

    /**
     * Appends one message at the old size, for example index 10 when the list held 10. Null is
     * ignored, and no scrolling happens here.
     */
    public void addDataToEnd(@Nullable ChatMessage data) {
        if (data != null) {
            int index = mData.size();
            mData.add(data);
            notifyItemInserted(index);
        }
    }

    public void removeAllData() {
        // A playing audio item goes with the rest, so its clip stops.
        if (mIsAudioPlayingNow) {
            stopPlayingAudio();
        }
        // The size is read before clear so the removed range covers every row that was shown.
        int oldSize = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, oldSize);
    }

    /**
     * Sets mIsSendingAnimation before inserting, so the placeholder row's bind already sees it and
     * hides the time.
     */
    public void addTempDataToEnd(@NonNull String message, @NonNull String time) {
        mIsSendingAnimation = true;
        addDataToEnd(new ChatMessageBotText(message, time, null, null, null, null));
    }

    /**
     * Removes the last row only if it is a bot text whose text equals tempMessage. If another
     * message was appended after the placeholder, nothing is removed. Example: with 6 rows and the
     * placeholder last, index 5 is removed and notified.
     */
    public void removeTempDataFromEnd(@NonNull String tempMessage) {
        int endIdx = mData.size();
        if (endIdx > 0) {
            ChatMessage cm = mData.get(endIdx - 1);
            if (cm instanceof ChatMessageBotText) {
                ChatMessageBotText cmt = (ChatMessageBotText) cm;
                if (cmt.getText() != null) {
                    if (cmt.getText().equals(tempMessage)) {
                        mData.remove(endIdx - 1);
                        notifyItemRemoved(endIdx - 1);
                    }
                }
            }
        }
    }

    /**
     * Read by the image and slider layout listeners each time they fire, so a change applies at
     * once.
     */
    public void setCanAutoScroll(boolean canAutoScroll) {
        mIsCanAutoScroll = canAutoScroll;
    }

    /**
     * Receives the message whose resend was triggered, either by a tap on a user row or by the
     * delayed tap scheduled during binding.
     */
    public interface ItemClickListener {
        void onItemNeedResend(@NonNull ChatMessage chatMessage);
    }

    /**
     * Called with a sentence from a tapped span in bot text.
     */
    public interface SentenceClickListener {
        void onTranslateClick(String sentence);
    }

    /**
     * Searches from the newest message backwards and rebinds only the first match that equals
     * chatMessage and is still flagged. That rebind shows the warning icon and schedules the
     * delayed resend tap. The method does not set the flag, so unflagged matches are skipped.
     */
    public void itemNeedResend(@NonNull ChatMessage chatMessage) {
        for (int i = mData.size() - 1; i >= 0; i--) {
            ChatMessage cm = mData.get(i);
            if (cm.equals(chatMessage) && cm.isNeedResend()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Returns one shared provider for the image and video codes and null for any other code. The
     * provider is built on the first call, with the radius read once from that call's Context.
     * Slider holders pass the image code to get the same corners.
     */
    @Nullable
    private ViewOutlineProvider getOutlineProvider(int itemType, @NonNull Context context) {
        if ((itemType == ITEM_TYPE_MESSAGE_BOT_IMAGE) || (itemType == ITEM_TYPE_MESSAGE_BOT_VIDEO)) {
            if (mBotMessageViewOutlineProvider == null) {
                float radius = context.getResources().getDimension(R.dimen.chat_background_corner_radius_default);
                mBotMessageViewOutlineProvider = new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Uses the view's size at the time the outline is taken, so one instance
                        // fits views of any size.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                };
            }
            return mBotMessageViewOutlineProvider;
        }
        return null;
    }

    /**
     * Runs its setup only while the initialized flag is false, and builds each part only if it is
     * still null, so later audio holders cost nothing. Without a Context no AudioManager is
     * obtained, the flag stays false, and the next audio holder tries again.
     */
    private void initAudioFunctionality() {
        if (!mIsAudioFuncInitialized) {
            // Init Audio Manager
            if (mAudioManager == null) {
                Context context = mActivityContext.get();
                if (context != null) {
                    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                }
            }

            if (mAudioManager != null) {
                // Init Audio Focus Change Listener
                if (mOnAudioFocusChangeListener == null) {
                    mOnAudioFocusChangeListener = focusChange -> {
                        switch (focusChange) {
                            // Every kind of loss stops playback rather than lowering the volume.
                            // The focus request sets setWillPauseWhenDucked(true), so on API 26+
                            // duck events reach this listener instead of being handled by the
                            // system.
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            case AudioManager.AUDIOFOCUS_LOSS:
                                if (mIsAudioPlayingNow) {
                                    stopPlayingAudio();
                                }
                                break;
                        }
                    };
                }

                // Init Audio Attributes
                if (mAudioAttributes == null) {
                    // Media usage with speech content. The same attributes go to the focus request
                    // and to the player.
                    mAudioAttributes =
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                    .build();
                }

                // Init Audio Focus Request
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // AudioFocusRequest exists only from API 26, so on older devices onClick
                    // passes the listener and stream type directly to requestAudioFocus.
                    if (mAudioFocusRequest == null) {
                        mAudioFocusRequest =
                                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                        .setAudioAttributes(mAudioAttributes)
                                        .setWillPauseWhenDucked(true)
                                        .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                                        .build();
                    }
                }

                // Init Media Player
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioAttributes(mAudioAttributes);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener. The icon reset, flag clear and focus release match
                    // stopPlayingAudio but skip reset().
                    mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                        RecyclerView recyclerView = mRecyclerView.get();
                        if (recyclerView != null) {
                            RecyclerView.ViewHolder vh =
                                    recyclerView.findViewHolderForAdapterPosition(mPlayingAudioAdapterPosition);
                            if (vh != null) {
                                BotMessageAudioViewHolder holder = (BotMessageAudioViewHolder) vh;
                                holder.mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
                            }
                        }
                        mIsAudioPlayingNow = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                        } else {
                            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                        }
                        return true;
                    });
                    // Playback begins only here, once prepareAsync has finished. The row found at
                    // the recorded position switches to the pause icon.
                    mMediaPlayer.setOnPreparedListener(mp -> {
                        RecyclerView recyclerView = mRecyclerView.get();
                        if (recyclerView != null) {
                            RecyclerView.ViewHolder vh =
                                    recyclerView.findViewHolderForAdapterPosition(mPlayingAudioAdapterPosition);
                            if (vh != null) {
                                BotMessageAudioViewHolder holder = (BotMessageAudioViewHolder) vh;
                                holder.mPlayPauseButton.setImageResource(R.drawable.ic_pause_circle_outline);
                            }
                        }
                        mIsAudioPlayingNow = true;
                        mp.start();
                    });
                    // Returns the recorded row to the play icon, clears the flag and gives up
                    // focus, in the API-specific way, once the clip ends.
                    mMediaPlayer.setOnCompletionListener(mp -> {
                        RecyclerView recyclerView = mRecyclerView.get();
                        if (recyclerView != null) {
                            RecyclerView.ViewHolder vh =
                                    recyclerView.findViewHolderForAdapterPosition(mPlayingAudioAdapterPosition);
                            if (vh != null) {
                                BotMessageAudioViewHolder holder = (BotMessageAudioViewHolder) vh;
                                holder.mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
                            }
                        }
                        mIsAudioPlayingNow = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                        } else {
                            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                        }
                    });
                }

                mIsAudioFuncInitialized = true;
            } else {
                mIsAudioFuncInitialized = false;
            }
        }
    }

    /**
     * Called on taps, focus loss, removeAllData and releaseAudioResources. It sets the play icon
     * on the recorded row, resets the player, clears the flag and abandons focus. It reads
     * mAudioManager without a check, and each of those callers reaches it only after
     * initialization has set the AudioManager.
     */
    void stopPlayingAudio() {
        RecyclerView recyclerView = mRecyclerView.get();
        if (recyclerView != null) {
            RecyclerView.ViewHolder vh =
                    recyclerView.findViewHolderForAdapterPosition(mPlayingAudioAdapterPosition);
            if (vh != null) {
                BotMessageAudioViewHolder holder = (BotMessageAudioViewHolder) vh;
                holder.mPlayPauseButton.setImageResource(R.drawable.ic_play_circle_outline);
            }
        }
        // reset() stops a playing clip and also cancels one that is still preparing, so its
        // prepared listener never starts it.
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mIsAudioPlayingNow = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * Stops playback before releasing the player, because stopPlayingAudio still needs the
     * AudioManager and focus objects that are cleared afterwards. Clearing the flag lets the next
     * audio holder rebuild everything.
     */
    private void releaseAudioResources() {
        mIsAudioFuncInitialized = false;

        if (mMediaPlayer != null) {
            stopPlayingAudio();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mAudioManager = null;
        mAudioAttributes = null;
        mAudioFocusRequest = null;
        mOnAudioFocusChangeListener = null;
    }
}
