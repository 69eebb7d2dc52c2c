/*
 * Shows search results for employees or customer contacts, where each result is a map from integer
 * keys to the matched record, the match start offset and, under key 1, the match length. getView
 * picks the record by the first result key present for the current mode and colours the matched
 * substring. It shows a group header only on the first row bound for each match kind, tracked in
 * the mFirst fields. updateListView and setSearchMode clear those fields so headers are assigned
 * afresh, and a row tap is passed to the MembersItemClickListener with the employee or contact.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each map is one result row; getView reads the record, start offset and length from it, so
	 * every map needs key 1 plus a record key and the start key that goes with it.
	 */
	private List<HashMap<Integer, Object>> objects = new ArrayList<HashMap<Integer, Object>>();

	/**
	 * Selects which set of record keys getView checks, and whether taps report an EmployeeInfo or
	 * a Contact.
	 */
	private int mSearchMode;

    public static final int SEARCH_MODE_EMPLOYEE = 1;
    
    public static final int SEARCH_MODE_CUSTOMER = 2;
	
	/**
	 * Each mFirst pair marks one group: the label string is set when the group's first row is
	 * bound, and the position recorded then is the only row that shows that label. They are
	 * cleared whenever the list or the search mode changes.
	 */
	private List mIndexList = new ArrayList();
	private String mFirstName;
	private int mFirstNamePosition;
	
	private String mFirstPingYing;
	private int mFirstPingYingPosition;
	
	private String mFirstEmail;
	private int mFirstEmailPosition;
	
	private String mFirstSimplePingYing;
	private int mFirstSimplePingYingPosition;

	private String mFirstMobile;
	private int mFirstMobilePosition;

	private String mFirstTel;
	private int mFirstTelPosition;
	
	private String mFirstDepartment;
	private int mFirstDepartmentPosition;
	
	private String mFirstCustomerName;
	private int mFirstCustomerPosition;
	
	/**
	 * Added to the result count in getCount; at 0, as initialised here, the count is just the
	 * number of results.
	 */
	private  int mOptionListLength = 0;

	
	public SearchListAdapter(Context context) {
		super();
		this.mContext = context;
		// New adapters start in employee mode.
		mSearchMode = SEARCH_MODE_EMPLOYEE;
	}

	private MembersItemClickListener listener;

	/**
	 * With no listener set, row taps are ignored.
	 */
	public void setMembersItemClickListener(MembersItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the caller's list itself, so later changes to it show on the next bind; headers are
	 * reset before notifying so the redraw assigns them afresh.
	 */
	public void updateListView(List<HashMap<Integer, Object>> objects) {
		this.objects = objects;
		resetGroupLabels();
		notifyDataSetChanged();
	}

	/**
	 * Only the label strings are cleared; positions can stay because an empty label makes the next
	 * bind of that kind overwrite its position.
	 */
	private void resetGroupLabels() {
		mFirstName = null;
		mFirstPingYing = null;
		mFirstEmail = null;
		mFirstSimplePingYing = null;
		mFirstMobile = null;
		mFirstTel = null;
		mFirstDepartment = null;
		mFirstCustomerName = null;
	}

	@Override
	public int getCount() {
		// Example: 5 results with mOptionListLength 0 give 5; a null or empty list gives just
		// mOptionListLength.
		return objects == null || objects.size() < 1 ? mOptionListLength : mOptionListLength + objects.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the result map for the position, or null when there are no results.
		return objects == null || objects.size() < 1 ? null : objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String title;
		String content;
		// start keeps -1 only when no record key matched or the mode is unknown.
		int start = -1;
		
		final EmployeeInfo employeeInfo;
		final Contact contact;
		ViewHolder holder;
		// A null convertView means no recycled row exists, so one is inflated and its views are
		// stored in a new holder on the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_members_item, null);
			holder.tvTop = (TextView) convertView.findViewById(R.id.catalog_title);
			
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			holder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
			holder.rlContact = (RelativeLayout) convertView.findViewById(R.id.rl_contact);
			holder.ivmore = (ImageView)convertView.findViewById(R.id.iv_more);
			holder.divider_line_top = convertView.findViewById(R.id.divider_line_top);
			holder.ll_section = (RelativeLayout)convertView.findViewById(R.id.section_layout);
			holder.divider_line_bottom = convertView.findViewById(R.id.divider_line_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These views are reset on every bind because the row may be recycled from one that
		// changed them; tvTop is hidden on every bind, so the section header below depends only on
		// tvLetter.
		holder.ivIcon.setVisibility(View.VISIBLE);
		holder.ivmore.setVisibility(View.GONE);
        holder.tvTop.setVisibility(View.GONE);
        // The result map for this row; it supplies the record, the start offset and the match
        // length.
        HashMap<Integer,Object> perForm = objects.get(position);
        
        // Within each mode the keys are tested in a fixed order and the first one present wins, so
        // a map holding two record keys is shown as the earlier kind.
        switch (mSearchMode) {
        case SEARCH_MODE_EMPLOYEE:
            // 查询关键字在runtime_key字段中匹配位置
            if (perForm.containsKey(4097)) {
                // Key 4097 holds the EmployeeInfo and 4353 the start offset; this row highlights
                // the employee's name.
                employeeInfo = (EmployeeInfo) perForm
                        .get(4097);
                start = (Integer) perForm
                        .get(4353);
                content = employeeInfo.getName();
                contact = null;
                // Example: with name matches at rows 0 to 2 bound in order, row 0 finds mFirstName
                // empty, shows the header and records 0; rows 1 and 2 hide it, and row 0 shows it
                // again whenever it is rebound.
                if (TextUtils.isEmpty(mFirstName)) {
                    mFirstName = mContext.getString(R.string.register_name);
                    holder.tvLetter.setText(R.string.register_name);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstNamePosition = position;
                } else {
                    if (mFirstNamePosition == position) {
                        holder.tvLetter.setText(R.string.register_name);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm.containsKey(4102)) {
                // Each later branch follows the same pattern with its own record key, start key,
                // displayed field and header string; here the logogram is highlighted.
                employeeInfo = (EmployeeInfo) perForm
                        .get(4102);
                start = (Integer) perForm
                        .get(4358);
                content = employeeInfo.getLogogram();
                contact = null;
                if (TextUtils.isEmpty(mFirstSimplePingYing)) {
                    mFirstSimplePingYing = mContext.getString(R.string.simple_spell);
                    holder.tvLetter.setText(R.string.simple_spell);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstSimplePingYingPosition = position;
                } else {
                    if (position == mFirstSimplePingYingPosition) {
                        holder.tvLetter.setText(R.string.simple_spell);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm.containsKey(4098)) {
                employeeInfo = (EmployeeInfo) perForm
                        .get(4098);
                start = (Integer) perForm
                        .get(4354);
                content = employeeInfo.getPinyin();
                contact = null;
                if (TextUtils.isEmpty(mFirstPingYing)) {
                    mFirstPingYing = mContext.getString(R.string.str_pinyin);
                    holder.tvLetter.setText(R.string.str_pinyin);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstPingYingPosition = position;
                } else {
                    if (position == mFirstPingYingPosition) {
                        holder.tvLetter.setText(R.string.str_pinyin);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm
                    .containsKey(4099)) {
                employeeInfo = (EmployeeInfo) perForm
                        .get(4099);
                start = (Integer) perForm
                        .get(4355);
                content = employeeInfo.getMobile();
                contact = null;
                if (TextUtils.isEmpty(mFirstMobile)) {
                    mFirstMobile = mContext.getString(R.string.str_telephone);
                    holder.tvLetter.setText(R.string.str_telephone);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstMobilePosition = position;
                } else {
                    if (mFirstMobilePosition == position) {
                        holder.tvLetter.setText(R.string.str_telephone);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm
                    .containsKey(4100)) {
                employeeInfo = (EmployeeInfo) perForm
                        .get(4100);
                start = (Integer) perForm
                        .get(4356);
                content =employeeInfo.getEmail();
                contact = null;
                if (TextUtils.isEmpty(mFirstEmail)) {
                    mFirstEmail = mContext.getString(R.string.email_box);
                    holder.tvLetter.setText(R.string.email_box);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstEmailPosition = position;
                } else {
                    if (mFirstEmailPosition == position) {
                        holder.tvLetter.setText(R.string.email_box);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            }
            else if (perForm.containsKey(4101)) {
                employeeInfo = (EmployeeInfo) perForm
                        .get(4101);
                start = (Integer) perForm.get(4357);
                // The highlighted text is the name of the employee's department.
                content = employeeInfo.getDepartment().getName();
                contact = null;
                if (TextUtils.isEmpty(mFirstDepartment)) {
                    mFirstDepartment = mContext.getString(R.string.str_depatment);
                    holder.tvLetter.setText(R.string.str_depatment);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstDepartmentPosition = position;
                } else {
                    if (mFirstDepartmentPosition == position) {
                        holder.tvLetter.setText(R.string.str_depatment);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // Rows matching no known key get an empty EmployeeInfo so the title, avatar and
                // click code below run unchanged; the header is hidden.
                content = "";
                employeeInfo = new EmployeeInfo();
                contact = null;
                holder.tvLetter.setVisibility(View.GONE);
            }
            // The title is the employee's name whichever field matched; for name matches it is
            // replaced below by the highlighted name.
            title = employeeInfo.getName();
            FrescoView.displayUserAvatarP4(holder.ivIcon, employeeInfo);
            // The listener is set on every bind so a recycled row reports this row's employee,
            // captured through the final local.
            View.OnClickListener clickListener1 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCardInfoClick(employeeInfo);
                    }
                }
            };
            holder.rlContact.setOnClickListener(clickListener1);
            break;
        case SEARCH_MODE_CUSTOMER:
            // 查询关键字在runtime_key字段中匹配位置
            if (perForm.containsKey(4112)) {
                // Contact branches mirror the employee ones with their own keys; the header fields
                // are shared with employee mode, which is why setSearchMode resets them.
                contact = (Contact) perForm.get(4112);
                start = (Integer) perForm.get(4357);
                content = contact.getUsername();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstName)) {
                    mFirstName = mContext.getString(R.string.register_name);
                    holder.tvLetter.setText(R.string.register_name);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstNamePosition = position;
                } else {
                    if (mFirstNamePosition == position) {
                        holder.tvLetter.setText(R.string.register_name);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm
                    .containsKey(4118)) {
                contact = (Contact) perForm.get(4118);
                start = (Integer) perForm.get(4358);
                content = contact.getSimpleSpell();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstSimplePingYing)) {
                    mFirstSimplePingYing = mContext.getString(R.string.simple_spell);
                    holder.tvLetter.setText(R.string.simple_spell);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstSimplePingYingPosition = position;
                } else {
                    if (position == mFirstSimplePingYingPosition) {
                        holder.tvLetter.setText(R.string.simple_spell);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm.containsKey(4113)) {
                contact = (Contact) perForm.get(4113);
                start = (Integer) perForm.get(4358);
                content = contact.getPinyin();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstPingYing)) {
                    mFirstPingYing = mContext.getString(R.string.str_pinyin);
                    holder.tvLetter.setText(R.string.str_pinyin);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstPingYingPosition = position;
                } else {
                    if (position == mFirstPingYingPosition) {
                        holder.tvLetter.setText(R.string.str_pinyin);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm.containsKey(4114)) {
                contact = (Contact) perForm.get(4114);
                start = (Integer) perForm.get(4359);
                content = contact.getEmail();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstEmail)) {
                    mFirstEmail = mContext.getString(R.string.email_box);
                    holder.tvLetter.setText(R.string.email_box);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstEmailPosition = position;
                } else {
                    if (position == mFirstEmailPosition) {
                        holder.tvLetter.setText(R.string.email_box);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm
                    .containsKey(4115)) {
                contact = (Contact) perForm.get(4115);
                start = (Integer) perForm.get(4361);
                content = contact.getMobile();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstMobile)) {
                    mFirstMobile = mContext.getString(R.string.str_telephone);
                    holder.tvLetter.setText(R.string.str_telephone);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstMobilePosition = position;
                } else {
                    if (mFirstMobilePosition == position) {
                        holder.tvLetter.setText(R.string.str_telephone);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            } else if (perForm
                    .containsKey(4116)) {
                contact = (Contact) perForm.get(4116);
                start = (Integer) perForm.get(4360);
                content = contact.getTelephone();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstTel)) {
                    mFirstTel = mContext.getString(R.string.str_phone);
                    holder.tvLetter.setText(R.string.str_phone);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstTelPosition = position;
                } else {
                    if (mFirstTelPosition == position) {
                        holder.tvLetter.setText(R.string.str_phone);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            }
            else if (perForm.containsKey(4117)) {
                contact = (Contact) perForm.get(4117);
                start = (Integer) perForm.get(4368);
                // The highlighted text is the name of the contact's customer.
                content = contact.getCustomer().getName();
                employeeInfo = null;
                if (TextUtils.isEmpty(mFirstCustomerName)) {
                    mFirstCustomerName = mContext.getString(R.string.customer_text);
                    holder.tvLetter.setText(R.string.customer_text);
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    mFirstCustomerPosition = position;
                } else {
                    if (mFirstCustomerPosition == position) {
                        holder.tvLetter.setText(R.string.customer_text);
                        holder.tvLetter.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvLetter.setVisibility(View.GONE);
                    }
                }
            }
            else {
                // As in employee mode, an empty Contact lets the code below run when no key
                // matched.
                content = "";
                contact = new Contact();
                employeeInfo = null;
                holder.tvLetter.setVisibility(View.GONE);
            }
            title = contact.getUsername();
            // Customer rows show a default bitmap that ImageUtils derives from the username, in
            // place of an avatar load.
            holder.ivIcon.setImageBitmap(ImageUtils.getDefaultBitmapByString(title));
            // Set on every bind so a recycled row reports this row's contact.
            View.OnClickListener clickListener2 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContactInfoClick(contact);
                    }
                }
            };
            holder.rlContact.setOnClickListener(clickListener2);
            
            break;
        default:
            // An unknown mode gets blank texts and leaves the header and click listener untouched.
            title = "";
            content = "";
            employeeInfo = null;
            contact = null;
            break;
        }
        // length of the matched keyword
        int length = (Integer) perForm.get(1);
       
		// Three spans colour the text: before the match, the match in the highlight colour, and
		// after it. Example: content "Zhang Wei" with start 2 and length 3 gives 0 to 2 and 5 to 9
		// in the content colour and 2 to 5 highlighted.
		SpannableStringBuilder result = new SpannableStringBuilder(content);
		 ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(mContext.getResources()
	                .getColor(R.color.common_text_content));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext
                .getResources().getColor(R.color.common_title_background));
        // end is exclusive, so start plus length covers exactly length characters.
        int end = start + length;
        result.setSpan(foregroundColorSpan4, 0, start,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(foregroundColorSpan, start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(mContext.getResources()
                .getColor(R.color.common_text_content)), end, content.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       // Name matches show the highlighted name as a single vertically centred title; other kinds
       // show the plain name as title with the highlighted field beneath it.
       if (perForm.containsKey(4097)||perForm.containsKey(4112)) {
           holder.tvContent.setVisibility(View.GONE);
           holder.tvTitle.setText(result);
           RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
           lp.addRule(RelativeLayout.CENTER_VERTICAL);
           holder.tvTitle.setLayoutParams(lp);
       } else {
           holder.tvContent.setVisibility(View.VISIBLE);
           holder.tvContent.setText(result);
           holder.tvTitle.setText(title);
           RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.tvTitle.getLayoutParams();
           // Passing 0 removes the centring rule, needed because a recycled row may still carry it
           // from a name-match row.
           lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
           holder.tvTitle.setLayoutParams(lp);
       }
       // A row with a header shows the section layout in place of its top divider, so the header
       // and that line are not both drawn.
       if(holder.tvTop.getVisibility()==View.VISIBLE || holder.tvLetter.getVisibility()==View.VISIBLE){
       	holder.ll_section.setVisibility(View.VISIBLE);
       	holder.divider_line_top.setVisibility(View.GONE);
       	
       }else{
       	holder.ll_section.setVisibility(View.GONE);
       	holder.divider_line_top.setVisibility(View.VISIBLE);
       }
       // 根据条件，添加分割线
       LinearLayout.LayoutParams params_top = (LinearLayout.LayoutParams) holder.divider_line_top.getLayoutParams();
       LinearLayout.LayoutParams params_bottom = (LinearLayout.LayoutParams) holder.divider_line_bottom.getLayoutParams();
       // Divider indentation follows the icon: the icon-margin dimension when the icon is hidden,
       // the divider-margin dimension otherwise; the bottom margin of 2 is overridden for the last
       // row below.
       if (holder.ivIcon.getVisibility() == View.GONE) {
           int margin = (int) mContext.getResources().getDimension(R.dimen.common_list_icon_margin_left);
           params_top.setMargins(margin, 0, 0, 0);
           params_bottom.setMargins(margin, 0, 0, 2);
       } else {
           int margin = (int) mContext.getResources().getDimension(R.dimen.common_list_divider_margin_left);
           params_top.setMargins(margin, 0, 0, 0);
           params_bottom.setMargins(margin, 0, 0, 2);
       }
       
       // 第一条UI和其他不一样
       if (position == 0) {
           // The first row's top divider runs the full width.
           params_top.setMargins(0, 0, 0, 0);
       }
       
       // 最后一条UI和其他不一样
       if (position == getCount() - 1) {
           // The last row's bottom divider runs the full width.
           params_bottom.setMargins(0, 0, 0, 0);
       }
       
       // Only the last row shows a bottom divider, closing off the list.
       if (position == getCount() - 1) {
            holder.divider_line_bottom.setVisibility(View.VISIBLE);
       } else {
           holder.divider_line_bottom.setVisibility(View.GONE);
       }
       // The changed params are set back so the layout applies the new margins.
       holder.divider_line_top.setLayoutParams(params_top);
       holder.divider_line_bottom.setLayoutParams(params_bottom);
       
		return convertView;
	}

	    /**
	     * Child views of one row, found once at inflation and kept in the row's tag.
	     */
	    static final class ViewHolder {
		TextView tvTop;
		TextView tvTitle;
		TextView tvContent;
		TextView tvLetter;
		FrescoView ivIcon;
		ImageView ivmore;
		RelativeLayout rlContact;
        View divider_line_top;
        View divider_line_bottom;
        RelativeLayout ll_section;
		
	}

	/**
	 * Receives taps on a result row: onCardInfoClick in employee mode, onContactInfoClick in
	 * customer mode.
	 */
	public interface MembersItemClickListener {
		public void onContactInfoClick(Contact contact);

        public void onCardInfoClick(EmployeeInfo employeeInfo);
	}

    
    public  int getSearchMode() {
        return mSearchMode;
    }
    
    /**
     * Resets header tracking because both modes share the mFirst fields; it does not notify, so
     * the change shows when the list is next redrawn.
     */
    public  void setSearchMode(int searchMode) {
        mSearchMode = searchMode;
        resetGroupLabels();
    }

}
