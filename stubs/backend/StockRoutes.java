/*
 * Stand-in for the stock (distribution) server that DistributionHttpClient talks to: POST of
 * {"header":{..,"verifyCode"},"body":{..}} to GLOBAL_URL + "xxxServlet?method=..", reply
 * {"code","message","value"} (10000 success, -10003 an unknown verifyCode: log in again, -20003 a
 * wrong login). Customers, merchants (salers), their categories and products come from the seed;
 * each "stockProducts" entry describes a run of products ("count" of them, productNo a format
 * taking the number), one stock row per colour with a quantity per size, built here at start.
 * Applications to distribute and login sessions are kept in tables.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class StockRoutes {
    static final String BASE = "/aft_api/com/api/v1/";
    static final int SUCCESS = 10000;

    static class StockError extends Exception {
        final int code;

        StockError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void register(final Backend b) {
        for (JsonObject run : b.table("stockProducts")) {
            buildRows(b, run);
        }
        servlet(b, "loginServlet", (method, body, header) -> {
            if (!method.equals("loginByCustomer")) {
                return null;
            }
            JsonObject customer = b.first("stockCustomers", "loginId", str(body, "loginId"));
            if (customer == null || !Shapes.str(customer, "password").equalsIgnoreCase(str(body, "password"))) {
                throw new StockError(-20003, "用户名或密码错误");
            }
            JsonObject session = new JsonObject();
            session.addProperty("verifyCode", UUID.randomUUID().toString().replace("-", ""));
            session.addProperty("customerId", Shapes.str(customer, "customerId"));
            b.table("stockSessions").add(session);
            JsonObject value = new JsonObject();
            for (String key : new String[]{"verifyCode", "customerId"}) {
                value.addProperty(key, Shapes.str(session, key));
            }
            value.addProperty("userId", Shapes.str(customer, "userId"));
            value.addProperty("userName", Shapes.str(customer, "userName"));
            return value;
        });
        servlet(b, "salerServlet", (method, body, header) -> {
            String customerId = signedIn(b, header);
            switch (method) {
                case "listSalerByCustomer":
                    return salers(b, customerId, str(body, "flag"), str(body, "searchInfo"));
                case "applyForDistribute":
                    return apply(b, customerId, str(body, "salerId"), str(body, "userConfirm"));
                case "getSalerInfoAndListProduct":
                    return salerInfo(b, str(body, "salerId"), body.has("productCount") ? body.get("productCount").getAsInt() : -1);
                case "listProductStock":
                    return stock(b, body);
                default:
                    return null;
            }
        });
        servlet(b, "productServlet", (method, body, header) -> {
            signedIn(b, header);
            if (method.equals("listSysCategory")) {
                return idNames(b.where("stockSysCategories", "salerId", str(body, "salerId")));
            } else if (method.equals("listProductCategory")) {
                return idNames(b.where("stockCategories", "salerId", str(body, "salerId"),
                        "sysCategoryId", str(body, "sysCategoryId")));
            }
            return null;
        });
    }

    /** One servlet: its method, the request's body and header in, the reply's value out. */
    interface Handler {
        Object handle(String method, JsonObject body, JsonObject header) throws StockError;
    }

    /** Routes one servlet path; the reply is {"code","message","value"}. */
    private static void servlet(final Backend b, String name, final Handler handler) {
        b.route(BASE + name, req -> {
            JsonObject reply = new JsonObject();
            try {
                JsonObject in = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject header = in.has("header") ? in.getAsJsonObject("header") : new JsonObject();
                JsonObject body = in.has("body") ? in.getAsJsonObject("body") : new JsonObject();
                Object value = handler.handle(req.get("method", ""), body, header);
                if (value == null) {
                    throw new StockError(90301, "没有这个接口: " + req.get("method", ""));
                }
                reply.addProperty("code", SUCCESS);
                reply.addProperty("message", "成功");
                reply.add("value", b.gson.toJsonTree(value));
            } catch (StockError e) {
                reply.addProperty("code", e.code);
                reply.addProperty("message", e.getMessage());
                reply.addProperty("value", "");
            }
            return reply;
        });
    }

    /** The customer of the header's verifyCode; an unknown one is -10003, log in again. */
    private static String signedIn(Backend b, JsonObject header) throws StockError {
        JsonObject session = b.first("stockSessions", "verifyCode", str(header, "verifyCode"));
        if (session == null) {
            throw new StockError(-10003, "登录已失效，请重新登录");
        }
        return Shapes.str(session, "customerId");
    }

    /** The customer's state with a merchant: its application's status, else 需认证 or 免认证. */
    private static String confirmInfo(Backend b, String customerId, JsonObject saler) {
        JsonObject applied = b.first("stockApplies", "customerId", customerId, "salerId", Shapes.str(saler, "salerId"));
        if (applied != null) {
            return Shapes.str(applied, "status");
        }
        return Shapes.num(saler, "needConfirm") == 1 ? "需认证" : "免认证";
    }

    /** flag 0 all, 1 not applied, 2 applied; searchInfo matches the name. */
    private static JsonArray salers(Backend b, String customerId, String flag, String searchInfo) {
        JsonArray out = new JsonArray();
        for (JsonObject saler : b.table("stockSalers")) {
            boolean applied = b.first("stockApplies", "customerId", customerId, "salerId", Shapes.str(saler, "salerId")) != null;
            if ((flag.equals("1") && applied) || (flag.equals("2") && !applied)
                    || !Shapes.str(saler, "name").contains(searchInfo)) {
                continue;
            }
            JsonObject row = salerShape(b, saler);
            String info = confirmInfo(b, customerId, saler);
            row.addProperty("confirmInfo", info);
            row.addProperty("confirmStatus", java.util.Arrays.asList("需认证", "免认证", "申请中", "已认证", "已拒绝").indexOf(info));
            row.addProperty("userConfirm", Shapes.num(saler, "needConfirm"));
            out.add(row);
        }
        return out;
    }

    private static JsonObject salerShape(Backend b, JsonObject saler) {
        JsonObject row = saler.deepCopy();
        row.remove("needConfirm");
        row.addProperty("iconUrl", b.url(Shapes.str(saler, "iconUrl")));
        row.addProperty("photoUrl", b.url(Shapes.str(saler, "photoUrl")));
        return row;
    }

    private static String apply(Backend b, String customerId, String salerId, String userConfirm) throws StockError {
        if (b.first("stockSalers", "salerId", salerId) == null) {
            throw new StockError(-20001, "没有这个商家");
        }
        if (b.first("stockApplies", "customerId", customerId, "salerId", salerId) != null) {
            throw new StockError(-20002, "已经申请过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("customerId", customerId);
        row.addProperty("salerId", salerId);
        row.addProperty("status", "申请中");
        row.addProperty("userConfirm", userConfirm);
        b.table("stockApplies").add(row);
        return "";
    }

    /** The merchant and up to productCount of its products (all when -1), one per productNo. */
    private static JsonObject salerInfo(Backend b, String salerId, int productCount) throws StockError {
        JsonObject saler = b.first("stockSalers", "salerId", salerId);
        if (saler == null) {
            throw new StockError(-20001, "没有这个商家");
        }
        JsonArray products = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject row : b.where("stockRows", "salerId", salerId)) {
            String no = Shapes.str(row, "productNo");
            if (seen.contains(no) || (productCount != -1 && seen.size() >= productCount)) {
                continue;
            }
            seen.add(no);
            JsonObject p = new JsonObject();
            p.addProperty("productCode", no);
            p.addProperty("productName", Shapes.str(row, "productName"));
            p.addProperty("imageUrl", b.url(Shapes.str(row, "imageUrl")));
            p.addProperty("bigImageUrl", b.url(Shapes.str(row, "bigImageUrl")));
            products.add(p);
        }
        JsonObject value = new JsonObject();
        value.add("salerInfo", salerShape(b, saler));
        value.add("productList", products);
        return value;
    }

    /** One page of the merchant's stock rows in a system category and category ("0": all). */
    private static List<JsonObject> stock(Backend b, JsonObject body) {
        String categoryId = str(body, "categoryId");
        String sysCategoryId = str(body, "sysCategoryId");
        String search = str(body, "searchInfo").toLowerCase();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : b.where("stockRows", "salerId", str(body, "salerId"))) {
            if ((sysCategoryId.isEmpty() || Shapes.str(row, "sysCategoryId").equals(sysCategoryId))
                    && (categoryId.equals("0") || Shapes.str(row, "categoryId").equals(categoryId))
                    && (Shapes.str(row, "productNo").toLowerCase().contains(search)
                    || Shapes.str(row, "productName").toLowerCase().contains(search))) {
                JsonObject out = row.deepCopy();
                for (String key : new String[]{"salerId", "sysCategoryId", "categoryId"}) {
                    out.remove(key);
                }
                out.addProperty("imageUrl", b.url(Shapes.str(row, "imageUrl")));
                out.addProperty("bigImageUrl", b.url(Shapes.str(row, "bigImageUrl")));
                rows.add(out);
            }
        }
        return Backend.page(rows, Long.parseLong(str(body, "pageIndex")), Long.parseLong(str(body, "pageSize")));
    }

    private static JsonArray idNames(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Shapes.str(row, "id"));
            o.addProperty("name", Shapes.str(row, "name"));
            out.add(o);
        }
        return out;
    }

    /** The stock rows of one seed run: product n (from 1) in each colour, a quantity per size. */
    private static void buildRows(Backend b, JsonObject run) {
        JsonArray colors = run.getAsJsonArray("colors");
        JsonArray sizes = run.getAsJsonArray("sizes");
        for (int n = 1; n <= Shapes.num(run, "count"); n++) {
            String productNo = String.format(Shapes.str(run, "productNo"), n);
            for (int c = 0; c < colors.size(); c++) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"salerId", "sysCategoryId", "categoryId"}) {
                    row.addProperty(key, Shapes.str(run, key));
                }
                row.addProperty("productId", Shapes.str(run, "salerId") + "-" + productNo);
                row.addProperty("productNo", productNo);
                row.addProperty("productName", Shapes.str(run, "productName"));
                row.addProperty("model", productNo);
                row.addProperty("colorId", productNo + "-" + (c + 1));
                row.addProperty("colorNo", "0" + (c + 1));
                row.addProperty("colorName", colors.get(c).getAsString());
                row.addProperty("imageUrl", n % 2 == 1 ? "/img/banner1.png" : "/img/banner2.png");
                row.addProperty("bigImageUrl", n % 2 == 1 ? "/img/banner1.png" : "/img/banner2.png");
                row.addProperty("singlePrice", String.format("%d.00", 40 + n));
                JsonArray sizeList = new JsonArray();
                StringBuilder sizeNames = new StringBuilder();
                int total = 0;
                for (int s = 0; s < sizes.size(); s++) {
                    int quality = (n * 5 + c * 3 + s * 7) % 12;
                    JsonObject size = new JsonObject();
                    size.addProperty("id", String.valueOf(s + 1));
                    size.addProperty("name", sizes.get(s).getAsString());
                    size.addProperty("quality", quality);
                    sizeList.add(size);
                    sizeNames.append(s == 0 ? "" : ",").append(sizes.get(s).getAsString());
                    total += quality;
                }
                row.addProperty("sizeName", sizeNames.toString());
                row.addProperty("sizeNo", String.valueOf(sizes.size()));
                row.addProperty("quality", total);
                row.addProperty("totalQuality", total);
                row.add("sizeList", sizeList);
                b.table("stockRows").add(row);
            }
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
