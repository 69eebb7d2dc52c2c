/*
 * Carries a single selected flag, which starts false, and reads and writes it through a getter and
 * setter.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

public class FormImageCompontWaterMarkVo implements Serializable
{
	boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
