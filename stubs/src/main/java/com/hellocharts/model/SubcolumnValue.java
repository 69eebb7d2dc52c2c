// Stand-in for the hellocharts fork's SubcolumnValue (com.hellocharts, the app's own copy of hellocharts, not
// served): the served hellocharts 1.5.8, relocated to com.hellocharts by the build, draws the charts, but its
// SubcolumnValue lacks the fork's "new label" that the statistics screens attach to each bar. This class takes
// its place (the build leaves the served one out of the relocated copy), with the members the library's
// renderers call (value animation, colour, label) and the label the screens set and read back.
package com.hellocharts.model;

import com.hellocharts.util.ChartUtils;

import java.util.Arrays;

public class SubcolumnValue {
    private float value;
    private float originValue;
    private float diff;
    private int color = ChartUtils.DEFAULT_COLOR;
    private int darkenColor = ChartUtils.DEFAULT_DARKEN_COLOR;
    private char[] label;
    /** Free text that a screen keeps with the bar (e.g. the ids of what the bar counts). */
    private String newLabel;

    public SubcolumnValue() {
        setValue(0);
    }

    public SubcolumnValue(float value) {
        setValue(value);
    }

    public SubcolumnValue(float value, int color) {
        setValue(value);
        setColor(color);
    }

    public SubcolumnValue(SubcolumnValue other) {
        setValue(other.value);
        setColor(other.color);
        label = other.label;
        newLabel = other.newLabel;
    }

    /** Moves the value a share (0..1) of the way from where it was to its target. */
    public void update(float scale) {
        value = originValue + diff * scale;
    }

    public void finish() {
        setValue(originValue + diff);
    }

    public float getValue() {
        return value;
    }

    public SubcolumnValue setValue(float value) {
        this.value = value;
        this.originValue = value;
        this.diff = 0;
        return this;
    }

    /** Sets where an animation takes the value, starting from the current value. */
    public SubcolumnValue setTarget(float target) {
        setValue(value);
        diff = target - originValue;
        return this;
    }

    public int getColor() {
        return color;
    }

    public SubcolumnValue setColor(int color) {
        this.color = color;
        this.darkenColor = ChartUtils.darkenColor(color);
        return this;
    }

    public int getDarkenColor() {
        return darkenColor;
    }

    public char[] getLabel() {
        return label;
    }

    public SubcolumnValue setLabel(String label) {
        this.label = label == null ? null : label.toCharArray();
        return this;
    }

    public char[] getLabelAsChars() {
        return label;
    }

    public SubcolumnValue setLabel(char[] label) {
        this.label = label;
        return this;
    }

    public String getNewLabel() {
        return newLabel;
    }

    public SubcolumnValue setNewLabel(String newLabel) {
        this.newLabel = newLabel;
        return this;
    }

    @Override
    public String toString() {
        return "SubcolumnValue[value=" + value + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubcolumnValue)) {
            return false;
        }
        SubcolumnValue that = (SubcolumnValue) o;
        return Float.compare(that.value, value) == 0 && Float.compare(that.originValue, originValue) == 0
                && Float.compare(that.diff, diff) == 0 && color == that.color && darkenColor == that.darkenColor
                && Arrays.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(value);
        result = 31 * result + Float.floatToIntBits(originValue);
        result = 31 * result + Float.floatToIntBits(diff);
        result = 31 * result + color;
        result = 31 * result + darkenColor;
        result = 31 * result + Arrays.hashCode(label);
        return result;
    }
}
