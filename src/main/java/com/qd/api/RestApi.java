/*
 * Sends each API call as a JSON POST to baseUrl plus the endpoint name and turns the reply into a
 * Result. Every public method hands its map to post. post copies the map, adds the stored token
 * and blocks on the shared OkHttpClient. Failures of any kind come back as code -1 instead of
 * exceptions, so callers only check code. The shown screens treat 1 as success.
 */
package com.qd.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.util.HashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Client of the carrier's HTTP API: each call POSTs a JSON body with the token to baseUrl + name. */
public class RestApi {
    /**
     * code and message come from the server, or are -1 and a network error text. data is the
     * parsed data field of the reply, which callers cast.
     */
    public static class Result {
        public int code;
        public String message;
        public Object data;
    }

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    /** One client for every screen's RestApi, so they share its connection pool and threads. */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String baseUrl, token, userType;

    public RestApi(String baseUrl, String token, String userType) {
        this.baseUrl = baseUrl;
        this.token = token;
        this.userType = userType;
    }

    public String getToken() { return token; }

    public String getUserType() { return userType; }

    /** Never throws: a failed request gives code -1 and a "网络错误:" message. */
    private Result post(String name, Map<?, ?> map) {
        // The copy lets read-only maps such as mapOf results be passed and leaves the caller's map
        // untouched. A null map sends only the token.
        Map<Object, Object> body = map == null ? new HashMap<>() : new HashMap<>(map);
        // Put last, so it replaces any token the caller's map already holds.
        body.put("token", token);
        Result r = new Result();
        try {
            Request req = new Request.Builder().url(baseUrl + name)
                    .post(RequestBody.create(JSON.toJSONString(body), JSON_TYPE)).build();
            // execute blocks the calling thread, so post belongs off the main thread. The response
            // is closed on every path.
            try (Response resp = CLIENT.newCall(req).execute()) {
                if (!resp.isSuccessful()) {
                    r.code = -1;
                    r.message = "网络错误:HTTP " + resp.code();
                    return r;
                }
                // A body that is not a JSON object throws here and is reported by the catch below.
                JSONObject o = JSON.parseObject(resp.body().string());
                r.code = o.getIntValue("code");
                r.message = o.getString("message");
                r.data = o.get("data");
            }
        } catch (Exception e) {
            r.code = -1;
            r.message = "网络错误:" + e;
            r.data = null;
        }
        return r;
    }

    public Result getServiceBase() { return post("getServiceBase", null); }
    public Result capacityDel(Map<?, ?> map) { return post("capacityDel", map); }
    public Result capacityNewList(Map<?, ?> map) { return post("capacityNewList", map); }
    public Result getReportCarrierListNew(Map<String, Object> map) { return post("getReportCarrierListNew", map); }
    public Result getReportCompanyListNew(Map<String, Object> map) { return post("getReportCompanyListNew", map); }
    public Result getReportPrivateListNew(Map<String, Object> map) { return post("getReportPrivateListNew", map); }
    public Result getCurrentLocation(Map<String, Object> map) { return post("getCurrentLocation", map); }
    public Result reportCapacity(Map<String, Object> map) { return post("reportCapacity", map); }
    public Result reportCapacityNew(Map<String, Object> map) { return post("reportCapacityNew", map); }
    public Result getWaybillDetail(Map<String, Object> map) { return post("getWaybillDetail", map); }
    public Result getTrackInfo(Map<String, Object> map) { return post("getTrackInfo", map); }
    public Result getAppVersion() { return post("getAppVersion", null); }
}
