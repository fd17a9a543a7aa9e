// Stand-in for the cocos2d-x engine's video view: a plain local replacement so the app's code runs; not the engine itself.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

/** A surface that counts as playing from creation until stopped; it decodes no video. */
public class Cocos2dxVideoView extends SurfaceView {
    private boolean touchToClose;
    private boolean playing = true;

    public Cocos2dxVideoView(Context context, int index) {
        super(context);
        Cocos2dxVideoHelper.register(index, this);
    }

    public void setTouchToClose(boolean enable) {
        touchToClose = enable;
    }

    public void fixSize() {
        requestLayout();
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
