/*
 * Shows in-app messaging search results for a keyword passed in the launching Intent's data URI,
 * hosting a SearchImTypeFragment and acting as its SearchImBehavior listener. The fragment is
 * created only when a data URI is present, and the activity registers itself on it so result and
 * avatar clicks come back here. Both click kinds go through one dispatcher that picks chat-history
 * search, a conversation or a user profile from the item's numeric type. The options menu step
 * restyles the search view to match the current theme.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.SearchImTypeFragment;
import com.zalmevel.teams.imkit.listener.SearchImBehavior;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.theme.ThemeUtils;

import java.lang.reflect.Field;

public class SearchImTypeActivity extends SwipeBaseActivity implements
        SearchImBehavior {
    private SearchImTypeFragment fragment;
    /**
     * Starts as an empty string; onCreate overwrites it with the URI's "keyword" query parameter,
     * which may be null if the URI carries no such parameter.
     */
    private String mKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        Intent i = getIntent();
        Uri data = i.getData();
        // Without a data URI no title is set and no fragment is attached, so the screen stays
        // empty.
        if (data != null) {
            mKeyword = data.getQueryParameter("keyword");
            this.setCustomTitle(mKeyword);
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_fragment,
                            fragment = SearchImTypeFragment.newInstance(true))
                    .commit();
            // The fragment reference exists as soon as newInstance returns, so the listener can be
            // set even though commit() runs the transaction later.
            fragment.setSearchImBehavior(this);
        }

    }

    @SuppressLint("RestrictedApi")
    @SuppressWarnings("RestrictedApi")
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The search_button, search_close_btn and search_src_text ids are internal to the support
        // SearchView, which is why RestrictedApi warnings are suppressed above.
        SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search)
                .getActionView();
        AppCompatImageView mSearchIcon = (AppCompatImageView) searchView
                .findViewById(R.id.search_button);
        mSearchIcon.setImageResource(ThemeUtils.getSearchIcon());
        AppCompatImageView mCloseIcon = (AppCompatImageView) searchView
                .findViewById(R.id.search_close_btn);
        mCloseIcon.setImageResource(ThemeUtils.getCloseIcon());
        // Non-default themes get white hint, text and cursor so the field stays readable against
        // the themed bar.
        if (!ThemeUtils.isDefaultTheme()) {
            TextView etText = searchView.findViewById(R.id.search_src_text
            );
            etText.setHintTextColor(Color.WHITE);
            etText.setTextColor(Color.WHITE);
            etText.setCursorVisible(true);
            try {
                // No public API for the cursor drawable, so set it via reflection
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(etText, R.drawable.white_cursor);
            } catch (Exception ignored) {
            }


        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, but the item is still passed to super so its default handling also runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by SearchImBehavior; this screen reacts only to result and avatar clicks.
     */
    @Override
    public void onViewCreated() {
    }

    @Override
    public void onSearchKeyword(String mKeyword) {
    }

    @Override
    public void onResultItemClick(UISearchSessionItem item) {
        // Result and avatar clicks share one path, so both open the same destination for a given
        // item.
        openSearchSessionItem(item);
    }

    @Override
    public void onAvatarClick(UISearchSessionItem item) {
        openSearchSessionItem(item);
    }

    // item.type: 8, 9 open chat history; 4, 5, 6, 10, 11 open a conversation;
    // 1, 2, 3, 7 open the profile of a private chat target
    private void openSearchSessionItem(UISearchSessionItem item) {
        if (item.type == 8
                || item.type == 9) {
            // Uses the fragment's current keyword rather than mKeyword, so edits made inside the
            // fragment carry into the history search.
            WeaverIM.startSearchChatHistory(mContext, item.chatTarget,
                    fragment.getKeyword());
        } else if (item.type == 5
                || item.type == 6
                || item.type == 10
                || item.type == 11
                || item.type == 4) {
            WeaverIM.startConversation(mContext, item.chatTarget);
        } else if (item.type == 1
                || item.type == 2
                || item.type == 3
                || item.type == 7) {
            ChatTarget chat = item.chatTarget;
            // Only private chats open a profile; a null target or another conversation type does
            // nothing, as does any type outside the three listed groups.
            if (chat != null
                    && chat.getConversationType() == ConversationType.PRIVATE) {
                User user = new User(chat.getrCid(), chat.getrUid());
                OpenIntentUtilty.openUserProfile(SearchImTypeActivity.this,
                        user);
            }
        }

    }

}
