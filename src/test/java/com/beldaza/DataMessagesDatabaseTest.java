/*
 * Checks two paths through the chat's Room database. First, a bot data message with nested items
 * and buttons is saved and loaded through DatabaseRepository and comes back with its JSON
 * unchanged. Second, a raw SQLite table stamped as version 2 is opened through the app's own
 * database provider, and the rows it held come back as typed chat messages. The first test uses an
 * in-memory database. The second writes a real file before the provider opens it, so the
 * migrations run on it. In both, getSavedMessages(null, 50) returns the rows in the order they
 * were saved, as the index-based asserts rely on.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.beldaza.di.modules.DatabaseModule;
import com.beldaza.di.modules.DatabaseModule_ProvideEqviDatabaseFactory;
import com.beldaza.mvvm.model.repositories.db.EqviDatabase;
import com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage;
import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse;
import com.beldaza.mvvm.model.repositories.implementations.DatabaseRepository;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotImage;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageBotText;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserData;
import com.beldaza.mvvm.model.repositories.pojo.messages.ChatMessageUserText;
import com.beldaza.mvvm.model.repositories.pojo.messages.DatabaseChatMessage;
import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Data messages and older chat histories as the app's Room database keeps them. */
@RunWith(RobolectricTestRunner.class)
public class DataMessagesDatabaseTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void dataMessageComesBackWithItsItemsAndButtons() {
        // An in-memory database, so nothing leaks into other tests; it is closed at the end of the
        // test.
        EqviDatabase db = Room.inMemoryDatabaseBuilder(app, EqviDatabase.class).build();
        // Repository work runs on Schedulers.single(), and every call below blocks on its
        // Completable or Single, so each step finishes before the next starts.
        DatabaseRepository repository = new DatabaseRepository(Schedulers.single(), db);
        String json = "{\"uid\":\"d1\",\"description\":\"Two flats\",\"imageUrl\":\"http://127.0.0.1:1/d.png\","
                + "\"buttons\":[{\"text\":\"More\",\"uid\":\"MORE\",\"type\":\"Simple\"},"
                + "{\"text\":\"Site\",\"uid\":\"site\",\"link\":\"https://example.org/\",\"type\":\"Link\"}],"
                + "\"items\":[{\"uid\":\"i1\",\"description\":\"Kitchen\",\"imageUrl\":\"http://127.0.0.1:1/k.png\","
                + "\"buttons\":[{\"text\":\"Take\",\"uid\":\"k\",\"type\":\"Simple\"},{\"text\":\"Map\",\"uid\":\"m\","
                + "\"link\":\"geo:1,2\",\"type\":\"Link\"}]},{\"uid\":\"i2\",\"description\":\"Hall\",\"buttons\":[]},"
                + "{\"uid\":\"i3\",\"description\":\"Bath\",\"buttons\":[{\"text\":\"Take bath\",\"uid\":\"b\"}]}]}";
        Gson gson = new Gson();
        repository.saveChatMessage(new ChatMessageBotData("flats",
                gson.fromJson(json, TextRecogniseResponse.Data.class), "10:00")).blockingAwait();
        // The user's answer carries the uid "b" of the "Take bath" button from item i3.
        repository.saveChatMessage(new ChatMessageUserData("Take bath", "10:01", "b")).blockingAwait();

        // The data message saved first is at index 0 and the user message at index 1.
        List<DatabaseChatMessage> saved = repository.getSavedMessages(null, 50).blockingGet();
        assertEquals(json, gson.toJson(((ChatMessageBotData) saved.get(0)).getData()));
        assertEquals("10:00", ((ChatMessageBotData) saved.get(0)).getTime());
        // The message id is assigned on save, so the expected object borrows it from the loaded
        // one; equality then checks the text, time and button uid.
        assertEquals(new ChatMessageUserData(saved.get(1).getMessageId(), "Take bath", "10:01", "b"), saved.get(1));
        db.close();
    }

    @Test
    public void historyOfVersionTwoIsKeptOnUpgrade() {
        File file = app.getDatabasePath("app.db");
        // The databases directory may not exist yet, and openOrCreateDatabase needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // The table as the migrations from version 2 find it; actions were then a flat list.
        old.execSQL("CREATE TABLE chat_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, m_type TEXT, author INTEGER,"
                + " message TEXT, expected_lang TEXT, possible_actions TEXT, url TEXT, lat TEXT, lon TEXT, pid TEXT, iat INTEGER)");
        old.execSQL("INSERT INTO chat_messages (m_type, author, message) VALUES ('Text', 1, 'hello')");
        old.execSQL("INSERT INTO chat_messages (m_type, author, message, expected_lang, possible_actions)"
                + " VALUES ('Text', 2, 'Hi', 'en', '[\"yes\",\"no\"]')");
        // An Image row keeps only its url; its message column stays null.
        old.execSQL("INSERT INTO chat_messages (m_type, author, url) VALUES ('Image', 2, 'http://127.0.0.1:1/a.png')");
        // Type and author are left null to show how the upgrade treats an incomplete row.
        old.execSQL("INSERT INTO chat_messages (message) VALUES ('lost')");
        // This sets SQLite's user_version, which Room reads to choose the migration path starting
        // at 2.
        old.setVersion(2);
        old.close();

        // This builds the database the way the app's dependency module does, so the real
        // migrations run on the file written above.
        EqviDatabase db = DatabaseModule_ProvideEqviDatabaseFactory.proxyProvideEqviDatabase(new DatabaseModule(), app);
        List<DatabaseChatMessage> saved = new DatabaseRepository(Schedulers.single(), db).getSavedMessages(null, 50).blockingGet();
        assertEquals(new ChatMessageUserText(1L, "hello", null), saved.get(0));
        // The old flat list ["yes","no"] is expected back as a single row of actions: [[yes, no]].
        assertEquals(new ChatMessageBotText(2L, "Hi", null, "en", Arrays.asList(Arrays.asList("yes", "no")), null, null),
                saved.get(1));
        assertEquals(new ChatMessageBotImage(3L, "http://127.0.0.1:1/a.png"), saved.get(2));
        // A row without type or author is kept as "unknown" with author -1, which no bubble shows.
        assertNull(saved.get(3));
        // The repository maps the fourth row to null, so the raw entity is read through the DAO
        // instead; with a limit of 1, the row returned is the "lost" one.
        VoiceBotChatMessage last = db.voiceBotChatDao().getMessagesFirstTime(1).subscribeOn(Schedulers.single()).blockingGet().get(0);
        // All three fields are compared in one list, so a failure shows them together.
        assertEquals(Arrays.asList("unknown", -1, "lost"), Arrays.asList(last.getMessageType(), last.getAuthorType(), last.getMessage()));
        db.close();
    }
}
