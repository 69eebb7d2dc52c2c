/*
 * Lists task forms in ascending orderId and marks one row as selected with an image. The
 * constructor takes the caller's list, sorts it in place and keeps the selected form. getView
 * shows the mark on the row whose id equals the selected form's id, or on the row with id "-1"
 * when no form is selected.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.TaskForm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskFormSelectAdapter extends BaseAdapter {
	
	/**
	 * The constructor replaces this empty list with the caller's list object, so the sort below
	 * reorders the caller's list too.
	 */
	private List<TaskForm> taskForms = new ArrayList<TaskForm>();
	private Context content;
	private TaskForm selTaskForm;
	
	public TaskFormSelectAdapter(Context content, ArrayList<TaskForm> taskForms, TaskForm selTaskForm) {
		this.content = content;
		this.taskForms = taskForms;
		this.selTaskForm = selTaskForm;
		sort();
	}
	
	@Override
	public int getCount() {
		return taskForms.size();
	}

	@Override
	public Object getItem(int position) {
		return taskForms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder{
		public TextView tv_name;
		public ImageView img_sel;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TaskForm form = taskForms.get(position);
		ViewHolder viewHolder = null;
		// A new row and holder are made only when no view is recycled. Otherwise the holder comes
		// from the tag.
		if(view == null){
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(content).inflate(R.layout.list_item_taskform, null);
			viewHolder.tv_name= (TextView)view.findViewById(R.id.tv_name);
			viewHolder.img_sel= (ImageView)view.findViewById(R.id.img_sel);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		// Both branches set the image's visibility, so a recycled row never keeps a stale mark.
		// INVISIBLE keeps the image's space, so names stay aligned.
		if(selTaskForm == null){
			if(form.getId().equals("-1")){
				viewHolder.img_sel.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_sel.setVisibility(View.INVISIBLE);
			}
		}else{
			if(form.getId().equals(selTaskForm.getId())){
				viewHolder.img_sel.setVisibility(View.VISIBLE);
			}else{
				viewHolder.img_sel.setVisibility(View.INVISIBLE);
			}
		}
		
		viewHolder.tv_name.setText(form.getName());
		return view;
	}
	
	/**
	 * 排序
	 */
	public void sort(){
		// Ascending by orderId. Collections.sort is stable, so forms with equal orderIds keep
		// their given order.
		Collections.sort(this.taskForms, new Comparator<TaskForm>() {

			@SuppressLint("DefaultLocale")
			@Override
			public int compare(TaskForm form1, TaskForm form2) {
				if(form1.getOrderId()>form2.getOrderId()){
					return 1;
				}else if(form1.getOrderId()<form2.getOrderId()){
					return -1;
				}else{
					return 0;
				}
				
			}
		});
	}

}
