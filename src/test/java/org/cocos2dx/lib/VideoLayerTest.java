/*
 * Robolectric tests of the video layer: each builds a bare activity, wraps a Cocos2dxVideoView in
 * a Cocos2dxVideoViewFrameLayout and finds the layer's skip button as its first ImageView. One
 * test checks the button's background drawable and that clicking it stops only its own video; the
 * other checks the visibility switches and the private touchToClose flag after setImageID.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoLayerTest {

    /**
     * Depth-first, parent before children, so the first ImageView in child order wins; returns
     * null when there is none, and the tests then fail with a NullPointerException at the first
     * use of the result.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the private field by reflection, so renaming or removing it makes this throw
     * NoSuchFieldException.
     */
    private static boolean touchToClose(Cocos2dxVideoView video) throws Exception {
        Field field = Cocos2dxVideoView.class.getDeclaredField("touchToClose");
        field.setAccessible(true);
        return field.getBoolean(video);
    }

    @Test
    public void skipButtonStopsOnlyItsOwnVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxVideoView video = new Cocos2dxVideoView(activity, 2);
        // A second video with another id, 5, shows that the click does not stop every video.
        Cocos2dxVideoView other = new Cocos2dxVideoView(activity, 5);
        Cocos2dxVideoViewFrameLayout layer = new Cocos2dxVideoViewFrameLayout(activity, video, 2);
        activity.setContentView(layer);

        ImageView skip = findImage(layer);
        Drawable background = skip.getBackground();
        assertTrue(background instanceof StateListDrawable);
        // The background must be the state list inflated from the app's skip_btn_bg resource.
        assertEquals(kr.co.alsalin.bsg.R.drawable.skip_btn_bg,
                shadowOf(background).getCreatedFromResId());
        skip.performClick();
        assertFalse(video.isPlaying());
        assertTrue(other.isPlaying());
    }

    @Test
    public void visibilityAndTouchToClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxVideoView video = new Cocos2dxVideoView(activity, 1);
        Cocos2dxVideoViewFrameLayout layer = new Cocos2dxVideoViewFrameLayout(activity, video, 1);
        ImageView skip = findImage(layer);

        // Hiding only the skip button must leave the video shown.
        layer.setSkipButtonVisible(false);
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        layer.setSkipButtonVisible(true);
        assertEquals(View.VISIBLE, skip.getVisibility());

        layer.setVisible(false);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
        layer.setVisible(true);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, skip.getVisibility());

        // The test expects id 7 to set touchToClose and id 0 to clear it.
        layer.setImageID(7);
        assertTrue(touchToClose(video));
        layer.setImageID(0);
        assertFalse(touchToClose(video));
    }
}
