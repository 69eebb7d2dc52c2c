// Stand-in for hellocharts' pre-1.5 util.Utils (next to the served 1.5.8 classes): the default chart colours,
// taken from the 1.5.8 ChartUtils.
package lecho.lib.hellocharts.util;

public final class Utils {

    public static final int[] COLORS = ChartUtils.COLORS;

    private Utils() {
    }
}
