/*
 * Collects a page's top-level result boxes and builds the full JSON result: fixed type, version
 * and id fields, the joined label, then lines, words and chars arrays. Each part is filled by its
 * own pass over the boxes in list order, and toJsonObject skips null boxes.
 */
package com.telsario.recognizelib.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalResultPage {
    public List<LocalResultBox> boxList = new ArrayList<>();

    private void addBox(LocalResultBox box) {
        boxList.add(box);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", "Text");
        jsonObject.put("version", "1");
        jsonObject.put("id", "0");
        StringBuilder stringBuilder = new StringBuilder();
        // The label takes each top-level box's own character or word and does not recurse into
        // children.
        for (LocalResultBox box : boxList) {
            if (box != null) {
                box.toLabel(stringBuilder);
            }
        }

        jsonObject.put("label", stringBuilder.toString());

        JSONArray linesJsonArray = new JSONArray();

        for (LocalResultBox box : boxList) {
            if (box != null) {
                box.toLinesJson(linesJsonArray);
            }
        }
        jsonObject.put("lines", linesJsonArray);

        JSONArray wordsJsonArray = new JSONArray();
        for (LocalResultBox box : boxList) {
            if (box != null) {
                box.toWordsJson(wordsJsonArray);
            }
        }
        jsonObject.put("words", wordsJsonArray);

        JSONArray charsJsonArray = new JSONArray();
        for (LocalResultBox box : boxList) {
            if (box != null) {
                box.toCharsJson(charsJsonArray);
            }
        }
        jsonObject.put("chars", charsJsonArray);
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (LocalResultBox box : boxList) {
            // Gives the same text as the label field, but a null entry here throws
            // NullPointerException.
            stringBuilder.append(box.getContent());
        }
        return stringBuilder.toString();
    }
}
