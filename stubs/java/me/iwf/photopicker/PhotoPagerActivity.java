/*
 * The delete button drops the shown photo at once and the result is stored again after each
 * change, so however the pager finishes, the caller gets the current list; removing the last photo
 * closes the pager.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// Stand-in for the PhotoPicker library's pager: swipes through "photos" from "current_item"; delete
// drops the shown one; on closing the caller gets the list under KEY_SELECTED_PHOTOS.
public class PhotoPagerActivity extends Activity {
    public final static String EXTRA_CURRENT_ITEM = "current_item";
    public final static String EXTRA_PHOTOS = "photos";
    private ArrayList<String> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        keepResult();
        final ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(PhotoPagerActivity.this);
                container.addView(view);
                ImageLoader.getInstance().displayImage(PhotoPickerActivity.uri(photos.get(position)), view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // Every page is rebuilt after a delete.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        // ViewPager clamps an index past the list's end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
        Button deleteBt = new Button(this);
        deleteBt.setText("删除");
        deleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photos.remove(pager.getCurrentItem());
                keepResult();
                if (photos.isEmpty()) {
                    finish();
                } else {
                    pager.getAdapter().notifyDataSetChanged();
                }
            }
        });
        setContentView(PhotoPickerActivity.column(this, pager, deleteBt));
    }

    // However the pager closes, the caller gets the list as it is now.
    private void keepResult() {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, photos));
    }
}
