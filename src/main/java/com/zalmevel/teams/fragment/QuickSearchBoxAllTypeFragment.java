/*
 * Runs a search screen that starts with saved search history, then runs an all-types search, and
 * can expand one module into paged results or paged comment results. Requests go through
 * QuickSearchBoxManage and answer into the callback field, which merges pages, stores the result
 * in allsearchResult or moresearchResult, and posts it to mHandler, which shows it in
 * searchResultView. The flags isMore, isComment and nowModule, plus keyword, record the current
 * mode so that refresh, history clicks and "more" clicks repeat the right query. Detail,
 * comment-editor, chat-selection and share screens report back through onActivityResult.
 * initialize must run before bindEvents and the loader, because both use the views and managers it
 * looks up.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.SearchResultDetailView.CommentAdapterCallback;
import com.zalmevel.teams.custom.SearchResultView;
import com.zalmevel.teams.custom.SearchResultView.OnDataChange;
import com.zalmevel.teams.custom.SearchResultView.onClickViewListenter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseQuickSearchBoxCallback;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.BaseWechatManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.QuickSearchBoxManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.ResultItemComment;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.SearchResult;
import com.zalmevel.teams.model.SearchResultComment;
import com.zalmevel.teams.model.SearchResultType;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.SearchHistoryLoader;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class QuickSearchBoxAllTypeFragment extends
        BaseFragment implements OnClickListener ,LoaderManager.LoaderCallbacks<ArrayList<SearchHistory>>,OnItemClickListener{

    /**
     * Id of the search-history loader; onCreateLoader ignores the id it is given and always builds
     * a SearchHistoryLoader.
     */
    private static final int LOADER_ID = 0x00;

    /**
     * Request code for the detail screen opened from a result row; its result fills in a missing
     * manager on the clicked row and redraws the current result.
     */
    private static final int REQUEST_CODE_DETAIL = 1;

    /**
     * Request code for the comment editor; its result either starts the attachment uploads or
     * saves the comment directly.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 2;

    /**
     * Kept while a module is expanded, so the back button can redraw the all-types view without
     * sending a new request.
     */
    private SearchResult allsearchResult;//全部内容

    /**
     * Replaced on every more or comment response; its page number decides which page onClickMore
     * asks for next, and whether a new page is appended to it or replaces it.
     */
    private SearchResult moresearchResult;//显示更多时内容

    /**
     * Comment text from the editor; it is held until every chosen file has uploaded, then passed
     * to addComment.
     */
    String feedbackText;

    /**
     * Attachments returned by successful uploads, in upload order; addComment sends their ids. A
     * new list is made on each editor result, so it is non-null by the time addComment runs.
     */
    ArrayList<Attachment> mAttachments;

    /**
     * Files chosen in the editor; they are uploaded one at a time, and the comment is saved once
     * mAttachments reaches the same size.
     */
    ArrayList<File> mFiles;

    /**
     * Location text from the editor; an editor result without a LOCATION extra leaves the previous
     * value in place.
     */
    String locationStr = "";

    double latitude;

    double longitude;

    /**
     * Temporary id returned by creatChannel; onCreateChannelSuccess opens the chat only when its
     * tempId equals this value.
     */
    private String channelId;

    private FileManage fileManage;

    /**
     * Comment row whose comment menu was used; addComment reads its target id and its id, then
     * clears it.
     */
    private SearchResultComment mfeedback;

    private CommentManage commentManage;
    
    private WechatManage wechatManage;
    
    private EmployeeManage mEmployeeManage;

    /**
     * Entity and module recorded when chat selection or sharing is opened; they are read when
     * request 111 or 112 returns and when a created channel comes back.
     */
    private SearchDomainEntity targetDomainEntity;
    
    private Module targetModule;

    private ImageView mHelpImageView;

    private SearchHistoryManage searchHistoryManage;
    /**
     * Adds nothing beyond the base onApiFinished; it is registered with SearchHistoryManage in
     * initialize and removed in onDestroy.
     */
    BaseSearchManagerCallback searchManageCallback = new BaseSearchManagerCallback() {
        
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            
        }
    };
    /**
     * Hides the progress dialog that request 112 shows before modifyShareEntry, once the employee
     * API call finishes.
     */
    BaseEmployeeManageCallback baseEmployeeManageCallback = new BaseEmployeeManageCallback(){
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

    /**
     * True while one module's expanded results are shown, false for the all-types view; the more
     * and comment callbacks set it, and the back button and onGetAllResultsSuccess clear it.
     */
    private boolean isMore = false;

    /**
     * Set in onCreate; sent with every search request and added to the member list when starting a
     * chat.
     */
    private String mUserId = null;
    
    
    private EditText et_key = null;
    
    private Button btn_cancle = null;
    
    private QuickSearchBoxManage mQuickSearchBoxManage = null;
    
    private SearchResultView searchResultView = null;
    
    /**
     * Module of the expanded results, null in all-types mode; refresh and history clicks in isMore
     * mode send no request while it is null.
     */
    private Module nowModule;
    
    /**
     * Module of the commented row, saved with mfeedback and used as the new comment's module.
     */
    private Module mmodule;
    
    /**
     * True when the expanded results are comments, so repeated queries go through getMoreComment
     * instead of getMore.
     */
    private boolean isComment = false;
    
    private CSwipeRefreshLayout mScrollView = null;
    
    private ScrollView myScrollView = null;
    
    /**
     * Hides the progress dialog after chat API calls and opens the chat for a channel that this
     * fragment asked to create.
     */
    BaseWechatManageCallback wechatManageCallback = new BaseWechatManageCallback(){
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
        public void onCreateChannelSuccess(Channel savechannel,String tempId) {
            super.onCreateChannelSuccess(savechannel,tempId);
            // Opens the chat only if the fragment is resumed, the returned tempId is the one
            // stored from creatChannel, and a target entity is known; channels created for other
            // requests are ignored.
            if (isResumed() && !TextUtils.isEmpty(channelId) && channelId.equals(tempId) && targetDomainEntity !=null) {
                ((BaseActivity) mContext).gotoWechatActivity(
                        mContext, savechannel.getId(), savechannel.getName(),
                        targetDomainEntity.getName(),targetModule, targetDomainEntity.getId(), true,true);
            }
        }
    };
    
    /**
     * Trimmed text of the last submitted search; paged requests and refreshes for modules other
     * than user and contact reuse it rather than the current box text, so editing the box without
     * submitting does not change them.
     */
    private String keyword = "";
    
    private ListView history_list = null;
    
    private SearchHistoryAdapter searchHistoryAdapter;
    
    private TaskManage mTaskManage = null;
    
    private CustomerManage mCustomerManage = null;
    
    /**
     * Row index of the result opened in the detail screen, or -1 when none; onActivityResult reads
     * it and then resets it to -1.
     */
    private int clickPos = -1;
    
    private TextView tv_back;
    
    /**
     * Comment-save listener; a success message appears only for saves made with this callback's
     * own id, so saves answering other listeners are ignored.
     */
    private  BaseCommentManageCallback mBaseCommentManageCallback = new BaseCommentManageCallback(){
        public void onSaveCommentInfoSuccess(long callbackId,
                Comment feedback, Stream stream) {
            super.onSaveCommentInfoSuccess(callbackId,feedback, stream);
            if (callbackId == getCallbackId()) {
                showMessage("添加评论成功");
            }
        };
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };
    
    /**
     * Chains attachment uploads: onActivityResult uploads the first file, each success here
     * records the attachment and uploads the next, and the last success calls addComment with the
     * stored text and location.
     */
    private BaseFileManegeCallback mFileManegeCallback = new BaseFileManegeCallback() {

        public void onUploadSuccess(String targetId, String absolutePath,
                Attachment attachment) {
            super.onUploadSuccess(targetId, absolutePath, attachment);

            // An upload whose path matches none of mFiles is ignored and starts nothing.
            if (mFiles != null) {
                boolean matched = false;
                for (File file : mFiles) {
                    if (file.getAbsolutePath().equals(absolutePath)) {
                        mAttachments.add(attachment);
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    return;
                }

                // Example with three files: after the first success the size is 1 of 3 and the
                // next upload starts; after the third, 3 equals 3 and the comment is saved
                // instead.
                if (mAttachments.size() == mFiles.size()) {
                    if (!TextUtils.isEmpty(feedbackText)) {
                        addComment(feedbackText, latitude, longitude, locationStr);
                    } else {
                        showMessage("反馈内容为空");
                    }
                    return;
                }

                // File.equals compares paths, so indexOf finds the file just uploaded; the file at
                // index+1 is uploaded next, and the message shows index+1 of the total, for
                // example "1/3" after the first upload.
                File file = new File(absolutePath);
                int index = mFiles.indexOf(file);

                showMessage("日报附件上传 " + (index + 1) + "/"
                        + mFiles.size());
                showProgressDialog(true);
                fileManage.uploadFile(null, mFiles.get(index + 1));
                
            }
        
        }

        // After a failure no further upload is started, so the comment for this batch is not
        // saved.
        public void onUploadError(String target, String absolutePath) {
            super.onUploadError(target, absolutePath);
            showMessage("文件上传失败");
        }

        // Hides the progress dialog whenever an upload call finishes, whether or not every file is
        // done.
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments != null && mFiles != null) {
                if (mAttachments.size()==mFiles.size()) {
                    
                    showProgressDialog(false);
                }
            }
            showProgressDialog(false);
        }
    };

    /**
     * Stores the user id under "EXTRA_BLOG_USERID", where onCreate reads it back.
     */
    public static QuickSearchBoxAllTypeFragment newInstance(String userId) {
        QuickSearchBoxAllTypeFragment fragment = new QuickSearchBoxAllTypeFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_BLOG_USERID", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the host's action bar, if it has one, because this screen uses its own search bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Falls back to the logged-in user only when there are no arguments at all; arguments
        // without the key give a null id.
        mUserId = getArguments() != null ? getArguments().getString(
                "EXTRA_BLOG_USERID") : SharedPreferencesUtil
                .getLoginUserId(mContext);

    
    }
    
    /**
     * onCreateView hands back the same contentView each time, so the isContentViewLoaded guard
     * makes listener setup and loader start happen only once. initialize finds the views and
     * registers listeners, bindEvents wires them, and the loader then fills the history list.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isContentViewLoaded) {
            isContentViewLoaded = true;
            initialize();
            bindEvents();
            getLoaderManager().initLoader(LOADER_ID, null, this);
        }

    }
    

    /**
     * Bind events.
     */
    private void bindEvents() {
        
        btn_cancle.setOnClickListener(this);
        // Pull to refresh repeats the query of the current mode: all-types search when not isMore,
        // otherwise page 1 of the expanded module or of its comments.
        mScrollView.setOnRefreshListener(new OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                if(isMore){
                    if(nowModule!=null){
                        if(!isComment){
                            // User and contact results ask for page 1 with Integer.MAX_VALUE and
                            // the current box text; other modules ask for page 1 with a count
                            // argument of 15 and the last submitted keyword.
                            if(nowModule==Module.user || nowModule==Module.contact){
                                mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                        mUserId, et_key.getText().toString(),
                                        Integer.MAX_VALUE, 1,
                                        nowModule);
                                showProgressDialog(true);
                            }else{
                                mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                        mUserId, keyword,
                                        15, 1,
                                        nowModule);
                            }
                            
                        }else{
                            mQuickSearchBoxManage.getMoreComment(callback.getCallbackId(),
                                    mUserId, keyword,
                                    15, 1,
                                    nowModule);
                        }
                        showProgressDialog(true);
                    }
                }else{
                    mQuickSearchBoxManage.getAll(callback.getCallbackId(), mUserId, keyword,3);
                    showProgressDialog(true);
                }
                // Hides the soft keyboard so the refreshed results are not covered.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_key.getWindowToken(),0);
            }
        });
        
        // Back button: redraws the cached all-types result through mHandler and leaves expanded
        // mode; if nothing is cached, only the flag and the button change.
        tv_back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(allsearchResult!=null){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", allsearchResult);
                    Message message = new Message();
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                }
                isMore = false;
                tv_back.setVisibility(View.GONE);
            }
        });
        
        // Search starts on the keyboard's send action or on a hardware Enter key.
        et_key.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND|| (event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    handled = true;
                    // A hardware Enter sends a down and an up event; only the down event searches
                    // and the up event is just consumed, so one press sends one query.
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return handled;
                    }
                    String txt = et_key.getText().toString().trim();
                    // Empty or whitespace-only text sends nothing and shows a prompt to enter a
                    // keyword.
                    if(!TextUtils.isEmpty(txt)){
                        keyword = et_key.getText().toString().trim();
                        //全部搜索
                        if(!isMore){
                            // In all-types mode the query is added to the visible history and
                            // stored with an empty type, the history list is hidden, and an
                            // all-types search is sent.
                            SearchHistory searchHistory = new SearchHistory();
                            searchHistory.setText(keyword);
                            searchHistory.setType("");
                            searchHistoryAdapter.addItem(searchHistory);
                            searchHistoryAdapter.notifyDataSetChanged();
                            searchHistoryManage.insertSearchHistory(searchHistory);
                            history_list.setVisibility(View.GONE);
                            mQuickSearchBoxManage.getAll(callback.getCallbackId(), mUserId, et_key.getText().toString(),3);
                        }else{
                            // In expanded mode the query reruns on the current module at page 1,
                            // choosing comments or plain results from isComment; nothing is sent
                            // if no module is set.
                            if(nowModule!=null){
                                if(nowModule==Module.user || nowModule==Module.contact){
                                    mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                            mUserId, et_key.getText().toString(),
                                            Integer.MAX_VALUE, 1,
                                            nowModule);
                                    showProgressDialog(true);
                                }else{
                                    //单独搜索
                                    if(!isComment){
                                        mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                                mUserId, et_key.getText().toString(),
                                                15, 1,
                                                nowModule);
                                    }else{
                                        //评论搜索
                                        mQuickSearchBoxManage.getMoreComment(callback.getCallbackId(),
                                                mUserId, et_key.getText().toString(),
                                                15, 1,
                                                nowModule);
                                    }
                                }
                                
                            }
                        }
                        
                        
                        showProgressDialog(true);
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_key.getWindowToken(),0);
                    }else{
                        showMessage("请先输入关键字");
                    }
                    
                }
                return handled;
            }
        });
        
        // Switches between the history list and the results area as the box is filled or cleared,
        // only in all-types mode.
        et_key.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!isMore){
                    // Any text hides history and shows results; cleared text shows history, with
                    // the footer only when there are entries. Removing the footer before adding it
                    // keeps at most one copy on the list.
                    if(s.length()>0){
                        history_list.removeFooterView(footView);
                        history_list.setVisibility(View.GONE);
                        mScrollView.setVisibility(View.VISIBLE);
                    }else{
                        if(searchHistoryAdapter!=null && searchHistoryAdapter.getCount()>0){
                            history_list.removeFooterView(footView);
                            history_list.addFooterView(footView);
                        }
                        history_list.setAdapter(searchHistoryAdapter);
                        history_list.setVisibility(View.VISIBLE);
                        mScrollView.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        
        // Events raised by the result view when a row is opened, chat is started, or an item is
        // shared.
        searchResultView.setOnDataChangeListenter(new OnDataChange() {
            
            // Saves the view's current result in the field for the active mode together with the
            // row index, so onActivityResult can update that row and redraw it when the detail
            // screen closes.
            @Override
            public void DataChange(SearchResult searchResult, Intent intent, int position) {
                if(isMore){
                    moresearchResult = searchResult;
                }else{
                    allsearchResult = searchResult;
                }
                clickPos = position;
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                
            }
            
            // Records the entity and module, then opens user selection with the given ids passed
            // as both selected and related users; only request code 111 is handled in
            // onActivityResult.
            @Override
            public void openWechatThroughSelectUser(String title, ArrayList<String> uids,
                    int requestCode,boolean isGroup, SearchDomainEntity domainentity, Module module) {
                targetModule = module;
                targetDomainEntity = domainentity;
                Intent intent = new Intent();
                intent.setClass(mContext, SelectUserActivity.class);
                intent.putExtra("TITLE", mContext.getString(R.string.title_activity_select_user_contact));
                intent.putStringArrayListExtra("USER_IDS", uids);
                intent.putStringArrayListExtra("USER_IDS_RELATED", uids);
                intent.putExtra("USER_WITH_GROUP", true);
                startActivityForResult(intent, requestCode);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                
            }

            // Records the entity and module, then opens the selection screen under request code
            // 112, whose result sets the sharers.
            @Override
            public void goShare(String string, SearchDomainEntity domainEntity, Module module) {
                Intent shareIntent = new Intent();
                targetDomainEntity = domainEntity;
                targetModule = module;
                shareIntent.setClass(mContext,
                        OrganizationalSetOrSelectActivity.class);
                shareIntent.putExtra("EXTRA_IS_USER_SELECTED", true);
                shareIntent.putExtra("TITLE", string);
                startActivityForResult(shareIntent,
                        112);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });
        
        
        // Menu actions on comment rows in the results.
        searchResultView.setCommentAdapterCallback(new CommentAdapterCallback() {

            // Opens task creation prefilled with the comment's content.
            @Override
            public void onForwardMenuClick(SearchResultComment feedback, Module type) {
              //转任务
                OpenIntentUtilty.createTask(mContext, feedback.getContent());
                getActivity().overridePendingTransition(R.anim.push_bottom_in,
                        R.anim.push_bottom_out);
            }

            // Saves the row and module for addComment, then opens the editor empty, with
            // attachments allowed and a 2000-character limit; the answer arrives as
            // REQUEST_CODE_ADD_FEEDBACK.
            @Override
            public void onCommentMenuClick(SearchResultComment feedback, Module type) {
                 //评论
                mmodule = type;
                mfeedback = feedback;
                Intent commentIntent = new Intent();
                commentIntent.setClass(mContext, TransparentEditActivity.class);
                commentIntent.putExtra("TASK_TEXT", "");
                commentIntent.putExtra("NEED_ATTACHMENT", true);
                commentIntent.putExtra("TITLE", "输入反馈");
                commentIntent.putExtra("STRING_MAX_LENGTH", 2000);
                startActivityForResult(commentIntent, REQUEST_CODE_ADD_FEEDBACK);
                
            }

            // Opens the map at the comment's coordinates and address with zoom 16 in show-location
            // mode; a null comment does nothing.
            @Override
            public void onCommentMapAddress(SearchResultComment feedback, Module type) {
                //查看位置
                if(feedback !=null){
                  Intent intent = new Intent(mContext,
                          AttendanceLocationActivity.class);
                  intent.putExtra("LATITUDE",
                          feedback.getLatitude());
                  intent.putExtra("LONGITUDE",
                          feedback.getLongitude());
                  intent.putExtra("FLG", "SHOWLOCATION");
                  intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
                  intent.putExtra("LOCATION", feedback.getcheckAddress());
                  intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
                  startActivity(intent);
                  getActivity().overridePendingTransition(R.anim.animation_right_in,
                          R.anim.animation_left_out);
              
              }
                
            }
        });
        
        
        // "More" on a result group: user and contact fetch page 1 with Integer.MAX_VALUE; other
        // modules fetch 15 per call and continue from the stored page.
        searchResultView.setOnClickViewListenter(new onClickViewListenter() {
            
            @Override
            public void onClickMore(Object object,Module type,boolean isComment) {
                // Outside expanded mode this stays 1. In expanded mode it is the stored page of
                // the matching type plus one; for example, a task result on page 2 asks for page
                // 3. The callbacks then append the new page to the old one.
                int pageNo = 1;
                if(type == Module.user || type == Module.contact){
                    mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                            mUserId, et_key.getText().toString(),
                            Integer.MAX_VALUE, pageNo,
                            type);
                    showProgressDialog(true);
                }else{
                    if(isMore){
                         if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.task){
                             pageNo = moresearchResult.getTask().getPageNo()+1;
                         }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.document){
                            pageNo = moresearchResult.getDocument().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.customer){
                            pageNo = moresearchResult.getCustomer().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.workflow){
                            pageNo = moresearchResult.getWorkflow().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.mainline){
                            pageNo = moresearchResult.getMainline().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.tag){
                            pageNo = moresearchResult.getTag().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.taskComment){
                            pageNo = moresearchResult.getTaskComment().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.documentComment){
                            pageNo = moresearchResult.getDocumentComment().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.customerComment){
                            pageNo = moresearchResult.getCustomerComment().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.workflowComment){
                            pageNo = moresearchResult.getWorkflowComment().getPageNo()+1;
                        }
                        if(moresearchResult != null && moresearchResult.getSearchResultType() == SearchResultType.mainlineComment){
                            pageNo = moresearchResult.getMainlineComment().getPageNo()+1;
                        }
                       
                    }
                    // The isComment argument here comes from the clicked group and shadows the
                    // field, so it decides between plain and comment results for this request.
                    if(!isComment){
                        mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                mUserId, keyword,
                                15, pageNo,
                                type);
                        showProgressDialog(true);
                    }else{
                        mQuickSearchBoxManage.getMoreComment(callback.getCallbackId(),
                                mUserId, keyword,
                                15, pageNo,
                                type);
                        showProgressDialog(true);
                    }
                    
                }
                
                    
            }
            
            // The one-argument form is not used here and does nothing.
            @Override
            public void onClickMore(Object object) {
                    
                
            }
        });
        
        // Always returns false, so the refresh layout still handles every touch itself.
        mScrollView.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_MOVE:
                    if (v.getScrollY() > 0 && mScrollView.getChildAt(0).getMeasuredHeight() <= v.getHeight() + v.getScrollY())
                    {
                    }
                    break;
                }
                return false;
            }
        }); 
        
    }
    
    /**
     * Handles screens started from here: 111 chat selection, 112 share selection, detail close and
     * comment editor. Other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Example: as user A picking B gives [B]; adding A gives [B, A], size 2, so A is
            // removed and a direct chat with B opens. Picking B and C gives size 3, so a channel
            // is created and opened later by onCreateChannelSuccess.
            case 111:
                if (data != null) {
                    ArrayList<String> webuids = data
                            .getStringArrayListExtra("USER_IDS");
                    boolean isChannel = data.getBooleanExtra(
                            "IS_CHANNEL", false);
                    if (!isChannel) {
                        if(webuids!=null && !webuids.contains(mUserId)){
                            webuids.add(mUserId);
                        }
                        if (webuids != null && webuids.size() == 2) {
                            webuids.remove(mUserId);
                            RecentChat recentChat = wechatManage.loadRecentChat(webuids
                                    .get(0));
                            ((BaseActivity) mContext).gotoWechatActivity(
                                            mContext, webuids.get(0),
                                            recentChat.getName(),
                                            targetDomainEntity.getName(),targetModule,
                                            targetDomainEntity.getId(),
                                            false,false);
                        } else if (webuids != null && webuids.size() > 2) {
                            channelId = wechatManage.creatChannel(webuids);
                        }
                    } else {
                        // When a channel was picked, the user's own id is removed and the chat
                        // opens for the first remaining id, marked as a channel.
                        webuids.remove(mUserId);
                        RecentChat recentChat = wechatManage.loadRecentChat(webuids
                                .get(0));
                        ((BaseActivity) mContext).gotoWechatActivity(
                                        mContext, webuids.get(0),
                                        recentChat.getName(),
                                        targetDomainEntity.getName(),targetModule,
                                        targetDomainEntity.getId(),
                                        true,false);
                    }
                }
                break;
            case 112:
                // Updates the share entry locally with resetShareEntity, then sends the same
                // sharer list with modifyShareEntry; the progress dialog is hidden by
                // baseEmployeeManageCallback.
                if (data != null) {
                    ArrayList<String> shareIds = data
                            .getStringArrayListExtra("USER_IDS");
                    mEmployeeManage.resetShareEntity(targetDomainEntity.getId(), targetModule,
                            shareIds, ShareType.sharer);
                    showProgressDialog(true);
                    mEmployeeManage.modifyShareEntry(targetDomainEntity.getId(),
                            targetModule, shareIds, ShareType.sharer);
                }
                break;
            // Runs for any result code, including cancel, and uses the field that matches the
            // current mode.
            case REQUEST_CODE_DETAIL:
                Bundle bundle = new Bundle();
                SearchResult searchResult;
                if(isMore){
                    searchResult = moresearchResult;
                }else{
                    searchResult = allsearchResult;
                }
                // Only for an opened row (clickPos of 0 or more). If the task or customer at that
                // index has no manager, the manager is copied from the locally loaded task or
                // customer with the same id; then the result is redrawn.
                if(clickPos==0 || clickPos>0){
                 if(searchResult.getSearchResultType()==SearchResultType.task){
                     if(searchResult.getTask() != null && searchResult.getTask().getResult() != null && searchResult.getTask().getResult().size()>0 && searchResult.getTask().getResult().get(clickPos).getManager()==null){
                         String id = searchResult.getTask().getResult().get(clickPos).getId();
                         if(!TextUtils.isEmpty(id)){
                             Task temp = mTaskManage.loadTask(id);
                             if(temp!=null){
                                 searchResult.getTask().getResult().get(clickPos).setManager(temp.getManager());
                             }
                         }
                     }
                 }else if(searchResult.getSearchResultType()==SearchResultType.customer){
                     if(searchResult.getCustomer() != null && searchResult.getCustomer().getResult() != null && searchResult.getCustomer().getResult().size()>0 && searchResult.getCustomer().getResult().get(clickPos).getManager()==null){
                         String id = searchResult.getCustomer().getResult().get(clickPos).getId();
                         if(!TextUtils.isEmpty(id)){
                             Customer temp = mCustomerManage.loadCustomer(id);
                             if(temp!=null){
                                 searchResult.getCustomer().getResult().get(clickPos).setManager(temp.getManager());
                             }
                         }
                     }
                }
                }
                // Reset so that a later detail result without a row click skips the manager fill.
                clickPos = -1;
                bundle.putSerializable("result", searchResult);
                Message message = new Message();
                message.setData(bundle);
                mHandler.sendMessage(message);
                
                break;
            case REQUEST_CODE_ADD_FEEDBACK:
                // A cancelled editor returns no data, so nothing happens. Otherwise text,
                // coordinates (0 when absent), location and files are read before any upload
                // starts.
                if (data != null) {
                    mAttachments = new ArrayList<Attachment>();

                    feedbackText = data.getStringExtra("TASK_TITLE");

                    latitude = data
                            .getDoubleExtra("LATITUDE", 0);
                    longitude = data.getDoubleExtra("LONGITUDE", 0);

                    if (data.getStringExtra("LOCATION") != null) {
                        locationStr = data
                                .getStringExtra("LOCATION");
                    }

                    mFiles = (ArrayList<File>) data
                            .getSerializableExtra("FILE_LIST");

                    // Files present: text missing becomes a message with the file count, and only
                    // the first file is uploaded here, with the rest chained in
                    // mFileManegeCallback. No file list: the text is saved at once, or an
                    // empty-content message is shown. A non-null empty list does neither.
                    if (mFiles != null) {
                        if (mFiles.size() > 0) {
                            if (TextUtils.isEmpty(feedbackText)) {
                                feedbackText = "上传了" + String.valueOf(mFiles.size()) + "个文件" ;
                            }

                            File file = mFiles.get(0);
                            fileManage.uploadFile(null, file);

                        }
                    } else {
                        if (!TextUtils.isEmpty(feedbackText)) {
                            addComment(feedbackText, latitude, longitude,
                                    locationStr);
                        } else {

                            showMessage("反馈内容为空");
                        }
                    }
                }

                break;
            default:
                break;
        }
        
    }

    /**
     * Looks up views from the host activity, builds the history list and registers a listener with
     * each shared manager; every registration here has a matching removal in onDestroy.
     */
    private void initialize() {
        setHomeAsBackImage();
        tv_back = (TextView) getActivity().findViewById(R.id.btn_back);
        // isMore is false on first setup, so the back button starts hidden.
        if(isMore){
            tv_back.setVisibility(View.VISIBLE);
        }else{
            tv_back.setVisibility(View.GONE);
        }
        history_list = (ListView) getActivity().findViewById(R.id.elv_list);
        history_list.setVisibility(View.VISIBLE);
        LayoutInflater inflater2 = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A footer present when setAdapter is called makes the ListView wrap the adapter so
        // footers can be added and removed later; it is removed again until history entries
        // arrive.
        footView = inflater2.inflate(R.layout.common_footview,
                null);
        history_list.addFooterView(footView);
        searchHistoryAdapter = new SearchHistoryAdapter(getActivity());
        history_list.setAdapter(searchHistoryAdapter);
        history_list.removeFooterView(footView);
        history_list.setOnItemClickListener(this);
        et_key = (EditText) getActivity().findViewById(R.id.et_key);
        btn_cancle = (Button) getActivity().findViewById(R.id.btn_cancle);
        mHelpImageView = (ImageView)getActivity().findViewById(R.id.quick_search_imageview);
        mHelpImageView.setOnClickListener(this);;
        
        // Managers come from getInstance and are shared; responses reach this fragment through the
        // registered callbacks, which check callback ids.
        mQuickSearchBoxManage = QuickSearchBoxManage.getInstance(mContext);
        mQuickSearchBoxManage.regSearchManageListener(callback);
        
        wechatManage = WechatManage.getInstance(mContext);
        wechatManage.regWechatManageListener(wechatManageCallback);
        
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(baseEmployeeManageCallback);
        
        searchResultView = (SearchResultView) getActivity().findViewById(R.id.resultcontent);
        
        mScrollView = (CSwipeRefreshLayout) getActivity().findViewById(R.id.pull_refresh_layout);
        // Uses the first four entries of Constants.colorRes as the refresh spinner colors, so that
        // array needs at least four.
        mScrollView.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2],
                Constants.colorRes[3]);
        mScrollView.setRefreshVisiable(false);
        
        myScrollView = (ScrollView) getActivity().findViewById(R.id.myScrollView);
        
        fileManage = FileManage.getInstance(mContext);
        fileManage.regFileManageListener(mFileManegeCallback);
        
        commentManage = CommentManage.getInstance(mContext);
        commentManage.regCommentManageListener(mBaseCommentManageCallback);
        
        
        searchHistoryManage = SearchHistoryManage.getInstance(getActivity());
        searchHistoryManage.regSearchManageListener(searchManageCallback);
        
        mTaskManage = TaskManage.getInstance(mContext);
        mCustomerManage = CustomerManage.getInstance(mContext);
    }
    
    /**
     * Reuses one content view. It is detached from its old parent first, because a view can have
     * only one parent and adding it again would throw.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if(contentView != null){
            if(contentView.getParent()!=null){
                ((ViewGroup)contentView.getParent()).removeView(contentView);
            }
            view = contentView;
        }else{
            contentView = inflater.inflate(R.layout.fragment_quicksearchboxalltype,
                    null);
            
            view = contentView;
        }
        return view;
    }

    /**
     * Removes the six listeners registered in initialize so the shared managers stop calling into
     * this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        mQuickSearchBoxManage.unRegSearchManageListener(callback);
        fileManage.unRegFileManageListener(mFileManegeCallback);
        commentManage.unRegCommentManageListener(mBaseCommentManageCallback);
        wechatManage.unRegWechatManageListener(wechatManageCallback);
        searchHistoryManage.unRegSearchManageListener(searchManageCallback);
        mEmployeeManage.unRegEmployeeManageListener(baseEmployeeManageCallback);
        
    }
    
    @Override
    public void onClick(View v) {
        
        // The help icon opens the search guide page below the help base URL in a web view; cancel
        // finishes the activity with the reverse slide animation.
        switch (v.getId()) {
        case R.id.quick_search_imageview:
            
            Intent helpIntent = new Intent(getActivity(),
                    WebViewActivity.class);
            helpIntent.putExtra("EXTRA_URL",
                    APIConst.getTopHelpUrl(getActivity())
                            + "app-guide/app-search.html");
            helpIntent.putExtra("TITLE", "帮助");
            startActivity(helpIntent);
            getActivity().overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
            
            break;
        case R.id.btn_cancle:
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Builds and saves a reply to the row stored in mfeedback. It needs mfeedback, mmodule and
     * mAttachments already set by the comment menu and editor result.
     */
    private void addComment(String comment, double lat, double lon,
            String location) {
        Comment feedback = new Comment();
        Calendar calendar = Calendar.getInstance();
        // The add time is the device's current time in milliseconds.
        long addtime = calendar.getTimeInMillis();
        feedback.setAddTime(addtime);
        feedback.setContent(comment);
        feedback.setTargetId(mfeedback.getTargetId());
        feedback.setModule(mmodule);
        feedback.setLatitude(lat);
        feedback.setLongitude(lon);
        feedback.setcheckAddress(location);

        // The commentor is the logged-in user loaded from EmployeeManage, not mUserId.
        String longinUserId = SharedPreferencesUtil
                .getLoginUserId(mContext);
        EmployeeInfo commentor = mEmployeeManage.loadUser(longinUserId);
        feedback.setCommentor(commentor);

        // Sends only the attachment ids, in upload order.
        ArrayList<String> attachmentIds = new ArrayList<String>();
        for (Attachment attachment : mAttachments) {
            attachmentIds.add(attachment.getId());
        }
        showProgressDialog(true);

        // Uses mBaseCommentManageCallback's id so that only this save triggers its success
        // message.
        commentManage.saveComment(
                mBaseCommentManageCallback.getCallbackId(), feedback, mfeedback.getId(),
                attachmentIds, mmodule);

        
        // Cleared after sending, so another reply needs a new menu click to choose its row.
        mfeedback = null;
    }


    
    /**
     * Receives every search response; each success handler skips responses whose callback id is
     * not this one's, because other listeners of the shared manager may get them too.
     */
    BaseQuickSearchBoxCallback callback = new BaseQuickSearchBoxCallback() {
        
        // Comment results for one module: builds a new result of the matching comment type, merges
        // it with the previous page when they follow on, shows it, and switches to expanded
        // comment mode.
        @Override
        public void onGetMoreCommentResultsSuccess(long callbackId,ResultItemComment result, Module type) {
            mScrollView.setRefreshing(false);
            boolean gototop = false;
            SearchResult results = new SearchResult();
            if(callbackId==callback.getCallbackId()){
                if (type.equals(Module.task)) {
                    results.setTaskComment(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getTaskComment() != null && moresearchResult.getTaskComment().getResult() != null){
                           // Example: old page 1 with 15 comments and new page 2 gives 1 + 1 == 2,
                           // so the old 15 are placed ahead of the new ones. A rerun at page 1
                           // after page 2 gives 3, which is not 1, so only the new page is shown
                           // and the view scrolls to the top.
                           if((moresearchResult.getTaskComment().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getTaskComment().getResult().addAll(0,moresearchResult.getTaskComment().getResult());
                            } 
                        }
                    }
                    results.setSearchResultType(SearchResultType.taskComment);
                }

                if (type.equals(Module.document)) {
                    results.setDocumentComment(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getDocumentComment() != null && moresearchResult.getDocumentComment().getResult() != null){
                            if((moresearchResult.getDocumentComment().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getDocumentComment().getResult().addAll(0,moresearchResult.getDocumentComment().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.documentComment);
                }

                if (type.equals(Module.workflow)) {
                    results.setWorkflowComment(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getWorkflowComment() != null && moresearchResult.getWorkflowComment().getResult() != null){
                            if((moresearchResult.getWorkflowComment().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getWorkflowComment().getResult().addAll(0,moresearchResult.getWorkflowComment().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.workflowComment);
                }

                if (type.equals(Module.mainline)) {
                    results.setMainlineComment(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getMainlineComment() != null && moresearchResult.getMainlineComment().getResult() != null){
                            if((moresearchResult.getMainlineComment().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getMainlineComment().getResult().addAll(0,moresearchResult.getMainlineComment().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.mainlineComment);
                }
                
                if (type.equals(Module.customer)) {
                    results.setCustomerComment(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getCustomerComment() != null && moresearchResult.getCustomerComment().getResult() != null){
                            if((moresearchResult.getCustomerComment().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getCustomerComment().getResult().addAll(0,moresearchResult.getCustomerComment().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.customerComment);
                }
                
                // The merged result becomes the base for the next page and is drawn through
                // mHandler.
                moresearchResult = results;
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", results);
                Message message = new Message();
                message.setData(bundle);
                mHandler.sendMessage(message);
                // Entering expanded mode from the all-types view always scrolls to the top.
                if(!isMore){
                    gototop = true;
                }
                if(gototop){
                    myScrollView.smoothScrollTo(0, 0);
                }
                // Records comment mode and module so that refresh, history clicks and the keyboard
                // search repeat comment queries for this module.
                isMore = true;
                isComment = true;
                nowModule = type;
                tv_back.setVisibility(View.VISIBLE);
            }
        }
        
        // Plain results for one module. User and contact come in a single request, so they are
        // never merged; the other modules follow the same page rule as the comment handler.
        @Override
        public void onGetMoreResultsSuccess(long callbackId,ResultItem result,
                Module type) {
            boolean gototop = false;
            mScrollView.setRefreshing(false);
            SearchResult results = new SearchResult();
            if(callbackId==callback.getCallbackId()){
                if (type.equals(Module.user)) {
                    results.setAppEmployee(result);
                    results.setSearchResultType(SearchResultType.appEmployee);
                }
                if (type.equals(Module.contact)) {
                    results.setAppContact(result);
                    results.setSearchResultType(SearchResultType.appContact);
                }

                if (type.equals(Module.task)) {
                    results.setTask(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getTask() != null && moresearchResult.getTask().getResult() != null){
                           // Example: stored task page 2 and returned page 3 follow on, so earlier
                           // tasks stay in front of the new ones; any other page replaces the list
                           // and scrolls to the top.
                           if((moresearchResult.getTask().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getTask().getResult().addAll(0,moresearchResult.getTask().getResult());
                            } 
                        }
                    }
                    results.setSearchResultType(SearchResultType.task);
                }

                if (type.equals(Module.document)) {
                    results.setDocument(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getDocument() != null && moresearchResult.getDocument().getResult() != null){
                           if((moresearchResult.getDocument().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getDocument().getResult().addAll(0,moresearchResult.getDocument().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.document);
                }

                if (type.equals(Module.tag)) {
                    results.setTag(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getTag() != null && moresearchResult.getTag().getResult() != null){
                           if((moresearchResult.getTag().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getTag().getResult().addAll(0,moresearchResult.getTag().getResult());
                            } 
                        }
                    }
                    results.setSearchResultType(SearchResultType.tag);
                }

                if (type.equals(Module.workflow)) {
                    results.setWorkflow(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getWorkflow() != null && moresearchResult.getWorkflow().getResult() != null){
                           if((moresearchResult.getWorkflow().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getWorkflow().getResult().addAll(0,moresearchResult.getWorkflow().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.workflow);
                }

                if (type.equals(Module.mainline)) {
                    results.setMainline(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getMainline() != null && moresearchResult.getMainline().getResult() != null){
                            if((moresearchResult.getMainline().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getMainline().getResult().addAll(0,moresearchResult.getMainline().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.mainline);
                }
                
                if (type.equals(Module.customer)) {
                    results.setCustomer(result);
                    if(isMore){
                        if(moresearchResult != null && moresearchResult.getCustomer() != null && moresearchResult.getCustomer().getResult() != null){
                            if((moresearchResult.getCustomer().getPageNo()+1)!=result.getPageNo()){
                                gototop = true;
                            }else{
                                results.getCustomer().getResult().addAll(0,moresearchResult.getCustomer().getResult());
                            }
                        }
                    }
                    results.setSearchResultType(SearchResultType.customer);
                }
                // The merged result is stored as the base for the next "more" request and drawn
                // through mHandler.
                moresearchResult = results;
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", results);
                Message message = new Message();
                message.setData(bundle);
                mHandler.sendMessage(message);
                if(!isMore){
                    gototop = true;
                }
                if(gototop){
                  myScrollView.smoothScrollTo(0, 0);
                }
                // Marks expanded plain-result mode for this module and shows the back button.
                isMore = true;
                isComment = false;
                nowModule=type;
                tv_back.setVisibility(View.VISIBLE);
            }
        }
        
        // All-types results: saved into the field for the mode active when they arrive, drawn,
        // scrolled to the top, and the screen is put back in all-types mode.
        @Override
        public void onGetAllResultsSuccess(long callbackId,SearchResult results) {
            mScrollView.setRefreshing(false);
            if(callbackId==callback.getCallbackId()){
                if(isMore){
                    moresearchResult = results;
                }else{
                    allsearchResult = results;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", results);
                Message message = new Message();
                message.setData(bundle);
                mHandler.sendMessage(message);
                myScrollView.smoothScrollTo(0, 0);
                isMore = false;
                nowModule=null;
                isComment = false;
                tv_back.setVisibility(View.GONE);
            }
        }

        // Runs after any search call, so the progress dialog and refresh spinner stop even when no
        // success handler matched.
        @Override
        public void onApiFinished() {
            showProgressDialog(false);
            mScrollView.setRefreshing(false);
        }
    };
    
    /**
     * Every result is drawn here rather than inside the callbacks; the handler is bound to the
     * thread that created the fragment, so drawing happens in a later pass of that thread's
     * message loop.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Reads the result back from the "result" key used by every sender; a missing result
            // or view draws nothing.
            SearchResult result = (SearchResult)msg.getData().get("result");
            if(searchResultView!=null && result!=null){
                searchResultView.show(result);
            }
        }
        
    };
    
  //搜索历史相关

    private View footView;
    
    @Override
    public Loader<ArrayList<SearchHistory>> onCreateLoader(int i, Bundle bundle) {
        // Loads all stored history by passing null as the third argument.
        return new SearchHistoryLoader(mContext, searchHistoryManage,null);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SearchHistory>> arrayListLoader, ArrayList<SearchHistory> taskInfos) {
        // Loaded history entries are handed to initData, which adds them to the list.
        initData(taskInfos);
    }
    
    
    public void onLoaderReset(Loader<ArrayList<SearchHistory>> arrayListLoader) {

    }
    
    /**
     * Adds loaded entries to the adapter and shows the footer, removing it first so only one copy
     * exists; an empty or null list removes the footer.
     */
    private void initData(ArrayList<SearchHistory> searchHistories){
        if(searchHistories!=null && searchHistories.size()>0){
            history_list.removeFooterView(footView);
            history_list.addFooterView(footView);
            if(searchHistories.size()>0){
                
                searchHistoryAdapter.addItems(searchHistories);
                
            }
            searchHistoryAdapter.notifyDataSetChanged();
        }else{
            history_list.removeFooterView(footView);
        }
       
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row has id -1, so a click on it clears history instead of searching.
        if(id!=-1){
            // A history entry fills the box and becomes the keyword, then reruns in the current
            // mode exactly as a keyboard search would, but without adding a new history entry.
            SearchHistory searchHistory = (SearchHistory) parent.getItemAtPosition(position);
            String text = searchHistory.getText();
            et_key.setText(text);
            keyword = text;
            if(isMore){
                if(nowModule!=null){
                    if(!isComment){
                        if(nowModule==Module.user || nowModule==Module.contact){
                            mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                    mUserId, et_key.getText().toString(),
                                    Integer.MAX_VALUE, 1,
                                    nowModule);
                            showProgressDialog(true);
                        }else{
                            mQuickSearchBoxManage.getMore(callback.getCallbackId(),
                                    mUserId, et_key.getText().toString(),
                                    15, 1,
                                    nowModule);
                        }
                        
                    }else{
                        mQuickSearchBoxManage.getMoreComment(callback.getCallbackId(),
                                mUserId, et_key.getText().toString(),
                                15, 1,
                                nowModule);
                    }
                }
            }else{
                mQuickSearchBoxManage.getAll(callback.getCallbackId(), mUserId, et_key.getText().toString(),3);
            }
            showProgressDialog(true);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_key.getWindowToken(),0);
            history_list.setVisibility(View.GONE);
        }else{
            // Clearing deletes every stored entry (null module), empties the adapter and drops the
            // footer.
            searchHistoryManage.deleteSearchHistoryByModule(null);
            searchHistoryAdapter.clear();
            history_list.removeFooterView(footView);
            searchHistoryAdapter.notifyDataSetInvalidated();
        }
    }
     
}
