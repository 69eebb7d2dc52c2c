/*
 * Draws a loading indicator by handing its canvas to a SimpleLoadingView on every frame. It keeps
 * redrawing for as long as that helper reports it is still loading. State changes from callers are
 * forwarded to the same helper.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.SimpleLoadingView;

public class EteamsLoadingView extends LinearLayout {
	private Context mContext;
	private SimpleLoadingView simpleLoadingView;
	public EteamsLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public EteamsLoadingView(Context context) {
		super(context);
		init(context);
	}
	public EteamsLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		// One helper is created per view and shared by onDraw and stateChange, so state set
		// through stateChange shows up in the next frame drawn.
		simpleLoadingView = new SimpleLoadingView(mContext);
		// A layout container skips onDraw unless told otherwise.
		setWillNotDraw(false);
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawing area comes from the screen size, not the view's own size: on a 1080x1920
		// display the helper gets 1080 by 1280 (1920 * 2 / 3).
		boolean load = simpleLoadingView.draw(canvas, 0, 0, 
				Utility.getDisplayInfo(mContext).getWidthPixel(),
				Utility.getDisplayInfo(mContext).getHeightPixel() * 2/3);
		// A true result asks for another full-view redraw, which runs onDraw again; the redraws
		// stop once draw returns false.
		if(load){
			postInvalidate(0, 0, getWidth(), getHeight());
		}
	}
	
	public void stateChange(int state, String msg){
		simpleLoadingView.stateChange(state, msg);
	}
	
}
