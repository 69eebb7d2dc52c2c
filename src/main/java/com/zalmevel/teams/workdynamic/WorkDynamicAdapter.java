/*
 * Binds each TeamShare item to one list row: creator, optional timeline indicator, time, an
 * operation sentence, title, content with @mentions and a matching custom form view. The operation
 * sentence comes from a JSON table loaded once from assets in the constructor. It is keyed first
 * by module name, or "otherOption" when the item has no module, and then by item type. Some
 * entries are format strings filled with the blog time or the referenced creator's name. Clicks on
 * the creator and the title go to the listener from setWorkDynamicClickListener. Custom views
 * supplied through setCustomViewList are moved into the row whose form data equals their comment
 * id.
 */
package com.zalmevel.teams.workdynamic;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.teamshare.Module.TeamShare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDynamicAdapter extends BaseQuickAdapter<TeamShare, BaseViewHolder> {

    private Context mContext = null;
    /**
     * Maps module name to an object of type-to-text entries. It is null when the asset could not
     * be read or parsed, and then every row keeps the default sentence.
     */
    private JSONObject mOperateObject;
    /**
     * True shows the up/down indicator column and the time display. False hides the column and
     * shows a short date instead.
     */
    private boolean mNeedIndicator;
    private IWorkDynamicClickListener mClickListener;
    /**
     * Each view here can have only one parent, so convert detaches it from any earlier row before
     * adding it.
     */
    private ArrayList<CustomView> mCustomViewList;

    public interface IWorkDynamicClickListener {

        void onPersonInfoClick(String userId);

        void onDetailClick(TeamShare bean);
    }

    public WorkDynamicAdapter(
            Context context, ArrayList<TeamShare> datas, boolean needIndicator) {
        super(R.layout.lv_item_workdynamic, datas);
        mContext = context;
        mOperateObject = getOperationFormJson();
        mNeedIndicator = needIndicator;
    }

    public void setCustomViewList(ArrayList<CustomView> value) {
        mCustomViewList = value;
    }

    public void setWorkDynamicClickListener(IWorkDynamicClickListener value) {
        mClickListener = value;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final TeamShare item) {
        if (viewHolder == null || item == null || mContext == null) {
            return;
        }
        if (item.getCreator() != null) {
            viewHolder.setText(R.id.tv_creator, item.getCreator().getName());
            if (((TextView) viewHolder.getView(R.id.tv_creator)).getPaint() != null) {
                ((TextView) viewHolder.getView(R.id.tv_creator)).getPaint().setFakeBoldText(true);
            }
            // The handler reads item.getCreator() again when clicked and passes the creator's id.
            viewHolder.getView(R.id.tv_creator).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onPersonInfoClick(item.getCreator().getId());
                    }
                }
            });
        }
        if (mNeedIndicator) {
            viewHolder.getView(R.id.rl_indicator).setVisibility(View.VISIBLE);
            if (item.isHasUpIndicator()) {
                viewHolder.getView(R.id.view_up).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.view_up).setVisibility(View.GONE);
            }
            if (item.isHasDownIndicator()) {
                viewHolder.getView(R.id.view_down).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.view_down).setVisibility(View.GONE);
            }
        } else {
            viewHolder.getView(R.id.rl_indicator).setVisibility(View.GONE);
        }
        if (mNeedIndicator) {
            viewHolder.setText(R.id.tv_time, Utility.getTimeDisplay(item.getCreateTime()));
        } else {
            viewHolder.setText(R.id.tv_time, Utility.getDateShortDisplay(mContext, item.getCreateTime()));
        }
        // Default text for a row. If the module entry exists but has no key for the type,
        // optString replaces it with an empty string.
        String operation = mContext.getString(R.string.has_a_work_dynamic);
        String moduleName = "otherOption";
        if (item.getModule() != null) {
            moduleName = item.getModule().name();
        }
        if (mOperateObject != null) {
            if (!TextUtils.isEmpty(item.getType())) {
                JSONObject operations = mOperateObject
                        .optJSONObject(moduleName);
                if (operations != null) {
                    operation = operations.optString(item.getType());
                }
            }
        }
        // Blog items have no module, so their text is looked up under "otherOption". Its format
        // placeholder is then filled with the long display of the blog time.
        if (item.getModule() == null && !TextUtils.isEmpty(item.getType())
                && item.getType().equals("blog")) {
            String blogTime = Utility.getDateLongDisplay(mContext, item.getBlogTime());
            operation = String.format(operation, blogTime);
        }
        // Workflow accept and reject texts take the referenced item's creator name as their format
        // argument.
        if (item.getModule() != null
                && Module.workflow.name().equals(item.getModule().name())
                && !TextUtils.isEmpty(item.getType())
                && ("accept".equals(item.getType()) || "reject".equals(item.getType()))) {
            String creator = item.getRefCreator().getName();
            operation = String.format(operation, creator);
        }
        viewHolder.setText(R.id.tv_operation, operation);
        if (TextUtils.isEmpty(item.getTitle())) {
            viewHolder.getView(R.id.tv_title).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.tv_title).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.tv_title, item.getTitle());
            viewHolder.getView(R.id.tv_title).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mClickListener != null) {
                                mClickListener.onDetailClick(item);
                            }
                        }
                    });
        }
        if (TextUtils.isEmpty(item.getContent())) {
            viewHolder.getView(R.id.tv_content).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.tv_content).setVisibility(View.VISIBLE);

            // User data is a JSON array of CommentAtUser mentions, each with a 1-based insertion
            // index and a user name. The mentions are spliced into the content and collected as
            // link ranges.
            if (!TextUtils.isEmpty(item.getUserData())) {
                // 用于显示链接
                ArrayList<Map<String, Object>> at_text = new ArrayList<Map<String, Object>>();
                StringBuilder finishText = new StringBuilder(item.getContent());
                try {
                    Gson gson = new Gson();
                    JSONArray mResultData = new JSONArray(item.getUserData());
                    Type type = new TypeToken<ArrayList<CommentAtUser>>() {
                    }.getType();
                    ArrayList<CommentAtUser> atusers = gson.fromJson(
                            mResultData.toString(), type);
                    for (int i = 0; i < atusers.size(); i++) {
                        CommentAtUser user = atusers.get(i);
                        // Mentions whose index is empty or the literal text "null" are skipped.
                        if (!TextUtils.isEmpty(atusers.get(i).getUserIdIndex())
                                && !atusers.get(i).getUserIdIndex().equals("null")) {
                            // Index 0 is treated as 1, so the mention goes at the very start of
                            // the text.
                            if (user.getUserIdIndex() != null
                                    && user.getUserIdIndex().equals("0")) {
                                user.setUserIdIndex("1");
                            }
                            if (!TextUtils.isEmpty(user.getUserIdIndex())) {
                                // Only indexes up to the current text length are used, so the
                                // insert offset is 0 to length-1. For example, "hi there" with
                                // index 4 and name Ann gives "hi @Annthere", with start 3 and end
                                // 4+3=7, which covers "@Ann".
                                if (Integer.parseInt(user.getUserIdIndex()) < finishText
                                        .toString().length() + 1) {
                                    finishText.insert(
                                            Integer.parseInt(user
                                                    .getUserIdIndex()) - 1,
                                            "@" + user.getUserName());
                                    // 要进行链接显示操作
                                    Map<String, Object> urlinfo = new HashMap<String, Object>();
                                    urlinfo.put("start",
                                            Integer.parseInt(user.getUserIdIndex()) - 1);
                                    urlinfo.put("end",
                                            Integer.parseInt(user.getUserIdIndex())
                                                    + user.getUserName().length());
                                    urlinfo.put("matuser", user);
                                    at_text.add(urlinfo);
                                }
                            }
                        }
                    }
                    // Renders the built text with the collected start/end ranges as links.
                    Utility.setTextUrlReadable(mContext, (TextView) viewHolder.getView(R.id.tv_content),
                            finishText.toString(), at_text);
                } catch (JSONException e) {
                    e.printStackTrace();
                    viewHolder.setText(R.id.tv_content, item.getContent());
                }
            } else {
                viewHolder.setText(R.id.tv_content, item.getContent());
            }
        }
        if (mCustomViewList != null && mCustomViewList.size() > 0) {
            viewHolder.getView(R.id.ll_custom).setVisibility(View.VISIBLE);
            // The container is cleared on every pass, then only the first custom view whose
            // comment id equals the item's form data is added. If none matches, the container
            // stays visible and empty.
            for (int i = 0; i < mCustomViewList.size(); i++) {
                CustomView customView = mCustomViewList.get(i);
                ((LinearLayout) viewHolder.getView(R.id.ll_custom)).removeAllViews();
                if (!TextUtils.isEmpty(item.getFormData())
                        && !TextUtils.isEmpty(customView.getCommentId())
                        && item.getFormData().equals(customView.getCommentId())
                ) {
                    // A view can have only one parent, so it is detached from the row that last
                    // held it before being added here.
                    if (customView != null && customView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) (customView.getParent());
                        parent.removeView(customView);
                    }
                    ((LinearLayout) viewHolder.getView(R.id.ll_custom)).addView(customView);
                    break;
                }
            }
        } else {
            viewHolder.getView(R.id.ll_custom).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the whole asset for the current language, the English file or the default one, into a
     * UTF-8 string and parses it. Any IO or JSON error returns null.
     */
    private JSONObject getOperationFormJson() {
        if (mContext != null) {
            AssetManager assetManager = mContext.getAssets();
            if (assetManager != null) {
                try {
                    InputStream inputStream;
                    if (Constants.currentLanguage(mContext).equals("English")) {
                        inputStream = assetManager.open("workdynamicoperation_forEnglish.json");
                    } else {
                        inputStream = assetManager.open("workdynamicoperation.json");
                    }
                    // The buffer is sized from available() and filled by a single read.
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    String result = new String(buffer, "utf-8");
                    inputStream.close();
                    return new JSONObject(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
