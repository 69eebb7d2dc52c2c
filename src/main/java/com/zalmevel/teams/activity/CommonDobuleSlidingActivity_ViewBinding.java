/*
 * Fills CommonDobuleSlidingActivity's view fields from a layout tree and clears them again on
 * unbind. Each field is looked up by id with a required lookup, so a missing view, or one of the
 * wrong type, fails at bind time with a message naming the field. No listeners are attached, so
 * unbind has nothing to detach and only resets the twelve fields to null.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;

public class CommonDobuleSlidingActivity_ViewBinding implements Unbinder {
	private CommonDobuleSlidingActivity target;

	@UiThread
	public CommonDobuleSlidingActivity_ViewBinding(CommonDobuleSlidingActivity target) {
		// Without an explicit root, views are searched in the activity window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CommonDobuleSlidingActivity_ViewBinding(
			CommonDobuleSlidingActivity target, View source) {
		this.target = target;

		target.mSearchLinearlayout = Utils.findRequiredViewAsType(source, R.id.search_linearlayout,
				"field 'mSearchLinearlayout'", LinearLayout.class);

		// The field and id names differ here: mSearchItem comes from holiday_search_linearlayout,
		// not from search_linearlayout, which goes to mSearchLinearlayout above.
		target.mSearchItem = Utils.findRequiredViewAsType(source,
				R.id.holiday_search_linearlayout, "field 'mSearchItem'",LinearLayout.class);

		target.mSearchEditText = Utils.findRequiredViewAsType(source,
				R.id.search_edittext, "field 'mSearchEditText'", EditText.class);

		target.mLoadMoreTextViw = Utils.findRequiredViewAsType(source,
				R.id.holiday_statistics_load_more, "field 'mLoadMoreTextViw'",
				TextView.class);

		target.mLeftTopText = Utils.findRequiredViewAsType(source,
				R.id.left_top_textview, "field 'mLeftTopText'",
				TextView.class);
		target.mNoDataTextView = Utils.findRequiredViewAsType(source,
				R.id.holiday_statistics_no_data, "field 'mNoDataTextView'",
				TextView.class);

		// Only this lookup skips the type cast, because the field is held as a plain View.
		target.mBottomLineView = Utils.findRequiredView(source,
				R.id.holiday_statistics_bottom_line, "field 'mBottomLineView'");

		target.mRightTitleLinearlayout = Utils.findRequiredViewAsType(
				source, R.id.holiday_statistics_right_title_container,
				"field 'mRightTitleLinearlayout'", LinearLayout.class);

		target.mTitleNameRelativelayout = Utils.findRequiredViewAsType(
				source, R.id.holiday_statistics_title_relativelayout,
				"field 'mTitleNameRelativelayout'", RelativeLayout.class);

		// The left list is bound to rv_layer and the right one to rv_room; swapping these ids
		// would swap which RecyclerView each side's code drives.
		target.mLeftRecyclerView = Utils.findRequiredViewAsType(source,
				R.id.rv_layer, "field 'mLeftRecyclerView'",
				RecyclerView.class);

		target.mRightRecyclerView = Utils.findRequiredViewAsType(
				source, R.id.rv_room, "field 'mRightRecyclerView'",
				RecyclerView.class);

        // mSvRoom is the ObservableHorizontalScrollView with id sv_room, which shares the room
        // naming with the right list.
        target.mSvRoom = Utils.findRequiredViewAsType(source, R.id.sv_room, "field 'mSvRoom'", ObservableHorizontalScrollView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CommonDobuleSlidingActivity target = this.target;
		// A null target means unbind has already run; throwing stops the fields from being cleared
		// twice.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

        // Every field set in the constructor is nulled here; adding a binding above needs a
        // matching line in this list, or the activity keeps holding that view.
        target.mSearchLinearlayout = null;
        target.mSearchItem = null;
        target.mSearchEditText = null;
		target.mLoadMoreTextViw = null;
		target.mLeftTopText = null;
		target.mNoDataTextView = null;
		target.mBottomLineView = null;
		target.mRightTitleLinearlayout = null;
		target.mTitleNameRelativelayout = null;
		target.mLeftRecyclerView = null;
		target.mRightRecyclerView = null;
        target.mSvRoom = null;

	}
}
