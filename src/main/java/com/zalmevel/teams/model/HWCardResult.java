/*
 * Parcelable holder for a business card recognition result: a result code, a result description,
 * and one string list per recognized field. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so adding or moving a field means changing both in step. Any
 * list may be null; Parcel writes a null list as a marker and createStringArrayList gives back
 * null.
 */
package com.zalmevel.teams.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 类描述：名片识别结果
 */
public class HWCardResult implements Parcelable {

    /**
     * 识别结果代码
     */
    public String code;
    /**
     * 识别结果描述
     */
    public String result;
    /**
     * 识别到的姓名
     */
    public List<String> name;
    /**
     * 识别到的职位
     */
    public List<String> title;
    /**
     * 识别到的电话
     */
    public List<String> tel;
    /**
     * 识别到的手机号
     */
    public List<String> mobile;
    /**
     * 识别到的传真
     */
    public List<String> fax;
    /**
     * 识别到的邮箱
     */
    public List<String> email;
    /**
     * 识别到的公司名称
     */
    public List<String> comp;
    /**
     * 识别到的部门
     */
    public List<String> dept;
    /**
     * 识别到的学位
     */
    public List<String> degree;
    /**
     * 识别到的地址
     */
    public List<String> addr;
    /**
     * 识别到的邮编
     */
    public List<String> post;
    /**
     * 识别到P.O. Box
     */
    public List<String> mbox;
    /**
     * 识别到的家庭电话
     */
    public List<String> htel;
    /**
     * 识别到的主页URL
     */
    public List<String> web;
    /**
     * 识别到的即时聊天工具
     */
    public List<String> im;
    /**
     * 识别到的其他数字
     */
    public List<String> numOther;
    /**
     * 识别到的其他信息
     */
    public List<String> other;

    /**
     * Carries no description of its own, and is the last field in both the read order and the
     * write order.
     */
    public List<String> extTel;

    public HWCardResult() {
    }


    /**
     * Reads two strings, then twenty lists, in the same order writeToParcel writes them; a
     * mismatch would shift every later field.
     */
    protected HWCardResult(Parcel in) {
        code = in.readString();
        result = in.readString();
        name = in.createStringArrayList();
        title = in.createStringArrayList();
        tel = in.createStringArrayList();
        mobile = in.createStringArrayList();
        fax = in.createStringArrayList();
        email = in.createStringArrayList();
        comp = in.createStringArrayList();
        dept = in.createStringArrayList();
        degree = in.createStringArrayList();
        addr = in.createStringArrayList();
        post = in.createStringArrayList();
        mbox = in.createStringArrayList();
        htel = in.createStringArrayList();
        web = in.createStringArrayList();
        im = in.createStringArrayList();
        numOther = in.createStringArrayList();
        other = in.createStringArrayList();
        extTel = in.createStringArrayList();
    }

    /**
     * Required by Parcelable so the platform can rebuild instances from a Parcel through the
     * protected constructor.
     */
    public static final Creator<HWCardResult> CREATOR = new Creator<HWCardResult>() {
        @Override
        public HWCardResult createFromParcel(Parcel in) {
            return new HWCardResult(in);
        }

        @Override
        public HWCardResult[] newArray(int size) {
            return new HWCardResult[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no special contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(code);
        parcel.writeString(result);
        parcel.writeStringList(name);
        parcel.writeStringList(title);
        parcel.writeStringList(tel);
        parcel.writeStringList(mobile);
        parcel.writeStringList(fax);
        parcel.writeStringList(email);
        parcel.writeStringList(comp);
        parcel.writeStringList(dept);
        parcel.writeStringList(degree);
        parcel.writeStringList(addr);
        parcel.writeStringList(post);
        parcel.writeStringList(mbox);
        parcel.writeStringList(htel);
        parcel.writeStringList(web);
        parcel.writeStringList(im);
        parcel.writeStringList(numOther);
        parcel.writeStringList(other);
        parcel.writeStringList(extTel);
    }
}
