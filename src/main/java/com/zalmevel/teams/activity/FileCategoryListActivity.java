/*
 * Lets the user pick files and returns their absolute paths to the caller. It has two modes,
 * chosen in onCreate from intent extras. In category mode it loads one category's files through
 * mMimeTypeCollection, which answers in onFileLoad, and the search box narrows that loaded list as
 * the user types. In global search mode it hides the action bar and searches the shared
 * Constants.mAllScanFileList only when the keyboard search key is pressed. Item clicks add or
 * remove paths in mSelectedFileList, with at most one path when single choice is on, and
 * onConfirmClick returns that list under "OBJECT" with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.filechoose.loader.EssMimeTypeCollection;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.FileCategoryListAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.FileCategory;
import com.zalmevel.teams.model.ScanFileVo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FileCategoryListActivity extends SwipeBaseActivity implements EssMimeTypeCollection.EssMimeTypeCallbacks {
    /**
     * View fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.rcv_file_list_scan)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_date_textview)
    TextView mNodataTextView;
    @BindView(R.id.workflow_edittext_search)
    EditText mSearchEditText;
    @BindView(R.id.search_linearlayout)
    LinearLayout mSearchLinearlayout;
    @BindView(R.id.search_cardview)
    CardView mSearchCardView;
    @BindView(R.id.et_search)
    EditText mGlobalEdiText;
    @BindView(R.id.iv_clear_input)
    ImageView mClearImageView;
    @BindView(R.id.iv_back)
    ImageView mBackImageView;
    @BindView(R.id.top_linearlayout)
    LinearLayout mTopLinearlayout;
    @BindView(R.id.confirm_textview)
    TextView mConfirmTextView;

    /**
     * Category from the "OBJECT" extra; its type is what the loader and the adapter are given in
     * category mode.
     */
    private FileCategory mFileCategory;
    /**
     * In single-choice mode, the picked file and its row checkbox are kept so the next pick of
     * another file can uncheck the old box.
     */
    private ScanFileVo mSelectedItem;
    private CustomCheckBox mTempCheckbox;
    private FileCategoryListAdapter mAdapter;
    /**
     * Absolute paths of the chosen files, in the order they were picked; this list is what the
     * caller receives on confirm.
     */
    private ArrayList<String> mSelectedFileList = new ArrayList<>();

    private EssMimeTypeCollection mMimeTypeCollection = new EssMimeTypeCollection();

    /**
     * Last non-empty result of the category load, used as the full set that the search box
     * filters; null until onFileLoad gets data.
     */
    private List<ScanFileVo> mList;
    /**
     * Set to Constants.mAllScanFileList at each search, so every search sees the current contents
     * of that shared list.
     */
    private ArrayList<ScanFileVo> mAllFileList;
    private String mTitle;
    private boolean isSearchAll;
    private boolean isSingle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_file_select_list_layout);
        ButterKnife.bind(this);
        // Registers this activity as the loader's callback; this must happen before load is called
        // further down, or onFileLoad has nowhere to go.
        mMimeTypeCollection.onCreate(this, this);
        mFileCategory = (FileCategory) getIntent().getSerializableExtra("OBJECT");
        isSearchAll = getIntent().getBooleanExtra("EXTRA_FILE_SEARCH_FROM_ALL", false);
        isSingle = getIntent().getBooleanExtra("SINGLE_CHOICE", false);
        // The typing filter is attached in both modes, but it only acts once mList holds data,
        // which only onFileLoad provides.
        initSearch();
        // Global search mode: the custom top bar with its own back, clear and confirm controls
        // replaces the action bar, and the list starts empty.
        if (isSearchAll) {
            hideActionBar();
            mGlobalEdiText.setFocusable(true);
            mGlobalEdiText.requestFocus();
            mGlobalEdiText.setFocusableInTouchMode(true);
            showKeyboard(mGlobalEdiText);
            mConfirmTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick();
                }
            });
            mClearImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field also empties the results, so no stale matches stay on
                    // screen.
                    mGlobalEdiText.setText("");
                    mAdapter.setNewData(new ArrayList<ScanFileVo>());
                }
            });
            mBackImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard(mGlobalEdiText);
                    onBackPressed();
                }
            });
            mTopLinearlayout.setVisibility(View.VISIBLE);
            mSearchLinearlayout.setVisibility(View.GONE);
            mAdapter = new FileCategoryListAdapter(new ArrayList<ScanFileVo>());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnClickItem(onClickItemImp);
            // This watcher does no searching; it shows the clear button while there is text and
            // empties the results once the field becomes blank.
            mGlobalEdiText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(mGlobalEdiText.getText().toString().trim())) {
                        mClearImageView.setVisibility(View.VISIBLE);
                    } else {
                        mAdapter.setNewData(new ArrayList<ScanFileVo>());
                        mClearImageView.setVisibility(View.GONE);
                    }
                }
            });
            mGlobalEdiText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    // Only the keyboard search action triggers a search; returning true marks it
                    // handled, and every other action returns false.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String keyword = mGlobalEdiText.getText().toString().trim();
                        if (!TextUtils.isEmpty(keyword)) {
                            // Matching is a case-sensitive substring test on the file name with
                            // the trimmed keyword, so "rep" finds "report.pdf" but not
                            // "Report.pdf".
                            mAllFileList = Constants.mAllScanFileList;
                            if (mAllFileList != null && mAllFileList.size() > 0) {
                                ArrayList<ScanFileVo> searchList = new ArrayList<>();
                                for (int i = 0; i < mAllFileList.size(); i++) {
                                    ScanFileVo scanFileVo = mAllFileList.get(i);
                                    if (scanFileVo.getmFileName().contains(keyword)) {
                                        searchList.add(scanFileVo);
                                    }
                                }
                                // With zero matches the list simply shows empty; the no-data text
                                // is shown only when the shared list itself is null or empty.
                                mAdapter.setNewData(searchList);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mNodataTextView.setVisibility(View.GONE);
                            } else {
                                mRecyclerView.setVisibility(View.GONE);
                                mNodataTextView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // A blank or whitespace-only keyword only shows a toast, and the
                            // current results stay as they are.
                            Toast.makeText(FileCategoryListActivity.this, getResources().getString(R.string.please_input_keyword), Toast.LENGTH_SHORT).show();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

        } else {
            // Category mode: the title is the category name, or the generic file-select string
            // when the name is empty.
            if (mFileCategory != null) {
                mTopLinearlayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mFileCategory.getName())) {
                    mTitle = mFileCategory.getName();
                } else {
                    mTitle = getResources().getString(R.string.file_select);
                }
                setCustomTitle(mTitle);
                ArrayList<ScanFileVo> list = new ArrayList<>();
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
                mAdapter = new FileCategoryListAdapter(list);
                mAdapter.setOnClickItem(onClickItemImp);
                mAdapter.setSearchType(mFileCategory.getType());
                mRecyclerView.setAdapter(mAdapter);
                // The load runs through the collection and its results come back in onFileLoad,
                // not here.
                mMimeTypeCollection.load(mFileCategory.getType(), 2, 3);
            } else {
                // With no category extra there is nothing to load, so the no-data text is shown at
                // once.
                mNodataTextView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Refilters on every edit using the untrimmed text, so spaces count as part of the keyword; an
     * empty field restores the full mList. Nothing happens while mList is null or empty.
     */
    private void initSearch() {
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mList != null && mList.size() > 0) {
                    String searchKeyword = mSearchEditText.getText().toString();
                    if (TextUtils.isEmpty(searchKeyword)) {
                        mAdapter.setNewData(mList);
                    } else {
                        List<ScanFileVo> searchList = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            ScanFileVo scanFileVo = mList.get(i);
                            if (scanFileVo.getmFileName().contains(searchKeyword)) {
                                searchList.add(scanFileVo);
                            }
                        }
                        mAdapter.setNewData(searchList);
                    }
                }
            }
        });

    }

    /**
     * Handles a row tap by toggling that row's checkbox first, then updating the selection from
     * the new checked state.
     */
    private FileCategoryListAdapter.OnClickItemImp onClickItemImp = new FileCategoryListAdapter.OnClickItemImp() {
        @Override
        public void onClick(ScanFileVo scanFileVo, View view) {
            // The checkbox is looked up inside the tapped row's view, so the tap toggles the box
            // of that row.
            CustomCheckBox checkBox = (CustomCheckBox) view.findViewById(R.id.cb_selecter);
            if (checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked(), true);
            }
            if (isSingle) {
                // When another file was already picked, its box is unchecked. For the same file
                // nothing is done here, since its box was just toggled above.
                if (mTempCheckbox != null && scanFileVo != null && mSelectedItem != null) {
                    if (!scanFileVo.getAbsolutePath().equals(mSelectedItem.getAbsolutePath())) {
                        mTempCheckbox.setChecked(false);
                    }
                }
                // Example: tap A, so the list is [A]; tap B, so A's box is unchecked and the list
                // is [B]; tap B again, so the list is empty.
                if (checkBox.isChecked()) {
                    mTempCheckbox = checkBox;
                    mSelectedItem = scanFileVo;
                } else {
                    mTempCheckbox = null;
                    mSelectedItem = null;
                }
                // The list is cleared before adding, so in single-choice mode it never holds more
                // than one path.
                if (mSelectedItem != null) {
                    mSelectedFileList.clear();
                    mSelectedFileList.add(mSelectedItem.getAbsolutePath());
                    Log.i("selectedPath:", mSelectedItem.getmFileName());
                } else {
                    mSelectedFileList.clear();
                    Log.i("selectedPath:", "0");
                }
            } else {

                // Multi-choice mode: a checked row adds its path once, an unchecked row removes
                // it, and rows with an empty path are ignored.
                if (scanFileVo != null) {
                    if (!TextUtils.isEmpty(scanFileVo.getAbsolutePath())) {
                        if (checkBox.isChecked()) {
                            if (!mSelectedFileList.contains(scanFileVo.getAbsolutePath())) {
                                mSelectedFileList.add(scanFileVo.getAbsolutePath());
                            }
                        } else {
                            if (mSelectedFileList.contains(scanFileVo.getAbsolutePath())) {
                                mSelectedFileList.remove(scanFileVo.getAbsolutePath());
                            }
                        }
                        if (mSelectedFileList.size() > 0) {
                            for (int i = 0; i < mSelectedFileList.size(); i++) {
                                String s = mSelectedFileList.get(i);
                                Log.i("selectedPath:", s + "\n");
                            }
                        }
                        // The adapter gets the current selection list after each change in
                        // multi-choice mode.
                        if (mAdapter != null) {
                            mAdapter.setSelectedPath(mSelectedFileList);
                        }
                    }
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The right-hand action bar item is always shown as the confirm button, with the theme's
        // confirm icon.
        MenuItem mi = menu.findItem(R.id.menu_right);
        mi.setVisible(true).setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Both the action bar item and the top-bar confirm text call this. With no selection it shows
     * a toast and the screen stays open.
     */
    private void onConfirmClick() {
        if (mSelectedFileList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("OBJECT", mSelectedFileList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, getResources().getString(R.string.file_category_select), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item id, including ids not listed in the switch.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:
                onConfirmClick();
                break;
        }
        return true;
    }

    @Override
    public void onFileLoad(List<ScanFileVo> list) {
        if (list != null && list.size() > 0) {
            mAdapter.setNewData(list);
            mList = list;
        } else {
            mNodataTextView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFileReset() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loader when the activity is destroyed.
        mMimeTypeCollection.onDestroy();
    }
}
