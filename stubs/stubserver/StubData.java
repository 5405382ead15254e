// Stand-in for the app's server, for local runs and tests: the data (loaded from data.json) and the
// rules behind every server call. StubServer does the HTTP side.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Answers the app's API calls from a JsonObject loaded from data.json, which is kept and changed
 * only in memory. The constructor indexes accounts and users by phone, uid and token. call sends
 * each path to a handler, which either returns the answer's data or throws Fail with a code and
 * message. Course, order, log and message times are stored as minute offsets from the moment this
 * object was built, so they move with each run instead of being fixed dates. Each user's balance,
 * follows and orders live under userData and are created empty on first use.
 */
class StubData {

    /** A refused call: rtnCode and msg of the answer. */
    static class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final String PURPOSE_BIND = "0", PURPOSE_LOGIN = "1", PURPOSE_REGISTER = "2", PURPOSE_RESET = "3";
    private static final long SMS_VALID_MS = 5 * 60 * 1000L;

    private final long startTime = System.currentTimeMillis();
    private final Random random = new Random();
    private final JsonObject data;
    private final Map<String, JsonObject> accountByPhone = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> accountByUid = new HashMap<String, JsonObject>();
    private final Map<String, JsonObject> userByUid = new HashMap<String, JsonObject>();
    private final Map<String, String> uidByToken = new HashMap<String, String>();
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>(); // phone|purpose -> {code, expiry}
    private final Map<String, String> lastSms = new HashMap<String, String>();
    private final Set<String> bindVerifiedPhones = new HashSet<String>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private long nextUid = 10000;
    private long nextAgoraUId = 800001;
    private int nextSeq = 1;

    StubData(JsonObject data) {
        this.data = data;
        for (JsonObject account : objects(data.getAsJsonArray("accounts"))) {
            if (!str(account, "phone").isEmpty()) {
                accountByPhone.put(str(account, "phone"), account);
            }
            for (JsonObject user : objects(account.getAsJsonArray("users"))) {
                String uid = str(user, "uid");
                accountByUid.put(uid, account);
                userByUid.put(uid, user);
                nextUid = Math.max(nextUid, Long.parseLong(uid) + 1);
                if (!str(user, "access_token").isEmpty()) {
                    uidByToken.put(str(user, "access_token"), uid);
                }
            }
        }
    }

    /** The identity that owns the token, or null. */
    JsonObject userOfToken(String token) {
        String uid = token == null ? null : uidByToken.get(token);
        return uid == null ? null : userByUid.get(uid);
    }

    String lastSmsCode(String phone, String purpose) {
        return lastSms.get(phone + "|" + purpose);
    }

    /** Bytes served under /files/name, or null. */
    byte[] file(String name) {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        for (JsonObject d : objects(data.getAsJsonArray("downloads"))) {
            if (str(d, "name").equals(name)) {
                // Downloads in data.json carry only a name and a size, so their bytes are made up
                // here: size bytes counting 0 to 250 and starting over, not the content of any
                // real file.
                byte[] bytes = new byte[num(d, "size")];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) (i % 251);
                }
                return bytes;
            }
        }
        JsonObject pages = data.getAsJsonObject("pages");
        if (pages.has(name)) {
            try {
                return pages.get(name).getAsString().getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /** Stores an uploaded file for the caller and returns the FileEntity. */
    JsonElement upload(JsonObject me, String uid, String type, String fileName, byte[] bytes, String base) throws Fail {
        check(str(me, "uid").equals(uid), "1005", "用户不匹配");
        check(bytes != null && bytes.length > 0, "1005", "文件为空");
        String name = "up" + (nextSeq++) + "_" + (fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
        // Uploads are kept only in this object's map, so they are gone once the process stops.
        uploads.put(name, bytes);
        System.out.println("[FILE] stored " + name + " (" + bytes.length + " bytes, type " + type + ")");
        return obj("fileUrl", base + "files/" + name);
    }

    /** Answers one API call; me is the caller's identity (null for calls without a token). */
    JsonElement call(String path, JsonObject d, JsonObject me, String base) throws Fail {
        if ("user/getTime".equals(path)) {
            return obj("systemCurrTime", String.valueOf(System.currentTimeMillis()));
        } else if ("user/getVerifyCode".equals(path)) {
            return sendSmsCode(str(d, "phone"), str(d, "type"));
        } else if ("user/isExist".equals(path)) {
            checkPhone(str(d, "phone"));
            useSmsCode(str(d, "phone"), PURPOSE_BIND, str(d, "code"));
            bindVerifiedPhones.add(str(d, "phone"));
            return obj("isExist", accountByPhone.containsKey(str(d, "phone")) ? 1 : 0);
        } else if ("user/bindPhone".equals(path)) {
            return bindPhone(me, d);
        } else if ("user/changeProfile".equals(path)) {
            return changeProfile(me, d);
        } else if ("user/completeUserInfo".equals(path)) {
            return completeUserInfo(me, d);
        } else if ("user/userDetail".equals(path)) {
            JsonObject detail = copy(me);
            detail.remove("access_token");
            detail.remove("validToken");
            return detail;
        } else if ("user/changePwd".equals(path)) {
            JsonObject account = accountByUid.get(str(me, "uid"));
            check(!str(account, "phone").isEmpty(), "1005", "请先绑定手机号");
            check(str(account, "phone").equals(str(d, "phone")) && str(account, "password").equals(str(d, "oldPassword")), "1003", "原密码错误");
            checkPassword(str(d, "password"), str(d, "password"));
            account.addProperty("password", str(d, "password"));
            return obj("alert", "");
        } else if ("user/intro".equals(path)) {
            return obj("url", base + "files/" + str(data, "introPage"));
        } else if ("user/sysService".equals(path)) {
            return obj("tel", str(data, "serviceTel"));
        } else if ("user/getMyBalance".equals(path)) {
            JsonObject ud = userData(me);
            return obj("balance", yuan(ud.get("balance").getAsLong()), "coins", String.valueOf(num(ud, "coins")));
        } else if ("user/getPayLogs".equals(path)) {
            List<JsonObject> logs = sortedByTime(userData(me).getAsJsonArray("payLogs"), "payOffsetMin");
            JsonArray items = new JsonArray();
            for (JsonObject log : page(logs, num(d, "pageNo"), num(d, "pageSize"))) {
                items.add(withTime(log, "payOffsetMin", "payTime"));
            }
            return obj("items", items);
        } else if ("user/teafollow".equals(path)) {
            List<JsonObject> followed = new ArrayList<JsonObject>();
            for (JsonElement id : userData(me).getAsJsonArray("follows")) {
                followed.add(teacher(id.getAsString()));
            }
            JsonArray items = new JsonArray();
            for (JsonObject t : page(followed, num(d, "pageNo"), num(d, "pageSize"))) {
                JsonObject item = copy(t);
                item.remove("description");
                item.addProperty("fans", fans(t));
                items.add(item);
            }
            return obj("items", items);
        } else if ("user/studyInfo".equals(path)) {
            int count = 0, past = 0;
            for (JsonObject order : objects(userData(me).getAsJsonArray("orders"))) {
                if (num(order, "type") == 1) {
                    count++;
                    if (time(course(str(order, "courseId")), "endOffsetMin") < System.currentTimeMillis()) {
                        past++;
                    }
                }
            }
            return obj("assistantPhone", str(data, "assistantPhone"), "courseCount", count, "pastCourseCount", past);
        } else if ("user/loginByPassword".equals(path)) {
            JsonObject account = accountByPhone.get(str(d, "phone"));
            check(account != null && str(account, "password").equals(str(d, "password")), "1003", "账号或密码错误");
            return logIn(account);
        } else if ("user/loginBySmsCode".equals(path)) {
            JsonObject account = accountByPhone.get(str(d, "phone"));
            check(account != null, "1003", "该手机号未注册");
            useSmsCode(str(d, "phone"), PURPOSE_LOGIN, str(d, "code"));
            return logIn(account);
        } else if ("user/register".equals(path)) {
            return register(str(d, "phone"), str(d, "password"), str(d, "username"), str(d, "code"));
        } else if ("user/resetPassword".equals(path)) {
            checkPassword(str(d, "password"), str(d, "repeatPassword"));
            JsonObject account = accountByPhone.get(str(d, "phone"));
            check(account != null, "1003", "该手机号未注册");
            useSmsCode(str(d, "phone"), PURPOSE_RESET, str(d, "code"));
            account.addProperty("password", str(d, "password"));
            return obj("alert", "");
        } else if ("user/joinClassroom".equals(path)) {
            JsonObject course = oneToOne("inviteCode", str(d, "inviteCode"));
            check(course != null, "1005", "邀请码无效");
            check(time(course, "endOffsetMin") >= System.currentTimeMillis(), "1000", "课程已结束");
            return obj("agoraUId", nextAgoraUId++, "courseId", str(course, "courseId"));
        } else if ("user/termsUrl".equals(path)) {
            JsonObject pages = data.getAsJsonObject("termsPages");
            check(pages.has(str(d, "type")), "1005", "未知的页面类型");
            return new JsonPrimitive(base + "files/" + pages.get(str(d, "type")).getAsString());
        } else if ("user/sections".equals(path)) {
            JsonArray sections = new JsonArray();
            for (JsonObject s : objects(data.getAsJsonArray("sections"))) {
                JsonObject section = copy(s);
                for (JsonObject g : objects(section.getAsJsonArray("grades"))) {
                    g.addProperty("sectionId", num(s, "sectionId"));
                }
                sections.add(section);
            }
            return sections;
        } else if ("user/provinces".equals(path)) {
            return data.getAsJsonArray("provinces");
        } else if ("user/schools".equals(path)) {
            JsonObject section = str(d, "gradeId").isEmpty() ? null : sectionOfGrade(str(d, "gradeId"));
            JsonArray schools = new JsonArray();
            for (JsonObject s : objects(data.getAsJsonArray("schools"))) {
                if (str(s, "areaCode").equals(str(d, "areaCode"))
                        && (section == null || s.getAsJsonArray("sectionIds").contains(section.get("sectionId")))) {
                    schools.add(obj("schoolCode", str(s, "schoolCode"), "schoolName", str(s, "schoolName")));
                }
            }
            return schools;
        } else if ("user/notice".equals(path)) {
            return str(data, "appVersion").equals(str(d, "versionName")) ? JsonNull.INSTANCE : data.get("notice");
        } else if ("user/pushMessages".equals(path)) {
            JsonArray messages = new JsonArray();
            for (JsonObject m : sortedByTime(userData(me).getAsJsonArray("messages"), "timeOffsetMin")) {
                messages.add(withTime(m, "timeOffsetMin", "time"));
            }
            return messages;
        } else if ("pay/chargeOrder".equals(path)) {
            return chargeOrder(me, d);
        } else if ("schedule/courseOrderList".equals(path)) {
            return courseOrderList(me, d);
        } else if ("schedule/getOTMDetail".equals(path)) {
            JsonObject course = course(str(d, "sketchId"));
            check(course != null, "1005", "课程不存在");
            JsonObject detail = sketch(course, me, true);
            detail.addProperty("courseType", num(course, "type"));
            return detail;
        } else if ("schedule/getOTMStuList".equals(path)) {
            return courseList(me, d);
        } else if ("schedule/getCourseDyncList".equals(path)) {
            JsonArray items = new JsonArray();
            for (JsonObject item : objects(d.getAsJsonArray("items"))) {
                JsonObject course = course(str(item, "sketchId"));
                if (course != null) {
                    items.add(sketch(course, me, true));
                }
            }
            return obj("items", items);
        } else if ("schedule/teacherInfo".equals(path)) {
            JsonObject t = knownTeacher(str(d, "teacherId"));
            int once = 0, multi = 0;
            for (JsonObject c : coursesOf(str(t, "teaId"))) {
                if (num(c, "type") == 2) {
                    multi++;
                } else {
                    once++;
                }
            }
            JsonObject info = copy(t);
            putAll(info, obj("fans", fans(t), "isFollowing", isFollowing(me, str(t, "teaId")) ? 1 : 0,
                    "onceLessonCount", once, "multiLessonCount", multi));
            return info;
        } else if ("schedule/teacherFollow".equals(path)) {
            String teaId = str(knownTeacher(str(d, "teacherId")), "teaId");
            int follow = num(d, "follow");
            check(follow == 0 || follow == 1, "1005", "参数错误");
            JsonArray follows = userData(me).getAsJsonArray("follows");
            JsonArray updated = new JsonArray();
            if (follow == 1) {
                updated.add(new JsonPrimitive(teaId));
            }
            for (JsonElement id : follows) {
                if (!id.getAsString().equals(teaId)) {
                    updated.add(id);
                }
            }
            userData(me).add("follows", updated);
            return obj("isFollowing", follow, "fans", fans(teacher(teaId)));
        } else if ("schedule/courseDetail".equals(path)) {
            JsonObject course = oneToOne("courseId", str(d, "courseId"));
            check(course != null, "1005", "课程不存在");
            return obj("course1V1Bean", obj("courseId", str(course, "courseId"), "courseName", str(course, "courseName"),
                    "teacherName", str(teacher(str(course, "teacherId")), "teaName"),
                    "startTime", time(course, "startOffsetMin"), "endTime", time(course, "endOffsetMin")));
        } else if ("schedule/classroomId".equals(path)) {
            JsonObject course = oneToOne("courseId", str(d, "courseId"));
            check(course != null && str(course, "inviteCode").equals(str(d, "inviteCode")), "1005", "邀请码与课程不符");
            return new JsonPrimitive(str(course, "classroomId"));
        } else if ("schedule/isAppointment".equals(path)) {
            int booked = 0;
            for (JsonObject c : objects(data.getAsJsonArray("oneToOneCourses"))) {
                if (str(c, "studentUid").equals(str(me, "uid")) && time(c, "endOffsetMin") > System.currentTimeMillis()) {
                    booked = 1;
                }
            }
            return obj("isAppointment", booked);
        }
        return null;
    }

    // ---- accounts, codes and tokens ----

    private JsonElement sendSmsCode(String phone, String purpose) throws Fail {
        checkPhone(phone);
        check(purpose.matches("[0-3]"), "1005", "验证码类型错误");
        boolean known = accountByPhone.containsKey(phone);
        check(!(PURPOSE_REGISTER.equals(purpose) && known), "1004", "该手机号已注册");
        check(!((PURPOSE_LOGIN.equals(purpose) || PURPOSE_RESET.equals(purpose)) && !known), "1003", "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_VALID_MS)});
        lastSms.put(phone + "|" + purpose, code);
        // No SMS is sent. The code is only printed here and kept in lastSms, which lastSmsCode
        // returns to whoever asks for it.
        System.out.println("[SMS] to " + phone + " purpose " + purpose + " code " + code);
        return new JsonObject();
    }

    private void useSmsCode(String phone, String purpose, String code) throws Fail {
        String[] sent = smsCodes.get(phone + "|" + purpose);
        check(sent != null && Long.parseLong(sent[1]) >= System.currentTimeMillis() && sent[0].equals(code), "1002", "验证码错误或已失效");
        smsCodes.remove(phone + "|" + purpose);
    }

    private static void checkPhone(String phone) throws Fail {
        check(phone.matches("1\\d{10}"), "1005", "手机号格式不正确");
    }

    private static void checkPassword(String password, String repeat) throws Fail {
        check(password.length() >= 6 && password.length() <= 18, "1005", "密码须为6-18位");
        check(password.equals(repeat), "1005", "两次输入的密码不一致");
    }

    private void issueTokens(JsonObject user) {
        String token = "tk" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        user.addProperty("access_token", token);
        user.addProperty("validToken", "vt" + Long.toHexString(random.nextLong()));
        uidByToken.put(token, str(user, "uid"));
    }

    private JsonElement logIn(JsonObject account) {
        JsonArray items = new JsonArray();
        for (JsonObject user : objects(account.getAsJsonArray("users"))) {
            issueTokens(user);
            items.add(copy(user));
        }
        return obj("items", items);
    }

    private JsonElement register(String phone, String password, String username, String code) throws Fail {
        checkPhone(phone);
        checkPassword(password, password);
        check(!accountByPhone.containsKey(phone), "1004", "该手机号已注册");
        useSmsCode(phone, PURPOSE_REGISTER, code);
        String name = username.isEmpty() ? "用户" + phone.substring(7) : username;
        JsonArray users = new JsonArray();
        users.add(newUser(phone, name, 4));
        users.add(newUser(phone, name + "家长", 2));
        JsonObject account = obj("phone", phone, "password", password, "users", users);
        data.getAsJsonArray("accounts").add(account);
        accountByPhone.put(phone, account);
        for (JsonObject user : objects(users)) {
            accountByUid.put(str(user, "uid"), account);
            userByUid.put(str(user, "uid"), user);
        }
        return logIn(account);
    }

    private JsonObject newUser(String phone, String name, int role) {
        JsonObject user = obj("uid", String.valueOf(nextUid++), "name", name, "nickname", name, "role", role,
                "phone", phone, "mobile", phone, "level", 1, "sex", 0, "sectionId", 0, "bind3rdInfo", null);
        for (String key : new String[]{"headImg", "provinceCode", "provinceName", "areaCode", "areaName",
                "schoolCode", "schoolName", "gradeCode", "gradeName", "qq"}) {
            user.addProperty(key, "");
        }
        return user;
    }

    private JsonElement bindPhone(JsonObject me, JsonObject d) throws Fail {
        JsonElement bind = me.get("bind3rdInfo");
        check(bind != null && bind.isJsonObject() && str(bind.getAsJsonObject(), "openId").equals(str(d, "openId")), "1005", "当前账号不是该第三方账号");
        String phone = str(d, "phone");
        checkPhone(phone);
        checkPassword(str(d, "password"), str(d, "password"));
        check(bindVerifiedPhones.contains(phone), "1002", "请先验证手机号");
        JsonObject account = accountByUid.get(str(me, "uid"));
        check(str(account, "phone").isEmpty(), "1005", "该账号已绑定手机号");
        if (accountByPhone.containsKey(phone)) {
            return obj("success", 0, "alert", "该手机号已注册");
        }
        bindVerifiedPhones.remove(phone);
        account.addProperty("phone", phone);
        account.addProperty("password", str(d, "password"));
        accountByPhone.put(phone, account);
        for (JsonObject user : objects(account.getAsJsonArray("users"))) {
            user.addProperty("phone", phone);
            if (str(user, "mobile").isEmpty()) {
                user.addProperty("mobile", phone);
            }
        }
        issueTokens(me);
        return obj("success", 1, "alert", "", "access_token", str(me, "access_token"), "validToken", str(me, "validToken"));
    }

    // ---- profile ----

    private JsonElement changeProfile(JsonObject me, JsonObject d) throws Fail {
        int type = num(d, "type");
        check(type >= 0 && type <= 8, "1005", "参数错误");
        check(!(type == 2 && str(d, "nickname").trim().isEmpty()), "1005", "昵称不能为空");
        if (type == 5 && !str(d, "phone").isEmpty()) {
            checkPhone(str(d, "phone"));
        }
        check(type != 6 || str(d, "qq").matches("\\d{5,12}|"), "1005", "QQ号格式不正确");
        String[][] fields = {{"nickname", "nickname"}, {"provinceCode", "provinceCode"}, {"provinceName", "provinceName"},
                {"cityCode", "areaCode"}, {"cityName", "areaName"}, {"sex", "sex"}, {"phone", "mobile"}, {"headImage", "headImg"},
                {"qq", "qq"}, {"schoolCode", "schoolCode"}, {"schoolName", "schoolName"}, {"gradeCode", "gradeCode"}, {"gradeName", "gradeName"}};
        for (String[] f : fields) {
            if (d.has(f[0])) {
                me.add(f[1], d.get(f[0]));
            }
        }
        JsonObject section = sectionOfGrade(str(me, "gradeCode"));
        if (section != null) {
            me.addProperty("sectionId", num(section, "sectionId"));
        }
        return obj("alert", "");
    }

    private JsonElement completeUserInfo(JsonObject me, JsonObject d) throws Fail {
        check(!str(d, "realname").trim().isEmpty(), "1005", "请填写真实姓名");
        JsonObject province = null, city = null, school = null, grade = null;
        for (JsonObject p : objects(data.getAsJsonArray("provinces"))) {
            if (str(p, "provinceCode").equals(str(d, "province"))) {
                province = p;
                for (JsonObject c : objects(p.getAsJsonArray("areaList"))) {
                    if (str(c, "areaCode").equals(str(d, "city"))) {
                        city = c;
                    }
                }
            }
        }
        for (JsonObject s : objects(data.getAsJsonArray("schools"))) {
            if (str(s, "schoolCode").equals(str(d, "schoolCode")) && city != null && str(s, "areaCode").equals(str(city, "areaCode"))) {
                school = s;
            }
        }
        JsonObject section = sectionOfGrade(str(d, "gradeId"));
        if (section != null) {
            for (JsonObject g : objects(section.getAsJsonArray("grades"))) {
                if (str(g, "id").equals(str(d, "gradeId"))) {
                    grade = g;
                }
            }
        }
        check(city != null && school != null && grade != null, "1005", "地区、学校或年级不正确");
        JsonObject changes = obj("name", str(d, "realname").trim(),
                "provinceCode", str(province, "provinceCode"), "provinceName", str(province, "provinceName"),
                "areaCode", str(city, "areaCode"), "areaName", str(city, "areaName"),
                "schoolCode", str(school, "schoolCode"), "schoolName", str(school, "schoolName"),
                "gradeCode", str(grade, "id"), "gradeName", str(grade, "name"), "sectionId", num(section, "sectionId"));
        putAll(me, changes);
        return obj("alert", "");
    }

    private JsonObject sectionOfGrade(String gradeId) {
        for (JsonObject s : objects(data.getAsJsonArray("sections"))) {
            for (JsonObject g : objects(s.getAsJsonArray("grades"))) {
                if (str(g, "id").equals(gradeId)) {
                    return s;
                }
            }
        }
        return null;
    }

    // ---- money, orders, courses and teachers ----

    private JsonElement chargeOrder(JsonObject me, JsonObject d) throws Fail {
        long cents;
        try {
            cents = Long.parseLong(str(d, "payPrice"));
        } catch (NumberFormatException e) {
            throw new Fail("1005", "充值金额不正确");
        }
        check(cents > 0, "1005", "充值金额须大于0");
        check("2".equals(str(d, "payWay")) || "4".equals(str(d, "payWay")), "1005", "不支持的支付方式");
        String orderId = "R" + System.currentTimeMillis() + (nextSeq++);
        userData(me).getAsJsonArray("charges").add(obj("orderId", orderId, "payPrice", cents, "payWay", str(d, "payWay"),
                "payPhone", str(d, "payPhone"), "status", "UNPAID", "createTime", System.currentTimeMillis()));
        String nonce = Long.toHexString(random.nextLong());
        // These payment parameters are made up locally: a fixed appId, partnerId and packageValue,
        // a random prepayId, and a sign that is only the upper-case hex String hash of orderId
        // plus nonce, not one issued through WeChat Pay.
        JsonObject wxpay = obj("appId", "wxstubappid", "partnerId", "1900000109", "prepayId", "wx" + Long.toHexString(random.nextLong()),
                "nonceStr", nonce, "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay",
                "sign", Integer.toHexString((orderId + nonce).hashCode()).toUpperCase());
        return obj("orderId", orderId, "costWxin", yuan(cents), "wxpay", wxpay);
    }

    private JsonElement courseOrderList(JsonObject me, JsonObject d) throws Fail {
        int type = num(d, "type");
        long dt = d.has("dt") ? d.get("dt").getAsLong() : 0;
        int size = num(d, "size");
        check(type >= 0 && type <= 3 && size > 0, "1005", "参数错误");
        int pending = 0;
        List<JsonObject> orders = sortedByTime(userData(me).getAsJsonArray("orders"), "orderOffsetMin");
        JsonArray items = new JsonArray();
        for (JsonObject order : orders) {
            long orderTime = time(order, "orderOffsetMin");
            if (num(order, "type") == 2) {
                pending++;
            }
            boolean inWindow = dt == 0 || (num(d, "pullType") == 2 ? orderTime < dt : orderTime > dt);
            if ((type == 0 || num(order, "type") == type) && inWindow && items.size() < size) {
                JsonObject course = course(str(order, "courseId"));
                items.add(obj("orderId", str(order, "orderId"), "courseId", str(course, "sketchId"), "courseName", str(course, "title"),
                        "teacherName", teacherNames(course), "price", str(course, "price"), "orderTime", orderTime,
                        "type", num(order, "type"), "courseType", num(course, "type")));
            }
        }
        return obj("stayOrderCount", pending, "items", items);
    }

    private JsonElement courseList(JsonObject me, JsonObject d) throws Fail {
        String teaId = str(knownTeacher(str(d, "teacherId")), "teaId");
        final int order = num(d, "sortBy") == 1 ? 1 : -1;
        List<JsonObject> courses = coursesOf(teaId);
        Collections.sort(courses, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return order * Long.valueOf(time(a, "startOffsetMin")).compareTo(time(b, "startOffsetMin"));
            }
        });
        JsonArray items = new JsonArray();
        for (JsonObject c : page(courses, num(d, "pageNo"), num(d, "pageSize"))) {
            items.add(sketch(c, me, num(d, "isDync") != 2));
        }
        return obj("items", items);
    }

    /** A SketchBean; with live = true also payCount, status, orderStatus, saleStatus and teachers. */
    private JsonObject sketch(JsonObject course, JsonObject me, boolean live) {
        long start = time(course, "startOffsetMin"), end = time(course, "endOffsetMin");
        StringBuilder ids = new StringBuilder();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            ids.append(ids.length() == 0 ? "" : ",").append(id.getAsString());
        }
        JsonObject s = obj("sketchId", str(course, "sketchId"), "title", str(course, "title"), "subjectName", str(course, "subjectName"),
                "price", str(course, "price"), "type", num(course, "type"), "startTime", start, "endTime", end, "allTeachersId", ids.toString());
        if (live) {
            long now = System.currentTimeMillis();
            int paid = num(course, "payCount");
            for (JsonObject account : objects(data.getAsJsonArray("accounts"))) {
                for (JsonObject user : objects(account.getAsJsonArray("users"))) {
                    for (JsonObject o : objects(userData(user).getAsJsonArray("orders"))) {
                        if (num(o, "type") == 1 && str(o, "courseId").equals(str(course, "sketchId"))) {
                            paid++;
                        }
                    }
                }
            }
            int orderStatus = 0;
            for (JsonObject o : sortedByTime(userData(me).getAsJsonArray("orders"), "orderOffsetMin")) {
                if (orderStatus == 0 && str(o, "courseId").equals(str(course, "sketchId"))) {
                    orderStatus = num(o, "type");
                }
            }
            JsonObject state = obj("payCount", paid, "status", now < start ? 1 : now <= end ? 4 : 5, "orderStatus", orderStatus,
                    "saleStatus", now <= end ? 1 : 2, "teachers", teacherNames(course));
            putAll(s, state);
        }
        return s;
    }

    private List<JsonObject> coursesOf(String teaId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : objects(data.getAsJsonArray("courses"))) {
            if (c.getAsJsonArray("teacherIds").contains(new JsonPrimitive(teaId))) {
                list.add(c);
            }
        }
        return list;
    }

    private JsonObject course(String sketchId) {
        return find(data.getAsJsonArray("courses"), "sketchId", sketchId);
    }

    private JsonObject oneToOne(String key, String value) {
        return find(data.getAsJsonArray("oneToOneCourses"), key, value);
    }

    private JsonObject teacher(String teaId) {
        return find(data.getAsJsonArray("teachers"), "teaId", teaId);
    }

    private JsonObject knownTeacher(String teaId) throws Fail {
        JsonObject t = teacher(teaId);
        check(t != null, "1005", "老师不存在");
        return t;
    }

    private String teacherNames(JsonObject course) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : course.getAsJsonArray("teacherIds")) {
            names.append(names.length() == 0 ? "" : ",").append(str(teacher(id.getAsString()), "teaName"));
        }
        return names.toString();
    }

    private int fans(JsonObject teacher) {
        int fans = num(teacher, "fans");
        for (String uid : userByUid.keySet()) {
            if (isFollowing(userByUid.get(uid), str(teacher, "teaId"))) {
                fans++;
            }
        }
        return fans;
    }

    private boolean isFollowing(JsonObject user, String teaId) {
        return userData(user).getAsJsonArray("follows").contains(new JsonPrimitive(teaId));
    }

    /** The user's own data (balance, coins, follows, orders, pay logs, messages), made empty on first use. */
    private JsonObject userData(JsonObject user) {
        JsonObject all = data.getAsJsonObject("userData");
        String uid = str(user, "uid");
        if (!all.has(uid)) {
            all.add(uid, obj("balance", 0, "coins", 0));
        }
        JsonObject ud = all.getAsJsonObject(uid);
        for (String key : new String[]{"follows", "orders", "payLogs", "messages", "charges"}) {
            if (!ud.has(key)) {
                ud.add(key, new JsonArray());
            }
        }
        return ud;
    }

    // ---- small helpers ----

    private long time(JsonObject o, String offsetKey) {
        return startTime + o.get(offsetKey).getAsLong() * 60000L;
    }

    /** A copy of o with the minute offset replaced by the absolute time in ms. */
    private JsonObject withTime(JsonObject o, String offsetKey, String timeKey) {
        JsonObject c = copy(o);
        c.remove(offsetKey);
        c.addProperty(timeKey, time(o, offsetKey));
        return c;
    }

    private static void putAll(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> e : source.entrySet()) {
            target.add(e.getKey(), e.getValue());
        }
    }

    private List<JsonObject> sortedByTime(JsonArray array, final String offsetKey) {
        List<JsonObject> list = objects(array);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.valueOf(b.get(offsetKey).getAsLong()).compareTo(a.get(offsetKey).getAsLong());
            }
        });
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> list, int pageNo, int pageSize) throws Fail {
        check(pageNo >= 1 && pageSize >= 1, "1005", "分页参数错误");
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : objects(array)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A whole number field (0 when absent); a malformed one throws NumberFormatException (answered as "1005"). */
    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    private static JsonObject copy(JsonObject o) {
        return new com.google.gson.JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static void check(boolean ok, String code, String msg) throws Fail {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }

    /** A JsonObject of key, value pairs (values: String, Number, Boolean or JsonElement). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value == null) {
                o.add(key, JsonNull.INSTANCE);
            } else {
                o.add(key, value instanceof Number ? new JsonPrimitive((Number) value)
                        : value instanceof Boolean ? new JsonPrimitive((Boolean) value) : new JsonPrimitive((String) value));
            }
        }
        return o;
    }
}
