/*
 * Maps pen kinds to the integer codes stored with them and back again, and to a separate
 * brush-library index whose numbering differs from the codes.
 */
package xc.engine.core.graphics.pen;

//画笔类型

public enum PenType {

    INK(1),
    BALL(2),
    PENCIL(3),
    MARK(4),
    WATER_COLOR(10);

    public final int mType;

    PenType( int type ){
        this.mType = type;
    }


    /**
     * Reverse of mType. Any unknown code, including 0 or a negative value, falls back to INK
     * instead of failing, so a new constant must be added here as well as above.
     */
    public static PenType getPenType(int type){
        switch ( type ){
            case 1:

                return INK;

            case 2:
                return BALL;

            case 3:
                return PENCIL;

            case 4:
                return MARK;

            case 10:

                return WATER_COLOR;

            default:

                return INK;


        }
    }

    public int getValue(){
        return mType;
    }

    // 转笔刷库的值
    public static int convertToBrushStock(PenType penType, boolean isLogo) {
        // The logo flag overrides the pen type and gives index 5, the same value as the default
        // branch.
        if (isLogo){
            return  5;
        }

        // Library indices differ from mType; for example, INK is code 1 but index 2. A null
        // penType throws NullPointerException on this switch.
        switch (penType){
            case INK:

                return 2;

            case BALL:

                return 0;

            case PENCIL:

                return 1;

            case MARK:

                return 3;

            case WATER_COLOR:

                return 4;

            default:

                return 5;

        }
    }

}
