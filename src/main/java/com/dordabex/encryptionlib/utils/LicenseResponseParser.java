/*
 * Copies the four string fields of a JSON response into a new AsaLicenseBaseModel, and returns the
 * model whether or not parsing succeeds.
 */
package com.dordabex.encryptionlib.utils;

import com.dordabex.encryptionlib.net.bean.AsaLicenseBaseModel;

import org.json.JSONObject;

/**
 * AsaLicenseBaseModel类对象的解析类
 */
public class LicenseResponseParser {
    public static AsaLicenseBaseModel parseLicenseResponse(String jsonResponse) {
        AsaLicenseBaseModel model = new AsaLicenseBaseModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            // getString throws on a missing key, so fields after it stay unset; the catch swallows
            // that and the partly filled model is returned.
            model.setData(jsonObject.getString("data"));
            model.setRespCode(jsonObject.getString("respCode"));
            model.setRespMessage(jsonObject.getString("respMessage"));
            model.setToken(jsonObject.getString("token"));
        } catch (Exception e) {
        }
        return model;
    }

}
