/*
 * AndroidAnnotations generates the working subclass of this activity. That subclass inflates the
 * layout, binds aboutTV, fills about from the launching intent's extra of the same name, and then
 * calls afterViews to show the text.
 */
package com.velnevan.velnevan;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_store_about)
public class StoreAboutActivity extends AppCompatActivity {

    @Extra
    String about;

    @ViewById
    TextView aboutTV;

    @AfterViews
    public void afterViews() {
        aboutTV.setText(about);
    }
}
