/*
 * Keeps the notes in one SQLite table and serves it through a ContentProvider. The helper is made
 * in onCreate and opens its database on first use by any call. A query registers its cursor for
 * notices on the Uri it was asked with. Inserts always send a notice, while updates and deletes
 * send one only when a row changed.
 */
package net.calrorex.notes.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the notes table at Notes.CONTENT_NOTE_URI. Every change is announced on the Uri, so the
 * cursors that a list holds are queried again.
 */
public class NotesProvider extends ContentProvider {
    private static final String TABLE_NOTE = "note";
    /**
     * Made in onCreate and used by every call that follows.
     */
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new NotesDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The Uri is not parsed, so every query reads the note table whatever path it names; no
        // grouping or having clause is applied.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE_NOTE, projection, selection,
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // One fixed directory type is returned for every Uri, since no single-row Uris are told
        // apart.
        return "vnd.android.cursor.dir/vnd.net.calrorex.notes.note";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws an SQLException when the insert fails instead of returning -1, so
        // the returned Uri always carries a real row id, such as .../note/7.
        long id = mHelper.getWritableDatabase().insertOrThrow(TABLE_NOTE, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE_NOTE, values, selection, selectionArgs);
        // Zero matched rows means nothing changed, so no observer is woken.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE_NOTE, selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** One table of notes; parent_id is the folder a note is in (-3 is the recycle bin). */
    private static class NotesDatabaseHelper extends SQLiteOpenHelper {
        NotesDatabaseHelper(Context context) {
            super(context, "notes.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column but _id has a default, so an insert with empty values still works;
            // modified_date defaults to Unix seconds times 1000, so 1000 seconds is stored as
            // 1000000 milliseconds.
            db.execSQL("CREATE TABLE " + TABLE_NOTE + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "parent_id INTEGER NOT NULL DEFAULT 0,"
                    + "type INTEGER NOT NULL DEFAULT 0,"
                    + "snippet TEXT NOT NULL DEFAULT '',"
                    + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
