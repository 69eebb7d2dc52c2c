/*
 * Form field widget that shows a list of invoices attached to a form and reports them back as form
 * data. The constructor picks one of two layouts from Constants.isDisable: an editable one with
 * add controls and a permission icon, or a display-only one with just the title, required flag and
 * list. Invoices come in through refreshList or setDatadetailValues, are held in mList, which the
 * adapter was built with, and are removed through deleteInvoice. Each of these paths ends by
 * pushing getFormDetail to the registered result listener. Taps on the add controls, rows and row
 * delete buttons go to the host's ClickImpl, and setPermission switches which add controls are
 * visible.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.FormInvoiceAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.ListViewForScrollView;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormInvoiceVo;

import java.util.ArrayList;

public class FormInvoiceView extends LinearLayout implements FormInvoiceAdapter.DeleteImpl {

	/**
	 * Read from the global flag when the instance is created. Field initialisers run after
	 * super(context) and before the rest of the constructor body, so the value is already set when
	 * the constructor chooses a layout. In disabled mode the add views are never inflated, so
	 * methods that touch them return early or check this flag.
	 */
	private boolean isDisable = Constants.isDisable;
	/**
	 * Starts true and only setPermission changes it, so in disabled mode it stays true even though
	 * the adapter was built non-editable.
	 */
	private boolean canEdit = true;

	private ImageView mPermissionImageView;
	private ImageView mAddImageView;
	private TextView mRequireTextView;
	private TextView mTitleTextView;
	private String mDescString = "";
	private String mResultString = "";
	private String mTextString = "";
	private String mTitleString = "";
	private TextView mBottomTextView;
	private ImageView mBottomImageView;
	private String mHint;
	private boolean isUnique;
	private boolean isCreate;
	private boolean isFromCustomView;
	private RelativeLayout mBottomRelativelayout;

	private ListViewForScrollView mListView;
	private FormInvoiceAdapter mAdapter;
	private ArrayList<InvoiceVo> mList = new ArrayList<>();
	private FormInvoiceVo mFormInvoiceVo;
	private Context mContext;

	private RelativeLayout mTitleLayout;
	private RelativeLayout mWatchMoreLayout;
	/** 查看更多tv */
	private TextView mWatchMoreTv;

	private ClickImpl mClickImpl;
	private IFormViewsDataResultListener listener;

	public FormInvoiceView(Context context, FormInvoiceVo data) {
		super(context);
		this.mFormInvoiceVo = data;
		this.mContext = context;
		if (isDisable) {
			initDisableData();
		} else {
			init();
		}
	}

	public void setIsCreate(boolean isCreate) {

		this.isCreate = isCreate;
	}

	public void setFromCustomView(boolean isFromCustomView) {

		this.isFromCustomView = isFromCustomView;
	}

	private void init() {

		LayoutInflater.from(getContext()).inflate(
				R.layout.form_invoice_layout, this, true);
		mPermissionImageView = (ImageView) findViewById(R.id.invoice_permission_imageview);
		mAddImageView = (ImageView) findViewById(R.id.add_invoice_icon_imageview);
		mRequireTextView = (TextView) findViewById(R.id.require_flag);
		mTitleTextView = (TextView) findViewById(R.id.form_invoice_title);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mWatchMoreLayout = (RelativeLayout) findViewById(R.id.form_invoice_watch_more);
		mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_invoice_bottom_relativelayout);
		mWatchMoreTv = (TextView) findViewById(R.id.watch_more_tv);
		mListView = (ListViewForScrollView) findViewById(R.id.form_invoice_listview);
		mBottomTextView = (TextView) findViewById(R.id.form_invoice_bottom_add_text);
		mBottomImageView = (ImageView) findViewById(R.id.form_common_add_icon);
		// 设置显示的相关 控件的值
        if (mFormInvoiceVo != null) {
            // valueOf throws IllegalArgumentException if the component key is not a
            // ComponentKeyEnum constant. The enum's describe resource is only the fallback hint,
            // replaced by the title when there is one; mHint later appears in the no-permission
            // text.
            mHint = getResources().getString(ComponentKeyEnum
                    .valueOf(mFormInvoiceVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormInvoiceVo.getTitle())) {
                mHint = mFormInvoiceVo.getTitle();
            }
			setTag(mFormInvoiceVo.getFieldId());
			isUnique = mFormInvoiceVo.isUnique();
			if (!TextUtils.isEmpty(mFormInvoiceVo.getTitle())) {
				mTitleTextView.setText(mFormInvoiceVo.getTitle());
				mTitleString = mFormInvoiceVo.getTitle();
			} else {
				mTitleString = "";
			}
			
			mBottomTextView.setText(mFormInvoiceVo.getTitle());
			
			if (!TextUtils.isEmpty(mFormInvoiceVo.getDescribe())) {
				mDescString = mFormInvoiceVo.getDescribe();
				// The title view only has text when the title was non-empty, so the span start,
				// the title length, points just past the title. Example: title "Invoices" and
				// description "max 2" give "Invoices(max 2)", and the part from index 8 to 15 is
				// drawn at 12dp; flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String str = mTitleTextView.getText().toString() + "("
							+ mFormInvoiceVo.getDescribe() + ")";
					SpannableString ss = new SpannableString(str);
					ss.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormInvoiceVo.getTitle().toString().length(),
							str.length(),
							18);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText("(" + mFormInvoiceVo.getDescribe()
							+ ")");
				}
			} else {
				mDescString = "";
			}
			
			if (mFormInvoiceVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }

			// Runs before any invoice is loaded, so setPermission sees an empty list and shows the
			// disabled bottom row with the no-permission hint.
			if (mFormInvoiceVo.isReadOnly()) {
				setPermission(false);
			}
            // Color.parseColor throws IllegalArgumentException on a malformed string; the catch
            // keeps the view usable, but colours after the failing call are left unset.
            try {
                WidgetUtils.setTitleLayoutColor(mFormInvoiceVo, mTitleTextView,
                        mTitleLayout);
                if (!TextUtils.isEmpty(mFormInvoiceVo.getCustomInfoColor())) {
                    mWatchMoreTv.setTextColor(Color.parseColor(mFormInvoiceVo
                            .getCustomInfoColor()));
                }
                if (!TextUtils.isEmpty(mFormInvoiceVo.getCustomBgColor())) {
                    mWatchMoreLayout.setBackgroundColor(Color
                            .parseColor(mFormInvoiceVo.getCustomBgColor()));
					mBottomRelativelayout.setBackgroundColor(Color.parseColor(mFormInvoiceVo.getCustomBgColor()));

					mListView.setBackgroundColor(Color.parseColor(mFormInvoiceVo.getCustomBgColor()));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
		}

		mAddImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mClickImpl != null)
					mClickImpl.clickAdd();
			}
		});

		// The bottom row and the header icon both ask the host to add an invoice; setPermission
		// decides which of them is visible.
		mBottomRelativelayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mClickImpl != null)
					mClickImpl.clickAdd();
				
			}
		});
		
		// Built once around mList itself and told to report row deletions to onDelete.
		if (mAdapter == null) {
			mAdapter = new FormInvoiceAdapter(mContext, mList, canEdit);
			mAdapter.setDeleteImpl(this);
			mListView.setAdapter(mAdapter);
		}
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					InvoiceVo item = (InvoiceVo) parent.getAdapter().getItem(
							position);
					if (item != null) {
						if (mClickImpl != null)
							mClickImpl.clickItem(item);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	public void refreshList(ArrayList<InvoiceVo> list) {
		
		if (list != null && list.size() > 0) {
			// A unique field keeps only the first incoming invoice, replacing whatever was shown.
			if (mFormInvoiceVo.isUnique()) {
				mList.clear();
				mList.add(list.get(0));
				mAdapter.notifyDataSetChanged();
			} else {
				// Existing entries are compared with contains, so equal invoices are not added
				// twice: current [A] plus incoming [A, B] gives [A, B]. When the list is empty the
				// incoming list is copied as is, duplicates included.
				if (mList.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						if (!mList.contains(list.get(i))) {
							mList.add(list.get(i));
						}
					}
					mAdapter.setList(mList);
				} else {
					mList.addAll(list);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
		// In edit mode the empty-state add row shows only while the adapter holds no invoices. A
		// null or empty argument skips the merge above but still reaches this step and the
		// listener.
		if (canEdit && !isDisable) {
			if (mAdapter != null
					&& mAdapter.getList() != null
					&& mAdapter.getList().size() > 0)
				mBottomRelativelayout.setVisibility(View.GONE);
			else
				mBottomRelativelayout.setVisibility(View.VISIBLE);
		}
		if (listener != null) {
			listener.onFormTextResultData(mFormInvoiceVo.getFieldId(),
					getFormDetail());
		}
	}
	
	/**
	 * Builds the form value from the adapter's list rather than mList: one option per non-null
	 * invoice, with the invoice id as option id, the payee as content, type einvoice and the
	 * invoice itself attached. No invoices yields an empty option list.
	 */
	public FormDataDetail getFormDetail() {
		FormDataDetail formDetail = new FormDataDetail();
		FormField field = new FormField();
		field.setId(mFormInvoiceVo.getFieldId());
		formDetail.setField(field);
		ArrayList<FormDataOption> options = new ArrayList<>();
		if (mAdapter.getList() != null && mAdapter.getList().size() > 0) {
			for (int i = 0; i < mAdapter.getList().size(); i++) {
				InvoiceVo vo = mAdapter.getList().get(i);
				if (vo != null) {
					FormDataOption dataOption = new FormDataOption();
					dataOption.setOptionId(vo.getId());
					dataOption.setContent(vo.getPayee());
					dataOption.setType("einvoice");
					dataOption.setOptionObj(vo);
					options.add(dataOption);
				}
			}
		}
		formDetail.setDataOptions(options);
		return formDetail;
	}
	
	/**
	 * Removes the first invoice equal to vo and re-binds the adapter; the listener is told even
	 * when nothing was removed.
	 */
	public void deleteInvoice(InvoiceVo vo) {
		
		if (mList.size() > 0) {
			mList.remove(vo);
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
		if (listener != null) {
			listener.onFormTextResultData(mFormInvoiceVo.getFieldId(),
					getFormDetail());
		}
	}
	
	/**
	 * Returns the backing list itself, so a caller that modifies it changes what isNotNull checks.
	 */
	public ArrayList<InvoiceVo> getInvoiceList() {
		
		return mList;
	}
	
	/**
	 * Restores saved data by taking each option's attached invoice, skipping null options or
	 * options without one. It goes through refreshList, so for a non-unique field the invoices are
	 * merged into those already shown rather than replacing them.
	 */
	public void setDatadetailValues(FormDataDetail vo) {
		ArrayList<InvoiceVo> list = new ArrayList<>();
		
		if (vo != null && vo.getDataOptions() != null && vo.getDataOptions().size() > 0) {
			for (int i = 0; i < vo.getDataOptions().size(); i++) {
				FormDataOption option = vo.getDataOptions().get(i);
				if (option != null && option.getOptionObj() != null) {
					list.add(option.getOptionObj());
				}
			}
		}
		refreshList(list);
	}
	
	 /**
     * 初始化非编辑页面的控件
     */
    private void initDisableData() {

        // Display-only layout: only the title, required flag and list are bound, and the adapter
        // is non-editable, so the add and permission views stay null.
        LayoutInflater.from(getContext()).inflate(
                R.layout.form_disable_common_relate_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mListView = (ListViewForScrollView) findViewById(R.id.form_disable_common_relate_listview);
        mRequireTextView = (TextView) findViewById(R.id.disable_require_flag);
        if (mAdapter == null) {
            mAdapter = new FormInvoiceAdapter(mContext, mList, false);
            mAdapter.setDeleteImpl(this);
            mListView.setAdapter(mAdapter);
        }

        // 设置显示的相关 控件的值
        if (mFormInvoiceVo != null) {
            mHint = getResources().getString(ComponentKeyEnum
                    .valueOf(mFormInvoiceVo.getComponentKey()).getDescribe());
            if (!TextUtils.isEmpty(mFormInvoiceVo.getTitle())) {
                mHint = mFormInvoiceVo.getTitle();
            }
            setTag(mFormInvoiceVo.getFieldId());
            if (!TextUtils.isEmpty(mFormInvoiceVo.getTitle())) {
                mTitleTextView.setText(mFormInvoiceVo.getTitle());
                mTitleString = mFormInvoiceVo.getTitle();
            } else {
                mTitleString = "";
            }
            
            if (!TextUtils.isEmpty(mFormInvoiceVo.getDescribe())) {
                mDescString = mFormInvoiceVo.getDescribe();
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String str = mTitleTextView.getText().toString() + "("
                            + mFormInvoiceVo.getDescribe() + ")";
					SpannableString ss = new SpannableString(str);
					ss.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormInvoiceVo.getTitle().toString().length(),
							str.length(),
							18);
					mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormInvoiceVo.getDescribe()
                            + ")");
                }
            } else {
                mDescString = "";
            }
            
            if (mFormInvoiceVo.isRequired()) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    try {
                        InvoiceVo item = (InvoiceVo) parent.getAdapter()
                                .getItem(position);
                        if (item != null) {
                            if (mClickImpl != null)
                                mClickImpl.clickItem(item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Fails only when the field is editable, required and has no invoices; a field made
     * non-editable through setPermission always passes.
     */
    public boolean isNotNull() {
		if (!canEdit) {
			return true;
		}
		if (mFormInvoiceVo != null && mFormInvoiceVo.isRequired()) {
			if (mList == null || mList.size() == 0) {
				return false;
			}
		}
		return true;
	}
    
    /**
     * The read-only flag is written first because setPermission forces enable to false while the
     * data object still says read-only. With this order, setReadOnlyMeet(false) on a field loaded
     * as read-only does make it editable.
     */
    public void setReadOnlyMeet(boolean isReadonly) {
    	if (mFormInvoiceVo != null) {
			mFormInvoiceVo.setReadOnly(isReadonly);
		}
    	setPermission(!isReadonly);
    }

	/**
	 * With edit rights, invoices bring up the header add icon and hide the bottom row; without
	 * invoices the bottom row is shown and clickable. Without edit rights and no invoices, the row
	 * is shown disabled with the no-permission text plus the quoted hint; with invoices all add
	 * controls are hidden, and the permission icon appears. The adapter then gets the final flag
	 * and is redrawn.
	 */
	public void setPermission(boolean enable) {
		// Returns at once in disabled mode, where the views used below were never inflated;
		// canEdit stays unchanged.
		if (isDisable) {
			return;
		}
		if (mFormInvoiceVo.isReadOnly()) {
			enable = false;
		}
		this.canEdit = enable;
		if (canEdit) {
			if (mList != null && mList.size() > 0) {
				mAddImageView.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setVisibility(View.GONE);
			} else {
				mAddImageView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomImageView.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(true);
			}
			mPermissionImageView.setVisibility(View.GONE);
		} else {
			if (mList.size() == 0) {
				mAddImageView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(false);
				mBottomImageView.setVisibility(View.GONE);
				mBottomTextView.setText(mContext
						.getString(R.string.work_flow_widget_no_permission_hint)
						+ "\"" + mHint + "\"");
			} else {
				mAddImageView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.GONE);
			}
			mPermissionImageView.setVisibility(View.VISIBLE);
		}
		if (mAdapter != null) {
			mAdapter.setCanEdit(canEdit);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public boolean getPermission() {
		return canEdit;
	}
	
	public void setClickImpl(ClickImpl clickImpl){
		this.mClickImpl = clickImpl;
	}
	
	/**
	 * Host callbacks: clickAdd comes from the header icon or the bottom row, clickItem from a row
	 * tap, clickDelete from the adapter through onDelete.
	 */
	public static interface ClickImpl {
		
		void clickAdd();
		void clickDelete(InvoiceVo item);
		void clickItem(InvoiceVo item);
	}

	
	/**
	 * Only forwards the adapter's delete request; the list itself changes when deleteInvoice is
	 * called.
	 */
	@Override
	public void onDelete(InvoiceVo item) {
		if (mClickImpl != null) {
			mClickImpl.clickDelete(item);
		}
	}
	
	/**
	 * Ignored in disabled mode, and a null listener leaves the current one in place.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (isDisable) {
			return;
		}
		if (listener != null) {
			this.listener = listener;
			if (!isFromCustomView && !isCreate) {
			}
		}
	}
	
}
