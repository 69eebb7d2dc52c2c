// Stand-in for hellocharts' pre-1.5 ColumnValue (next to the served 1.5.8 classes): a column value, kept as the
// 1.5.8 SubcolumnValue plus the base value the old API had.
package lecho.lib.hellocharts.model;

public class ColumnValue extends SubcolumnValue {

    private float baseValue;

    public ColumnValue() {
    }

    public ColumnValue(float value) {
        super(value);
    }

    public ColumnValue(float value, int color) {
        super(value, color);
    }

    public float getBaseValue() {
        return baseValue;
    }

    public ColumnValue setBaseValue(float baseValue) {
        this.baseValue = baseValue;
        return this;
    }
}
