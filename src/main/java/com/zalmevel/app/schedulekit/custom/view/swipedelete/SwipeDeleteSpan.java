/*
 * Draws a text range either with kerning or with a strike-through line, depending on a flag that
 * the swipe-delete text view keeps equal to its deleted state. A swiped prefix of a normal item is
 * therefore struck through, and a swiped prefix of a deleted item loses its strike.
 */
package com.zalmevel.app.schedulekit.custom.view.swipedelete;

import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public class SwipeDeleteSpan extends CharacterStyle implements UpdateAppearance, ParcelableSpan {
	
	private boolean flag;
	
	public void toggle(boolean flag) {
		this.flag = flag;
	}
	
	
	@Override
	public void updateDrawState(TextPaint tp) {
		// setFlags replaces every paint flag rather than adding one, so only the chosen flag plus
		// anti-aliasing stay set.
		if(flag) {
			tp.setFlags(TextPaint.DEV_KERN_TEXT_FLAG);
		}else {
			tp.setFlags(TextPaint.STRIKE_THRU_TEXT_FLAG);
		}
		
		tp.setAntiAlias(true);
	}
	
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeToParcelInternal(dest, flags);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public int getSpanTypeId() {
		return 11;
	}
	
	public void writeToParcelInternal(Parcel dest, int flags) { }
	
	
	public int getSpanTypeIdInternal() {
		return 11;
	}
	
}
