package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A fragment of an IM screen opened by a weaver:// link (see WeaverIM): before its view is made,
 * it reads its target from the link that started its activity.
 */
public abstract class UriFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        initFragment(uri);
    }

    protected abstract void initFragment(Uri uri);
}
