package com.zalmevel.teams.imlib.module;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Text part of a message: the text (v), an i18n key with its substitutions (kvs), the users
 * mentioned (aus), and for a chat record its source (sc) and entries (cb).
 */
public class MsgTxt {

    private String t;
    private String v;
    private String m;
    private String k;
    private MsgSource sc;
    private List<MsgTxtV> cb;
    private String i18n;
    private Map<String, String> kvs;
    private ArrayList<Aus> aus;

    public MsgTxt() {
    }

    public MsgTxt(String v) {
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public MsgSource getSc() {
        return sc;
    }

    public void setSc(MsgSource sc) {
        this.sc = sc;
    }

    public List<MsgTxtV> getCb() {
        return cb;
    }

    public void setCb(List<MsgTxtV> cb) {
        this.cb = cb;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }
}
