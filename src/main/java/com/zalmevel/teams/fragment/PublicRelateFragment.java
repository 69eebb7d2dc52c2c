/*
 * Shows the list of relevances attached to one module and lets the user open or delete them.
 * onCreate reads the module, the permission and the relevance list from the arguments. It keeps
 * only the relevances whose target module equals that module. onViewCreated builds the list, a
 * payment footer, the empty-state texts and the adapter. The adapter is given mRelevanceList
 * itself, so removals from onDelete and additions from addRelevance change what the list shows
 * once the adapter is notified.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.RelevancedAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;

/**
 * 类描述：关联选择的Fragment
 */
public class PublicRelateFragment extends Fragment implements
		RelevancedAdapter.IDeleteListener {
	private Context mContext;
	private CSwipeRefreshLayout mPullRefreshLayout;
	/**
	 * Kept across view recreation: onCreateView hands back this same inflated view instead of
	 * inflating a new one.
	 */
	protected View contentView;
	private ListView mListView;
	private View mEmptyView;

	private RelevancedAdapter mAdapter;
	private TextView mEmptyOneTextView, mEmptyTwoTextView;
    /**
     * Read once in initView from the application; it decides both the footer and whether deletion
     * is allowed.
     */
    private boolean isPayed;

    private Module mModule;

    /**权限，传递给关联列表的adapter，来判断是否可以删除相应的关联*/
    private int mPermission;

	/**
	 * 当前模块的关联列表
	 */
	private ArrayList<Relevance> mRelevanceList = new ArrayList<Relevance>();

	/**
	 * Runs before the view exists, so the list is ready when initView creates the adapter. If
	 * there are no arguments, mModule stays null and the list stays empty.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mModule = (Module) getArguments().getSerializable("module");
            // Permission defaults to 1 when the key is missing, which is below the threshold of 3
            // that initView needs to enable deletion.
            mPermission = getArguments().getInt("EXTRA_PERMISSION",1);
			// Clears the list so that a second onCreate on the same instance does not append the
			// argument entries twice.
			mRelevanceList.clear();
			ArrayList<Relevance> relevances = (ArrayList<Relevance>) getArguments()
					.getSerializable(
							"EXTRA_RELEVANCE_OBJECTS");
			if (relevances != null && relevances.size() > 0) {
				for (int i = 0; i < relevances.size(); i++) {
					Relevance relevance = relevances
							.get(i);
					// An entry is dropped if it is null or has no target module, or if this
					// fragment has no module. Otherwise it is kept only when its target module is
					// the same constant as mModule. For example, if mModule is task, a customer
					// relevance is skipped.
					if (relevance != null && relevance.getTargetModule() != null &&
							mModule != null) {
						if (relevance.getTargetModule() == mModule) {
							mRelevanceList.add(relevance);
						}
					}

				}
			}
		}
		mContext = getActivity();

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// On a repeat call the cached view may still be attached to the container it had before.
		// It is detached first, because a view that already has a parent cannot be added to
		// another one.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}
		// Inflating with a null root means no parent layout params are applied to the root of the
		// layout.
		contentView = inflater.inflate(R.layout.fragment_select_relevance,
				null);
		return contentView;
	}

	/**
	 * The bundle should carry "module" (a Serializable Module), "EXTRA_PERMISSION" (an int) and
	 * "EXTRA_RELEVANCE_OBJECTS" (a Serializable list of Relevance), which onCreate reads.
	 */
	public static Fragment getInstance(Bundle bundle) {
		PublicRelateFragment fragment = new PublicRelateFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Must run after the view is inflated. It looks up mEmptyView and mPullRefreshLayout before
	 * showEmpty uses them, and it creates mAdapter, which addRelevance and onDelete rely on.
	 */
	private void initView(View view) {
		mListView = (ListView) view.findViewById(android.R.id.list);
		TextView empty = (TextView) view.findViewById(R.id.tv_empty);
		mListView.setEmptyView(empty);
		mEmptyView = view.findViewById(R.id.relate_empty_view);
		mEmptyOneTextView = (TextView) view
				.findViewById(R.id.common_relate_empty_textveiw_one);
		mEmptyTwoTextView = (TextView) view
				.findViewById(R.id.common_relate_empty_textveiw_second);
        isPayed = ETeamsApplication.getInstance().checkPayInfo();

        // When the payment check fails, a footer with the italic payment tip is added under the
        // list rows.
        if(!isPayed){
            EmptyView viewAdd = new EmptyView(mContext);
            viewAdd.setDescriptionText(R.string.pay_tip_3);
            viewAdd.setDesciptionITALIC();

            mListView.addFooterView(viewAdd);

        }
        mPullRefreshLayout = (CSwipeRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
		mPullRefreshLayout.setRefreshEnable(false);
		// Sets the first visibility from the list that onCreate filtered.
		showEmpty();
		// 权限值不低于3且已付费时才可删除关联
		mAdapter = new RelevancedAdapter(mRelevanceList,mPermission >= 3 && isPayed, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap while a row's swipe menu is open only closes that menu; it does not open
				// the item.
				SwipeLayout swipeLayout = mAdapter.getOpenSwipeLayout();
				if (swipeLayout != null
						&& swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
					swipeLayout.toggle(true);
					return;
				}
				Relevance relevance = mAdapter.getItem(position);
                if(relevance == null){
                    return;
                }
				// Task and the next group of modules open the same entity detail screen, passing
				// this fragment's module and not the target module. Contacts also need the
				// customer id, and mainline opens its own card screen.
				switch (relevance.getTargetModule()) {
				case task:
                    OpenIntentUtilty.gotoEntityDetailActivity(mContext,relevance.getTargetId(),mModule);
					break;
				case document:
				case workflow:
				case customer:
				case calendar:
				case saleChance:
				case formdatareport:
				case biaoge:
                case competitor:
				case production:
				case contract:
				case clue:
				case orderform:
				case marketActivity:
                case workreport:
					OpenIntentUtilty.gotoEntityDetailActivity(mContext,
                            relevance.getTargetId(),mModule);
					break;
				case contact:
					OpenIntentUtilty.openContactActivity(mContext,
							relevance.getTargetId(),
							relevance.getCustomerId()
							);
					break;
				case mainline:
					OpenIntentUtilty.goToMainLineCardActivity(mContext,relevance.getTargetId());
					break;
				default:
					break;
				}
				// The slide animation is applied after the switch for every branch, including the
				// default branch where no screen was started.
				getActivity().overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
			}

		});
	}

	/**
	 * Shows either the empty view or the refresh layout that holds the list, never both at once.
	 */
	private void showEmpty() {
		if (mRelevanceList == null || mRelevanceList.size() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mPullRefreshLayout.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mPullRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// Each module case fills both empty-state lines by putting that module's label string into
		// the two shared format strings. Modules with no case leave the texts unchanged.
		switch (mModule) {
		case task:
			mEmptyOneTextView.setText(String.format(getResources().
					     					  	 getString(R.string.public_relate_emptyh_textview_one), 
					     					  	 getResources().getString(R.string.rele_task)));
			mEmptyTwoTextView.setText(String.format(getResources().
   					 						    getString(R.string.public_relate_emptyh_textview_second),
   					 						    getResources().getString(R.string.rele_task)));
			break;
		case document:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_doc)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_doc)));
			break;
		case workflow:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_approve)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_approve)));
			break;
		case customer:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_customer)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_customer)));
			break;
		case calendar:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_schedule)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_schedule)));
			break;
		case saleChance:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_saleChagne)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_saleChagne)));
			break;
		case formdatareport:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.public_relate_form_title)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.public_relate_form_title)));
			break;
		case biaoge:
			mEmptyOneTextView.setText(String.format(getResources().
     					  					        getString(R.string.public_relate_emptyh_textview_one), 
     					  					        getResources().getString(R.string.rele_biaoge)));
			mEmptyTwoTextView.setText(String.format(getResources().
							 					    getString(R.string.public_relate_emptyh_textview_second),
							 					    getResources().getString(R.string.rele_biaoge)));
			break;
        case competitor:
            mEmptyOneTextView.setText(String.format(getResources().
                            getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_competitor)));
            mEmptyTwoTextView.setText(String.format(getResources().
                            getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_competitor)));
            break;
        case production:
            mEmptyOneTextView.setText(String.format(getResources().
                            getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_production)));
            mEmptyTwoTextView.setText(String.format(getResources().
                            getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_production)));
            break;
        case contract:
            mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_contract)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_contract)));
            break;
        case clue:
            mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_clue)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_clue)));
            break;
		case orderform:
			mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.relate_order_form)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.relate_order_form)));
			break;
		case marketActivity:
			mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_market_activity)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_market_activity)));
			break;
        case workreport:
            mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_workreport)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_workreport)));
            break;
        // The contact case uses the same label resource as the contract case.
        case contact:
            mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_contract)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_contract)));
            break;
        case mainline:
            mEmptyOneTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_one),
                    getResources().getString(R.string.rele_project)));
            mEmptyTwoTextView.setText(String.format(getResources().
                    getString(R.string.public_relate_emptyh_textview_second),
                    getResources().getString(R.string.rele_project)));
            break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter. Removing the object from the shared list and then notifying is enough
	 * to refresh the rows. remove uses equals, so only the first matching entry goes.
	 */
	@Override
	public void onDelete(Relevance relevance) {
		mRelevanceList.remove(relevance);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Turns off the refresh layout while a row is being swiped.
	 */
	@Override
	public void onMove() {
		mPullRefreshLayout.setEnabled(false);
	}

	@Override
	public void onMoveFinish() {
		mPullRefreshLayout.setEnabled(true);
	}

	/**
	 * Returns the live list that the adapter shows, not a copy. Changing it from outside does not
	 * refresh the adapter.
	 */
	public ArrayList<Relevance> getRelevanceList() {
		return mRelevanceList;
	}

	public Module getModule() {
		return mModule;
	}
	
	/**
	 * Needs the view to exist, because it notifies mAdapter and calls showEmpty. Unlike onCreate,
	 * it does not filter incoming entries by module.
	 */
	public void addRelevance(ArrayList<Relevance> arrayList) {
		if (arrayList != null && arrayList.size() > 0) {
			ArrayList<Relevance> relevancesTemp = new ArrayList<Relevance>();
			// When the list already has entries, each incoming entry is checked against the
			// existing ones only, not against the other entries in the same batch. For example,
			// with existing target ids [A, B] and incoming [B, C, C], both C entries are appended.
			// An entry counts as a duplicate only when both target ids are non-empty and equal. An
			// entry that is null or has an empty id is always appended.
			if (mRelevanceList.size() > 0) {
				for (int i = 0; i < arrayList.size(); i++) {
					Relevance newRelevance = arrayList.get(i);
					boolean exists = false;
					for (int j = 0; j < mRelevanceList.size(); j++) {
						Relevance oldRelevance = mRelevanceList.get(j);
						if (newRelevance != null && oldRelevance != null
								&& !TextUtils.isEmpty(newRelevance.getTargetId())
								&& !TextUtils.isEmpty(oldRelevance.getTargetId())
								&& newRelevance.getTargetId().equals(oldRelevance.getTargetId())) { //判断是否已经存在该关联
							exists = true;
							break;
						}
					}
					if (!exists) {
						relevancesTemp.add(newRelevance);
					}
				}
				// New entries are gathered in a separate list and added at the end, so the inner
				// loop only ever compares against entries that were there before the call.
				mRelevanceList.addAll(relevancesTemp);
			}else {
				// With an empty list, the whole batch is added without any duplicate check.
				mRelevanceList.addAll(arrayList);
			}
			mAdapter.notifyDataSetChanged();
			// Shows the list again after entries are added to a list that was empty.
			showEmpty();
		}
	}

}
