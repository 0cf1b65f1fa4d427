/*
 * Integer codes that tell writing apart from select-and-edit operation.
 */
package xc.engine.api;

public class OperatedModeType {

    public static final int WRITE_MODE = 0;

    public static final int SELECT_EDIT_MODE = 1;

}
