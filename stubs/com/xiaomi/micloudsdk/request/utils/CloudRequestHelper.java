// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: request helpers. Filter tags ask the server for the tagged records only; they travel as one
// comma-separated parameter.
package com.xiaomi.micloudsdk.request.utils;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

public class CloudRequestHelper {
    public static void addFilterTagsToParams(String url, Map<String, String> params, String security,
            Set<String> filterTags) {
        if (filterTags != null && !filterTags.isEmpty()) {
            params.put("filterTag", TextUtils.join(",", filterTags));
        }
    }
}
