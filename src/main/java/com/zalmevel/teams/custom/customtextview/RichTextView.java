package com.zalmevel.teams.custom.customtextview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * A text view that shows HTML with its images (loaded by GlideImageGetter, at most the given
 * size) and clickable links. In a list row links are not clickable, so the row gets the tap; with
 * images left out (insert items off) only the text is shown.
 */
public class RichTextView extends AppCompatTextView {

	private boolean mInsertItems = true;
	private boolean mListView;
	private boolean mNoScroll;

	public RichTextView(Context context) {
		super(context);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setInsertItems(boolean insertItems) {
		mInsertItems = insertItems;
	}

	public void setListView(boolean listView) {
		mListView = listView;
	}

	public void setNoScroll(boolean noScroll) {
		mNoScroll = noScroll;
		setVerticalScrollBarEnabled(!noScroll);
	}

	public void setHtml(String html, int maxWidth) {
		setHtml(html, maxWidth, 0);
	}

	public void setHtml(String html, int maxWidth, int maxHeight) {
		Html.ImageGetter getter = mInsertItems
				? new GlideImageGetter(getContext(), Glide.with(getContext()), this, false, maxWidth, maxHeight)
				: null;
		setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, getter, null));
		if (!mListView) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (!mNoScroll) {
			super.scrollTo(x, y);
		}
	}
}
