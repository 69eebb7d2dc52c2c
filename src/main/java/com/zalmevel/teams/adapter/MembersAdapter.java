/*
 * Backs a contact list whose flat positions hold three stacked parts: option rows first (plain
 * options or departments), then tag header rows, then employee rows grouped by the first letter of
 * each name's pinyin. updateListView works out each employee's sort letter on an io thread, then
 * on the main thread sorts the list, makes it both the shown list (objects) and the full list
 * (allUsers), and refreshes. getFilter narrows objects from allUsers by name. getView maps each
 * position into a part using mOptionListLength and mTagListLength, and the section methods pick
 * which employee row shows a letter header. Row clicks and checkbox toggles go to two listener
 * interfaces.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.util.PinyinUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 联系人Adapter
 */
public class MembersAdapter extends BaseAdapter implements SectionIndexer,
        Filterable {

    private static final String TAG = "MembersAdapter";

    /**
     * Receives option and employee-card clicks from rows; while it is null, clicks on rows are
     * ignored.
     */
    private com.zalmevel.teams.adapter.MembersAdapter.MembersItemClickListener listener;



    /**
     * When false, getView hides the turnover checkbox and its label on every row, overriding the
     * admin checks made just before.
     */
    public void setShowDismiss(boolean isShowDismiss) {
        this.isShowDismiss = isShowDismiss;
    }

    private boolean isShowDismiss;

    public void setShowTurnnoverCheckBox(boolean showTurnnoverCheckBox) {
        this.showTurnnoverCheckBox = showTurnnoverCheckBox;
    }

    private boolean showTurnnoverCheckBox = false;
    /**
     * One flag for all rows: it sets every row's checkbox state and whether employee rows show the
     * turnover label. A checkbox toggle changes it, and so does the setter below, but neither
     * refreshes rows by itself.
     */
    private boolean isTurnnoverMode = false;

    public void setIsTurnnoverMode(boolean isTurnnoverMode){
        this.isTurnnoverMode = isTurnnoverMode;
    }

    public boolean isTurnnoverMode(){
        return this.isTurnnoverMode;
    }

    /**
     * Takes effect at the next click, because the click handler reads this field when it runs.
     */
    public void setMembersItemClickListener(com.zalmevel.teams.adapter.MembersAdapter.MembersItemClickListener listener){
        this.listener = listener;
    }

    public void setStaffturnoverCheckedListener(
            StaffturnoverCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    private StaffturnoverCheckedListener checkedListener;


    /**
     * All lists start empty, so getCount is zero until options, tags or employees are added.
     */
    public MembersAdapter(Context mContext){
        this.mContext = mContext;
    }

    public interface StaffturnoverCheckedListener{
        void onChecked(CompoundButton buttonView, boolean isChecked);
    }
    /**
     * onOptionClick gets the OptionList of an option row; onCardInfoClick gets the employee plus
     * the avatar view of the clicked row.
     */
    public interface MembersItemClickListener{
        void onOptionClick(OptionList option);
        void onCardInfoClick(EmployeeInfo staff,View clickView);
    }
    /**
     * 传入数据
     *
     * @param list
     */
    public void updateListView(final List<EmployeeInfo> list) {
        // The map step below adds to letterList on an io thread, so clearing it under the same
        // lock keeps the two from changing the list at once.
        synchronized (letterList) {
            letterList.clear();
        }
        Observable.from(list).map(new Func1<EmployeeInfo, EmployeeInfo>() {
            @Override
            public EmployeeInfo call(EmployeeInfo employeeInfo) {
                if (!TextUtils.isEmpty(employeeInfo.getUsername())) {

                    // 汉字转换成拼音
                    String pinyin = PinyinUtils.getPingYin(employeeInfo.getUsername());
                    // Example: a name whose pinyin starts with "zhang" gives "Z". Empty pinyin
                    // leaves an empty string, which fails [A-Z] and becomes "#". letterList stores
                    // this raw first character, not the "#" fallback. Employees with an empty
                    // username skip this block and keep whatever sort letter they already had.
                    String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase()
                            : pinyin;
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        employeeInfo.setSortLetters(sortString);
                    } else {
                        employeeInfo.setSortLetters("#");
                    }
                    synchronized (letterList) {
                        if (!letterList.contains(sortString))
                            letterList.add(sortString);
                    }
                }
                return employeeInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<EmployeeInfo>() {
            @Override
            public void onCompleted() {
                // The list is shown once its sort letters are set: a row's section header reads them.
                objects = list;
                // Sorts the caller's list in place, so the caller's list object ends up in sorted
                // order too.
                sort(objects);
                // allUsers and objects now refer to the same list instance. Until a filter
                // publishes a new list, addItem's additions and gc_imageLoader's clear reach both
                // lists.
                allUsers = objects;
                MembersAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On error the result handler never runs, so the adapter keeps its earlier data.
                e.printStackTrace();
            }

            @Override
            public void onNext(EmployeeInfo employeeInfo) {

            }
        });
    }

    /**
     * Skips null, an id already present, and an empty name. Otherwise it derives the sort letter
     * the same way as updateListView, appends the employee and re-sorts. It neither refreshes the
     * view nor updates letterList, so the new row appears at the caller's next
     * notifyDataSetChanged.
     */
    public void addItem(EmployeeInfo employeeInfo) {
        if (employeeInfo != null && !isExist(employeeInfo)) {
            String header;
            if (TextUtils.isEmpty(employeeInfo.getUsername())) {
                return;
            }
            String pinyin = PinyinUtils.getPingYin(employeeInfo.getUsername());
            header = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : pinyin;
            if (header.matches("[A-Z]")) {
                employeeInfo.setSortLetters(header);
            } else {
                employeeInfo.setSortLetters("#");
            }
            objects.add(employeeInfo);
            sort(objects);
        }
    }

    /**
     * Linear scan by id over the shown list. The argument's id must be non-null, because equals is
     * called on it.
     */
    private boolean isExist(EmployeeInfo employeeInfo) {
        for (EmployeeInfo user : objects) {
            if (employeeInfo.getId().equals(user.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the first entry with the same id in the shown list and in the full list, skipping
     * entries with an empty id. When both fields point to one list, the second loop just sets the
     * same slot again. Nothing is re-sorted, so the replaced entry keeps its place.
     */
    public void updateItem(EmployeeInfo employeeInfo) {
        if (objects != null && employeeInfo != null && !TextUtils.isEmpty(employeeInfo.getId())) {
            for (int i = 0; i < objects.size(); i++) {
                if (TextUtils.isEmpty(objects.get(i).getId())){
                    continue;
                }
                if (objects.get(i).getId().equals(employeeInfo.getId())) {
                    objects.set(i, employeeInfo);
                    break;
                }
            }
            for (int i = 0; i < allUsers.size(); i++) {
                if (TextUtils.isEmpty(allUsers.get(i).getId())){
                    continue;
                }
                if (allUsers.get(i).getId().equals(employeeInfo.getId())) {
                    allUsers.set(i, employeeInfo);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live shown list, which is the filtered one while a filter is active, not a copy.
     */
    public List<EmployeeInfo> getItems() {
        return objects;
    }

    /**
     * Distinct first characters gathered by updateListView. It is package-private, so other
     * classes in this package can read it.
     */
    ArrayList<String> letterList = new ArrayList<String>();
    private List<EmployeeInfo> objects = new ArrayList<EmployeeInfo>();
    private List<EmployeeInfo> allUsers = new ArrayList<>();
    /**
     * Header texts for the tag part, filled by addTags.
     */
    private List<String> mTagsList = new ArrayList<String>();
    private HashMap<String, Integer> alphaIndexer;
    private Context mContext;
    /**
     * Count of leading option rows. getView, getCount and the click handler all use it as the
     * offset where the tag part starts.
     */
    private int mOptionListLength = 0;
    private int mTagListLength = 0;
    /**
     * Scratch fields reused by getView for the option or employee being bound; they hold no
     * lasting state.
     */
    private OptionList mOptionList;
    private EmployeeInfo mEmployeeInfo;
    private ArrayList<OptionList> mOptionLists = new ArrayList<OptionList>();

    @Override
    public int getCount() {
        // Example: 3 options, 1 tag and 10 employees give 14 rows. With a null or empty employee
        // list, only the option and tag rows are counted.
        if (objects!=null&&objects.size()>=1)
            return objects.size() + mOptionListLength + mTagListLength;
        return mOptionListLength + mTagListLength;
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; getPositionForSection and getSectionForPosition work with
        // character codes.
        return null;
    }

    @Override
    @Deprecated
    public Object getItem(int position)
    {
        // Indexes objects directly with the given position and returns null when there are no
        // employees.
        if (objects!=null&&objects.size()>=1)
            return objects.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private boolean scrollState = false;

    /**
     * Passing false, meaning scrolling has stopped, triggers a refresh. getView does not read this
     * flag.
     */
    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
        if (!this.scrollState) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Binds a row in three steps. First it resets the views shared by all parts, then it fills
        // in the part the position falls in, and last it sets the turnover controls, the section
        // block and the divider insets, which depend on what the earlier steps made visible.
        final ViewHolder viewHolder;
        View view;
        // A new row looks up its child views once and keeps them in a ViewHolder stored as the
        // view's tag. Its click handler is installed once per inflated view, with the
        // R.id.ll_constact key under which each bind stores the current position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.list_members_item, parent, false);
            viewHolder.rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
            viewHolder.tvTop = (TextView) view.findViewById(R.id.catalog_title);
            viewHolder.tvMemberCount = (TextView) view.findViewById(R.id.tv_member_count);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.cb_turnover = (CheckBox) view.findViewById(R.id.cb_turnover);
            viewHolder.tvTurnOver = (TextView) view.findViewById(R.id.tv_turnover);
            viewHolder.rl_turnover = (TextView) view.findViewById(R.id.rl_turnover);

            viewHolder.ivIcon = (FrescoView) view.findViewById(R.id.icon);
            viewHolder.rlContact = (RelativeLayout) view.findViewById(R.id.rl_contact);
            viewHolder.ivmore = (ImageView) view.findViewById(R.id.iv_more);
            viewHolder.divider_line_top = view.findViewById(R.id.divider_line_top);
            viewHolder.ll_section = (RelativeLayout) view.findViewById(R.id.section_layout);
            viewHolder.divider_line_bottom = view.findViewById(R.id.divider_line_bottom);
            viewHolder.rlContact.setOnClickListener(new OnConvertViewClickListener(view,R.id.ll_constact) {
                @Override
                public void onClickCallBack(View convertView, int... adapterInfos) {
                    if (listener==null)return;
                    // Example with 2 options and 1 tag: index 1 is option 1, and index 5 is
                    // employee 5 - 2 - 1 = 2. Index 2 is a tag row and matches neither branch, so
                    // a click there does nothing.
                    if (adapterInfos[0] < mOptionListLength) {
                        listener.onOptionClick(mOptionLists.get(adapterInfos[0]));
                    } else if (adapterInfos[0] - mOptionListLength >= mTagListLength) {
                        listener.onCardInfoClick(objects.get(adapterInfos[0] - mOptionListLength - mTagListLength),viewHolder.ivIcon);
                    }
                }
            });
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reinstalled on every bind; returning false leaves long presses unconsumed.
        viewHolder.rlContact.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // Recycled views get their current position stored here on every bind, so the click
        // handler sees the row's present index.
        view.setTag(R.id.ll_constact,position);

        // Recycled views keep their state from the last bind, so content, title centering and
        // member count are reset before each part sets what it needs.
        viewHolder.rlContact.setVisibility(View.VISIBLE);
        viewHolder.tvContent.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) viewHolder.tvTitle
                .getLayoutParams();
        layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        viewHolder.tvTitle.setLayoutParams(layoutParam);
        viewHolder.tvMemberCount.setVisibility(View.GONE);
        // Position within the current part, used for the top divider
        int sectionPosition = position;
        // 处理Part 1
        if (mOptionListLength > position) {
            // Option part: shows the more-arrow, and the position indexes mOptionLists directly.
            viewHolder.ivmore.setVisibility(View.VISIBLE);

            viewHolder.tvTop.setVisibility(View.GONE);

            // The bottom divider appears only on the last option, and only when no tags and no
            // employees follow. Example: 3 options and nothing else puts it on position 2.
            viewHolder.divider_line_bottom.setVisibility((objects.size() == 0
                    && (position == mOptionLists.size() - 1) && mTagListLength == 0) ? View.VISIBLE
                    : View.GONE);
            mOptionList = mOptionLists
                    .get(position);

            // Only options built WITH_SECTION show a letter label; addOptionsList gives that to
            // the first option of a call.
            if (mOptionList.getSection() == OptionList.WITH_SECTION) {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mOptionList.getSectionName());
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            viewHolder.tvTitle.setText(mOptionList.getName());
            // Department rows also show a member count taken from the department's attachment
            // value.
            Department dept = mOptionList.getDepartment();
            if (dept != null) {
                viewHolder.tvMemberCount.setVisibility(View.VISIBLE);
                viewHolder.tvMemberCount.setText(String.valueOf(dept.getAttachment()));
            }

            // A picture id of 0 hides the icon, which changes the divider insets worked out
            // further down.
            int resId = mOptionList.getPicResId();
            if (resId != 0) {
                viewHolder.ivIcon.setVisibility(View.VISIBLE);
                viewHolder.ivIcon.setImageResource(resId);
            } else {
                viewHolder.ivIcon.setVisibility(View.GONE);
            }

            viewHolder.rl_turnover.setVisibility(View.GONE);

        } else if (position - mOptionListLength >= mTagListLength) {
            // Employee part: no more-arrow, no tag header, and a bottom divider only on the very
            // last row of the whole list.
            viewHolder.tvTop.setVisibility(View.GONE);
            viewHolder.divider_line_bottom.setVisibility((position == (objects.size()
                    + mOptionListLength + mTagListLength - 1)) ? View.VISIBLE
                    : View.GONE);
            viewHolder.ivIcon.setVisibility(View.VISIBLE);
            viewHolder.ivmore.setVisibility(View.GONE);
            viewHolder.rlHeader.setVisibility(View.GONE);

            // Example: 2 options, 1 tag and position 7 give employee index 4. The top divider
            // check below uses this index rather than the flat position.
            int employeePosition = position - mOptionListLength
                    - mTagListLength;
            sectionPosition = employeePosition;
            mEmployeeInfo = objects.get(employeePosition);
            // The letter header appears only on the first employee of a letter group. For the
            // sorted letters A, A, B: index 1 has section 'A' (65), first found at 0, so no
            // header; index 2 has section 'B', first found at 2, so it shows "B".
            int section = getSectionForPosition(employeePosition);
            if (employeePosition == getPositionForSection(section)) {

                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(mEmployeeInfo.getSortLetters());

            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }

            // The turnover label shows only in turnover mode and only for employees whose status
            // equals the unavailable status name.
            viewHolder.rl_turnover.setVisibility(isTurnnoverMode
                            && !TextUtils.isEmpty(mEmployeeInfo.getStatus())
                            && mEmployeeInfo.getStatus().equals(EmployeeInfo.EmployeeStatus.unavailable.toString())
                            ? View.VISIBLE
                            : View.GONE);
            viewHolder.tvTitle.setText(getUserName(mEmployeeInfo));
            // The icon is tagged with the username before FrescoView loads the avatar into it.
            viewHolder.ivIcon.setTag(mEmployeeInfo.getUsername());
            FrescoView.displayUserAvatarP4(viewHolder.ivIcon, mEmployeeInfo);

        } else {
            // Tag part: shows the header with its text and turnover checkbox and hides the contact
            // row. The text comes from mTagsList at position minus the option count.
            viewHolder.tvTop.setVisibility(View.VISIBLE);
            viewHolder.rlHeader.setVisibility(View.VISIBLE);

            viewHolder.cb_turnover.setVisibility(View.VISIBLE);
            viewHolder.tvTurnOver.setVisibility(View.VISIBLE);

            viewHolder.rlContact.setVisibility(View.GONE);
            viewHolder.divider_line_bottom.setVisibility(View.GONE);
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.tvTop.setText(mTagsList.get(position
                    - mOptionListLength));

            // Clears any image left behind by an earlier use of this recycled view.
            viewHolder.ivIcon.setImageBitmap(null);
            viewHolder.rl_turnover.setVisibility(View.GONE);

        }
        // Admins always get the turnover checkbox and label. Other users get them only when the
        // stored KEY_DIMISSION_ADMIN flag is false. This runs for every part and overrides the
        // visibility the branch above set.
        boolean isDismissAdmin = SharedPreferencesUtil.getBoolean(
                mContext, "KEY_DIMISSION_ADMIN");

        if (!Utility.isAdmin(mContext)) {
            if (isDismissAdmin) {
                viewHolder.tvTurnOver.setVisibility(View.GONE);
                viewHolder.cb_turnover.setVisibility(View.GONE);
            } else {
                viewHolder.tvTurnOver.setVisibility(View.VISIBLE);
                viewHolder.cb_turnover.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tvTurnOver.setVisibility(View.VISIBLE);
            viewHolder.cb_turnover.setVisibility(View.VISIBLE);
        }
        if(!isShowDismiss){
            viewHolder.tvTurnOver.setVisibility(View.GONE);
            viewHolder.cb_turnover.setVisibility(View.GONE);
        }
        // The old listener is removed before setChecked, so restoring the shared state on a
        // recycled row does not fire a toggle callback.
        viewHolder.cb_turnover.setOnCheckedChangeListener(null);
        viewHolder.cb_turnover.setChecked(isTurnnoverMode);
        viewHolder.cb_turnover.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Updates the shared flag that every row reads. Other rows show the change only
                // after the next refresh.
                isTurnnoverMode = isChecked;
                if (checkedListener != null)
                    checkedListener.onChecked(buttonView, isChecked);
            }
        });
        // A visible tag header or letter label shows the section block and hides the top divider.
        // Otherwise the top divider is hidden only on the first row of its part (sectionPosition
        // 0): the flat position for options and tags, the employee index for employees.
        if (viewHolder.tvTop.getVisibility() == View.VISIBLE || viewHolder.tvLetter.getVisibility() == View.VISIBLE) {
            viewHolder.ll_section.setVisibility(View.VISIBLE);
            viewHolder.divider_line_top.setVisibility(View.GONE);
        } else {
            viewHolder.ll_section.setVisibility(View.GONE);
            viewHolder.divider_line_top.setVisibility(sectionPosition == 0 ? View.GONE : View.VISIBLE);
        }
        // Without an icon the divider uses the icon margin, otherwise the divider margin; the
        // first row of the list gets no inset.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.divider_line_top.getLayoutParams();
        if (viewHolder.ivIcon.getVisibility() == View.GONE) {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.common_list_icon_margin_left), 0, 0, 0);
        } else {
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.common_list_divider_margin_left), 0, 0, 0);
        }
        if (position == 0) {
            params.setMargins(0, 0, 0, 0);
        }
        viewHolder.divider_line_top.setLayoutParams(params);
        // Same inset rule for the bottom divider, plus a 2 px bottom margin; the last row of the
        // list gets no margins at all.
        LinearLayout.LayoutParams params_bottom = (LinearLayout.LayoutParams) viewHolder.divider_line_bottom.getLayoutParams();
        if (viewHolder.ivIcon.getVisibility() == View.GONE) {
            params_bottom.setMargins((int) mContext.getResources().getDimension(R.dimen.common_list_icon_margin_left), 0, 0, 2);
        } else {
            params_bottom.setMargins((int) mContext.getResources().getDimension(R.dimen.common_list_divider_margin_left), 0, 0, 2);
        }
        if (position == getCount() - 1) {
            params_bottom.setMargins(0, 0, 0, 0);
        }
        viewHolder.divider_line_bottom.setLayoutParams(params_bottom);
        return view;
    }

    /**
     * Appends the no_activate text to invited employees unless the name already ends with it, then
     * colours that suffix red (255, 43, 50). Example: name "Li" with status invited becomes "Li"
     * plus the suffix, coloured from index 2 to the end. A null name is treated as empty.
     */
    private SpannableString getUserName(EmployeeInfo employeInfo) {
        String name = employeInfo.getUsername();
        if(name == null) {
            name = "";
        }

        String noActivate = mContext.getString(R.string.no_activate);
        if(!name.endsWith( noActivate) && EmployeeInfo.EmployeeStatus.invited.name().equals(employeInfo.getStatus())) {
            name += noActivate;
        }
        SpannableString spnString = new SpannableString(name);
        if(name.endsWith( noActivate)) {
            int mColor = Color.rgb(255,43,50);
            spnString.setSpan(new ForegroundColorSpan(mColor),name.indexOf(noActivate) ,
                    name.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spnString;
    }

    /**
     * 通过Table页面左边字母索引跳转到相关locate的Item
     */
    @Override
    public int getPositionForSection(int section) {

        // section is a character code. The bound equals objects.size() whenever employees exist.
        // The result is the index of the first employee whose sort letter starts with that
        // character, or -1 if none does.
        for (int i = 0; i < getCount() - mOptionListLength - mTagListLength; i++) {
            String sortStr = objects.get(i).getSortLetters();
            
            if (sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the employee's sort letter, for example 'B' gives 66, or 0
        // when there are no employees. The position is an employee index and must exist.
        if (objects == null || objects.size() == 0)
            return 0;
        return objects.get(position).getSortLetters().charAt(0);
    }

    public String getSortLettersForPosition(int pos) {
        // Returns an empty string when there is no data or when pos is past the end.
        if (objects == null || objects.size() == 0 || pos >= objects.size()) {
            return "";
        }
        return objects.get(pos).getSortLetters();
    }

    public void sort(List<EmployeeInfo> users) {
        // "@" sorts before everything and "#" after everything; other letters sort alphabetically.
        // Equal letters compare as 0, and Collections.sort is stable, so each group keeps its
        // input order. Example: #, B, @, A becomes @, A, B, #.
        Collections.sort(users, new Comparator<EmployeeInfo>() {
            @Override
            public int compare(EmployeeInfo o1, EmployeeInfo o2) {
                if (TextUtils.equals(o1.getSortLetters(), o2.getSortLetters())) {
                    return 0;
                } else if ("@".equals(o1.getSortLetters())
                        || "#".equals(o2.getSortLetters())) {
                    return -1;
                } else if ("#".equals(o1.getSortLetters())
                        || "@".equals(o2.getSortLetters())) {
                    return 1;
                } else {
                    return o1.getSortLetters().compareTo(o2.getSortLetters());
                }
            }
        });
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the shown list is replaced; allUsers stays whole, so every later filter
                // starts from all employees.
                objects = (ArrayList<EmployeeInfo>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<EmployeeInfo> tempList = new ArrayList<EmployeeInfo>();
                // Matches by case-insensitive substring of the username. For example, "li" keeps
                // "Li Wei" and "Ali".
                constraint = constraint.toString().toLowerCase();
                if (constraint != null && constraint.length() != 0) {

                    if (null != allUsers && allUsers.size() > 0) {
                        for (EmployeeInfo user : allUsers) {
                            if (user.getUsername().toLowerCase()
                                    .indexOf(constraint.toString()) > -1) {
                                tempList.add(user);
                            }
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // An empty constraint shows a copy of all users, so objects no longer refers
                    // to the same list instance as allUsers after a filter is cleared.
                    ArrayList<EmployeeInfo> list = new ArrayList<EmployeeInfo>(
                            allUsers);
                    filterResults.values = list;
                    filterResults.count = list.size();
                }
                return filterResults;
            }
        };
    }

    /**
     * Caches a row's child views, so getView looks them up only when a row is inflated.
     */
    static final class ViewHolder {
        View divider_line_top;
        RelativeLayout rlHeader;
        RelativeLayout ll_section;
        TextView tvTop;
        TextView tvMemberCount;
        TextView tvTitle;
        TextView tvContent;
        TextView tvLetter;
        CheckBox cb_turnover;
        TextView tvTurnOver;
        TextView rl_turnover;
        RelativeLayout rlContact;

        FrescoView ivIcon;
        ImageView ivmore;
        View divider_line_bottom;
    }

    /**
     * Clears and drops the employee lists and the index map, then asks the JVM to collect.
     * Clearing also empties the list passed to updateListView when it is still shared, and both
     * fields stay null until updateListView assigns them again.
     */
    public void gc_imageLoader() {
        if (objects != null) {
            objects.clear();
            objects = null;
        }
        if (allUsers != null) {
            allUsers.clear();
            allUsers = null;
        }
        if (alphaIndexer != null) {
            alphaIndexer.clear();
            alphaIndexer = null;
        }
        System.gc();
    }

    /**
     * Replaces the tag texts; the tag count becomes the new array's length.
     */
    public void addTags(String[] tags) {
        mTagsList.clear();
        if (tags == null)
            return;
        for (String tag : tags) {
            mTagsList.add(tag);
        }
        mTagListLength = tags.length;
    }

    /**
     * Appends options without clearing earlier ones. The first option of each call gets a section
     * label unless its text equals the str_depatment string. Pictures are applied by index while
     * they last: options a, b, c with one picture give a picture only to a.
     */
    public void addOptionsList(String[] options, int[] pics) {
        int size = options.length;
        int picLen = 0;

        if (null != pics) {
            picLen = pics.length;
        }

        for (int i = 0; i < size; i++) {

            OptionList optionsList = new OptionList(options[i], i == 0 && !(options[0].equals(mContext.getResources().getString(R.string.str_depatment))) ? OptionList.WITH_SECTION : OptionList.NO_SECTION);
            if (i < picLen && picLen >= 1)
                optionsList.setPicResId(pics[i]);
            mOptionLists.add(optionsList);
        }

        mOptionListLength += size;
    }

    public int getOptionsLength() {
        return mOptionListLength;
    }

    /**
     * Removes all option rows, including department rows, without refreshing the view.
     */
    public void removeOptions() {
        mOptionLists.clear();
        mOptionListLength = 0;
    }

    public void addOptionsList(String[] options) {
        addOptionsList(options, null);
    }

    /**
     * 增加部门列表
     * @param department
     */
    public void addDepartment(ArrayList<Department> department) {
        mOptionLists.clear();
        mOptionListLength = department.size();
        for(int i = 0; i < mOptionListLength; i++) {
            OptionList optionList = new OptionList(department.get(i).getName(),OptionList.NO_SECTION);
            optionList.setDepartment(department.get(i));
            mOptionLists.add(optionList);
        }
    }

    /**
     * Removes the first option row whose department equals the argument and lowers the option
     * count. A null argument removes nothing, but the view is refreshed either way.
     */
    public void removeDepartment(Department department){
        for (int i = 0; i < mOptionLists.size(); i++) {
            if (department != null && department.equals(mOptionLists.get(i).getDepartment())) {
                mOptionLists.remove(i);
                mOptionListLength--;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
