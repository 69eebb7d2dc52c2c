/*
 * Serializable wrapper around a list of WXCardVo invoice entries. The getter returns the stored
 * list itself, which is null until set.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryInvoiceParam implements Serializable {
    private ArrayList<WXCardVo> invoiceLists;

    public ArrayList<WXCardVo> getInvoiceLists() {
        return invoiceLists;
    }

    public void setInvoiceLists(ArrayList<WXCardVo> invoiceLists) {
        this.invoiceLists = invoiceLists;
    }
}
