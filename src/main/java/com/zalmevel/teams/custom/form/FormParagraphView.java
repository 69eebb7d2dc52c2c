/*
 * Renders a form paragraph. It inflates a layout, fills its text view with the paragraph's HTML
 * content, and colours the surrounding layout and the text background from the paragraph's custom
 * colour and alert style. The view is tagged with the paragraph's field id so a containing form
 * can find it. A pair of helpers can also turn each link in an HTML string into a span that opens
 * the link inside WebViewActivity.
 */
package com.zalmevel.teams.custom.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.model.form.FormParagraph;

public class FormParagraphView extends RelativeLayout{
	private FormParagraph formParagraph;
	private Context mContext;
	private LinearLayout mAllLayout;
	public FormParagraphView(Context context,FormParagraph formParagraph) {
		super(context);
		this.mContext = context;
		this.formParagraph = formParagraph;
		init();
	}
	
	private void init() {
		// Inflating with attachToRoot true puts the layout's children under this view, so the
		// findViewById calls below search inside it.
		LayoutInflater.from(getContext()).inflate(R.layout.form_paragraph_layout, this, true);
		TextView mParagraphTV = (TextView) findViewById(R.id.paragraph_tv);
		mAllLayout = (LinearLayout) findViewById(R.id.all_layout);
		this.setGravity(Gravity.CENTER_VERTICAL);
		if (formParagraph != null) {
			this.setTag(formParagraph.getFieldId());
			if (!TextUtils.isEmpty(formParagraph.getCustomBgColor())) {
				try {
					// Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". Any other
					// string throws IllegalArgumentException, which is caught below.
					mAllLayout.setBackgroundColor(Color.parseColor(formParagraph.getCustomBgColor()));
				} catch (IllegalArgumentException e) {
					// A colour string that cannot be parsed leaves the layout's own background.
				}
			}
		}
		if (!TextUtils.isEmpty(formParagraph.getContent())) {
			// FROM_HTML_MODE_COMPACT exists only from API 24, so older releases fall back to the
			// single-argument fromHtml.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
				mParagraphTV.setText(Html.fromHtml(formParagraph.getContent(), Html.FROM_HTML_MODE_COMPACT));
			}else{
				mParagraphTV.setText(Html.fromHtml(formParagraph.getContent()));
			}
			// Without LinkMovementMethod, the link spans in the parsed HTML would be drawn but
			// would not respond to taps.
			mParagraphTV.setMovementMethod(LinkMovementMethod.getInstance());
		}
		// Each recognised alert style picks a drawable for the text background. Any other style
		// string leaves the background as inflated.
		if (!TextUtils.isEmpty(formParagraph.getStyle())) {
			if (formParagraph.getStyle().equals("alert-success")) {
				mParagraphTV.setBackgroundResource(R.drawable.form_paragraph_success_bg);
			}else if(formParagraph.getStyle().equals("alert-info")){
				mParagraphTV.setBackgroundResource(R.drawable.form_paragraph_info_bg);
			}else if(formParagraph.getStyle().equals("alert-danger")){
				mParagraphTV.setBackgroundResource(R.drawable.form_paragraph_danger_bg);
			}else if(formParagraph.getStyle().equals("alert-warning")){
				mParagraphTV.setBackgroundResource(R.drawable.form_paragraph_warning_bg);
			}else if(formParagraph.getStyle().equals("alert-e-default")){
				mParagraphTV.setBackgroundResource(R.drawable.form_paragraph_default_bg);
			}
		}
	}
	/**
	 * 设置网页内容中<a>便签为可点击文字。
	 * 
	 * @param html
	 *            网页内容
	 */
	private CharSequence getClickableHtml(String html) {
		// Parses the HTML and copies it into a mutable builder. For each URLSpan found across the
		// whole text, it lays a ClickableSpan over the same range. The returned text still carries
		// the original URLSpans.
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		for (URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
		}
		return clickableHtmlBuilder;
	}

	/**
	 * 设置可点击文字。
	 */
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
			final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		// Reusing the URL span's start, end and flags makes the new span cover exactly the link
		// text and behave the same when text is inserted at its edges.
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebViewActivity.class);
				intent.putExtra("EXTRA_URL", urlSpan.getURL());
				mContext.startActivity(intent);
				// overridePendingTransition is an Activity method, so a non-Activity context just
				// starts WebViewActivity with the default transition.
				if (mContext instanceof Activity) {
					((Activity) mContext).overridePendingTransition(
							R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}
}
