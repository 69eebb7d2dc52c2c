/*
 * Lists saved API requests as swipeable draft rows, each showing the draft's name, a module icon,
 * a manager's name, a status and a date. The constructor renders one text icon per supported
 * module from string resources. fillValues reads the request's JSON parameters to choose whose
 * name, which status and whether a date appear. It then wires the Save and Delete swipe buttons,
 * which forward to IDraftListMenuListener; the adapter never changes its own list.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestAdapter extends BaseSwipeAdapter {
    private List<ApiRequest> mList;
    private IDraftListMenuListener draftListMenuListener;
    /**
     * Icons keyed by module, built once per adapter; a module with no entry leaves the row's image
     * view untouched in fillValues.
     */
    private Map<Module, Bitmap> moduleImg = new HashMap<Module, Bitmap>();
    public void setDraftListMenuListener(IDraftListMenuListener draftListMenuListener) {
        this.draftListMenuListener = draftListMenuListener;
    }
    public ApiRequestAdapter(List<ApiRequest> list) {
        mList = list;
        // The application context supplies the label strings, so building icons needs no activity.
        Context mCurrentContext = ETeamsApplication.getInstance();
        // Every icon is made with the same numeric and color arguments; only the label text
        // differs across the eleven modules.
        moduleImg.put(Module.task, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_task), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.document, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_documents), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.customer, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_clients), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.workflow, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_circuit), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.mainline, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.main_line), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.tag, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.flag), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.blog, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_blog), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.calendar, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_calendar), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.saleChance, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_saleChance), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.contact, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.app_contact_shortname), -1.0F, "#FF69B4", null));
        moduleImg.put(Module.workreport, ImageUtils.getDefaultBitmapByString(mCurrentContext.getString(R.string.str_report), -1.0F, "#FF69B4", null));
    }

    public interface IDraftListMenuListener {
        /**
         * Both callbacks receive the draft, the tapped button and the whole row view.
         */
        void onSaveMenuClick(ApiRequest item, View v, View s);
        void onDeleteMenuClick(ApiRequest item, View v, View s);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_allitem_child, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) v
                .findViewById(getSwipeLayoutResourceId(position));
        // Dragging from the right edge reveals the Save and Delete buttons set up in fillValues.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;
    }

    @Override
    public void fillValues(final int childIndex, final View itemView) {
        final Context context = itemView.getContext();
        TextView managerT = (TextView) itemView.findViewById(R.id.tv_manager);
        TextView statusT = (TextView) itemView.findViewById(R.id.tv_subtitle);
        TextView titleT = (TextView) itemView.findViewById(R.id.tv_title);
        TextView timeT = (TextView) itemView.findViewById(R.id.tv_date);
        FrescoView myFrescoView = (FrescoView) itemView.findViewById(R.id.iv_user);
        TextView rightThree = (TextView) itemView.findViewById(R.id.right3);
        TextView rightTwo = (TextView) itemView.findViewById(R.id.right2);
        TextView rightOne = (TextView) itemView.findViewById(R.id.right1);
        // Of the three swipe buttons, right3 becomes Save, right2 becomes Delete and right1 is
        // hidden.
        rightThree.setText(context.getResources().getString(R.string.save));
        rightTwo.setText(context.getResources().getString(R.string.delete));
        rightOne.setVisibility(View.GONE);
        rightThree.setBackgroundResource(R.color.swipe_menu_color_2);
        rightTwo.setBackgroundResource(R.color.swipe_menu_color_1);

        ApiRequest apiRequest = mList.get(childIndex);
        // A null entry leaves the row's texts and click listeners as the previous binding set
        // them.
        if(null != apiRequest){
            titleT.setText(apiRequest.getName());
            // Holds the user id whose name is shown: the logged-in user by default, replaced below
            // by a manager id taken from the parameters.
            String loginUserId = SharedPreferencesUtil.getLoginUserId(context);
            String status = "";
            // Date text defaults to the request time passed through Utility.getMonthDayDisplay;
            // customer drafts clear it below.
            String process = Utility.getMonthDayDisplay(apiRequest.getTime());
            if (!TextUtils.isEmpty(mList.get(childIndex).getParam())) {
                try {
                    // Keys such as task.manager.id are looked up as single flat keys of this
                    // object, not as nested paths.
                    JSONObject jsonObject = new JSONObject(mList.get(childIndex).getParam());
                    if(mList.get(childIndex).getModule() == Module.task){
                        // A missing key yields an empty string, which keeps the default id; e.g.
                        // parameters {"task.manager.id":"42"} switch the lookup to user 42.
                        if(!TextUtils.isEmpty(getMyStringFromJson(jsonObject,"task.manager.id"))) {
                            loginUserId = getMyStringFromJson(jsonObject, "task.manager.id");
                        }
                    }else if(mList.get(childIndex).getModule() == Module.customer){
                        if(!TextUtils.isEmpty(getMyStringFromJson(jsonObject,"customer.manager.id"))) {
                            loginUserId = getMyStringFromJson(jsonObject, "customer.manager.id");
                        }
                        if(!TextUtils.isEmpty(getMyStringFromJson(jsonObject,"customer.status"))){
                            status = getMyStringFromJson(jsonObject, "customer.status");
                        }
                        // Customer drafts show a status instead of a date, so the date text is
                        // emptied.
                        process = "";
                        
                    }else if(mList.get(childIndex).getModule() == Module.workflow){
                        
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
            // The manager name is written when the user is found and has a non-empty name, else cleared.
            EmployeeInfo manager = EmployeeManage.getInstance(context).loadUser(loginUserId);
            // The icon changes only when the module is non-null and has an entry in moduleImg.
            if(mList.get(childIndex).getModule() != null && moduleImg.get(mList.get(childIndex).getModule())!= null){
                myFrescoView.setImageBitmap(moduleImg.get(mList.get(childIndex).getModule()));
            }
            if(manager != null && !TextUtils.isEmpty(manager.getName()))
            managerT.setText(manager.getName());
            else
            managerT.setText("");
            timeT.setText(process);
            statusT.setText(status);
            // Both listeners read mList at click time, so they act on whatever draft sits at this
            // index when tapped.
            View.OnClickListener saveListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(draftListMenuListener != null)
                        draftListMenuListener.onSaveMenuClick(mList.get(childIndex),v,itemView);
                }
            };
            View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(draftListMenuListener != null)
                        draftListMenuListener.onDeleteMenuClick(mList.get(childIndex),v,itemView);
                }
            };
            rightThree.setOnClickListener(saveListener);
            rightTwo.setOnClickListener(deleteListener);
        }

    }

    /**
     * @Title: getMyStringFromJson
     * @Description: 从json中取出其他类型数据并转换为string
     * @param jsonObject
     * @param key
     * @return String
     */
    public String getMyStringFromJson(JSONObject jsonObject, String key) {
        // Returns the value as coerced to a string by JSONObject.getString, or an empty string
        // when the key is absent; the exception is only logged.
        String result = "";
        try {
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    @Override
    public int getCount() {
        // Needs a non-null list; there is no null check here.
        return mList.size();
    }

    @Override
    public ApiRequest getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
