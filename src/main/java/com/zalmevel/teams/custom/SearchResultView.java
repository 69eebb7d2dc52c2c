/*
 * Builds a vertical stack of sections from a SearchResult, adding one inflated item_searchresult
 * view for each non-empty category. The categories come in a fixed order: employees, contacts,
 * tasks, documents, workflows, customers, mainlines and tags, then comments on tasks, documents,
 * workflows, customers and mainlines. Each section hands row rendering to a SearchResultDetailView
 * and wires that section's taps here. A row tap never opens a screen itself: it updates the model
 * where needed, builds an Intent and passes both to the OnDataChange listener. Taps on the "more"
 * link and on comment-row menus go to two further listener fields, and all three listener fields
 * are read only when a tap happens.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ContactsDetailActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.TagItemsActivity;
import com.zalmevel.teams.activity.TargetCardActivity;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.model.SearchResult;
import com.zalmevel.teams.model.SearchResultComment;
import com.zalmevel.teams.model.SearchResultType;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Shows a search result as one section per result category.
 * 
 */
public class SearchResultView extends LinearLayout {
	/**
	 * Receives taps on a section's "more" link. show calls only the three-argument form. It passes
	 * the category's container object, the Module that category belongs to, and true for the five
	 * comment sections or false for the others.
	 */
	public interface onClickViewListenter {
		void onClickMore(Object result);

		void onClickMore(Object result, Module module, boolean isComment);
	}

	/**
	 * Callbacks through which the view hands work to its host. For a row tap, DataChange gets the
	 * whole SearchResult, a fully built Intent for the detail screen, and the index of the tapped
	 * item within its category list; the view never starts that activity itself. In this class
	 * goShare and openWechatThroughSelectUser are only relayed, from the detail views of the
	 * document, workflow and customer sections.
	 */
	public interface OnDataChange {
		public void DataChange(SearchResult mresult, Intent intent, int positon);

		public void openWechatThroughSelectUser(String type, ArrayList<String> users, int positon,
				boolean isweChat, SearchDomainEntity domainEntity, Module mmodule);

		public void goShare(String type, SearchDomainEntity domainEntity,
				Module module);
	}

	/**
	 * Listener for "more" taps. Every use is null-checked when the tap happens, so it may stay
	 * null and may be set before or after show.
	 */
	public onClickViewListenter oncClickViewListenter = null;
	/**
	 * Listener for row taps and share requests. Its calls are not null-checked, so it must be set
	 * before the user can tap a row or start a share from the document, workflow or customer
	 * sections.
	 */
	public OnDataChange onDataChangeListanter = null;
	/**
	 * Host callback for menu actions on comment rows. The comment sections install adapters that
	 * read this field only when a menu fires. A callback set after show therefore still takes
	 * effect, and while the field is null those menu taps do nothing.
	 */
	private SearchResultDetailView.CommentAdapterCallback feedbackAdapterCallback;
	
	public void setCommentAdapterCallback(
			SearchResultDetailView.CommentAdapterCallback callback) {
		this.feedbackAdapterCallback = callback;
	}

	public void setOnDataChangeListenter(OnDataChange listenter) {
		this.onDataChangeListanter = listenter;
	}

	public void setOnClickViewListenter(onClickViewListenter oncClickViewListenter) {
		this.oncClickViewListenter = oncClickViewListenter;
	}

	public boolean status = false;
	/**
	 * Used by the task row handler to reload a task by id and copy its manager onto the search
	 * hit.
	 */
	public TaskManage mTaskManage = null;
	/**
	 * Used the same way by the customer row handler.
	 */
	public CustomerManage mCustomerManage = null;
	/**
	 * Context given to the constructor; it builds every Intent, resolves the string resources and
	 * fetches the two managers.
	 */
	public Context mContext;

	/**
	 * The null checks always pass here, because the fields start out null. Both manager fields are
	 * therefore filled from getInstance with the given context before show can run.
	 */
	public SearchResultView(Context context) {
		super(context);
		this.mContext = context;
		if(this.mTaskManage == null){
			this.mTaskManage = TaskManage.getInstance(mContext);
		}
		if(mCustomerManage == null){
			this.mCustomerManage = CustomerManage.getInstance(mContext);
		}
	}

	/**
	 * Constructor used when the view is inflated from XML; it does the same setup as the
	 * one-argument form.
	 */
	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		if(this.mTaskManage == null){
			this.mTaskManage = TaskManage.getInstance(mContext);
		}
		if(this.mCustomerManage == null){
			this.mCustomerManage = CustomerManage.getInstance(mContext);
		}
	}

	/**
	 * Rebuilds the whole view from the given result. A null result leaves the view empty. For a
	 * non-null result, every category getter and its result list must be non-null, because each
	 * one is dereferenced without a check when its size is tested. A category with zero results
	 * adds no section.
	 */
	public void show(final SearchResult searchResult) {
		// Removing first makes a repeated call replace the sections instead of appending to them;
		// it also drops the old listeners, which captured the previous SearchResult.
		this.removeAllViews();
		if (searchResult != null) {
			 // One LayoutParams instance is shared by every section: full width, height wrapping
			 // the content, and margins of 18 pixels above and 9 below (setMargins takes pixels,
			 // not dp). Editing this object later would affect every section that holds it.
			 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			 lp.setMargins(0, 18, 0, 9);
			/*PEOPLE*/
			if (searchResult.getAppEmployee().getResult().size() > 0){
				// Inflated with no parent, so the layout params on the XML root are not applied;
				// this is why setLayoutParams(lp) is called before the section is added.
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_employee);
				// setCompoundDrawables draws with whatever bounds the drawable already has, so the
				// icon is first sized to its minimum width and height; without setBounds the icon
				// would have empty bounds and not be drawn.
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// The detail view builds the rows. The code below assumes that its first child,
				// when one exists, contains the ListView with id elv_document_list.
				resultcontentdetail.show(searchResult.getAppEmployee().getResult(), SearchResultType.appEmployee);
				// The detail view may add no children; in that case no row listener is attached
				// and taps do nothing.
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Maps the adapter position back to an index in the source list by
							// looking the tapped item up with indexOf, which compares with equals.
							// The adapter must hold the same elements as the list passed to show.
							// If two entries are equal, both rows resolve to the index of the
							// first.
							int pos = searchResult.getAppEmployee().getResult().indexOf(parent.getItemAtPosition(position));
							Intent intent = new Intent(mContext,CardInfoActivity.class);
							// The employee detail screen is keyed by the employee's id under the
							// USERID extra.
							intent.putExtra("USERID", searchResult.getAppEmployee().getResult().get(pos).getAppEmployee().getId());
							// Employee and contact taps pass the result unchanged. The task,
							// document, workflow, customer, mainline and tag handlers clear read
							// flags first.
							onDataChangeListanter.DataChange(searchResult,intent,pos);
						}
					});
				}
				
				// The title is the category's localized description followed by getTotalCount in
				// parentheses. For example, a description of Colleagues with a total of 37 gives
				// Colleagues(37). The number comes from the total count, not from how many rows
				// are listed.
				tv_title.setText(mContext.getString(SearchResultType.appEmployee.getDescription())+"("+searchResult.getAppEmployee().getTotalCount()+")");
				// The "more" link is shown only when the category reports a further page through
				// isHasNext; GONE also removes the space it would take.
				tv_more.setVisibility(searchResult.getAppEmployee().isHasNext()?VISIBLE:GONE);
				tagView.setLayoutParams(lp);
				// The category description is placed into the global_search_result_more_hint
				// format string.
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.appEmployee.getDescription())));
				// The handler captures the final searchResult and reports the whole category
				// container, not a single row.
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Employees are reported under Module.user with isComment false.
							oncClickViewListenter.onClickMore(searchResult.getAppEmployee(), Module.user, false);
						}
					}
				});
				
				// Sections are appended in the order of these blocks, so moving a block changes
				// the order on screen.
				this.addView(tagView);
			
			}
			/*CONTACT*/
			if (searchResult.getAppContact().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_contact);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getAppContact().getResult(), SearchResultType.appContact);
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same indexOf mapping as in the employee section, applied to the
							// contact list.
							int pos = searchResult.getAppContact().getResult().indexOf(parent.getItemAtPosition(position));
							Intent intent = new Intent(mContext,ContactsDetailActivity.class);
							intent.putExtra("EXTRA_CONTACT_ID", searchResult.getAppContact().getResult().get(pos).getAppContact().getId());
							// The customer id and name extras are added only when the contact is
							// linked to a customer; otherwise the detail screen receives only
							// EXTRA_CONTACT_ID.
							if(searchResult.getAppContact().getResult().get(pos).getAppContact().getCustomer() != null){
								intent.putExtra("EXTRA_CUSTOMER_ID", searchResult.getAppContact().getResult().get(pos).getAppContact().getCustomer().getId());
								intent.putExtra("EXTRA_CONTACT_CUSTOMER_NAME", searchResult.getAppContact().getResult().get(pos).getAppContact().getCustomer().getName());
							}
							onDataChangeListanter.DataChange(searchResult,intent,pos);
							
						}
					});
				}
				
				tv_title.setText(mContext.getString(SearchResultType.appContact.getDescription())+"("+searchResult.getAppContact().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getAppContact().isHasNext()?VISIBLE:GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.appContact.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Contacts are reported under Module.contact.
							oncClickViewListenter.onClickMore(searchResult.getAppContact(), Module.contact, false);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*TASK*/
			if (searchResult.getTask().getResult().size() > 0){
				
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_task);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getTask().getResult(), SearchResultType.task);
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same indexOf mapping, applied to the task list.
							int pos = searchResult.getTask().getResult().indexOf(parent.getItemAtPosition(position));
							// The unread and new-comment flags are cleared on the model before the
							// listener runs, so the SearchResult passed on already shows this hit
							// as opened.
							searchResult.getTask().getResult().get(pos).setUnread(false);
							searchResult.getTask().getResult().get(pos).setNewConment(false);
							// Reloads the task by id through TaskManage. The hit's manager is
							// replaced only when both the reloaded task and its manager are
							// non-null; otherwise the hit keeps its own value.
							Task temp = mTaskManage.loadTask(searchResult.getTask().getResult().get(pos).getId());
							if(temp != null && temp.getManager() != null){
								searchResult.getTask().getResult().get(pos).setManager(temp.getManager());
							}
							Intent intent = new Intent(mContext,TaskActivity.class);
							// TASK_ID carries the hit's id; the reload above does not change what
							// goes into the intent.
							intent.putExtra("TASK_ID", searchResult.getTask().getResult().get(pos).getId());
							onDataChangeListanter.DataChange(searchResult,intent,pos);
							
						}
					});
				}
				
				tv_title.setText(mContext.getString(SearchResultType.task.getDescription())+"("+searchResult.getTask().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getTask().isHasNext()?VISIBLE:GONE);
				// The feedback label counts the task comments in this same result, using the size
				// of the listed comments rather than their total count. For example, three listed
				// task comments give 反馈(3).
				tv_feedback.setText("反馈("+searchResult.getTaskComment().getResult().size()+")");
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.task.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Tasks are reported under Module.task with isComment false.
							oncClickViewListenter.onClickMore(searchResult.getTask(), Module.task, false);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*DOCUMENT*/
			if (searchResult.getDocument().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_doc);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getDocument().getResult(), SearchResultType.document);
				// Relays share and WeChat requests raised inside the document rows to the host
				// listener, unchanged. Its DataChange is left empty because row taps are handled
				// by the ListView listener set below.
				resultcontentdetail.setOnDataChangeListenter(new OnDataChange() {
					
					@Override
					public void goShare(String type, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.goShare(type, domainEntity, mmodule);
					}
					
					@Override
					public void openWechatThroughSelectUser(String type, ArrayList<String> module,
							int positon, boolean iswechatGroup, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.openWechatThroughSelectUser(type, module, positon, iswechatGroup,domainEntity,mmodule);
					}
					
					@Override
					public void DataChange(SearchResult mresult, Intent intent,
							int positon) {
					}
				});
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same indexOf mapping, applied to the document list.
							int pos = searchResult.getDocument().getResult().indexOf(parent.getItemAtPosition(position));
							searchResult.getDocument().getResult().get(pos).setUnread(false);
							searchResult.getDocument().getResult().get(pos).setNewConment(false);
							Intent intent = new Intent(mContext,DocumentDetailActivity.class);
							intent.putExtra("FILEID", searchResult.getDocument().getResult().get(pos).getId());
							// The document screen receives the document id under FILEID and the
							// logged-in user's id, read through SharedPreferencesUtil, under
							// USER_IDS.
							intent.putExtra("USER_IDS", SharedPreferencesUtil.getLoginUserId(mContext));
							onDataChangeListanter.DataChange(searchResult,intent,pos);
							
						}
					});
				}
				
				tv_title.setText(mContext.getString(SearchResultType.document.getDescription())+"("+searchResult.getDocument().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getDocument().isHasNext()?VISIBLE:GONE);
				// Counts the listed document comments in the same way the task section counts task
				// comments.
				tv_feedback.setText("反馈("+searchResult.getDocumentComment().getResult().size()+")");
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.document.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Documents are reported under Module.document.
							oncClickViewListenter.onClickMore(searchResult.getDocument(), Module.document, false);
						}
					}
				});
				
				this.addView(tagView);		
			
			}
			/*WORKFLOW*/
			if (searchResult.getWorkflow().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_process);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getWorkflow().getResult(), SearchResultType.workflow);
				// The same relay as in the document section: the user list, position, group flag,
				// entity and Module are passed on unchanged.
				resultcontentdetail.setOnDataChangeListenter(new OnDataChange() {
					
					@Override
					public void goShare(String type, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.goShare(type, domainEntity, mmodule);
					}
					
					@Override
					public void openWechatThroughSelectUser(String type, ArrayList<String> module,
							int positon, boolean iswechatGroup, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.openWechatThroughSelectUser(type, module, positon, iswechatGroup,domainEntity,mmodule);

					}
					
					@Override
					public void DataChange(SearchResult mresult, Intent intent,
							int positon) {
					}
				});
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same indexOf mapping, applied to the workflow list.
							int pos = searchResult.getWorkflow().getResult().indexOf(parent.getItemAtPosition(position));
							searchResult.getWorkflow().getResult().get(pos).setUnread(false);
							searchResult.getWorkflow().getResult().get(pos).setNewConment(false);
							Intent intent = new Intent(mContext,NewWorkflowActivity.class);
							// The workflow screen is keyed by WORKFLOW_ID; no user id is added,
							// unlike the document intent.
							intent.putExtra("WORKFLOW_ID", searchResult.getWorkflow().getResult().get(pos).getId());
							onDataChangeListanter.DataChange(searchResult,intent,pos);
							
						}
					});
				}
					
				tv_title.setText(mContext.getString(SearchResultType.workflow.getDescription())+"("+searchResult.getWorkflow().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getWorkflow().isHasNext()?VISIBLE:GONE);
				// Counts the listed workflow comments.
				tv_feedback.setText("反馈("+searchResult.getWorkflowComment().getResult().size()+")");
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.workflow.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Workflows are reported under Module.workflow.
							oncClickViewListenter.onClickMore(searchResult.getWorkflow(), Module.workflow, false);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*CUSTOMER*/
			if (searchResult.getCustomer().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_cient);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getCustomer().getResult(), SearchResultType.customer);
				// The same share and WeChat relay as in the document and workflow sections.
				resultcontentdetail.setOnDataChangeListenter(new OnDataChange() {
					
					@Override
					public void goShare(String type, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.goShare(type, domainEntity, mmodule);
					}
					
					@Override
					public void openWechatThroughSelectUser(String type, ArrayList<String> module,
							int positon, boolean iswechatGroup, SearchDomainEntity domainEntity, Module mmodule) {
						onDataChangeListanter.openWechatThroughSelectUser(type, module, positon, iswechatGroup,domainEntity,mmodule);

					}
					
					@Override
					public void DataChange(SearchResult mresult, Intent intent,
							int positon) {
					}
				});
				if (resultcontentdetail.getChildCount()>0) {
					ListView listView=(ListView)resultcontentdetail.getChildAt(0).findViewById(R.id.elv_document_list);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The same indexOf mapping, applied to the customer list.
							int pos = searchResult.getCustomer().getResult().indexOf(parent.getItemAtPosition(position));
							searchResult.getCustomer().getResult().get(pos).setUnread(false);
							searchResult.getCustomer().getResult().get(pos).setNewConment(false);
							// As with tasks, the customer is reloaded through CustomerManage, and
							// its manager is copied onto the hit only when both the customer and
							// the manager are non-null.
							Customer temp = mCustomerManage.loadCustomer(searchResult.getCustomer().getResult().get(pos).getId());
							if(temp != null && temp.getManager() != null){
								searchResult.getCustomer().getResult().get(pos).setManager(temp.getManager());
							}
							// The customer intent comes from
							// OpenIntentUtilty.getOpenCustomerInfoIntent, built from the id alone,
							// rather than being constructed here.
							Intent intent = OpenIntentUtilty.getOpenCustomerInfoIntent(mContext,searchResult.getCustomer().getResult().get(pos).getId());
							onDataChangeListanter.DataChange(searchResult,intent,pos);
							
						}
					});
				}

				tv_title.setText(mContext.getString(SearchResultType.customer.getDescription())+"("+searchResult.getCustomer().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getCustomer().isHasNext()?VISIBLE:GONE);
				// Counts the listed customer comments.
				tv_feedback.setText("反馈("+searchResult.getCustomerComment().getResult().size()+")");
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.customer.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Customers are reported under Module.customer.
							oncClickViewListenter.onClickMore(searchResult.getCustomer(), Module.customer, false);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*Mainline*/
			if (searchResult.getMainline().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_goal);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getMainline().getResult(), SearchResultType.mainline);
				// Mainline rows are wired per child view rather than through a ListView. Each
				// child of the detail view gets its own listener, and the loop index also serves
				// as the index into the mainline result list, so child i must display result i.
				// With three results, children 0, 1 and 2 open results 0, 1 and 2. The count is
				// read once, before the loop starts.
				for(int i=0,m=resultcontentdetail.getChildCount();i<m;i++){
					// A final copy of the loop index, so the anonymous listener can capture it.
					final int position = i;
					resultcontentdetail.getChildAt(i).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// mtsearchResult refers to the same object as searchResult, not a
							// copy, so the flag changes below edit the displayed result.
							SearchResult mtsearchResult = searchResult;
							mtsearchResult.getMainline().getResult().get(position).setUnread(false);
							mtsearchResult.getMainline().getResult().get(position).setNewConment(false);
							Intent intent = new Intent(mContext,TargetCardActivity.class);
							// The mainline screen is keyed by EXTRA_MAINLINE_ID, and the listener
							// gets the child index as the position.
							intent.putExtra("EXTRA_MAINLINE_ID", mtsearchResult.getMainline().getResult().get(position).getId());
							onDataChangeListanter.DataChange(mtsearchResult,intent,position);
							
						}
					});
				}
			
				tv_title.setText(mContext.getString(SearchResultType.mainline.getDescription())+"("+searchResult.getMainline().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getMainline().isHasNext()?VISIBLE:GONE);
				// Counts the listed mainline comments.
				tv_feedback.setText("反馈("+searchResult.getMainlineComment().getResult().size()+")");				
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.mainline.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Mainlines are reported under Module.mainline.
							oncClickViewListenter.onClickMore(searchResult.getMainline(), Module.mainline, false);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*TAG*/
			if (searchResult.getTag().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_tag);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				resultcontentdetail.show(searchResult.getTag().getResult(), SearchResultType.tag);
				// The same per-child wiring as the mainline section: child i opens tag result i.
				for(int i=0,m=resultcontentdetail.getChildCount();i<m;i++){
					final int position = i;
					resultcontentdetail.getChildAt(i).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							SearchResult mtsearchResult = searchResult;
							mtsearchResult.getTag().getResult().get(position).setUnread(false);
							mtsearchResult.getTag().getResult().get(position).setNewConment(false);
							Intent intent = new Intent(mContext,TagItemsActivity.class);
							// The tag screen gets the tag's name under TAG_NAMES and its id under
							// SELECTED_IDS.
							intent.putExtra("TAG_NAMES", mtsearchResult.getTag().getResult().get(position).getName());
							intent.putExtra("SELECTED_IDS", mtsearchResult.getTag().getResult().get(position).getId());
							onDataChangeListanter.DataChange(mtsearchResult,intent,position);
							
						}
					});
				}
				
				tv_title.setText(mContext.getString(SearchResultType.tag.getDescription())+"("+searchResult.getTag().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getTag().isHasNext()?VISIBLE:GONE);
				// The tag section shows no feedback count, so the label is hidden.
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.tag.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Tags are reported under Module.tag.
							oncClickViewListenter.onClickMore(searchResult.getTag(), Module.tag, false);
						}
					}
				});
					
				this.addView(tagView);
			
			}
			/*TASK COMMENT*/
			if (searchResult.getTaskComment().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_feedback);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// Comment sections call showComment with the Module the comments belong to and
				// attach no row tap listener; in this class, comment rows interact only through
				// the adapter callback below.
				resultcontentdetail.showComment(searchResult.getTaskComment().getResult(), Module.task);
				// Each of the three menu events is forwarded to feedbackAdapterCallback with the
				// same comment and Module, and is dropped while that field is null.
				resultcontentdetail.setCommentAdapterCallback(new SearchResultDetailView.CommentAdapterCallback() {
					
					@Override
					public void onForwardMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onForwardMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMapAddress(SearchResultComment feedback,
							Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMapAddress(feedback,type);
						}
					}
				});
				
				// The title uses the taskComment description and the total count of task comments.
				tv_title.setText(mContext.getString(SearchResultType.taskComment.getDescription())+"("+searchResult.getTaskComment().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getTaskComment().isHasNext()?VISIBLE:GONE);
				// The feedback label is hidden in every comment section.
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.taskComment.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// Passes true so the listener can tell the task-comment container
							// apart from the task container, which is reported under the same
							// Module.task.
							oncClickViewListenter.onClickMore(searchResult.getTaskComment(), Module.task,true);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*DOCUMENT COMMENT*/
			if (searchResult.getDocumentComment().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_feedback);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// Document comments are rendered with Module.document, so menu events from them
				// carry that Module.
				resultcontentdetail.showComment(searchResult.getDocumentComment().getResult(), Module.document);
				// The same three-way forwarding as the task-comment section.
				resultcontentdetail.setCommentAdapterCallback(new SearchResultDetailView.CommentAdapterCallback() {
					
					@Override
					public void onForwardMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onForwardMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMapAddress(SearchResultComment feedback,
							Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMapAddress(feedback,type);
						}
					}
				});
				
				tv_title.setText(mContext.getString(SearchResultType.documentComment.getDescription())+"("+searchResult.getDocumentComment().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getDocumentComment().isHasNext()?VISIBLE:GONE);
				// The feedback label is hidden, as in the other comment sections.
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.documentComment.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// isComment true separates document comments from the document
							// section, which shares Module.document.
							oncClickViewListenter.onClickMore(searchResult.getDocumentComment(), Module.document, true);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*WORKFLOW COMMENT*/
			if (searchResult.getWorkflowComment().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_feedback);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// Workflow comments are rendered and reported with Module.workflow.
				resultcontentdetail.showComment(searchResult.getWorkflowComment().getResult(), Module.workflow);
				// The same three-way forwarding, guarded by the null check on
				// feedbackAdapterCallback.
				resultcontentdetail.setCommentAdapterCallback(new SearchResultDetailView.CommentAdapterCallback() {
					
					@Override
					public void onForwardMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onForwardMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMapAddress(SearchResultComment feedback,
							Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMapAddress(feedback,type);
						}
					}
				});
				
				tv_title.setText(mContext.getString(SearchResultType.workflowComment.getDescription())+"("+searchResult.getWorkflowComment().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getWorkflowComment().isHasNext()?VISIBLE:GONE);
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.workflowComment.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// isComment true separates workflow comments from the workflow
							// section, which shares Module.workflow.
							oncClickViewListenter.onClickMore(searchResult.getWorkflowComment(), Module.workflow, true);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*CUSTOMER COMMENT*/
			if (searchResult.getCustomerComment().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_feedback);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// Customer comments are rendered and reported with Module.customer.
				resultcontentdetail.showComment(searchResult.getCustomerComment().getResult(), Module.customer);
				// The same three-way forwarding as the other comment sections.
				resultcontentdetail.setCommentAdapterCallback(new SearchResultDetailView.CommentAdapterCallback() {
					
					@Override
					public void onForwardMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onForwardMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMapAddress(SearchResultComment feedback,
							Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMapAddress(feedback,type);
						}
					}
				});
				
				tv_title.setText(mContext.getString(SearchResultType.customerComment.getDescription())+"("+searchResult.getCustomerComment().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getCustomerComment().isHasNext()?VISIBLE:GONE);
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.customerComment.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// isComment true separates customer comments from the customer
							// section, which shares Module.customer.
							oncClickViewListenter.onClickMore(searchResult.getCustomerComment(), Module.customer, true);
						}
					}
				});
				
				this.addView(tagView);
			
			}
			/*MAINLINE COMMENT*/
			if (searchResult.getMainlineComment().getResult().size() > 0){
				LinearLayout tagView=(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_searchresult, null);
				
				TextView tv_title=(TextView) tagView.findViewById(R.id.tv_title);
				Drawable icondDrawable=getResources().getDrawable(R.drawable.icon_search_feedback);
				icondDrawable.setBounds(0, 0,icondDrawable.getMinimumWidth(), icondDrawable.getMinimumHeight());
				tv_title.setCompoundDrawablePadding(10);
				tv_title.setCompoundDrawables(icondDrawable, null, null, null);
				TextView tv_feedback=(TextView) tagView.findViewById(R.id.tv_feedback);
				TextView tv_more=(TextView) tagView.findViewById(R.id.tv_more);
				SearchResultDetailView resultcontentdetail=(SearchResultDetailView)tagView.findViewById(R.id.resultcontentdetail);
				// Mainline comments are rendered and reported with Module.mainline.
				resultcontentdetail.showComment(searchResult.getMainlineComment().getResult(), Module.mainline);
				// The same three-way forwarding as the other comment sections.
				resultcontentdetail.setCommentAdapterCallback(new SearchResultDetailView.CommentAdapterCallback() {
					
					@Override
					public void onForwardMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onForwardMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMenuClick(
							SearchResultComment feedback,Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMenuClick(feedback,type);
						}
					}
					
					@Override
					public void onCommentMapAddress(SearchResultComment feedback,
							Module type) {
						if(feedbackAdapterCallback != null){
							feedbackAdapterCallback.onCommentMapAddress(feedback,type);
						}
					}
				});

				tv_title.setText(mContext.getString(SearchResultType.mainlineComment.getDescription())+"("+searchResult.getMainlineComment().getTotalCount()+")");
				tv_more.setVisibility(searchResult.getMainlineComment().isHasNext()?VISIBLE:GONE);
				tv_feedback.setVisibility(GONE);
				tagView.setLayoutParams(lp);
				tv_more.setText(mContext.getString(R.string.global_search_result_more_hint, mContext.getString(SearchResultType.mainlineComment.getDescription())));
				tv_more.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(oncClickViewListenter != null) {
							// isComment true separates mainline comments from the mainline
							// section, which shares Module.mainline.
							oncClickViewListenter.onClickMore(searchResult.getMainlineComment(), Module.mainline, true);
						}
					}
				});
				
				// The mainline-comment section is always appended last, after every other
				// non-empty section.
				this.addView(tagView);
			
			}
		
		}
	}
}
