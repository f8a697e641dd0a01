/*
 * Tests the chat beyond a plain send, each against a ChatScreen whose bot maps a recorded request
 * to a reply body. Six behaviours are covered: a "bot is typing" bubble replaced by a delayed
 * reply; a translate span that swaps the bubble's text; a bot keyboard whose buttons open links or
 * send texts; the snackbar message for each kind of sending failure; a chat that still answers
 * without a usable database; and a failed message that is marked and resent on tap or after ten
 * seconds. row() binds rows outside the list's layout, mark() reads a user row's icon and shows()
 * searches the view tree for a shown text.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** J4 beyond the basic send: temporary message, translate span, keyboard, error messages, resending. */
@RunWith(RobolectricTestRunner.class)
public class TextChatTest {

    /** A row of the list, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound rather than one looked up from the layout. This lets
        // rows that are off screen or not yet laid out be read, including rows of the nested
        // keyboard lists.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static int mark(RecyclerView chat, int position) {
        // Returns the resource id the user row's photo drawable was created from, which tells
        // ic_warning apart from ic_user.
        ImageView photo = row(chat, position).findViewById(R.id.iv_i_chat_message_user_text_photo);
        return shadowOf(photo.getDrawable()).getCreatedFromResId();
    }

    private static String last(ChatScreen screen) {
        // The list of bubbles must not be empty, or get(-1) throws.
        List<String> bubbles = screen.bubbles();
        return bubbles.get(bubbles.size() - 1);
    }

    private static boolean shows(View view, String text) {
        // True if the view or any descendant is a TextView with exactly this text. isShown() also
        // requires every ancestor to be visible.
        boolean shown = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return shown;
    }

    private static void awaitSnackbar(ChatScreen screen, int message) {
        Looper.idleUntil(() -> {
            // Each poll moves the main looper's clock on 50 ms, so delayed work such as showing
            // the snackbar gets to run before the root is searched.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shows(screen.activity.findViewById(R.id.l_a_main_root), screen.activity.getString(message));
        });
    }

    @Test
    public void replyWithTranslateSpanAndKeyboardFollowsTheTemporaryMessage() throws Exception {
        // The latch holds the reply to "hello" for up to ten seconds. This keeps the typing bubble
        // in view until countDown releases it.
        CountDownLatch answer = new CountDownLatch(1);
        ChatScreen screen = new ChatScreen(request -> {
            // Every other request, such as the one sent on opening, gets "Welcome". That is the
            // single bubble waited for before typing.
            if (!request.getBody().clone().readUtf8().contains("hello")) {
                return "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Welcome\"}]}]";
            }
            try {
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The keyboard rows arrive with index 1 first. The test expects the list position to
            // follow "index": row 1 is Site and row 0 is More.
            return "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"**Hi**, [translate=Hallo]Hello[/translate]\"}],"
                    + "\"keyboard\":[{\"index\":1,\"buttons\":[{\"index\":0,\"text\":\"Site\",\"url\":\"http://x.test/\"}]},"
                    + "{\"index\":0,\"buttons\":[{\"index\":0,\"text\":\"More\"}]}]}]";
        }).open();
        try {
            String typing = screen.activity.getString(R.string.bot_is_typing);
            Looper.idleUntil(() -> screen.bubbles().size() == 1);
            screen.type("hello");
            Looper.idleUntil(() -> last(screen).startsWith("bot: " + typing));
            answer.countDown();
            // The bold markers are dropped and the translate tag is reduced to its inner text, so
            // the bubble reads "Hi, Hello".
            Looper.idleUntil(() -> last(screen).startsWith("bot: Hi, Hello"));
            assertTrue(screen.bubbles().stream().noneMatch(b -> b.contains(typing)));

            RecyclerView chat = screen.chat();
            TextView reply = row(chat, chat.getAdapter().getItemCount() - 1).findViewById(R.id.tv_i_chat_message_bot_text_text);
            Spanned shown = (Spanned) reply.getText();
            // The only clickable span is the translate one. Clicking it replaces the bubble's text
            // with "Hallo".
            shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(reply);
            Looper.idleUntil(() -> last(screen).startsWith("bot: Hallo"));

            // the keyboard stays; a link button opens its url, a plain one sends its text
            RecyclerView keyboard = screen.activity.findViewById(R.id.rv_a_main_possible_actions);
            assertEquals(View.VISIBLE, keyboard.getVisibility());
            View link = row(row(keyboard, 1).findViewById(R.id.rv_i_possible_actions_row_recycler), 0);
            assertEquals("Site", ((TextView) link.findViewById(R.id.tv_v_possible_action_text)).getText().toString());
            link.performClick();
            Intent opened = shadowOf(screen.activity).getNextStartedActivity();
            // Action and data are joined into one string, so a single assertion checks both.
            assertEquals(Intent.ACTION_VIEW + " http://x.test/", opened.getAction() + " " + opened.getDataString());
            row(row(keyboard, 0).findViewById(R.id.rv_i_possible_actions_row_recycler), 0).performClick();
            // A plain keyboard button sends its text as a request containing "text":"More".
            screen.request("\"text\":\"More\"");
        } finally {
            screen.close();
        }
    }

    @Test
    public void eachSendingErrorShowsItsMessage() throws Exception {
        ChatScreen screen = new ChatScreen(request -> {
            String body = request.getBody().clone().readUtf8();
            // Three bodies map to three snackbars: a null reply for "down", malformed JSON for
            // "garbled", and an empty list otherwise.
            return body.contains("down") ? null : body.contains("garbled") ? "{oops" : "[]";
        }).open();
        try {
            // Waits for the opening request so the request count below starts from a known value.
            screen.request("/intro");
            screen.type("");
            awaitSnackbar(screen, R.string.error_empty_message);
            screen.type("down");
            screen.request("down");
            // Only /intro and "down" reached the bot, so the empty text added no request.
            assertEquals("the empty text is not sent", 2, screen.bot.getRequestCount());
            awaitSnackbar(screen, R.string.error_server);
            screen.type("garbled");
            awaitSnackbar(screen, R.string.error_unknown);
            // With the bot shut down, the next send cannot connect and the no-network message is
            // expected.
            screen.bot.shutdown();
            screen.type("offline");
            awaitSnackbar(screen, R.string.error_no_network);
        } finally {
            screen.close();
        }
    }

    @Test
    public void withoutAWorkingDatabaseTheChatStillAnswers() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that reach RxJava's global handler are collected, so the test can assert that the
        // failing saves were handled.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // app.db can't be opened, so no message is saved
        RuntimeEnvironment.getApplication().getDatabasePath("app.db").mkdirs();
        ChatScreen screen = new ChatScreen(request -> request.getBody().clone().readUtf8().contains("hi")
                ? "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Hello\"}]}]" : "[]").open();
        try {
            screen.type("hi");
            Looper.idleUntil(() -> last(screen).contains("Hello"));
            assertEquals(Collections.emptyList(), unhandled);
        } finally {
            RxJavaPlugins.reset();
            screen.close();
        }
    }

    @Test
    public void failedMessageIsMarkedAndResentOnTapOrAfterTenSeconds() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        // Trace: odd tries get null and fail, even tries get "ok" plus the count. "flaky one"
        // fails on try 1 and the tap resends it as try 2, giving "ok 2". "flaky two" fails on try
        // 3 and the timed resend is try 4, giving "ok 4".
        ChatScreen screen = new ChatScreen(request -> !request.getBody().clone().readUtf8().contains("flaky") ? "[]"
                : tries.incrementAndGet() % 2 == 1 ? null
                : "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"ok " + tries.get() + "\"}]}]").open();
        try {
            RecyclerView chat = screen.chat();
            screen.type("flaky one");
            awaitSnackbar(screen, R.string.error_server);
            // The failed user message at position 0 carries the warning icon.
            assertEquals(R.drawable.ic_warning, mark(chat, 0));
            Looper.idleUntil(() -> chat.findViewHolderForAdapterPosition(0) != null);
            // Tapping the failed row resends it.
            chat.findViewHolderForAdapterPosition(0).itemView.performClick();
            Looper.idleUntil(() -> last(screen).startsWith("bot: ok 2"));
            // After the successful resend the row's icon is back to ic_user.
            assertEquals(R.drawable.ic_user, mark(chat, 0));

            screen.type("flaky two");
            // "flaky two" sits at position 2, after "flaky one" and the "ok 2" reply.
            Looper.idleUntil(() -> mark(chat, 2) == R.drawable.ic_warning);
            // Moving the main looper's clock on ten seconds triggers the automatic resend without
            // a tap.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Looper.idleUntil(() -> last(screen).startsWith("bot: ok 4"));
        } finally {
            screen.close();
        }
    }
}
