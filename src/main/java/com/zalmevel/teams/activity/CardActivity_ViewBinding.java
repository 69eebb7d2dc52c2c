/*
 * Connects each view field of CardActivity to its view in the layout and clears those fields
 * again. The one-argument constructor searches from the window's decor view and delegates to the
 * two-argument one. That constructor looks up each id, checks its type and assigns it to the
 * matching field, naming the field for error messages. unbind drops the activity reference and
 * sets every bound field to null.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class CardActivity_ViewBinding implements Unbinder {
    private CardActivity target;

    @UiThread
    public CardActivity_ViewBinding(CardActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CardActivity_ViewBinding(CardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws rather than returning null when the id is missing or the
        // view has another type, so a layout mismatch fails at bind time.
        target.mIvPhoto = Utils.findRequiredViewAsType(source,
                R.id.iv_photo, "field 'mIvPhoto'", FrescoView.class);

        target.mTvName = Utils.findRequiredViewAsType(source,
                R.id.tv_name, "field 'mTvName'", TextView.class);

        target.mTvTeams = Utils.findRequiredViewAsType(source,
                R.id.tv_teams, "field 'mTvTeams'", CommonFieldView.class);

        target.mTvPhone = Utils.findRequiredViewAsType(source,
                R.id.tv_phone, "field 'mTvPhone'", CommonFieldView.class);

        target.mTvTelephone = Utils.findRequiredViewAsType(source,
                R.id.tv_telephone, "field 'mTvTelephone'", CommonFieldView.class);

        target.mTvEmail = Utils.findRequiredViewAsType(source,
                R.id.tv_email, "field 'mTvEmail'", CommonFieldView.class);

        target.mTvCropkey = Utils.findRequiredViewAsType(source,
                R.id.tv_cropkey, "field 'mTvCropkey'", CommonFieldView.class);

        target.mTvCropcreatetime = Utils.findRequiredViewAsType(source,
                R.id.tv_cropcreatetime, "field 'mTvCropcreatetime'", CommonFieldView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardActivity target = this.target;
        // A second unbind throws because the first set target to null; holding the reference in a
        // local lets the fields below still be cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvPhoto = null;
        target.mTvName = null;
        target.mTvTeams = null;
        target.mTvPhone = null;
        target.mTvTelephone = null;
        target.mTvEmail = null;
        target.mTvCropkey = null;
        target.mTvCropcreatetime = null;
    }
}
