/*
 * Copies the type and snippet from the cursor's current row when it is built, so later moves of
 * the cursor leave the object unchanged.
 */
package net.calrorex.notes.ui;

import android.database.Cursor;

/**
 * One row of the notes list, read from a cursor queried with PROJECTION.
 */
public class NoteItemData {
    public static final String[] PROJECTION = new String[] {"_id", "type", "snippet"};
    /**
     * These indexes follow PROJECTION's order, so a cursor queried with any other projection reads
     * the wrong columns.
     */
    private static final int TYPE_COLUMN = 1;
    private static final int SNIPPET_COLUMN = 2;

    private int mType;
    private String mSnippet;

    public NoteItemData(Cursor cursor) {
        mType = cursor.getInt(TYPE_COLUMN);
        mSnippet = cursor.getString(SNIPPET_COLUMN);
    }

    public int getType() {
        return mType;
    }

    public String getSnippet() {
        return mSnippet;
    }
}
