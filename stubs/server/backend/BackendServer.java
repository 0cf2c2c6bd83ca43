/*
 * Stand-in for the app's backend, which cannot be had: one HTTP endpoint (/api) that dispatches the
 * app's actions by name and keeps real state in memory, and GET /files/<name> for uploads and
 * releases. Organisations, roles, releases, news and the tourist user come from data.json beside
 * this class; the admin actions create what only an outside party creates (messages, tasks, vehicle
 * bindings, releases, thermometer readings). The wire format and the admin actions are in README.md, "Backend stand-in".
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.sigpipe.jbsdiff.Diff;
import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final String[] STRING_FIELDS = {"MsgTsPadID", "AppVersion", "InterfaceVersion", "AccountId",
            "AccountCode", "DriverId", "DriverType", "ClientCode", "RequestUrl", "PersonnelRole", "CompanyId",
            "CompanyCode", "CompanyName", "UserCode", "UserName", "HRCode", "MobilePhone", "TsPadID", "TsUserID",
            "MsgTerminalNumber", "RoleName", "RoleType", "TerminalNumber", "MAC", "UserImgUrl", "ImgPath",
            "FactorImg", "ServerIpPort", "InsideBillPayType", "Number", "ErrorStr", "PayModel", "RemindNum",
            "AllowExceedNum", "UnitName"};
    private static BackendServer running;

    private final HttpServer http;
    private final String base;
    private final Path files;
    private final SecureRandom random = new SecureRandom();
    private JsonObject data;
    private Map<String, JsonObject> users;
    private Map<String, JsonObject> codes;
    private Map<String, Set<String>> vehicles;
    private Map<String, JsonObject> thermometers;
    private List<JsonObject> messages, tasks, track, releases;
    private int nextId;

    /** Starts the server once per JVM on 127.0.0.1:port; later calls return the running one. */
    public static synchronized BackendServer start(int port) {
        if (running == null) {
            try {
                running = new BackendServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        Thread.currentThread().join();
    }

    private BackendServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        files = Files.createTempDirectory("backend-files");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        log("started on " + base + " (POST " + base + "/api, GET " + base + "/files/<name>)");
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
            running = null;
        }
    }

    /** Loads data.json and clears every other state. */
    private synchronized void reset() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/server/backend/data.json").toPath());
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("{host}", base.substring(7))).getAsJsonObject();
        users = new LinkedHashMap<>();
        codes = new LinkedHashMap<>();
        vehicles = new LinkedHashMap<>();
        thermometers = new LinkedHashMap<>();
        messages = new ArrayList<>();
        tasks = new ArrayList<>();
        track = new ArrayList<>();
        releases = new ArrayList<>();
        nextId = 1;
        for (JsonElement u : data.getAsJsonArray("Users")) {
            JsonObject p = u.getAsJsonObject();
            JsonObject user = newUser(s(p, "MobilePhone"), s(p, "UserName"), s(p, "PassWord"), s(p, "PersonnelRole"), s(p, "WorkingId"));
            if (p.has("RoleType")) {
                user.addProperty("RoleType", s(p, "RoleType"));
            }
        }
        for (JsonElement r : data.getAsJsonArray("Releases")) {
            JsonObject p = r.getAsJsonObject();
            addRelease(p, apk(s(p, "VersionNum"), s(p, "VersionReamrk")));
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().add("Access-Control-Allow-Origin", "*");
            String path = ex.getRequestURI().getPath();
            if ("OPTIONS".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().add("Access-Control-Allow-Methods", "GET, POST, OPTIONS");
                ex.getResponseHeaders().add("Access-Control-Allow-Headers", "*");
                ex.sendResponseHeaders(204, -1);
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
            } else if (path.startsWith("/api")) {
                api(ex, path);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject env = new JsonObject();
        Object[] upload = null;
        String action = "";
        JsonObject payload;
        JsonObject reply;
        try {
            if (type.toLowerCase().startsWith("multipart/")) {
                upload = multipart(body, type, env);
            } else if (type.toLowerCase().contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), env);
            } else if (body.length > 0) {
                env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            form(ex.getRequestURI().getRawQuery(), env);
            action = first(env, "ServiceName", "interfaceName", "Action", "action");
            if (action.isEmpty() && path.lastIndexOf('/') > 0) {
                action = path.substring(path.lastIndexOf('/') + 1);
            }
            payload = env;
            for (String k : new String[]{"requset", "RequestData", "Data", "Json"}) {
                JsonElement e = env.get(k);
                if (e != null && e.isJsonObject()) {
                    payload = e.getAsJsonObject();
                } else if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
                    payload = JsonParser.parseString(e.getAsString()).getAsJsonObject();
                }
            }
            log("> " + action + " " + payload + (upload == null ? "" : " file " + upload[0] + " (" + ((byte[]) upload[1]).length + " bytes)"));
            synchronized (this) {
                reply = dispatch(action, payload, upload);
            }
        } catch (RuntimeException e) {
            reply = reply("9", "请求格式错误: " + e, null);
        }
        String json = GSON.toJson(reply);
        log("< " + action + " " + json);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = files.resolve(name).toFile();
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            log("GET /files/" + name + " -> 404");
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        log("GET /files/" + name + " -> 200 " + f.length() + " bytes");
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** Also the recognition stand-in's (bcr.BcrServer) way to answer and to read a request. */
    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Puts the parts of a multipart body into env; returns the file part as {name, bytes}, or null. */
    private static Object[] multipart(byte[] body, String type, JsonObject env) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        int firstLine = Math.max(0, indexOf(body, new byte[]{'\r', '\n'}, 0));
        byte[] sep = b.find() ? ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1) : Arrays.copyOf(body, firstLine);
        if (sep.length < 3) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        Object[] file = null;
        int pos = indexOf(body, sep, 0);
        while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
            Matcher fileName = Pattern.compile("[;\\s]filename=\"([^\"]*)\"").matcher(head);
            if (fileName.find()) {
                file = new Object[]{fileName.group(1), content};
            } else if (name.find()) {
                env.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return file;
    }

    private static void form(String text, JsonObject env) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!k.isEmpty() && !env.has(k)) {
                    env.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- actions ----

    private JsonObject dispatch(String action, JsonObject p, Object[] upload) {
        switch (action) {
            case "RequestGetCompany": return getCompany(p);
            case "RequestGetPersonnelRole": return getPersonnelRole(p);
            case "RequestUpgradedVersion": return upgradedVersion(p);
            case "RequestSendMessage": return sendMessage(p);
            case "RequestRegister": return register(p);
            case "RequestLogin": return login(p);
            case "RequestForgetPassWord": return forgetPassWord(p);
            case "RequestUpdatePassWord": return updatePassWord(p);
            case "RequestUpdateMobile": return updateMobile(p);
            case "RequestSetGesturePwd": return setGesturePwd(p);
            case "RequestUpdateUserInfo": return updateUserInfo(p);
            case "RequestQueryMsg": return queryMsg(p);
            case "RequestUpdateMsgState": return updateMsgState(p);
            case "RequestDriverCodeNumber": return driverCodeNumber(p);
            case "RequestGetInfoByUserCode": return getInfoByUserCode(p);
            case "RequestGetTaskInfo": return getTaskInfo(p);
            case "RequestGPS": return gps(p);
            case "RequestGetThermometerOfHistoryInfo":
                JsonObject record = thermometers.get(s(p, "EquipmentCode") + "|" + s(p, "SingleBarCode"));
                return record == null ? fail("该温度计在此运单上没有温度记录") : ok(record.deepCopy());
            case "RequestUploadFile":
                return upload == null ? fail("没有收到上传的文件") : ok(stored(store((String) upload[0], (byte[]) upload[1])));
            case "RequestUploadTxt": return uploadTxt(p);
            case "GetComPanyIdsByFatherId": return companyIdsByFatherId(p);
            case "AdminAddMessage": return adminAddMessage(p);
            case "AdminAddTask": return adminAddTask(p);
            case "AdminBindVehicle": return adminBindVehicle(p);
            case "AdminAddRelease": return adminAddRelease(p);
            case "AdminAddTemperature": return adminAddTemperature(p);
            case "AdminGetUser": return adminGetUser(p);
            case "AdminGetCode": return adminGetCode(p);
            case "AdminGetTrack": return adminGetTrack(p);
            case "AdminReset":
                try {
                    reset();
                } catch (IOException e) {
                    return fail("数据文件读取失败: " + e.getMessage());
                }
                return ok(null);
            default:
                log("unknown action: " + action);
                return reply("99", "未知的接口: " + action, null);
        }
    }

    private JsonObject getCompany(JsonObject p) {
        String key = s(p, "WorkingId");
        for (JsonElement o : data.getAsJsonArray("Orgs")) {
            JsonObject org = o.getAsJsonObject();
            if (!key.isEmpty() && (key.equals(s(org, "WorkingId")) || key.equals(s(org, "WorkingName")))) {
                return ok(org.deepCopy());
            }
        }
        return fail("客户编号不存在");
    }

    private JsonObject getPersonnelRole(JsonObject p) {
        JsonElement codes = data.getAsJsonObject("Roles").get(s(p, "SysType"));
        if (codes == null) {
            return fail("客户编号不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonElement v : codes.getAsJsonArray()) {
            JsonObject role = new JsonObject();
            role.addProperty("ItemName", roleName(v.getAsString()));
            role.addProperty("Value", v.getAsInt());
            list.add(role);
        }
        JsonObject d = new JsonObject();
        d.add("PersonnelRoleList", list);
        return ok(d);
    }

    private JsonObject upgradedVersion(JsonObject p) {
        String appType = s(p, "AppType").isEmpty() ? "2" : s(p, "AppType");
        String client = s(p, "VersionNum");
        JsonObject latest = null;
        for (JsonObject r : releases) {
            if (appType.equals(s(r, "AppType")) && (latest == null || compare(s(r, "VersionNum"), s(latest, "VersionNum")) > 0)) {
                latest = r;
            }
        }
        JsonObject d = new JsonObject();
        JsonArray patches = new JsonArray();
        d.addProperty("IsUpdated", latest != null && compare(s(latest, "VersionNum"), client) > 0 ? 1 : 0);
        d.addProperty("VersionNum", latest == null ? client : s(latest, "VersionNum"));
        d.add("AddVersionListObj", patches);
        if (latest == null) {
            return reply("1", "没有该类型应用的版本", d);
        }
        for (String k : new String[]{"UpdatedUrl", "VersionReamrk", "CompanyName"}) {
            d.addProperty(k, s(latest, k));
        }
        for (Map.Entry<String, JsonElement> e : latest.getAsJsonObject("Patches").entrySet()) {
            if (d.get("IsUpdated").getAsInt() == 1 && compare(e.getKey(), client) == 0) {
                JsonObject add = new JsonObject();
                add.addProperty("AddUrl", e.getValue().getAsString());
                add.addProperty("AddVersionNum", s(latest, "VersionNum"));
                add.addProperty("AddVersionReamrk", s(latest, "VersionReamrk"));
                patches.add(add);
            }
        }
        return ok(d);
    }

    private JsonObject sendMessage(JsonObject p) {
        String phone = s(p, "LoginPhone");
        int op = i(p, "OperType");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        } else if (op == 1 && users.containsKey(phone)) {
            return fail("该手机号已注册");
        } else if (op != 1 && !users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) {
            code.append(random.nextInt(10));
        }
        JsonObject c = new JsonObject();
        c.addProperty("VerifyCode", code.toString());
        c.addProperty("OperType", op);
        c.addProperty("Expires", System.currentTimeMillis() + CODE_LIFE_MS);
        codes.put(phone + "|" + op, c);
        log("verify code for " + phone + " (OperType " + op + "): " + code);
        JsonObject d = new JsonObject();
        d.addProperty("VerifyCode", code.toString());
        return ok(d);
    }

    private JsonObject register(JsonObject p) {
        String phone = s(p, "LoginPhone");
        if (phone.isEmpty() || s(p, "Password").isEmpty()) {
            return fail("手机号和密码不能为空");
        } else if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        } else if (!useCode(phone, 1, s(p, "VerifyCode"))) {
            return fail("验证码错误或已过期");
        }
        newUser(phone, s(p, "Name"), s(p, "Password"), String.valueOf(i(p, "Value")), "");
        return ok(null);
    }

    private JsonObject login(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        String password = p.has("PassWord") ? s(p, "PassWord") : s(p, "Password");
        if (u == null) {
            return fail("该手机号未注册");
        } else if (!password.equalsIgnoreCase(s(u, "PassWord"))) {
            return fail("密码错误");
        } else if (!s(p, "GesturePwd").isEmpty() && !s(p, "GesturePwd").equals(s(u, "GesturePwd"))) {
            return fail("手势密码错误");
        }
        for (String k : new String[]{"DeviceTokens", "IMEI", "AppVersion", "InterfaceVersion"}) {
            if (!s(p, k).isEmpty()) {
                u.addProperty(k, s(p, k));
            }
        }
        u.addProperty("LastLoginTime", now());
        return ok(profile(u));
    }

    private JsonObject forgetPassWord(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        if (u == null) {
            return fail("该手机号未注册");
        } else if (s(p, "NewPassword").isEmpty()) {
            return fail("新密码不能为空");
        } else if (!useCode(s(p, "LoginPhone"), null, s(p, "VerifyCode"))) {
            return fail("验证码错误或已过期");
        }
        u.addProperty("PassWord", s(p, "NewPassword").toLowerCase());
        return ok(null);
    }

    private JsonObject updatePassWord(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        if (u == null || i(u, "ID") != i(p, "ID")) {
            return fail("用户信息不符");
        } else if (!s(p, "OldPassword").equalsIgnoreCase(s(u, "PassWord"))) {
            return fail("原密码错误");
        } else if (s(p, "NewPassword").isEmpty()) {
            return fail("新密码不能为空");
        }
        u.addProperty("PassWord", s(p, "NewPassword").toLowerCase());
        return ok(null);
    }

    private JsonObject updateMobile(JsonObject p) {
        String old = s(p, "LoginPhone");
        String phone = s(p, "NewMobile");
        JsonObject u = users.get(old);
        if (u == null) {
            return fail("该手机号未注册");
        } else if (phone.isEmpty()) {
            return fail("请输入新手机号");
        } else if (users.containsKey(phone)) {
            return fail("该手机号已被使用");
        } else if (!useCode(old, 2, s(p, "VerifyCode"))) {
            return fail("验证码错误或已过期");
        }
        users.remove(old);
        users.put(phone, u);
        u.addProperty("MobilePhone", phone);
        if (vehicles.containsKey(old)) {
            vehicles.put(phone, vehicles.remove(old));
        }
        for (JsonObject m : messages) {
            if (old.equals(s(m, "MsgReceiverCode"))) {
                m.addProperty("MsgReceiverCode", phone);
            }
        }
        for (JsonObject t : tasks) {
            if (old.equals(s(t, "DriverPhone"))) {
                t.addProperty("DriverPhone", phone);
            }
        }
        return ok(null);
    }

    private JsonObject setGesturePwd(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        String password = s(p, "Password");
        String gesture = s(p, "GesturePwd");
        int op = i(p, "OperType");
        if (u == null) {
            return fail("该手机号未注册");
        } else if (!password.isEmpty() && !password.equalsIgnoreCase(s(u, "PassWord"))) {
            return fail("密码错误");
        } else if (op == 0 && password.isEmpty() && (gesture.isEmpty() || !gesture.equals(s(u, "GesturePwd")))) {
            return fail("手势密码错误");
        } else if (op == 1 && gesture.isEmpty()) {
            return fail("手势密码不能为空");
        } else if (op != 0 && op != 1) {
            return fail("未知的操作类型");
        }
        u.addProperty("GesturePwd", op == 1 ? gesture : "");
        return ok(null);
    }

    private JsonObject updateUserInfo(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (p.has("IsEnablePushMes")) {
            u.addProperty("IsEnablePushMes", i(p, "IsEnablePushMes"));
        }
        if (p.has("UserName") && !p.get("UserName").isJsonNull()) {
            u.addProperty("UserName", s(p, "UserName"));
        }
        if (p.has("UserImg") && !p.get("UserImg").isJsonNull()) {
            u.addProperty("UserImgUrl", s(p, "UserImg"));
        }
        return ok(null);
    }

    private JsonObject queryMsg(JsonObject p) {
        String phone = p.has("AppCode") ? s(p, "AppCode") : s(p, "LoginPhone");
        String from = s(p, "StartTime");
        String to = s(p, "EndTime").length() == 10 ? s(p, "EndTime") + " 23:59:59" : s(p, "EndTime");
        List<JsonObject> mine = new ArrayList<>();
        for (int k = messages.size() - 1; k >= 0; k--) {
            JsonObject m = messages.get(k);
            String time = s(m, "WriteTime");
            if (phone.equals(s(m, "MsgReceiverCode")) && (from.isEmpty() || time.compareTo(from) >= 0)
                    && (to.isEmpty() || time.compareTo(to) <= 0)) {
                mine.add(m);
            }
        }
        int rows = i(p, "RowNum") > 0 ? i(p, "RowNum") : 20;
        int page = Math.max(1, i(p, "HowPage"));
        JsonArray list = new JsonArray();
        for (int k = (page - 1) * rows; k < Math.min(mine.size(), page * rows); k++) {
            list.add(mine.get(k).deepCopy());
        }
        JsonObject d = new JsonObject();
        d.addProperty("TotalPages", (mine.size() + rows - 1) / rows);
        d.addProperty("TotalRows", mine.size());
        d.add("MsgList", list);
        return ok(d);
    }

    private JsonObject updateMsgState(JsonObject p) {
        Map<Integer, String> marks = new LinkedHashMap<>();
        if (p.has("PushLsit")) {
            for (JsonElement e : p.getAsJsonArray("PushLsit")) {
                marks.put(i(e.getAsJsonObject(), "ID"), s(e.getAsJsonObject(), "OperUser"));
            }
        } else {
            for (String id : items(s(p, "MsgIDStr"))) {
                marks.put(Integer.parseInt(id), s(p, "LoginPhone"));
            }
        }
        int n = 0;
        for (JsonObject m : messages) {
            if (s(m, "MsgReceiverCode").equals(marks.get(i(m, "MsgID")))) {
                m.addProperty("ReadState", 1);
                n++;
            }
        }
        return reply("0", "已标记" + n + "条消息为已读", null);
    }

    private JsonObject driverCodeNumber(JsonObject p) {
        String phone = s(p, "DriverPhone");
        if (!users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        int week = 0, month = 0, quarter = 0, year = 0;
        for (JsonObject t : tasks) {
            if (!phone.equals(s(t, "DriverPhone")) && !plates(phone).contains(s(t, "CarNum"))) {
                continue;
            }
            LocalDate d = LocalDateTime.parse(s(t, "DispatchTime"), TIME).toLocalDate();
            if (d.getYear() == today.getYear()) {
                year++;
                quarter += (d.getMonthValue() - 1) / 3 == (today.getMonthValue() - 1) / 3 ? 1 : 0;
                month += d.getMonthValue() == today.getMonthValue() ? 1 : 0;
            }
            week += !d.isBefore(monday) && d.isBefore(monday.plusDays(7)) ? 1 : 0;
        }
        JsonObject d = new JsonObject();
        d.addProperty("DriverPhone", phone);
        d.addProperty("NumberByWeek", week);
        d.addProperty("NumberByMonth", month);
        d.addProperty("NumberByQuarter", quarter);
        d.addProperty("NumberByYear", year);
        return ok(d);
    }

    private JsonObject getInfoByUserCode(JsonObject p) {
        String phone = s(p, "LoginPhone");
        if (!users.containsKey(phone)) {
            return fail("该手机号未注册");
        } else if (plates(phone).isEmpty()) {
            return fail("该用户没有绑定车辆");
        }
        JsonObject d = new JsonObject();
        d.addProperty("CarNum", String.join(",", plates(phone)));
        return ok(d);
    }

    private JsonObject getTaskInfo(JsonObject p) {
        Set<String> cars = items(s(p, "CarNum"));
        JsonArray list = new JsonArray();
        for (JsonObject t : tasks) {
            boolean mine = cars.contains(s(t, "CarNum")) || (!s(p, "LoginPhone").isEmpty() && s(p, "LoginPhone").equals(s(t, "DriverPhone")));
            // GetType "3" asks for the current tasks: those not finished (SchedulingState 1).
            if (mine && !("3".equals(s(p, "GetType")) && i(t, "SchedulingState") == 1)) {
                list.add(t.deepCopy());
            }
        }
        JsonObject d = new JsonObject();
        d.add("TaskList", list);
        return ok(d);
    }

    private JsonObject gps(JsonObject p) {
        if (task(s(p, "SchedulingBillCode")) == null) {
            return fail("调度单不存在");
        }
        JsonObject point = new JsonObject();
        for (String k : new String[]{"SchedulingBillCode", "CarCode", "DriverPhone", "OperUserName", "X", "Y", "Address"}) {
            point.addProperty(k, s(p, k));
        }
        point.addProperty("Time", now());
        track.add(point);
        return ok(null);
    }

    private JsonObject uploadTxt(JsonObject p) {
        String text = s(p, "ImgBase64Code");
        byte[] bytes = Base64.getMimeDecoder().decode(text.substring(text.indexOf(',') + 1));
        if (bytes.length == 0) {
            return fail("图片内容为空");
        }
        return ok(stored(store(bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image.png" : "image.jpg", bytes)));
    }

    private JsonObject companyIdsByFatherId(JsonObject p) {
        List<String> ids = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonElement o : data.getAsJsonArray("Orgs")) {
            if (s(p, "ComPanyId").equals(s(o.getAsJsonObject(), "FatherId"))) {
                ids.add(s(o.getAsJsonObject(), "DefCompanyId"));
                list.add(o.deepCopy());
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("ComPanyIds", String.join(",", ids));
        d.add("CompanyList", list);
        return ok(d);
    }

    // ---- admin actions ----

    private JsonObject adminAddMessage(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        JsonObject m = new JsonObject();
        m.addProperty("MsgID", nextId++);
        m.addProperty("MsgReceiverCode", s(u, "MobilePhone"));
        m.addProperty("MsgReceiverName", s(u, "UserName"));
        m.addProperty("MsgTitle", s(p, "MsgTitle"));
        m.addProperty("MsgText", s(p, "MsgText"));
        m.addProperty("ReadState", 0);
        m.addProperty("WriteTime", now());
        m.addProperty("PushType", i(p, "PushType"));
        messages.add(m);
        return ok(m.deepCopy());
    }

    private JsonObject adminAddTask(JsonObject p) {
        String code = s(p, "SchedulingBillCode").isEmpty()
                ? "DD" + LocalDate.now().toString().replace("-", "") + "-" + (nextId++) : s(p, "SchedulingBillCode");
        if (s(p, "CarNum").isEmpty() && s(p, "DriverPhone").isEmpty()) {
            return fail("车牌号和司机手机号不能都为空");
        } else if (task(code) != null) {
            return fail("调度单已存在");
        }
        JsonObject t = new JsonObject();
        t.addProperty("SchedulingBillCode", code);
        t.addProperty("SchedulingState", i(p, "SchedulingState"));
        t.addProperty("ReceiveState", i(p, "ReceiveState"));
        for (String k : new String[]{"LineName", "CarNum", "DispatchUnit", "Describe", "DriverPhone"}) {
            t.addProperty(k, s(p, k));
        }
        t.addProperty("DispatchTime", s(p, "DispatchTime").isEmpty() ? now() : s(p, "DispatchTime"));
        LocalDateTime.parse(s(t, "DispatchTime"), TIME);
        tasks.add(t);
        return ok(t.deepCopy());
    }

    private JsonObject adminBindVehicle(JsonObject p) {
        String phone = s(p, "LoginPhone");
        if (!users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        plates(phone).addAll(items(s(p, "CarNum")));
        JsonObject d = new JsonObject();
        d.addProperty("CarNum", String.join(",", plates(phone)));
        return ok(d);
    }

    private JsonObject adminAddRelease(JsonObject p) {
        if (s(p, "VersionNum").isEmpty()) {
            return fail("版本号不能为空");
        }
        if (s(p, "AppType").isEmpty()) {
            p.addProperty("AppType", "2");
        }
        byte[] apk = s(p, "ApkBase64").isEmpty() ? apk(s(p, "VersionNum"), s(p, "VersionReamrk"))
                : Base64.getDecoder().decode(s(p, "ApkBase64"));
        String patchName = null;
        if (!s(p, "PatchFrom").isEmpty()) {
            try {
                byte[] old = !s(p, "BaseApkPath").isEmpty() ? Files.readAllBytes(new File(s(p, "BaseApkPath")).toPath())
                        : Base64.getDecoder().decode(s(p, "BaseApkBase64"));
                if (old.length == 0) {
                    return fail("制作差分包需要 BaseApkPath 或 BaseApkBase64");
                }
                ByteArrayOutputStream patch = new ByteArrayOutputStream();
                Diff.diff(old, apk, patch);
                ByteArrayOutputStream check = new ByteArrayOutputStream();
                Patch.patch(old, patch.toByteArray(), check);
                if (!Arrays.equals(check.toByteArray(), apk)) {
                    return fail("差分包校验失败");
                }
                patchName = store("app-" + s(p, "AppType") + "-" + s(p, "PatchFrom") + "-" + s(p, "VersionNum") + ".patch", patch.toByteArray());
            } catch (Exception e) {
                return fail("差分包制作失败: " + e);
            }
        }
        JsonObject r = addRelease(p, apk);
        if (patchName != null) {
            r.getAsJsonObject("Patches").addProperty(s(p, "PatchFrom"), base + "/files/" + patchName);
        }
        return ok(r.deepCopy());
    }

    /**
     * Readings of a thermometer on a waybill, as its platform uploads them, with the thermometer's own fields;
     * the record RequestGetThermometerOfHistoryInfo answers is made again from all the readings so far.
     */
    private JsonObject adminAddTemperature(JsonObject p) {
        String key = s(p, "EquipmentCode") + "|" + s(p, "SingleBarCode");
        JsonObject t = thermometers.containsKey(key) ? thermometers.get(key) : new JsonObject();
        List<JsonObject> readings = new ArrayList<>();
        for (JsonElement e : t.has("HistoryInfoList") ? t.getAsJsonArray("HistoryInfoList") : new JsonArray()) {
            readings.add(e.getAsJsonObject());
        }
        for (JsonElement e : JsonParser.parseString(s(p, "HistoryInfoList")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            LocalDateTime.parse(s(r, "NodeWriteTime"), TIME);
            r.addProperty("NodeThermometer", r.get("NodeThermometer").getAsDouble());
            readings.add(r);
        }
        if (s(p, "EquipmentCode").isEmpty() || s(p, "SingleBarCode").isEmpty() || readings.isEmpty()) {
            return fail("温度计编号、运单号和温度读数不能为空");
        }
        for (String k : new String[]{"EquipmentCode", "SingleBarCode", "ThermometerName", "TemperatureRange", "CarrierName", "DataType"}) {
            if (p.has(k) || !t.has(k)) {
                t.addProperty(k, s(p, k));
            }
        }
        t.addProperty("Brand", i(p.has("Brand") ? p : t, "Brand"));
        readings.sort((a, b) -> s(a, "NodeWriteTime").compareTo(s(b, "NodeWriteTime")));
        JsonArray list = new JsonArray();
        JsonObject max = readings.get(0), min = max;
        double sum = 0;
        for (JsonObject r : readings) {
            list.add(r);
            sum += celsius(r);
            max = celsius(r) > celsius(max) ? r : max;
            min = celsius(r) < celsius(min) ? r : min;
        }
        t.add("HistoryInfoList", list);
        t.addProperty("MaxTemperature", String.valueOf(celsius(max)));
        t.addProperty("MaxTemperatureTime", s(max, "NodeWriteTime"));
        t.addProperty("MinTemperature", String.valueOf(celsius(min)));
        t.addProperty("MinTemperatureTime", s(min, "NodeWriteTime"));
        t.addProperty("AvgTemperature", String.valueOf(Math.round(sum / readings.size() * 100) / 100.0));
        t.addProperty("SumNumber", String.valueOf(readings.size()));
        t.addProperty("WriteTime", s(readings.get(0), "NodeWriteTime"));
        t.addProperty("UpdateTime", now());
        thermometers.put(key, t);
        return ok(t.deepCopy());
    }

    private static double celsius(JsonObject reading) {
        return reading.get("NodeThermometer").getAsDouble();
    }

    private JsonObject adminGetUser(JsonObject p) {
        JsonObject u = users.get(s(p, "LoginPhone"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        JsonObject d = u.deepCopy();
        d.addProperty("CarNum", String.join(",", plates(s(u, "MobilePhone"))));
        return ok(d);
    }

    private JsonObject adminGetCode(JsonObject p) {
        JsonObject c = codes.get(s(p, "LoginPhone") + "|" + i(p, "OperType"));
        return c == null ? fail("没有发给该手机号的验证码") : ok(c.deepCopy());
    }

    private JsonObject adminGetTrack(JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject t : track) {
            if ((s(p, "SchedulingBillCode").isEmpty() || s(p, "SchedulingBillCode").equals(s(t, "SchedulingBillCode")))
                    && (s(p, "DriverPhone").isEmpty() || s(p, "DriverPhone").equals(s(t, "DriverPhone")))) {
                list.add(t.deepCopy());
            }
        }
        JsonObject d = new JsonObject();
        d.add("TrackList", list);
        return ok(d);
    }

    // ---- state helpers ----

    private JsonObject newUser(String phone, String name, String password, String role, String workingId) {
        JsonObject u = new JsonObject();
        int id = nextId++;
        u.addProperty("ID", id);
        u.addProperty("DriverId", String.valueOf(id));
        u.addProperty("MobilePhone", phone);
        u.addProperty("UserName", name);
        u.addProperty("PassWord", password.toLowerCase());
        u.addProperty("GesturePwd", "");
        u.addProperty("PersonnelRole", role);
        u.addProperty("RoleType", role);
        u.addProperty("UserImgUrl", "");
        u.addProperty("IsEnablePushMes", 0);
        u.addProperty("WorkingId", workingId.isEmpty() ? s(data.getAsJsonArray("Orgs").get(0).getAsJsonObject(), "WorkingId") : workingId);
        u.addProperty("RegisterTime", now());
        users.put(phone, u);
        return u;
    }

    /** The whole login profile: every field of ResponseLogin.RtnDataBean, without the secrets. */
    private JsonObject profile(JsonObject u) {
        JsonObject d = new JsonObject();
        for (String k : STRING_FIELDS) {
            d.addProperty(k, "");
        }
        d.addProperty("MacState", false);
        d.addProperty("UnitID", 0);
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!"PassWord".equals(e.getKey()) && !"GesturePwd".equals(e.getKey())) {
                d.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonObject org = getCompany(u).getAsJsonObject("Rtn_Data");
        if (org != null) {
            d.addProperty("ClientCode", s(org, "WorkingId"));
            d.addProperty("RequestUrl", s(org, "RequestUrl"));
            d.addProperty("ServerIpPort", s(org, "ServerIpPort"));
            d.addProperty("ImgPath", s(org, "ImgPathPrefix"));
            d.addProperty("CompanyId", s(org, "DefCompanyId"));
            d.addProperty("CompanyCode", s(org, "WorkingId"));
            d.addProperty("CompanyName", s(org, "WorkingName"));
            d.addProperty("UnitID", i(org, "DefCompanyId"));
            d.addProperty("UnitName", s(org, "WorkingName"));
        }
        d.addProperty("AccountId", s(u, "DriverId"));
        d.addProperty("AccountCode", s(u, "MobilePhone"));
        d.addProperty("UserCode", s(u, "MobilePhone"));
        d.addProperty("AppCode", i(u, "ID"));
        d.addProperty("RoleName", roleName(s(u, "PersonnelRole")));
        JsonArray cars = new JsonArray();
        for (String c : plates(s(u, "MobilePhone"))) {
            JsonObject v = new JsonObject();
            v.addProperty("VehicleNumber", c);
            cars.add(v);
        }
        d.add("ListVehicleInfo", cars);
        d.add("MenuList", new JsonArray());
        d.add("AdvertisementList", data.getAsJsonArray("News").deepCopy());
        return d;
    }

    private String roleName(String code) {
        JsonArray names = data.getAsJsonArray("RoleNames");
        int k = code.matches("\\d+") ? Integer.parseInt(code) : -1;
        return k >= 0 && k < names.size() ? names.get(k).getAsString() : "";
    }

    private Set<String> plates(String phone) {
        Set<String> set = vehicles.get(phone);
        if (set == null) {
            set = new LinkedHashSet<>();
            vehicles.put(phone, set);
        }
        return set;
    }

    private JsonObject task(String code) {
        for (JsonObject t : tasks) {
            if (s(t, "SchedulingBillCode").equals(code)) {
                return t;
            }
        }
        return null;
    }

    /** Takes a live code issued to the phone (for the OperType, or any when null); true if it matched. */
    private boolean useCode(String phone, Integer op, String code) {
        for (Iterator<Map.Entry<String, JsonObject>> it = codes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonObject> e = it.next();
            if (e.getKey().equals(phone + "|" + (op == null ? i(e.getValue(), "OperType") : op))
                    && s(e.getValue(), "VerifyCode").equals(code)
                    && e.getValue().get("Expires").getAsLong() > System.currentTimeMillis()) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    private JsonObject addRelease(JsonObject p, byte[] apk) {
        JsonObject r = new JsonObject();
        for (String k : new String[]{"AppType", "VersionNum", "VersionReamrk", "CompanyName"}) {
            r.addProperty(k, s(p, k));
        }
        String name = store("app-" + s(p, "AppType") + "-" + s(p, "VersionNum") + ".apk", apk);
        r.addProperty("UpdatedUrl", base + "/files/" + name);
        r.add("Patches", new JsonObject());
        for (Iterator<JsonObject> it = releases.iterator(); it.hasNext(); ) {
            JsonObject old = it.next();
            if (s(old, "AppType").equals(s(r, "AppType")) && s(old, "VersionNum").equals(s(r, "VersionNum"))) {
                it.remove();
            }
        }
        releases.add(r);
        return r;
    }

    /** A small APK-shaped zip for a release made here. */
    private static byte[] apk(String version, String remark) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.belnerel.newproductdytt\" android:versionName=\"" + version + "\"/>\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("assets/release.txt"));
                zip.write((version + " " + remark + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores bytes under a new unique file name (keeping the extension) and returns that name. */
    private String store(String original, byte[] bytes) {
        String clean = new File(original).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String name = clean.endsWith(".apk") || clean.endsWith(".patch") ? clean : (nextId++) + "_" + clean;
        try {
            Files.write(files.resolve(name), bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return name;
    }

    private JsonObject stored(String name) {
        JsonObject d = new JsonObject();
        d.addProperty("Url", base + "/files/" + name);
        d.addProperty("FileName", name);
        return d;
    }

    // ---- small helpers ----

    private static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("Rtn_Code", code);
        r.addProperty("Rtn_Msg", msg);
        if (data != null) {
            r.add("Rtn_Data", data);
        }
        return r;
    }

    private static JsonObject ok(JsonElement data) {
        return reply("0", "成功", data);
    }

    private static JsonObject fail(String msg) {
        return reply("1", msg, null);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int i(JsonObject o, String k) {
        String v = s(o, k).trim();
        return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    /** The items of a comma list, trimmed, without empty ones. */
    private static Set<String> items(String list) {
        Set<String> set = new LinkedHashSet<>();
        for (String item : list.split(",")) {
            if (!item.trim().isEmpty()) {
                set.add(item.trim());
            }
        }
        return set;
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!s(o, k).isEmpty()) {
                return s(o, k);
            }
        }
        return "";
    }

    /** Numeric dotted compare: "1.0.10" > "1.0.9", "1.0" == "1.0.0". */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long m = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
            long n = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (m != n) {
                return m < n ? -1 : 1;
            }
        }
        return 0;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int k = Math.max(0, from); k <= a.length - b.length; k++) {
            for (int j = 0; j < b.length; j++) {
                if (a[k + j] != b[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }
}
