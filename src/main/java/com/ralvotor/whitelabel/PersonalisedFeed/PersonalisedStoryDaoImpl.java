/*
 * Persists NewsItem rows in the PersonalisedStories table of a Room database and rebuilds them on
 * read. The constructor prepares an insert adapter, which maps thirty item values onto thirty
 * statement slots, and a shared delete-all statement; insertStory and deleteAllStories run these
 * inside a transaction. The three read methods each run a SELECT * query, look up all thirty
 * columns by name, and copy every row back into a new NewsItem. The slot order in bind and the
 * column names in each reader form one mapping, so a field moved on one side must move on the
 * others too.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public final class PersonalisedStoryDaoImpl implements PersonalisedStoryDao {
  /**
   * The database every statement and query in this class runs against, and on which insertStory
   * and deleteAllStories open and end their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Turns one NewsItem into one executed INSERT: it takes the SQL text from createQuery and fills
   * the placeholders through bind; insertStory is its only caller in this class.
   */
  private final EntityInsertionAdapter<NewsItem> __insertionAdapterOfNewsItem;

  /**
   * Holds the delete-all statement; each acquire must be paired with a release so the holder can
   * hand the same statement out again on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStories;
  /**
   * Keeps the database and builds the two statement holders once, so every later insert and delete
   * reuses them rather than setting up its SQL per call.
   */
  public PersonalisedStoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsItem=new EntityInsertionAdapter<NewsItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE makes SQLite skip, without raising an error, any row that would break a
        // constraint such as a unique key, so inserting a story whose key is already stored leaves
        // the existing row as it was. The first placeholder is wrapped in nullif(?, 0): a position
        // of 0 is written to the id column as NULL, while any other position, for example 5, is
        // written as 5.
        return "INSERT OR IGNORE INTO `PersonalisedStories`(`id`,`postId`,`title`,`fullImageCaption`,`postType`,`fullImage`,`thumbImage`,`mediumImage`,`byLine`,`shareUrl`,`dateString`,`categoryName`,`categoryId`,`excerpt`,`youTubeUrl`,`guid`,`tags`,`categoryNameDisplay`,`pollId`,`pollExpireTime`,`categoryType`,`body`,`isLiveStory`,`isVideo`,`isGallery`,`isRead`,`isPinPost`,`isWebPage`,`entitiesArrayList`,`categoryArray`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsItem value) {
        // Slot 1 takes the item's position, which lands in the id column; each reader restores it
        // with setPosition from that same column, so position 7 goes in as id 7 and comes back as
        // position 7.
        stmt.bindLong(1, value.getPosition());
        // bindString does not accept null, so each nullable text field goes through an explicit
        // bindNull instead; slots 2 to 22 repeat this in the column order of the INSERT, which is
        // how value.id ends up in postId and value.intro in excerpt.
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.caption == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.caption);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.type);
        }
        if (value.imageLarge == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.imageLarge);
        }
        if (value.thumbnail == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.thumbnail);
        }
        if (value.imageMedium == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.imageMedium);
        }
        // Field and column names differ in several slots, for example badge goes to byLine and url
        // to shareUrl; the readers use the same pairs, so renaming either side needs the matching
        // change in bind and in all three read loops.
        if (value.badge == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.badge);
        }
        if (value.url == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.url);
        }
        if (value.date == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.date);
        }
        if (value.categoryName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.categoryName);
        }
        if (value.categoryId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.categoryId);
        }
        if (value.intro == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.intro);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.videoUrl);
        }
        if (value.guid == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.guid);
        }
        if (value.tags == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.tags);
        }
        // secondCategoryName is stored in categoryNameDisplay and, further on, displayType in
        // categoryType; only the slot number decides which column receives each value, so
        // inserting a column shifts every slot after it.
        if (value.secondCategoryName == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.secondCategoryName);
        }
        if (value.pollId == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.pollId);
        }
        if (value.expireTime == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.expireTime);
        }
        if (value.displayType == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.displayType);
        }
        if (value.content == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.content);
        }
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false in
        // slots 23 to 28; the readers turn any non-zero value back into true. The live flag is
        // read through isLiveStream while the other five come straight from fields.
        final int _tmp;
        _tmp = value.isLiveStream() ? 1 : 0;
        stmt.bindLong(23, _tmp);
        final int _tmp_1;
        _tmp_1 = value.video ? 1 : 0;
        stmt.bindLong(24, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.gallery ? 1 : 0;
        stmt.bindLong(25, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.saved ? 1 : 0;
        stmt.bindLong(26, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.premium ? 1 : 0;
        stmt.bindLong(27, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.webpage ? 1 : 0;
        stmt.bindLong(28, _tmp_5);
        // Both list fields are turned into text by converter calls before binding, and a null
        // result from a converter becomes SQL NULL in that column rather than an empty string.
        final String _tmp_6;
        _tmp_6 = CategoryConverter.toJson(value.entities);
        if (_tmp_6 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_6);
        }
        // The text stored here in categoryArray is what both category queries search with LIKE, so
        // a change to the converter's output format changes which rows those queries match.
        final String _tmp_7;
        _tmp_7 = EntitiesConverter.toJson(value.categories);
        if (_tmp_7 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_7);
        }
      }
    };
    // A DELETE with no WHERE clause removes every row of the table; the holder reuses this one
    // statement across calls to deleteAllStories.
    this.__preparedStmtOfDeleteAllStories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PersonalisedStories";
        return _query;
      }
    };
  }

  @Override
  public void insertStory(final NewsItem story) {
    // setTransactionSuccessful is reached only if insert returns normally, so an exception leaves
    // the transaction unmarked and endTransaction in the finally block rolls it back before the
    // exception propagates. A story skipped by OR IGNORE returns normally, so the transaction
    // commits with no row added.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsItem.insert(story);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStories() {
    // The statement is acquired before the transaction opens and released in the finally block
    // after endTransaction, so it goes back to the holder whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStories.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, and that count is dropped here; on
      // an empty table nothing is deleted and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStories.release(_stmt);
    }
  }

  @Override
  public List<NewsItem> getAllStories() {
    // No ORDER BY here, so the list comes back in whatever order SQLite scans the table, unlike
    // the two category queries, which sort on dateString.
    final String _sql = "SELECT * FROM PersonalisedStories";
    // The query is acquired with zero bound arguments and goes back to its pool through release
    // once the cursor is finished, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the reads below do not
      // depend on the table's physical column order; getColumnIndexOrThrow throws
      // IllegalArgumentException if any of the thirty names is absent from the result, and the
      // finally block still closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("postId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("fullImageCaption");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("postType");
      final int _cursorIndexOfImageLarge = _cursor.getColumnIndexOrThrow("fullImage");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbImage");
      final int _cursorIndexOfImageMedium = _cursor.getColumnIndexOrThrow("mediumImage");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("byLine");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("shareUrl");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("dateString");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("excerpt");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("youTubeUrl");
      final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfSecondCategoryName = _cursor.getColumnIndexOrThrow("categoryNameDisplay");
      final int _cursorIndexOfPollId = _cursor.getColumnIndexOrThrow("pollId");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("pollExpireTime");
      final int _cursorIndexOfDisplayType = _cursor.getColumnIndexOrThrow("categoryType");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfLiveStream = _cursor.getColumnIndexOrThrow("isLiveStory");
      final int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("isVideo");
      final int _cursorIndexOfGallery = _cursor.getColumnIndexOrThrow("isGallery");
      final int _cursorIndexOfSaved = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("isPinPost");
      final int _cursorIndexOfWebpage = _cursor.getColumnIndexOrThrow("isWebPage");
      final int _cursorIndexOfEntities = _cursor.getColumnIndexOrThrow("entitiesArrayList");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categoryArray");
      // getCount sizes the list to the number of rows the query matched, so appending one item per
      // row never grows the backing array; an empty table yields an empty list, never null.
      final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
      // moveToNext starts before the first row and returns false after the last, so each row is
      // visited exactly once and a cursor with zero rows skips the loop entirely.
      while(_cursor.moveToNext()) {
        final NewsItem _item;
        _item = new NewsItem();
        // The integer id column refills the position that bind's slot 1 wrote, completing the
        // round trip of the position value.
        _item.setPosition(_cursor.getInt(_cursorIndexOfId));
        final String _tmpId;
        // Each text column is copied straight into its field; getString returns null for a SQL
        // NULL, which mirrors the bindNull branches used when the row was inserted.
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpCaption;
        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        _item.caption = _tmpCaption;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmpImageLarge;
        _tmpImageLarge = _cursor.getString(_cursorIndexOfImageLarge);
        _item.imageLarge = _tmpImageLarge;
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.thumbnail = _tmpThumbnail;
        final String _tmpImageMedium;
        _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
        _item.imageMedium = _tmpImageMedium;
        final String _tmpBadge;
        _tmpBadge = _cursor.getString(_cursorIndexOfBadge);
        _item.badge = _tmpBadge;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmpUrl;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryName = _tmpCategoryName;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.categoryId = _tmpCategoryId;
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        _item.intro = _tmpIntro;
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.videoUrl = _tmpVideoUrl;
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        _item.guid = _tmpGuid;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpSecondCategoryName;
        _tmpSecondCategoryName = _cursor.getString(_cursorIndexOfSecondCategoryName);
        _item.secondCategoryName = _tmpSecondCategoryName;
        final String _tmpPollId;
        _tmpPollId = _cursor.getString(_cursorIndexOfPollId);
        _item.pollId = _tmpPollId;
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.expireTime = _tmpExpireTime;
        final String _tmpDisplayType;
        _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
        _item.displayType = _tmpDisplayType;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final boolean _tmpLiveStream;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLiveStream);
        // Any non-zero stored value counts as true, so the 1 that bind writes for a true flag
        // comes back as true and 0 comes back as false.
        _tmpLiveStream = _tmp != 0;
        _item.setLiveStream(_tmpLiveStream);
        final boolean _tmpVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVideo);
        _tmpVideo = _tmp_1 != 0;
        _item.video = _tmpVideo;
        final boolean _tmpGallery;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGallery);
        _tmpGallery = _tmp_2 != 0;
        _item.gallery = _tmpGallery;
        final boolean _tmpSaved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSaved);
        _tmpSaved = _tmp_3 != 0;
        _item.saved = _tmpSaved;
        final boolean _tmpPremium;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPremium);
        _tmpPremium = _tmp_4 != 0;
        _item.premium = _tmpPremium;
        final boolean _tmpWebpage;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWebpage);
        _tmpWebpage = _tmp_5 != 0;
        _item.webpage = _tmpWebpage;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfEntities);
        // The stored text, or null when the column was NULL, is handed to the converter's
        // fromJson; what either case turns into is decided by that converter, not here.
        _item.entities = CategoryConverter.fromJson(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfCategories);
        _item.categories = EntitiesConverter.fromJson(_tmp_7);
        _result.add(_item);
      }
      // The list is returned only after every row is built; an exception from any column read
      // escapes before this point, and the finally block still runs.
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool, so both
      // resources are freed on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsItem> getStoriesByCategory(final String category) {
    // The pattern '%' || ? || '%' turns the argument into a substring search over the stored
    // categoryArray text, and SQLite's LIKE ignores ASCII letter case by default. Example: an
    // argument "abc" matches a row whose categoryArray text contains "abc" or "ABC" anywhere
    // inside it. Matching rows run from the largest dateString to the smallest, compared as text.
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' ORDER BY dateString desc";
    // One argument slot is reserved, matching the single ? mark in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category binds SQL NULL; the concatenation then yields NULL, LIKE against NULL is
    // never true, and the method returns an empty list rather than every row. An empty string
    // instead builds the pattern '%%', which matches every row whose categoryArray is not NULL.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // From here the method reads rows exactly as getAllStories does, so any change to the column
    // mapping must be made in all three readers and in bind.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("postId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("fullImageCaption");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("postType");
      final int _cursorIndexOfImageLarge = _cursor.getColumnIndexOrThrow("fullImage");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbImage");
      final int _cursorIndexOfImageMedium = _cursor.getColumnIndexOrThrow("mediumImage");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("byLine");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("shareUrl");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("dateString");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("excerpt");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("youTubeUrl");
      final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfSecondCategoryName = _cursor.getColumnIndexOrThrow("categoryNameDisplay");
      final int _cursorIndexOfPollId = _cursor.getColumnIndexOrThrow("pollId");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("pollExpireTime");
      final int _cursorIndexOfDisplayType = _cursor.getColumnIndexOrThrow("categoryType");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfLiveStream = _cursor.getColumnIndexOrThrow("isLiveStory");
      final int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("isVideo");
      final int _cursorIndexOfGallery = _cursor.getColumnIndexOrThrow("isGallery");
      final int _cursorIndexOfSaved = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("isPinPost");
      final int _cursorIndexOfWebpage = _cursor.getColumnIndexOrThrow("isWebPage");
      final int _cursorIndexOfEntities = _cursor.getColumnIndexOrThrow("entitiesArrayList");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categoryArray");
      // Rows already arrive sorted by dateString descending, and the loop keeps that order because
      // it only appends.
      final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsItem _item;
        _item = new NewsItem();
        _item.setPosition(_cursor.getInt(_cursorIndexOfId));
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpCaption;
        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        _item.caption = _tmpCaption;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmpImageLarge;
        _tmpImageLarge = _cursor.getString(_cursorIndexOfImageLarge);
        _item.imageLarge = _tmpImageLarge;
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.thumbnail = _tmpThumbnail;
        final String _tmpImageMedium;
        _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
        _item.imageMedium = _tmpImageMedium;
        final String _tmpBadge;
        _tmpBadge = _cursor.getString(_cursorIndexOfBadge);
        _item.badge = _tmpBadge;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmpUrl;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryName = _tmpCategoryName;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.categoryId = _tmpCategoryId;
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        _item.intro = _tmpIntro;
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.videoUrl = _tmpVideoUrl;
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        _item.guid = _tmpGuid;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpSecondCategoryName;
        _tmpSecondCategoryName = _cursor.getString(_cursorIndexOfSecondCategoryName);
        _item.secondCategoryName = _tmpSecondCategoryName;
        final String _tmpPollId;
        _tmpPollId = _cursor.getString(_cursorIndexOfPollId);
        _item.pollId = _tmpPollId;
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.expireTime = _tmpExpireTime;
        final String _tmpDisplayType;
        _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
        _item.displayType = _tmpDisplayType;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final boolean _tmpLiveStream;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLiveStream);
        _tmpLiveStream = _tmp != 0;
        _item.setLiveStream(_tmpLiveStream);
        final boolean _tmpVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVideo);
        _tmpVideo = _tmp_1 != 0;
        _item.video = _tmpVideo;
        final boolean _tmpGallery;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGallery);
        _tmpGallery = _tmp_2 != 0;
        _item.gallery = _tmpGallery;
        final boolean _tmpSaved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSaved);
        _tmpSaved = _tmp_3 != 0;
        _item.saved = _tmpSaved;
        final boolean _tmpPremium;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPremium);
        _tmpPremium = _tmp_4 != 0;
        _item.premium = _tmpPremium;
        final boolean _tmpWebpage;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWebpage);
        _tmpWebpage = _tmp_5 != 0;
        _item.webpage = _tmpWebpage;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfEntities);
        _item.entities = CategoryConverter.fromJson(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfCategories);
        _item.categories = EntitiesConverter.fromJson(_tmp_7);
        _result.add(_item);
      }
      // A category found in no stored row gives an empty list, not null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsItem> getStoriesByCategoryAndType(final String category, final String date) {
    // Adds dateString < ? to the category filter, so only rows whose dateString is strictly
    // smaller, compared as text, are returned, newest first. Passing the dateString of the last
    // item already shown returns the rows that sort after it, leaving out any that share its exact
    // dateString. Because the comparison is on text, it follows time order only when all stored
    // strings share one fixed-width, most-significant-first format.
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' AND dateString < ? ORDER BY dateString desc";
    // Two slots are reserved: slot 1 for the category and slot 2 for the date bound, in the order
    // the ? marks appear in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // _argIndex is set explicitly rather than incremented, so each binding targets the slot of its
    // own ? mark.
    _argIndex = 2;
    // A null date makes dateString < NULL unknown for every row, so the result is empty whatever
    // the category is.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    // The cursor mapping that follows is the same thirty-column copy used by the other two
    // readers.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfId_1 = _cursor.getColumnIndexOrThrow("postId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfCaption = _cursor.getColumnIndexOrThrow("fullImageCaption");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("postType");
      final int _cursorIndexOfImageLarge = _cursor.getColumnIndexOrThrow("fullImage");
      final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbImage");
      final int _cursorIndexOfImageMedium = _cursor.getColumnIndexOrThrow("mediumImage");
      final int _cursorIndexOfBadge = _cursor.getColumnIndexOrThrow("byLine");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("shareUrl");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("dateString");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("categoryName");
      final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("categoryId");
      final int _cursorIndexOfIntro = _cursor.getColumnIndexOrThrow("excerpt");
      final int _cursorIndexOfVideoUrl = _cursor.getColumnIndexOrThrow("youTubeUrl");
      final int _cursorIndexOfGuid = _cursor.getColumnIndexOrThrow("guid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfSecondCategoryName = _cursor.getColumnIndexOrThrow("categoryNameDisplay");
      final int _cursorIndexOfPollId = _cursor.getColumnIndexOrThrow("pollId");
      final int _cursorIndexOfExpireTime = _cursor.getColumnIndexOrThrow("pollExpireTime");
      final int _cursorIndexOfDisplayType = _cursor.getColumnIndexOrThrow("categoryType");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("body");
      final int _cursorIndexOfLiveStream = _cursor.getColumnIndexOrThrow("isLiveStory");
      final int _cursorIndexOfVideo = _cursor.getColumnIndexOrThrow("isVideo");
      final int _cursorIndexOfGallery = _cursor.getColumnIndexOrThrow("isGallery");
      final int _cursorIndexOfSaved = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("isPinPost");
      final int _cursorIndexOfWebpage = _cursor.getColumnIndexOrThrow("isWebPage");
      final int _cursorIndexOfEntities = _cursor.getColumnIndexOrThrow("entitiesArrayList");
      final int _cursorIndexOfCategories = _cursor.getColumnIndexOrThrow("categoryArray");
      // Capacity equals the number of rows that passed both the category and the date filter.
      final List<NewsItem> _result = new ArrayList<NewsItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsItem _item;
        _item = new NewsItem();
        _item.setPosition(_cursor.getInt(_cursorIndexOfId));
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId_1);
        _item.id = _tmpId;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpCaption;
        _tmpCaption = _cursor.getString(_cursorIndexOfCaption);
        _item.caption = _tmpCaption;
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.type = _tmpType;
        final String _tmpImageLarge;
        _tmpImageLarge = _cursor.getString(_cursorIndexOfImageLarge);
        _item.imageLarge = _tmpImageLarge;
        final String _tmpThumbnail;
        _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
        _item.thumbnail = _tmpThumbnail;
        final String _tmpImageMedium;
        _tmpImageMedium = _cursor.getString(_cursorIndexOfImageMedium);
        _item.imageMedium = _tmpImageMedium;
        final String _tmpBadge;
        _tmpBadge = _cursor.getString(_cursorIndexOfBadge);
        _item.badge = _tmpBadge;
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.url = _tmpUrl;
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.date = _tmpDate;
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        _item.categoryName = _tmpCategoryName;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        _item.categoryId = _tmpCategoryId;
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        _item.intro = _tmpIntro;
        final String _tmpVideoUrl;
        _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
        _item.videoUrl = _tmpVideoUrl;
        final String _tmpGuid;
        _tmpGuid = _cursor.getString(_cursorIndexOfGuid);
        _item.guid = _tmpGuid;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpSecondCategoryName;
        _tmpSecondCategoryName = _cursor.getString(_cursorIndexOfSecondCategoryName);
        _item.secondCategoryName = _tmpSecondCategoryName;
        final String _tmpPollId;
        _tmpPollId = _cursor.getString(_cursorIndexOfPollId);
        _item.pollId = _tmpPollId;
        final String _tmpExpireTime;
        _tmpExpireTime = _cursor.getString(_cursorIndexOfExpireTime);
        _item.expireTime = _tmpExpireTime;
        final String _tmpDisplayType;
        _tmpDisplayType = _cursor.getString(_cursorIndexOfDisplayType);
        _item.displayType = _tmpDisplayType;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final boolean _tmpLiveStream;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLiveStream);
        _tmpLiveStream = _tmp != 0;
        _item.setLiveStream(_tmpLiveStream);
        final boolean _tmpVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVideo);
        _tmpVideo = _tmp_1 != 0;
        _item.video = _tmpVideo;
        final boolean _tmpGallery;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfGallery);
        _tmpGallery = _tmp_2 != 0;
        _item.gallery = _tmpGallery;
        final boolean _tmpSaved;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSaved);
        _tmpSaved = _tmp_3 != 0;
        _item.saved = _tmpSaved;
        final boolean _tmpPremium;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPremium);
        _tmpPremium = _tmp_4 != 0;
        _item.premium = _tmpPremium;
        final boolean _tmpWebpage;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfWebpage);
        _tmpWebpage = _tmp_5 != 0;
        _item.webpage = _tmpWebpage;
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfEntities);
        _item.entities = CategoryConverter.fromJson(_tmp_6);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfCategories);
        _item.categories = EntitiesConverter.fromJson(_tmp_7);
        _result.add(_item);
      }
      // The list keeps the newest-first order set by the query; if no stored row is earlier than
      // the bound, it is empty.
      return _result;
    } finally {
      // Cleanup runs on every exit path, including an exception thrown by getColumnIndexOrThrow
      // before the loop starts.
      _cursor.close();
      _statement.release();
    }
  }
}
