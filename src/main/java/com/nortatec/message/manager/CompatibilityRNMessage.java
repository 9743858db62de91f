/*
 * Turns a message type string and its JSON content into a map of routing data plus a chatType
 * value. Only two type strings produce entries. Any other type, or content that does not parse to
 * a JSON object, gives an empty map. The chatType values written here are the same strings that
 * MessageHistoryManager matches when it picks a card layout.
 */
package com.nortatec.message.manager;

import android.util.Log;

import com.nortatec.lib.basekit.JSONUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompatibilityRNMessage {

    /**
     * Example: content {"content":{"goodsId":42}} for the short-video card gives router.navigate
     * "SmallVideoPlayPage", router.params {isFromSmallVideo: true, id: 42} and chatType
     * "smallVideo". A missing goodsId leaves id at 0.
     */
    public static Map<String, Object> getRNObject(String messageType, String content) {
        Map<String, Object> rnResultObject = new HashMap<>();
        final JSONObject jsonObject = JSONUtils.getJSONObject(content);
        if (jsonObject == null) {
            return rnResultObject;
        }
        try {
            switch (messageType) {
                case "JDSessionMsgSVideoCard": {
                    int id = 0;
                    if (jsonObject.has("content")) {
                        // The cast throws when "content" is not a nested object. The catch then
                        // logs it and returns the map still empty.
                        JSONObject contentObject = (JSONObject) jsonObject.get("content");
                        if (contentObject.has("goodsId")) {
                            id = contentObject.optInt("goodsId", 0);
                        }
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("isFromSmallVideo", true);
                    params.put("id", id);

                    Map<String, Object> router = new HashMap<>();
                    router.put("navigate", "SmallVideoPlayPage");
                    router.put("params", params);

                    rnResultObject.put("router", router);
                    rnResultObject.put("chatType", "smallVideo");
                    break;
                }
                case "JDSessionMsgGoodsCard": {
                    rnResultObject.put("chatType", "orderData");
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("CompatibilityRNMessage:", e.getMessage());
        }
        return rnResultObject;
    }
}
