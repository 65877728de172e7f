/*
 * Inflates the note_item layout into itself once and keeps its title and check box, so bind only
 * has to set text, visibility and state each time the adapter reuses the row.
 */
package net.calrorex.notes.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calrorex.notes.R;

/**
 * A row of the notes list: the note's text, and a check box that shows in choice mode.
 */
public class NotesListItem extends LinearLayout {
    private TextView mTitle;
    private CheckBox mCheckBox;
    private NoteItemData mItemData;

    public NotesListItem(Context context) {
        super(context);
        inflate(context, R.layout.note_item, this);
        mTitle = findViewById(R.id.tv_title);
        mCheckBox = findViewById(R.id.checkbox);
    }

    public void bind(NoteItemData data, boolean choiceMode, boolean checked) {
        mItemData = data;
        mTitle.setText(data.getSnippet());
        // GONE rather than INVISIBLE lets the title take the box's room outside choice mode; the
        // checked state is set either way.
        mCheckBox.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(checked);
    }

    public NoteItemData getItemData() {
        return mItemData;
    }
}
