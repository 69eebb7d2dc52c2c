/*
 * Shows the profile of a user from another company, starting three independent WeaverIMClient
 * requests for the user detail, the relation with the current user, and the company info. Each
 * result fills its own views when it arrives, and each request handle is added to
 * compositeCallbackWrapper. The operate button stays hidden until the user detail loads. Its icon,
 * and whether contact details show, depend on the relation value: non-zero means messaging, zero
 * means a friend request. OtherCorpContactFragmentProvider builds the fragment from a company id
 * and user id.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.listener.FragmentProvider;

import java.util.Collections;
import java.util.List;

public class OtherCorpContactFragment extends BaseFragment implements
		View.OnClickListener {

	public static final String EXTRA_USER = "EXTRA_USER";

	private FrescoView ivIcon;
	private TextView tvName;
	private TextView tvMobile;
	private TextView tvPhone;
	private TextView tvEmail;
	private ImageView ivOperate;
	private TextView tvCorpName;
	private View contactDetail;

	/**
	 * Read from the arguments in onViewCreated; every request and click action depends on it.
	 */
	private User mUser;

	private UserDetail mUserDetail;
	private UserRelationData mUserRelationData;
	private CorpInfo mCorpInfo;

	public static OtherCorpContactFragment newInstance(User user) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(EXTRA_USER, user);
		OtherCorpContactFragment fragment = new OtherCorpContactFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container, @Nullable Bundle
			savedInstanceState) {
		return inflater.inflate(R.layout.fragment_outer_contact, container,
				false);
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle == null) {
			// The fragment cannot work without arguments, so it fails fast here.
			throw new IllegalArgumentException("need pass user");
		}
		mUser = (User) bundle.getParcelable(EXTRA_USER);

		setCustomTitle(R.string.other_corp_user);

		ivIcon = (FrescoView) view.findViewById(R.id.iv_icon);

		tvName = (TextView) view.findViewById(R.id.tv_name);
		tvCorpName = (TextView) view.findViewById(R.id.tv_corp_name);
		contactDetail = view.findViewById(R.id.contact_detail);
		tvMobile = (TextView) view.findViewById(R.id.tv_mobile);
		tvPhone = (TextView) view.findViewById(R.id.tv_phone);
		tvEmail = (TextView) view.findViewById(R.id.tv_email);

		ivOperate = (ImageView) view.findViewById(R.id.iv_operate);
		// Hidden until renderUserDetail runs, so the button cannot appear before the profile has
		// loaded.
		ivOperate.setVisibility(View.GONE);
		ivOperate.setOnClickListener(this);

		// The three requests run independently and may finish in any order. A failed request
		// leaves its views unchanged, because every onError is empty.
		getUserInfo();
		getUserRelation();
		getCorpInfo();
	}

	private void getUserInfo() {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo
				(mUser, new ResultCallback<UserDetail>() {
			@Override
			public void onSuccess(UserDetail user) {
				renderUserDetail(user);
			}

			@Override
			public void onError(ErrorMsg error) {

			}
		}));
	}

	private void renderUserDetail(UserDetail detail) {
		mUserDetail = detail;
		AvatarDisplay.displayPersonalAvatar(ivIcon, UserInfo.fromUserDetail
				(detail));
		tvName.setText(detail.getName());
		tvMobile.setText(detail.getMobile());
		tvPhone.setText(detail.getTel());
		tvEmail.setText(detail.getEmail());
		ivOperate.setVisibility(View.VISIBLE);
	}

	private void getUserRelation() {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance()
				.getUserRelation(WeaverIMClient.getInstance()
								.getCurrentUserInfo(),
						Collections.singletonList(mUser),
						new ResultCallback<List<UserRelationData>>() {
							@Override
							public void onSuccess(List<UserRelationData>
																			result) {
								// Only one user was asked about, so only the first result is used.
								if (!result.isEmpty()) {
									renderUserRelation(result.get(0));
								}
							}

							@Override
							public void onError(ErrorMsg error) {

							}
						}));
	}

	private void renderUserRelation(UserRelationData relationData) {
		mUserRelationData = relationData;
		// A non-zero relation shows the message icon and contact details; zero shows the
		// add-friend icon and hides them.
		if (relationData.getRelation() != 0) {
			ivOperate.setImageResource(R.drawable.ic_outer_contact_msg);
			contactDetail.setVisibility(View.VISIBLE);
		} else {
			ivOperate.setImageResource(R.drawable.ic_outer_contact_friend);
			contactDetail.setVisibility(View.GONE);
		}
	}

	private void getCorpInfo() {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCorpInfo
				(mUser.getCid(), new ResultCallback<CorpInfo>() {
			@Override
			public void onSuccess(CorpInfo result) {
				mCorpInfo = result;
				tvCorpName.setText(result.getName());
			}

			@Override
			public void onError(ErrorMsg error) {

			}
		}));
	}

	@Override
	public void onClick(View v) {
		// the relation may not be loaded yet
		if (v == ivOperate && mUserRelationData != null) {
			// Non-zero relation starts a single chat with the user's cid and uid; zero opens
			// ApplyFriendFragment inside AppContainerActivity.
			if (mUserRelationData.getRelation() != 0) {
				WeaverIM.startConversation(mContext, ChatTarget
						.getSingleMsgTarget(mUser
						.getCid(), mUser.getUid()));
				Utility.animateActivityInOut(mContext);
			} else {
				AppContainerActivity.launch
						(mContext, new ApplyFriendFragment
								.ApplyFriendFragmentProvider(mUser.getCid(),
								mUser.getUid()));

			}
		}
	}

	/**
	 * Lets AppContainerActivity create this fragment from a company id and user id, wrapping them
	 * in a new User.
	 */
	public static class OtherCorpContactFragmentProvider implements
			FragmentProvider {

		private String cid;
		private String uid;

		public OtherCorpContactFragmentProvider(String cid, String uid) {
			this.cid = cid;
			this.uid = uid;
		}

		@Override
		public Fragment newFragment() {
			return OtherCorpContactFragment.newInstance
					(new User(cid, uid));
		}
	}
}
