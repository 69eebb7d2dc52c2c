package com.zalmevel.teams.activity;
import android.view.View;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import java.util.ArrayList;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

	private void controlShowOrHide() {
		controlShowOrHide("");
	}

	// Builds views for the given field models without showing them, wiring each
	// to this activity as its data listener and running initial calculations.
	private void setInvisionFormfield(ArrayList<Object> fields) {
		
		// A single try wraps the whole loop, so an exception in any field stops every field after
		// it. Views already built stay wired to this activity.
		try {
			// A null list throws here and ends in the catch below, so no views are built. An empty
			// list builds nothing. Each object goes through the first branch whose type matches,
			// and objects of an unlisted type are skipped without notice.
			for (Object o : fields) {
				if (o instanceof FormText) {
					FormText formText = (FormText) o;
					// Each view is held only in a local variable and is never added to a layout
					// here. What survives is the listener registration and whatever the
					// constructor itself does.
					FormEditTextNew fetn = new FormEditTextNew(mContext,
							formText, null);
					fetn.setIsCreate(true);
					fetn.setonIformDataImplement(this);
				} else if (o instanceof FormInvoiceVo) {
					FormInvoiceVo informInvoiceVo = (FormInvoiceVo) o;
					FormInvoiceView view = new FormInvoiceView(mContext,
							informInvoiceVo);
					view.setIsCreate(true);
					view.setonIformDataImplement(this);

				} else if (o instanceof FormMapVo) {
					FormMapVo formMapVo = (FormMapVo) o;
					FormMapView view = new FormMapView(mContext, formMapVo, null);
					view.setIsCreate(true);
					view.setonIformDataImplement(this);

				} else if (o instanceof FormSignatureVo) {
					FormSignatureVo formSignatureVo = (FormSignatureVo) o;
					FormSignatureNew fsn = new FormSignatureNew(mContext,
							formSignatureVo);
					fsn.setIsCreate(true);
					fsn.setonIformDataImplement(this);

				} else if (o instanceof FormMutilSelectVo) {
					FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) o;
					FormMultiSpinnerViewNew fmsvn = new FormMultiSpinnerViewNew(
							mContext, formMutilSelectVo);
					fmsvn.setIsCreate(true);
					fmsvn.setonIformDataImplement(this);

				} else if (o instanceof FormCommonRelateVo) {
					FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) o;
					FormCommonRelateNew fcrn = new FormCommonRelateNew(
							mContext, formCommonRelateVo);
					fcrn.setIsCreate(true);
					fcrn.setonIformDataImplement(this);

				} else if (o instanceof FormSingleImageVo) {
					FormSingleImageVo formSingleImageVo = (FormSingleImageVo) o;
					FormSingleImage singleimage = new FormSingleImage(mContext,
							formSingleImageVo);
					singleimage.setIsCreate(true);
					singleimage.setonIformDataImplement(this);

				} else if (o instanceof FormMultiImageVo) {
					FormMultiImageVo formMultiImageVo = (FormMultiImageVo) o;
					FormMultiImage formMultiImage = new FormMultiImage(
							mContext, formMultiImageVo);
					formMultiImage.setIsCreate(true);
					formMultiImage.setonIformDataImplement(this);
				} else if (o instanceof RatingBarVo) {
					RatingBarVo ratingBarVo = (RatingBarVo) o;
					FormRatingBarViewNew frbvn = new FormRatingBarViewNew(
							mContext, ratingBarVo);
					frbvn.setIsCreate(true);
					frbvn.setonIformDataImplement(this);
				} else if (o instanceof FormOperatorVo) {
					// Operator fields are the only branch that does not call setIsCreate.
					FormOperatorVo operVo = (FormOperatorVo) o;
					FormOperationEditTextNew foetn = new FormOperationEditTextNew(
							mContext, operVo);

					foetn.setonIformDataImplement(this);

					// A calculation runs once per operator field, right after its listener is set,
					// using that view's current detail values keyed by the field id.
					CalculateResultData(operVo.getFieldId(),
							foetn.getFormDataDetailValues());

				} else if (o instanceof FormRadio) {
					FormRadio formRadio = (FormRadio) o;
					FormRadioNew frn = new FormRadioNew(mContext, formRadio);

					frn.setIsCreate(true);
					frn.setonIformDataImplement(this);
				}

				else if (o instanceof Form_select) {
					Form_select form_select = (Form_select) o;
					FormSpinnerViewNew fsvn = new FormSpinnerViewNew(mContext,
							form_select);

					fsvn.setIsCreate(true);
					fsvn.setonIformDataImplement(this);
				}

				else if (o instanceof FormCash) {
					FormCash formCash = (FormCash) o;
					FormCashEditTextNew fcetn = new FormCashEditTextNew(
							mContext, formCash, null);

					fcetn.setIsCreate(true);
					fcetn.setonIformDataImplement(this);
				}

				else if (o instanceof DateInterval) {

					DateInterval dateInterval = (DateInterval) o;
					// Date views take their model through a setter after construction rather than
					// in the constructor. They report back through setFormViewsDataResultListener
					// instead of setonIformDataImplement.
					DateIntervalViewNew divn = new DateIntervalViewNew(mContext);

					// The interval view gets no setIsCreate call, unlike the single date view
					// below.
					divn.setDateInterval(dateInterval);
					divn.setFormViewsDataResultListener(this);
				}

				else if (o instanceof DateComponent) {

					DateComponent dateComponent = (DateComponent) o;
					DateSelectViewNew dsvn = new DateSelectViewNew(mContext);
					// Here the create flag is set before the date model is assigned. Keep this
					// order when editing.
					dsvn.setIsCreate(true);
					dsvn.setDateComponent(dateComponent);
					dsvn.setFormViewsDataResultListener(this);
				} else if (o instanceof FormDepartment) {

					FormDepartment formDepartment = (FormDepartment) o;
					FormDeparmentSelectNew fdsn = new FormDeparmentSelectNew(
							mContext, formDepartment);
					fdsn.setIsCreate(true);
					fdsn.setonIformDataImplement(this);
				} else if (o instanceof FormEmployee) {
					FormEmployee formEmployee = (FormEmployee) o;
					FormEmployeeSelectNew fesn = new FormEmployeeSelectNew(
							mContext, formEmployee);
					fesn.setIsCreate(true);
					fesn.setonIformDataImplement(this);
				} else if (o instanceof FormNumber) {
					FormNumber formNumber = (FormNumber) o;
					FormNumberEditTextNew fnetn = new FormNumberEditTextNew(
							mContext, formNumber, null);

					fnetn.setIsCreate(true);
					fnetn.setonIformDataImplement(this);
				} else if (o instanceof FormEmail) {
					FormEmail formEmail = (FormEmail) o;
					FormEmailEditTextNew feetn = new FormEmailEditTextNew(
							mContext, formEmail, null);
					feetn.setIsCreate(true);
					feetn.setonIformDataImplement(this);
				} else if (o instanceof FormMobile) {
					FormMobile formMobile = (FormMobile) o;
					FormMobileEditTextNew fmetn = new FormMobileEditTextNew(
							mContext, formMobile, null);

					fmetn.setIsCreate(true);
					fmetn.setonIformDataImplement(this);
				} else if (o instanceof FormTelphone) {
					FormTelphone formTelphone = (FormTelphone) o;
					FormTelephoneEditTextNew ftetn = new FormTelephoneEditTextNew(
							mContext, formTelphone, null);

					ftetn.setIsCreate(true);
					ftetn.setonIformDataImplement(this);
				} else if (o instanceof FormFileComponent) {
					FormFileComponent formFileComponent = (FormFileComponent) o;
					FormfileNewView formfileView = new FormfileNewView(
							mContext, formFileComponent);

					// File and image views are the only ones also marked editable, and this
					// happens before the create flag is set.
					formfileView.setCanEditAble(true);
					formfileView.setIsCreate(true);
					formfileView.setonIformDataImplement(this);

				} else if (o instanceof FormImageComponent) {
					FormImageComponent formImageComponent = (FormImageComponent) o;
					FormImageNewView formimageView = new FormImageNewView(
							mContext, formImageComponent);

					formimageView.setCanEditAble(true);
					formimageView.setIsCreate(true);
					formimageView.setonIformDataImplement(this);
				}
			}
		} catch (Exception e) {
			// Failures are only printed, so the caller gets no signal that some fields were not
			// built.
			e.printStackTrace();
		}
	}

}
