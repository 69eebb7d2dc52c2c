/*
 * Provides one invitee entry form, inflated from a layout at construction, with name, email and
 * mobile fields, a contact-loading area, a delete area and a title row. Callers fill and read the
 * fields through the setters and getters, and set per-field error text after checking what the
 * getters return. Contact-load and delete clicks are forwarded to their listeners together with
 * this view's id and the view itself, so one listener can serve many entries. Visibility of the
 * title row and of the delete area can be switched per entry.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class InvitationEditView extends LinearLayout {
	
	private RelativeLayout mLayout_LoadContact;
	private LinearLayout mLayout_Delete;
	private RelativeLayout mLayout_Title;
	private TextView mTextView_Label;
	
	private EditText mEditText_Name;
	private EditText mEditText_Email;
	private EditText mEditText_SendMsg;
	
	
	/**
	 * Null until setContactLoadClickListener is called; until then clicks on the contact-load area
	 * do nothing.
	 */
	private ContactLoadClickListener contactLoadClickListener;
	
	 public interface ContactLoadClickListener{
		 public void onContactLoadLickListener(int id,View mView);
	 }
	 
	 public void setContactLoadClickListener(ContactLoadClickListener contactListener){
		 this.contactLoadClickListener=contactListener;
	 }
	 
	 
	 private ItemDeleteListener itemDeleteListener;
	 
	 public interface ItemDeleteListener{
		 void onItemDeleteLisener(int id , View view);
	 }
	 
	 public void setItemDeleteListener(ItemDeleteListener listener){
		 this.itemDeleteListener = listener;
	 }
	
	public InvitationEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public InvitationEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public InvitationEditView(Context context) {
		super(context);
		init(null);
	}
	
	private void init(AttributeSet attrs){
		
		LayoutInflater.from(getContext()).inflate(R.layout.view_invitation_edit, this, true);
		this.mEditText_Name=(EditText)findViewById(R.id.inputname);
		this.mEditText_Email=(EditText)findViewById(R.id.inputemail);
		// This field, bound to the inputmobile view, backs setMobile, getMobile and
		// setMobileError.
		this.mEditText_SendMsg=(EditText)findViewById(R.id.inputmobile);
		this.mLayout_LoadContact=(RelativeLayout)findViewById(R.id.ll_invite_load);
		this.mLayout_Delete = (LinearLayout) findViewById(R.id.layout_item_delete);
		this.mTextView_Label = (TextView)findViewById(R.id.tv_label);
		this.mLayout_Title=(RelativeLayout)findViewById(R.id.layout_title);
		mLayout_LoadContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (contactLoadClickListener != null) {
					// Passes getId(), which is View.NO_ID unless an id was assigned, and this
					// whole entry rather than the clicked area.
					contactLoadClickListener.onContactLoadLickListener(getId(), InvitationEditView.this);
				}
			}
		});
		
		mLayout_Delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemDeleteListener !=null){
					// As with contact loading, the listener gets the entry itself, so it can
					// remove that entry from its parent.
					itemDeleteListener.onItemDeleteLisener(getId(), InvitationEditView.this);
				}
			}
		});
	}
	
	/**
	 * 设置联系人姓名
	 * */
	public void setName(String name){
		if(mEditText_Name!=null){
			mEditText_Name.setText(name);
		}
	}
	
	/**
	 * 获取联系人姓名
	 * */
	public String getName(){
		// The null check covers a layout without this view; the getter then returns null rather
		// than an empty string.
		if(mEditText_Name!=null){
			// Trimming makes a field holding only spaces read as "", so callers can test for empty
			// input directly.
			return mEditText_Name.getText().toString().trim();
		}
		return null;
	}
	
	/**
	 * 设置联系人姓名错误信息
	 * @param error 错误信息
	 * */
	public void setNameError(String error){
		if(mEditText_Name!=null){
			// The message is shown on the name field itself; passing null clears it, as with any
			// EditText.
			mEditText_Name.setError(error);;
		}
	}
	
	/**
	 * 设置联系人邮箱
	 * @param email 邮箱名称
	 * */
	public void setEmail(String email){
		if(mEditText_Email!=null){
			mEditText_Email.setText(email);
		}
	}
	
	/**
	 * 获取联系人邮箱
	 * */
	public String getEmail(){
		if(mEditText_Email!=null){
			return mEditText_Email.getText().toString().trim();
		}
		return null;
	}
	
	/**
	 * 设置联系人邮箱错误信息
	 * @param error 邮箱错误信息
	 * */
	public void setEmailError(String error){
		if(mEditText_Email!=null){
			mEditText_Email.setError(error);;
		}
	}
	
	/**
	 * 设置联系手机号码
	 * @param mobile 手机号码
	 * */
	public void setMobile(String mobile) {
		if(mEditText_SendMsg!=null){
			mEditText_SendMsg.setText(mobile);
		}
		
	}
	
	/**
	 * 获取联系人手机号码
	 * */
	public String getMobile(){
		if(mEditText_SendMsg!=null){
			return mEditText_SendMsg.getText().toString().trim();
		}
		return null;
	}
	
	/**
	 * 设置联系人手机号码错误信息
	 * @param error 错误信息
	 * */
	public void setMobileError(String error){
		if(mEditText_SendMsg!=null){
			mEditText_SendMsg.setError(error);;
		}
	}
	
	/**
	 * 为姓名输入框显示软键盘
	 * void
	 */
	public void showNameKeyword(){
		if(mEditText_Name != null && getContext() != null){
			InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(mEditText_Name, 0);
		}
	}
	
	public void setTitleLabel(String label){
		if(mTextView_Label != null){
			mTextView_Label.setText(label);;
		}
	}
	
	/**
	 * 按序号设置标题，序号小于1时不处理
	 * void
	 */
	public void setTitleLabel(int index){
		// Indices below 1 leave the current label untouched.
		if(index<1){
			return;
		}
		if(mTextView_Label != null){
			// The index is inserted as text into the invite_workmate_and_name format, so index 2
			// supplies "2".
			mTextView_Label.setText(String.format(getResources().getString(R.string.invite_workmate_and_name),String.valueOf(index)));;
		}
	}
	
	/**
	 * 设置头部标题布局的显示或隐藏。
	 * @param isVisiable true为显示,false为隐藏
	 * void
	 */
	public void setLayoutTitleVisiable(boolean isVisiable){
		if(mLayout_Title != null){
			if(isVisiable){
				mLayout_Title.setVisibility(VISIBLE);
			}else{
				// GONE takes the title row out of the layout so the fields below move up.
				mLayout_Title.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * 设置删除选项的显示或隐藏。
	 * @param isVisiable true为显示，false为隐藏。
	 * void
	 */
	public void setDeleteVisiable(boolean isVisiable){
		if(mLayout_Delete != null){
			if(isVisiable){
				mLayout_Delete.setVisibility(VISIBLE);
			}else{
				// INVISIBLE, unlike the title row's GONE, keeps the delete area's space so the
				// rest of the row does not shift.
				mLayout_Delete.setVisibility(INVISIBLE);
			}
		}
	}

}
