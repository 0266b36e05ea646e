package com.velnevan.velnevan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static com.velnevan.velnevan.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches MainActivity_ under Robolectric against the API stand-in, waits for
 * the home screen's banners, and saves a screenshot to target/home.png. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        final MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        waitFor("the banners", () -> ((SliderLayout) activity.findViewById(R.id.slider2)).getCurrentSlider()
                .getUrl() != null);
        final View screen = activity.getWindow().getDecorView();
        // the banner images load once their views are laid out, then fade in: give them a few frames of the looper's clock
        for (int frame = 0; frame < 30; frame++) {
            screen.getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The home screen is in target/home.png");
    }
}
