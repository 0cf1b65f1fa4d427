/*
 * Models one node of a local handwriting-recognition result and turns it into the label, line,
 * word and char entries that LocalResultPage gathers into one JSON object. A node holds a box
 * type, candidate strings with the best first, a min/max bounding rectangle, child nodes and
 * per-character rectangles. Type 1 reads as a space, type 2 as a newline, and any other type as
 * its first candidate. The line and word writers recurse into children and emit entries only for
 * leaves, while the char and label writers read just this node.
 */
package com.telsario.recognizelib.impl;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalResultBox {
    /**
     * Written into each word entry as "id".
     */
    public int id = 0;
    /**
     * Index 0 is used as the label in every output; the whole list becomes a word's candidates.
     */
    public List<String> contentList = new ArrayList<>();
    public float minX;
    public float minY;
    public float maxX;
    public float maxY;
    public int boxType;

    /**
     * When non-empty, line and word output comes only from these children, ignoring this node's
     * own content and rect.
     */
    public List<LocalResultBox> children = new ArrayList<>();

    /**
     * Matched by index to the characters of the first candidate in toCharsJson.
     */
    public List<RectF> charRectList = new ArrayList<>();

    private void addContent(String content) {
        contentList.add(content);
    }

    private String getCharByBoxType(int boxType) {
        switch (boxType) {
            case 1:
                return " ";

            case 2:
                return "\n";

            case 0:
            default:
                // Type 0 with no candidates gives " " here, while the JSON writers use "" in that
                // case.
                return contentList.size() > 0? contentList.get(0) : " ";
        }
    }

    private void addCharRect(float minX, float minY, float maxX, float maxY) {
        charRectList.add(new RectF(minX, minY, maxX, maxY));
    }

    private void addBox(LocalResultBox box) {
        children.add(box);
    }

    private void setRect(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    private void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public String getContent() {
        return getCharByBoxType(boxType);
    }

    /**
     * Type 0 yields one entry per character of the first candidate, each with its own rect; other
     * types yield a single entry with the space or newline label and the node's rect.
     */
    public void toCharsJson(JSONArray jsonArray) throws JSONException {
        if (boxType == 0) {
            String word = contentList.size() > 0 ? contentList.get(0) : "";
            for (int i = 0; i < word.length(); i++) {
                JSONObject charJsonObject = new JSONObject();
                charJsonObject.put("label", word.substring(i, i + 1));
                RectF rect = new RectF();
                // A character with no rect at its index keeps the empty RectF, so its box is all
                // zeros; a word "abc" with two rects gives 'c' x=0, y=0, width 0, height 0.
                if (charRectList.size() > i) {
                    rect.set(charRectList.get(i));
                }

                JSONObject boundingBox = new JSONObject();
                boundingBox.put("x", rect.left);
                boundingBox.put("y", rect.top);
                boundingBox.put("width", rect.width());
                boundingBox.put("height", rect.height());
                charJsonObject.put("bounding-box", boundingBox);
                jsonArray.put(charJsonObject);
            }

        } else {
            String label = getCharByBoxType(boxType);
            JSONObject charJsonObject = new JSONObject();
            charJsonObject.put("label", label);
            JSONObject boundingBox = new JSONObject();
            boundingBox.put("x", minX);
            boundingBox.put("y", minY);
            boundingBox.put("width", maxX-minX);
            boundingBox.put("height", maxY-minY);
            charJsonObject.put("bounding-box", boundingBox);
            jsonArray.put(charJsonObject);
        }
    }

    public void toLabel(StringBuilder stringBuilder) {
        stringBuilder.append(getCharByBoxType(boxType));
    }

    /**
     * Merges consecutive leaves into line entries through a "lineRunning" marker left on the last
     * array entry, so the array must be shared across calls in order; a type-2 leaf removes the
     * marker so the next leaf opens a new line.
     */
    public void toLinesJson(JSONArray jsonArray) throws JSONException {
        if (!children.isEmpty()) {
            for (LocalResultBox box : children) {
                box.toLinesJson(jsonArray);
            }
        } else {
            int length = jsonArray.length();
            JSONObject linesJsonObject;
            // On an empty array a detached object stands in; it has no marker, so a non-newline
            // leaf opens the first line and a newline leaf changes nothing.
            if (length == 0) {
                linesJsonObject = new JSONObject();
            } else {
                // 找出最后一个JSONObject
                linesJsonObject = (JSONObject) jsonArray.get(length - 1);
            }
            if (boxType == 2) {
                // 换行
                if (linesJsonObject.has("lineRunning")) {
                    linesJsonObject.remove("lineRunning");
                }
            } else {
                if (linesJsonObject.has("lineRunning")) {
                    String prefix = linesJsonObject.getString("label");
                    // Labels join with no separator, so "he" then "llo" gives "hello"; a type-1
                    // leaf adds its first candidate or nothing, not a space.
                    String newLabel = prefix + (contentList.size() > 0 ? contentList.get(0) : "");
                    linesJsonObject.put("label", newLabel);
                    // 修改bounding
                    JSONObject boundingBox = linesJsonObject.getJSONObject("bounding-box");
                    float x = (float)boundingBox.getDouble("x");
                    float y = (float)boundingBox.getDouble("y");
                    float width = (float)boundingBox.getDouble("width");
                    float height = (float)boundingBox.getDouble("height");
                    RectF rect = new RectF(x, y, x + width, y + height);
                    // Example: a line at x=10, y=5, width 20, height 10 is (10,5,30,15); a leaf at
                    // (40,4,50,16) unions it to (10,4,50,16), written back as width 40, height 12.
                    rect.union(this.minX, this.minY, this.maxX, this.maxY);
                    boundingBox.put("x", rect.left);
                    boundingBox.put("y", rect.top);
                    boundingBox.put("width", rect.width());
                    boundingBox.put("height", rect.height());
                    linesJsonObject.put("bounding-box", boundingBox);
                } else {
                    JSONObject newLineJsonObject = new JSONObject();
                    String label = contentList.size() > 0 ? contentList.get(0) : "";
                    newLineJsonObject.put("label", label);
                    JSONObject boundingBox = new JSONObject();
                    boundingBox.put("x", minX);
                    boundingBox.put("y", minY);
                    boundingBox.put("width", maxX - minX);
                    boundingBox.put("height", maxY - minY);
                    newLineJsonObject.put("bounding-box", boundingBox);
                    // The marker stays in the output on the last line unless a type-2 leaf follows
                    // it.
                    newLineJsonObject.put("lineRunning", true);
                    jsonArray.put(newLineJsonObject);
                }
            }
        }
    }

    public void toWordsJson(JSONArray jsonArray) throws JSONException {
        if (!children.isEmpty()) {
            for (LocalResultBox box : children) {
                box.toWordsJson(jsonArray);
            }
        } else {
            JSONObject wordJsonObject = new JSONObject();
            // Word leaves and any leaf with candidates list every candidate; other leaves use the
            // space or newline as both label and sole candidate.
            if (boxType == 0 || contentList.size() > 0) {
                wordJsonObject.put("label", contentList.size() > 0 ? contentList.get(0) : "");
                wordJsonObject.put("id", id);
                wordJsonObject.put("type", boxType);
                JSONArray candidatesJsonArray = new JSONArray();
                for (String candidate : contentList) {
                    candidatesJsonArray.put(candidate);
                }
                wordJsonObject.put("candidates", candidatesJsonArray);
            } else {
                String label = getCharByBoxType(boxType);
                wordJsonObject.put("label", label);
                wordJsonObject.put("id", id);
                wordJsonObject.put("type", boxType);
                JSONArray candidatesJsonArray = new JSONArray();
                candidatesJsonArray.put(label);
                wordJsonObject.put("candidates", candidatesJsonArray);
            }

            JSONObject boundingBox = new JSONObject();
            boundingBox.put("x", minX);
            boundingBox.put("y", minY);
            boundingBox.put("width", maxX - minX);
            boundingBox.put("height", maxY - minY);
            wordJsonObject.put("bounding-box", boundingBox);
            jsonArray.put(wordJsonObject);
        }
    }
}
