// Stand-in for miuix's extra-padding policy (MIUI's miuix appcompat responsive layout), which no registry
// serves: the column layout a screen asks for on large windows, handed to AppCompatActivity.setExtraPaddingPolicy.
package padding;

public class ExtraPaddingPolicy {
    public int displayMode;
    public int minWidth;
    public int maxWidth;
    public int gap;
    public boolean enabled;
    public int portraitWidthRange;
    public int innerGapRangeIndex;
    public int[] horizontalPaddings;
    public int[] columnGaps;
}
