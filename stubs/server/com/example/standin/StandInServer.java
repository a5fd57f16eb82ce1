// Stand-in for the app's servers (version check, notices, drugs, price adjustments): keeps its data in memory.
package com.example.standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.stream.*;

public class StandInServer {

    private static class Failure extends RuntimeException {
        Failure(String m) {
            super(m);
        }
    }

    private final JsonObject data;
    private final Map<String, Function<JsonObject, JsonElement>> paths = new HashMap<>();
    private final Map<String, List<JsonObject>> requests = new HashMap<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    // "${server}" in the data (image links) becomes this server's address; missing keys start empty
    private StandInServer(String json) throws IOException {
        data = JsonParser.parseString(json.replace("${server}", url())).getAsJsonObject();
        for (String k : new String[] {"notices", "categories", "drugs"}) {
            if (!data.has(k)) data.add(k, new JsonArray());
        }
        for (String k : new String[] {"priceAdjusts", "priceStrategies"}) {
            if (!data.has(k)) data.add(k, new JsonObject());
        }
        if (!data.has("latestVersion")) data.add("latestVersion", JsonParser.parseString("{\"version\":\"0\"}"));
        server.createContext("/", this::serve);
        paths.put("/api/appVersion/latestVersion", b -> {
            JsonObject r = data.getAsJsonObject("latestVersion").deepCopy();
            String[] latest = str(r, "version").split("\\."), asked = str(b, "version").split("\\.");
            int cmp = 0;
            for (int i = 0; cmp == 0 && i < Math.max(latest.length, asked.length); i++) {
                cmp = Integer.compare(i < latest.length ? Integer.parseInt(latest[i]) : 0, i < asked.length ? Integer.parseInt(asked[i]) : 0);
            }
            r.addProperty("is_update", cmp > 0 ? 1 : 0);
            return r;
        });
        paths.put("/api/takeWith/updatePatientInfo", b -> null);
        paths.put("/operation/process/notice/list", b -> {
            String hospital = str(b, "hospitalCode"), process = str(b, "processCode"), from = str(b, "startTime"), to = str(b, "endTime");
            int read = num(b, "readStatus", -1);
            JsonArray orders = b.getAsJsonArray("orders");
            int sign = orders != null && orders.size() > 0 && "false".equals(str(orders.get(0).getAsJsonObject(), "asc")) ? -1 : 1;
            JsonObject r = page(notices(hospital)
                    .filter(n -> matches(process, str(n, "processCode")) && (read < 0 || num(n, "readStatus", 0) == read)
                            && (blank(from) || str(n, "createTime").compareTo(from) >= 0)
                            && (blank(to) || str(n, "createTime").compareTo(to) <= 0))
                    .sorted((m, n) -> sign * str(m, "createTime").compareTo(str(n, "createTime"))), b);
            // the hospital's unread notices, other filters aside
            r.addProperty("unReadCount", notices(hospital).filter(n -> num(n, "readStatus", 0) == 0).count());
            return r;
        });
        paths.put("/operation/process/notice/readAll", b -> {
            notices(null).forEach(n -> n.addProperty("readStatus", 1));
            return null;
        });
        paths.put("/operation/process/notice/updateReadStatus", b -> {
            JsonArray ids = b.getAsJsonArray("ids");
            notices(str(b, "hospitalCode")).filter(n -> ids.contains(new JsonPrimitive(str(n, "id"))))
                    .forEach(n -> n.addProperty("readStatus", 1));
            return null;
        });
        paths.put("/operation/drug/category/list", b -> data.get("categories"));
        paths.put("/operation/drug/list", b -> {
            String category = str(b, "categoryCode"), keyword = str(b, "keyword");
            int enabled = num(b, "enabled", -1);
            return page(list("drugs")
                    .filter(d -> ("all".equals(category) || matches(category, str(d, "categoryCode")))
                            && (enabled < 0 || num(d, "enabled", 0) == enabled)
                            && (blank(keyword) || str(d, "drugName").contains(keyword) || str(d, "commonName").contains(keyword))), b);
        });
        paths.put("/operation/drug/detail", b -> page(Stream.of(list("drugs")
                .filter(d -> d.get("drugCode").equals(b.get("drugCode"))).findFirst()
                .orElseThrow(() -> new Failure("药品不存在"))), new JsonObject()));
        for (String[] kind : new String[][] {{"priceAdjust", "priceAdjusts"}, {"priceStrategy", "priceStrategies"}}) {
            paths.put("/operation/drug/" + kind[0] + "/detail", b -> record(kind[1], b));
            paths.put("/operation/drug/" + kind[0] + "/audit", b -> {
                JsonObject check = record(kind[1], b).getAsJsonArray("priceCheckList").get(0).getAsJsonObject();
                if (num(check, "status", 0) != 0) throw new Failure("该申请已审核");
                check.addProperty("status", num(b, "status", 0));
                check.addProperty("remarkWithdraw", str(b, "remark"));
                notices(null).filter(n -> b.get("outTradeCode").equals(n.get("outTradeCode")))
                        .forEach(n -> n.addProperty("noticeStatus", 1));
                return null;
            });
        }
    }

    public static StandInServer start(String dataJson) {
        try {
            StandInServer s = new StandInServer(dataJson);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String seed() {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public JsonObject data() {
        return data;
    }

    public List<JsonObject> requests(String path) {
        synchronized (data) {
            return new ArrayList<>(requests.getOrDefault(path, Collections.emptyList()));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Function<JsonObject, JsonElement> handler = paths.get(path);
        if (handler == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject r = new JsonObject();
        try {
            JsonElement in = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
            JsonObject b = in.isJsonObject() ? in.getAsJsonObject() : new JsonObject();
            synchronized (data) {
                requests.computeIfAbsent(path, k -> new ArrayList<>()).add(b.deepCopy());
                r.add("data", handler.apply(b));
            }
            r.addProperty("code", 200);
            r.addProperty("message", "success");
        } catch (RuntimeException e) {
            r.addProperty("code", 500);
            r.addProperty("message", e instanceof Failure ? e.getMessage() : e.toString());
        }
        byte[] out = r.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private Stream<JsonObject> list(String key) {
        return StreamSupport.stream(data.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private Stream<JsonObject> notices(String hospitalCode) {
        return list("notices").filter(n -> matches(hospitalCode, str(n, "hospitalCode")));
    }

    private JsonObject record(String key, JsonObject b) {
        return Optional.ofNullable(data.getAsJsonObject(key).getAsJsonObject(str(b, "outTradeCode")))
                .orElseThrow(() -> new Failure("记录不存在"));
    }

    // {list, total} of one page; current is 1-based
    private static JsonObject page(Stream<JsonObject> s, JsonObject b) {
        List<JsonObject> hits = s.collect(Collectors.toList());
        int size = num(b, "pageSize", 20), current = num(b, "current", 1);
        JsonArray list = new JsonArray();
        hits.stream().skip((current - 1L) * size).limit(size).forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("total", hits.size());
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // numbers may arrive as strings
    private static int num(JsonObject o, String key, int fallback) {
        String s = str(o, key);
        return blank(s) ? fallback : (int) Double.parseDouble(s);
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    // an empty filter matches anything
    private static boolean matches(String filter, String value) {
        return blank(filter) || filter.equals(value);
    }
}
