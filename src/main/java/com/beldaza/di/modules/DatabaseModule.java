/*
 * Builds the single Room database, named "app.db", and carries the schema changes between file
 * versions. Each Migration holds the SQL for one version step. provideEqviDatabase registers all
 * of them. Room chains them by their start and end numbers when an older file is opened. For
 * example, a version-3 file upgraded to 7 runs 3→4, 4→5, 5→6 and 6→7, in that order.
 */
package com.beldaza.di.modules;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.beldaza.mvvm.model.repositories.db.EqviDatabase;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class DatabaseModule {

    /**
     * Adds the nullable time column. Existing rows get NULL there.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE chat_messages ADD COLUMN time TEXT");
        }
    };

    /**
     * Adds the nullable wa column. It must exist before MIGRATION_4_5, which copies wa into the
     * rebuilt table.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE chat_messages ADD COLUMN wa TEXT");
        }
    };

    /**
     * SQLite's ALTER TABLE cannot add NOT NULL to existing columns. So this step renames the
     * table, recreates it with the stricter schema, copies the rows and drops the old one.
     */
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            // Fill nulls before the columns become NOT NULL, then rebuild the table
            database.execSQL("UPDATE chat_messages SET m_type='unknown' WHERE m_type IS NULL");
            // -1 is the placeholder author for rows that had none. Without these two updates, the
            // copy into NOT NULL columns would fail for any null row.
            database.execSQL("UPDATE chat_messages SET author=-1 WHERE author IS NULL");
            // Renaming frees the name chat_messages for the new table while the old rows are kept
            // in chat_messages_tmp for the copy.
            database.execSQL("ALTER TABLE chat_messages RENAME TO chat_messages_tmp");
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_messages("
                    + "`_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`m_type` TEXT NOT NULL, "
                    + "`author` INTEGER NOT NULL, "
                    + "`message` TEXT, "
                    + "`time` TEXT, "
                    + "`expected_lang` TEXT, "
                    + "`possible_actions` TEXT, "
                    + "`url` TEXT, "
                    + "`lat` TEXT, "
                    + "`lon` TEXT, "
                    + "`pid` TEXT, "
                    + "`iat` INTEGER, "
                    + "`wa` TEXT)");
            // Columns are listed by name in the new table's order, so each value lands in the
            // matching column.
            database.execSQL("INSERT INTO chat_messages SELECT "
                    + "_id, m_type, author, message, time, expected_lang, possible_actions, url, lat, lon, pid, iat, wa"
                    + " FROM chat_messages_tmp");
            database.execSQL("DROP TABLE chat_messages_tmp");
        }
    };

    /**
     * Adds the parameter column. It then creates three child tables: data rows under a message,
     * items under a data row, and buttons that hang off either a data row or an item. Each child
     * table has a cascading delete.
     */
    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE chat_messages ADD COLUMN parameter TEXT");
            // Deleting a chat_messages row removes its data rows through ON DELETE CASCADE. Their
            // items and buttons cascade in turn.
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_messages_data("
                    + "`data_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`chat_message_id` INTEGER, "
                    + "`uid` TEXT,"
                    + "`description` TEXT, "
                    + "`image_url` TEXT, "
                    + "FOREIGN KEY(`chat_message_id`) REFERENCES `chat_messages`(`_id`) ON UPDATE NO ACTION ON DELETE "
                    + "CASCADE "
                    + ")");
            // Room compares the migrated schema with the entity definitions when it opens the
            // file. These index names, column types and foreign keys therefore have to match those
            // entities, or opening fails.
            database.execSQL(
                    "CREATE INDEX index_chat_messages_data_chat_message_id ON  chat_messages_data(chat_message_id)");

            // A button row points at a data row, an item, or both. Both foreign keys cascade, so
            // deleting either parent removes the button.
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_messages_data_button("
                    + "`data_button_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`chat_message_data_id` INTEGER, "
                    + "`chat_message_data_item_id` INTEGER, "
                    + "`uid` TEXT,"
                    + "`text` TEXT, "
                    + "`link` TEXT, "
                    + "`type` TEXT, "
                    + "FOREIGN KEY(`chat_message_data_id`) REFERENCES `chat_messages_data`(`data_id`) ON UPDATE NO ACTION ON DELETE "
                    + "CASCADE , "
                    + "FOREIGN KEY(`chat_message_data_item_id`) REFERENCES `chat_messages_data_item`"
                    + "(`data_item_id`) ON UPDATE NO ACTION ON DELETE "
                    + "CASCADE "
                    + ")");
            database.execSQL(
                    "CREATE INDEX index_chat_messages_data_button_chat_message_data_item_id ON  chat_messages_data_button(chat_message_data_item_id)");
            database.execSQL(
                    "CREATE INDEX index_chat_messages_data_button_chat_message_data_id ON  chat_messages_data_button(chat_message_data_id)");

            database.execSQL("CREATE TABLE IF NOT EXISTS chat_messages_data_item("
                    + "`data_item_id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "`chat_message_data_id` INTEGER, "
                    + "`uid` TEXT,"
                    + "`description` TEXT, "
                    + "`image_url` TEXT, "
                    + "FOREIGN KEY(`chat_message_data_id`) REFERENCES `chat_messages_data`(`data_id`) ON UPDATE NO ACTION ON DELETE "
                    + "CASCADE "
                    + ")");
            database.execSQL(
                    "CREATE INDEX index_chat_messages_data_item_chat_message_data_id ON  chat_messages_data_item(chat_message_data_id)");
        }
    };

    /**
     * Adds the nullable data_button_uid column to chat_messages. Existing rows hold NULL.
     */
    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL(
                    "ALTER TABLE chat_messages ADD COLUMN data_button_uid TEXT");
        }
    };

    @Provides
    @Singleton
    EqviDatabase provideEqviDatabase(Context context) {
        // The application context is used so the singleton database does not keep an Activity
        // alive. The database file opens and any migrations run on first access, not at build().
        return Room.databaseBuilder(context.getApplicationContext(),
                EqviDatabase.class, "app.db")
                .addMigrations(MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                .build();
    }
}
