/*
 * Binds each cursor row to a NotesListItem, passing the current choice mode and that position's
 * checked flag. Selection is kept by list position in a map from position to flag, and each change
 * calls notifyDataSetChanged so the rows redraw. Ids for a batch action are read through getItemId
 * at the stored positions in the current cursor, so a position selects the right note only while
 * the rows keep their order.
 */
package net.calrorex.notes.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Shows the queried notes as NotesListItem rows and keeps, in choice mode, which positions are
 * selected. Only notes (type 0) can be selected. The cursor is queried again when its Uri changes.
 */
public class NotesListAdapter extends CursorAdapter {
    /**
     * Unchecking stores false instead of removing the key, so counts look at the values and not at
     * the map size.
     */
    private HashMap<Integer, Boolean> mSelectedIndex = new HashMap<>();
    private boolean mChoiceMode;

    public NotesListAdapter(Context context) {
        // Starts without a cursor, so getCount is 0 until one is given.
        super(context, null);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new NotesListItem(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((NotesListItem) view).bind(new NoteItemData(cursor), mChoiceMode,
                isSelectedItem(cursor.getPosition()));
    }

    public void setChoiceMode(boolean mode) {
        // Entering or leaving choice mode drops every selection; no redraw is asked for here.
        mSelectedIndex.clear();
        mChoiceMode = mode;
    }

    public void setCheckedItem(int position, boolean checked) {
        mSelectedIndex.put(position, checked);
        notifyDataSetChanged();
    }

    public boolean isSelectedItem(int position) {
        return Boolean.TRUE.equals(mSelectedIndex.get(position));
    }

    public void selectAll(boolean checked) {
        mSelectedIndex.clear();
        // Only type 0 rows get an entry, so selectAll(false) leaves false entries that
        // getSelectedCount treats as unselected.
        for (int i = 0; i < getCount(); i++) {
            if (isNote(i)) {
                mSelectedIndex.put(i, checked);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        int notes = 0;
        for (int i = 0; i < getCount(); i++) {
            if (isNote(i)) {
                notes++;
            }
        }
        int selected = getSelectedCount();
        // An empty list is never all selected: with no notes, 0 equals 0, but selected is 0.
        return selected != 0 && selected == notes;
    }

    public int getSelectedCount() {
        int count = 0;
        for (boolean checked : mSelectedIndex.values()) {
            if (checked) {
                count++;
            }
        }
        return count;
    }

    public HashSet<Long> getSelectedItemIds() {
        HashSet<Long> ids = new HashSet<>();
        for (Integer position : mSelectedIndex.keySet()) {
            if (isSelectedItem(position)) {
                ids.add(getItemId(position));
            }
        }
        return ids;
    }

    private boolean isNote(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor != null && new NoteItemData(cursor).getType() == 0;
    }
}
