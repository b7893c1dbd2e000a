/*
 * Supplies the concrete Room database behind AppDatabase: it creates, drops and checks a single
 * PersonalisedStories table and lazily builds the one story DAO. createOpenHelper wraps a
 * RoomOpenHelper delegate in the configured SQLite open helper. Room calls back into
 * createAllTables when the file is first created, into onOpen on every open, and into
 * validateMigration after a migration, to compare the live schema with the expected one. The
 * invalidation tracker watches the same table so observers learn of writes, and clearAllTables
 * empties it inside one transaction.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked null check in storyDao sees a fully built instance published by
   * another thread.
   */
  private volatile PersonalisedStoryDao _storyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version; Room compares it with the version stored
    // in the file to choose between create, upgrade and plain open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // An autoincrement integer id is the key, the story fields and list columns are nullable
        // TEXT, and the six is-flag columns are INTEGER NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedStories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postId` TEXT, `title` TEXT, `fullImageCaption` TEXT, `postType` TEXT, `fullImage` TEXT, `thumbImage` TEXT, `mediumImage` TEXT, `byLine` TEXT, `shareUrl` TEXT, `dateString` TEXT, `categoryName` TEXT, `categoryId` TEXT, `excerpt` TEXT, `youTubeUrl` TEXT, `guid` TEXT, `tags` TEXT, `categoryNameDisplay` TEXT, `pollId` TEXT, `pollExpireTime` TEXT, `categoryType` TEXT, `body` TEXT, `isLiveStory` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `isGallery` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isPinPost` INTEGER NOT NULL, `isWebPage` INTEGER NOT NULL, `entitiesArrayList` TEXT, `categoryArray` TEXT)");
        // Because the index is unique, a second row with the same non-null guid is a constraint
        // conflict; SQLite still allows any number of rows whose guid is NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_PersonalisedStories_guid` ON `PersonalisedStories` (`guid`)");
        // room_master_table stores the same identity string that is passed to RoomOpenHelper
        // below; on open Room compares the two to catch a schema that changed without a version
        // bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e3e93b51132d7d462f7b9f83f68e668b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped; when the schema is rebuilt, the INSERT OR REPLACE in
        // createAllTables overwrites its row.
        _db.execSQL("DROP TABLE IF EXISTS `PersonalisedStories`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and may be null; getInstance in
        // AppDatabase adds none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the opened database for RoomDatabase and sets up change tracking on it before
        // any onOpen callback can run queries.
        mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected columns: each Column gives the name, SQL type, whether it is NOT NULL, and its
        // position in the primary key, with 0 meaning not part of it; the capacity of 30 matches
        // the 30 columns put below.
        final HashMap<String, TableInfo.Column> _columnsPersonalisedStories = new HashMap<String, TableInfo.Column>(30);
        // id is NOT NULL and is column 1 of the primary key.
        _columnsPersonalisedStories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPersonalisedStories.put("postId", new TableInfo.Column("postId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPersonalisedStories.put("fullImageCaption", new TableInfo.Column("fullImageCaption", "TEXT", false, 0));
        _columnsPersonalisedStories.put("postType", new TableInfo.Column("postType", "TEXT", false, 0));
        _columnsPersonalisedStories.put("fullImage", new TableInfo.Column("fullImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("thumbImage", new TableInfo.Column("thumbImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("mediumImage", new TableInfo.Column("mediumImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("byLine", new TableInfo.Column("byLine", "TEXT", false, 0));
        _columnsPersonalisedStories.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0));
        _columnsPersonalisedStories.put("dateString", new TableInfo.Column("dateString", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0));
        _columnsPersonalisedStories.put("youTubeUrl", new TableInfo.Column("youTubeUrl", "TEXT", false, 0));
        _columnsPersonalisedStories.put("guid", new TableInfo.Column("guid", "TEXT", false, 0));
        _columnsPersonalisedStories.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryNameDisplay", new TableInfo.Column("categoryNameDisplay", "TEXT", false, 0));
        _columnsPersonalisedStories.put("pollId", new TableInfo.Column("pollId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("pollExpireTime", new TableInfo.Column("pollExpireTime", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryType", new TableInfo.Column("categoryType", "TEXT", false, 0));
        _columnsPersonalisedStories.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        // These six flag columns are the only ones besides id marked NOT NULL, matching the CREATE
        // statement.
        _columnsPersonalisedStories.put("isLiveStory", new TableInfo.Column("isLiveStory", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isGallery", new TableInfo.Column("isGallery", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isPinPost", new TableInfo.Column("isPinPost", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isWebPage", new TableInfo.Column("isWebPage", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("entitiesArrayList", new TableInfo.Column("entitiesArrayList", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryArray", new TableInfo.Column("categoryArray", "TEXT", false, 0));
        // No foreign keys are expected, so an existing table that has one fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalisedStories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonalisedStories = new HashSet<TableInfo.Index>(1);
        // The expected index must be unique and cover guid alone; a renamed or non-unique index
        // makes the check fail.
        _indicesPersonalisedStories.add(new TableInfo.Index("index_PersonalisedStories_guid", true, Arrays.asList("guid")));
        final TableInfo _infoPersonalisedStories = new TableInfo("PersonalisedStories", _columnsPersonalisedStories, _foreignKeysPersonalisedStories, _indicesPersonalisedStories);
        // Reads the columns, foreign keys and indices the table actually has in the database file.
        final TableInfo _existingPersonalisedStories = TableInfo.read(_db, "PersonalisedStories");
        // Any difference stops opening and puts both schemas in the message, instead of letting
        // the DAO run against a mismatched table.
        if (! _infoPersonalisedStories.equals(_existingPersonalisedStories)) {
          throw new IllegalStateException("Migration didn't properly handle PersonalisedStories(com.ralvotor.whitelabel.entity.NewsStory).\n"
                  + " Expected:\n" + _infoPersonalisedStories + "\n"
                  + " Found:\n" + _existingPersonalisedStories);
        }
      }
    }, "e3e93b51132d7d462f7b9f83f68e668b", "cfc8fe19626d20cf127206120a61648d");
    // Same context and file name as Room's configuration, with the Room delegate as the open
    // callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder; by default this is the framework SQLite helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only PersonalisedStories is tracked, so observers are told only of writes to that table.
    return new InvalidationTracker(this, "PersonalisedStories");
  }

  @Override
  public void clearAllTables() {
    // Asking for the writable database opens the file first, running create or migration callbacks
    // if needed.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete is wrapped in a transaction so that it commits as one step.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PersonalisedStories`");
      super.setTransactionSuccessful();
    } finally {
      // If setTransactionSuccessful was not reached, for example because the delete threw,
      // endTransaction rolls the delete back.
      super.endTransaction();
    }
  }

  @Override
  public PersonalisedStoryDao storyDao() {
    // Fast path with no locking once the DAO exists; the second null check inside the lock stops
    // two threads from each building one.
    if (_storyDao != null) {
      return _storyDao;
    } else {
      synchronized(this) {
        if(_storyDao == null) {
          _storyDao = new PersonalisedStoryDaoImpl(this);
        }
        return _storyDao;
      }
    }
  }
}
