package com.zalmevel.teams.common;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSliderCompontNew;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.SerialNumberView;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

/**
 * Static helper that applies per-field view and edit permissions to form widgets that have already
 * been built. It only ever hides or locks widgets, never shows or unlocks them.
 */
public class WidgetUtils {

	/**
	 * @param permissions
	 *            权限值
	 * @param view
	 *            控件
	 * @param vo
	 *            值
	 * @param editFlag 是否可编辑
	 *            设置权限，影响控件
	 */
	public static void setPermissionToView(
			ArrayList<CrmSettingPermissionVo> permissions,
			View view, Object vo, boolean editFlag) {
		// Any exception inside is printed and ends processing of the remaining entries. This
		// includes a ClassCastException when view is not the widget class expected for the runtime
		// type of vo. Widgets already hidden or locked by earlier entries stay that way.
		try {
			// A null or empty permission list leaves the view untouched.
			if (permissions!=null&&permissions.size()>0) {
				FormEmployeeSelectNew fesn = null;
				FormOperationEditTextNew foetn = null;
				FormRadioNew frn = null;
				FormSpinnerViewNew fsvn = null;
				FormCashEditTextNew fcetn = null;
				DateSelectViewNew dsvn = null;
				FormEditTextNew fetn = null;
				FormEmailEditTextNew feetn = null;
				FormMobileEditTextNew fmetn = null;
				FormTelephoneEditTextNew ftetn = null;
				FormDeparmentSelectNew fdsn = null;
				FormNumberEditTextNew fnetn = null;
				// Each entry is compared with vo by field id, and an entry whose id does not match
				// changes nothing. Matching entries only add restrictions (GONE, locked,
				// INVISIBLE, disabled), and nothing here reverses them. So duplicate or repeated
				// entries for a field end with the most restrictive result, whatever their order.
				for (int i = 0; i < permissions.size(); i++) {
					CrmSettingPermissionVo permissionVo = permissions.get(i);
					// Null entries are skipped rather than ending the loop.
					if (permissionVo == null) {
						continue;
					}

					// The branch is picked by the runtime type of vo. A null vo, or a type not
					// listed below, matches no branch, so the whole loop does nothing.
					if (vo instanceof FormText) {
						FormText text = (FormText) vo;
						// The cast runs before the field id check. A view of the wrong class
						// therefore throws on the first non-null entry, even when no entry matches
						// this field.
						fetn = (FormEditTextNew) view;
						if (text != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(text.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										text.getFieldId())) {
							// Precedence rule, repeated for most types below. If viewFlag is
							// false, the widget is hidden with GONE and edit flags are ignored.
							// Otherwise a form-level editFlag of false locks it regardless of the
							// entry. Only when both allow viewing and editing does the entry's own
							// edit flag decide.
							if (!permissionVo.isViewFlag()) {
								fetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormIdCard) {
						FormIdCard idCard = (FormIdCard) vo;
						FormIdCardTextNew fictn =(FormIdCardTextNew)view;
						if (idCard != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(idCard.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										idCard.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fictn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fictn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fictn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormProgressBar) {
						FormProgressBar progressBar = (FormProgressBar) vo;
						FormProgressBarView fpbv=(FormProgressBarView)view;
						if (progressBar != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(progressBar.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										progressBar.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fpbv.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fpbv.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fpbv.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMapVo) {
						FormMapVo formMapVo = (FormMapVo) vo;
						FormMapView formMapView =(FormMapView)view;
						if (formMapVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formMapVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formMapVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formMapView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formMapView.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formMapView.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormSerialNumberVo) {
						FormSerialNumberVo serialNumberVo = (FormSerialNumberVo) vo;
						SerialNumberView serialNumberView =(SerialNumberView) view;
						if (serialNumberVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(serialNumberVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										serialNumberVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								serialNumberView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									serialNumberView.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										serialNumberView.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMutilSelectVo) {
						// For a multi-select, permissions are matched against the child selects,
						// not against the parent vo's field id.
						FormMutilSelectVo selectVo = (FormMutilSelectVo) vo;
						FormMultiSpinnerViewNew formMultiSpinnerView=(FormMultiSpinnerViewNew)view;
						TextView firstView = (TextView)formMultiSpinnerView.findViewById(R.id.firstTextView);
						TextView secondView = (TextView)formMultiSpinnerView.findViewById(R.id.secondTextView);
						TextView threeView = (TextView)formMultiSpinnerView.findViewById(R.id.threeTextView);
						// All three text views must be found and at least one child must exist,
						// otherwise this branch does nothing, even when there are only one or two
						// children.
						if (selectVo.getSelects()!=null&&
								selectVo.getSelects().size()>0
								&&firstView!=null
								&&secondView!=null
								&&threeView!=null) {
							// The child at index j drives text view j. Children past index 2 are
							// still compared but have no view to change.
							for (int j = 0; j < selectVo.getSelects().size(); j++) {
								// Every element of getSelects() is cast to FormMutilSelectVo. Any
								// other element type throws and ends in the outer catch.
								FormMutilSelectVo selectVoTemp =(FormMutilSelectVo)selectVo.getSelects().get(j);
								if (selectVoTemp==null||TextUtils.isEmpty(selectVoTemp.getFieldId())) {
									continue;
								}
								if (permissionVo != null
										&& !TextUtils.isEmpty(permissionVo.getFieldId())
										&& permissionVo.getFieldId().equals(
												selectVoTemp.getFieldId())) {
									// INVISIBLE keeps the column's space, so the remaining columns
									// do not shift. It is also the state the collapse check below
									// looks for.
									if (!permissionVo.isViewFlag()) {
										if (j==0) {
											firstView.setVisibility(View.INVISIBLE);
										}else if (j==1) {
											secondView.setVisibility(View.INVISIBLE);
										}else if (j==2) {
											threeView.setVisibility(View.INVISIBLE);
										}
									} else {
										if (!editFlag) {
											if (j==0) {
												firstView.setEnabled(false);
											}else if (j==1) {
												secondView.setEnabled(false);
											}else if (j==2) {
												threeView.setEnabled(false);
											}
										} else {
											if (!permissionVo.isEditFlag()) {
												if (j==0) {
													firstView.setEnabled(false);
												}else if (j==1) {
													secondView.setEnabled(false);
												}else if (j==2) {
													threeView.setEnabled(false);
												}
											}
										}
									}
								}
							}
							// The whole widget goes GONE only when every child column is
							// INVISIBLE: first and second for two children, all three for three.
							// With one child or more than three, the widget never collapses, even
							// if a column is hidden. This check runs after every entry, so it also
							// sees columns hidden by earlier entries.
							if (selectVo.getSelects()!=null) {
								if (selectVo.getSelects().size()==2) {
									if (firstView!=null
											&&firstView.getVisibility()==View.INVISIBLE&&
											secondView!=null
											&&secondView.getVisibility()==View.INVISIBLE) {
										formMultiSpinnerView.setVisibility(View.GONE);
									}
								}else if (selectVo.getSelects().size()==3) {
									if (firstView!=null
											&&firstView.getVisibility()==View.INVISIBLE&&
											secondView!=null
											&&secondView.getVisibility()==View.INVISIBLE&&
											threeView!=null
											&&threeView.getVisibility()==View.INVISIBLE) {
										formMultiSpinnerView.setVisibility(View.GONE);
									}
								}
							}
						}
					}
					else if(vo instanceof FormSingleImageVo){
						FormSingleImageVo formSingleImageVo=(FormSingleImageVo)vo;
						FormSingleImage formSingleImage=(FormSingleImage)view;
						if (formSingleImageVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formSingleImageVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formSingleImageVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formSingleImage.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formSingleImage.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formSingleImage.setPermission(false);
									}
								}
							}
						}
					}
					else if(vo instanceof FormMultiImageVo){
						FormMultiImageVo formMultiImageVo=(FormMultiImageVo)vo;
						FormMultiImage formMultiImage=(FormMultiImage)view;
						if (formMultiImageVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(formMultiImageVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formMultiImageVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formMultiImage.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formMultiImage.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formMultiImage.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof RatingBarVo) {
						RatingBarVo barVo = (RatingBarVo) vo;
						FormRatingBarViewNew frbvn = (FormRatingBarViewNew) view;
						if (barVo != null && permissionVo != null
								&& !TextUtils.isEmpty(barVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										barVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								frbvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									frbvn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										frbvn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof FormOperatorVo) {
						// Operator fields are only hidden. The edit flags, including the
						// form-level editFlag, are not applied to them.
						FormOperatorVo ooperatorVo = (FormOperatorVo) vo;
						foetn = (FormOperationEditTextNew) view;
						if (ooperatorVo != null
								&& permissionVo != null
								&& !TextUtils.isEmpty(ooperatorVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										ooperatorVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								foetn.setVisibility(View.GONE);
							}
						}
					} else if (vo instanceof FormRadio) {
						FormRadio radio = (FormRadio) vo;
						frn = (FormRadioNew) view;
						if (radio != null && permissionVo != null
								&& !TextUtils.isEmpty(radio.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										radio.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								frn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									frn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										frn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof Form_select) {
						Form_select select = (Form_select) vo;
						fsvn = (FormSpinnerViewNew) view;
						if (select != null && permissionVo != null
								&& !TextUtils.isEmpty(select.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										select.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fsvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fsvn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fsvn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof FormCash) {
						FormCash cash = (FormCash) vo;
						fcetn = (FormCashEditTextNew) view;
						if (cash != null && permissionVo != null
								&& !TextUtils.isEmpty(cash.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										cash.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fcetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fcetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fcetn.setPermission(false);
									}
								}
							}
						}
					} else if (vo instanceof DateInterval) {
						// Start and end are matched separately. One entry can hit the start, the
						// end, both (when they share an id) or neither.
						DateInterval interval = (DateInterval) vo;
						DateIntervalViewNew div = (DateIntervalViewNew) view;
						if (div != null) {
							DateIntervalViewNew dateIntervalViewNew = (DateIntervalViewNew) div;
							TextView start = (TextView) dateIntervalViewNew
									.findViewById(R.id.form_date_interval_value_start);
							TextView end = (TextView) dateIntervalViewNew
									.findViewById(R.id.form_date_interval_value_end);
							if (interval != null && start != null && end != null
									&& permissionVo != null) {
								// Entries without a field id skip this branch, including the
								// storage step below. Every entry with a non-empty id reaches that
								// step, whether or not it matched.
								if (!TextUtils.isEmpty(permissionVo.getFieldId())) {

									if (interval.getStart() != null
											&& !TextUtils.isEmpty(interval
													.getStart().getFieldId())
											&& permissionVo.getFieldId()
													.equals(interval.getStart()
															.getFieldId())) {
										if (!permissionVo.isViewFlag()) {
											// INVISIBLE rather than GONE, so the other half of the
											// interval keeps its position.
											start.setVisibility(View.INVISIBLE);
										} else {
											if (!editFlag) {
												start.setEnabled(false);
											} else {
												if (!permissionVo.isEditFlag()) {
													start.setEnabled(false);
												}
											}
										}
									}
									if (interval.getEnd() != null
											&& !TextUtils.isEmpty(interval
													.getEnd().getFieldId())
											&& permissionVo.getFieldId()
													.equals(interval.getEnd()
															.getFieldId())) {
										if (!permissionVo.isViewFlag()) {
											end.setVisibility(View.INVISIBLE);
										} else {
											if (!editFlag) {
												end.setEnabled(false);
											} else {
												if (!permissionVo.isEditFlag()) {
													end.setEnabled(false);
												}
											}
										}
									}
									// Separate try, so a storage failure is printed and the loop
									// carries on with the next entry instead of aborting the whole
									// method.
									try {
										// 记录起止控件的可见性，两者都不可见时隐藏整个控件
										if (start!=null&&interval!=null&&interval.getStart()!=null) {
											// The key is the login user id concatenated with the
											// field id, which keeps values of different users
											// apart. The stored value is the int visibility
											// constant of the view.
											SharedPreferencesUtil.saveData(start.getContext(), SharedPreferencesUtil.getLoginUserId(start.getContext())+interval.getStart().getFieldId(), start.getVisibility());
										}
										if (end!=null&&interval!=null&&interval.getEnd()!=null) {
											SharedPreferencesUtil.saveData(end.getContext(), SharedPreferencesUtil.getLoginUserId(end.getContext())+interval.getEnd().getFieldId(), end.getVisibility());
										}
										if (start!=null&&end!=null&&interval!=null&&interval.getStart()!=null&&interval.getEnd()!=null) {
											// The default of 0 is View.VISIBLE, so a key with
											// nothing stored keeps the interval shown.
											int  startVisibility=SharedPreferencesUtil.getInt(start.getContext(), SharedPreferencesUtil.getLoginUserId(start.getContext())+interval.getStart().getFieldId(), 0);
											int  endVisibility=SharedPreferencesUtil.getInt(end.getContext(), SharedPreferencesUtil.getLoginUserId(end.getContext())+interval.getEnd().getFieldId(), 0);
											// 4 is View.INVISIBLE. For example, start 4 and end 0
											// keeps the interval shown, while start 4 and end 4
											// makes it GONE. Halves only disabled through
											// setEnabled(false) stay VISIBLE (0) and never cause a
											// collapse.
											if (startVisibility==4&&endVisibility==4) {
												dateIntervalViewNew.setVisibility(View.GONE);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else if (vo instanceof DateComponent) {
						DateComponent component = (DateComponent) vo;
						dsvn = (DateSelectViewNew) view;
						if (component != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(component.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										component.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								// Date, department and employee widgets are locked through
								// setCanEdit, file and image widgets through setCanEditAble, and
								// the rest through setPermission. The same precedence rule holds
								// for all of them.
								dsvn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									dsvn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										dsvn.setCanEdit(false);
									}
								}
							}
						}

					}
					else if (vo instanceof FormNumber) {
						FormNumber number = (FormNumber) vo;
						fnetn = (FormNumberEditTextNew) view;
						if (number != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(number.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										number.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fnetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fnetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fnetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormEmail) {
						FormEmail email = (FormEmail) vo;
						feetn = (FormEmailEditTextNew) view;
						if (email != null
								&& permissionVo != null
								&& !TextUtils
										.isEmpty(email.getFieldId())
								&& !TextUtils
										.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										email.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								feetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									feetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										feetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormMobile) {
						FormMobile mobile = (FormMobile) vo;
						fmetn = (FormMobileEditTextNew) view;
						if (mobile != null && permissionVo != null
								&& !TextUtils.isEmpty(mobile.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										mobile.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fmetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fmetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fmetn.setPermission(false);
									}
								}
							}
						}
					}else if (vo instanceof FormTelphone) {
						FormTelphone telphone = (FormTelphone) vo;
						ftetn = (FormTelephoneEditTextNew) view;
						if (telphone != null && permissionVo != null
								&& !TextUtils.isEmpty(telphone.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										telphone.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								ftetn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									ftetn.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										ftetn.setPermission(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormDepartment) {
						FormDepartment formDepartment = (FormDepartment) vo;
						fdsn = (FormDeparmentSelectNew) view;
						if (formDepartment != null && permissionVo != null
								&& !TextUtils.isEmpty(formDepartment.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formDepartment.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fdsn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fdsn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fdsn.setCanEdit(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormEmployee) {
						FormEmployee formEmployee = (FormEmployee) vo;
						fesn = (FormEmployeeSelectNew) view;
						if (formEmployee != null && permissionVo != null
								&& !TextUtils.isEmpty(formEmployee.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formEmployee.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								fesn.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									fesn.setCanEdit(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										fesn.setCanEdit(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormFileComponent) {
						FormFileComponent formFileComponent = (FormFileComponent) vo;
						FormfileNewView formFileView=(FormfileNewView)view;
						if (formFileComponent != null && permissionVo != null
								&& !TextUtils.isEmpty(formFileComponent.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formFileComponent.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formFileView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formFileView.setCanEditAble(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formFileView.setCanEditAble(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormImageComponent) {
						FormImageComponent formImageComponent = (FormImageComponent) vo;
						FormImageNewView formImageView=(FormImageNewView)view;
						if (formImageComponent != null && permissionVo != null
								&& !TextUtils.isEmpty(formImageComponent.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										formImageComponent.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formImageView.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formImageView.setCanEditAble(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formImageView.setCanEditAble(false);
									}
								}
							}
						}
					}
					else if (vo instanceof FormCommonRelateVo) {
						FormCommonRelateVo commonRelateVo = (FormCommonRelateVo) vo;
						FormCommonRelateNew formCommonRelateNew=(FormCommonRelateNew)view;
						if (commonRelateVo != null && permissionVo != null
								&& !TextUtils.isEmpty(commonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										commonRelateVo.getFieldId())) {
							if (!permissionVo.isViewFlag()) {
								formCommonRelateNew.setVisibility(View.GONE);
							} else {
								if (!editFlag) {
									formCommonRelateNew.setPermission(false);
								} else {
									if (!permissionVo.isEditFlag()) {
										formCommonRelateNew.setPermission(false);
									}
								}
							}
						}
					}
					else if(vo instanceof FormSignatureVo){
						FormSignatureVo signatureVo=(FormSignatureVo)vo;
						FormSignatureNew signatureNew =(FormSignatureNew)view;
						if(signatureVo != null && permissionVo != null
								&& !TextUtils.isEmpty(signatureVo.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(
										signatureVo.getFieldId())){
							if(!permissionVo.isViewFlag()){
								signatureNew.setVisibility(View.GONE);
							}else {
								if(!editFlag){
									signatureNew.setPermission(false);
								}else {
									if(!permissionVo.isEditFlag()){
										signatureNew.setPermission(false);
									}
								}
							}
						}
					}else if (vo instanceof FormSlider) {
					
						// Slider fields, like operator fields, are only hidden. The edit flags are
						// not applied.
						FormSlider slider=(FormSlider)vo;
						FormSliderCompontNew sliderComponentView = (FormSliderCompontNew) view;
						if (slider != null && permissionVo != null
								&& !TextUtils.isEmpty(slider.getFieldId())
								&& !TextUtils.isEmpty(permissionVo.getFieldId())
								&& permissionVo.getFieldId().equals(slider.getFieldId())) {
						if (!permissionVo.isViewFlag()) {
							sliderComponentView.setVisibility(View.GONE);
						} 
					}
					
				}
			}
			}
		} catch (Exception e) {
			// The exception is only printed. The caller gets no signal that permissions were
			// applied partly.
			e.printStackTrace();
		}

	}

}
