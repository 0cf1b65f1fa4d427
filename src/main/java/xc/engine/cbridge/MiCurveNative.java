/*
 * Declares the Java side of a JNI bridge into the native library micurve; every method is static
 * and native, and the class is abstract, so no instance is ever needed. Native objects are
 * referred to only by long handles, which Java code passes along but never reads. Point data is
 * sent either one point at a time as scalar parameters or in bulk as parallel arrays, one array
 * per point attribute.
 */
package xc.engine.cbridge;

public abstract class MiCurveNative {

    static {
        // Runs once, when the class is initialized; if the library cannot be found or linked, the
        // error is raised there and none of the native methods can be called.
        System.loadLibrary("micurve");
    }

    public static native int size(long curve);

    public static native void getLine(long nativeFast, float[] xArray, float[] yArray, short[] dataLongArray, short[] rotateXArray, int[] pointEffectIdArray, short[] uTexOffsetArray, short[] vTexOffsetArray, float[] sizeAccumulateArray, short[] randomNumberArray);

    public static native void getLine(long nativeFast, float[] xArray, float[] yArray, short[] dataLongArray, short[] rotateXArray, int[] pointEffectIdArray, short[] uTexOffsetArray, short[] vTexOffsetArray, float[] sizeAccumulateArray, short[] randomNumberArray, String[] arrStr);

    public static native long createLine(long nativeFast);

    public static native void addLine(long refPtr, long linePtr);

    /**
     * These scalar point attributes come in the same order as the parallel arrays of getLine and
     * insertPoints, so those arrays are matched to each other by position.
     */
    public static native void insertPoint(long line, float x, float y, short dataLong, short rotateX, int pointEffectId, short uTexOffset, short vTexOffset, float sizeAccumulate, short randomNumber);

    public static native void clearLine(long line);

    public static native void releaseLine(long line);

    /**
     * Takes an array together with a start offset and a count rather than a whole array;
     * setPointY, setRotateAngle and setDataStatus use the same shape.
     */
    public static native void setPointX(long line, float[] arr, int start, int count);

    public static native void setPointY(long line, float[] arr, int start, int count);

    public static native void setRotateAngle(long line, float[] arr, int start, int count);

    public static native void setDataStatus(long line, short[] arr, int start, int count);

    public static native void resetDataStatus(long line);

    public static native void duplicatePoints(long nativeRefT, long nativeCurPtr);

    public static native int getNativeCurvePoolSize();

    public native static long nativeGenCurveVertexBuffer(long nativePtr, float[] particleTexCoords, long bufferPtr, boolean needFillTexCoords);

    /**
     * Unlike the unranged variant, this takes a point index range and has no caller-supplied
     * buffer handle or fill flag.
     */
    public native static long nativeGenCurveVertexBufferRanged(long nativePtr, float[] particleTexCoords, int pMinIdx, int pMaxIdx);

    public native static void nativeDrawVertexBuffer(long nativePtr);

    public native static void nativeDrawVertexBufferReuse(long nativePtr);

    public native static boolean nativePrepareVertexBuffer(long nativePtr);

    public native static void nativeReleaseVertexBuffer(long nativePtr);

    public native static float nativeCalculateBrushSize(float[] brush, float pressure, float scanSpeed);

    public native static float nativeCalculateBrushAlpha(float[] brush, float pressure);

    public native static void insertPoints(long nativeFast, int insertCount, float[] xArray, float[] yArray, short[] dataLongArray, short[] rotateXArray, int[] pointEffectId, short[] uTexOffsetArray, short[] vTexOffsetArray, float[] sizeAccumulateArray, short[] randomNumberArray);
}
