package net.calrorex.notes.data;

import android.net.Uri;

/**
 * Where the notes live: the authority of NotesProvider and the Uri of its notes table.
 */
public class Notes {
    public static final String AUTHORITY = "net.calrorex.notes";

    public static final Uri CONTENT_NOTE_URI = Uri.parse("content://" + AUTHORITY + "/note");
}
