/*
 * Persists favourite channels and saved groups in two SQLite tables through SQLiteOpenHelper. The
 * constructor prepares a file at AppConfig.databasePath and then opens a writable handle into
 * database. Every query, insert and delete method uses that handle, so construction must succeed
 * before any of them is called. Favourites are matched by id plus an integer type and groups by id
 * alone. Neither table has a key, so duplicate rows are possible.
 */
package com.britetro.ottplus2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.britetro.ottplus2.model.Channel;
import com.britetro.ottplus2.model.Group;

import java.io.File;
import java.util.ArrayList;

public class FavouriteDatabase extends SQLiteOpenHelper {
    /**
     * Read once when the class initialises, so AppConfig.databasePath and databaseName must be set
     * before FavouriteDatabase is first used.
     */
    private static final String databasePath = AppConfig.databasePath;
    private static final String databaseName = AppConfig.databaseName;
    private SQLiteDatabase database;

    public FavouriteDatabase(Context context) {
        // Version 2: a database created at a lower version goes through onUpgrade, which drops
        // both tables and their rows.
        super(context, databaseName, null, 2);

        try {
            File dir = new File(databasePath);
            // If nothing exists at the path, an empty file is created there, so databasePath names
            // a file, not a directory.
            if (!dir.exists())
                dir.createNewFile();

            boolean exist = dir.exists() && !dir.isDirectory();
            if (exist) {
                // The returned handle is closed at once; all later access goes through
                // getWritableDatabase below.
                SQLiteDatabase.openOrCreateDatabase(databasePath, null).close();
            }
        } catch (SQLiteException se) {

        } catch (Exception e) {
        }
        // Errors from preparing the file are caught and ignored, but this call sits outside the
        // try, so a failure to open throws out of the constructor.
        database = this.getWritableDatabase();
    }

    public ArrayList<Channel> getFavourites() {

        // Only favourites saved with type 1 are returned; rows of any other type stay in the
        // table.
        Cursor cursor = database.rawQuery("select * from table_favourite where type ='1'", null);

        cursor.moveToFirst();

        ArrayList<Channel> lstFeaturedAllMovies = new ArrayList<>();
        try {
            // Reads exactly getCount rows and moves forward once per row, so an empty result gives
            // an empty list; category and description are not stored and stay null.
            for (int i = 0; i < cursor.getCount(); i++) {
                Channel objChannel = new Channel();
                objChannel.setId(cursor.getString(cursor.getColumnIndex("id")));
                objChannel.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                objChannel.setImage(cursor.getString(cursor.getColumnIndex("image")));
                objChannel.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                lstFeaturedAllMovies.add(objChannel);
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return lstFeaturedAllMovies;
    }

    /**
     * Inserts the id and title of a group into table_groups.
     *
     * @param group Group to insert
     */
    public void insertGroup(Group group) {
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("id", group.getId());
            objContentValues.put("title", group.getTitle());
            // The table has no key, so inserting the same id twice leaves two rows; isGroupSaved
            // can check first.
            database.insert("table_groups", null, objContentValues);
        } catch (SQLiteException se) {
        }
    }
    public void insertFavourite(Channel channel, int type) {
        try {
            ContentValues objContentValues = new ContentValues();
            objContentValues.put("id", channel.getId());
            objContentValues.put("title", channel.getTitle());
            objContentValues.put("url", channel.getUrl());
            objContentValues.put("image", channel.getImage());
            objContentValues.put("type", type );
            // A repeated id and type also adds a duplicate row, and exceptions other than
            // SQLiteException still propagate.
            database.insert("table_favourite", null, objContentValues);
        } catch (SQLiteException se) {
        }
    }

    public boolean isGroupSaved(Group group) {
        String query = "select * from table_groups where id = ?";
        Cursor cursor;
        cursor = database.rawQuery(query, new String[]{String.valueOf(group.getId())});
        try {
            cursor.moveToFirst();

            return cursor.getCount() > 0;

        } finally {
            cursor.close();
        }
    }

    public boolean isFavourite(Channel channel, int type) {
        String query = "select * from table_favourite where id = ? and type = ?";
        Cursor cursor;
        // Both values are bound as text, and a match needs the same id and type, so one channel
        // can be a favourite under one type and not under another.
        cursor = database.rawQuery(query, new String[]{String.valueOf(channel.getId()), String.valueOf(type)});
        try {
            cursor.moveToFirst();

            return cursor.getCount() > 0;

        } finally {
            cursor.close();
        }
    }

    public boolean deleteGroup(Group group) {
        try {
            // Removes every row with that id and returns true even when none matched; it returns
            // false only if delete throws.
            database.delete("table_groups", "id=?", new String[]{group.getId()});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    public boolean deleteFavourite(Channel channel, int type) {
        try {
            // The id is bound, while type is written into the clause as a number; all duplicate
            // rows for the pair are removed.
            database.delete("table_favourite", "id=?and type=" + type, new String[]{channel.getId()});
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    @Override
    public void onCreate(SQLiteDatabase objSQLiteDatabase) {
        try {
            objSQLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_favourite" +
                            "(id varchar(100), title varchar(200), image varchar(1024), " +
                            "url varchar(1024), type integer);");
            objSQLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_groups" +
                            "(id varchar(100), title varchar(200));");
        } catch (SQLiteException se) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase objSQLiteDatabase, int oldVersion, int newVersion) {
        try {
            //Drop older table if exist
            objSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_favourite");
            objSQLiteDatabase.execSQL("DROP TABLE IF EXISTS table_groups");

            // Create tables again
            onCreate(objSQLiteDatabase);
        } catch (SQLiteException se) {
        }
    }
}
