/*
 * Stores the news app's local state in one SQLite database file: bookmarked posts as raw JSON,
 * read story ids, voted poll options and category topic subscriptions. onCreate builds all five
 * tables with CREATE TABLE IF NOT EXISTS, and onUpgrade re-runs it, so existing rows stay and
 * existing columns are left unchanged. There are two access styles. The bookmark and read-story
 * methods open the singleton's writable database on each call and close it. The category, poll,
 * subscription and topic methods use the database field, which only beginTransaction sets, so
 * callers must wrap them in beginTransaction and commitAndClose. Every query and update method
 * first checks that the database file exists, catches its own exceptions, and returns an empty
 * list, false or nothing on failure.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvotor.whitelabel.cache.CategoryTopic;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.polls.PollAnswer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FeedDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Process-wide instance created by getInstance from the application context.
     */
    private static FeedDatabaseHelper instance = null;
    private Context context;
    /**
     * Connection holding the open transaction; it is assigned only in beginTransaction and closed
     * in commitAndClose.
     */
    private SQLiteDatabase database = null;
    /**
     * Table name that isSubscribed concatenates into its query.
     */
    public static String subscribedTable = "SubscribedTopicArn";

    public FeedDatabaseHelper(Context context) {
        // Schema version 6: opening a file created with a lower version makes SQLiteOpenHelper
        // call onUpgrade.
        super(context, "FeedWLAndroid.db", null, 6);
        this.context = context;
        try {
            // Opening a writable database and closing it at once runs onCreate or onUpgrade now,
            // so the file exists before any method's exists() check.
            SQLiteDatabase d = this.getWritableDatabase();
            d.close();
        } catch (Exception e) {

        }
    }


    public static synchronized FeedDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the long-lived singleton
            // does not hold an Activity.
            instance = new FeedDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Opens the writable connection into the shared field and starts a transaction, returning
     * this. Writes made through the field persist only once commitAndClose marks the transaction
     * successful.
     */
    public FeedDatabaseHelper beginTransaction() throws SQLException {
        database = this.getWritableDatabase();
        database.beginTransaction();
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try covers all the statements, so if one fails the tables after it are not created;
        // each statement can be re-run without harm.
        try {
            String CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS Bookmarked(post_id TEXT,newsObject TEXT)";

            System.out.println(CREATE_STATEMENT);
            db.execSQL(CREATE_STATEMENT);
            System.out.println("table Created");

            CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS BookmarkedCategories(id TEXT,name TEXT, icon TEXT,tyoe TEXT)";

            System.out.println(CREATE_STATEMENT);
            db.execSQL(CREATE_STATEMENT);


            CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS ReadStories(post_id TEXT)";

            System.out.println(CREATE_STATEMENT);
            db.execSQL(CREATE_STATEMENT);

            // The AUTOINCREMENT id gives every vote its own row; pollId is not unique, so voting
            // twice on a poll adds a second row.
            CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS VotedPolls("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pollId TEXT, "
                    + "optionsId TEXT)";

            System.out.println(CREATE_STATEMENT);
            db.execSQL(CREATE_STATEMENT);

            CREATE_STATEMENT = "CREATE TABLE IF NOT EXISTS SubscribedTopicArn("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "categoryName TEXT, "
                    + "topicArn TEXT, "
                    + "categoryId TEXT)";

            System.out.println(CREATE_STATEMENT);
            db.execSQL(CREATE_STATEMENT);

        } catch (Exception ex) {
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // An upgrade only adds tables that are missing; no data is dropped, and columns of
            // existing tables are not altered.
            onCreate(db);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds each bookmark from its stored JSON. If one row fails to parse, the exception ends
     * the loop and the items already built are returned.
     */
    public ArrayList<NewsItem> getBookmarks() {
        ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                SQLiteDatabase db = instance.getWritableDatabase();
                String selectQuery = "SELECT  * FROM Bookmarked";

                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        // Column 1 is newsObject, given the table's column order post_id,
                        // newsObject.
                        NewsItem newsItem = new NewsItem(new JSONObject(cursor.getString(1)));
                        newsItems.add(newsItem);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsItems;

    }

    /**
     * The table name is concatenated into the SQL, so it must name a table with categoryName,
     * topicArn and categoryId columns, such as SubscribedTopicArn.
     */
    public ArrayList<CategoryTopic> getCategories(String table) {
        ArrayList<CategoryTopic> topics = new ArrayList<CategoryTopic>();
        try {
            String selectQuery = "SELECT * FROM " + table;
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                // Reads through the transaction connection, so beginTransaction must come first;
                // if that connection is missing, the error is caught and an empty list is
                // returned.
                Cursor cursor = this.database.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        CategoryTopic topic = new CategoryTopic();
                        topic.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                        topic.setTopicArn(cursor.getString(cursor.getColumnIndex("topicArn")));
                        topic.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
                        topics.add(topic);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topics;
    }

    /**
     * Same pattern as getCategories: the table needs pollId and optionsId columns, and the call
     * must sit inside beginTransaction and commitAndClose.
     */
    public ArrayList<PollAnswer> getVotedPolls(String table) {
        ArrayList<PollAnswer> answers = new ArrayList<PollAnswer>();
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");

            String selectQuery = "SELECT pollId, optionsId FROM " + table;
            if (database.exists()) {
                Cursor cursor = this.database.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        PollAnswer item = new PollAnswer();
                        item.setPollId(cursor.getString(cursor.getColumnIndex("pollId")));
                        item.setOptionId(cursor.getString(cursor.getColumnIndex("optionsId")));
                        answers.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answers;
    }

    public void deleteBookmark(String id) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                SQLiteDatabase db = instance.getWritableDatabase();
                // Deletes every row with that post_id, so duplicate bookmarks of one post are
                // removed together.
                db.execSQL("DELETE FROM Bookmarked where post_id=?", new Object[]{id});
                db.close();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Only id is a bound parameter; toTable goes into the SQL text. Runs on the transaction
     * connection, so the delete is kept only after commitAndClose.
     */
    public void deleteTopicArn(String toTable, String id) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                String sql = "DELETE FROM " + toTable + " WHERE topicArn=?";
                this.database.execSQL(sql, new Object[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No existing row is checked for, so bookmarking one post twice stores two rows; isBookmarked
     * and deleteBookmark still treat it as one post.
     */
    public void insertBookmark(NewsItem newsItem) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                SQLiteDatabase db = instance.getWritableDatabase();
                System.out.println("insert");
                ContentValues values = new ContentValues();
                values.put("post_id", newsItem.id);
                values.put("newsObject", newsItem.rawJson);
                System.out.println("insert record");
                // Inserting Row
                db.insert("Bookmarked", null, values);
                System.out.println("insert__");

                db.close();
            }
        } catch (Exception e) {

        }

        // Tracking is in its own try and runs even if the insert failed or the file was missing.
        try {
            AnalyticsTracker.getInstance(context).trackBookmarkPost(newsItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertSubscription(String categoryName, String topicArn, String categoryId) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                ContentValues values = new ContentValues();
                values.put("categoryName", categoryName);
                values.put("topicArn", topicArn);
                values.put("categoryId", categoryId);
                // Goes through the open transaction, so the row is kept only after commitAndClose
                // marks the transaction successful.
                this.database.insert("SubscribedTopicArn", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one post_id row per call, with no duplicate check; it uses its own connection, not the
     * transaction.
     */
    public void insertReadStory(NewsItem newsItem) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                SQLiteDatabase db = instance.getWritableDatabase();
                System.out.println("insert");
                ContentValues values = new ContentValues();
                values.put("post_id", newsItem.id);
                System.out.println("insert record");
                // Inserting Row
                db.insert("ReadStories", null, values);
                System.out.println("insert__");

                db.close();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Transaction-bound insert, like insertSubscription; getVotedPolls later returns these pairs.
     */
    public void insertVotedPoll(String pollId, String pollOptionId) {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                ContentValues values = new ContentValues();
                values.put("pollId", pollId);
                values.put("optionsId", pollOptionId);
                this.database.insert("VotedPolls", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when at least one subscription row has this categoryId. It uses the transaction
     * connection, so on a missing connection or any other error it returns false.
     */
    public boolean isSubscribed(String categoryId) {
        boolean isSubscribed = false;
        try {
            String selectQuery = "SELECT categoryId FROM " + subscribedTable + " WHERE categoryId=?";
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                Cursor cursor = this.database.rawQuery(selectQuery, new String[]{categoryId});
                if (cursor.getCount() > 0) {
                    isSubscribed = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscribed;
    }

    public void clearBookmarks() {
        try {
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                // Uses this rather than instance; the two are the same object when the helper came
                // from getInstance.
                SQLiteDatabase db = this.getWritableDatabase();
                // Deletes all rows but keeps the table, so later reads and inserts still work.
                db.execSQL("DELETE FROM Bookmarked");
                db.close();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns true as soon as any row matches. It returns false on no match, on a missing file or
     * on any error.
     */
    public Boolean isBookmarked(String postId) {
        try {
            String selectQuery = "SELECT  * FROM Bookmarked where post_id=?";
            File database = context.getDatabasePath("FeedWLAndroid.db");
            if (database.exists()) {
                SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{postId});
                if (cursor.moveToFirst()) {
                    return true;
                }
                cursor.close();
                db.close();
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Marks the transaction from beginTransaction successful so its writes are kept, ends it and
     * closes the connection. If the connection is already closed, nothing is committed.
     */
    public void commitAndClose(){
        if (database.isOpen()) {
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }

    }

}
