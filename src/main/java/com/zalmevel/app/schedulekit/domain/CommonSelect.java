package com.zalmevel.app.schedulekit.domain;

import java.util.Objects;

/**
 * 单选列表的一项：显示的标题、代表的类型，及是否选中
 */
public class CommonSelect {

    private String title;
    private String type;
    private boolean select;

    public CommonSelect() {
    }

    public CommonSelect(String title, String type, boolean select) {
        this.title = title;
        this.type = type;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommonSelect that = (CommonSelect) o;
        return select == that.select && Objects.equals(title, that.title) && Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, type, select);
    }
}
