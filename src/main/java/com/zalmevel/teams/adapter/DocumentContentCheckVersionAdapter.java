/*
 * Lists the saved versions of a document; each row shows a file-type icon, the editor, a
 * description and the edit time. getView inflates a row once, caches its views in a ViewHolder
 * tag, and then binds the entry. Each text field is set to empty when its value is missing, so
 * recycled rows do not keep older text.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.DocumentContentCheckVersonVo;

import java.util.List;

public class DocumentContentCheckVersionAdapter extends BaseAdapter {

    private static class ViewHolder {
        ImageView imageView;
        TextView modifyUserTextView;
        TextView modifyTimeTextView;
        TextView desTextView;
    }

    private List<DocumentContentCheckVersonVo> mList;
    private Context mContext;

    /**
     * Only the context and the list are kept, and the list is shared, not copied.
     */
    public DocumentContentCheckVersionAdapter(Context context,
                                              List<DocumentContentCheckVersonVo> list, String image) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.document_content_check_version_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.document_content_check_version_imageview);

            mViewHolder.desTextView = (TextView) convertView
                    .findViewById(R.id.document_content_check_version_desc);

            mViewHolder.modifyUserTextView = (TextView) convertView
                    .findViewById(R.id.document_content_check_version_modify);
            mViewHolder.modifyTimeTextView = (TextView) convertView
                    .findViewById(R.id.document_content_check_version_time);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        DocumentContentCheckVersonVo checkVersonVo = mList.get(position);
        if (checkVersonVo != null) {
            // With no document type, the icon view is cleared.
            if (!TextUtils.isEmpty(checkVersonVo.getDocumentType())) {
                // Utility.fileType maps the type string to a drawable resource id.
                mViewHolder.imageView.setImageDrawable(mContext
                        .getResources().getDrawable(
                                Utility.fileType(checkVersonVo.getDocumentType())));
            } else {
                mViewHolder.imageView.setImageDrawable(null);
            }
            if (!TextUtils.isEmpty(checkVersonVo.getModify_user())) {
                mViewHolder.modifyUserTextView.setText(checkVersonVo.getModify_user());
            } else {
                mViewHolder.modifyUserTextView.setText("");
            }

            if (!TextUtils.isEmpty(checkVersonVo.getDocument_des())) {
                mViewHolder.desTextView.setText(checkVersonVo.getDocument_des());
            } else {
                mViewHolder.desTextView.setText("");
            }

            if (!TextUtils.isEmpty(checkVersonVo.getModify_time())) {
                // The stored time string is parsed as a long and formatted by
                // Utility.getDateTimeDisplay. A value that fails to parse is caught and printed.
                try {
                    mViewHolder.modifyTimeTextView.setText(Utility.getDateTimeDisplay(Long.parseLong(checkVersonVo.getModify_time())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mViewHolder.modifyTimeTextView.setText("");
            }
        }
        return convertView;
    }
}
