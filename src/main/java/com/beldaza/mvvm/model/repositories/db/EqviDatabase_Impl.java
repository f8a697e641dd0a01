/*
 * Concrete Room database for the chat-message schema: it creates the four tables with their
 * cascading foreign keys and indices, checks after migrations that every table matches the
 * expected layout, and hands out one lazily built instance of each DAO. Room calls
 * createOpenHelper and createInvalidationTracker while building the database. The open callback
 * enables foreign keys on each open and connects invalidation tracking to the connection.
 * clearAllTables empties all four tables in one transaction, then checkpoints the write-ahead log
 * and vacuums the file.
 */
package com.beldaza.mvvm.model.repositories.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.beldaza.mvvm.model.repositories.db.dao.FullMessageDao;
import com.beldaza.mvvm.model.repositories.db.dao.FullMessageDao_Impl;
import com.beldaza.mvvm.model.repositories.db.dao.VoiceBotChatDao;
import com.beldaza.mvvm.model.repositories.db.dao.VoiceBotChatDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Both DAO fields start null and are filled on the first request through the accessors at the end.
 */
public final class EqviDatabase_Impl extends EqviDatabase {
  /**
   * Volatile so the unsynchronized null check in voiceBotChatDao sees a fully constructed DAO
   * published by another thread.
   */
  private volatile VoiceBotChatDao _voiceBotChatDao;

  /**
   * Same double-checked publication as the chat DAO field, used by fullMessageDao.
   */
  private volatile FullMessageDao _fullMessageDao;

  /**
   * Builds the SQLite open helper whose callback runs schema creation, validation and per-open
   * setup.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 7 must equal the version on the abstract database; the first trailing
    // string is the identity hash also written to room_master_table, and Room compares the two on
    // open to catch schema changes made without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // m_type and author are the only NOT NULL columns, which validateMigration mirrors with
        // notNull true.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `m_type` TEXT NOT NULL, `author` INTEGER NOT NULL, `message` TEXT, `time` TEXT, `expected_lang` TEXT, `possible_actions` TEXT, `url` TEXT, `lat` TEXT, `lon` TEXT, `pid` TEXT, `iat` INTEGER, `wa` TEXT, `parameter` TEXT, `data_button_uid` TEXT)");
        // Deleting a chat_messages row cascades to its data rows and from there to their buttons
        // and items, but only while foreign keys are on, which onOpen ensures.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages_data` (`data_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_message_id` INTEGER, `uid` TEXT, `description` TEXT, `image_url` TEXT, FOREIGN KEY(`chat_message_id`) REFERENCES `chat_messages`(`_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign key column so cascades and lookups by parent id avoid a full table
        // scan.
        _db.execSQL("CREATE  INDEX `index_chat_messages_data_chat_message_id` ON `chat_messages_data` (`chat_message_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages_data_button` (`data_button_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_message_data_id` INTEGER, `chat_message_data_item_id` INTEGER, `uid` TEXT, `text` TEXT, `link` TEXT, `type` TEXT, FOREIGN KEY(`chat_message_data_id`) REFERENCES `chat_messages_data`(`data_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`chat_message_data_item_id`) REFERENCES `chat_messages_data_item`(`data_item_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_chat_messages_data_button_chat_message_data_id` ON `chat_messages_data_button` (`chat_message_data_id`)");
        _db.execSQL("CREATE  INDEX `index_chat_messages_data_button_chat_message_data_item_id` ON `chat_messages_data_button` (`chat_message_data_item_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages_data_item` (`data_item_id` INTEGER PRIMARY KEY AUTOINCREMENT, `chat_message_data_id` INTEGER, `uid` TEXT, `description` TEXT, `image_url` TEXT, FOREIGN KEY(`chat_message_data_id`) REFERENCES `chat_messages_data`(`data_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_chat_messages_data_item_chat_message_data_id` ON `chat_messages_data_item` (`chat_message_data_id`)");
        // room_master_table holds a single row at id 42 whose identity_hash is checked against the
        // expected hash when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f50402011c5a5e251e617e960cfabd3')");
      }

      // Drops the four entity tables but keeps room_master_table; a later createAllTables rewrites
      // its hash row with INSERT OR REPLACE.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chat_messages`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_messages_data`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_messages_data_button`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_messages_data_item`");
      }

      // Forwards creation to callbacks registered on the builder, after the tables exist;
      // mCallbacks is null when none were registered.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened connection first so the database object has it when the callbacks
        // below run.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off for each new connection, so without this the
        // ON DELETE CASCADE clauses would never fire.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up invalidation tracking on this connection so observers of the four tables hear
        // about writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Called before migrations run; removes any full-text-search sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after migrations: for each table it builds the expected TableInfo, reads the real one
      // and throws IllegalStateException with both descriptions on any difference in columns,
      // types, nullability, primary key, foreign keys or indices.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 15 matches the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsChatMessages = new HashMap<String, TableInfo.Column>(15);
        // Column arguments are name, declared type, notNull and primary key position; _id has
        // position 1 and notNull false because its CREATE clause omits NOT NULL.
        _columnsChatMessages.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        // Worked case: if a migration left m_type nullable, the read column has notNull false,
        // equals fails and opening the database throws.
        _columnsChatMessages.put("m_type", new TableInfo.Column("m_type", "TEXT", true, 0));
        _columnsChatMessages.put("author", new TableInfo.Column("author", "INTEGER", true, 0));
        _columnsChatMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsChatMessages.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsChatMessages.put("expected_lang", new TableInfo.Column("expected_lang", "TEXT", false, 0));
        _columnsChatMessages.put("possible_actions", new TableInfo.Column("possible_actions", "TEXT", false, 0));
        _columnsChatMessages.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsChatMessages.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsChatMessages.put("lon", new TableInfo.Column("lon", "TEXT", false, 0));
        _columnsChatMessages.put("pid", new TableInfo.Column("pid", "TEXT", false, 0));
        _columnsChatMessages.put("iat", new TableInfo.Column("iat", "INTEGER", false, 0));
        _columnsChatMessages.put("wa", new TableInfo.Column("wa", "TEXT", false, 0));
        _columnsChatMessages.put("parameter", new TableInfo.Column("parameter", "TEXT", false, 0));
        _columnsChatMessages.put("data_button_uid", new TableInfo.Column("data_button_uid", "TEXT", false, 0));
        // chat_messages is the parent table, so it has no foreign keys and no indices of its own.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessages = new TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages);
        // TableInfo.read inspects the live schema, so the comparison is against what the migration
        // actually produced.
        final TableInfo _existingChatMessages = TableInfo.read(_db, "chat_messages");
        if (!_infoChatMessages.equals(_existingChatMessages)) {
          throw new IllegalStateException("Migration didn't properly handle chat_messages(com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessage).\n"
                  + " Expected:\n" + _infoChatMessages + "\n"
                  + " Found:\n" + _existingChatMessages);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessagesData = new HashMap<String, TableInfo.Column>(5);
        _columnsChatMessagesData.put("data_id", new TableInfo.Column("data_id", "INTEGER", false, 1));
        _columnsChatMessagesData.put("chat_message_id", new TableInfo.Column("chat_message_id", "INTEGER", false, 0));
        _columnsChatMessagesData.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsChatMessagesData.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChatMessagesData.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessagesData = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are parent table, on-delete action, on-update action, child columns
        // and parent columns, matching the CASCADE and NO ACTION clauses in createAllTables.
        _foreignKeysChatMessagesData.add(new TableInfo.ForeignKey("chat_messages", "CASCADE", "NO ACTION",Arrays.asList("chat_message_id"),Arrays.asList("_id")));
        final HashSet<TableInfo.Index> _indicesChatMessagesData = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag and columns; the name must match the created index
        // exactly or validation fails.
        _indicesChatMessagesData.add(new TableInfo.Index("index_chat_messages_data_chat_message_id", false, Arrays.asList("chat_message_id")));
        final TableInfo _infoChatMessagesData = new TableInfo("chat_messages_data", _columnsChatMessagesData, _foreignKeysChatMessagesData, _indicesChatMessagesData);
        final TableInfo _existingChatMessagesData = TableInfo.read(_db, "chat_messages_data");
        if (!_infoChatMessagesData.equals(_existingChatMessagesData)) {
          throw new IllegalStateException("Migration didn't properly handle chat_messages_data(com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageData).\n"
                  + " Expected:\n" + _infoChatMessagesData + "\n"
                  + " Found:\n" + _existingChatMessagesData);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessagesDataButton = new HashMap<String, TableInfo.Column>(7);
        _columnsChatMessagesDataButton.put("data_button_id", new TableInfo.Column("data_button_id", "INTEGER", false, 1));
        _columnsChatMessagesDataButton.put("chat_message_data_id", new TableInfo.Column("chat_message_data_id", "INTEGER", false, 0));
        _columnsChatMessagesDataButton.put("chat_message_data_item_id", new TableInfo.Column("chat_message_data_item_id", "INTEGER", false, 0));
        _columnsChatMessagesDataButton.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsChatMessagesDataButton.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsChatMessagesDataButton.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsChatMessagesDataButton.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessagesDataButton = new HashSet<TableInfo.ForeignKey>(2);
        // Buttons have two parents, a data row and an item row, and are deleted when either parent
        // is.
        _foreignKeysChatMessagesDataButton.add(new TableInfo.ForeignKey("chat_messages_data", "CASCADE", "NO ACTION",Arrays.asList("chat_message_data_id"),Arrays.asList("data_id")));
        _foreignKeysChatMessagesDataButton.add(new TableInfo.ForeignKey("chat_messages_data_item", "CASCADE", "NO ACTION",Arrays.asList("chat_message_data_item_id"),Arrays.asList("data_item_id")));
        final HashSet<TableInfo.Index> _indicesChatMessagesDataButton = new HashSet<TableInfo.Index>(2);
        _indicesChatMessagesDataButton.add(new TableInfo.Index("index_chat_messages_data_button_chat_message_data_id", false, Arrays.asList("chat_message_data_id")));
        _indicesChatMessagesDataButton.add(new TableInfo.Index("index_chat_messages_data_button_chat_message_data_item_id", false, Arrays.asList("chat_message_data_item_id")));
        final TableInfo _infoChatMessagesDataButton = new TableInfo("chat_messages_data_button", _columnsChatMessagesDataButton, _foreignKeysChatMessagesDataButton, _indicesChatMessagesDataButton);
        final TableInfo _existingChatMessagesDataButton = TableInfo.read(_db, "chat_messages_data_button");
        if (!_infoChatMessagesDataButton.equals(_existingChatMessagesDataButton)) {
          throw new IllegalStateException("Migration didn't properly handle chat_messages_data_button(com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataButton).\n"
                  + " Expected:\n" + _infoChatMessagesDataButton + "\n"
                  + " Found:\n" + _existingChatMessagesDataButton);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessagesDataItem = new HashMap<String, TableInfo.Column>(5);
        _columnsChatMessagesDataItem.put("data_item_id", new TableInfo.Column("data_item_id", "INTEGER", false, 1));
        _columnsChatMessagesDataItem.put("chat_message_data_id", new TableInfo.Column("chat_message_data_id", "INTEGER", false, 0));
        _columnsChatMessagesDataItem.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsChatMessagesDataItem.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsChatMessagesDataItem.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessagesDataItem = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysChatMessagesDataItem.add(new TableInfo.ForeignKey("chat_messages_data", "CASCADE", "NO ACTION",Arrays.asList("chat_message_data_id"),Arrays.asList("data_id")));
        final HashSet<TableInfo.Index> _indicesChatMessagesDataItem = new HashSet<TableInfo.Index>(1);
        _indicesChatMessagesDataItem.add(new TableInfo.Index("index_chat_messages_data_item_chat_message_data_id", false, Arrays.asList("chat_message_data_id")));
        final TableInfo _infoChatMessagesDataItem = new TableInfo("chat_messages_data_item", _columnsChatMessagesDataItem, _foreignKeysChatMessagesDataItem, _indicesChatMessagesDataItem);
        final TableInfo _existingChatMessagesDataItem = TableInfo.read(_db, "chat_messages_data_item");
        if (!_infoChatMessagesDataItem.equals(_existingChatMessagesDataItem)) {
          throw new IllegalStateException("Migration didn't properly handle chat_messages_data_item(com.beldaza.mvvm.model.repositories.db.entities.VoiceBotChatMessageDataItem).\n"
                  + " Expected:\n" + _infoChatMessagesDataItem + "\n"
                  + " Found:\n" + _existingChatMessagesDataItem);
        }
      }
    }, "3f50402011c5a5e251e617e960cfabd3", "337e56ce0b9b294e7b93ab29e42823f3");
    // Binds the open callback to the configured context and database file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration picks the concrete SQLite implementation; this class only
    // supplies the callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no full-text-search shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these four tables are observed, so a table added to the schema must also be listed here
    // for its writes to reach observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_messages","chat_messages_data","chat_messages_data_button","chat_messages_data_item");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferred foreign key checks are used from API 21; older devices switch foreign keys off
    // instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // Runs before beginTransaction because SQLite ignores foreign_keys changes inside a
        // transaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Defers constraint checks to commit, so the deletes can run in any order without an
        // intermediate violation.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting parents first may already cascade to the child tables; the later deletes clear
      // whatever remains.
      _db.execSQL("DELETE FROM `chat_messages`");
      _db.execSQL("DELETE FROM `chat_messages_data`");
      _db.execSQL("DELETE FROM `chat_messages_data_button`");
      _db.execSQL("DELETE FROM `chat_messages_data_item`");
      // Without this the endTransaction in the finally block would roll back all four deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete threw, so the transaction is always closed and, below API 21,
      // foreign keys are turned back on.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint copies write-ahead log pages into the main file before VACUUM rebuilds
      // it; the cursor is closed at once since its rows are unused.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped while an outer transaction is still
      // open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: the fast path reads the volatile field without a lock, and the
   * synchronized block rechecks so only one DAO is built per database instance.
   */
  @Override
  public VoiceBotChatDao voiceBotChatDao() {
    if (_voiceBotChatDao != null) {
      return _voiceBotChatDao;
    } else {
      synchronized(this) {
        if(_voiceBotChatDao == null) {
          _voiceBotChatDao = new VoiceBotChatDao_Impl(this);
        }
        return _voiceBotChatDao;
      }
    }
  }

  /**
   * Same lazy single-instance pattern as voiceBotChatDao, using its own field.
   */
  @Override
  public FullMessageDao fullMessageDao() {
    if (_fullMessageDao != null) {
      return _fullMessageDao;
    } else {
      synchronized(this) {
        if(_fullMessageDao == null) {
          _fullMessageDao = new FullMessageDao_Impl(this);
        }
        return _fullMessageDao;
      }
    }
  }
}
