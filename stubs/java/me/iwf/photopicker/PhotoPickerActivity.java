/*
 * Loads all image rows from MediaStore on the main thread before showing the grid, with no album
 * switcher; ticked photos are kept as paths in tap order, and update() refreshes the done button
 * and the grid after each change.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// Stand-in for the PhotoPicker library's picker: a grid of the device's images (MediaStore), newest
// first; a tap ticks one, up to the maximum; done returns their paths under KEY_SELECTED_PHOTOS.
public class PhotoPickerActivity extends Activity {
    public final static String EXTRA_MAX_COUNT = "MAX_COUNT";
    public final static String EXTRA_SHOW_GIF = "SHOW_GIF";
    public final static String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private Button doneBt;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is the path and column 1 the MIME type, in projection order; GIFs are
                // skipped unless SHOW_GIF was set.
                if (showGif || !"image/gif".equals(cursor.getString(1))) {
                    photos.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(PhotoPickerActivity.this);
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = photos.get(position);
                // A ticked photo gets a coloured frame.
                boolean ticked = selected.contains(path);
                // On a 1080-pixel-wide screen a cell is 360 pixels square and a ticked frame is
                // 360 / 16 = 22 pixels.
                int frame = ticked ? size / 16 : 0;
                view.setPadding(frame, frame, frame, frame);
                view.setBackgroundColor(ticked ? 0xff4caf50 : Color.TRANSPARENT);
                view.setContentDescription(path);
                ImageLoader.getInstance().displayImage(uri(path), view);
                return view;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = photos.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxCount) {
                    selected.add(path);
                } else {
                    Toast.makeText(PhotoPickerActivity.this, "最多只能选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                    return;
                }
                update();
            }
        });
        doneBt = new Button(this);
        doneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected));
                finish();
            }
        });
        update();
        setContentView(column(this, grid, doneBt));
    }

    private void update() {
        doneBt.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneBt.setEnabled(!selected.isEmpty());
        adapter.notifyDataSetChanged();
    }

    // The image loader's uri of a local path or URL.
    static String uri(String path) {
        return path.startsWith("/") ? "file://" + path : path;
    }

    // A screen of one view above a button.
    static View column(Context context, View view, Button button) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(button);
        return layout;
    }
}
