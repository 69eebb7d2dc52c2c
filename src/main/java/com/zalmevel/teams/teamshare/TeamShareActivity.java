package com.zalmevel.teams.teamshare;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmevel.teams.R;

/**
 * 团队分享列表：与分享搜索同一列表，不带关键字，打开即加载全部分享
 */
public class TeamShareActivity extends TeamShareSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTitle(R.string.team_share);
        EditText etSearch = (EditText) findViewById(R.id.et_search);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        etSearch.setVisibility(View.GONE);
        // 以空关键字执行一次搜索，加载第一页
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
