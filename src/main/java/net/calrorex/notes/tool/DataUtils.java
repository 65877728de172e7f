/*
 * Turns a set of note ids into one resolver call that either deletes those rows or rewrites their
 * parent_id. Both paths build the selection and its argument array from the same set, with one ?
 * per id, so the two always have the same length.
 */
package net.calrorex.notes.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;

import net.calrorex.notes.data.Notes;

/**
 * Batch changes to notes through the notes provider. An empty or null id set changes nothing.
 */
public class DataUtils {

    /** Deletes the notes for good; true when they are gone, or when there was nothing to delete. */
    public static boolean batchDeleteNotes(ContentResolver resolver, HashSet<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        // Success means at least one row went, so ids that match no row give false.
        return resolver.delete(Notes.CONTENT_NOTE_URI, idSelection(ids), idArgs(ids)) > 0;
    }

    /** Moves the notes into the folder by setting their parent_id. */
    public static boolean batchMoveToFolder(ContentResolver resolver, HashSet<Long> ids, long folderId) {
        if (ids == null || ids.isEmpty()) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("parent_id", folderId);
        return resolver.update(Notes.CONTENT_NOTE_URI, values, idSelection(ids), idArgs(ids)) > 0;
    }

    private static String idSelection(HashSet<Long> ids) {
        // Three ids give "_id IN (?,?,?)", and the values are bound as arguments rather than
        // spliced into the SQL.
        return "_id IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
    }

    private static String[] idArgs(HashSet<Long> ids) {
        String[] args = new String[ids.size()];
        int i = 0;
        for (long id : ids) {
            args[i++] = String.valueOf(id);
        }
        return args;
    }
}
