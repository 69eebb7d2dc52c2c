/*
 * Runs on each timer tick after a fling. Each tick moves the wheel's totalScrollY by a step based
 * on velocity, lowers the velocity by 20 and posts a redraw. Once the velocity is slow enough, the
 * task cancels its schedule and hands off to smooth scrolling. Without looping, it clamps the
 * wheel at the first and last item and reverses the velocity to bounce back.
 */
package com.zalmevel.app.schedulekit.custom.view.wheelview;

import java.util.TimerTask;

/**
 * 记录手指离开屏幕后因惯性持续滚动轮的定时任务
 */
final class InertiaTimerTask extends TimerTask {
	
	final WheelView wheelView;
	final float velocityY;
	
	/**
	 * Acts as a sentinel meaning the starting velocity is not yet set.
	 */
	float currentVelocity = Integer.MAX_VALUE;
	
	InertiaTimerTask(WheelView wheelView, float velocityY) {
		this.wheelView = wheelView;
		this.velocityY = velocityY;
	}
	
	@Override
	public final void run() {
		
		if(currentVelocity == Integer.MAX_VALUE) {
			if(Math.abs(velocityY) > 2000F) {
				if(velocityY > 0.0F) {
					currentVelocity = 2000F;
				}else {
					currentVelocity = -2000F;
				}
			}else {
				currentVelocity = velocityY;
			}
		}
		
		if(Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
			wheelView.cancelFuture();
			// 惯性结束，交给平滑滚动
			wheelView.handler.sendEmptyMessage(WheelView.MSG_SMOOTH_SCROLL);
			return;
		}
		// A velocity of 2000 moves 20 pixels per tick; 25 moves 0.
		int i = (int) ((currentVelocity * 10F) / 1000F);
		wheelView.totalScrollY -= i;
		if(! wheelView.isLoop) {
			float itemHeight = wheelView.itemHeightOuter;
			// Offsets are relative to initPosition: with initPosition 2 and item height 50, the
			// top limit is -100.
			if(wheelView.totalScrollY <= (int) ((- wheelView.initPosition) * itemHeight)) {
				// 40 decays to 20 this tick, so the next tick ends the fling.
				currentVelocity = 40F;
				wheelView.totalScrollY = (int) ((- wheelView.initPosition) * itemHeight);
			}else if(wheelView.totalScrollY >= (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight)) {
				wheelView.totalScrollY = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight);
				currentVelocity = -40F;
			}
		}
		if(currentVelocity < 0.0F) {
			currentVelocity += 20F;
		}else {
			currentVelocity -= 20F;
		}
		
		// 刷新视图
		wheelView.handler.sendEmptyMessage(WheelView.MSG_INVALIDATE);
	}
}
