/*
 * Serializable bean of invoice details, each held as a String, plus a list of InvoiceInnerInfo
 * line items. The accessors store and return values exactly as given, with no parsing or checks.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InvoiceInnerUserInfo implements Serializable{

	/**
	 * Held as text; no date format is parsed or enforced here.
	 */
	private String billing_time;//开票日期
	private String detail;//项目名称
	private String buyer_address_and_phone;//购方地址电话
	private String seller_number;
	/**
	 * The amounts fee_without_tax, tax and fee are all Strings, so a caller must parse them before
	 * doing arithmetic. Nothing here checks that fee equals fee_without_tax plus tax.
	 */
	private String fee_without_tax;//不含税总价
	private String buyer_number;
	private String maker;//开票人
	private String remarks;//备注
	private String billing_code;//发票代码
	private String billing_no;//发票号码
	/**
	 * pdf_url and trip_pdf_url are separate strings, and either can be null independently of the
	 * other.
	 */
	private String pdf_url;//地址
	private String check_code;///校检码
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String reimburse_status;//报销状态
	private String fee;//总金额
	private String title;//发票抬头
	private String trip_pdf_url;//行程单地址
	private String tax;//税项
	private String seller_address_and_phone;//销方地址电话
	private String buyer_bank_account;//购方银行账户
	/**
	 * info_str is separate from the info list below; nothing here derives one from the other, so
	 * setting one leaves the other unchanged.
	 */
	private String info_str;
	private String seller_bank_account;//销方银行账户
	private String cashier;//收款人
    /**
     * setInfo stores the caller's list reference and getInfo returns that same list, so changes
     * made through either are seen by every holder. Serializing this object also serializes the
     * list, which works only if each InvoiceInnerInfo element is serializable too.
     */
    private ArrayList<InvoiceInnerInfo> info;//发票项目

    public String getBilling_time() {
        return billing_time;
    }

    public void setBilling_time(String billing_time) {
        this.billing_time = billing_time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBuyer_address_and_phone() {
        return buyer_address_and_phone;
    }

    public void setBuyer_address_and_phone(String buyer_address_and_phone) {
        this.buyer_address_and_phone = buyer_address_and_phone;
    }

    public String getSeller_number() {
        return seller_number;
    }

    public void setSeller_number(String seller_number) {
        this.seller_number = seller_number;
    }

    public String getFee_without_tax() {
        return fee_without_tax;
    }

    public void setFee_without_tax(String fee_without_tax) {
        this.fee_without_tax = fee_without_tax;
    }

    public String getBuyer_number() {
        return buyer_number;
    }

    public void setBuyer_number(String buyer_number) {
        this.buyer_number = buyer_number;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBilling_code() {
        return billing_code;
    }

    public void setBilling_code(String billing_code) {
        this.billing_code = billing_code;
    }

    public String getBilling_no() {
        return billing_no;
    }

    public void setBilling_no(String billing_no) {
        this.billing_no = billing_no;
    }

    public String getPdf_url() {
        return pdf_url;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }

    public String getCheck_code() {
        return check_code;
    }

    public void setCheck_code(String check_code) {
        this.check_code = check_code;
    }

    public String getReimburse_status() {
        return reimburse_status;
    }

    public void setReimburse_status(String reimburse_status) {
        this.reimburse_status = reimburse_status;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrip_pdf_url() {
        return trip_pdf_url;
    }

    public void setTrip_pdf_url(String trip_pdf_url) {
        this.trip_pdf_url = trip_pdf_url;
    }

    public String getTax() {
        return tax;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public String getSeller_address_and_phone() {
        return seller_address_and_phone;
    }

    public void setSeller_address_and_phone(String seller_address_and_phone) {
        this.seller_address_and_phone = seller_address_and_phone;
    }

    public String getBuyer_bank_account() {
        return buyer_bank_account;
    }

    public void setBuyer_bank_account(String buyer_bank_account) {
        this.buyer_bank_account = buyer_bank_account;
    }

    public String getInfo_str() {
        return info_str;
    }

    public void setInfo_str(String info_str) {
        this.info_str = info_str;
    }

    public String getSeller_bank_account() {
        return seller_bank_account;
    }

    public void setSeller_bank_account(String seller_bank_account) {
        this.seller_bank_account = seller_bank_account;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    /**
     * Returns the stored list itself, or null if setInfo was never called.
     */
    public ArrayList<InvoiceInnerInfo> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<InvoiceInnerInfo> info) {
        this.info = info;
    }
}
