/*
 * Keeps one shared instance that sends customer-dynamic requests (list by customer, load more,
 * add, update, delete) through a Retrofit service and passes each outcome to every registered
 * ICustomerDynamicCallBack. Each request is an RxJava Observable subscribed on the io scheduler
 * and observed on the main thread, so parsing and callbacks run on the UI thread. All requests
 * share one listener list and have no per-request routing, so every listener hears the result of
 * every request, including requests it did not start. Callers register before sending a request
 * and unregister when done.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.logic.impl.ICustomerDynamicCallBack;
import com.zalmevel.teams.logic.service.CustomerDynamicService;
import com.zalmevel.teams.model.CommonParam;
import com.zalmevel.teams.model.CustomerDynamicVo;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 客户动态公用类
 */
public class CustomerDynamicManage extends BaseManage{
    /**
     * Listeners shared by every request. Callbacks must not register or unregister while a result
     * is being delivered, because the for-each loops that deliver results would then throw
     * ConcurrentModificationException.
     */
    private ArrayList<ICustomerDynamicCallBack> mICustomerDynamicCallBack= new ArrayList<ICustomerDynamicCallBack>();
    /**
     * The lint warning is suppressed because this static field holds an object built from a
     * Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static CustomerDynamicManage mCustomerDynamicManage;
    private CustomerDynamicService mCustomerDynamicService;

    /**
     * Private, so getInstance is the only way to build one; the Retrofit service is created once
     * per instance.
     */
    private CustomerDynamicManage(Context context) {
        super(context);
        mCustomerDynamicService = RetrofitHelper.createApi(CustomerDynamicService.class);
    }

    /**
     * 获取单例
     * @param context
     * @return
     */
    public static CustomerDynamicManage getInstance(Context context) {
        // A new instance is built when none exists or when isNeedReSetup() is true. The new
        // instance starts with an empty listener list, so listeners registered on the old instance
        // get no further callbacks.
        if (mCustomerDynamicManage == null || mCustomerDynamicManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if (mCustomerDynamicManage == null || mCustomerDynamicManage.isNeedReSetup()) {
                    mCustomerDynamicManage = new CustomerDynamicManage(context);
                }
            }
        }
        return mCustomerDynamicManage;
    }

    /**
     * 添加一个监听动态
     * @param listener
     */
    public void registerDynamicManageListener(ICustomerDynamicCallBack listener){
        // There is no duplicate check, so a listener added twice receives each callback twice.
        mICustomerDynamicCallBack.add(listener);
    }

    /**
     * 去掉一个监听
     * @param listener
     */
    public void unDynamicManageListener(ICustomerDynamicCallBack listener){
        // Removes only the first matching entry, and does nothing if the listener is absent.
        mICustomerDynamicCallBack.remove(listener);
    }

    /**
     * 根据客户获取所有的动态信息
     * @param param
     */
    public void getAllDynamicByCustomerId(CommonParam param){
        // A null param is dropped silently, and no listener is told.
        if(param == null){
            return;
        }
        // The param id is the customer id; pageNo and pageNumber select the page.
        Observable<JSONObject> mObservable = mCustomerDynamicService.getAllDynamicByCustomerId(param.getId(),param.getPageNo(),param.getPageNumber());
        // The request runs on the io scheduler and results arrive on the main thread, so listeners
        // may touch views. A network error is printed and reported to listeners as failure code -1.
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                for(ICustomerDynamicCallBack callBack:mICustomerDynamicCallBack){
                    callBack.onGetAllDynamicByCustomeridFaile(-1);
                }
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetAllDynamicByCustomerIdResult(jsonObject);
            }
        });
    }

    /**
     * 分析返回的数据
     * @param jsonObject
     */
    private void dealGetAllDynamicByCustomerIdResult(JSONObject jsonObject) {
        // optInt returns 0 when "code" is missing, so a reply whose actionMsg has no code is
        // treated as success.
        int code = jsonObject.optJSONObject("actionMsg").optInt("code");
        if (code==0){ //表示获取成功
            // Success also needs a non-null group list. A reply with code 0 but no group list
            // reaches listeners as onGetAllDynamicByCustomeridFaile(0).
            CustomerDynamicVo mCustomerDynamicVo = new CustomerDynamicVo(jsonObject);
            if (mCustomerDynamicVo.getGroupList()!=null&&mICustomerDynamicCallBack!=null){
                for(ICustomerDynamicCallBack mICustomerDynamicCallBack:this.mICustomerDynamicCallBack){
                    mICustomerDynamicCallBack.onGetAllDynamicByCustomeridSuccess(mCustomerDynamicVo);
                }
            }else {
                if (mICustomerDynamicCallBack!=null){
                    for(ICustomerDynamicCallBack mICustomerDynamicCallBack:this.mICustomerDynamicCallBack){
                        mICustomerDynamicCallBack.onGetAllDynamicByCustomeridFaile(code);
                    }
                }
            }
        }else {
            // Any non-zero server code is passed to listeners unchanged; onError uses -1 for
            // network errors.
            if (mICustomerDynamicCallBack!=null){
                for(ICustomerDynamicCallBack mICustomerDynamicCallBack:this.mICustomerDynamicCallBack){
                    mICustomerDynamicCallBack.onGetAllDynamicByCustomeridFaile(code);
                }
            }
        }
    }

    /**
     * 更改一条动态信息
     * @param param id 传dynamicId
     * @param titleone 标题1
     * @param titletwo 标题2
     */
    public void updateDynamicsById(CommonParam param,String titleone,String titletwo){
        if (param==null){
            return;
        }
        // For an update the param id is the dynamic id, and the paging fields are sent along with
        // the two titles.
        Observable<JSONObject> mObservable = mCustomerDynamicService.updateDynamicsById(param.getId(),titleone,titletwo,param.getPageNo(),param.getPageNumber());
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the list request, a network error here only prints the stack trace;
                // listeners get no failure callback.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The two-argument constructor parses a single record. Success is judged by a
                // non-empty dynamic id in that record, not by actionMsg.code. TextUtils.isEmpty
                // treats both null and "" as empty.
                CustomerDynamicVo mCustomerDynamicVo = new CustomerDynamicVo(jsonObject,1);
                if (!TextUtils.isEmpty(mCustomerDynamicVo.getDynamicId())){
                    if (mICustomerDynamicCallBack!=null){
                        for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                            mICustomerDynamicCallBack.onUpdateDynamicSuccess(mCustomerDynamicVo);
                        }
                    }
                }else {
                    if (mICustomerDynamicCallBack!=null){
                        for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                            mICustomerDynamicCallBack.onUpdateDynamicFaile();
                        }
                    }
                }
            }
        });
    }

    /**此处删除的是一个动态
     * @param commonParam  传的是删除的动态id
     */
    public void deleteDynamicsById(final CommonParam commonParam){
        if (commonParam==null){
            return;
        }
        // A delete sends only the dynamic id, with no paging fields.
        Observable<JSONObject> mObservable = mCustomerDynamicService.deleteDynamicsById(commonParam.getId());
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A null reply produces no callback at all.
                if (jsonObject!=null){
                    // Here the code is read as a string and compared with "0". optString returns
                    // "" when "code" is missing, so a missing code counts as failure, the opposite
                    // of the list request.
                    String code = jsonObject.optJSONObject("actionMsg").optString("code");
                    if (code.equals("0")){ //表示删除动态成功
                        if (mICustomerDynamicCallBack!=null){
                            for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                                // The id passed back comes from the request param (hence the final
                                // parameter), not from the reply.
                                mICustomerDynamicCallBack.onDeleteDynamicSuccess(commonParam.getId());
                            }
                        }
                    }else {
                        if (mICustomerDynamicCallBack!=null){
                            for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                                mICustomerDynamicCallBack.onDeleteDynamicFaile();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 新增动态
     * @param commonParam
     * @param titleone 标题1
     * @param titletwo 标题2
     */
    public void addDynamic(final CommonParam commonParam,String titleone,String titletwo){
        if (commonParam==null){
            return;
        }
        // The param id, both titles and the paging fields are sent; the reply is judged the same
        // way as an update.
        Observable<JSONObject> mObservable = mCustomerDynamicService.addDynamic(commonParam.getId(),titleone,titletwo,commonParam.getPageNo(),commonParam.getPageNumber());
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Network errors are only printed; no add-failure callback fires.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Success means the parsed single record carries a non-empty dynamic id.
                CustomerDynamicVo mCustomerDynamicVo = new CustomerDynamicVo(jsonObject,1);
                if (!TextUtils.isEmpty(mCustomerDynamicVo.getDynamicId())){ //新增动态成功
                    if (mICustomerDynamicCallBack!=null){
                        for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                            mICustomerDynamicCallBack.onAddDynamicSuccess(mCustomerDynamicVo);
                        }
                    }
                }else {
                    if (mICustomerDynamicCallBack!=null){
                        for (ICustomerDynamicCallBack mICustomerDynamicCallBack:mICustomerDynamicCallBack){
                            mICustomerDynamicCallBack.onAddDynamicFaile();
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取更多的动态
     * @param param
     */
    public void getMoreDynamicsById(CommonParam param){
        if (param==null){
            return;
        }
        // The param id plus pageNo and pageNumber select the next page to load.
        Observable<JSONObject> mObservable = mCustomerDynamicService.getMoreDynamicsById(param.getId(),param.getPageNo(),param.getPageNumber());
        mObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A null reply is ignored and no listener is called.
                if (jsonObject!=null){
                    CustomerDynamicVo mCustomerDynamicVo = new CustomerDynamicVo(jsonObject,1);
                    // Success is decided by the parsed record's dynamic id, as for add and update.
                    if (!TextUtils.isEmpty(mCustomerDynamicVo.getDynamicId())){
                        if (mICustomerDynamicCallBack!=null){
                            for (ICustomerDynamicCallBack callBack:mICustomerDynamicCallBack){
                                callBack.onGetMoreDynamicSuccess(mCustomerDynamicVo);
                            }
                        }
                    }else {
                        if (mICustomerDynamicCallBack!=null){
                            for (ICustomerDynamicCallBack callBack:mICustomerDynamicCallBack){
                                callBack.onGetMoreDynamicFaile();
                            }
                        }
                    }
                }
            }
        });
    }

}
