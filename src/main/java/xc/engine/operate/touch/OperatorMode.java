/*
 * Int codes for the modes that TouchEventOperator switches on, deleting and curve drawing.
 */
package xc.engine.operate.touch;

public class OperatorMode {
    public static final int DELETE = 1;
    public static final int CURVE = 2;
}
