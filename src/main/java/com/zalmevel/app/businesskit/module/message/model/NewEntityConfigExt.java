package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 菜单扩展信息：checkAgain 列出需要再向服务端确认是否展示的场景（"1" 单聊，"2" 群聊），
 * checkAgainRule 是确认时按菜单编码发给服务端的规则。
 */
public class NewEntityConfigExt implements Parcelable {

    private List<String> checkAgain;
    private String checkAgainRule;

    public NewEntityConfigExt() {
    }

    protected NewEntityConfigExt(Parcel in) {
        this.checkAgain = in.createStringArrayList();
        this.checkAgainRule = in.readString();
    }

    public static final Creator<NewEntityConfigExt> CREATOR = new Creator<NewEntityConfigExt>() {
        @Override
        public NewEntityConfigExt createFromParcel(Parcel source) {
            return new NewEntityConfigExt(source);
        }

        @Override
        public NewEntityConfigExt[] newArray(int size) {
            return new NewEntityConfigExt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.checkAgain);
        dest.writeString(this.checkAgainRule);
    }

    public List<String> getCheckAgain() {
        return checkAgain;
    }

    public String getCheckAgainRule() {
        return checkAgainRule;
    }
}
