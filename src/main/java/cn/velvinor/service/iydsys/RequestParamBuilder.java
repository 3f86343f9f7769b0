/*
 * Gathers the client profile sent with server requests from ChannelConfig, InfoFacade and the
 * current network into one insertion-ordered map, then converts that map into a name-value pair
 * list or a JSON object. Each conversion calls buildParamMap again, so every value is read afresh
 * from its source and nothing is cached between calls.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;

import cn.velvinor.service.net.BaseRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile that goes with every server request: app, channel, device and network. The list,
 * map and JSON forms hold the same pairs in the same order.
 */
class RequestParamBuilder {
    private final Context ctx;

    RequestParamBuilder(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * "wlan", the mobile network's name, or "" when nothing is connected.
     */
    String getNetworkType() {
        String type = BaseRequest.getNetworkType(ctx);
        return type == null ? "" : type;
    }

    Map buildParamMap() {
        ChannelConfig config = ChannelConfig.getInstance(ctx);
        InfoFacade info = new InfoFacade(ctx);
        // LinkedHashMap is what fixes the pair order; a plain HashMap would scramble the keys of
        // the list and JSON forms.
        Map params = new LinkedHashMap();
        params.put("appid", config.getAppId());
        params.put("appcode", String.valueOf(config.getAppCode()));
        params.put("appversion", config.getAppVersion());
        params.put("channelid", config.getChannelId());
        params.put("channeltype", config.getChannelType());
        params.put("channelnum", config.getChannelNum());
        params.put("installid", info.getInstallIdValue());
        // Device ids that may be null become "", so these values stay Strings and the String casts
        // in buildParamList hold for them.
        params.put("imei", nonNull(info.getImei()));
        params.put("imsi", nonNull(info.getImsi()));
        params.put("mac", nonNull(info.getMacAddress()));
        params.put("screenw", String.valueOf(info.getScreenWidth()));
        params.put("screenh", String.valueOf(info.getScreenHeight()));
        params.put("apn", getNetworkType());
        return params;
    }

    List buildParamList() {
        List list = new ArrayList();
        for (Object o : buildParamMap().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            list.add(new BasicNameValuePair((String) e.getKey(), (String) e.getValue()));
        }
        return list;
    }

    JSONObject buildParamJson() {
        JSONObject json = new JSONObject();
        for (Object o : buildParamMap().entrySet()) {
            Map.Entry e = (Map.Entry) o;
            try {
                // If one key fails, it is logged and skipped, and the remaining pairs are still
                // added.
                json.put((String) e.getKey(), e.getValue());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
