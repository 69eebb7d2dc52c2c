/*
 * Screen for sending a friend application, with a message, to a User passed in the fragment
 * arguments. newInstance, or the nested provider, puts the User in a Bundle; onViewCreated reads
 * it back, prefills the message from the stored tenant and user names, and wires the send button.
 * A click sends the current text through WeaverIMClient.applyFriend, adds the call's return value
 * to compositeCallbackWrapper, and finishes the hosting activity on success.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.util.SharedPreferencesUtil;

/**
 * Description:附加消息验证界面
 */

public class ApplyFriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance, which writes the User, and onViewCreated, which reads it.
     */
    public static final String EXTRA_USER = "EXTRA_USER";

    private MaterialEditText inputMessage;
    private User mUser;

    public ApplyFriendFragment() {
    }

    /**
     * The User travels as a Parcelable in the arguments Bundle, so the framework can restore it
     * when it re-creates the fragment.
     */
    public static ApplyFriendFragment newInstance(User user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_USER, user);
        ApplyFriendFragment fragment = new ApplyFriendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apply_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Only a missing Bundle is rejected; a Bundle without EXTRA_USER still gives a null mUser.
        if (args == null) {
            throw new IllegalArgumentException("need pass user");
        }
        mUser = args.getParcelable(EXTRA_USER);
        setCustomTitle(R.string.other_corp_user);

        inputMessage = (MaterialEditText) view.findViewById(R.id.validate_message);
        // The prefill resource takes two format arguments in this order: tenant name, then user
        // name, both read from shared preferences through mContext.
        inputMessage.setText(getResources().getString(R.string.apply_friend_prefill, SharedPreferencesUtil.getTenantName(mContext), SharedPreferencesUtil.getUserNameStr(mContext)));
        view.findViewById(R.id.btn_send_application).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An empty field is refused before any network call; whitespace-only text passes, because
        // TextUtils.isEmpty checks only for null or zero length.
        if (TextUtils.isEmpty(inputMessage.getText())) {
            showMessage(R.string.hint_content_null);
        } else {
            // The text is read again at click time, so any edits made to the prefilled message up
            // to the click are what gets sent.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().applyFriend(mUser, inputMessage.getText().toString(), new Callback() {
                @Override
                public void onSuccess() {
                    showMessage(R.string.apply_success);
                    // The callback can arrive after the fragment is detached, when getActivity
                    // returns null, so finish is guarded.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    showMessage(R.string.apply_failed);
                }
            }));
        }
    }

    /**
     * Builds the fragment on demand from cid and uid; each newFragment call creates a fresh User
     * and a fresh fragment.
     */
    public static class ApplyFriendFragmentProvider implements FragmentProvider {
        private String cid;
        private String uid;

        public ApplyFriendFragmentProvider(String cid, String uid) {
            this.cid = cid;
            this.uid = uid;
        }

        @Override
        public Fragment newFragment() {
            return ApplyFriendFragment.newInstance(new User(cid, uid));
        }
    }
}
