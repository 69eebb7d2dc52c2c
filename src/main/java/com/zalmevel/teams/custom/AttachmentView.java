/*
 * Shows a labelled attachments field made of a label, a tappable text that asks the listener to
 * add attachments, an edit icon that only shows a toast, and a vertical list of attachment rows.
 * Each row is inflated from a layout, shows the name with a readable size, and is tagged with the
 * attachment id. The row views and mAttachments are appended, cleared and removed together, so the
 * same index points to the same attachment in both, and removeRelevance and the row click handler
 * rely on this. The list hides itself when it has no rows. Callers hook in through
 * setItemClickListener, or replace the add-text handling with setButtonClick.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件控件
 */
public class AttachmentView extends LinearLayout {

	private TextView textView_Label, textView_Text;
	private ImageView imageView_Edit;
	private String label,text;
	private LinearLayout mLinearLayoutAttachmentList;
	private IAttachmentListener mItemClickListener;
	/**
	 * Holds the attachments in the same order as the rows in mLinearLayoutAttachmentList, and this
	 * same list is handed to the listener on each row click.
	 */
	private ArrayList<Attachment> mAttachments=new ArrayList<Attachment>();

	public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public AttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AttachmentView(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Every constructor calls this, so the layout is inflated into this view once per instance.
	 * The one-argument constructor passes null and gets the default label and hint text.
	 */
	public void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.custom_propertyview,
				this, true);

		textView_Label = (TextView) findViewById(R.id.tv_special_label);
		mLinearLayoutAttachmentList = (LinearLayout) findViewById(R.id.ll_special_list);
		textView_Text = (TextView) findViewById(R.id.tv_special_text);
		imageView_Edit = (ImageView) findViewById(R.id.iv_can_edit);

		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs,
					R.styleable.propertyLayout);
			// 属性下标：5 为内容，0 为标签
			text = ta.getString(5);
			label = ta.getString(0);

			ta.recycle();
		}
		// An unset or empty attribute falls back to string resources, so neither field starts
		// blank.
		if (!TextUtils.isEmpty(text)) {
			textView_Text.setText(text);
		} else {
			textView_Text.setText(getResources().getString(R.string.hint_attachments));
		}
		if (!TextUtils.isEmpty(label)) {
			textView_Label.setText(label);
		} else {
			textView_Label.setText(getResources().getString(R.string.attachments));
		}
		// This default handler calls onButtonClick only while a listener is set. setButtonClick
		// replaces it, after which onButtonClick is no longer called.
		textView_Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onButtonClick(v);
				}
			}
		});

		// The edit icon never edits anything. It only shows a toast, and setPermission decides
		// whether it is visible.
		imageView_Edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getContext(),
						R.string.this_icon_is_you_can_not_edit,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 设置标签
	 * 
	 * @param text
	 *            标签
	 */
	public void setLabel(String text) {
		textView_Label.setText(text);
	}

	/**
	 * 设置内容
	 * 
	 * @param text
	 *            内容
	 */
	public void setText(String text) {
		textView_Text.setText(text);
	}

	/**
	 * 得到 文本框 的内容
	 * 
	 * @return 文本框 的内容
	 */
	public CharSequence getText() {
		return textView_Text.getText();
	}

	/**
	 * 得到 标签 的内容
	 * 
	 * @return 标签 的内容
	 */
	public CharSequence getLabel() {
		return textView_Label.getText();
	}
	public void addAttachments(List<Attachment> attacs) {
		// Replaces the whole list, but only for a non-empty input. Null or an empty list leaves
		// the current rows as they are, so clearAllAttachments is the way to empty the view.
		if (attacs != null && attacs.size() >= 1) {
			mLinearLayoutAttachmentList.removeAllViews();
			mAttachments.clear();
			for (Attachment attach : attacs) {
				addAttachment(attach);
			}
		}
	}
	/**
	 * 附件添加
	 * 
	 * @param attach
	 *            附件
	 */
	public void addAttachment(final Attachment attach) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.relevance_item_view, null);
		String attachName=attach.getName();
		long size=attach.getSize();
		// The row text is the name followed by the size in parentheses, as FileUtils formats it.
		final String content = String.format("%s (%s)", attachName,
				FileUtils.getReadableFileSize((int) size));
		TextView mTextView = (TextView) view.findViewById(R.id.tv_item);
		mTextView.setText(content);
		// removeRelevance finds a row by comparing this id tag.
		mTextView.setTag(attach.getId());
		mAttachments.add(attach);
		// Rows without a type or without an id are still listed, but they do not react to taps.
		if (attach.getType() != null && !TextUtils.isEmpty(attach.getId())) {
			mTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mItemClickListener != null) {
						// The index is looked up at click time rather than captured, so it stays
						// right after earlier rows are removed. indexOf returns the first equal
						// entry.
						int index=mAttachments.indexOf(attach);
						mItemClickListener.onItemClick(v, mAttachments, index);
					}
				}
			});
		}
		mLinearLayoutAttachmentList.addView(view);
		setLayoutVisiable();
	}

	/**
	 * 清除attachment
	 */
	public void clearAllAttachments() {
		// Hides the list directly instead of calling setLayoutVisiable, which gives the same
		// result for zero rows.
		if (mLinearLayoutAttachmentList != null) {
			mLinearLayoutAttachmentList.removeAllViews();
			mAttachments.clear();
			mLinearLayoutAttachmentList.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除附件
	 * 
	 * @param attach
	 *            附件
	 */
	public void removeRelevance(Attachment attach) {
		if (mLinearLayoutAttachmentList != null
				&& mLinearLayoutAttachmentList.getChildCount() > 0) {
			// Only the first child whose tag equals the id is removed. The same index is then
			// removed from mAttachments, which is correct because both lists are built in step.
			for (int i = 0; i < mLinearLayoutAttachmentList.getChildCount(); i++) {
				Object obj = mLinearLayoutAttachmentList.getChildAt(i).getTag();
				if (attach.getId().equals(obj)) {
					mLinearLayoutAttachmentList.removeViewAt(i);
					mAttachments.remove(i);
					setLayoutVisiable();
					break;
				}
			}
		}
	}

	/**
	 * 根据附件数量显示或隐藏附件列表
	 */
	private void setLayoutVisiable() {
		if (mLinearLayoutAttachmentList != null) {
			if (mLinearLayoutAttachmentList.getChildCount() < 1) {
				mLinearLayoutAttachmentList.setVisibility(View.GONE);
			} else {
				mLinearLayoutAttachmentList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 *
	 * 设置 Item click监听
	 */
	public void setItemClickListener(IAttachmentListener listener) {
		this.mItemClickListener = listener;
	}

	public void setButtonClick(OnClickListener rightClickListener) {
		textView_Text.setOnClickListener(rightClickListener);
	}
	public void setPermission(boolean permission){
		// Passing true hides the edit icon, and passing false shows it.
		if(permission){
			imageView_Edit.setVisibility(View.GONE);
		}else {
			imageView_Edit.setVisibility(View.VISIBLE);
		}
	}
	public interface IAttachmentListener {

		/**
		 *
		 * 附件单击事件监听
		 */
		void onItemClick(View v, ArrayList<Attachment> list, int index);

		/**
		 *
		 * 添加附件事件监听
		 */
		void onButtonClick(View v);

	}
}
