/*
 * Carries one recognition result, with its type, version, id, label, fraction strings and result
 * code. It also holds word and char lists, math label blocks and line boxes. It is Serializable
 * with a fixed version id, and each field is reached through a plain getter and setter pair with
 * no checks, so null lists and strings pass through unchanged. toString gives a readable dump of
 * most fields for logging.
 */
package com.miui.handwriting.common.data.bean;

import java.io.Serializable;
import java.util.List;

public class PartiBean  implements Serializable {
    /**
     * The fixed id lets Java serialization read back stored instances after field changes it can
     * handle. Changing the number makes older serialized data fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 9189425552866968481L;
    private String type;//识别类型
    private int version;
    private long id;
    private String label;
    private String improperFraction;
    private String properFraction;
    private int resultCode;//错误码
    private List<PartieWords> words;//识别出的每个字
    private List<MathLabels> mathLabels;
    private List<PartieWords> chars;//识别出的每个字
    private List<BoundingBox> line_box;

    public List<PartieWords> getChars() {
        return chars;
    }

    public long getId() {
        return id;
    }

    public String getImproperFraction() {
        return improperFraction;
    }

    public String getLabel() {
        return label;
    }

    public List<BoundingBox> getLine_box() {
        return line_box;
    }

    public List<MathLabels> getMathLabels() {
        return mathLabels;
    }

    public String getProperFraction() {
        return properFraction;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public List<PartieWords> getWords() {
        return words;
    }

    public void setChars(List<PartieWords> chars) {
        this.chars = chars;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImproperFraction(String improperFraction) {
        this.improperFraction = improperFraction;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLine_box(List<BoundingBox> line_box) {
        this.line_box = line_box;
    }

    public void setMathLabels(List<MathLabels> mathLabels) {
        this.mathLabels = mathLabels;
    }

    public void setProperFraction(String properFraction) {
        this.properFraction = properFraction;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setWords(List<PartieWords> words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes, and a null one prints as 'null'. Lists print
        // through their own toString. mathLabels is not included. For example, type "text",
        // version 2 and id 5 start the result as PartiBean{type='text', version=2, id=5, ...
        final StringBuilder sb = new StringBuilder("PartiBean{");
        sb.append("type='").append(type).append('\'');
        sb.append(", version=").append(version);
        sb.append(", id=").append(id);
        sb.append(", label='").append(label).append('\'');
        sb.append(", improperFraction='").append(improperFraction).append('\'');
        sb.append(", properFraction='").append(properFraction).append('\'');
        sb.append(", resultCode=").append(resultCode);
        sb.append(", words=").append(words);
        sb.append(", chars=").append(chars);
        sb.append(", line_box=").append(line_box);
        sb.append('}');
        return sb.toString();
    }
}
