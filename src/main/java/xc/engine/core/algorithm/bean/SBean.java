/*
 * Holds one record with id, result, shape, type, valid and version fields. It is filled either by
 * Gson, from JSON whose keys match the @SerializedName values, or through the setters. The getters
 * and setters read and write the fields directly, with no checks.
 */
package xc.engine.core.algorithm.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SBean implements Serializable {


    /**
     * Kept fixed so that Java-serialized instances can still be read after the class is
     * recompiled; changing it makes previously stored data fail to deserialize.
     */
    private static final long serialVersionUID = 9189425552866968482L;
    /**
     * id
     */
    @SerializedName("id")
    private long id;
    /**
     * 结果
     */
    @SerializedName("result")
    private String result;
    @SerializedName("shape")
    private int shape;
    /**
     * 类型
     */
    @SerializedName("type")
    private String type;
    /**
     * 是否有效
     */
    @SerializedName("valid")
    private int valid;
    /**
     * 版本
     */
    @SerializedName("version")
    private int version;


    public long getId() {
        return this.id;
    }

    public String getResult() {
        return this.result;
    }

    public int getShape() {
        return this.shape;
    }

    public String getType() {
        return this.type;
    }

    /**
     * The valid flag is an int rather than a boolean, so Gson needs a number under the valid key;
     * a key that is absent leaves it at 0.
     */
    public int getValid() {
        return this.valid;
    }

    public int getVersion() {
        return this.version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
