/*
 * Drives RecycleBinActivity under Robolectric against the notes provider, filling the table
 * through the content resolver before each screen is built. The helpers read snippets back from
 * cursors, reach the NotesListAdapter inside the list's HeaderViewListAdapter, and act out row
 * taps and menu picks. The tests fix which rows are listed and in what order, how selection and
 * the select-all icon stay in step, and what recover and real delete do to the table.
 */
package net.calrorex.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import net.calrorex.notes.R;
import net.calrorex.notes.data.Notes;

@RunWith(RobolectricTestRunner.class)
public class RecycleBinActivityTest {
    /**
     * Every insert and query goes through this resolver, so the provider's change notices are sent
     * on the same Uri the screen's cursor watches.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * All four columns are set so that the list order by date is known; parent_id -3 puts a row in
     * the bin, and a type other than 0 cannot be selected.
     */
    private void insert(long parentId, int type, String snippet, long modified) {
        ContentValues values = new ContentValues();
        values.put("parent_id", parentId);
        values.put("type", type);
        values.put("snippet", snippet);
        values.put("modified_date", modified);
        resolver.insert(Notes.CONTENT_NOTE_URI, values);
    }

    private static String snippets(Cursor cursor) {
        StringBuilder names = new StringBuilder();
        // Rewinds to before the first row, so a cursor the adapter has already moved is still read
        // in full; the last space is trimmed.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            names.append(cursor.getString(cursor.getColumnIndex("snippet"))).append(' ');
        }
        return names.toString().trim();
    }

    private String notesIn(long folderId) {
        // Sorted by snippet, so the result does not depend on the order of inserts or dates.
        return snippets(resolver.query(Notes.CONTENT_NOTE_URI, null, "parent_id=?",
                new String[] {String.valueOf(folderId)}, "snippet"));
    }

    private static ListView list(RecycleBinActivity activity) {
        return activity.findViewById(R.id.recycle_list);
    }

    private static NotesListAdapter adapter(RecycleBinActivity activity) {
        // The cast shows the list holds a HeaderViewListAdapter, so that wrapper has to be
        // unwrapped to reach the NotesListAdapter.
        return (NotesListAdapter) ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
    }

    private static void tap(RecycleBinActivity activity, int position) {
        ListView list = list(activity);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    private static MenuItem menu(RecycleBinActivity activity, int id) {
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    private static int icon(MenuItem item) {
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void opensOnRecycleBinNotesOnlyAndQueriesAgainOnStart() {
        // With dates 1000, 3000, 2000 and 500, the expected "folder new old" puts the folder row
        // first even though it is oldest, then the notes newest first, and leaves out the
        // parent_id 0 row.
        insert(-3, 0, "old", 1000);
        insert(-3, 0, "new", 3000);
        insert(0, 0, "elsewhere", 2000);
        insert(-3, 1, "folder", 500);
        ActivityController<RecycleBinActivity> controller =
                Robolectric.buildActivity(RecycleBinActivity.class).setup();
        RecycleBinActivity activity = controller.get();
        assertEquals("folder new old", snippets(adapter(activity).getCursor()));
        // With no saved choice, the window background is the cloude drawable.
        assertEquals(R.drawable.cloude, SwithBgActivityTest.backgroundRes(activity));

        // A row added while the screen is stopped must show after restart, which checks that the
        // screen queries again on start.
        controller.pause().stop();
        insert(-3, 0, "newest", 4000);
        controller.restart().start().resume();
        assertEquals("folder newest new old", snippets(adapter(activity).getCursor()));
    }

    @Test
    public void rowTapsAndSelectAllCheckNotesAndKeepTheIconInStep() {
        insert(-3, 1, "folder", 3000);
        insert(-3, 0, "a", 2000);
        insert(-3, 0, "b", 1000);
        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        NotesListAdapter adapter = adapter(activity);
        MenuItem selectAll = menu(activity, R.id.select_all);

        // Row 0 is the folder, so tapping it selects nothing.
        tap(activity, 0);
        assertFalse("only notes are selected", adapter.isSelectedItem(0));
        tap(activity, 1);
        View row = adapter.getView(1, null, list(activity));
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox)).isChecked());
        // One of two notes checked keeps the select_all icon; checking both swaps it for
        // deselect_all, and unchecking one swaps it back.
        assertEquals(R.drawable.select_all, icon(selectAll));
        tap(activity, 2);
        assertEquals(R.drawable.deselect_all, icon(selectAll));
        tap(activity, 1);
        assertFalse(adapter.isSelectedItem(1));
        assertEquals(R.drawable.select_all, icon(selectAll));

        // Select-all toggles on state: the first call checks both notes, and the second, with all
        // selected, clears them.
        activity.onOptionsItemSelected(selectAll);
        assertEquals(2, adapter.getSelectedCount());
        assertEquals(R.drawable.deselect_all, icon(selectAll));
        activity.onOptionsItemSelected(selectAll);
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(R.drawable.select_all, icon(selectAll));
    }

    private void selectTwoOfThreeAndConfirm(int menuId) {
        insert(-3, 0, "a", 2000);
        insert(-3, 0, "b", 1000);
        insert(-3, 0, "kept", 500);
        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        // Rows 0 and 1 are a and b (dates 2000 and 1000), which leaves kept, at 500, unselected.
        tap(activity, 0);
        tap(activity, 1);
        activity.onOptionsItemSelected(menu(activity, menuId));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main thread, so the list is read as the table stands after
        // the confirm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("kept", snippets(adapter(activity).getCursor()));
        assertEquals(0, adapter(activity).getSelectedCount());
    }

    @Test
    public void recoverMovesSelectedNotesToTheRootFolder() {
        selectTwoOfThreeAndConfirm(R.id.recover);
        // Recovered notes land in folder 0 and read "a b" when sorted by snippet.
        assertEquals("a b", notesIn(0));
        assertEquals("kept", notesIn(-3));
    }

    @Test
    public void realDeleteRemovesSelectedNotesFromTheProvider() {
        selectTwoOfThreeAndConfirm(R.id.realdelete);
        // Nothing went to folder 0 and only kept is left in the bin, so the two rows are gone from
        // the table.
        assertEquals("", notesIn(0));
        assertEquals("kept", notesIn(-3));
    }

    @Test
    public void recoverOrDeleteWithNothingSelectedOnlyToasts() {
        insert(-3, 0, "a", 1000);
        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        for (int id : new int[] {R.id.recover, R.id.realdelete}) {
            // Reset for each menu id, so each check sees that item's own toast.
            ShadowToast.reset();
            activity.onOptionsItemSelected(menu(activity, id));
            assertEquals(activity.getString(R.string.error_delete_or_recover), ShadowToast.getTextOfLatestToast());
        }
        // Neither item opened a confirm dialog, and the note stays where it was.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("a", notesIn(-3));
    }

    @Test
    public void backClosesTheScreen() {
        RecycleBinActivity activity = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
