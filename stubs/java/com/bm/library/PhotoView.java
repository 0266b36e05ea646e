/*
 * Zoom is the view's own scale, held between 1 and 4 by the pinch listener.
 */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

// Stand-in for the PhotoView library's PhotoView: an ImageView that zooms with a pinch once enabled;
// its open and close animations are immediate.
public class PhotoView extends ImageView {
    private boolean enabled;
    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(),
            new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    setScale(Math.max(1, Math.min(getScaleX() * detector.getScaleFactor(), 4)));
                    return true;
                }
            });

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        enabled = true;
    }

    public void disenable() {
        enabled = false;
    }

    public Info getInfo() {
        return new Info();
    }

    /**
     * Does nothing here, whereas the library animates the view from the given Info.
     */
    public void animaFrom(Info info) {
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        setScale(1);
        completeCallBack.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            scaleDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
