/*
 * Serializable holder for one invoice card. Its equality depends only on cardId and encryptCode,
 * so two instances with different ids, payees or nested einvoice data still compare equal.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class InvoiceVo implements Serializable{

	private String cardId;//cardId 每张票的ID
	private String id;
	private String client;//公司
	private String encryptCode;//加密串
	private String payee;//收款人
	private String pdfId;
	private String operator;
	private String openId;
	/**
	 * Nested invoice details; this field takes no part in equals.
	 */
	private InvoiceInnerVo einvoice;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(String encryptCode) {
        this.encryptCode = encryptCode;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getPdfId() {
        return pdfId;
    }

    public void setPdfId(String pdfId) {
        this.pdfId = pdfId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public InvoiceInnerVo getEinvoice() {
        return einvoice;
    }

    public void setEinvoice(InvoiceInnerVo einvoice) {
        this.einvoice = einvoice;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * A null argument or one that is not an InvoiceInvoiceVo falls through to the final false.
     * Each key treats null as equal only to null: both cardId "A" with both encryptCode null gives
     * true, while cardId "A" against a null cardId gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof InvoiceVo) {
            InvoiceVo invoiceVo = (InvoiceVo) o;
            if ((this.cardId == null ? invoiceVo.getCardId() == null : this.cardId.equals(invoiceVo.getCardId()))
                    && (this.encryptCode == null ? invoiceVo.getEncryptCode() == null : this.encryptCode.equals(invoiceVo.getEncryptCode())))
                return true;
            else
                return false;
        }
        return false;
    }
}
