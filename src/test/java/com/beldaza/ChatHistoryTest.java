package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.di.modules.DatabaseModule;
import com.beldaza.di.modules.DatabaseModule_ProvideEqviDatabaseFactory;
import com.beldaza.mvvm.model.repositories.db.EqviDatabase;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotPayment;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

/** J5: the history in app.db, shown again on the next start, paged on scrolling up, cleared on request. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    /** Each bubble without its time and images. */
    private static List<String> texts(ChatScreen screen) {
        List<String> texts = new ArrayList<>();
        for (String bubble : screen.bubbles()) {
            texts.add(bubble.replaceAll("\\[\\w+\\]( \\| )?", "").split(" \\| ")[0]);
        }
        return texts;
    }

    /** app.db as the app opens it. */
    static EqviDatabase database() {
        return DatabaseModule_ProvideEqviDatabaseFactory.proxyProvideEqviDatabase(new DatabaseModule(), RuntimeEnvironment.getApplication());
    }

    private static void restart(ChatScreen screen) {
        screen.controller.pause().stop().destroy();
        screen.open();
    }

    @Test
    public void historyIsShownOnTheNextStartUntilCleared() throws Exception {
        ChatScreen screen = new ChatScreen(request -> "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\""
                + (request.getBody().clone().readUtf8().contains("/intro") ? "Welcome" : "Hello") + "\"}]}]").open();
        try {
            Looper.idleUntil(() -> texts(screen).contains("bot: Welcome"));
            screen.type("hi");
            Looper.idleUntil(() -> texts(screen).contains("bot: Hello"));
            restart(screen);
            Looper.idleUntil(() -> screen.chat().getAdapter().getItemCount() > 0);
            assertEquals("[bot: Welcome, user: hi, bot: Hello]", texts(screen).toString());

            shadowOf(screen.activity).clickMenuItem(R.id.action_clear_history);
            assertEquals(0, screen.chat().getAdapter().getItemCount());
            EqviDatabase db = database();
            Looper.idleUntil(() -> new DatabaseRepository(Schedulers.single(), db).getSavedMessages(null, 50).blockingGet().isEmpty());
            db.close();
        } finally {
            screen.close();
        }
    }

    @Test
    public void scrollingToTheTopLoadsOlderPagesOfFiftyUntilTheLast() throws Exception {
        EqviDatabase db = database();
        DatabaseRepository saved = new DatabaseRepository(Schedulers.single(), db);
        for (int i = 0; i < 120; i++) {
            TextRecogniseResponse.Data data = new TextRecogniseResponse.Data();
            data.setDescription("slider " + i);
            data.setButtons(new ArrayList<>());
            data.setItems(new ArrayList<>());
            // a slider (Data) message is the oldest of the first page, an old payment ends the second
            saved.saveChatMessage(i == 70 ? new ChatMessageBotData("p", data, "12:00")
                    : i == 69 ? new ChatMessageBotPayment(1, "pay2900", "PAY2900", null, null)
                    : new ChatMessageUserText("m" + i, "12:00")).blockingAwait();
        }
        db.close();

        ChatScreen screen = new ChatScreen(request -> "[]").open();
        try {
            RecyclerView chat = screen.chat();
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() == 50);
            assertEquals("bot: slider 70", texts(screen).get(0));
            assertEquals("user: m119", texts(screen).get(49));

            chat.scrollBy(0, -1_000_000);
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() > 50);
            List<String> texts = texts(screen);
            assertEquals("[user: m20, user: m68, bot: slider 70]",
                    List.of(texts.get(0), texts.get(48), texts.get(50)).toString());

            chat.scrollBy(0, -1_000_000);
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() > 100);
            // Just the history: the old payment was not bought again, which would add its outcome
            assertEquals(120, chat.getAdapter().getItemCount());
            assertEquals("user: m0", texts(screen).get(0));
        } finally {
            screen.close();
        }
    }
}
