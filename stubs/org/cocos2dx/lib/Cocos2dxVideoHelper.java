// Stand-in for the cocos2d-x engine's video helper: a plain local replacement so the app's code runs; not the engine itself.
package org.cocos2dx.lib;

import android.util.SparseArray;

public class Cocos2dxVideoHelper {
    private static final SparseArray<Cocos2dxVideoView> videoViews = new SparseArray<Cocos2dxVideoView>();

    /** Called by each new Cocos2dxVideoView; a later view replaces an earlier one of the same index. */
    static synchronized void register(int index, Cocos2dxVideoView view) {
        videoViews.put(index, view);
    }

    /** Stops the view registered under index; does nothing when there is none. */
    public static void stopVideo(int index) {
        Cocos2dxVideoView view;
        synchronized (Cocos2dxVideoHelper.class) {
            view = videoViews.get(index);
        }
        if (view != null) {
            view.stopPlayback();
        }
    }
}
