/*
 * Stand-in for the app's backend (the PhalApi-style "?service=User.X" server behind 203.0.113.1, .10 and .20, and
 * its /api/login). A small working replacement on the JDK's com.sun.net.httpserver, bound to 127.0.0.1: it keeps
 * users, SMS codes, tokens, favourites, cart rows, addresses and orders in memory, reads the product catalogue from
 * products.json next to this class, serves placeholder PNGs for the product images and a small update file for
 * the version check. Every reply is HTTP 200 with {"ret":..,"data":{..},"msg":".."}; ret 200 on success.
 * start() sets the system property freesheep.server to its base URL, so the app's requests come here.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** 后台服务的替身：内存中保存数据，按app的请求做真实处理 */
public class BackendServer {

    /** app读取的服务器地址设置 */
    public static final String SERVER_PROPERTY = "freesheep.server";

    /** 商品列表每页条数 */
    private static final int PAGE_SIZE = 20;

    /** 占位图片的颜色，每个商品一种 */
    private static final int[] COLORS = {0x29AC89, 0xE57373, 0x64B5F6, 0xFFB74D, 0x9575CD, 0x4DB6AC,
            0xF06292, 0xAED581, 0x7986CB, 0xFFD54F, 0x90A4AE, 0xA1887F};

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Random mRandom = new Random();

    /** 版本检查返回的版本号 */
    private volatile String mVersion = "1.0.0";

    /** 商品目录，图片为相对路径 */
    private final List<Map<String, Object>> mGoods;
    /** 占位图片：路径 -> PNG */
    private final Map<String, byte[]> mImages = new HashMap<String, byte[]>();

    private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> mCodes = new HashMap<String, String>();
    private final Map<String, String> mTokens = new HashMap<String, String>();
    private final Map<String, Set<String>> mFavorites = new HashMap<String, Set<String>>();
    private final Map<String, Map<String, Object>> mCart = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> mAddresses = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, Map<String, Object>> mOrders = new LinkedHashMap<String, Map<String, Object>>();
    private int mLastId;

    /** 拒绝请求：ret与msg */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mRet;

        Refused(int ret, String msg) {
            super(msg);
            mRet = ret;
        }
    }

    private BackendServer() throws IOException {
        mGoods = loadGoods();
        for (int i = 0; i < mGoods.size(); i++) {
            List<?> images = (List<?>) mGoods.get(i).get("images");
            for (int n = 0; n < images.size(); n++) {
                String path = (String) ((Map<?, ?>) images.get(n)).get("image");
                mImages.put(path, png(160, 160, shade(COLORS[i % COLORS.length], n)));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** 在127.0.0.1的空闲端口启动，并把freesheep.server设为本服务地址 */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            server.mServer.start();
            System.setProperty(SERVER_PROPERTY, server.mBaseUrl);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("后台替身启动失败", e);
        }
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /** 短信网关发到该手机号的验证码（用户在短信里读到它），没有时为null */
    public String sentSmsCode(String mobile, String type) {
        return mCodes.get(mobile + "|" + type);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
        if (mBaseUrl.equals(System.getProperty(SERVER_PROPERTY))) {
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    /** 设置版本检查返回的版本号（默认与app相同的"1.0.0"） */
    public void setVersion(String version) {
        mVersion = version;
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if (path.startsWith("/img/")) {
            sendBytes(exchange, mImages.get(path), "image/png");
            return;
        }
        if (path.startsWith("/update/")) {
            String version = mVersion;
            boolean current = path.equals(updatePath(version));
            sendBytes(exchange, current ? ("FreeSheep " + version + " update package (backend stand-in)\n")
                    .getBytes("UTF-8") : null, "application/vnd.android.package-archive");
            return;
        }
        Map<String, Object> query = parseForm(exchange.getRequestURI().getRawQuery());
        String service;
        if (path.equals("/api/login")) {
            service = "User.Login";
        } else if (path.equals("/api/") || path.equals("/api") || path.equals("/freesheeps/")
                || path.equals("/freesheeps")) {
            service = str(query, "service");
        } else {
            sendBytes(exchange, null, "text/plain");
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        try {
            Map<String, Object> params = readParams(body);
            Map<String, Object> data;
            synchronized (this) {
                data = call(service, params);
            }
            reply.put("ret", 200);
            reply.put("data", data);
            reply.put("msg", "");
        } catch (Refused e) {
            reply.put("ret", e.mRet);
            reply.put("data", new LinkedHashMap<String, Object>());
            reply.put("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.put("ret", 500);
            reply.put("data", new LinkedHashMap<String, Object>());
            reply.put("msg", "服务器内部错误");
        }
        byte[] out = Json.write(reply).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static void sendBytes(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    /** 请求参数：app以JSON正文（UTF-8）发送 */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> readParams(byte[] body) throws IOException {
        String text = new String(body, "UTF-8").trim();
        if (text.isEmpty()) {
            return new LinkedHashMap<String, Object>();
        }
        try {
            return (Map<String, Object>) Json.parse(text);
        } catch (RuntimeException e) {
            throw new Refused(400, "请求格式不正确");
        }
    }

    private static Map<String, Object> parseForm(String text) throws IOException {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // 服务

    private Map<String, Object> call(String service, Map<String, Object> p) {
        if ("User.Login".equals(service)) {
            return login(p);
        } else if ("User.GetVersion".equals(service)) {
            return getVersion();
        } else if ("User.CheckMobile".equals(service)) {
            return checkMobile(p);
        } else if ("User.Smscode".equals(service)) {
            return smsCode(p);
        } else if ("User.Regis".equals(service)) {
            return regis(p);
        } else if ("User.Find".equals(service)) {
            return find(p);
        } else if ("User.Resetpassword".equals(service)) {
            return resetPassword(p);
        } else if ("User.GetUser".equals(service)) {
            return getUser(p);
        } else if ("User.GetGoods".equals(service)) {
            return getGoods(p);
        } else if ("User.GetGood".equals(service)) {
            return getGood(p);
        } else if ("User.PutFavorite".equals(service)) {
            return putFavorite(p);
        } else if ("User.GetFavorite".equals(service)) {
            return getFavorite(p);
        } else if ("User.GetCart".equals(service)) {
            return getCart(p);
        } else if ("User.PutCart".equals(service)) {
            return putCart(p);
        } else if ("User.EditCart".equals(service)) {
            return editCart(p);
        } else if ("User.PutOrder".equals(service)) {
            return putOrder(p);
        } else if ("User.ConfirmOrder".equals(service)) {
            return confirmOrder(p);
        } else if ("User.GetOrders".equals(service)) {
            return getOrders(p);
        } else if ("User.GetOrder".equals(service)) {
            return getOrder(p);
        } else if ("User.GetAddr".equals(service)) {
            return getAddr(p);
        } else if ("User.AddAddr".equals(service)) {
            return saveAddr(p, false);
        } else if ("User.EditAddr".equals(service)) {
            return saveAddr(p, true);
        } else if ("User.DelAddr".equals(service)) {
            return delAddr(p);
        }
        throw new Refused(400, "非法请求：服务" + service + "不存在");
    }

    // ----- 账号

    private Map<String, Object> login(Map<String, Object> p) {
        String mobile = str(p, "mobile").trim();
        String passwd = str(p, "passwd");
        if (mobile.isEmpty()) {
            throw new Refused(400, "登录名为空");
        }
        if (passwd.isEmpty()) {
            throw new Refused(400, "密码为空");
        }
        Map<String, Object> user = userByMobile(mobile);
        if (user == null || !passwd.equals(user.get("passwd"))) {
            throw new Refused(400, "手机号或密码错误");
        }
        String uid = (String) user.get("uid");
        return data("uid", uid, "token", newToken(uid));
    }

    private Map<String, Object> getVersion() {
        Map<String, Object> version = data("version", mVersion, "url", mBaseUrl + updatePath(mVersion));
        return data("version", version);
    }

    private Map<String, Object> checkMobile(Map<String, Object> p) {
        String mobile = str(p, "mobile");
        return data("state", userByMobile(mobile) == null ? "1" : "0");
    }

    private Map<String, Object> smsCode(Map<String, Object> p) {
        String mobile = str(p, "mobile");
        String type = str(p, "type");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refused(400, "手机号格式不正确");
        }
        if ("regis".equals(type)) {
            if (userByMobile(mobile) != null) {
                throw new Refused(400, "该手机号已注册");
            }
        } else if ("find".equals(type)) {
            if (userByMobile(mobile) == null) {
                throw new Refused(400, "该手机号未注册");
            }
        } else {
            throw new Refused(400, "验证码类型不正确");
        }
        String code = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
        mCodes.put(mobile + "|" + type, code);
        return data();
    }

    private Map<String, Object> regis(Map<String, Object> p) {
        String mobile = str(p, "mobile");
        String passwd = str(p, "passwd");
        useCode(mobile, "regis", str(p, "code"));
        if (userByMobile(mobile) != null) {
            throw new Refused(400, "该手机号已注册");
        }
        if (passwd.isEmpty()) {
            throw new Refused(400, "密码不能为空");
        }
        String uid = nextId();
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("uid", uid);
        user.put("mobile", mobile);
        user.put("passwd", passwd);
        user.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
        user.put("gender", "0");
        user.put("avator", "");
        user.put("score", 0);
        user.put("created", now());
        mUsers.put(uid, user);
        return data("userid", uid, "uid", uid, "token", newToken(uid));
    }

    private Map<String, Object> find(Map<String, Object> p) {
        String mobile = str(p, "mobile");
        String passwd = str(p, "passwd");
        useCode(mobile, "find", str(p, "code"));
        Map<String, Object> user = userByMobile(mobile);
        if (user == null) {
            throw new Refused(400, "该手机号未注册");
        }
        if (passwd.isEmpty()) {
            throw new Refused(400, "密码不能为空");
        }
        user.put("passwd", passwd);
        return data();
    }

    private Map<String, Object> resetPassword(Map<String, Object> p) {
        Map<String, Object> user = mUsers.get(auth(p));
        if (!str(p, "oldpwd").equals(user.get("passwd"))) {
            throw new Refused(400, "原密码错误");
        }
        String passwd = str(p, "passwd");
        if (passwd.isEmpty()) {
            throw new Refused(400, "新密码不能为空");
        }
        user.put("passwd", passwd);
        return data();
    }

    private Map<String, Object> getUser(Map<String, Object> p) {
        Map<String, Object> user = mUsers.get(auth(p));
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"score", "gender", "nickname", "created", "mobile", "avator"}) {
            info.put(key, user.get(key));
        }
        return data("userinfo", info);
    }

    // ----- 商品与收藏

    private Map<String, Object> getGoods(Map<String, Object> p) {
        String like = str(p, "like").trim();
        String ob = str(p, "ob").toUpperCase(Locale.US);
        int curr = Math.max(0, integer(p, "curr", 0));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> good : mGoods) {
            if (like.isEmpty() || ((String) good.get("products")).contains(like)
                    || ((String) good.get("intro")).contains(like)) {
                list.add(good);
            }
        }
        if ("ASC".equals(ob) || "DESC".equals(ob)) {
            final int sign = "ASC".equals(ob) ? 1 : -1;
            Collections.sort(list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    long d = cents((String) a.get("sale")) - cents((String) b.get("sale"));
                    return sign * (d < 0 ? -1 : (d > 0 ? 1 : 0));
                }
            });
        }
        List<Object> goods = new ArrayList<Object>();
        for (int i = curr * PAGE_SIZE; i < list.size() && i < (curr + 1) * PAGE_SIZE; i++) {
            goods.add(goodsItem(list.get(i)));
        }
        return data("goods", goods);
    }

    private Map<String, Object> getGood(Map<String, Object> p) {
        Map<String, Object> good = good(str(p, "pid"));
        Map<String, Object> item = goodsItem(good);
        List<Object> images = new ArrayList<Object>();
        for (Object o : (List<?>) good.get("images")) {
            images.add(data("image", url((String) ((Map<?, ?>) o).get("image"))));
        }
        item.put("images", images);
        return data("good", item);
    }

    private Map<String, Object> putFavorite(Map<String, Object> p) {
        String uid = auth(p);
        String pid = (String) good(str(p, "pid")).get("id");
        Set<String> set = mFavorites.get(uid);
        if (set == null) {
            set = new LinkedHashSet<String>();
            mFavorites.put(uid, set);
        }
        set.add(pid);
        return data("pid", pid);
    }

    private Map<String, Object> getFavorite(Map<String, Object> p) {
        String uid = auth(p);
        List<Object> list = new ArrayList<Object>();
        if (mFavorites.containsKey(uid)) {
            for (String pid : mFavorites.get(uid)) {
                list.add(goodsItem(good(pid)));
            }
        }
        return data("favorite", list);
    }

    // ----- 购物车

    private Map<String, Object> getCart(Map<String, Object> p) {
        String uid = auth(p);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> row : mCart.values()) {
            if (uid.equals(row.get("uid")) && "0".equals(row.get("order_id"))) {
                Map<String, Object> item = new LinkedHashMap<String, Object>(row);
                Map<String, Object> good = good((String) row.get("pr_id"));
                item.put("products", good.get("products"));
                item.put("sale", good.get("sale"));
                item.put("image", url((String) good.get("image")));
                list.add(item);
            }
        }
        return data("cart", list);
    }

    private Map<String, Object> putCart(Map<String, Object> p) {
        String uid = auth(p);
        String pid = (String) good(str(p, "pid")).get("id");
        int number = integer(p, "number", -1);
        if (number < 1) {
            throw new Refused(400, "商品数量不正确");
        }
        String cid = nextId();
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("id", cid);
        row.put("uid", uid);
        row.put("pr_id", pid);
        row.put("order_id", "0");
        row.put("number", number);
        mCart.put(cid, row);
        return data("cid", cid);
    }

    private Map<String, Object> editCart(Map<String, Object> p) {
        String uid = auth(p);
        String cid = str(p, "cid");
        Map<String, Object> row = openCartRow(uid, cid);
        int number = integer(p, "number", -1);
        if (number < 0) {
            throw new Refused(400, "商品数量不正确");
        }
        if (number == 0) {
            mCart.remove(cid);
        } else {
            row.put("number", number);
        }
        return data("cid", cid, "number", number);
    }

    private Map<String, Object> openCartRow(String uid, String cid) {
        Map<String, Object> row = mCart.get(cid);
        if (row == null || !uid.equals(row.get("uid"))) {
            throw new Refused(400, "购物车中没有这件商品");
        }
        if (!"0".equals(row.get("order_id"))) {
            throw new Refused(400, "该商品已下单");
        }
        return row;
    }

    // ----- 订单

    private Map<String, Object> putOrder(Map<String, Object> p) {
        String uid = auth(p);
        List<String> cids = idList(p.get("cid"));
        if (cids.isEmpty()) {
            throw new Refused(400, "请选择要购买的商品");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String cid : cids) {
            Map<String, Object> row = openCartRow(uid, cid);
            if (!rows.contains(row)) {
                rows.add(row);
            }
        }
        Map<String, Object> address = mAddresses.get(str(p, "aid"));
        if (address == null || !uid.equals(address.get("uid"))) {
            throw new Refused(400, "请选择收货地址");
        }
        String oid = nextId();
        long amount = 0;
        int number = 0;
        StringBuilder titles = new StringBuilder();
        StringBuilder cidText = new StringBuilder();
        for (Map<String, Object> row : rows) {
            Map<String, Object> good = good((String) row.get("pr_id"));
            int n = (Integer) row.get("number");
            amount += cents((String) good.get("sale")) * n;
            number += n;
            if (titles.length() > 0) {
                titles.append("，");
                cidText.append(",");
            }
            titles.append(good.get("products"));
            cidText.append(row.get("id"));
            row.put("order_id", oid);
        }
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("id", oid);
        order.put("uid", uid);
        order.put("cid", cidText.toString());
        order.put("aid", address.get("id"));
        order.put("amount", BigDecimal.valueOf(amount, 2).toPlainString());
        order.put("remark", str(p, "remark"));
        order.put("pay_status", "0");
        order.put("pay_type", "0");
        order.put("order_status", "0");
        order.put("products", titles.toString());
        order.put("number", String.valueOf(number));
        order.put("image", good((String) rows.get(0).get("pr_id")).get("image"));
        order.put("created", now());
        mOrders.put(oid, order);
        return data("oid", oid, "state", 1);
    }

    private Map<String, Object> confirmOrder(Map<String, Object> p) {
        Map<String, Object> order = ownOrder(auth(p), str(p, "oid"));
        if ("1".equals(order.get("pay_status"))) {
            throw new Refused(400, "该订单已支付");
        }
        String payType = str(p, "pay_type");
        order.put("pay_status", "1");
        order.put("pay_type", payType.isEmpty() ? "2" : payType);
        order.put("order_status", "1");
        return data("oid", order.get("id"), "state", 1);
    }

    private Map<String, Object> getOrders(Map<String, Object> p) {
        String uid = auth(p);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> order : mOrders.values()) {
            if (uid.equals(order.get("uid"))) {
                list.add(0, orderItem(order));
            }
        }
        return data("orders", list);
    }

    private Map<String, Object> getOrder(Map<String, Object> p) {
        return data("order", orderItem(ownOrder(auth(p), str(p, "id"))));
    }

    private Map<String, Object> ownOrder(String uid, String oid) {
        Map<String, Object> order = mOrders.get(oid);
        if (order == null || !uid.equals(order.get("uid"))) {
            throw new Refused(400, "订单不存在");
        }
        return order;
    }

    private Map<String, Object> orderItem(Map<String, Object> order) {
        Map<String, Object> item = new LinkedHashMap<String, Object>(order);
        item.put("image", url((String) order.get("image")));
        return item;
    }

    // ----- 收货地址

    private Map<String, Object> getAddr(Map<String, Object> p) {
        String uid = auth(p);
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> address : mAddresses.values()) {
            if (uid.equals(address.get("uid"))) {
                list.add(new LinkedHashMap<String, Object>(address));
            }
        }
        return data("address", list);
    }

    private Map<String, Object> saveAddr(Map<String, Object> p, boolean edit) {
        String uid = auth(p);
        Map<String, Object> address;
        if (edit) {
            address = ownAddress(uid, str(p, "aid"));
        } else {
            address = new LinkedHashMap<String, Object>();
            address.put("id", nextId());
            address.put("uid", uid);
            for (String key : new String[]{"recipients", "mobile", "province", "city", "county", "detail",
                    "zipcode", "country"}) {
                address.put(key, "");
            }
            address.put("created", now());
            address.put("isDefault", "0");
        }
        for (String key : new String[]{"recipients", "mobile", "province", "city", "county", "detail",
                "zipcode"}) {
            if (p.containsKey(key)) {
                address.put(key, str(p, key).trim());
            }
        }
        if (((String) address.get("recipients")).isEmpty() || ((String) address.get("mobile")).isEmpty()
                || ((String) address.get("detail")).isEmpty()) {
            throw new Refused(400, "请填写收货人、手机号和详细地址");
        }
        address.put("modified", now());
        if (p.containsKey("isDefault")) {
            address.put("isDefault", "1".equals(str(p, "isDefault")) ? "1" : "0");
        }
        if (!edit) {
            mAddresses.put((String) address.get("id"), address);
        }
        // 每个用户只有一个默认地址：设为默认时清除其他的；还没有默认地址时，新地址即为默认
        if ("1".equals(address.get("isDefault"))) {
            for (Map<String, Object> other : mAddresses.values()) {
                if (other != address && uid.equals(other.get("uid"))) {
                    other.put("isDefault", "0");
                }
            }
        } else if (!edit && defaultAddress(uid) == null) {
            address.put("isDefault", "1");
        }
        return data("aid", address.get("id"));
    }

    private Map<String, Object> delAddr(Map<String, Object> p) {
        String uid = auth(p);
        Map<String, Object> address = ownAddress(uid, str(p, "aid"));
        mAddresses.remove(address.get("id"));
        if ("1".equals(address.get("isDefault"))) {
            for (Map<String, Object> other : mAddresses.values()) {
                if (uid.equals(other.get("uid"))) {
                    other.put("isDefault", "1");
                    break;
                }
            }
        }
        return data("aid", address.get("id"));
    }

    private Map<String, Object> ownAddress(String uid, String aid) {
        Map<String, Object> address = mAddresses.get(aid);
        if (address == null || !uid.equals(address.get("uid"))) {
            throw new Refused(400, "收货地址不存在");
        }
        return address;
    }

    private Map<String, Object> defaultAddress(String uid) {
        for (Map<String, Object> address : mAddresses.values()) {
            if (uid.equals(address.get("uid")) && "1".equals(address.get("isDefault"))) {
                return address;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // 工具

    /** 校验uid与token是否配对，返回uid */
    private String auth(Map<String, Object> p) {
        String uid = str(p, "uid");
        String token = str(p, "token");
        if (uid.isEmpty() || token.isEmpty()) {
            throw new Refused(401, "请先登录");
        }
        if (!uid.equals(mTokens.get(token)) || !mUsers.containsKey(uid)) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return uid;
    }

    private String newToken(String uid) {
        String token = Long.toHexString(mRandom.nextLong() | Long.MIN_VALUE)
                + Long.toHexString(mRandom.nextLong() | Long.MIN_VALUE);
        mTokens.put(token, uid);
        return token;
    }

    /** 校验并用掉(mobile, type)的短信验证码 */
    private void useCode(String mobile, String type, String code) {
        String key = mobile + "|" + type;
        if (code.isEmpty() || !code.equals(mCodes.get(key))) {
            throw new Refused(400, "验证码错误");
        }
        mCodes.remove(key);
    }

    private Map<String, Object> userByMobile(String mobile) {
        for (Map<String, Object> user : mUsers.values()) {
            if (user.get("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> good(String pid) {
        for (Map<String, Object> good : mGoods) {
            if (good.get("id").equals(pid)) {
                return good;
            }
        }
        throw new Refused(400, "商品不存在");
    }

    /** 商品列表中一项：id, products, intro, sale, count, origin, number, image */
    private Map<String, Object> goodsItem(Map<String, Object> good) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        for (String key : new String[]{"id", "products", "intro", "sale", "count", "origin", "number"}) {
            item.put(key, good.get(key));
        }
        item.put("image", url((String) good.get("image")));
        return item;
    }

    private String url(String path) {
        return path.startsWith("/") ? mBaseUrl + path : path;
    }

    private static String updatePath(String version) {
        return "/update/freesheep-" + version + ".apk";
    }

    private synchronized String nextId() {
        return String.valueOf(++mLastId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static long cents(String price) {
        return new BigDecimal(price).movePointRight(2).longValue();
    }

    /** 取参数的文本值；数字按整数写出，缺少时为"" */
    private static String str(Map<String, Object> p, String key) {
        return text(p.get(key));
    }

    private static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    private static int integer(Map<String, Object> p, String key, int def) {
        String v = str(p, key).trim();
        if (v.isEmpty()) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Refused(400, "参数" + key + "格式不正确");
        }
    }

    /** cid：JSON数组 */
    private static List<String> idList(Object value) {
        List<String> ids = new ArrayList<String>();
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                if (!text(o).trim().isEmpty()) {
                    ids.add(text(o).trim());
                }
            }
        }
        return ids;
    }

    private static Map<String, Object> data(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> loadGoods() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("products.json");
        if (in == null) {
            throw new IOException("backend/products.json is not on the class path");
        }
        try {
            Map<String, Object> file = (Map<String, Object>) Json.parse(new String(readAll(in), "UTF-8"));
            List<Map<String, Object>> goods = (List<Map<String, Object>>) file.get("goods");
            for (Map<String, Object> good : goods) {
                good.put("count", ((Number) good.get("count")).intValue());
                good.put("number", ((Number) good.get("number")).intValue());
            }
            return goods;
        } finally {
            in.close();
        }
    }

    /** 颜色按图片序号逐渐变浅 */
    private static int shade(int rgb, int step) {
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int c = (rgb >> shift) & 0xff;
            c += (255 - c) * step / 5;
            out |= c << shift;
        }
        return out;
    }

    /** 生成纯色PNG */
    private static byte[] png(int width, int height, int rgb) throws IOException {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            int row = y * (width * 3 + 1);
            for (int x = 0; x < width; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream dos = new java.util.zip.DeflaterOutputStream(zipped);
        dos.write(raw);
        dos.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
