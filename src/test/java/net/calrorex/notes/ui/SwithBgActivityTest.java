/*
 * Exercises SwithBgActivity under Robolectric: its grid of four background entries, the "user"
 * preferences it writes, and the window background it sets. Tapping a preset or reset saves an int
 * under "bg". Picking a custom picture runs an ACTION_PICK round trip through a provider
 * registered for the media authority and also saves the picture's path. Each background test then
 * opens RecycleBinActivity to show that the saved choice carries over to another screen, and
 * RecycleBinActivityTest reuses backgroundRes.
 */
package net.calrorex.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import net.calrorex.notes.R;

@RunWith(RobolectricTestRunner.class)
public class SwithBgActivityTest {
    /** Fetched on use, so that a screen opened first is the one that opens the preferences. */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    static Drawable background(Activity activity) {
        // Reads the drawable the window background was set to, through Robolectric's window
        // shadow.
        return shadowOf(activity.getWindow()).getBackgroundDrawable();
    }

    static int backgroundRes(Activity activity) {
        // Only works for drawables loaded from a resource; a picked picture is a BitmapDrawable
        // and is checked by its width instead.
        return shadowOf(background(activity)).getCreatedFromResId();
    }

    private static SwithBgActivity open() {
        return Robolectric.buildActivity(SwithBgActivity.class).setup().get();
    }

    private static Activity openRecycleBin() {
        return Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
    }

    private static void tap(SwithBgActivity activity, int position) {
        GridView grid = activity.findViewById(R.id.switch_bg);
        // Passes the position as the id as well, so a listener that reads either one gets the same
        // value.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void opensOnFourEntriesAndTheSavedBackground() {
        // commit writes before the screen opens, so the screen reads 2 at start, which the test
        // expects to show dusk.
        prefs().edit().putInt("bg", 2).commit();
        SwithBgActivity activity = open();
        GridView grid = activity.findViewById(R.id.switch_bg);
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            View entry = grid.getAdapter().getView(i, null, grid);
            ImageView image = entry.findViewById(R.id.bg_img_icon);
            // Entry i must show imageIds[i] and backgrounds[i], so the two arrays line up by
            // index.
            assertEquals(SwithBgActivity.imageIds[i], shadowOf(image.getDrawable()).getCreatedFromResId());
            assertEquals(SwithBgActivity.backgrounds[i],
                    ((TextView) entry.findViewById(R.id.bg_txt_icon)).getText().toString());
        }
        assertEquals(R.drawable.dusk, backgroundRes(activity));
    }

    @Test
    public void presetTapSetsAndSavesTheBackground() {
        SwithBgActivity activity = open();
        tap(activity, 1);
        // Position 1 is saved as it is, and dream shows both here and on a recycle bin screen
        // opened afterward.
        assertEquals(1, prefs().getInt("bg", -1));
        assertEquals(R.drawable.dream, backgroundRes(activity));
        assertEquals(R.drawable.dream, backgroundRes(openRecycleBin()));
    }

    @Test
    public void resetSavesAndShowsTheDefaultBackground() {
        prefs().edit().putInt("bg", 1).commit();
        SwithBgActivity activity = open();
        activity.findViewById(R.id.reset_bg).performClick();
        // Reset saves 100, not a grid index, and both screens fall back to list_background.
        assertEquals(100, prefs().getInt("bg", -1));
        assertEquals(R.drawable.list_background, backgroundRes(activity));
        assertEquals(R.drawable.list_background, backgroundRes(openRecycleBin()));
    }

    /** Stands in for Android's media provider (the host's part): answers DATA with one file's path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the test can set the file path before Robolectric creates the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Echoes whatever projection is asked for and fills only its first column, so a caller
            // has to ask for a single column such as DATA.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {path});
            return cursor;
        }
    }

    private static Intent pickFromLastEntry(SwithBgActivity activity) {
        // Tapping the last of the four entries starts a picker for a result instead of setting a
        // preset.
        tap(activity, 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        assertEquals(6, started.requestCode);
        return started.intent;
    }

    @Test
    public void customPictureBecomesTheSavedBackground() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 3 by 2 PNG, so the loaded background can be told apart by its width of 3.
            Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaProvider.path = picture.getPath();
        // Registered under MediaStore.AUTHORITY, so resolver queries on the picked media Uri reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        SwithBgActivity activity = open();
        Intent pick = pickFromLastEntry(activity);
        // Starting the picker saves nothing; the Path key appears only once a result comes back.
        assertFalse(prefs().contains("Path"));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The path comes from MediaProvider's row, and bg becomes 99.
        assertEquals(picture.getPath(), prefs().getString("Path", null));
        assertEquals(99, prefs().getInt("bg", -1));
        assertEquals(3, ((BitmapDrawable) background(activity)).getBitmap().getWidth());
        assertEquals(3, ((BitmapDrawable) background(openRecycleBin())).getBitmap().getWidth());
    }

    @Test
    public void unreadablePickShowsItsToastAndSavesNothing() {
        SwithBgActivity activity = open();
        // A null result intent carries no Uri, so the screen shows the toast text the test expects
        // and writes no key at all.
        shadowOf(activity).receiveResult(pickFromLastEntry(activity), Activity.RESULT_OK, null);
        assertEquals("图片插入失败", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAll().isEmpty());
    }
}
