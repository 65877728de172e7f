/*
 * Shows the notes held in the recycle-bin folder (id -3) and lets the user restore or permanently
 * delete a selection of them. onStart launches an asynchronous content-provider query, and
 * BackgroundQueryHandler hands the resulting cursor to the NotesListAdapter. The adapter stays in
 * choice mode, so taps toggle selection instead of opening notes. Menu actions read the adapter's
 * selected ids and pass them to DataUtils after a confirmation dialog. The window background comes
 * from the "user" preferences that SwithBgActivity writes, using the same "bg" and "Path" keys.
 */
package net.calrorex.notes.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

import net.calrorex.notes.R;
import net.calrorex.notes.data.Notes;
import net.calrorex.notes.tool.DataUtils;

public class RecycleBinActivity extends Activity {
    private static final String TAG = "RecycleActivity";
    /**
     * Token passed to startQuery and matched again in onQueryComplete to recognise this list
     * query.
     */
    private static final int FOLDER_NOTE_LIST_QUERY_TOKEN = 0;
    /**
     * Filled with the current folder id, so only rows whose parent is the recycle bin come back.
     */
    private static final String NORMAL_SELECTION = "parent_id=?";
    private NotesListAdapter mNotesListAdapter;
    private ListView mNotesListView;
    private ContentResolver mContentResolver;
    private BackgroundQueryHandler mBackgroundQueryHandler;
    private long mCurrentFolderId;
    private MenuItem menuItem;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_bin);
        // initResources must run first because initBackground reads the sharedPreferences field it
        // assigns.
        initResources();
        initBackground();
    }

    /**
     * Key "bg" selects the background. 100 means the default list background, and 99 means a
     * user-picked image whose file path is stored under "Path". Any other value indexes
     * SwithBgActivity.imageIds, so 1 gives the second drawable, and with nothing saved the default
     * 0 picks the first entry.
     */
    private void initBackground() {
        int bg = sharedPreferences.getInt("bg",0);
        if (bg == 100) {
            getWindow().setBackgroundDrawableResource(R.drawable.list_background);
        }
        else if (bg == 99){
            String path = sharedPreferences.getString("Path",null);
            bitmapBg(path);
        }
        else {
            getWindow().setBackgroundDrawableResource(SwithBgActivity.imageIds[bg]);
        }
    }

    /**
     * Decodes the image file at path and sets it as the window background. A missing file leaves
     * the current background, and any exception is printed and reported with a short toast.
     */
    private void bitmapBg (String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(path);
                Drawable drawable = new BitmapDrawable(bm);
                getWindow().setBackgroundDrawable(drawable);
            }
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,"自定义背景切换失败",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Querying each time the activity becomes visible refreshes the list with changes made
        // while it was hidden.
        startAsyncNotesListQuery();
    }

    private void initResources() {
        mContentResolver = this.getContentResolver();
        mBackgroundQueryHandler = new BackgroundQueryHandler(this.getContentResolver());
        // 回收站文件夹
        mCurrentFolderId = -3L;
        mNotesListView = findViewById(R.id.recycle_list);
        // The footer is added as not selectable, so tapping it does not reach the selection logic
        // in the click listener.
        mNotesListView.addFooterView(LayoutInflater.from(this).inflate(R.layout.note_list_footer, null),
                null, false);
        mNotesListView.setOnItemClickListener(new OnListItemClickListener());
        mNotesListAdapter = new NotesListAdapter(this);
        // Choice mode makes the adapter track checked positions, which recover and batchDelete
        // read through getSelectedCount and getSelectedItemIds.
        mNotesListAdapter.setChoiceMode(true);
        mNotesListView.setAdapter(mNotesListAdapter);
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * 异步查询数据库
     */
    private void startAsyncNotesListQuery() {
        // AsyncQueryHandler runs the query off the main thread and delivers the cursor to
        // onQueryComplete. Rows are ordered by type descending, then by newest modification first.
        mBackgroundQueryHandler.startQuery(FOLDER_NOTE_LIST_QUERY_TOKEN, null, Notes.CONTENT_NOTE_URI,
                NoteItemData.PROJECTION, NORMAL_SELECTION, new String[]{String
                        .valueOf(mCurrentFolderId)}, "type DESC,modified_date DESC");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the last cursor the list was given.
        mNotesListAdapter.changeCursor(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing before inflating stops items being added again each time the menu is prepared.
        // menuItem is refreshed so the click listener updates the current select-all icon.
        menu.clear();
        getMenuInflater().inflate(R.menu.recyclebin_options,menu);
        menuItem = menu.findItem(R.id.select_all);
        return true;
    }

    /**
     * With nothing selected, only a toast is shown. Otherwise deletion runs only after the user
     * confirms, and the selection is cleared afterwards whether or not DataUtils reports success.
     */
    private void batchDelete() {
        if (mNotesListAdapter.getSelectedCount() == 0){
            Log.e(TAG,"Send to desktop error");
            Toast.makeText(RecycleBinActivity.this, R.string.error_delete_or_recover, Toast.LENGTH_SHORT).show();
            return;
        }

        //彻底删除Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert_title_delete));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getString(R.string.alert_message_realdelete));
        builder.setPositiveButton(android.R.string.ok,(dialog,which) -> {
            if (!DataUtils.batchDeleteNotes(mContentResolver,mNotesListAdapter.getSelectedItemIds())) {
                Log.e(TAG,"Delete notes error, should not happens");
            }
            mNotesListAdapter.selectAll(false);
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        builder.show();
    }

    /**
     * 恢复逻辑
     */
    void recover() {
        if (mNotesListAdapter.getSelectedCount() == 0){
            Log.e(TAG,"Send to desktop error");
            Toast.makeText(RecycleBinActivity.this,R.string.error_delete_or_recover,Toast.LENGTH_SHORT).show();
            return;
        }

        //恢复Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.recover));
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(getString(R.string.alert_message_recover));
        builder.setPositiveButton(android.R.string.ok,(dialog,which) -> {
            if (mNotesListAdapter.getSelectedCount() != 0) {
                // 移回根文件夹
                DataUtils.batchMoveToFolder(mContentResolver, mNotesListAdapter.getSelectedItemIds(),
                        0L);
                mNotesListAdapter.selectAll(false);
            } else {
                Log.e(TAG, "Recover error, no note was selected");
            }
        });
        builder.setNegativeButton(android.R.string.cancel,null);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so the item counts as handled even when its id matches none
        // of these.
        if (item.getItemId() == R.id.recover) {
            recover();
        }
        else if (item.getItemId() == R.id.realdelete){
            batchDelete();
        }
        else if (item.getItemId() == R.id.select_all) {
            // The icon shows what the next tap will do: after selecting all it shows deselect-all,
            // and the reverse.
            if (!mNotesListAdapter.isAllSelected()) {
                item.setIcon(getResources().getDrawable(R.drawable.deselect_all));
                mNotesListAdapter.selectAll(true);
            } else {
                item.setIcon(getResources().getDrawable(R.drawable.select_all));
                mNotesListAdapter.selectAll(false);
            }
        }
        return true;
    }

    /**
     * Toggles selection of the tapped row and keeps the select-all icon in step with whether every
     * row is now selected.
     */
    private class OnListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (view instanceof NotesListItem) {
                NoteItemData item = ((NotesListItem) view).getItemData();
                // 仅便签可被选中
                if (item.getType() == 0) {
                    // Converts the list position to an adapter position. No headers are added
                    // here, so the count is 0 and the position is unchanged; with one header,
                    // position 1 would become 0.
                    position = position - mNotesListView.getHeaderViewsCount();
                    mNotesListAdapter.setCheckedItem(position,!mNotesListAdapter.isSelectedItem(position));
                    if (mNotesListAdapter.isAllSelected()) {
                        // Uses the menu item captured in onPrepareOptionsMenu.
                        menuItem.setIcon(getResources().getDrawable(R.drawable.deselect_all));
                    }else {
                        menuItem.setIcon(getResources().getDrawable(R.drawable.select_all));
                    }
                }
            }
        }
    }


    /** 后台查询类 */
    private final class BackgroundQueryHandler extends AsyncQueryHandler {
        public BackgroundQueryHandler(ContentResolver contentResolver) {
            super(contentResolver);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Only the list query token is handled; any other token leaves the adapter untouched.
            switch (token) {
                case FOLDER_NOTE_LIST_QUERY_TOKEN:
                    // The adapter takes the cursor as the list's data source.
                    mNotesListAdapter.changeCursor(cursor);
                    break;
                default:
                    break;
            }
        }
    }
}
