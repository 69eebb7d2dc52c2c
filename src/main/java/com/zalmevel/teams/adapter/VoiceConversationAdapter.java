/*
 * Drives the voice command screen's scrolling list: one row per conversation item, then an
 * optional row holding the suggestion list, then a final example page. A row's kind is derived
 * only from its position against the data size and the showSuggest flag, so getItemCount and
 * getItemViewType must stay in step. Conversation rows show the recognized text, the command's
 * response and, for some command types, a card or confirm buttons; edits, confirmations and
 * cancellations change the item or command and then rebind every row. A scroll listener snaps rows
 * to the top, and the newest conversation row and the example page are stretched to at least the
 * list's height.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.VoiceCommandSuggestion;
import com.zalmevel.teams.model.VoiceConversationItem;
import com.zalmevel.teams.voiceCommand.VoiceCommand;
import com.zalmevel.teams.voiceCommand.VoiceCommandHelper;

import java.util.Calendar;
import java.util.List;

public class VoiceConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EXAMPLE = 0;
    private static final int TYPE_SUGGEST = 1;
    private static final int TYPE_LIST = -1;
    private Context context;
    private RecyclerView mRecyclerView;
    /**
     * When true, one extra row for the suggestion list sits between the conversation rows and the
     * example page.
     */
    private boolean showSuggest = false;
    private List<VoiceConversationItem> mData;
    private VoiceCommandActivity mActivity;
    /**
     * Created once and shared by the suggestion row, so its suggestions are read only when this
     * adapter is built.
     */
    private VoiceCommandSuggestionAdapter mSuggestionAdapter = new VoiceCommandSuggestionAdapter();

    public VoiceConversationAdapter(RecyclerView recyclerView, List<VoiceConversationItem> data,
                                    VoiceCommandActivity activity) {
        mRecyclerView = recyclerView;
        this.context = recyclerView.getContext();
        mData = data;
        mActivity = activity;
        // Snaps when scrolling stops: a first row less than half hidden above the top scrolls back
        // into full view, otherwise the list scrolls on so the next row starts at the top. For an
        // 800 px row with top at -300, 300 < 400 so it scrolls by -300; with top at -500 it
        // scrolls by 800 - 500 = 300.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getChildCount() > 1) {
                    View firstView = mRecyclerView.getChildAt(0);
                    int topY = firstView.getTop();
                    int height = firstView.getHeight();
                    // An aligned row needs no scroll; this also ends the cycle when the snap's own
                    // scroll goes idle.
                    if (topY == 0) return;
                    if (-topY < height / 2) {
                        mRecyclerView.smoothScrollBy(0, topY);
                    } else {
                        mRecyclerView.smoothScrollBy(0, height + topY);
                    }
                }
            }
        });
    }

    /**
     * With n conversation items the suggestion row is at position n, which is getItemCount() - 2
     * once the flag is set; the scroll is posted so it runs after the change has been laid out.
     */
    public void showSuggestList() {
        showSuggest = true;
        notifyDataSetChanged();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(getItemCount() - 2);
            }
        });
    }

    /**
     * The example page is always the last position; the scroll is posted for the same layout
     * reason.
     */
    public void showExample() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(getItemCount() - 1);
            }
        });
    }

    /**
     * An empty conversation returns early so no negative position is requested.
     */
    public void showLatestConversation() {
        if (mData.size() < 1) return;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(mData.size() - 1);
            }
        });
    }

    /**
     * Scrolls to the item before the newest, so at least two items are needed.
     */
    public void showPreviousConversation() {
        if (mData.size() < 2) return;
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(mData.size() - 2);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Three items with suggestions shown give five positions: 0 to 2 conversation, 3
        // suggestions, 4 example.
        return mData.size() + (showSuggest ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mData.size()) {
            return TYPE_LIST;
        } else if (position == mData.size() && showSuggest) {
            return TYPE_SUGGEST;
        } else {
            return TYPE_EXAMPLE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;
        View view;
        if (viewType == TYPE_LIST) {
            view = inflater.inflate(R.layout.list_item_voice_conversation, parent,
                    false);
            vh = new ListViewHolder(view);
        } else if (viewType == TYPE_SUGGEST) {
            // The suggestion row is a bare ListView over the shared adapter; a tap hands the
            // chosen suggestion's example value to the activity.
            ListView listView = new ListView(parent.getContext());
            listView.setAdapter(mSuggestionAdapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VoiceCommandSuggestion item = mSuggestionAdapter.getItem(position);
                    mActivity.showExample(item.getExample());
                }
            });
            vh = new SuggestViewHolder(listView);
        } else {
            view = inflater.inflate(R.layout.pager_voice_example, parent,
                    false);
            String tip = context.getString(R.string.voice_command_tip3);
            String example = context.getString(R.string.voice_command_example);
            // The tip and the example are joined on two lines and only the tip's span, 0 to its
            // length, is enlarged 1.4 times; the cast requires the inflated layout's root to be a
            // TextView.
            SpannableString spannableString = new SpannableString(tip + "\n" + example);
            spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, tip.length(), 0);
            ((TextView) view).setText(spannableString);
            view.setVisibility(View.VISIBLE);
            vh = new ExampleViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only conversation positions carry data; the suggestion and example rows are built in
        // onCreateViewHolder and only get their height set here.
        if (position < mData.size()) {
            bindItemView((ListViewHolder) holder, position);
        }
        int itemViewType = getItemViewType(position);
        // The newest conversation row and the example page are stretched to at least the list's
        // height, so either can fill the screen alone.
        if (position == mData.size() - 1 || itemViewType == TYPE_EXAMPLE) {
            setWrapContentHeight(holder.itemView);
        } else if (itemViewType == TYPE_LIST) {
            // Older conversation rows wrap their content; resetting the minimum height undoes a
            // stretch left on a holder recycled from the newest row.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setMinimumHeight(0);
            holder.itemView.setLayoutParams(lp);
        } else if (itemViewType == TYPE_SUGGEST) {
            ListView listView = (ListView) holder.itemView;
            ListAdapter listAdapter = listView.getAdapter();
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Each row reports its natural size.
                listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The nested list gets an explicit height of all measured rows plus one divider
            // between each pair: five 100 px rows with a 2 px divider give 500 + 2 * 4 = 508.
            lp.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(lp);
            listView.setMinimumHeight(lp.height);
        }
    }

    /**
     * Measures the view's natural height without limits, then uses the larger of that and the
     * RecyclerView's current height as both layout and minimum height; a 300 px view in a 1200 px
     * list gets 1200, a 1500 px view keeps 1500.
     */
    private void setWrapContentHeight(View view) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure(0, View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.UNSPECIFIED));
        layoutParams.height = Math.max(view.getMeasuredHeight(), mRecyclerView.getHeight());
        view.setMinimumHeight(layoutParams.height);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Most parts are set visible or gone on each path, because a recycled holder may still show
     * another row's state.
     */
    private void bindItemView(ListViewHolder vh, int position) {
        VoiceConversationItem item = mData.get(position);
        VoiceCommand command = item.getVoiceCommand();
        List<String> trackList = item.getTrackList();
        // The first recognized text fills the editable field, cleared when there is none; a second
        // text, if present, shows in the lower field.
        if (!trackList.isEmpty()) {
            vh.tvVoiceTrack.setText(trackList.get(0));
        } else {
            vh.tvVoiceTrack.setText("");
        }
        if (trackList.size() > 1) {
            vh.tvVoiceTrack2.setVisibility(View.VISIBLE);
            vh.tvVoiceTrack2.setText(trackList.get(1));
        } else {
            vh.tvVoiceTrack2.setVisibility(View.GONE);
        }
        boolean isLastItem = position == mData.size() - 1;
        // Without a command or with an empty response, everything below the recognized text is
        // hidden.
        if (command != null && !TextUtils.isEmpty(command.getResponse())) {
            // A cancelled or failed command shows its response plus a status line; cancellation
            // wins over a failure text when both hold.
            if (command.isCancelled() || !TextUtils.isEmpty(command.getFailure())) {
                vh.tvResponse.setVisibility(View.VISIBLE);
                vh.tvResponse.setText(command.getResponse());
                vh.tvAction.setVisibility(View.VISIBLE);
                if (command.isCancelled()) {
                    vh.tvAction.setText(R.string.have_cancel);
                } else {
                    vh.tvAction.setText(command.getFailure());
                }
                vh.cardLayout.setVisibility(View.GONE);
                vh.btnLayout.setVisibility(View.GONE);
            } else {
                vh.tvAction.setVisibility(View.GONE);
                vh.tvResponse.setVisibility(View.VISIBLE);
                vh.tvResponse.setText(command.getResponse());
                // Confirm buttons appear only on the newest row, while its command is unfinished
                // and its type is none of 0, 1, 2 and -1; fresh listeners tie them to this row's
                // command.
                if (isLastItem && !command.isFinished() &&
                        (command.getType() != 0 && command.getType() != 1
                                && command.getType() != 2 && command.getType() != -1)) {
                    vh.btnLayout.setVisibility(View.VISIBLE);
                    vh.confirmLayout.setVisibility(View.VISIBLE);
                    vh.tvOk.setOnClickListener(new OkClickListener(command));
                    vh.tvCancel.setOnClickListener(new CancelClickListener(command));
                } else {
                    vh.btnLayout.setVisibility(View.GONE);
                }

                // The calendar starts at the current time, which type 10 shows as the card date;
                // type 9 moves it to the command's start time.
                Calendar cal = Calendar.getInstance();
                if (command.getType() == 10) {
                    vh.cardLayout.setVisibility(View.VISIBLE);
                    vh.scheduleContent.setVisibility(View.GONE);
                    vh.tvCardContent.setVisibility(View.VISIBLE);
                    vh.tvCardTitle.setText(command.getCardTitleByType());
                    vh.tvCardDate.setText(Utility.getDateDisplay(cal.getTimeInMillis()) +
                            " " + Utility.getWeekChineseDisplay(context, cal));
                    vh.tvCardContent.setText(command.getTargetString());
                } else if (command.getType() == 9) {
                    vh.cardLayout.setVisibility(View.VISIBLE);
                    vh.scheduleContent.setVisibility(View.VISIBLE);
                    vh.tvCardContent.setVisibility(View.GONE);
                    vh.tvCardTitle.setText(command.getCardTitleByType());
                    cal.setTimeInMillis(command.getStartTime());
                    vh.tvCardDate.setText(Utility.getDateDisplay(cal.getTimeInMillis()) +
                            " " + Utility.getWeekChineseDisplay(context, cal));
                    vh.tvCardStartTime.setText(Utility.getHMTimeDisplay(command.getStartTime()));
                    vh.tvCardEndTime.setText(Utility.getHMTimeDisplay(command.getEndTime()));
                    vh.tvScheduleContent.setText(command.getTargetString());
                } else {
                    vh.cardLayout.setVisibility(View.GONE);
                }
            }
        } else {
            vh.tvResponse.setVisibility(View.GONE);
            vh.tvAction.setVisibility(View.GONE);
            vh.cardLayout.setVisibility(View.GONE);
            vh.btnLayout.setVisibility(View.GONE);
        }
        // Only the newest row shows the edit tip and lets its text field take focus and clicks,
        // with the cursor at the end; older rows are read-only.
        if (isLastItem) {
            vh.tvEditTip.setVisibility(View.VISIBLE);
            vh.tvVoiceTrack.setFocusable(true);
            vh.tvVoiceTrack.setFocusableInTouchMode(true);
            vh.tvVoiceTrack.setClickable(true);
            vh.tvVoiceTrack.setSelection(vh.tvVoiceTrack.getText().length());
            // The editor listener is attached only while the field has no tag, and is tied to this
            // row's item so Done edits that item.
            if (vh.tvVoiceTrack.getTag() == null) {
                vh.tvVoiceTrack.setOnEditorActionListener(new CommandEditAction(item));
            }
        } else {
            vh.tvEditTip.setVisibility(View.GONE);
            vh.tvVoiceTrack.setFocusable(false);
            vh.tvVoiceTrack.setFocusableInTouchMode(false);
            vh.tvVoiceTrack.setClickable(false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Suggestion and example holders just keep their item view; the content is set up when the
     * view is created.
     */
    private static class SuggestViewHolder extends RecyclerView.ViewHolder {

        SuggestViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class ExampleViewHolder extends RecyclerView.ViewHolder {

        ExampleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_voice_track)
        EditText tvVoiceTrack;
        @BindView(R.id.tv_voice_track2)
        EditText tvVoiceTrack2;
        @BindView(R.id.tv_edit_tip)
        TextView tvEditTip;
        @BindView(R.id.tv_response)
        TextView tvResponse;
        @BindView(R.id.tv_action)
        TextView tvAction;
        @BindView(R.id.card_layout)
        LinearLayout cardLayout;
        @BindView(R.id.tv_card_title)
        TextView tvCardTitle;
        @BindView(R.id.tv_card_date)
        TextView tvCardDate;
        @BindView(R.id.tv_card_content)
        TextView tvCardContent;
        @BindView(R.id.schedule_content)
        View scheduleContent;
        @BindView(R.id.tv_end_time)
        TextView tvCardEndTime;
        @BindView(R.id.tv_start_time)
        TextView tvCardStartTime;
        @BindView(R.id.v_time_divider)
        View vCardTimeDivider;
        @BindView(R.id.tv_schedule_content)
        TextView tvScheduleContent;
        @BindView(R.id.btn_layout)
        View btnLayout;
        @BindView(R.id.confirm_layout)
        View confirmLayout;
        @BindView(R.id.tv_ok)
        TextView tvOk;
        @BindView(R.id.tv_cancel)
        TextView tvCancel;

        ListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private class CommandEditAction implements TextView.OnEditorActionListener {
        private VoiceConversationItem mConversationItem;

        CommandEditAction(VoiceConversationItem conversationItem) {
            mConversationItem = conversationItem;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Non-empty text on Done is resolved into a new command that replaces the item's
            // command, and every row is rebound; empty text is ignored.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                CharSequence text = v.getText();
                if (!TextUtils.isEmpty(text)) {
                    mConversationItem.editVoiceCommand(VoiceCommandHelper.resolveVoiceCommand(text.toString()));
                    notifyDataSetChanged();
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default Done handling
            // still runs.
            return false;
        }
    }

    private class OkClickListener implements View.OnClickListener {
        VoiceCommand mCommand;

        OkClickListener(VoiceCommand command) {
            mCommand = command;
        }

        @Override
        public void onClick(View v) {
            // Marking the command finished after running it makes the rebind hide the confirm
            // buttons, which need an unfinished command.
            mCommand.execute(mActivity);
            mCommand.setFinished(true);
            notifyDataSetChanged();
        }
    }

    private class CancelClickListener implements View.OnClickListener {
        VoiceCommand mCommand;

        CancelClickListener(VoiceCommand command) {
            mCommand = command;
        }

        @Override
        public void onClick(View v) {
            // A cancelled command takes the cancelled branch on rebind, which swaps the buttons
            // and card for the cancel notice.
            mCommand.setCancelled(true);
            notifyDataSetChanged();
        }
    }
}
