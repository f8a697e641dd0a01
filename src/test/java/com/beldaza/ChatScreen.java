package com.beldaza;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.mvvm.view.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat screen as a signed-in user opens it, with the bot's API answered on this machine by a
 * MockWebServer: each request's reply body comes from the given function.
 */
public final class ChatScreen {
    public final MockWebServer bot = new MockWebServer();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public ChatScreen(Function<RecordedRequest, String> replies) throws IOException {
        bot.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = replies.apply(request);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        bot.start();
        System.setProperty("eqvi.api.url", bot.url("/mobile/").toString());
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("id", "user-1").commit();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS);
    }

    /** Opens the screen as SplashActivity does for a stored id. */
    public ChatScreen open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent.putExtra("USER_ID", "user-1")).setup();
        activity = controller.get();
        Looper.idleUntil(() -> true);
        return this;
    }

    public void type(String text) {
        ((EditText) activity.findViewById(R.id.et_a_main_input)).setText(text);
        activity.findViewById(R.id.ib_a_main_send).performClick();
    }

    /** The body of the first request the app sends to the bot that holds the given text. */
    public String request(String holding) {
        String[] body = new String[1];
        Looper.idleUntil(() -> {
            try {
                RecordedRequest taken = bot.takeRequest(20, TimeUnit.MILLISECONDS);
                body[0] = taken == null ? null : taken.getPath() + " " + taken.getBody().readUtf8();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return body[0] != null && body[0].contains(holding);
        });
        return body[0];
    }

    public RecyclerView chat() {
        return activity.findViewById(R.id.rv_a_main_chat);
    }

    public List<String> bubbles() {
        return bubbles(chat());
    }

    /**
     * What each bubble of a chat shows, in order: who it is from (user, bot or app), its texts, and
     * [view id] for a shown image or player.
     */
    public static List<String> bubbles(RecyclerView chat) {
        RecyclerView.Adapter adapter = chat.getAdapter();
        List<String> bubbles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(chat, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            String kind = holder.getClass().getSimpleName();
            StringBuilder shown = new StringBuilder(kind.startsWith("User") ? "user: "
                    : kind.startsWith("App") ? "app: " : "bot: ");
            describe(holder.itemView, shown);
            bubbles.add(shown.toString().replaceAll("[ |]+$", ""));
        }
        return bubbles;
    }

    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append(((TextView) view).getText()).append(" | ");
        } else if (view.getId() != View.NO_ID && (view instanceof ImageView
                || view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0)) {
            shown.append('[').append(view.getResources().getResourceEntryName(view.getId())).append("] | ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    public void close() throws IOException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        bot.shutdown();
    }
}
