package com.zalmevel.teams.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactsDetailActivity extends SwipeBaseActivity implements
		View.OnClickListener, BottomMenu.OnActionItemClickListener, CustomView.CustomViewListenter {

	private Contact mContact;

	private LinearLayout mLlContactInformation;

	private LinearLayout mLlContactAddress;

	private CommonFieldView mFieldView_Ime;
	private CommonFieldView mFieldView_MobilePhone;
	private CommonFieldView mFieldView_Phone;
	private CommonFieldView mFieldView_Email;
	private CommonFieldView mFieldView_Chenghu;
	private CommonFieldView mFieldView_Manager;
	private CommonFieldView mFieldView_Company;
	private CommonFieldView mFieldView_Close_Level;
	private CommonFieldView mFieldView_Role_Relation;
	private CommonFieldView mFieldView_Work;
	private CommonFieldView mFieldView_Hobby;
	private CommonFieldView mFieldView_Sex;
	private CommonFieldView mFieldView_Join;
	private CommonFieldView mFieldView_Share;
	private CommonFieldView mFieldView_PublicTag;
	private CommonFieldView mFieldView_PersonalTag;
	private CommonFieldView mFieldView_Attachment;
	private CommonFieldView mFieldView_Content;


	private RelevantCardView mRelevantCardView;

	private final ArrayList<MemorialDayData> informationData = new ArrayList<MemorialDayData>();
	private final ArrayList<MemorialDayData> addressData = new ArrayList<MemorialDayData>();
	private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

	private LinearLayout otherinfo_layout;
	private boolean otherInfoShow;
	private LinearLayout mFieldLayout;
	private LinearLayout mHideLayout;

	private CustomView customView;

	/**
	 * Keeps one sharer entry per sid, and the last one in list order wins. Non-sharer entries keep
	 * their order, and the surviving sharers are appended after them in HashMap order, not in
	 * their original order. A null sid is a valid HashMap key, so all sharers without a sid
	 * collapse into one.
	 */
	private void removeDuplicateShareEntry() {
		if (mContact == null || mContact.getShareEntrys() == null
				|| mContact.getShareEntrys().isEmpty())
			return;

		ArrayList<ShareEntry> shareEntrys = mContact.getShareEntrys();

		ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
		for (ShareEntry item : shareEntrys) {
			if (item.getShareType() == ShareEntry.ShareType.sharer)
				sharers.add(item);
		}
		Map<String, ShareEntry> distinctData = new HashMap<String, ShareEntry>();
		for (ShareEntry item : sharers) {
			distinctData.put(item.getSid(), item);
		}
		sharers.clear();
		sharers.addAll(distinctData.values());

		for (Iterator<ShareEntry> iterator = shareEntrys.iterator(); iterator
				.hasNext();) {
			ShareEntry item = iterator.next();
			if (item.getShareType() == ShareEntry.ShareType.sharer) {
				iterator.remove();
			}
		}
		shareEntrys.addAll(sharers);
		mContact.setShareEntrys(shareEntrys);
	}

	private void configViews() {
		// With no contact or no settings the layouts are left exactly as they were, including any
		// earlier arrangement.
		if (mContact == null)
			return;
		if (mUiSettingList == null || mUiSettingList.isEmpty())
			return;

		mRelevantCardView.setShowType("hide");

		mFieldLayout.removeAllViews();
		mHideLayout.removeAllViews();

		// These three fields are always placed first and ignore the UI settings. Setting-driven
		// fields follow in list order, and unknown field names are skipped.
		mFieldLayout.addView(mFieldView_Manager);
		mFieldLayout.addView(mFieldView_Company);
		mFieldLayout.addView(mFieldView_Ime);

		List<String> privacyTags = new ArrayList<String>();
		List<String> safetyTags = new ArrayList<String>();
		List<Tag> tags = mContact.getTags();
		if (tags != null && !tags.isEmpty()) {
			for (Tag item : tags) {
				if (item.isPrivacy())
					privacyTags.add(item.getName());
				else
					safetyTags.add(item.getName());
			}
		}
		Form form = mContact.getForm();

		for (UiSetting item : mUiSettingList) {
			if (item == null || TextUtils.isEmpty(item.getField()))
				continue;

			switch (item.getField()) {
			case "call":
				configView(mFieldView_Chenghu, item,
						TextUtils.isEmpty(mContact.getCall()));
				break;
			case "title":
				configView(mFieldView_Work, item,
						TextUtils.isEmpty(mContact.getTitle()));
				break;
			case "mobile":
				configView(mFieldView_MobilePhone, item,
						TextUtils.isEmpty(mContact.getMobile()));
				break;
			case "telephone":
				configView(mFieldView_Phone, item,
						TextUtils.isEmpty(mContact.getTelephone()));
				break;
			case "tags":
				configView(mFieldView_PersonalTag, item, privacyTags.isEmpty());
				break;
			case "ctags":
				configView(mFieldView_PublicTag, item, safetyTags.isEmpty());
				break;
			case "content":
				configView(mFieldView_Content, item, TextUtils.isEmpty(mContact.getContent()));
				break;
			case "interest":
				configView(mFieldView_Hobby, item,
						TextUtils.isEmpty(mContact.getInterest()));
				break;
			case "sex":
				// Sex is always treated as having data, so an "onlyData" setting always shows it.
				configView(mFieldView_Sex, item, false);
				break;
			case "email":
				configView(mFieldView_Email, item,
						TextUtils.isEmpty(mContact.getEmail()));
				break;
			case "roleRelation":
				configView(mFieldView_Role_Relation, item,
						TextUtils.isEmpty(mContact.getRoleRelation()));
				break;
			case "closeLevel":
				configView(mFieldView_Close_Level, item,
						TextUtils.isEmpty(mContact.getCloseLevel()));
				break;
			case "contactType":
				configView(mLlContactInformation, item,
						informationData.isEmpty());
				break;
			case "contactAddress":
				configView(mLlContactAddress, item, addressData.isEmpty());
				break;
			case "commonfields":
				if (customView != null)
					configView(
							customView,
							item,
							(form == null || TextUtils.isEmpty(form.getId())));
				break;
			case "attachment":
				configView(mFieldView_Attachment, item, mContact.getAttachments() == null
						|| mContact.getAttachments().isEmpty());
				break;
			case "share":
				// Only sharer-type entries count as share data, so a contact with only other share
				// types is treated as empty.
				ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
				if (mContact.getShareEntrys() != null
						&& !mContact.getShareEntrys().isEmpty()) {
					for (ShareEntry item2 : mContact.getShareEntrys()) {
						if (item2.getShareType() == ShareEntry.ShareType.sharer)
							sharers.add(item2);
					}
				}
				configView(mFieldView_Share, item, sharers.isEmpty());
				break;
			case "participants":
				configView(mFieldView_Join, item, (mContact.getParterIds() == null || mContact.getParterIds().isEmpty()));
				break;
			}
		}

		mFieldLayout.addView(Utility.newSectionDivider(mContext, 25,
				R.color.common_section_bg));
		mFieldLayout.addView(Utility.newLine(mContext, 1, R.color.list_divider));

		// the "other info" section is only shown when at least one hidden field is visible
		for (int i = 0; i < mHideLayout.getChildCount(); i++) {
			if (mHideLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
				// Adds the container that holds mHideLayout, not mHideLayout itself, so the hidden
				// fields stay inside it.
				mFieldLayout.addView((View) mHideLayout.getParent());
				mFieldLayout.addView(otherinfo_layout);
				break;
			}
		}

		// Dividers are set before collapsing, so the measured height includes the final lines.
		// mRelevantCardView is appended only after the field dividers are set.
		configDivider(mHideLayout);
		invalidateHideLayout();
		configDivider(mFieldLayout);

		mFieldLayout.addView(mRelevantCardView);
	}

	private void configView(View view, UiSetting setting, boolean dataIsEmpty) {
		if (setting == null)
			return;
		// A view can have only one parent, so it is detached first. Otherwise addView below would
		// throw IllegalStateException when the settings are re-applied.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);

		// Any display value other than "show" or "onlyData", including null, sends the view to the
		// hidden section. "onlyData" shows the view only when dataIsEmpty is false.
		if ("show".equals(setting.getDisplay())
				|| view == mRelevantCardView)
			mFieldLayout.addView(view);
		else if ("onlyData".equals(setting.getDisplay())) {
			if (dataIsEmpty) {
				mHideLayout.addView(view);
			} else {
				mFieldLayout.addView(view);
			}
		} else {
			mHideLayout.addView(view);
		}
	}

	/**
	 * The last child and any field followed by customView get a full-width line. A field followed
	 * by mRelevantCardView gets no line, and any other field's line is inset by 10dp.
	 */
	private void configDivider(ViewGroup parent) {
		int dip10 = Utility.dip2px(mContext, 10.0F);
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = parent.getChildAt(i);
			if (itemView instanceof CommonFieldView) {
				CommonFieldView view = (CommonFieldView) itemView;
				if (i < count - 1) {
					View nextView = parent.getChildAt(i + 1);
					if (nextView == mRelevantCardView) {
						view.showLine(false);
					} else if (nextView == customView) {
						view.setLineMarginLeft(0);
						view.showLine(true);
					} else {
						view.setLineMarginLeft(dip10);
						view.showLine(true);
					}
				} else {
					view.setLineMarginLeft(0);
					view.showLine(true);
				}
			}
		}
	}

	// collapses the hidden layout by shifting it up by its own measured height
	private void invalidateHideLayout() {
		if (!otherInfoShow) {
			mHideLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHideLayout
					.getLayoutParams();
			// A negative top margin equal to the content height pulls the section up out of view.
			// Nothing here resets it when otherInfoShow is true.
			params.topMargin = -mHideLayout.getMeasuredHeight();
			mHideLayout.setLayoutParams(params);
		}
	}

	/**
	 * A null or unlisted key yields false, because equals is called on the literals.
	 */
	private static boolean isSpecialTenantToContact(Context context) {
		final String tenanKey = SharedPreferencesUtil
				.getTenanKeyStr(context);
		boolean isSpecial = ("tovmsxktwl".equals(tenanKey)
				|| "taxxubzzaz".equals(tenanKey)
				|| "tgjw9976bo".equals(tenanKey)
				|| "til8pf0ms1".equals(tenanKey)
				|| "toc6mlwijr".equals(tenanKey)
				|| "t7akvdnf84".equals(tenanKey)
				|| "t1rdeizan2".equals(tenanKey)
				|| "tzc8lgawhx".equals(tenanKey)
				|| "tbb9a47449".equals(tenanKey)
				|| "tjgm20nfka".equals(tenanKey) || "t7gkv0u5ac"
					.equals(tenanKey));
		return isSpecial;
	}

	@Override
	public void onDoActivityResult() {
	}
}
