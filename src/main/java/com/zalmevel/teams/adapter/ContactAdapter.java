/*
 * Backs a contact picker list whose rows come from mObjects, which the filter replaces with a
 * subset of allUser. Each row shows a name, a checkbox in edit mode, and a header when its header
 * text differs from the row above. Checked state lives in selectedMap, keyed by contact id. Ids in
 * relatedMap share one group header and, while showRelated is set, sort ahead of everyone else.
 * sort() orders both lists by pinyin and invalidates the view; getPositionForSidBar rebuilds its
 * header-to-row map on each call, while the SectionIndexer letters are built once in the
 * four-argument constructor.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ContactAdapter extends BaseAdapter implements Filterable,
        SectionIndexer {
    /**
     * Maps an uppercase first letter to the first position holding it, since later rows do not
     * overwrite earlier ones. Only the four-argument constructor fills it.
     */
    HashMap<String, Integer> alphaIndexer;
    /**
     * Maps a header text to the first row position with that header. It is rebuilt on each sidebar
     * lookup, and within a rebuild a key keeps the first position recorded.
     */
    HashMap<String, Integer> firstCataIndexer;

    /**
     * Caches a row's child views in the row's tag, so a recycled row can be refilled in getView
     * without looking its views up again.
     */
    public static class UserViewHolder {
        public FrescoView iconView;
        public TextView titleView;
        public TextView catalogView;
        public CustomCheckBox checkBox;

        public UserViewHolder() {

        }

        public CustomCheckBox getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Called from the icon click listener set in getView, with that row's contact; with no
     * callback set the click does nothing.
     */
    public interface SelectUserCallback {
        void setUserImageClick(Contact user);
    }

    private SelectUserCallback selectUserCallback;

    public void setSelectUserListener(SelectUserCallback selectUserCallback) {
        this.selectUserCallback = selectUserCallback;
    }

    /**
     * Set by setpositionForSidBar when any row in mObjects is related; getPositionForSidBar then
     * adds one to every position it returns.
     */
    private boolean isHasgurop = false;
    private Context mContext;

    // 过虑器
    private class ObjectFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence sequence) {
            // Matches the query case-insensitively as a substring of the username, and scans
            // allUser rather than mObjects, so each query starts from the full list. A selected
            // contact is kept even when its name does not match. Example: the query "li" keeps
            // "Lina" and "Ali" plus every checked contact. An empty query returns a copy of
            // allUser and clears isSearched.
            FilterResults results = new FilterResults();
            ArrayList<Contact> list = new ArrayList<Contact>();
            String prefixString = sequence.toString().toLowerCase();
            if (prefixString != null && prefixString.length() != 0) {
                if (allUser != null && allUser.size() > 0) {
                    Iterator<Contact> iter = allUser.iterator();
                    while (iter.hasNext()) {
                        Contact res = iter.next();
                        if (res.getUsername().toLowerCase()
                                .indexOf(prefixString.toString()) > -1
                                || isSelected(res.getId())) {
                            list.add(res);
                        }
                    }
                }
                results.count = list.size();
                results.values = list;
                // getView reads this flag and hides every section header while a non-empty query
                // is applied.
                isSearched = true;
            } else {
                // A copy is used, so after any filter mObjects is a separate list from allUser;
                // addItem then adds to both lists, and clear() empties only the visible list.
                ArrayList<Contact> temp = new ArrayList<Contact>(allUser);
                results.values = temp;
                results.count = temp.size();
                isSearched = false;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Only the visible list is replaced; allUser is left as it was, so a later empty query
            // brings back every contact.
            mObjects = (ArrayList<Contact>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Rows currently shown. The four-argument constructor makes this the same list object as
     * allUser, and it stays so until a filter result replaces it.
     */
    private ArrayList<Contact> mObjects = new ArrayList<Contact>();
    /**
     * Every contact; it is the source for filtering, duplicate checks in isExist and
     * getSelectedUserIds.
     */
    private ArrayList<Contact> allUser = new ArrayList<Contact>();
    /**
     * Contact id to checked state; an id with no entry counts as unchecked.
     */
    private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    /**
     * Ids whose rows use the shared task_users header; entries are only ever put as true.
     */
    private HashMap<String, Boolean> relatedMap = new HashMap<String, Boolean>();
    private boolean isEditMode = false;
    private boolean isSearched = false;
    private boolean isSingleChoice = false;
    /**
     * When true, sort() places related contacts before all others.
     */
    private boolean showRelated = false;

    public ContactAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list as both mObjects and allUser, so it is sorted in place and later adds
     * go into the caller's list. Selections are applied while single choice is still off, so every
     * given id stays selected. The letter index is built after sort(), so its positions match the
     * sorted order.
     */
    public ContactAdapter(Context context, ArrayList<Contact> objects,
                          ArrayList<String> selectedIds, ArrayList<String> relatedIds) {
        this(context);
        mObjects = objects;
        allUser = objects;

        if (relatedIds != null && relatedIds.size() > 0)
            showRelated = true;

        if (selectedIds != null && selectedIds.size() > 0)
            for (String id : selectedIds) {
                setSelected(id, true);
            }
        if (relatedIds != null && relatedIds.size() > 0)
            for (String id : relatedIds) {
                relatedMap.put(id, true);
            }
        sort();
        alphaIndexer = new HashMap<String, Integer>();
        firstCataIndexer = new HashMap<String, Integer>();
        for (int i = 0, size = mObjects.size(); i < size; i++) {
            Contact user = mObjects.get(i);
            // Prefers the stored pinyin and falls back to converting the username; an empty result
            // becomes the empty-string section.
            String catalog = TextUtils.isEmpty(user.getPinyin()) ? PinyinUtils
                    .getPingYin(user.getUsername()) : user.getPinyin();
            catalog = TextUtils.isEmpty(catalog) ? "" : catalog.substring(0, 1);
            catalog = catalog.toUpperCase();
            // Example: sorted letters A, A, B give A→0 and B→2.
            if (!alphaIndexer.containsKey(catalog))
                alphaIndexer.put(catalog, i);
        }

        // The sections are the distinct first letters in ascending order, and
        // getPositionForSection indexes into this array. Example: rows with letters A, A, B give
        // the sections [A, B].
        Set<String> sectionLetters = alphaIndexer.keySet();

        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Contact getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The header text is computed the same way for this row and for the row above. Related
        // contacts share the task_users string. Others take the uppercase first letter of the
        // pinyin or of the converted username, and anything outside A-Z becomes "#". Example: rows
        // "Bo", "Bin", "3x" show the headers B, nothing, #.
        UserViewHolder holder = null;

        final Contact user = getItem(position);
        // A new row is inflated and tagged only when there is no view to reuse; otherwise the
        // holder is read back from the tag.
        if (convertView == null) {
            holder = new UserViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_user_selected,
                    null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.iconView = (FrescoView) convertView
                    .findViewById(R.id.iv_icon);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.checkBox = (CustomCheckBox) convertView
                    .findViewById(R.id.cb_selecter);
            // Taps on the checkbox itself do nothing; its state is set only from selectedMap
            // below.
            holder.checkBox.setClickable(false);
            holder.catalogView = (TextView) convertView
                    .findViewById(R.id.tv_catalog);
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        if (user != null) {

            String currentStr;
            if (isInGroup(user.getId())) {
                currentStr = mContext.getString(R.string.task_users);
            } else {
                currentStr = ((TextUtils
                        .isEmpty(user.getPinyin()) ? (!TextUtils.isEmpty(user
                        .getUsername()) ? PinyinUtils.getPingYin(user
                        .getUsername()) : "") : user.getPinyin().substring(0, 1)));
                if (!TextUtils.isEmpty(currentStr))
                    currentStr = currentStr.substring(0, 1).toUpperCase();
                if (!currentStr.matches("[A-Z]"))
                    currentStr = "#";
            }
            // The first row always shows its header, because there is no row above it to compare
            // with.
            if (position == 0) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(currentStr);
            } else {
                String previewStr;
                if (isInGroup(getItem(position - 1).getId())) {
                    previewStr = mContext.getString(R.string.task_users);
                } else {
                    Contact preview = getItem(position - 1);
                    previewStr = TextUtils.isEmpty(preview.getPinyin()) ? (!TextUtils
                            .isEmpty(preview.getUsername()) ? PinyinUtils
                            .getPingYin(preview.getUsername()) : "") : preview.getPinyin();
                    if (!TextUtils.isEmpty(previewStr))
                        previewStr = previewStr.substring(0, 1).toUpperCase();
                    if (!previewStr.matches("[A-Z]"))
                        previewStr = "#";
                }
                if (currentStr.equals(previewStr)) {
                    holder.catalogView.setVisibility(View.GONE);
                } else {
                    holder.catalogView.setVisibility(View.VISIBLE);
                    holder.catalogView.setText(currentStr);
                }
            }
            holder.iconView.setVisibility(View.GONE);

            // Applied after the comparison above, so a filtered list shows no headers at all.
            if (isSearched)
                holder.catalogView.setVisibility(View.GONE);

            holder.titleView.setText(user.getUsername());
            if (isEditMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // A recycled row keeps its last checkbox state, so both directions are matched to
                // selectedMap, and setChecked runs only when the state differs.
                if (holder.checkBox.isChecked() && !isSelected(user.getId()))
                    holder.checkBox.setChecked(false);
                if (!holder.checkBox.isChecked() && isSelected(user.getId()))
                    holder.checkBox.setChecked(true);
            } else
                holder.checkBox.setVisibility(View.GONE);
            // A new listener is attached on each bind, so a click reports this row's contact and
            // not the one the recycled view showed before.
            holder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectUserCallback != null)
                        selectUserCallback.setUserImageClick(user);
                }
            });
        }
        return convertView;
    }

    /**
     * Duplicates are detected by id against all contacts, including those hidden by a filter.
     * sort() also refreshes the list.
     */
    public void addItem(Contact user) {
        if (user != null && !isExist(user)) {
            mObjects.add(user);
            // When mObjects and allUser are the same list, a second add would insert the contact
            // twice.
            if (allUser != mObjects)
                allUser.add(user);
            sort();
        }

    }

    public void removeItem(Contact user) {
        // Removes by equals from both lists; when they are one list, the second call removes
        // another copy only if the contact was there twice.
        mObjects.remove(user);
        allUser.remove(user);
    }

    /**
     * Scans linearly by id, so the given contact's id must not be null.
     */
    boolean isExist(Contact user) {
        boolean flag = false;
        for (Contact contact : allUser) {
            if (user.getId().equals(contact.getId())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public void clear() {
        // When the lists are shared, a new empty list is assigned instead of clearing, so allUser
        // keeps every contact and a later empty filter restores them.
        if (mObjects == allUser)
            mObjects = new ArrayList<Contact>();
        else
            mObjects.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        // The list is not refreshed here; checkbox visibility changes when rows are next bound.
        this.isEditMode = isEditMode;
    }

    public boolean isShowRelated() {
        return showRelated;
    }

    public void setShowRelated(boolean showRelated) {
        // Sorts again so the order matches the new mode.
        this.showRelated = showRelated;
        sort();
    }

    public boolean isSingleChoice() {
        return isSingleChoice;
    }

    public void setSingleChoice(boolean isSingleChoice) {
        // Affects only later calls to setSelected, checkAll and uncheckAll; existing selections
        // are left as they are.
        this.isSingleChoice = isSingleChoice;
    }

    public void setSelected(String id, boolean selected) {
        // In single-choice mode the map is replaced, so only this id remains; passing false there
        // leaves nothing selected. Example: selecting a and then b leaves only b true.
        if (!isSingleChoice)
            selectedMap.put(id, selected);
        else {
            selectedMap = new HashMap<String, Boolean>();
            selectedMap.put(id, selected);
            notifyDataSetInvalidated();
        }
    }

    public void checkAll() {
        // Marks only the visible rows, so under a filter the hidden contacts keep their state; in
        // single-choice mode it does nothing.
        if (!isSingleChoice) {
            for (Contact user : mObjects) {
                setSelected(user.getId(), true);
            }
            notifyDataSetInvalidated();
        }
    }

    public void uncheckAll() {
        if (!isSingleChoice) {
            for (Contact user : mObjects) {
                setSelected(user.getId(), false);
            }
            notifyDataSetInvalidated();
        }
    }

    public boolean isSelected(String id) {
        return selectedMap.get(id) != null ? selectedMap.get(id) : false;
    }

    private boolean isInGroup(String id) {
        return relatedMap.get(id) != null ? relatedMap.get(id) : false;
    }

    private void setpositionForSidBar() {
        // Walks mObjects in display order and records the first row for each header text, computed
        // as in getView, so the keys match the headers the user sees. It also records whether any
        // related row exists.
        firstCataIndexer = new HashMap<String, Integer>();
        isHasgurop = false;
        for (int i = 0; i < mObjects.size(); i++) {
            Contact user = mObjects.get(i);
            String currentStr;
            if (isInGroup(user.getId())) {
                isHasgurop = true;
                currentStr = mContext.getString(R.string.task_users);
            } else {
                currentStr = (TextUtils.isEmpty(user.getPinyin()) ? (!TextUtils
                        .isEmpty(user.getUsername()) ? PinyinUtils
                        .getPingYin(user.getUsername()) : "") : user
                        .getPinyin().substring(0, 1));
                if (!TextUtils.isEmpty(currentStr))
                    currentStr = currentStr.substring(0, 1).toUpperCase();
                if (!currentStr.matches("[A-Z]")) {
                    currentStr = "#";
                }
            }
            Integer positon = firstCataIndexer.get(currentStr);
            if (positon == null) {
                firstCataIndexer.put(currentStr, i);
            }
        }
    }

    public int getPositionForSidBar(String selection) {
        // Returns -1 when no row carries that header. When related rows exist, the result is the
        // row index plus one. Example: with related rows at 0 and 1 and the first B contact at row
        // 2, "B" returns 3.
        setpositionForSidBar();
        if (firstCataIndexer.get(selection) != null) {
            // 有分组和无分组的情况
            return isHasgurop ?  firstCataIndexer.get(selection) + 1 : firstCataIndexer.get(selection);

        }
        return -1;
    }

    public ArrayList<String> getSelectedUserIds() {
        // Reads allUser rather than mObjects, so selections hidden by a filter are still returned,
        // in allUser's sorted order; selected ids that are not in allUser are left out.
        ArrayList<String> ids = new ArrayList<String>();
        for (int i = 0, size = allUser.size(); i < size; i++) {
            if (selectedMap.get(allUser.get(i).getId()) != null
                    && selectedMap.get(allUser.get(i).getId())) {
                ids.add(allUser.get(i).getId());
            }
        }
        return ids;
    }

    @SuppressLint("DefaultLocale")
    private static int comparePinyin(Contact lhs, Contact rhs) {
        String pinyin1 = lhs.getPinyin() == null ? "" : lhs.getPinyin().toLowerCase();
        String pinyin2 = rhs.getPinyin() == null ? "" : rhs.getPinyin().toLowerCase();
        return pinyin1.compareTo(pinyin2);
    }

    @SuppressLint("DefaultLocale")
    public void sort() {
        // Both lists are sorted with matching group and pinyin rules; when they are one list, the
        // second sort finds it already ordered. With showRelated set, related contacts come first
        // and each group is ordered by pinyin. A null pinyin throws inside compare, and the catch
        // falls back to comparePinyin.
        if (showRelated) {
            Collections.sort(mObjects, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    try {
                        if (isInGroup(lhs.getId()) && isInGroup(rhs.getId())) {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        } else if (isInGroup(lhs.getId())
                                && !isInGroup(rhs.getId())) {
                            return -1;
                        } else if (!isInGroup(lhs.getId())
                                && isInGroup(rhs.getId())) {
                            return 1;
                        } else if (!isInGroup(lhs.getId())
                                && !isInGroup(rhs.getId())) {
                            String pinyin1 = lhs.getPinyin();
                            String pinyin2 = rhs.getPinyin();
                            return pinyin1.toLowerCase().compareTo(
                                    pinyin2.toLowerCase());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return comparePinyin(lhs, rhs);
                    }
                    return -1;
                }
            });
            Collections.sort(allUser, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    try {
                        if (isInGroup(lhs.getId()) && isInGroup(rhs.getId())) {
                            String pinyin1 = lhs.getPinyin();
                            String pinyin2 = rhs.getPinyin();
                            return pinyin1.toLowerCase().compareTo(
                                    pinyin2.toLowerCase());
                        } else if (isInGroup(lhs.getId())
                                && !isInGroup(rhs.getId())) {
                            return -1;
                        } else if (!isInGroup(lhs.getId())
                                && isInGroup(rhs.getId())) {
                            return 1;
                        } else if (!isInGroup(lhs.getId())
                                && !isInGroup(rhs.getId())) {
                            String pinyin1 = lhs.getPinyin();
                            String pinyin2 = rhs.getPinyin();
                            return pinyin1.toLowerCase().compareTo(
                                    pinyin2.toLowerCase());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        return comparePinyin(lhs, rhs);
                    }
                    return -1;
                }
            });
        } else {
            Collections.sort(mObjects, new Comparator<Contact>() {
                @Override
                @SuppressLint("DefaultLocale")
                public int compare(Contact lhs, Contact rhs) {
                    try {
                        String pinyin1 = lhs.getPinyin();
                        String pinyin2 = rhs.getPinyin();
                        return pinyin1.toLowerCase().compareTo(
                                pinyin2.toLowerCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return comparePinyin(lhs, rhs);
                    }
                }
            });
            Collections.sort(allUser, new Comparator<Contact>() {
                @Override
                public int compare(Contact lhs, Contact rhs) {
                    try {
                        String pinyin1 = lhs.getPinyin();
                        String pinyin2 = rhs.getPinyin();
                        return pinyin1.toLowerCase().compareTo(
                                pinyin2.toLowerCase());
                    } catch (Exception e) {
                        return comparePinyin(lhs, rhs);
                    }

                }

            });
        }
        notifyDataSetInvalidated();
    }

    @Override
    public Filter getFilter() {
        // Returns a new filter on each call; its results go into the adapter's own mObjects and
        // isSearched fields.
        return new ObjectFilter();
    }


    // class SectionIndenter
    String[] sections;

    @Override
    public int getPositionForSection(int section) {

        // Returns the first row of that letter, as stored in alphaIndexer.
        return alphaIndexer.get(sections[section]);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 1;
    }

    @Override
    public Object[] getSections() {

        // Built once in the four-argument constructor; later adds, removals or filters do not
        // rebuild it.
        return sections;
    }
}
