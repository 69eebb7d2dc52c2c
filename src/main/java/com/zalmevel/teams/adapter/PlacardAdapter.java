/*
 * Binds Placard items to list rows. Each row renders the placard's HTML, or plain content when
 * there is no HTML, as rich text with images fetched through Glide. It also shows a title that
 * falls back to a default string and a creator-and-date line. A coloured status label appears only
 * when the adapter is built for the record screen. sort() reorders the caller's list in place,
 * newest creation date first, and does not refresh the rows by itself.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customtextview.GlideImageGetter;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Placard;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlacardAdapter extends BaseAdapter {
	/**
	 * Held by reference, so sort() reorders the caller's list as well.
	 */
	private final List<Placard> mlist;
	private final Context mContext;
	private final boolean isFromRecord;

	public PlacardAdapter(Context context, List<Placard> list,boolean isFromRecord) {
		super();
		this.mContext = context;
		this.mlist = list;
		this.isFromRecord = isFromRecord;
	}

	class ViewHolder {
		RichTextView tv_placard_content;
		TextView tv_user_and_date;
		TextView tv_placard_title;
		TextView tv_status;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end returns null instead of throwing.
		if (null != mlist && mlist.size() > position) {
			return mlist.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Placard placard = mlist.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_placard, parent, false);
			holder.tv_placard_content = (RichTextView) convertView.findViewById(R.id.tv_placard_content);
			holder.tv_placard_title = (TextView) convertView.findViewById(R.id.tv_placard_title);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_user_and_date = (TextView) convertView.findViewById(R.id.tv_user_and_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_placard_content.setListView(true);
		// contentHtml wins when non-null, else content. Network images are resolved, the text is
		// wrapped in an HTML shell linking the preview stylesheet, and inline images are fetched
		// through GlideImageGetter sized by the dp_200 and dp_100 dimensions.
		holder.tv_placard_content.setText(
				Html.fromHtml(
						Utility.handleRichText("<html><head><title></title><link rel=\"stylesheet\" type=\"text/css\" " +
								"href=\"file:///android_asset/icarus-editor/styles/preview.css\" /></head>" +
								Utility.resolveNetworkImage(mContext,placard.getContentHtml()==null?placard.getContent():placard.getContentHtml()) + "</body></html>"),
						new GlideImageGetter(mContext,Glide.with(mContext), holder.tv_placard_content, false,mContext.getResources().getDimensionPixelSize(R.dimen.dp_200),mContext.getResources().getDimensionPixelSize(R.dimen.dp_100)),null));
		if (!TextUtils.isEmpty(placard.getName())) {
			holder.tv_placard_title.setText(placard.getName());
		} else {
			holder.tv_placard_title.setText(R.string.app_placard_shortname);
		}
		
		if (isFromRecord){
			holder.tv_status.setVisibility(View.VISIBLE);
			// Only "draft" and "timedRelease" get their own text and colour; any other status,
			// null included, shows as sent.
			if ("draft".equals(placard.getStatus())){
				holder.tv_status.setText(R.string.draft);
				holder.tv_status.setTextColor(ContextCompat.getColor(this.mContext,R.color.color_ec5e00));
			}else if ("timedRelease".equals(placard.getStatus())){
				holder.tv_status.setText(R.string.timedRelease);
				holder.tv_status.setTextColor(ContextCompat.getColor(this.mContext,R.color.common_title_background));
			}else{
				holder.tv_status.setText(R.string.hasBeenSent);
				holder.tv_status.setTextColor(ContextCompat.getColor(this.mContext,R.color.common_text_content));
			}
		}else{
			holder.tv_status.setVisibility(View.GONE);
		}


		long date = placard.getCreateDate();
		String strDate = Utility.getDateLongDisplay(mContext, date);
		EmployeeInfo mUser = placard.getCreator();
		// getCreator must not be null. When the date or name is null, this row's text is cleared.
		if (strDate != null && mUser.getName() != null) {
			holder.tv_user_and_date.setText(mContext.getString(
					R.string.placard_author_and_date, mUser.getName(), strDate));
		} else {
			holder.tv_user_and_date.setText("");
		}
		return convertView;
	}

	public void sort() {
		Collections.sort(mlist, new Comparator<Placard>() {
		
			@SuppressLint("DefaultLocale")
			@Override
			public int compare(Placard lhs, Placard rhs) {
				// Descending by creation date: with dates 200 and 100, this returns -1 and 200
				// comes first. Equal dates return 0 and keep their order, because Collections.sort
				// is stable.
				if (lhs.getCreateDate() > rhs.getCreateDate()) {
					return -1;
				} else if (lhs.getCreateDate() < rhs.getCreateDate()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
}
