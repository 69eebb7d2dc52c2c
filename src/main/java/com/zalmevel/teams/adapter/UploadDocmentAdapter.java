/*
 * Binds a list of UploadFile rows to an upload screen and lets a background uploader push progress
 * into the rows already on screen. getView fills each row from the file's upload status code (0 to
 * 3). updataProgress finds the on-screen child for a position, draws the percent and stores it in
 * tags on the circle view. getView reads those tags back, so a row rebuilt after scrolling keeps
 * the last percent reported for the same UploadFile object. The three count methods tally rows by
 * status code.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SlideListView;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.task.UploadDocumentService;
import com.zalmevel.teams.util.FileUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UploadDocmentAdapter extends BaseAdapter {

	/**
	 * Indexed directly by the upload status code, so statuses 0 to 3 map to these four strings in
	 * this order; getView only handles codes in that range.
	 */
	private int[] status = { R.string.uploading, R.string.uploadcancel,
			R.string.deleterecoad, R.string.uploadwait};

	private ArrayList<UploadFile> uploadList;
	private Context context;
	private LayoutInflater inflater;
	private LisViewSlideListener slideListenerCallback;
	private int touchItemposition;
	private boolean istouched = false;
	GestureDetector gestureDetector;

	public UploadDocmentAdapter(Context context, ArrayList<UploadFile> items) {
		super();
		this.context = context;
		this.uploadList = items;
	}
	
	/**
	 * A null argument leaves any previously stored listener in place.
	 */
	public void setonItemclickListen(final LisViewSlideListener slideListenerCallback) {
		if(slideListenerCallback != null){
			this.slideListenerCallback = slideListenerCallback;
		}
	}

	public int getCount() {
		return uploadList.size();
	}

	public Object getItem(int position) {
		return uploadList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Counts rows with status code 0 in one pass; the next two methods count codes 1 and 2 the
	 * same way.
	 */
	public int getUploadNum() {
		int size = 0;
		for(UploadFile file :uploadList){
			if(file.getUploadstatus() == 0){
				size ++;
			}
		}
		return size;
	}

	public int getUploadErrNum() {
		int size = 0;
		for(UploadFile file :uploadList){
			if(file.getUploadstatus() == 1){
				size ++;
			}
		}
		return size;
	}

	public int getUploadSucNum() {
		int size = 0;
		for(UploadFile file :uploadList){
			if(file.getUploadstatus() == 2){
				size ++;
			}
		}
		return size;
	}
	/**
	 * Shared field reassigned on every bind, so it only describes the row being bound at that
	 * moment.
	 */
	ViewHolder holder;
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A fresh holder is created on every call but discarded for recycled rows, where the
		// holder kept in the view's tag is used instead.
		holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uploaddocument,
					null);
			holder.file_ctimer_tv = (TextView) convertView
					.findViewById(R.id.tv_ctime);
			holder.icon_img = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.file_name_tv = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.file_size_tv = (TextView) convertView
					.findViewById(R.id.tv_size);
			holder.file_status_tv = (TextView) convertView
					.findViewById(R.id.tv_upload_status);

			holder.file_status_btn = (Button) convertView
					.findViewById(R.id.btn_delete);
			holder.progress_bar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.circleprogress = (DonutProgress) convertView
					.findViewById(R.id.circleprogress);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.icon_img.setImageDrawable(context.getResources()
				.getDrawable(Utility.fileType(uploadList.get(position).getName())));
		holder.file_ctimer_tv.setText(Utility
				.getDateTimeDisplay(uploadList.get(position)
						.getCreateTime()));
		holder.file_name_tv.setText(uploadList.get(position).getName());
		long size = uploadList.get(position).getFileSize();
		holder.file_size_tv.setText(FileUtils
				.getReadableFileSize((int) size));
		
		int uploadstatus = uploadList.get(position).getUploadstatus();
		
		// Status 2 shows the size and creation time and hides the status text and circle; every
		// other status does the reverse.
		if(uploadstatus == 2){
			holder.file_size_tv.setVisibility(View.VISIBLE);
			holder.file_ctimer_tv.setVisibility(View.VISIBLE);
			holder.file_status_tv.setVisibility(View.GONE);
			holder.circleprogress.setVisibility(View.GONE);
		}else{
			holder.file_size_tv.setVisibility(View.GONE);
			holder.file_ctimer_tv.setVisibility(View.GONE);
			holder.file_status_tv.setVisibility(View.VISIBLE);
			holder.circleprogress.setVisibility(View.VISIBLE);
		}
		
		// Maps status 3 to circle status 0, status 1 to 1 and every other code to -1; only status
		// 0 shows the numeric progress.
		holder.circleprogress.setStatus(uploadstatus ==3? 0 : uploadstatus ==1? 1 : -1);
		holder.circleprogress.setShowProgress(uploadstatus == 0);
		// The tag is the whole-percent string written by updataProgress, so a rebound row shows
		// the last reported percent. Without a tag for this file the circle starts at 0.
		if(holder.circleprogress.getTag() != null
				&& holder.circleprogress.getTag(R.id.circleprogress) == uploadList.get(position)){
			int tagProgress = Integer.parseInt(holder.circleprogress.getTag().toString());
			holder.circleprogress.setProgress(tagProgress);
		}else{
			holder.circleprogress.setProgress(0);
		}
		
		// The status code is also kept as the text view's tag.
		holder.file_status_tv.setText(status[uploadstatus]);
		holder.file_status_tv.setTag(uploadstatus);
		
		holder.file_status_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes the entry at the position captured when this row was bound, from the
				// service's static list rather than from uploadList; the button then slides out
				// and the list redraws.
				UploadDocumentService.uploadFilelist.remove(position);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.animation_right_out);
				arg0.setAnimation(animation);
				arg0.setVisibility(View.GONE);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Called with bytes sent and the total. The child index is taken relative to the first visible
	 * row, so position 7 with row 5 first visible updates child 2. Rows off screen have no child
	 * and are skipped; getView restores their percent from the tags later.
	 */
	public void updataProgress(int position ,SlideListView slideListView,int maxprogress ,int progress){
		// Holds the file's size, not a progress value; it is only compared with maxprogress below.
		int _progress = (int) uploadList.get(position).getFileSize();
		
		int visiblePosition = slideListView.getFirstVisiblePosition(); 
		int index = position - visiblePosition;
		
		View v  = slideListView.getChildAt(index);
		if(v == null){
			return;
		}
		DonutProgress dp = (DonutProgress) v.findViewById(R.id.circleprogress);
		TextView tv1 = (TextView) v.findViewById(R.id.tv_ctime);
		TextView tv2= (TextView) v.findViewById(R.id.tv_size);
		TextView tv3= (TextView) v.findViewById(R.id.tv_upload_status);
		tv1.setVisibility(View.GONE);
		tv2.setVisibility(View.GONE);
		
		NumberFormat df = NumberFormat.getInstance(Locale.US);
		df.setMaximumFractionDigits(0);
		if(maxprogress>0){
			// Example: progress 512 of 1024 gives 50.0, formatted with no fraction digits to "50"
			// and parsed back to 50, so the value is rounded rather than truncated.
			double usedkb = (float)progress/maxprogress*100;
			dp.setProgress((int) Double.parseDouble(df.format(usedkb)));
			// Both tags are needed: the string holds the percent and the keyed tag holds the
			// UploadFile, which getView compares by reference before reusing the percent.
			dp.setTag(""+(int) Double.parseDouble(df.format(usedkb)));
			dp.setTag(R.id.circleprogress, uploadList.get(position));
		}else{
			dp.setProgress(0);
		}
		dp.setStatus(-1);
		dp.setShowProgress(true);
		// The circle hides once progress reaches the total, and also whenever the file's recorded
		// size exceeds the total.
		if(progress < maxprogress){
			dp.setVisibility(View.VISIBLE);
		}else{
			dp.setVisibility(View.GONE);
		}
		if(_progress > maxprogress){
			dp.setVisibility(View.GONE);
		}
		
		// Replaces the status label set by getView with sent/total in readable sizes.
		tv3.setText(FileUtils.getReadableFileSize(progress) +"/"+ FileUtils.getReadableFileSize(maxprogress));
		
	}
	
	public interface LisViewSlideListener{
		void onclickItem(int oit);
	}
	class ViewHolder {
		TextView file_ctimer_tv;
		ImageView icon_img;
		TextView file_name_tv;
		TextView file_size_tv;
		ProgressBar progress_bar;
		DonutProgress circleprogress;
		TextView file_status_tv;
		Button file_status_btn;
	}
}
