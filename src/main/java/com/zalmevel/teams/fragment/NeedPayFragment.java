/*
 * Base for screens that show a pay tip to users who have not paid. It wraps the subclass layout
 * inside fragment_need_pay and shows or hides pay_tip_layout based on
 * ETeamsApplication.checkPayInfo.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;

public abstract class NeedPayFragment extends BaseFragment {

    /**
     * Final so that every subclass gets the wrapper, and subclasses choose their content only
     * through getLayoutRes.
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_need_pay, container, false);
        // rootView is passed for layout params only, without attaching. The view is then inserted
        // at index 0, ahead of the wrapper's own children.
        View view = inflater.inflate(getLayoutRes(), rootView, false);
        rootView.addView(view, 0);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View payTipLayout = view.findViewById(R.id.pay_tip_layout);
        // The payment state is checked once, when the view is created, and is not checked again
        // afterwards.
        boolean isPayUser = checkPayInfo();
        if (isPayUser) {
            payTipLayout.setVisibility(View.GONE);
        } else {
            payTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkPayInfo() {
        ETeamsApplication application = ETeamsApplication.getInstance();
        return application.checkPayInfo();
    }

    @LayoutRes
    protected abstract int getLayoutRes();
}
