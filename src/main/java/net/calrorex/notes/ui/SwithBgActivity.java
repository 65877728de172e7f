/*
 * Lets the user pick the app's window background from a grid of built-in images or from a gallery
 * photo. The choice is saved in the "user" preferences, which RecycleBinActivity also reads.
 * onCreate builds the grid from the parallel backgrounds and imageIds arrays, then applies the
 * saved choice. Tapping a built-in entry applies it and stores its index under "bg", while the
 * last entry launches the gallery. onActivityResult resolves the picked image to a file path,
 * applies it, and stores the path with "bg" set to 99; the reset button stores 100 for the default
 * background.
 */
package net.calrorex.notes.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calrorex.notes.R;

public class SwithBgActivity extends Activity {
    /**
     * Request code that ties the gallery result in onActivityResult back to callGallery.
     */
    private static final int IMAGE_CODE = 6;
    private List<Map<String, Object>> listItems;
    private GridView mSwitchBg;
    private View mbutton;
    /**
     * Labels and imageIds are parallel arrays: index i gives the text and drawable of grid entry
     * i, and the last index is the custom-image entry.
     */
    public static final String[] backgrounds = {"云墨", "梦想", "黄昏", "自定义"};
    public static final int[] imageIds = {R.drawable.cloude, R.drawable.dream, R.drawable.dusk,R.drawable.add_bg};
    public static SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swith_bg);
        mbutton = findViewById(R.id.reset_bg);
        mSwitchBg = findViewById(R.id.switch_bg);
        listItems = new ArrayList<>();
        sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        initList();
        initBg();
    }

    private void initBg() {
        // Uses the same key scheme as RecycleBinActivity: 100 is the default, 99 is a custom image
        // path, and anything else is an index into imageIds.
        int bg = sharedPreferences.getInt("bg",0);
        mbutton.setOnClickListener(view -> {
            if (view.getId() == R.id.reset_bg) {
                editor.putInt("bg", 100);
                editor.apply();
                getWindow().setBackgroundDrawableResource(R.drawable.list_background);
            }
        });
        if (bg == 100) {
            getWindow().setBackgroundDrawableResource(R.drawable.list_background);
        }
        else if (bg == 99){
            String path = sharedPreferences.getString("Path",null);
            bitmapBg(path);
        }
        else {
            getWindow().setBackgroundDrawableResource(imageIds[bg]);
        }
    }

    private void initList() {
        for (int i = 0; i < backgrounds.length; i++) {
            Map<String, Object> bgItem = new HashMap<String, Object>();
            bgItem.put("image", imageIds[i]);
            bgItem.put("name", backgrounds[i]);
            listItems.add(bgItem);
        }
        // The "image" and "name" keys map, in that order, to the icon and text views of each
        // bg_icon cell.
        SimpleAdapter mAdapter = new SimpleAdapter(getApplicationContext(), listItems, R.layout.bg_icon, new String[]{"image", "name"}, new int[]{R.id.bg_img_icon, R.id.bg_txt_icon});
        mSwitchBg.setAdapter(mAdapter);
        mSwitchBg.setOnItemClickListener((parent, view, position, id) -> changeBg(position));
    }

    // 最后一项为自定义背景，从图库选择
    private void changeBg(int position) {
        // With four entries, position 3 opens the gallery, and positions 0 to 2 are applied and
        // saved directly.
        if (position == imageIds.length - 1) {
            callGallery();
        }else {
            getWindow().setBackgroundDrawableResource(imageIds[position]);
            editor.putInt("bg", position);
            editor.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_CODE && resultCode == RESULT_OK) {
            try {
                // The picked image's file path is read from the MediaStore DATA column for the
                // returned URI, and try-with-resources closes the cursor afterwards.
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                String path;
                try (Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null)) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(column_index);
                }
                // The path and the 99 marker are written only if the lookup above did not throw. A
                // failure there shows a toast and leaves the saved choice unchanged.
                bitmapBg(path);
                editor.putString("Path",path);
                editor.putInt("bg",99);
                editor.apply();
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this,"图片插入失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void callGallery () {
        Intent getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum,IMAGE_CODE);
    }

    /**
     * Works as in RecycleBinActivity: a missing file keeps the current background, and an
     * exception shows a toast.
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
}
