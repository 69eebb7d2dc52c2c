package com.zalmevel.teams.activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.common.WxCardSign;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.FormTextConditionVo;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新建工作流
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener,
		View.OnClickListener, IAPiPermissionListener,IFormViewsDataResultListener {

	private LinearLayout filedLayout;
	private LoginManage mLoginManage;
	private FormInvoiceVo mTempFormInvoiceVo;
	
	private boolean hasClickDataTableAddInvoice = false;
	
	private ArrayList<Object> mRadioObject = new ArrayList<Object>();
	
	/**
	 * id、data，数据明细
	 */
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
	private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<FormDataDetail>();
	
	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();
	
	private List<Map<String, Boolean>> mFieldReadsMapList;
	
	private void dealWithWidgetHideOrShow(FormTextConditionVo condition,
			String fieldId) {
		dealWithWidgetHideOrShow(condition, fieldId, null, 1);
	}

	private void dealWithWidgetHideOrShow(FormTextConditionVo condition,
			String fieldId, Iterator<Object> iterator, int index) {
		WidgetUtils.dealWithWidgetHideOrShow(condition,
				fieldId, iterator, index, filedLayout, filedLayout,
				mDataTableDataDetails, formDataDetails,
				mRadioObject, true, mFieldReadsMapList);
	}

	public void wechatLogin() {
		// 先判断是否安装微信APP
		IWXAPI api = WXAPIFactory.createWXAPI(NewWorkflowActivity.this,
				"YOUR_WECHAT_APP_ID");

		// Without the WeChat app no invoice token is requested.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(NewWorkflowActivity.this,
					R.string.message_no_install_weixin_app, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mLoginManage.getInvoiceToken(loginCallback.getCallbackId(), "",
				"eteams_getCards");
	}

	private void getCards(String apiTicket) {
		// The timestamp and nonce are made once so the request and its signature use the same
		// values.
		String timestamp = Utility.create_timestamp();
		String noncestr = Utility.create_nonce_str();
		IWXAPI api;

		api = WXAPIFactory.createWXAPI(NewWorkflowActivity.this,
				"YOUR_WECHAT_APP_ID");

		ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
		req.cardType = "INVOICE";
		req.timeStamp = timestamp;
		req.nonceStr = noncestr;
		req.signType = "SHA1";

		WxCardSign sign = new WxCardSign();
		// The signature covers the ticket, app id, timestamp, nonce and card type, and the last
		// three must be the same values set on the request.
		sign.AddData(apiTicket);
		sign.AddData("YOUR_WECHAT_APP_ID");
		sign.AddData(timestamp);
		sign.AddData(noncestr);
		sign.AddData("INVOICE");

		// Multi-select is turned off only for a unique invoice field; with no current field it
		// stays on.
		if (mTempFormInvoiceVo != null) {
			if (mTempFormInvoiceVo.isUnique()) { // 如果只能添加一张则不能多选
				req.canMultiSelect = "0";
			} else {
				req.canMultiSelect = "1";
			}
		} else {
			req.canMultiSelect = "1";
		}
		// Sign only after every AddData call, so all fields are covered.
		req.cardSign = sign.GetSignature();
		req.appId = "YOUR_WECHAT_APP_ID";
		api.sendReq(req);
	}

	private void refreshInvoFromAdd(ArrayList<InvoiceVo> invoiceVos) {
		// Nothing happens on a null or empty list, or when no invoice field is current.
		if (invoiceVos == null || invoiceVos.size() <= 0
				|| mTempFormInvoiceVo == null) {
			return;
		}
		if (invoiceVos != null && invoiceVos.size() > 0) {
			FormInvoiceView formInvoiceView = (FormInvoiceView) filedLayout
					.findViewWithTag(mTempFormInvoiceVo.getFieldId());
			// If no view has this field id as its tag, the list refresh is skipped but saving and
			// drilling still run.
			if (formInvoiceView != null) {
				formInvoiceView.refreshList(invoiceVos);
			}

			// Form details are saved only when the add came from a data table.
			if (hasClickDataTableAddInvoice) {
				saveFormDataDatails(mTempFormInvoiceVo.getFieldId(),
						WidgetUtils.getFormDetailByInvoiceList(
								mTempFormInvoiceVo.getFieldId(), invoiceVos));
			}
			// Only the last invoice's id is passed on.
			drillingInvoiceWidgetData(mTempFormInvoiceVo, invoiceVos.get(
					invoiceVos.size() - 1).getId());
		}
	}

	
	
}
