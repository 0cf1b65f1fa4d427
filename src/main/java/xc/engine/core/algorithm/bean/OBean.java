/*
 * Gson fills both fields by reflection from the JSON keys named in SerializedName. The class has
 * only getters and no setters.
 */
package xc.engine.core.algorithm.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 轮廓算法的结果：result 为逗号分隔的 x,y 坐标，valid 为 0 时结果无效
 */
public class OBean implements Serializable {
    @SerializedName("result")
    private String result;
    @SerializedName("valid")
    private int valid;

    public String getResult() {
        return result;
    }

    public int getValid() {
        return valid;
    }
}
