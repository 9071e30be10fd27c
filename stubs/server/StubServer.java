/*
 * Stand-in for the app's own server (the "service" behind NetUtil's base url): a plain JDK HTTP
 * server on 127.0.0.1 that speaks the app's protocol (POST <base>/<suffix>, AES-encrypted JSON
 * both ways, replies carrying resCode/resMessage/tag) and computes every reply from the seed data
 * (Store) and what earlier requests created or changed. It also serves placeholder images and
 * uploaded head images under <base>/image/<name>, and the latest version's package at the download
 * url it offers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class StubServer {

    /** The same key the app's AES class uses. */
    private static final String KEY = "YOUR_AES_KEY_16B";

    private static final DateTimeFormatter NODE = DateTimeFormatter.ofPattern(Store.DATE);

    private static final String[] STATUS_TEXT = {"待支付", "待上课", "上课中", "待评价", "已完成", "学生取消",
        "老师取消", "系统取消", "学生取消等待退款", "老师取消等待退款", "系统取消等待退款", "学生取消已经退款",
        "老师取消已经退款", "系统取消已经退款"};

    private static final Map<String, Integer> TAGS = new HashMap<>();
    /** Requests answered without a signed-in user. */
    private static final Set<Integer> OPEN = new HashSet<>(Arrays.asList(101, 102, 103, 105, 301, 302,
            305, 315, 319, 321, 323, 325));

    static {
        String[] table = {"101 user/sUpdateDeviceInfo", "102 user/sUserRegister", "103 user/sUserLogin",
            "104 user/sUpdateUserInfoByUserNickname", "105 user/sUpdateUserInfoByUserPassword",
            "108 user/sUpdateUserInfoByUserGender", "109 user/sUpdateUserInfoByUserRealName",
            "113 user/sUpdateUserInfoByUserHeadImage", "114 user/sSearchUserInfoByUserID",
            "119 user/sCreateUserAddressByAddressID", "120 user/sDeleteUserAddressByAddressID",
            "122 user/sSearchUserAddressByUserID", "201 pay/sSearchUserBalanceInfoByUserID",
            "202 pay/sSearchUserBalanceJournalByUserID", "203 pay/sCreateWithdrawAccountInfoByAccountID",
            "207 pay/sSearchWithdrawAccountInfoByUserID", "208 pay/sCreateWithdrawDemandInfoByDemandID",
            "209 pay/tSearchWithdrawDemandInfoByDemandID", "210 pay/sSearchWithdrawDemandInfoByUserID",
            "301 xuer/sSearchCourseCategoryInfoByAllCategory", "302 xuer/sSearchCourseModeInfoByAllMode",
            "303 xuer/sSearchCourseOrderCommentByOrderID", "305 xuer/sSearchCourseOrderCommentByTeacherID",
            "306 xuer/sCreateCourseOrderInfoByOrderID", "307 xuer/sUpdateCourseOrderInfoByOrderStatus",
            "308 xuer/sSearchCourseOrderInfoByOrderID", "309 xuer/sSearchCourseOrderInfoByStudentID",
            "311 xuer/sCreateFeedbackInfoByFeedbackID", "312 xuer/sUpdateMessageInfoByMessageID",
            "313 xuer/sSearchMessageInfoByMessageID", "314 xuer/sSearchMessageInfoByUserID",
            "315 xuer/sSearchRecommendTeacherInfoByCity", "319 xuer/sSearchTeacherInfoByTeacherID",
            "321 xuer/sSearchTeacherPictureInfoByTeacherID", "323 xuer/sSearchTeacherScheduleInfoByDateInterval",
            "324 xuer/sSearchPaymentInfoByPingxx", "325 xuer/sSearchAvailableTeacherInfoByFilter",
            "326 xuer/sCreateCourseOrderCommentByOrderID"};
        for (String row : table) {
            String[] parts = row.split(" ");
            TAGS.put(parts[1], Integer.valueOf(parts[0]));
        }
    }

    /** A refused request: its DcError code and text. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store store = new Store();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, byte[]> placeholders = new HashMap<>();
    private int latestVersion;
    private String latestMessage = "";

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/service";
        store.load(base);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/service/", this::handle);
        http.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start();
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- test-facing calls ----

    /** Device info [101] offers this update and its package's url to an app of a lower version code. */
    public void setLatestVersion(int versionCode, String message) {
        synchronized (store) {
            latestVersion = versionCode;
            latestMessage = message;
        }
    }

    /** The latest version's package, as served at its download url. */
    public byte[] latestPackage() {
        synchronized (store) {
            return ("student app, version " + latestVersion).getBytes(StandardCharsets.UTF_8);
        }
    }

    /** Where the latest version's package is served, under the base url. */
    private String packagePath() {
        synchronized (store) {
            return "download/student-" + latestVersion + ".apk";
        }
    }

    /** Sets a registered user's balance, with a journal entry for the difference. */
    public void setBalance(String userPhone, double amount) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(userPhone);
            if (u == null) throw new IllegalArgumentException("no user " + userPhone);
            double diff = amount - u.balance;
            u.balance = amount;
            journal(u, diff >= 0 ? 1 : 3, Math.abs(diff), "余额调整", 0);
        }
    }

    /** Sets a registered user's real name, as the identity check on the other side would. */
    public void setRealName(String userPhone, String firstName, String secondName) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(userPhone);
            if (u == null) throw new IllegalArgumentException("no user " + userPhone);
            u.info.addProperty("userFirstName", firstName);
            u.info.addProperty("userSecondName", secondName);
        }
    }

    /** Moves an order to a status as the teacher's side or time would (a message is added). */
    public void setOrderStatus(String orderID, int status) {
        synchronized (store) {
            JsonObject order = store.orders.get(orderID);
            if (order == null) throw new IllegalArgumentException("no order " + orderID);
            changeStatus(order, status);
        }
    }

    /** A comment on a teacher as another student's finished order leaves it (grade 1 to 5). */
    public void addComment(String teacherID, int grade, String content) {
        synchronized (store) {
            if (!store.teachers.containsKey(teacherID)) throw new IllegalArgumentException("no teacher " + teacherID);
            JsonObject c = new JsonObject();
            String orderID = store.nextId("OD");
            c.addProperty("commentID", store.nextId("C"));
            c.addProperty("orderID", orderID);
            c.addProperty("teacherID", teacherID);
            c.addProperty("studentID", "U-other");
            c.addProperty("userID", "U-other");
            c.addProperty("productName", "课程");
            c.addProperty("commentGrade", grade);
            c.addProperty("commentContent", content);
            c.addProperty("studentNickname", "学员");
            c.addProperty("studentHeadImage", "");
            stamp(c);
            store.comments.put(orderID, c);
        }
    }

    /** The user's profile as the app reads it, plus "userBalance"; null when not registered. */
    public JsonObject user(String phone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(phone);
            if (u == null) return null;
            JsonObject o = u.info.deepCopy();
            o.addProperty("userBalance", money(u.balance));
            return o;
        }
    }

    /** An order as [308] answers it; null when there is none. */
    public JsonObject order(String orderID) {
        synchronized (store) {
            JsonObject order = store.orders.get(orderID);
            return order == null ? null : orderReply(order);
        }
    }

    /** A user's orders, oldest first, as [308] answers each. */
    public List<JsonObject> orders(String userPhone) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            Store.User u = store.usersByPhone.get(userPhone);
            if (u == null) return list;
            for (JsonObject order : store.orders.values()) {
                if (str(order, "studentID").equals(id(u))) list.add(orderReply(order));
            }
            return list;
        }
    }

    /** A user's addresses [122], oldest first. */
    public List<JsonObject> addresses(String userPhone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(userPhone);
            return u == null ? new ArrayList<>() : listCopy(u.addresses);
        }
    }

    private static List<JsonObject> listCopy(List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : items) list.add(item.deepCopy());
        return list;
    }

    /** A user's withdraw accounts [207], oldest first. */
    public List<JsonObject> accounts(String userPhone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(userPhone);
            return u == null ? new ArrayList<>() : listCopy(u.accounts);
        }
    }

    /** A user's withdraw demands [209], oldest first. */
    public List<JsonObject> demands(String userPhone) {
        synchronized (store) {
            Store.User u = store.usersByPhone.get(userPhone);
            return u == null ? new ArrayList<>() : listCopy(u.demands);
        }
    }

    /** The feedback a user sent [311], oldest first. */
    public List<JsonObject> feedback(String userPhone) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            Store.User u = store.usersByPhone.get(userPhone);
            for (JsonObject fb : store.feedback) {
                if (u != null && str(fb, "userID").equals(id(u))) list.add(fb.deepCopy());
            }
            return list;
        }
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/service/".length());
            if (path.startsWith("image/")) {
                serveImage(ex, path.substring("image/".length()));
                return;
            }
            if (path.equals(packagePath())) {
                send(ex, 200, "application/vnd.android.package-archive", latestPackage());
                return;
            }
            Integer tag = TAGS.get(path);
            byte[] body = readAll(ex.getRequestBody());
            if (tag == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "text/plain", ("no such service: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject res;
            try {
                JsonObject req = JsonParser.parseString(decrypt(new String(body, StandardCharsets.UTF_8)))
                        .getAsJsonObject();
                synchronized (store) {
                    res = dispatch(tag, req, ex.getRequestHeaders().getFirst("X-Device-Info"));
                }
                res.addProperty("resCode", "1000");
                res.addProperty("resMessage", "成功");
            } catch (Fail f) {
                res = new JsonObject();
                res.addProperty("resCode", String.valueOf(f.code));
                res.addProperty("resMessage", f.getMessage());
            } catch (RuntimeException e) {
                res = new JsonObject();
                res.addProperty("resCode", "1002");
                res.addProperty("resMessage", "bad request: " + e);
            }
            res.addProperty("tag", String.valueOf(tag));
            send(ex, 200, "text/plain; charset=utf-8", encrypt(res.toString()).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] data;
        synchronized (store) {
            data = store.images.get(name);
            if (data == null) {
                data = placeholders.get(name);
                if (data == null) {
                    data = placeholder(name);
                    placeholders.put(name, data);
                }
            }
        }
        String lower = name.toLowerCase();
        send(ex, 200, lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "image/png", data);
    }

    /** A small PNG of one colour picked from the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** AES/ECB/PKCS5 then Base64 in 76-character lines, as the app's AES class writes. */
    static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getMimeEncoder(76, new byte[] {'\n'}).encodeToString(data) + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot decrypt body", e);
        }
    }

    // ---- requests ----

    private JsonObject dispatch(int tag, JsonObject req, String device) {
        Store.User u = OPEN.contains(tag) ? null : auth(req);
        switch (tag) {
            case 101: return deviceInfo(req, device);
            case 102: return register(req);
            case 103: return login(req);
            case 104: return setField(u, "userNickname", str(req, "userNickname"));
            case 105: return updatePassword(req);
            case 108: return setField(u, "userGender", num(req, "userGender"));
            case 109: {
                u.info.addProperty("userFirstName", str(req, "userFirstName"));
                return setField(u, "userSecondName", str(req, "userSecondName"));
            }
            case 113: return headImage(u, req);
            case 114: return profile(u);
            case 119: return createAddress(u, req);
            case 120: {
                JsonObject addr = owned(u.addresses, "addressID", str(req, "addressID"));
                u.addresses.remove(addr);
                return addr;
            }
            case 122: return listReply("userAddressList", u.addresses);
            case 201: {
                JsonObject o = new JsonObject();
                o.addProperty("userID", id(u));
                o.addProperty("userBalance", money(u.balance));
                o.addProperty("currencyType", 1);
                return o;
            }
            case 202: return page(req, "userBalanceJournalList", newestFirst(u.journal));
            case 203: {
                JsonObject acct = new JsonObject();
                acct.addProperty("accountID", store.nextId("A"));
                acct.addProperty("userID", id(u));
                acct.addProperty("accountType", num(req, "accountType"));
                acct.addProperty("accountName", need(req, "accountName"));
                stamp(acct);
                u.accounts.add(acct);
                return acct.deepCopy();
            }
            case 207: return listReply("withdrawAccountInfoList", u.accounts);
            case 208: return withdraw(u, req);
            case 209: return owned(u.demands, "demandID", str(req, "demandID")).deepCopy();
            case 210: return page(req, "withdrawDemandInfoList", newestFirst(u.demands));
            case 301: {
                JsonObject o = new JsonObject();
                o.add("courseGradeInfoList", store.grades.deepCopy());
                return o;
            }
            case 302: {
                JsonObject o = new JsonObject();
                o.add("courseModeInfoList", store.modes.deepCopy());
                return o;
            }
            case 303: {
                ownedOrder(u, req);
                JsonObject c = store.comments.get(str(req, "orderID"));
                if (c == null) throw new Fail(1003, "该订单还没有评论");
                return c.deepCopy();
            }
            case 305: return teacherComments(req);
            case 306: return createOrder(u, req);
            case 307: {
                JsonObject order = ownedOrder(u, req);
                int status = num(req, "orderStatus");
                if (status < 1 || status > 14) throw new Fail(1002, "订单状态不合法");
                changeStatus(order, status);
                return orderReply(order);
            }
            case 308: return orderReply(ownedOrder(u, req));
            case 309: return studentOrders(u, req);
            case 311: {
                JsonObject fb = new JsonObject();
                fb.addProperty("feedbackID", store.nextId("F"));
                fb.addProperty("userID", id(u));
                fb.addProperty("feedbackType", num(req, "feedbackType"));
                fb.addProperty("feedbackTitle", str(req, "feedbackTitle"));
                fb.addProperty("feedbackContent", need(req, "feedbackContent"));
                stamp(fb);
                store.feedback.add(fb);
                return fb.deepCopy();
            }
            case 312: {
                JsonObject msg = owned(u.messages, "messageID", str(req, "messageID"));
                int status = num(req, "messageStatus");
                if (status < 1 || status > 3) throw new Fail(1002, "消息状态不合法");
                msg.addProperty("messageStatus", status);
                msg.addProperty("updateDate", Store.now());
                return msg.deepCopy();
            }
            case 313: return owned(u.messages, "messageID", str(req, "messageID")).deepCopy();
            case 314: {
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject m : newestFirst(u.messages)) {
                    if (m.get("messageStatus").getAsInt() != 3) shown.add(m);
                }
                return page(req, "messageInfoList", shown);
            }
            case 315: return recommend(req);
            case 319: return teacherDetail(req);
            case 321: {
                Store.Teacher t = teacher(req);
                int type = num(req, "pictureType");
                List<JsonObject> pics = new ArrayList<>();
                for (JsonObject p : t.pictures) {
                    if (type == 0 || p.get("pictureType").getAsInt() == type) pics.add(p);
                }
                return page(req, "teacherPictureInfoList", pics);
            }
            case 323: return schedule(req);
            case 324: return payment(u, req);
            case 325: return filter(req);
            case 326: return comment(u, req);
            default: throw new Fail(1003, "unknown request");
        }
    }

    private Store.User auth(JsonObject req) {
        Store.User u = store.tokens.get(str(req, "userToken"));
        String userID = str(req, "userID");
        if (u == null || (!userID.isEmpty() && !userID.equals(id(u)))) throw new Fail(1004, "需要登录");
        return u;
    }

    private JsonObject deviceInfo(JsonObject req, String device) {
        Store.User u = store.tokens.get(str(req, "userToken"));
        int appVersion = versionCode(device);
        boolean offer = appVersion >= 0 && latestVersion > appVersion;
        JsonObject o = new JsonObject();
        o.addProperty("softUpdate", offer ? 1 : 0);
        o.addProperty("updateSoftAddress", offer ? base + "/" + packagePath() : "");
        o.addProperty("updateSoftMessage", offer ? latestMessage : "");
        o.addProperty("hardUpdate", 0);
        o.addProperty("hardUpdateMessage", "");
        long unread = 0;
        if (u != null) {
            if (!str(req, "pushChannelID").isEmpty()) u.info.addProperty("pushChannelID", str(req, "pushChannelID"));
            for (JsonObject m : u.messages) {
                if (m.get("messageStatus").getAsInt() == 1) unread++;
            }
        }
        o.addProperty("unreadMessageCount", unread);
        return o;
    }

    /** The "versioncode" of the device description header, or -1 when it cannot be read. */
    private static int versionCode(String device) {
        if (device == null) return -1;
        for (String text : new String[] {device, URLDecoder.decode(device, StandardCharsets.UTF_8)}) {
            try {
                return Integer.parseInt(JsonParser.parseString(text).getAsJsonObject().get("versioncode").getAsString());
            } catch (RuntimeException ignored) {
                // try the next reading
            }
        }
        return -1;
    }

    private JsonObject register(JsonObject req) {
        String phone = str(req, "userPhone");
        String email = str(req, "userEmail");
        String password = need(req, "userPassword");
        if (phone.isEmpty() && email.isEmpty()) throw new Fail(1002, "缺少手机号");
        if ((!phone.isEmpty() && store.usersByPhone.containsKey(phone)) || (!email.isEmpty() && byEmail(email) != null)) {
            throw new Fail(1006, "用户已存在");
        }
        Store.User u = new Store.User();
        u.password = password;
        JsonObject info = new JsonObject();
        String userID = store.nextId("U");
        info.addProperty("userID", userID);
        info.addProperty("userPhone", phone);
        info.addProperty("userEmail", email);
        info.addProperty("userStatus", 1);
        String tail = phone.length() > 4 ? phone.substring(phone.length() - 4) : (phone.isEmpty() ? userID : phone);
        info.addProperty("userNickname", "学员" + tail);
        info.addProperty("userGender", 1);
        for (String key : new String[] {"userFirstName", "userSecondName", "userIdentityNum", "userProvinceID",
                "userCityID", "userDistrictID", "userAddress", "userIntro", "userHeadImage", "teacherPhone",
                "teacherUniversity", "teacherMajor", "teacherIntro"}) {
            info.addProperty(key, "");
        }
        for (String key : new String[] {"userIdentityType", "phoneAuth", "realNameAuth", "teacherGrade", "teacherAuth"}) {
            info.addProperty(key, 0);
        }
        if (!phone.isEmpty()) info.addProperty("phoneAuth", 3);
        stamp(info);
        u.info = info;
        store.usersById.put(userID, u);
        if (!phone.isEmpty()) store.usersByPhone.put(phone, u);
        return signIn(u);
    }

    private JsonObject login(JsonObject req) {
        String phone = str(req, "userPhone");
        Store.User u = !phone.isEmpty() ? store.usersByPhone.get(phone) : byEmail(str(req, "userEmail"));
        if (u == null) throw new Fail(1007, "无此用户");
        if (!u.password.equals(str(req, "userPassword"))) throw new Fail(1005, "密码错误");
        return signIn(u);
    }

    private JsonObject signIn(Store.User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(token, u);
        JsonObject o = u.info.deepCopy();
        o.addProperty("userToken", token);
        return o;
    }

    private Store.User byEmail(String email) {
        if (email.isEmpty()) return null;
        for (Store.User u : store.usersById.values()) {
            if (email.equals(str(u.info, "userEmail"))) return u;
        }
        return null;
    }

    private JsonObject updatePassword(JsonObject req) {
        String phone = str(req, "userPhone");
        Store.User u = !phone.isEmpty() ? store.usersByPhone.get(phone) : byEmail(str(req, "userEmail"));
        if (u == null) throw new Fail(1007, "无此用户");
        // With a verification code the phone was proven on the device (SMS service); without one
        // the current password must be right.
        if (str(req, "verifyCode").isEmpty() && !u.password.equals(str(req, "userPassword"))) {
            throw new Fail(1005, "密码错误");
        }
        u.password = need(req, "newUserPassword");
        u.info.addProperty("updateDate", Store.now());
        JsonObject o = new JsonObject();
        o.addProperty("userID", id(u));
        return o;
    }

    private JsonObject setField(Store.User u, String key, Object value) {
        if (value instanceof Integer) {
            u.info.addProperty(key, (Integer) value);
        } else {
            u.info.addProperty(key, (String) value);
        }
        u.info.addProperty("updateDate", Store.now());
        JsonObject o = new JsonObject();
        o.addProperty("userID", id(u));
        for (String k : new String[] {"userNickname", "userGender", "userFirstName", "userSecondName"}) {
            o.add(k, u.info.get(k));
        }
        return o;
    }

    private JsonObject headImage(Store.User u, JsonObject req) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(need(req, "imageBase64Str"));
        } catch (IllegalArgumentException e) {
            throw new Fail(1002, "图片数据不合法");
        }
        String suffix = str(req, "imageSuffixName").replaceAll("[^A-Za-z0-9.]", "");
        if (suffix.isEmpty()) suffix = ".png";
        if (!suffix.startsWith(".")) suffix = "." + suffix;
        String name = "head_" + id(u) + "_" + store.nextId("") + suffix;
        store.images.put(name, data);
        setField(u, "userHeadImage", base + "/image/" + name);
        JsonObject o = new JsonObject();
        o.addProperty("userID", id(u));
        o.addProperty("userHeadImage", str(u.info, "userHeadImage"));
        return o;
    }

    private JsonObject profile(Store.User u) {
        return u.info.deepCopy();
    }

    private JsonObject createAddress(Store.User u, JsonObject req) {
        JsonObject addr = new JsonObject();
        addr.addProperty("addressID", store.nextId("D"));
        addr.addProperty("userID", id(u));
        for (String key : new String[] {"provinceID", "cityID", "districtID", "contactName", "contactPhone",
                "contactAddress", "contactPostcode"}) {
            addr.addProperty(key, str(req, key));
        }
        need(req, "contactAddress");
        stamp(addr);
        u.addresses.add(addr);
        return addr.deepCopy();
    }

    private JsonObject withdraw(Store.User u, JsonObject req) {
        double amount;
        try {
            amount = Double.parseDouble(need(req, "demandAmount"));
        } catch (NumberFormatException e) {
            throw new Fail(1002, "金额不合法");
        }
        if (amount <= 0) throw new Fail(1002, "金额不合法");
        if (amount > u.balance + 1e-9) throw new Fail(1003, "余额不足");
        u.balance -= amount;
        JsonObject d = new JsonObject();
        // Numeric, as a withdrawal's journal entry names its demand by the int sourceID.
        String demandID = store.nextId("");
        d.addProperty("demandID", demandID);
        d.addProperty("userID", id(u));
        d.addProperty("sourceID", 1);
        d.addProperty("demandAmount", money(amount));
        d.addProperty("accountType", num(req, "accountType"));
        d.addProperty("accountName", str(req, "accountName"));
        int status = num(req, "demandStatus");
        d.addProperty("demandStatus", status == 0 ? 1 : status);
        d.addProperty("demandFeedback", "");
        stamp(d);
        u.demands.add(d);
        journal(u, 2, amount, "提现", Integer.parseInt(demandID));
        return d.deepCopy();
    }

    /**
     * journalType 1 is money in, 2 a withdrawal (its sourceID is the demand's ID, as the app's
     * UserBalanceJournal and WalletWithdrawDetailFragment read it), 3 other money out.
     */
    private void journal(Store.User u, int type, double amount, String desc, int sourceID) {
        JsonObject j = new JsonObject();
        j.addProperty("journalID", store.nextId("J"));
        j.addProperty("userID", id(u));
        j.addProperty("sourceID", sourceID);
        j.addProperty("journalType", type);
        j.addProperty("journalAmount", money(amount));
        j.addProperty("journalBalance", money(u.balance));
        j.addProperty("journalDesc", desc);
        stamp(j);
        u.journal.add(j);
    }

    // ---- teachers ----

    private Store.Teacher teacher(JsonObject req) {
        Store.Teacher t = store.teachers.get(str(req, "teacherID"));
        if (t == null) throw new Fail(1003, "无此老师");
        return t;
    }

    /** The teacher as the lists and the detail read it, with live figures from orders and comments. */
    private JsonObject teacherReply(Store.Teacher t, JsonObject req) {
        JsonObject o = t.info.deepCopy();
        String id = str(t.info, "userID");
        long hours = 0;
        int paid = 0;
        int kept = 0;
        Set<String> students = new HashSet<>();
        for (JsonObject order : store.orders.values()) {
            if (!str(order, "teacherID").equals(id)) continue;
            int status = order.get("orderStatus").getAsInt();
            if (status == 4 || status == 5) hours += order.get("courseDuration").getAsInt();
            if (status >= 2 && status <= 5) {
                students.add(str(order, "studentID"));
                kept++;
            }
            if (status >= 2) paid++;
        }
        int good = 0;
        int all = 0;
        for (JsonObject c : store.comments.values()) {
            if (!str(c, "teacherID").equals(id)) continue;
            all++;
            if (c.get("commentGrade").getAsInt() >= 4) good++;
        }
        o.addProperty("durationTotal", hours);
        o.addProperty("studentTotal", (long) students.size());
        o.addProperty("praiseRatio", (all == 0 ? 100 : good * 100 / all) + "%");
        o.addProperty("courseRatio", (paid == 0 ? 0 : (paid - kept) * 100 / paid) + "%");
        double km = distance(t, req);
        o.addProperty("distanceSize", km < 0 ? "" : String.format(Locale.ROOT, "%.1f", km));
        JsonArray courses = new JsonArray();
        for (Store.Course c : t.courses) courses.add(c.info.deepCopy());
        o.add("teacherAvailableCourseList", courses);
        JsonArray areas = new JsonArray();
        for (JsonObject a : t.areas) areas.add(a.deepCopy());
        o.add("teacherAvailableAreaList", areas);
        return o;
    }

    /** Kilometres from the request's longitude/latitude, or -1 when it has none. */
    private static double distance(Store.Teacher t, JsonObject req) {
        double lon;
        double lat;
        try {
            lon = Double.parseDouble(str(req, "longitude"));
            lat = Double.parseDouble(str(req, "latitude"));
        } catch (NumberFormatException e) {
            return -1;
        }
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(t.lat);
        double dp = p2 - p1;
        double dl = Math.toRadians(t.lon - lon);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JsonObject teacherDetail(JsonObject req) {
        Store.Teacher t = teacher(req);
        JsonObject o = teacherReply(t, req);
        JsonArray recent = new JsonArray();
        for (JsonObject c : newestFirst(new ArrayList<>(store.comments.values()))) {
            if (str(c, "teacherID").equals(str(t.info, "userID")) && recent.size() < 5) recent.add(c.deepCopy());
        }
        o.add("courseOrderCommentList", recent);
        return o;
    }

    private JsonObject recommend(JsonObject req) {
        String city = str(req, "recommendCityID");
        List<JsonObject> list = new ArrayList<>();
        for (Store.Teacher t : store.teachers.values()) {
            boolean inCity = city.isEmpty();
            for (JsonObject a : t.areas) {
                if (city.equals(str(a, "cityID")) || city.equals(str(a, "provinceID"))) inCity = true;
            }
            if (inCity) list.add(teacherReply(t, req));
        }
        list.sort(Comparator.comparing((JsonObject o) -> -ratio(o))
                .thenComparing(o -> -o.get("durationTotal").getAsLong())
                .thenComparing(o -> str(o, "userID")));
        return page(req, "recommendTeacherInfoList", list);
    }

    private static int ratio(JsonObject teacher) {
        return Integer.parseInt(str(teacher, "praiseRatio").replace("%", ""));
    }

    private JsonObject filter(JsonObject req) {
        String grade = str(req, "courseGradeID");
        String group = str(req, "courseGroupID");
        String category = str(req, "courseCategoryID");
        String province = str(req, "provinceID");
        String city = str(req, "cityID");
        String district = str(req, "districtID");
        int gender = num(req, "teacherGender");
        int sort = num(req, "sortType");
        List<JsonObject> list = new ArrayList<>();
        Map<JsonObject, double[]> prices = new HashMap<>();
        for (Store.Teacher t : store.teachers.values()) {
            if (gender != 0 && t.info.get("userGender").getAsInt() != gender) continue;
            double low = Double.MAX_VALUE;
            double high = -1;
            for (Store.Course c : t.courses) {
                if (matches(grade, c.info, "courseGradeID") && matches(group, c.info, "courseGroupID")
                        && matches(category, c.info, "courseCategoryID")) {
                    low = Math.min(low, c.price);
                    high = Math.max(high, c.price);
                }
            }
            if (high < 0) continue;
            boolean inArea = false;
            for (JsonObject a : t.areas) {
                if (matches(province, a, "provinceID") && matches(city, a, "cityID") && matches(district, a, "districtID")) {
                    inArea = true;
                }
            }
            if (!inArea) continue;
            JsonObject o = teacherReply(t, req);
            prices.put(o, new double[] {low, high, distance(t, req)});
            list.add(o);
        }
        if (sort == 2) {
            list.sort(Comparator.comparing(o -> prices.get(o)[2] < 0 ? Double.MAX_VALUE : prices.get(o)[2]));
        } else if (sort == 3) {
            list.sort(Comparator.comparing(o -> prices.get(o)[0]));
        } else if (sort == 4) {
            list.sort(Comparator.comparing(o -> -prices.get(o)[1]));
        }
        return page(req, "availableTeacherInfoList", list);
    }

    private static boolean matches(String wanted, JsonObject item, String key) {
        return wanted.isEmpty() || wanted.equals(str(item, key));
    }

    private JsonObject teacherComments(JsonObject req) {
        String teacherID = str(req, "teacherID");
        int head = num(req, "gradeHead");
        int tail = num(req, "gradeTail");
        if (tail == 0) tail = 5;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(new ArrayList<>(store.comments.values()))) {
            int grade = c.get("commentGrade").getAsInt();
            if (str(c, "teacherID").equals(teacherID) && grade >= head && grade <= tail) list.add(c);
        }
        return page(req, "courseOrderCommentList", list);
    }

    /** One entry per free hour of the teacher's week inside the interval; 1 free, 2 booked, 3 past. */
    private JsonObject schedule(JsonObject req) {
        Store.Teacher t = teacher(req);
        LocalDateTime head = time(need(req, "intervalHeadDate"));
        LocalDateTime tail = time(need(req, "intervalTailDate"));
        LocalDateTime now = LocalDateTime.now();
        String stamp = Store.now();
        JsonArray list = new JsonArray();
        LocalDate last = tail.toLocalDate();
        if (last.isAfter(head.toLocalDate().plusDays(62))) last = head.toLocalDate().plusDays(62);
        for (LocalDate day = head.toLocalDate(); !day.isAfter(last); day = day.plusDays(1)) {
            for (int hour : t.week[day.getDayOfWeek().getValue() - 1]) {
                LocalDateTime node = day.atTime(hour, 0);
                if (node.isBefore(head) || node.isAfter(tail)) continue;
                String key = node.format(NODE);
                String orderID = t.taken.get(key);
                JsonObject s = new JsonObject();
                s.addProperty("scheduleNodeDate", key);
                s.addProperty("scheduleHeadDate", key);
                s.addProperty("scheduleTailDate", node.plusHours(1).format(NODE));
                s.addProperty("scheduleStatus", orderID != null ? 2 : node.isBefore(now) ? 3 : 1);
                s.addProperty("scheduleOrder", orderID == null ? "" : orderID);
                s.addProperty("scheduleDesc", "");
                s.addProperty("teacherID", str(t.info, "userID"));
                s.addProperty("createDate", stamp);
                s.addProperty("updateDate", stamp);
                list.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.add("teacherScheduleInfoList", list);
        return o;
    }

    private static LocalDateTime time(String text) {
        Date date = Store.parse(text);
        if (date == null) throw new Fail(1002, "日期格式不合法: " + text);
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    // ---- orders ----

    /**
     * The slots are the whole hours from intervalHeadDate up to intervalTailDate (the end of the
     * last hour); a tail equal to the head books that one hour.
     */
    private JsonObject createOrder(Store.User u, JsonObject req) {
        Store.Course course = store.courses.get(str(req, "availableCourseID"));
        if (course == null) throw new Fail(1003, "无此课程");
        String modeID = str(req, "courseModeID");
        if (!course.modes.contains(modeID)) throw new Fail(1002, "该课程不支持此上课方式");
        LocalDateTime head = time(need(req, "intervalHeadDate"));
        LocalDateTime tail = time(need(req, "intervalTailDate"));
        if (head.getMinute() != 0 || head.getSecond() != 0) throw new Fail(1002, "上课时间须为整点");
        if (tail.equals(head)) tail = head.plusHours(1);
        if (!tail.isAfter(head)) throw new Fail(1002, "上课时间不合法");
        Store.Teacher t = course.teacher;
        List<String> slots = new ArrayList<>();
        for (LocalDateTime node = head; node.isBefore(tail); node = node.plusHours(1)) {
            int hour = node.getHour();
            boolean free = false;
            for (int h : t.week[node.getDayOfWeek().getValue() - 1]) {
                if (h == hour) free = true;
            }
            String key = node.format(NODE);
            if (!free || t.taken.containsKey(key) || node.isBefore(LocalDateTime.now())) {
                throw new Fail(1003, "该时间不可预约: " + key);
            }
            slots.add(key);
            if (slots.size() > 16) throw new Fail(1002, "上课时间太长");
        }
        String orderID = store.nextId("OD");
        JsonObject order = new JsonObject();
        order.addProperty("orderID", orderID);
        order.addProperty("studentID", id(u));
        order.addProperty("teacherID", str(t.info, "userID"));
        order.addProperty("availableCourseID", str(course.info, "availableCourseID"));
        order.addProperty("orderStatus", 1);
        order.addProperty("paymentType", num(req, "paymentType"));
        order.addProperty("paymentAmount", money(course.price * slots.size()));
        order.addProperty("productName", str(course.info, "courseGradeName") + str(course.info, "courseCategoryName"));
        order.addProperty("courseModeID", modeID);
        order.addProperty("courseModeName", store.modeNames.get(modeID));
        order.addProperty("courseAddress", str(req, "courseAddress"));
        order.addProperty("courseHeadDate", head.format(NODE));
        order.addProperty("courseTailDate", head.plusHours(slots.size()).format(NODE));
        order.addProperty("courseDuration", slots.size());
        JsonArray taken = new JsonArray();
        for (String key : slots) {
            taken.add(key);
            t.taken.put(key, orderID);
        }
        order.add("slots", taken);
        stamp(order);
        store.orders.put(orderID, order);
        return orderReply(order);
    }

    private JsonObject ownedOrder(Store.User u, JsonObject req) {
        JsonObject order = store.orders.get(str(req, "orderID"));
        if (order == null || !str(order, "studentID").equals(id(u))) throw new Fail(1003, "无此订单");
        return order;
    }

    /** Sets a new status, frees the slots of a cancelled order and tells the student. */
    private void changeStatus(JsonObject order, int status) {
        if (order.get("orderStatus").getAsInt() == status) return;
        order.addProperty("orderStatus", status);
        order.addProperty("updateDate", Store.now());
        if (status >= 6) {
            Store.Teacher t = store.teachers.get(str(order, "teacherID"));
            for (JsonElement key : order.getAsJsonArray("slots")) t.taken.remove(key.getAsString());
        }
        Store.User u = store.usersById.get(str(order, "studentID"));
        JsonObject m = new JsonObject();
        m.addProperty("messageID", store.nextId("M"));
        m.addProperty("userID", id(u));
        m.addProperty("messageType", 3);
        m.addProperty("messageTitle", "订单状态更新");
        m.addProperty("messageContent", "您的订单" + str(order, "orderID") + "（" + str(order, "productName")
                + "）状态已更新为：" + STATUS_TEXT[status - 1]);
        m.addProperty("messageStatus", 1);
        m.addProperty("redirectAddress", str(order, "orderID"));
        stamp(m);
        u.messages.add(m);
    }

    /** The order with its teacher, student and course fields and the nested courseProductInfo. */
    private JsonObject orderReply(JsonObject order) {
        JsonObject o = order.deepCopy();
        o.remove("slots");
        Store.Course course = store.courses.get(str(order, "availableCourseID"));
        JsonObject teacher = course.teacher.info;
        o.addProperty("teacherFirstName", str(teacher, "userFirstName"));
        o.addProperty("teacherSecondName", str(teacher, "userSecondName"));
        o.addProperty("teacherNickname", str(teacher, "userNickname"));
        o.addProperty("teacherHeadImage", str(teacher, "userHeadImage"));
        o.addProperty("teacherPhone", str(teacher, "teacherPhone"));
        o.add("teacherGender", teacher.get("userGender"));
        o.add("teacherPhoneAuth", teacher.get("phoneAuth"));
        o.add("teacherRealNameAuth", teacher.get("realNameAuth"));
        Store.User student = store.usersById.get(str(order, "studentID"));
        o.addProperty("studentNickname", str(student.info, "userNickname"));
        o.addProperty("studentPhone", str(student.info, "userPhone"));
        o.addProperty("studentHeadImage", str(student.info, "userHeadImage"));
        JsonObject c = store.comments.get(str(order, "orderID"));
        JsonObject p = new JsonObject();
        p.addProperty("courseID", str(order, "availableCourseID"));
        p.addProperty("studentID", str(order, "studentID"));
        p.addProperty("teacherID", str(order, "teacherID"));
        p.addProperty("courseName", str(order, "productName"));
        for (String key : new String[] {"courseGradeID", "courseGroupID", "courseCategoryID", "coursePrice"}) {
            p.addProperty(key, str(course.info, key));
        }
        for (String key : new String[] {"courseModeID", "courseHeadDate", "courseTailDate", "courseAddress"}) {
            p.addProperty(key, str(order, key));
        }
        p.addProperty("courseComment", c == null ? "" : str(c, "commentContent"));
        p.add("courseDuration", order.get("courseDuration"));
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
        }
        o.add("courseProductInfo", p);
        return o;
    }

    /** orderStatus 0 all, 1 to pay, 2 to attend (paid or ongoing), 3 to comment (completed). */
    private JsonObject studentOrders(Store.User u, JsonObject req) {
        int wanted = num(req, "orderStatus");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : store.orders.values()) {
            if (!str(order, "studentID").equals(id(u))) continue;
            int s = order.get("orderStatus").getAsInt();
            boolean in = wanted == 0 || (wanted == 1 && s == 1) || (wanted == 2 && (s == 2 || s == 3))
                    || (wanted == 3 && s == 4) || (wanted > 3 && s == wanted);
            if (in) list.add(orderReply(order));
        }
        return page(req, "courseOrderInfoList", newestFirst(list));
    }

    /** The charge (Ping++ style JSON text) that the app hands to the payment SDK. */
    private JsonObject payment(Store.User u, JsonObject req) {
        JsonObject order = ownedOrder(u, req);
        if (order.get("orderStatus").getAsInt() != 1) throw new Fail(1003, "订单不是待支付状态");
        long now = System.currentTimeMillis() / 1000;
        String channel = order.get("paymentType").getAsInt() == 2 ? "wx" : "alipay";
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + store.nextId(str(order, "orderID") + "_"));
        charge.addProperty("object", "charge");
        charge.addProperty("created", now);
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("app", "app_stub");
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", str(order, "orderID"));
        charge.addProperty("client_ip", "127.0.0.1");
        charge.addProperty("amount", Math.round(Double.parseDouble(str(order, "paymentAmount")) * 100));
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", str(order, "productName"));
        charge.addProperty("body", str(order, "productName") + " " + str(order, "courseHeadDate"));
        charge.addProperty("time_expire", now + 3600);
        JsonObject credential = new JsonObject();
        credential.addProperty("object", "credential");
        // The channel's entry in the credential is an empty object here, unlike a charge created
        // by Ping++, whose credential carries the payment parameters that the channel needs.
        credential.add(channel, new JsonObject());
        charge.add("credential", credential);
        JsonObject o = new JsonObject();
        o.addProperty("orderID", str(order, "orderID"));
        o.addProperty("paymentInfo", charge.toString());
        return o;
    }

    private JsonObject comment(Store.User u, JsonObject req) {
        JsonObject order = ownedOrder(u, req);
        if (order.get("orderStatus").getAsInt() != 4 || store.comments.containsKey(str(order, "orderID"))) {
            throw new Fail(1003, "该订单不能评论");
        }
        int grade = num(req, "commentGrade");
        if (grade < 1 || grade > 5) throw new Fail(1002, "评分不合法");
        JsonObject c = new JsonObject();
        c.addProperty("commentID", store.nextId("C"));
        c.addProperty("orderID", str(order, "orderID"));
        c.addProperty("teacherID", str(order, "teacherID"));
        c.addProperty("studentID", id(u));
        c.addProperty("userID", id(u));
        c.addProperty("productName", str(order, "productName"));
        c.addProperty("commentGrade", grade);
        c.addProperty("commentContent", str(req, "commentContent"));
        c.addProperty("studentNickname", str(u.info, "userNickname"));
        c.addProperty("studentHeadImage", str(u.info, "userHeadImage"));
        stamp(c);
        store.comments.put(str(order, "orderID"), c);
        changeStatus(order, 5);
        return c.deepCopy();
    }

    // ---- helpers ----

    private static String id(Store.User u) {
        return str(u.info, "userID");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key).trim();
        if (s.isEmpty()) return 0;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail(1002, key + " 不合法");
        }
    }

    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s.trim().isEmpty()) throw new Fail(1002, "缺少 " + key);
        return s;
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    private static void stamp(JsonObject o) {
        String now = Store.now();
        o.addProperty("createDate", now);
        o.addProperty("updateDate", now);
    }

    private static JsonObject owned(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (str(item, key).equals(value)) return item;
        }
        throw new Fail(1003, "无此记录");
    }

    /** Items in reverse order of making (lists are kept oldest first). */
    private static List<JsonObject> newestFirst(List<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>(items);
        java.util.Collections.reverse(list);
        return list;
    }

    private static JsonObject listReply(String name, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item.deepCopy());
        JsonObject o = new JsonObject();
        o.add(name, array);
        return o;
    }

    /** Page pageID (from 1) of pageSize items; isFinal is 1 on the last page. */
    private static JsonObject page(JsonObject req, String name, List<JsonObject> items) {
        int pageID = Math.max(1, num(req, "pageID"));
        int size = num(req, "pageSize");
        if (size <= 0) size = 10;
        int from = Math.min(items.size(), (pageID - 1) * size);
        int to = Math.min(items.size(), from + size);
        JsonObject o = listReply(name, items.subList(from, to));
        o.addProperty("isFinal", to >= items.size() ? 1 : 0);
        return o;
    }
}
