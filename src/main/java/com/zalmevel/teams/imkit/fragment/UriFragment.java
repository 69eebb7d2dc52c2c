package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * A fragment of an IM screen opened by a weaver:// link (see WeaverIM): it reads its target from
 * the link that started its activity when its onViewCreated calls super.onViewCreated. The
 * subclasses place that call where they need it: after their views are set up when initFragment
 * fills them (ConversationFragment, GroupInfoFragment), first when their view setup reads the
 * target (ChatHistoryFragment, SearchChatHistoryFragment).
 */
public abstract class UriFragment extends BaseFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        initFragment(uri);
    }

    protected abstract void initFragment(Uri uri);
}
