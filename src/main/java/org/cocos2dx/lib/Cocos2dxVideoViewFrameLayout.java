/*
 * Wraps a video view in a full-size frame and overlays a skip button in the top-right corner that
 * stops playback through the video helper. The video index passed at construction links the button
 * back to that video. The setters reach the video view and skip button, which are created only by
 * the constructor that takes a video view and index.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Cocos2dxVideoViewFrameLayout extends FrameLayout {
	private Cocos2dxVideoView videoView;
	private int index;
	private SurfaceView skillView;
	private ImageView skill;
	private ImageView skip;
	private RelativeLayout skillImageLayout;

	public RelativeLayout getSkillImageLayout() {
		return skillImageLayout;
	}

	public Cocos2dxVideoView getVideoView() {
		return videoView;
	}

	public Cocos2dxVideoViewFrameLayout(Context context) {
		super(context);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs,
                                        int defStyle) {
		super(context, attrs, defStyle);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cocos2dxVideoViewFrameLayout(Context context,
										Cocos2dxVideoView videoView, int index) {
		super(context);
		this.videoView = videoView;
		this.index = index;
		// Index 0 puts the video under children added later, so the button layout draws on top.
		addView(this.videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout buttonLayout = new RelativeLayout(getContext());
		buttonLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
		skip = new ImageView(getContext());
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The stored index tells the helper which video to stop.
				Cocos2dxVideoHelper.stopVideo(Cocos2dxVideoViewFrameLayout.this.index);
			}
		});
		skip.setBackgroundDrawable(getContext().getResources().getDrawable(kr.co.alsalin.bsg.R.drawable.skip_btn_bg));
		// Converts 50 dp to pixels for the screen's density; at density 2.0 this gives 100 px. The
		// margins below are raw pixels, not dp.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, getContext().getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams ph = new RelativeLayout.LayoutParams(size, size);
		ph.topMargin = 10;
		ph.rightMargin = 10;
		buttonLayout.addView(skip, ph);

		addView(buttonLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setImageID(int idskill) {
		// Any positive id turns touch-to-close on; zero or a negative id turns it off.
		videoView.setTouchToClose(idskill > 0 ? true : false);
	}

	public void setSkipButtonVisible(boolean visible){
		skip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			// Size is fixed only when showing, before the view is made visible.
			videoView.fixSize();
		}
		videoView.setVisibility(visible ? View.VISIBLE : View.GONE);

		skip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
