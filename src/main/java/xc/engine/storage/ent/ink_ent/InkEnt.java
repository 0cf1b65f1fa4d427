/*
 * Carries one page's settings as plain mutable fields, each with one getter and one setter and no
 * checks, so keeping related values consistent is left to callers. The constructors with arguments
 * set only the page type and one of the two data sources, leaving every other field at its Java
 * default of zero, false or null. Nothing stops dataBytes and dataCachePath from both being set,
 * or from both being null.
 */
package xc.engine.storage.ent.ink_ent;

/**
 * One ink page of a page ent file: its size and background, and its ink data, held in memory
 * (dataBytes) or in a cache file (dataCachePath).
 */
public class InkEnt {
    private String pageType;
    /**
     * Width and height are shorts, so callers must narrow them to -32768..32767 first; an int of
     * 40000 cast to short reads back as -25536.
     */
    private short width;
    private short height;
    /**
     * The setter and getter pass the array reference through without copying, so a change made
     * through either side shows in the other.
     */
    private byte[] dataBytes;
    private String dataCachePath;
    private String pdfFileId;
    private int pdfPageIndex;
    private int backgroundColor;
    /**
     * Held as a short, unlike the int sizes below, so it needs the same narrowing as width and
     * height.
     */
    private short bgTextureIndex;
    private boolean custom;
    private boolean useNewSize;
    /**
     * Plain ints with no unit fixed by this class; sizeUnit is stored beside them, but nothing
     * here converts one into the other.
     */
    private int maxHeight;
    private int maxWidth;
    private int sizeUnit;
    /**
     * Millimetre sizes are ints, so a fractional size such as 210.5 cannot be held and must be
     * rounded by the caller.
     */
    private int widthMM;
    private int heightMM;
    /**
     * The flag and the four bounds below are independent fields: clearing unLimit leaves the old
     * bounds in place, and setting it fills in none.
     */
    private boolean unLimit;
    private int unLimitStart;
    private int unLimitEnd;
    private int unLimitTop;
    private int unLimitBottom;
    private int standardWidth;
    /**
     * The export bounds are plain ints; nothing orders them, so left can exceed right or top
     * exceed bottom unless callers prevent it.
     */
    private int exportLeft;
    private int exportTop;
    private int exportRight;
    private int exportBottom;
    /**
     * Setting fixSize to false leaves fixWidth unchanged, and fixWidth is a float while the other
     * sizes are whole numbers.
     */
    private boolean fixSize;
    private float fixWidth;
    private boolean unLimitToNormal;
    private int pageSizeType;

    /**
     * Leaves every field at its default, for callers that fill the page in through the setters.
     */
    public InkEnt() {
    }

    /**
     * Sets only the cache path and page type; dataBytes stays null.
     */
    public InkEnt(String dataCachePath, String pageType) {
        this.dataCachePath = dataCachePath;
        this.pageType = pageType;
    }

    /**
     * Sets only the bytes and page type; dataCachePath stays null, and the array is kept, not
     * copied.
     */
    public InkEnt(byte[] dataBytes, String pageType) {
        this.dataBytes = dataBytes;
        this.pageType = pageType;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public short getWidth() {
        return width;
    }

    public void setWidth(short width) {
        this.width = width;
    }

    public short getHeight() {
        return height;
    }

    public void setHeight(short height) {
        this.height = height;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public void setDataBytes(byte[] dataBytes) {
        this.dataBytes = dataBytes;
    }

    public String getDataCachePath() {
        return dataCachePath;
    }

    public void setDataCachePath(String dataCachePath) {
        this.dataCachePath = dataCachePath;
    }

    public String getPdfFileId() {
        return pdfFileId;
    }

    public void setPdfFileId(String pdfFileId) {
        this.pdfFileId = pdfFileId;
    }

    public int getPdfPageIndex() {
        return pdfPageIndex;
    }

    public void setPdfPageIndex(int pdfPageIndex) {
        this.pdfPageIndex = pdfPageIndex;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public short getBgTextureIndex() {
        return bgTextureIndex;
    }

    public void setBgTextureIndex(short bgTextureIndex) {
        this.bgTextureIndex = bgTextureIndex;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isUseNewSize() {
        return useNewSize;
    }

    public void setUseNewSize(boolean useNewSize) {
        this.useNewSize = useNewSize;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(int sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public int getWidthMM() {
        return widthMM;
    }

    public void setWidthMM(int widthMM) {
        this.widthMM = widthMM;
    }

    public int getHeightMM() {
        return heightMM;
    }

    public void setHeightMM(int heightMM) {
        this.heightMM = heightMM;
    }

    public boolean isUnLimit() {
        return unLimit;
    }

    public void setUnLimit(boolean unLimit) {
        this.unLimit = unLimit;
    }

    public int getUnLimitStart() {
        return unLimitStart;
    }

    public void setUnLimitStart(int unLimitStart) {
        this.unLimitStart = unLimitStart;
    }

    public int getUnLimitEnd() {
        return unLimitEnd;
    }

    public void setUnLimitEnd(int unLimitEnd) {
        this.unLimitEnd = unLimitEnd;
    }

    public int getUnLimitTop() {
        return unLimitTop;
    }

    public void setUnLimitTop(int unLimitTop) {
        this.unLimitTop = unLimitTop;
    }

    public int getUnLimitBottom() {
        return unLimitBottom;
    }

    public void setUnLimitBottom(int unLimitBottom) {
        this.unLimitBottom = unLimitBottom;
    }

    public int getStandardWidth() {
        return standardWidth;
    }

    public void setStandardWidth(int standardWidth) {
        this.standardWidth = standardWidth;
    }

    public int getExportLeft() {
        return exportLeft;
    }

    public void setExportLeft(int exportLeft) {
        this.exportLeft = exportLeft;
    }

    public int getExportTop() {
        return exportTop;
    }

    public void setExportTop(int exportTop) {
        this.exportTop = exportTop;
    }

    public int getExportRight() {
        return exportRight;
    }

    public void setExportRight(int exportRight) {
        this.exportRight = exportRight;
    }

    public int getExportBottom() {
        return exportBottom;
    }

    public void setExportBottom(int exportBottom) {
        this.exportBottom = exportBottom;
    }

    public boolean isFixSize() {
        return fixSize;
    }

    public void setFixSize(boolean fixSize) {
        this.fixSize = fixSize;
    }

    public float getFixWidth() {
        return fixWidth;
    }

    public void setFixWidth(float fixWidth) {
        this.fixWidth = fixWidth;
    }

    public boolean getUnLimitToNormal() {
        return unLimitToNormal;
    }

    public void setUnLimitToNormal(boolean unLimitToNormal) {
        this.unLimitToNormal = unLimitToNormal;
    }

    public int getPageSizeType() {
        return pageSizeType;
    }

    public void setPageSizeType(int pageSizeType) {
        this.pageSizeType = pageSizeType;
    }
}
