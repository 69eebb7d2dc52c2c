/*
 * Shows up to five count badges taken from MessageCount's sub task, workflow, mainline, customer
 * and document counts for the logged-in user. init() pairs the five fixed layout slots with their
 * name and number TextViews in subordnateView holders, kept in slot order. show() builds a
 * SubordnateItem for each positive count, fills slots from the first onward, blanks the unused
 * ones, and picks which containers or the empty message are visible. Tapping a filled slot reports
 * its Module to the SubordnateItemListener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class WorkCentersubordnateItemsView extends LinearLayout {
	private TextView subordnate_message;
	/**
	 * Slot holders in display order 1 to 5; show() indexes them by item position, which works
	 * because the five counts yield at most five items.
	 */
	private ArrayList<subordnateView> subordnateViews;
	private RelativeLayout layout1, layout2, layout3, layout4, layout5;
	private TextView text_name1, text_name2, text_name3, text_name4, text_name5;
	private TextView text_num1, text_num2, text_num3, text_num4, text_num5;

	/**
	 * Containers toggled by item count: subitemLayout1 alone for one to four items, both
	 * containers for five.
	 */
	private LinearLayout subitemLayout1;
	private LinearLayout subitemLayout2;

	private MessageCount mc;


	/**
	 * onItemClickListener receives the Module of the tapped slot.
	 */
	public interface SubordnateItemListener {
		void onloadDataFinish();

		void onItemClickListener(Module type);
	}

	private SubordnateItemListener listener;

	/**
	 * A null argument is ignored, so an already set listener cannot be cleared through this
	 * method.
	 */
	public void setOnSubordnateItemListener(SubordnateItemListener listener) {
		if (listener != null) {
			this.listener = listener;
		}
	}

	public WorkCentersubordnateItemsView(Context context) {
		super(context);
		init();
	}

	public WorkCentersubordnateItemsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WorkCentersubordnateItemsView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Each slot is looked up by its own ids and wrapped in a holder; the order of adds fixes which
	 * slot shows the first positive count.
	 */
	private void init() {
		inflate(getContext(), R.layout.workcenter_mysubordnate_item, this);
		subordnateViews = new ArrayList<>();

		layout1 = (RelativeLayout) findViewById(R.id.subordnate_layout1);
		text_name1 = (TextView) findViewById(R.id.subordnate_name1);
		text_num1 = (TextView) findViewById(R.id.subordnate_num1);

		subordnateView subview = new subordnateView();
		subview.setLayout(layout1);
		subview.setText_name(text_name1);
		subview.setText_num(text_num1);
		subordnateViews.add(subview);

		layout2 = (RelativeLayout) findViewById(R.id.subordnate_layout2);
		text_name2 = (TextView) findViewById(R.id.subordnate_name2);
		text_num2 = (TextView) findViewById(R.id.subordnate_num2);
		subordnateView subview1 = new subordnateView();
		subview1.setLayout(layout2);
		subview1.setText_name(text_name2);
		subview1.setText_num(text_num2);
		subordnateViews.add(subview1);

		layout3 = (RelativeLayout) findViewById(R.id.subordnate_layout3);
		text_name3 = (TextView) findViewById(R.id.subordnate_name3);
		text_num3 = (TextView) findViewById(R.id.subordnate_num3);
		subordnateView subview2 = new subordnateView();
		subview2.setLayout(layout3);
		subview2.setText_name(text_name3);
		subview2.setText_num(text_num3);
		subordnateViews.add(subview2);

		layout4 = (RelativeLayout) findViewById(R.id.subordnate_layout4);
		text_name4 = (TextView) findViewById(R.id.subordnate_name4);
		text_num4 = (TextView) findViewById(R.id.subordnate_num4);
		subordnateView subview3 = new subordnateView();
		subview3.setLayout(layout4);
		subview3.setText_name(text_name4);
		subview3.setText_num(text_num4);
		subordnateViews.add(subview3);

		layout5 = (RelativeLayout) findViewById(R.id.subordnate_layout5);
		text_name5 = (TextView) findViewById(R.id.subordnate_name5);
		text_num5 = (TextView) findViewById(R.id.subordnate_num5);
		subordnateView subview4 = new subordnateView();
		subview4.setLayout(layout5);
		subview4.setText_name(text_name5);
		subview4.setText_num(text_num5);
		subordnateViews.add(subview4);


		String userId = SharedPreferencesUtil.getLoginUserId(getContext());
		// Built once, for the user logged in when the view is created; show() queries its getters
		// on every call.
		mc = new MessageCount(userId, getContext());
		subordnate_message = (TextView) findViewById(R.id.subordnate_message);
		subitemLayout1 = (LinearLayout) findViewById(R.id.layout1);
		subitemLayout2 = (LinearLayout) findViewById(R.id.layout2);

	}

	/**
	 * Same as show(); there is no separate reload step.
	 */
	public void refresh() {
		show();
	}

	public void show() {
		int taskCount = mc.getSubTaskCount();
		int workflowCount = mc.getSubWorkflowCount();
		int mainlineCount = mc.getSubMainlineCount();
		int customerCount = mc.getSubCustomerCount();

		int documentCount = mc.getSubDocumentCount();

		ArrayList<SubordnateItem> subItems = new ArrayList<>();
		SubordnateItem subItem = new SubordnateItem();
		// Each positive count adds one item in the fixed order task, workflow, mainline, customer,
		// document; zero or negative counts add nothing, so later items move up into earlier
		// slots.
		if (taskCount > 0) {
			subItem = new SubordnateItem();
			subItem.setItemName("今天任务");
			subItem.setItemNum(taskCount);
			subItem.setType(Module.task);
			subItems.add(subItem);
		}
		if (workflowCount > 0) {
			subItem = new SubordnateItem();
			subItem.setItemName("待办审批");
			subItem.setItemNum(workflowCount);
			subItem.setType(Module.workflow);
			subItems.add(subItem);
		}
		if (mainlineCount > 0) {
			subItem = new SubordnateItem();
			subItem.setItemName("目标");
			subItem.setItemNum(mainlineCount);
			subItem.setType(Module.mainline);
			subItems.add(subItem);
		}
		if (customerCount > 0) {
			subItem = new SubordnateItem();
			subItem.setItemName("客户");
			subItem.setItemNum(customerCount);
			subItem.setType(Module.customer);
			subItems.add(subItem);
		}
		if (documentCount > 0) {
			subItem = new SubordnateItem();
			subItem.setItemName("文档");
			subItem.setItemNum(documentCount);
			subItem.setType(Module.document);
			subItems.add(subItem);
		}

		// Example: counts 3, 0, 2, 0, 1 give three items, so slot 1 shows task 3, slot 2 mainline
		// 2 and slot 3 document 1, while slots 4 and 5 are blanked by the next loop.
		for (int i = 0; i < subItems.size(); i++) {
			final subordnateView subview = subordnateViews.get(i);

			subview.getLayout().setClickable(true);

			final SubordnateItem subitem = subItems.get(i);
			// The listener field is read at tap time, so a listener set after show() still
			// receives taps.
			subview.getLayout().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onItemClickListener(subitem.getType());
					}
				}
			});

			subview.text_name.setText(subitem.getItemName());
			subview.text_num.setText(subitem.getItemNum() + "");
			// Badge background and text colour are chosen by module, so a type keeps its colours
			// in whichever slot it lands.
			subview.text_num.setBackgroundResource(this
					.getNumViewBackgroudId(subitem.getType()));
			subview.text_num.setTextColor(Color.parseColor(this
					.getNumViewTextColor(subitem.getType())));

		}
		// Unused slots lose their handler and clickability and get empty text, so values from an
		// earlier show() call do not remain; their badge background and colour are left as they
		// were.
		for (int i = subItems.size(); i < subordnateViews.size(); i++) {
			final subordnateView subview = subordnateViews.get(i);
			subview.getLayout().setOnClickListener(null);
			subview.getLayout().setClickable(false);
			subview.text_name.setText("");
			subview.text_num.setText("");
		}

		// The three branches cover every possible size from 0 to 5: one to four items show only
		// subitemLayout1, none shows the message alone, and five show both containers.
		if (subItems.size() > 0 && subItems.size() < 5) {
			this.subordnate_message.setVisibility(View.GONE);
			this.subitemLayout1.setVisibility(View.VISIBLE);
			this.subitemLayout2.setVisibility(View.GONE);
		} else if (subItems.size() == 0) {
			this.subordnate_message.setVisibility(View.VISIBLE);
			this.subitemLayout1.setVisibility(View.GONE);
			this.subitemLayout2.setVisibility(View.GONE);
		} else if (subItems.size() == 5) {
			this.subordnate_message.setVisibility(View.GONE);
			this.subitemLayout1.setVisibility(View.VISIBLE);
			this.subitemLayout2.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取不同模块数字背景
	 */
	private int getNumViewBackgroudId(Module type) {
		// -1 is returned for any module other than the five listed; show() only passes those five.
		int id = -1;
		switch (type) {
		case task:
			id = R.drawable.workcenter_circle_taskbg;
			break;
		case workflow:
			id = R.drawable.workcenter_circle_workflow;
			break;
		case customer:
			id = R.drawable.workcneter_circle_custmer_bg;
			break;
		case mainline:
			id = R.drawable.workcenter_circle_traget_bg;
			break;
		case document:
			id = R.drawable.work_circle_document_bg;
			break;
		default:
			break;
		}
		return id;
	}

	private String getNumViewTextColor(Module type) {
		// Black is the default for unlisted modules; each value is a "#rrggbb" string because
		// show() passes it to Color.parseColor.
		String color = "#000000";
		switch (type) {
		case task:
			color = "#0fc4d9";
			break;
		case workflow:
			color = "#f3b613";
			break;
		case customer:
			color = "#ff6779";
			break;
		case mainline:
			color = "#22ac38";
			break;
		case document:
			color = "#2a7dcf";
			break;
		default:
			break;
		}
		return color;
	}

	/**
	 * Holder binding one slot's clickable layout to its name and number views; show() reads the
	 * fields directly as well as through the getters.
	 */
	public class subordnateView {
		RelativeLayout layout;
		TextView text_num;
		TextView text_name;

		public RelativeLayout getLayout() {
			return layout;
		}

		public void setLayout(RelativeLayout layout) {
			this.layout = layout;
		}

		public TextView getText_num() {
			return text_num;
		}

		public void setText_num(TextView text_num) {
			this.text_num = text_num;
		}

		public TextView getText_name() {
			return text_name;
		}

		public void setText_name(TextView text_name) {
			this.text_name = text_name;
		}

	}

	/**
	 * One entry to display: the label, the count, and the Module that is reported on tap and used
	 * to pick the badge colours.
	 */
	public class SubordnateItem {
		String itemName;
		int itemNum;
		Module type;

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public int getItemNum() {
			return itemNum;
		}

		public void setItemNum(int itemNum) {
			this.itemNum = itemNum;
		}

		public Module getType() {
			return type;
		}

		public void setType(Module type) {
			this.type = type;
		}
	}

}
