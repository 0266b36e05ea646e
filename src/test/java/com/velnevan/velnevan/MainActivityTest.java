/*
 * Starts the main activity and checks that the home fragment fills the container at once, while
 * the top slider's current slide, which appears only once banners load, must have a URL starting
 * with the API base from the velnevan.api system property.
 */
package com.velnevan.velnevan;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsHomeWithBannersFromServer() {
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container) instanceof IndexFragment_);
        waitFor("top banners", () -> ((SliderLayout) activity.findViewById(R.id.slider1)).getCurrentSlider()
                .getUrl().startsWith(System.getProperty("velnevan.api")));
    }
}
