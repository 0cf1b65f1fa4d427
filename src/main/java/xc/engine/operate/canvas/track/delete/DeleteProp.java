/*
 * Holds the erase settings an operator reads: a DeleteType and a radius; DeleteLineOperator takes
 * getDeleteRadius and scales it by half the draw ratio before building its region.
 */
package xc.engine.operate.canvas.track.delete;

public class DeleteProp {
    private DeleteType deleteType; // 擦除类型，例如线条擦除或点擦除
    private float deleteRadius; // 擦除范围半径

    public DeleteProp(DeleteType deleteType, float deleteRadius) {
        this.deleteType = deleteType;
        this.deleteRadius = deleteRadius;
    }

    public DeleteType getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(DeleteType deleteType) {
        this.deleteType = deleteType;
    }

    public float getDeleteRadius() {
        return deleteRadius;
    }

    public void setDeleteRadius(float deleteRadius) {
        this.deleteRadius = deleteRadius;
    }
}
