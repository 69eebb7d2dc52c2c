package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.List;

/**
 * The Class FieldView.
 * 
 * @deprecated
 */
@Deprecated
public class FieldView extends LinearLayout {

	/** The Constant MULTILINE. */
	public final static int MULTILINE = 1;

	/** The Constant SINGLELINE. */
	public final static int SINGLELINE = 0;

	/** The line mode. */
	private int lineMode = SINGLELINE;

	/** The text. */
	private String mText;

	/** The label. */
	private String mLabel;

	/** The hint. */
	private String mHint;

	/** The label_height. */
	private float label_height = -1f;

	/** The view_ line. */
	private View view_Line;

	/** The i line property click listener. */
	private IFieldClickListener iLinePropertyClickListener;

	/** The iPhoneClickListener. */
	private IPhoneClickListener iPhoneClickListener;

	/** The layout_ single. */
	private RelativeLayout layout_Single;

	/** The imageView_ single phone. */
	private ImageView imageView_SinglePhone;

	/** The imageView_ edit1. */
	private ImageView imageView_Edit1;

	/** The imageView_ edit2. */
	private ImageView imageView_Edit2;

	/** The textView_ single label. */
	private TextView textView_SingleLabel;

	/** The textView_ single text. */
	private TextView textView_SingleText;

	/** The layout_ multi. */
	private LinearLayout layout_Multi;

	/** The textView_ multi label. */
	private TextView textView_MultiLabel;

	/** The textView_ multi text. */
	private TextView textView_MultiText;

	/**
	 * Instantiates a new field view.
	 * 
	 * @param context
	 *            the context
	 */
	public FieldView(Context context) {
		// Without attributes no styleable values are read, so the view starts single-line with the
		// layout's own texts.
		super(context);
		init(null);
	}

	/**
	 * Instantiates a new field view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public FieldView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Instantiates a new field view.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public FieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public void setOnFieldClickListener(
			IFieldClickListener iLinePropertyClickListener) {
		this.iLinePropertyClickListener = iLinePropertyClickListener;
	}

	public void setonPhoneClickListener(IPhoneClickListener iPhoneClickListener) {
		this.iPhoneClickListener = iPhoneClickListener;
	}

	/**
	 * Inits the.
	 * 
	 * @param attrs
	 *            the attrs
	 */
	private void init(AttributeSet attrs) {
		// Attaches the inflated children to this view, so the lookups below only work after this
		// call.
		LayoutInflater.from(getContext()).inflate(R.layout.view_field, this,
				true);
		layout_Single = (RelativeLayout) findViewById(R.id.ll_single);
		layout_Multi = (LinearLayout) findViewById(R.id.ll_multi);
		textView_SingleLabel = (TextView) findViewById(R.id.tv_single_label);
		textView_SingleText = (TextView) findViewById(R.id.tv_single_text);
		textView_MultiLabel = (TextView) findViewById(R.id.tv_multi_label);
		textView_MultiText = (TextView) findViewById(R.id.tv_multi_text);
		imageView_Edit1 = (ImageView) findViewById(R.id.iv_field_edit);
		imageView_Edit2 = (ImageView) findViewById(R.id.iv_field_edit2);
		imageView_SinglePhone = (ImageView) findViewById(R.id.iv_phone);

		view_Line = findViewById(R.id.line);
		// With null attrs the fields keep their defaults: SINGLELINE, null texts and label_height
		// -1.
		if (attrs != null) {
			TypedArray typeArr = getContext().obtainStyledAttributes(attrs,
					R.styleable.lineProperty);
			// indices into the lineProperty styleable
			lineMode = typeArr.getInt(3, SINGLELINE);
			mText = typeArr.getString(6);
			mHint = typeArr.getString(4);
			mLabel = typeArr.getString(5);
			// -1 marks "no label width given"; initUI compares against exactly this value.
			label_height = typeArr.getDimension(1, -1);
			// Must come after every read from typeArr.
			typeArr.recycle();
		}

		// Runs only after the attributes are read, because initUI renders from those fields.
		initUI();

	}

	/**
	 * Inits the ui.
	 */
	private void initUI() {
		// Any exception while building the UI is printed and swallowed, so the view can be left
		// half configured.
		try {

			// Only one of the two layouts is visible at a time. Every setter writes to the view of
			// the current mode, so values set before a mode change stay in the now hidden view.
			if (lineMode == MULTILINE) {
				layout_Single.setVisibility(View.GONE);
				layout_Multi.setVisibility(View.VISIBLE);
				// Empty values leave whatever the layout already shows. Re-running this from
				// setMode applies only the XML values, not text given through the setters.
				if (!TextUtils.isEmpty(mLabel)) {
					textView_MultiLabel.setText(mLabel);
				}
				if (!TextUtils.isEmpty(mText)) {
					textView_MultiText.setText(mText);
				}
				if (!TextUtils.isEmpty(mHint)) {
					textView_MultiText.setHint(mHint);
				}
				if (label_height != -1) {
					textView_MultiLabel.setWidth((int) label_height);
				}
				layout_Multi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With no listener the click is ignored. The id passed is this FieldView's
						// id, not that of the clicked child.
						if (iLinePropertyClickListener != null)
							iLinePropertyClickListener.onLinePropertyClick(
							        getId(), FieldView.this);
					}
				});
				imageView_Edit2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The edit icon only shows a message; it does not start editing.
						Toast.makeText(getContext(),
								R.string.this_icon_is_you_can_not_edit,
								Toast.LENGTH_SHORT).show();
					}
				});

			} else {
				layout_Single.setVisibility(View.VISIBLE);
				layout_Multi.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(mLabel)) {
					textView_SingleLabel.setText(mLabel);
				}
				if (!TextUtils.isEmpty(mText)) {
					textView_SingleText.setText(mText);
				}
				if (!TextUtils.isEmpty(mHint)) {
					textView_SingleText.setHint(mHint);
				}
				if (label_height != -1) {
					textView_SingleLabel.setWidth((int) label_height);
				}
				layout_Single.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iLinePropertyClickListener != null)
							iLinePropertyClickListener.onLinePropertyClick(getId(),
									FieldView.this);
					}
				});
				imageView_Edit1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Toast.makeText(getContext(),
								R.string.this_icon_is_you_can_not_edit,
								Toast.LENGTH_SHORT).show();
					}
				});

				// The phone icon gets a click handler only in single-line mode.
				imageView_SinglePhone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (iPhoneClickListener != null)
							iPhoneClickListener.onPhoneClick(v);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the mode.
	 * 
	 * @param mode
	 *            the new mode
	 */
	public void setMode(int mode) {

		// Any value other than MULTILINE or SINGLELINE falls back to single-line.
		if (mode == MULTILINE || mode == SINGLELINE) {
			lineMode = mode;
		} else
			lineMode = SINGLELINE;

		// Rebuilds the UI for the new mode and replaces the click handlers set earlier.
		initUI();

	}

	/**
	 * Sets the text.
	 * 
	 * @param text
	 *            the new text
	 */
	public void setText(String text) {
		// Writes only to the view of the current mode.
		if (lineMode == MULTILINE)
			textView_MultiText.setText(text);
		else
			textView_SingleText.setText(text);
	}

	/**
	 * Sets the text color.
	 * 
	 * @param color
	 *            the new text color
	 */
	public void setTextColor(int color) {
		if (lineMode == MULTILINE)
			textView_MultiText.setTextColor(color);
		else
			textView_SingleText.setTextColor(color);
	}

	/**
	 * Sets the label color.
	 * 
	 * @param color
	 *            the new label color
	 */
	public void setLabelColor(int color) {
		try {
			if (lineMode == MULTILINE)
				textView_MultiLabel.setTextColor(color);
			else
				textView_SingleLabel.setTextColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the text.
	 * 
	 * @param listText
	 *            the new text
	 */
	public void setText(List<String> listText) {
		// Does nothing in single-line mode or for a null list. Replaces the old text and joins the
		// non-empty items with commas, e.g. ["a", "", "b"] gives "a,b".
		if (lineMode == MULTILINE && listText != null) {
			textView_MultiText.setText("");
			for (int i = 0; i < listText.size(); i++) {
				if (!TextUtils.isEmpty(listText.get(i))) {
					if (textView_MultiText.length() > 0)
						textView_MultiText.append(",");
					textView_MultiText.append(listText.get(i));
				}
			}
	}
	}

	/**
	 * Sets the label.
	 * 
	 * @param label
	 *            the new label
	 */
	public void setLabel(String label) {
		if (lineMode == MULTILINE)
			textView_MultiLabel.setText(label);
		else
			textView_SingleLabel.setText(label);

	}

	/**
	 * Sets the hint.
	 * 
	 * @param hint
	 *            the new hint
	 */
	public void setHint(String hint) {
		if (lineMode == MULTILINE) {
			textView_MultiText.setHint(hint);
		} else
			textView_SingleText.setHint(hint);

	}

	/**
	 * Gets the label.
	 * 
	 * @return the label
	 */
	public CharSequence getLabel() {
		if (lineMode == MULTILINE)
			return textView_MultiLabel.getText();
		else
			return textView_SingleLabel.getText();
	}

	/**
	 * Gets the text.
	 * 
	 * @return the text
	 */
	public CharSequence getText() {
		if (lineMode == MULTILINE)
			return textView_MultiText.getText();
		else
			return textView_SingleText.getText();
	}

	/**
	 * Sets the line visiable.
	 * 
	 * @param isVisiable
	 *            the new line visiable
	 */
	public void setLineVisiable(boolean isVisiable) {
		// GONE also frees the divider's space in the layout.
		if (isVisiable)
			view_Line.setVisibility(View.VISIBLE);
		else
			view_Line.setVisibility(View.GONE);
	}

	/**
	 * Sets the permission.
	 * 
	 * @param isPermission
	 *            the new permission
	 */
	public void setPermission(boolean isPermission) {
		// true hides the edit icon and false shows it. Only the icon of the current mode changes.
		if (lineMode == MULTILINE) {
			if (isPermission) {
				imageView_Edit2.setVisibility(View.GONE);
			} else {
				imageView_Edit2.setVisibility(View.VISIBLE);
			}
		} else {
			if (isPermission) {
				imageView_Edit1.setVisibility(View.GONE);
			} else {
				imageView_Edit1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The listener interface for receiving field click events. It is
	 * registered with setOnFieldClickListener.
	 */
	public interface IFieldClickListener {

		/**
		 * On line property click.
		 * 
		 * @param viewId
		 *            the view id
		 * @param view
		 *            the view
		 */
		public void onLinePropertyClick(int viewId, View view);
	}

	/**
	 * The listener interface for receiving phone icon click events. It is
	 * registered with setonPhoneClickListener.
	 */
	public interface IPhoneClickListener {

		/**
		 * On phone click.
		 * 
		 * @param view
		 *            the view
		 */
		public void onPhoneClick(View view);
	}

	/**
	 * Sets the phone visiable.
	 * 
	 * @param isVisiable
	 *            the new phone visiable
	 */
	public void setPhoneVisiable(boolean isVisiable) {
		// In multi-line mode the phone icon is always hidden, whatever the argument.
		if (lineMode == SINGLELINE) {
			if (isVisiable)
				imageView_SinglePhone.setVisibility(View.VISIBLE);
			else
				imageView_SinglePhone.setVisibility(View.GONE);
		} else
			imageView_SinglePhone.setVisibility(View.GONE);
	}

	/**
	 * Sets the phone.
	 * 
	 * @param icon
	 *            the new phone icon
	 */
	public void setPhoneDrawable(Drawable icon) {
		// A null icon keeps the current drawable.
		if (icon != null)
			imageView_SinglePhone.setImageDrawable(icon);
	}

}
