// Stand-in for the carrier's API server, which can't be had here; it computes its answers from the state in a data file.
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private final HttpServer http;
    private final JSONObject db;

    private ApiServer(HttpServer http, JSONObject db) {
        this.http = http;
        this.db = db;
    }

    public static ApiServer start(int port, String dataFile) {
        try {
            JSONObject db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8));
            ApiServer s = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), db);
            s.http.createContext("/api/", s::api);
            s.http.createContext("/files/", s::file);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server/data.json");
        System.out.println("serving http://127.0.0.1:" + s.port() + "/api/");
    }

    private void api(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath();
        JSONObject out;
        try {
            JSONObject in = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            synchronized (this) {
                out = handle(p.substring(p.lastIndexOf('/') + 1), in == null ? new JSONObject() : in, ex.getRequestHeaders().getFirst("Host"));
            }
        } catch (RuntimeException e) {
            out = fail("请求错误:" + e.getMessage());
        }
        send(ex, 200, JSON.toJSONString(out).getBytes(UTF_8), "application/json; charset=utf-8");
    }

    private void file(HttpExchange ex) throws IOException {
        String p = ex.getRequestURI().getPath(), content = null;
        synchronized (this) {
            JSONObject app = db.getJSONObject("app");
            if (p.equals("/files/" + app.getString("fileName"))) content = app.getString("content");
        }
        if (content == null) send(ex, 404, new byte[0], "text/plain");
        else send(ex, 200, content.getBytes(UTF_8), "application/vnd.android.package-archive");
    }

    private static void send(HttpExchange ex, int code, byte[] b, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    private JSONObject handle(String name, JSONObject in, String host) {
        JSONObject user = find("users", "token", in.getString("token"));
        if (user == null) return fail("logout");
        String tok = user.getString("token");
        switch (name) {
            case "getServiceBase": return ok(db.get("serviceBases"));
            case "capacityNewList": {
                JSONArray a = new JSONArray();
                for (JSONObject t : list("trucks")) if (tok.equals(t.getString("user"))) a.add(pick(t, "id", "name", "status", "truck_type__name"));
                return ok(a);
            }
            case "getReportCarrierListNew": return reports(user, "carrier");
            case "getReportCompanyListNew": return reports(user, "owner");
            case "getReportPrivateListNew": return reports(user, "private");
            case "capacityDel": {
                String v = in.getString("vehicle");
                return list("reports").removeIf(r -> tok.equals(r.getString("user")) && r.getString("vehicle").equals(v)) ? ok(null).fluentPut("message", "删除成功") : fail("运力不存在");
            }
            case "getCurrentLocation": {
                Double la = in.getDouble("latitude"), lo = in.getDouble("longitude");
                if (la == null || lo == null) return fail("缺少位置");
                JSONObject best = null;
                double bd = Double.MAX_VALUE;
                for (JSONObject pl : list("places")) {
                    double dx = pl.getDoubleValue("latitude") - la, dy = pl.getDoubleValue("longitude") - lo, d = dx * dx + dy * dy;
                    if (d < bd) { bd = d; best = pl; }
                }
                return ok(new JSONObject().fluentPut("formatted_address", best.get("name")));
            }
            case "reportCapacity": return report(tok, in, false);
            case "reportCapacityNew": return report(tok, in, true);
            case "getWaybillDetail":
            case "getTrackInfo": {
                JSONObject w = find("waybills", "shipmentID", in.getString("shipmentID"));
                if (w == null || !tok.equals(w.getString("user"))) return fail("运单不存在");
                if (name.equals("getTrackInfo")) return ok(w.get("track"));
                JSONObject d = w.clone();
                d.remove("track");
                d.remove("user");
                return ok(d);
            }
            case "getAppVersion": {
                JSONObject app = db.getJSONObject("app");
                JSONObject d = pick(app, "versionCode", "versionName", "description", "fileName");
                return ok(d.fluentPut("url", "http://" + host + "/files/" + app.getString("fileName")));
            }
            default: return fail("未知接口");
        }
    }

    /** The caller's reports joined with their trucks; the endpoint must match the caller's type. */
    private JSONObject reports(JSONObject user, String kind) {
        String type = user.getString("type"), tok = user.getString("token");
        if (!kind.equals("carrier".equals(type) || "owner".equals(type) ? type : "private")) return fail("用户类型不符");
        JSONArray a = new JSONArray();
        for (JSONObject r : list("reports")) {
            if (!tok.equals(r.getString("user"))) continue;
            JSONObject o = pick(r, "area", "isArea", "gps", "expiration_date").fluentPut("vehicle", r.getString("vehicle"));
            JSONObject t = find("trucks", "id", r.getString("vehicle"));
            if (t != null) o.fluentPut("truck__name", t.get("name")).put("truck_type__name", t.get("truck_type__name"));
            a.add(o.fluentPut("carrier".equals(type) ? "carrier__name" : "driver1__name", user.get("name")));
        }
        return ok(a);
    }

    /** Adds one report per truck id; every id must be a usable ("30") truck of the caller, or nothing is added. */
    private JSONObject report(String tok, JSONObject in, boolean isNew) {
        String area = in.getString("area"), date = in.getString("expiration_date");
        List<JSONObject> add = new ArrayList<>();
        for (String id : String.valueOf(in.get("trucks")).split(",")) {
            JSONObject t = find("trucks", "id", id.trim());
            if (t == null || !tok.equals(t.getString("user")) || !"30".equals(t.getString("status"))) return fail("车辆不可上报");
            JSONObject r = new JSONObject().fluentPut("vehicle", t.getIntValue("id")).fluentPut("user", tok)
                    .fluentPut("gps", in.getString("gps")).fluentPut("area", area == null ? "" : area);
            r.put("isArea", isNew ? in.getString("isArea") : area == null || area.isEmpty() ? "否" : "是");
            if (!isNew && date != null && !date.isEmpty()) r.put("expiration_date", LocalDate.parse(date.replace('/', '-')).toString());
            add.add(r);
        }
        list("reports").addAll(add);
        return ok(null).fluentPut("message", "上报成功");
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> list(String key) { return (List<JSONObject>) (List<?>) db.getJSONArray(key); }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject o : list(key)) if (value != null && Objects.equals(o.getString(field), value)) return o;
        return null;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject();
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("code", 1).fluentPut("message", "成功").fluentPut("data", data);
    }

    private static JSONObject fail(String message) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", message);
    }
}
