/*
 * Binds scanned files into list rows: each row gets a type icon, the file name, a line with its
 * last-modified time and size, and a checkbox that mirrors a caller-supplied list of selected
 * paths. The search type set by setSearchType picks the icon for the whole list. When no type is
 * set, the icon comes from the lowercased file name. Taps on a row go to the OnClickItemImp
 * listener along with the row's item and layout.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.ScanFileVo;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FileCategoryListAdapter extends
		BaseQuickAdapter<ScanFileVo, BaseViewHolder> {
	/**
	 * Optional; while it is null, row taps do nothing.
	 */
	private OnClickItemImp mOnClickItem;
	/**
	 * Holds the absolute paths of selected files by reference and is only read in convert, so
	 * changes to it show once the rows are rebound.
	 */
	private ArrayList<String> mSelectPath;
	/**
	 * When non-empty, one icon rule applies to every row instead of a per-name decision.
	 */
	private String mQueryType;

	public void setOnClickItem(OnClickItemImp pOnClickItem) {
		this.mOnClickItem = pOnClickItem;

	}

	public FileCategoryListAdapter(@Nullable List<ScanFileVo> data) {
		super(R.layout.file_cateogry_list_item, data);
	}

	public void setSelectedPath(ArrayList<String> selectpath) {
		this.mSelectPath = selectpath;
	}

	public void setSearchType(String type) {
		this.mQueryType = type;
	}

	/**
	 * Called by the base adapter for each row it binds; a recycled row arrives still showing the
	 * icon and checkbox state of its previous file.
	 */
	@Override
	protected void convert(BaseViewHolder helper, final ScanFileVo item) {
		final ImageView icon = helper.getView(R.id.iv_item_file_select_left);
		final TextView title = helper.getView(R.id.tv_item_file_list);
		final TextView info = helper.getView(R.id.tv_item_file_list_desc);

		final CustomCheckBox cbSelecter = helper.getView(R.id.cb_selecter);
		final LinearLayout itemLayout = helper
				.getView(R.id.item_linearlayout);
		// The checkbox only displays state; taps fall through to the row layout, whose listener is
		// set at the end.
		cbSelecter.setClickable(false);
		if(item!=null){
			// Lowercased so the substring tests ignore case; for example, "Report.DOCX" becomes
			// "report.docx" and matches "doc".
			String fileName = item.getmFileName().toLowerCase();
            if (!TextUtils.isEmpty(mQueryType)) {
                if (mQueryType.equals("mp4")) {
                    icon.setImageResource(R.drawable.ic_file_mp4);
                } else if (mQueryType.equals("doc")) {
                	// Names are matched by substring anywhere in the name and tested in order, so
                	// the first branch that matches wins: "a.pdf.txt" gets the pdf icon.
                	if(fileName.contains("doc")||fileName.contains("docx")){
                		icon.setImageResource(R.drawable.ic_file_doc);
                	}else if(fileName.contains("pdf")){
                		icon.setImageResource(R.drawable.ic_file_pdf);
                	}else if(fileName.contains("xls")||fileName.contains("xlsx")){
                		icon.setImageResource(R.drawable.ic_file_xls);
                	}else if(fileName.contains("txt")){
                		icon.setImageResource(R.drawable.ic_file_text);
                	}else if(fileName.contains("ppt")||fileName.contains("pptx")){
                		icon.setImageResource(R.drawable.ic_file_ppt);
                	}else{
                		icon.setImageResource(R.drawable.ic_file);
                	}
                } else if (mQueryType.equals("png")) {
                    // Glide decodes the image from its path and shows the jpg placeholder until
                    // the bitmap is ready.
                    Glide.with(mContext)
                            .asBitmap().load(item.getAbsolutePath())
                            .centerCrop().placeholder(R.drawable.ic_file_jpg).into(icon);
                } else if (mQueryType.equals("mp3")) {
                	icon.setImageResource(R.drawable.ic_file_mp3);
                } else if (mQueryType.equals("apk")) {
                    // Uses the icon that FileUtils extracts from the APK at this path.
                    icon.setImageDrawable(FileUtils.getApkIcon(mContext,item.getAbsolutePath()));
                } else if (mQueryType.equals("zip")) {
                	icon.setImageResource(R.drawable.ic_file_zip);
                }
            } else {
                // With no search type the file's own name decides, and video and audio are tested
                // before the apk, image, zip and document checks.
                if (FileUtils.isVedio(fileName)) {
                	icon.setImageResource(R.drawable.ic_file_mp4);
                } else if (FileUtils.isAudio(fileName)) {
                	icon.setImageResource(R.drawable.ic_file_mp3);
                } else if (fileName.contains(".apk")) {
                	icon.setImageDrawable(FileUtils.getApkIcon(mContext,item.getAbsolutePath()));
                } else if (FileUtils.isImage(fileName)) {
                    Glide.with(mContext)
                            .asBitmap().load(item.getAbsolutePath())
                            .centerCrop().placeholder(R.drawable.ic_file_jpg).into(icon);
                } else if (fileName.contains(".zip")) {
                	icon.setImageResource(R.drawable.ic_file_zip);
                } else if (fileName.contains("doc")||fileName.contains("docx")) {
                	icon.setImageResource(R.drawable.ic_file_doc);
                }else if (fileName.contains("pdf")) {
                	icon.setImageResource(R.drawable.ic_file_pdf);
                }else if (fileName.contains("xls")||fileName.contains("xlsx")) {
                	icon.setImageResource(R.drawable.ic_file_xls);
                }else if (fileName.contains("txt")) {
                	icon.setImageResource(R.drawable.ic_file_text);
                }else if (fileName.contains("ppt")||fileName.contains("pptx")) {
                	icon.setImageResource(R.drawable.ic_file_ppt);
                }else {
                	icon.setImageResource(R.drawable.ic_file);
                }
            }
			title.setText(item.getmFileName());
			// Fills the file_desc format string with the last-modified time and a size string from
			// FileUtils.
			info.setText(String.format(mContext.getString(R.string.file_desc),
					getDateTime(item.getAbsolutePath(), "yyyy-MM-dd HH:mm"),
					FileUtils.getAutoFileOrFilesSize(item.getFile())));
			// The box ends up checked exactly when the item's path is in the selection list; each
			// test changes the box only when its state differs.
			if (mSelectPath != null && mSelectPath.size() > 0 && item != null
					&& !TextUtils.isEmpty(item.getAbsolutePath())) {
				if (cbSelecter.isChecked()
						&& !mSelectPath.contains(item.getAbsolutePath())) {
					cbSelecter.setChecked(false);
				}
				if (!cbSelecter.isChecked()
						&& mSelectPath.contains(item.getAbsolutePath())) {
					cbSelecter.setChecked(true);
				}
			} else {
				// A null or empty selection list, or a blank path, clears the box.
				cbSelecter.setChecked(false);
			}
		}

		// Set again on every bind so the listener holds this row's current item rather than the
		// one a recycled row last showed.
		itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickItem != null) {
                    mOnClickItem.onClick(item, itemLayout);
                }
            }
        });

	}

	public static String getDateTime(String fileUrl, final String fommat) {
		return getDateTime(new File(fileUrl), fommat);
	}

	/**
	 * Formats File.lastModified() with the given pattern; a missing file reports 0, which formats
	 * as the epoch in the device time zone, for example 1970-01-01 00:00 under UTC.
	 */
	public static String getDateTime(File file, final String format) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(file.lastModified());
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.PRC);
		return sdf.format(calendar.getTime());
	}

	public interface OnClickItemImp {
		void onClick(ScanFileVo item, View view);
	}

}
