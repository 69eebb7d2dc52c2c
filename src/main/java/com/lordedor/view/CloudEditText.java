/*
 * Edits text that carries @-mention blocks, where each block is real text in the Editable with an
 * ImageSpan showing a bitmap of a single-line TextView drawn over it. addCommentAtUserList and
 * addSpan insert blocks, and getAllTexts, getAllAtIndex, getAllAtLink, getETexts and
 * getAllReturnStringList read them back by walking the MyImageSpan spans. Several overrides catch
 * ArrayIndexOutOfBoundsException and retry with the text as a plain String, which drops every
 * span. Text changes are passed to registered emoticon filters, and back-key releases and later
 * size changes go to optional listeners.
 */
package com.lordedor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.util.EmojiParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sj.keyboard.interfaces.EmoticonFilter;

public class CloudEditText extends AppCompatEditText {
	OnBackKeyClickListener onBackKeyClickListener;
	OnSizeChangedListener onSizeChangedListener;
	/**
	 * Created lazily by addEmoticonFilter, so it stays null until the first filter is added;
	 * onTextChanged checks for that.
	 */
	private List<EmoticonFilter> mFilterList;

	public CloudEditText(Context context) {
		super(context);
		init();
	}

	public CloudEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CloudEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	
	private void init() {
		
	}

	/**
	 * 保证光标首尾不在AtSpan上
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		Editable text = getText();
		int len = getText().length();
		MyImageSpan[] imgSpans = text.getSpans(0, len, MyImageSpan.class);
		boolean flag = false;
		// A selection start on the last character of any block (its end minus one, the trailing
		// tab that addSpan callers append) is pushed one step forward. For example, with a block
		// over [3,10), a selStart of 9 becomes 10.
		for (MyImageSpan imgSpan : imgSpans) {
			if (getText().getSpanEnd(imgSpan) - 1 == selStart) {
				flag = true;
				break;
			}
		}
		if (flag) {
			int selectedIndex = selStart+1;
			// setSelection triggers this method again with the new start, which no longer matches
			// a block end minus one, so no further shift happens.
			setSelection(selectedIndex);
			selStart = selectedIndex;
		}
		super.onSelectionChanged(selStart, selEnd);
	}
	
	/**
	 * 根据@用户列表在各自的位置插入@块
	 * 
	 * @param commentAtUsers
	 */
	public void addCommentAtUserList(List<CommentAtUser> commentAtUsers) {
		// Positions from getUserIdIndex are 1-based. The copy grows only by "@name", while the
		// editable also gains a tab and loses a character, so the two can drift apart.
		StringBuilder sb = new StringBuilder(getText());
		for (CommentAtUser u : commentAtUsers) {
			String index = u.getUserIdIndex();
			if (TextUtils.isEmpty(index) || "null".equals(index)) {
				continue;
			}
			// A stored index of "0" is treated as 1, so the block goes at the very start.
			if ("0".equals(index)) {
				u.setUserIdIndex("1");
			}
			// Throws NumberFormatException for any index that is not numeric and is neither empty
			// nor "null".
			int i =Integer.parseInt(u.getUserIdIndex());
			// The zero-based offset i-1 must be below the copy's length. With length 5, index 5
			// inserts at offset 4 and index 6 is skipped.
			if(i>=sb.toString().length()+1){
				continue;
			}

			sb.insert(i-1, "@" + u.getUserName());
			// "end" is the exclusive end of "@name" without the tab. With i=1 and name "Li" it is
			// 3, and the block "@Li\t" spans [0,4).
			Map<String, Object> atMap = new HashMap<String,Object>();// 存入位置和对象
			atMap.put("start", i-1);
			atMap.put("end", i + u.getUserName().length());
			atMap.put("matuser", u);
			addSpan("@" + u.getUserName()+"\t", u.getUserId(), atMap, i-1, u.getAtType());

			// Deletes the one character right after the inserted block, which ends at i+n+1. In
			// the example it removes [4,5). Later users' offsets are applied to the text as
			// already changed, so list order matters.
			getText().delete(u.getUserName().length() +i+ 1,
					i + u.getUserName().length() + 2);
			
		}
		// 光标移到末尾
		setSelection(getText().toString().length());
	}

	/**
	 * 插入showText到指定的下标index
	 * 
	 * @param showText
	 *            插入显示的文字段落 例如:"@用户名 "
	 * @param returnText
	 *            Span的返回值 例如：用户的uid
	 * @param atMap
	 *            @块附带的数据
	 * @param index
	 *            指定下标位置
	 * @param type
	 *            @块类型
	 */
	public void addSpan(String showText, String returnText, Map<String,Object> atMap, int index, String type) {
		if (!checkInputSpan(showText, returnText)) {
			return;
		}
		getText().insert(index, showText);
		// SpannableString copies the current text together with the spans already in it, so
		// earlier blocks survive the setText below.
		Spannable spannable = new SpannableString(getText());
		UnSpanText unM = new UnSpanText(index, index + showText.length(),
				showText, returnText, atMap, type);
		generateOneSpan(spannable, unM);
		// Replaces the whole content and leaves the cursor right after the new block.
		setText(spannable);
		setSelection(index + showText.length());
	}

	/**
	 * 把未处理的文字段落生成处理后的文字
	 * 
	 * @param spannable
	 *            已处理的文字集合
	 * @param unM
	 *            未处理的文字对象
	 */
	private void generateOneSpan(Spannable spannable, UnSpanText unM) {
		View span = getSpanView(getContext(), unM.showText.toString(),
				getMeasuredWidth() > 0 ? getMeasuredWidth() : Integer.MAX_VALUE, unM.type);
		// ImageSpan sizes itself from the drawable bounds, so they are set to the bitmap's size.
		// The view is capped at the current measured width, and left uncapped before the first
		// measure pass.
		BitmapDrawable bd = (BitmapDrawable) Utility
				.convertViewToDrawable(span);
		bd.setBounds(0, 0, bd.getIntrinsicWidth(), bd.getIntrinsicHeight());
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the block outside the span.
		spannable.setSpan(
				new MyImageSpan(bd, unM.showText.toString(), unM.returnText, unM.commentAtuser, unM.type),
				unM.start, unM.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	public boolean checkInputSpan(String showText, String returnText) {
		return true;
	}

	/**
	 * 返回去掉@块后的文字，各段以空格连接
	 */
	public String getAllTexts() {
		Editable text = getText();
		int len = getText().length();
		MyImageSpan[] imgSpans = text.getSpans(0, len, MyImageSpan.class);
		Editable spannable = getText();
		List<Integer> indexs = new ArrayList<Integer>();
		List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		// Boundaries are 0, each block's start and end, and the total length. After sorting, pairs
		// (0,s1),(e1,s2)…(en,len) give the text between blocks. This assumes blocks don't overlap.
		indexs.add(0);
		for (MyImageSpan s : imgSpans) {
			indexs.add(spannable.getSpanStart(s));
			indexs.add(spannable.getSpanEnd(s));
			users.add(s.commentAtuser);
		}
		indexs.add(spannable.length());
		Collections.sort(indexs);
		String subSequence = "";
		// Example: "ab@X\tcd" with a block over [2,5) gives boundaries [0,2,5,7], and the result
		// is "ab cd".
		for (int i = 0; i < indexs.size(); i += 2) {
			CharSequence charSequence = spannable.subSequence(indexs.get(i),
					indexs.get(i + 1));
			if (i != 0) {
				subSequence += " " + charSequence.toString();
			} else {
				subSequence += charSequence.toString();
			}
		}
		return subSequence;
	}

	public ArrayList<Integer> getAllAtIndex() {
		Spannable spannable = getText();
		MyImageSpan[] spans = spannable.getSpans(0, spannable.length(),
				MyImageSpan.class);
		Spannable spanString = getText();
		EmojiParse.getInstance();
		EmojiParse.filterEmojiFromApp(getText().toString());
		ArrayList<Integer> atList = new ArrayList<Integer>();
		for (MyImageSpan span : spans) {
			// 1-based start of each block in the raw text, in the order getSpans returns them.
			atList.add(spanString.getSpanStart(span) + 1);
		}
		return atList;
	}

	/**
	 * 返回EditText的内容，可把@块替换为":@id; "形式
	 * 
	 * @param creatorUserId
	 *            AttargetMember类型@块替换用的id
	 * @param isFilterEmoji
	 *            是否替换@块
	 * @return 处理后的内容
	 */
	public String getETexts(String creatorUserId, boolean isFilterEmoji) {
		String tempStr = getText().toString();
		if (isFilterEmoji) {
			ArrayList<Atlink> allAtLinks = getAllAtLink();
			for (int i = 0; i < allAtLinks.size();i++) {
				// Atuser replaces "@name" without the tab, so the tab stays after the token. "hi
				// @Li\t" with id 7 becomes "hi :@7; \t". String.replace changes every match,
				// including typed text equal to "@name". Other types are left as they are.
				if (allAtLinks.get(i).getAtType().equals(Constants.Atuser)) {
					tempStr = tempStr.replace("@" + allAtLinks.get(i).getUserName(),
							":@" + allAtLinks.get(i).getUserId() + "; ");
				} else if (allAtLinks.get(i).getAtType().equals(Constants.AttargetMember)) {
					tempStr = tempStr.replace("@" + allAtLinks.get(i).getUserName()+"\t",
							":@" + creatorUserId + "; ");
				}
			}
		}
		return tempStr;
	}
	
	/**
	 * 返回所有@块对应的Atlink
	 * 
	 * @return atList
	 */
	public ArrayList<Atlink> getAllAtLink() {
		Spannable spannable = getText();
		MyImageSpan[] spans = spannable.getSpans(0, spannable.length(),
				MyImageSpan.class);
		EmojiParse.getInstance();
		final String filterEmojiString = EmojiParse.filterEmojiFromApp(getText().toString());
		Editable ed = getText();
		int lastIndex = 0;
		ArrayList<Atlink> atList = new ArrayList<Atlink>();
		for (int i = 0; i < spans.length; i++) {
			MyImageSpan span = spans[i];
			Atlink a = new Atlink();
			int spanStart = ed.getSpanStart(span);
			// atIndex is the 1-based block start in the raw text. tempAtIndex is the 1-based
			// position of the block text in the emoji-filtered string, the same one
			// getOrginContent returns.
			a.setAtIndex(spanStart + 1);
			a.setAtType(span.getType());
			a.setUserId(span.getReturnText());
			if (span!= null) {
				if (!TextUtils.isEmpty(span.getShowText())) {
					// Searching from lastIndex maps repeated blocks with the same text to
					// successive occurrences. A missing match gives indexOf -1, so tempAtIndex is
					// 0.
					a.setTempAtIndex(filterEmojiString.indexOf(span.getShowText(), lastIndex) + 1);
				}
				lastIndex = a.getTempAtIndex()-1 + span.getShowText().length();
			}
			if (!TextUtils.isEmpty(span.getShowText()) && span.getShowText().length() > 1
					&& span.getShowText().substring(0, 1).contains("@")) {
				// Strips the leading "@" and the last character, so "@Li\t" gives "Li". This
				// applies only when the text starts with "@" and is longer than one character.
				a.setUserName(span.getShowText().substring(1, span.getShowText().length() - 1));
			}
			atList.add(a);
		}
		return atList;
	}

	public String getOrginContent() {
		return EmojiParse.getInstance().filterEmojiFromApp(getText().toString());
	}

	public ArrayList<String> getAllReturnStringList() {
		Spannable spannable = getText();
		MyImageSpan[] spans = spannable.getSpans(0, spannable.length(),
				MyImageSpan.class);
		ArrayList<String> list = new ArrayList<String>();
		for (MyImageSpan span : spans) {
			// One entry per block: the id passed as returnText to addSpan.
			list.add(span.getReturnText());
		}
		return list;
	}

	/**
	 * 生成@块显示用的View
	 */

	public View getSpanView(Context context, String replaceString,
			int maxWidth, String type) {

		TextView editText = new TextView(context);
		editText.setMaxWidth(maxWidth);
		editText.setText(replaceString);
		editText.setSingleLine(true);
		editText.setTextSize(getTextSize());
		// type must be non-null, since equals is called on it. Atuser blocks get one colour and
		// every other type gets the other.
		if (type.equals(Constants.Atuser)) {
			editText.setTextColor(Color.parseColor("#7888a9"));
		} else {
			editText.setTextColor(Color.parseColor("#666666"));
		}
		FrameLayout p = new FrameLayout(context);
		p.addView(editText);
		return p;
	}

	/**
	 * 测量出错时以纯文本重设内容后再测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If measuring throws, the text is reset as a plain String, losing all block spans and
		// images, and measuring is retried once. A second exception propagates.
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh > 0 skips the first layout from zero height, so the listener hears only about later
		// resizes.
		if (oldh > 0 && onSizeChangedListener != null) {
			onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	@Override
	public void setGravity(int gravity) {
		// Same fallback as onMeasure: strip spans and retry once.
		try {
			super.setGravity(gravity);
		} catch (ArrayIndexOutOfBoundsException e) {
			setText(getText().toString());
			super.setGravity(gravity);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		try {
			super.setText(text, type);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The retry re-enters this override with a plain String.
			setText(text.toString());
		}

	}

	/**
	 * 文字变化时通知所有表情过滤器
	 * @param text
	 * @param start
	 * @param lengthBefore
	 * @param lengthAfter
	 */
	@Override
	final protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// Filters run in registration order with this view and the changed range. The method is
		// final, so subclasses cannot skip this forwarding.
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (mFilterList != null) {
			for (EmoticonFilter emoticonFilter : mFilterList) {
				emoticonFilter.filter(this, text, start, lengthBefore,
						lengthAfter);
			}
		}
	}

	public void addEmoticonFilter(EmoticonFilter emoticonFilter) {
		if (mFilterList == null) {
			mFilterList = new ArrayList<EmoticonFilter>();
		}
		// Duplicates are allowed, and a filter added twice runs twice per change.
		mFilterList.add(emoticonFilter);
	}

	public void removedEmoticonFilter(EmoticonFilter emoticonFilter) {
		if (mFilterList != null && mFilterList.contains(emoticonFilter)) {
			// Removes only the first occurrence.
			mFilterList.remove(emoticonFilter);
		}
	}

	/**
	 * 自定义@块ImageSpan
	 */
	private class MyImageSpan extends ImageSpan {

		private String showText;
		private String returnText;
		/**
		 * Picks the text colour in getSpanView and the replacement rule in getETexts.
		 */
		private String type;
		/**
		 * The map given to addSpan. From addCommentAtUserList it holds "start", "end" and
		 * "matuser".
		 */
		public Map<String, Object> commentAtuser;

		public MyImageSpan(Drawable b, String showText, String returnText, Map<String,Object> commentAtuser, String type) {
			super(b);
			this.showText = showText;
			this.returnText = returnText;
			this.commentAtuser = commentAtuser;
			this.type = type;
		}

		public String getReturnText() {
			return returnText;
		}

		public String getShowText() {
			return showText;
		}

		public String getType() {
			return type;
		}

		public Map<String, Object> getCommentAtuser() {
			return commentAtuser;
		}
		
	}

	/**
	 * Carries the block's range [start,end) and its data from addSpan to generateOneSpan.
	 */
	private class UnSpanText {
		public UnSpanText(int start, int end, CharSequence showText,
				String returnText,Map<String,Object> commentAtuser, String type) {
			super();
			this.start = start;
			this.end = end;
			this.showText = showText;
			this.returnText = returnText;
			this.commentAtuser = commentAtuser;
			this.type = type;
		}

		public int start;
		public int end;
		public CharSequence showText;
		public String returnText;
		public String type;
		public Map<String,Object> commentAtuser;
	}

	/*
	 * 按键事件分发到输入法前回调监听
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Runs once per back key press, on key up, before the IME sees it. The event is
		// still dispatched normally.
		if (onBackKeyClickListener != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			onBackKeyClickListener.onBackKeyClick();
		}
		return super.dispatchKeyEventPreIme(event);
	}

	public void setOnBackKeyClickListener(
			OnBackKeyClickListener onBackKeyClickListener) {
		this.onBackKeyClickListener = onBackKeyClickListener;
	}

	public void setOnSizeChangedListener(
			OnSizeChangedListener onSizeChangedListener) {
		this.onSizeChangedListener = onSizeChangedListener;
	}

	public interface OnBackKeyClickListener {
		void onBackKeyClick();
	}

	public interface OnSizeChangedListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

}
