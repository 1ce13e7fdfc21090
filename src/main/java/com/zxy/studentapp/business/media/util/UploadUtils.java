/*
 * Adds localPath as originLocalPath to the first object of a JSON array string; an unparsable
 * string, an empty array or a first element that is not an object returns the input unchanged.
 */
package com.zxy.studentapp.business.media.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtils {
    /**
     * 给第一个json对象添加originLocalPath属性
     *
     * @param result
     * @param localPath
     * @return
     */
    public static String addOriginPath(String result, String localPath) {
        try {
            JSONArray array = new JSONArray(result);
            JSONObject object = array.getJSONObject(0);
            object.put("originLocalPath", localPath);
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }
}
