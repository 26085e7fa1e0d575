/*
 * Part of the backend stand-in (see BackendServer): HttpPath.User — accounts (SMS codes,
 * registration, password and third-party login, binding a phone, profile, organisation, password
 * reset, cancellation), agreements, version check, feedback, head photo, favourites list — and
 * CMS/PostStartAndGuidePage, which UserInterface calls.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static stubs.server.BackendServer.error;
import static stubs.server.BackendServer.ok;
import static stubs.server.BackendServer.okEncrypted;
import static stubs.server.Store.s;

final class UserGroup {
    /** Profile keys SetUserInfoForBCDoctor may change. */
    private static final String[] PROFILE_KEYS = {
            "VirtualName", "RealName", "Mobile", "Sex", "BirthDate", "MarriageState", "BodyHeight", "BodyWeight", "EMail"};

    /** A favourites row has the columns of every kind (article, music, video, test, counsellor). */
    private static final String[] FAVOURITE_KEYS = {
            "InfoID", "InfoTitle", "InfoCover", "InfoOrigin", "ItemName", "HitsCount", "Remark", "MaterialAllRights",
            "PaperID", "PublishID", "PaperName", "PaperRecommend", "PaperCoverURL", "TestCount", "Money",
            "UserID", "RealName", "Sex", "HeadPhotoURL", "WorkLevel", "Profession", "PriceStandard", "ConsultNum", "CommentScore"};

    private final Store store;
    private final Random random = new Random();

    private UserGroup(Store store) {
        this.store = store;
    }

    static void register(Map<String, BackendServer.Endpoint> routes, Store store) {
        UserGroup g = new UserGroup(store);
        routes.put("User/PostSendSMSForPrint", g::sendSms);
        routes.put("User/PostRegisterForBCDoctor", g::register);
        routes.put("User/PostLoginForBCDoctor", g::login);
        routes.put("User/SetMobileInfoForBCDoctor", g::bindMobile);
        routes.put("User/PostWeixinToken", g::weixinToken);
        routes.put("User/SetUserInfoForBCDoctor", g::setUserInfo);
        routes.put("User/PostUpdatePWDForBC", g::updatePassword);
        routes.put("User/PostCancelUser", g::cancelUser);
        routes.put("User/PostDepartmentByDeptCode", g::departmentByCode);
        routes.put("User/PostCheckInfoFull", g::checkInfoFull);
        routes.put("User/PostSaveImage", g::saveImage);
        routes.put("User/PostAgreementManagement", g::agreement);
        routes.put("User/PostCheckNewVersion", g::checkNewVersion);
        routes.put("User/PostFeedback", g::feedback);
        routes.put("User/PostGetMyFavoriteForBCDoctor", g::myFavourites);
        routes.put("CMS/PostStartAndGuidePage", g::startAndGuidePage);
    }

    // --- account ----------------------------------------------------------------------------------

    /** Issues a 6-digit code to the number; the reply carries it (the app compares what is typed). */
    private JsonObject sendSms(BackendServer.Req r) {
        String mobile = r.f("Mobile");
        if (!mobile.matches("1\\d{10}")) {
            return error(1, "手机号格式不正确");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        store.smsCodes.put(mobile, code);
        JsonObject row = new JsonObject();
        row.addProperty("Code", code);
        return ok(row);
    }

    /** Uses up the code issued to the number; false when none was issued. */
    private boolean takeSmsCode(String mobile) {
        return store.smsCodes.remove(mobile) != null;
    }

    private JsonObject register(BackendServer.Req r) {
        String account = r.f("Account");
        String pwd = r.f("PWD");
        if (store.userByAccount(account) != null) {
            return error(2, "该手机号已注册");
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return error(3, "登录密码必须由6-16位字母或数字组成");
        }
        if (!takeSmsCode(account)) {
            return error(4, "请先获取验证码");
        }
        JsonObject u = newUser(account);
        u.addProperty("PWD", pwd);
        u.addProperty("UserType", r.f("UserType"));
        return okEncrypted(userData(u));
    }

    private JsonObject newUser(String account) {
        JsonObject u = new JsonObject();
        String id = Store.newId();
        u.addProperty("UserID", id);
        u.addProperty("Account", account);
        u.addProperty("Mobile", account);
        for (String k : new String[]{"Sex", "BirthDate", "BodyHeight", "BodyWeight", "DeptID", "DeptName", "HeadPhotoURL",
                "MarriageState", "MarriageStateValue", "Org", "OrgCode", "OrgLogo", "OrgName", "RealName", "EMail", "JPTags",
                "PWD", "ThirdID", "UserType"}) {
            u.addProperty(k, "");
        }
        u.addProperty("State", "1");
        u.addProperty("Version", "1");
        u.addProperty("VirtualName", account.isEmpty() ? "" : "用户" + account.substring(account.length() - 4));
        store.users.put(id, u);
        return u;
    }

    /**
     * Type "0": Account + PWD (the password AES-encrypted); "1": Account after an SMS code was
     * issued to it; "2"/"3": ThirdID (WeChat / QQ), a new account with no phone on first login.
     */
    private JsonObject login(BackendServer.Req r) {
        String type = r.f("Type");
        if ("2".equals(type) || "3".equals(type)) {
            String thirdId = r.f("ThirdID");
            if (thirdId.isEmpty()) {
                return error(1, "第三方账号无效");
            }
            for (JsonObject u : store.users.values()) {
                if (s(u, "ThirdID").equals(type + ":" + thirdId)) {
                    return okEncrypted(userData(u));
                }
            }
            JsonObject u = newUser("");
            u.addProperty("ThirdID", type + ":" + thirdId);
            return okEncrypted(userData(u));
        }
        JsonObject u = store.userByAccount(r.f("Account"));
        if (u == null) {
            return error(1, "账号不存在");
        }
        if ("1".equals(type)) {
            if (!takeSmsCode(r.f("Account"))) {
                return error(4, "请先获取验证码");
            }
            return okEncrypted(userData(u));
        }
        String pwd = Aes.decrypt(r.f("PWD"));
        if (pwd == null || pwd.isEmpty() || !pwd.equals(s(u, "PWD"))) {
            return error(2, "密码错误");
        }
        return okEncrypted(userData(u));
    }

    /** Binds a phone number (SMS code issued to it) to the account of a third-party login. */
    private JsonObject bindMobile(BackendServer.Req r) {
        JsonObject u = store.user(r.f("UserID"));
        String account = r.f("Account");
        if (u == null) {
            return error(1, "用户不存在");
        }
        JsonObject other = store.userByAccount(account);
        if (other != null && other != u) {
            return error(2, "该手机号已绑定其他账号");
        }
        if (!takeSmsCode(account)) {
            return error(4, "请先获取验证码");
        }
        u.addProperty("Account", account);
        u.addProperty("Mobile", account);
        return okEncrypted(userData(u));
    }

    /** Exchanges a WeChat authorisation code for an open id the app logs in with (Type "2"). */
    private JsonObject weixinToken(BackendServer.Req r) {
        String code = r.f("Code");
        if (code.isEmpty()) {
            return error(1, "授权码无效");
        }
        JsonObject row = new JsonObject();
        // The open id comes from the authorisation code alone, so the same code can be exchanged
        // again and always gives the same id. WeChat accepts each authorisation code only once,
        // issues the open id itself, and returns expires_in as a number rather than a string.
        row.addProperty("openid", "o" + Store.MD5.hex("wx" + code).substring(0, 27));
        row.addProperty("access_token", Store.MD5.hex("token" + Store.newId()));
        row.addProperty("refresh_token", Store.MD5.hex("refresh" + Store.newId()));
        row.addProperty("expires_in", "7200");
        return ok(row);
    }

    /** JSON body SetUserInfoRequest: sets the fields it carries; DeptID joins an organisation. */
    private JsonObject setUserInfo(BackendServer.Req r) {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject u = store.user(s(body, "UserID"));
        if (u == null) {
            return error(1, "用户不存在");
        }
        for (String k : PROFILE_KEYS) {
            JsonElement v = body.get(k);
            if (v != null && !v.isJsonNull()) {
                u.addProperty(k, v.getAsString());
            }
        }
        if (body.has("MarriageState") && !body.get("MarriageState").isJsonNull()) {
            JsonObject dic = dictionary("MarriageState", s(body, "MarriageState"));
            u.addProperty("MarriageStateValue", dic == null ? "" : s(dic, "DicValue"));
        }
        String deptId = s(body, "DeptID");
        if (!deptId.isEmpty()) {
            List<JsonObject> path = new ArrayList<>();
            JsonObject org = null;
            for (JsonObject o : store.list("organisations")) {
                path.clear();
                if (findDept(o, deptId, path)) {
                    org = o;
                    break;
                }
            }
            if (org == null) {
                return error(2, "部门不存在");
            }
            JsonObject dept = path.get(path.size() - 1);
            StringBuilder tags = new StringBuilder();
            for (JsonObject d : path) {
                tags.append(tags.length() == 0 ? "" : ",").append(s(d, "DeptID"));
            }
            u.addProperty("DeptID", deptId);
            u.addProperty("DeptName", s(dept, "DeptName"));
            u.addProperty("Org", s(org, "DeptID"));
            u.addProperty("OrgCode", s(org, "DeptCode"));
            u.addProperty("OrgLogo", s(org, "OrgLogo"));
            u.addProperty("OrgName", s(org, "DeptName"));
            u.addProperty("JPTags", tags.toString());
            u.addProperty("Version", "0");
        }
        return okEncrypted(userData(u));
    }

    /** Depth-first search of the department tree; path ends with the department found. */
    private static boolean findDept(JsonObject dept, String deptId, List<JsonObject> path) {
        path.add(dept);
        if (s(dept, "DeptID").equals(deptId)) {
            return true;
        }
        JsonArray children = dept.getAsJsonArray("Children");
        if (children != null) {
            for (JsonElement c : children) {
                if (findDept(c.getAsJsonObject(), deptId, path)) {
                    return true;
                }
            }
        }
        path.remove(path.size() - 1);
        return false;
    }

    /**
     * Type "0": change (OldPWD must match); "1": forgotten password, after an SMS code was issued
     * to the Account.
     */
    private JsonObject updatePassword(BackendServer.Req r) {
        JsonObject u = store.userByAccount(r.f("Account"));
        String newPwd = r.f("NewPWD");
        if (u == null) {
            return error(1, "账号不存在");
        }
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            return error(3, "登录密码必须由6-16位字母或数字组成");
        }
        if ("1".equals(r.f("Type"))) {
            if (!takeSmsCode(r.f("Account"))) {
                return error(4, "请先获取验证码");
            }
        } else if (!r.f("OldPWD").equals(s(u, "PWD"))) {
            return error(2, "旧密码错误");
        }
        u.addProperty("PWD", newPwd);
        return ok();
    }

    private JsonObject cancelUser(BackendServer.Req r) {
        String userId = r.f("UserID");
        if (store.users.remove(userId) == null) {
            return error(1, "用户不存在");
        }
        store.favourites.removeIf(f -> f.startsWith(userId + "|"));
        return ok();
    }

    /** The organisation (with its department tree) whose code this is; empty Data when none. */
    private JsonObject departmentByCode(BackendServer.Req r) {
        JsonObject org = store.find("organisations", "DeptCode", r.f("DeptCode").trim());
        return org == null ? ok() : ok(org.deepCopy());
    }

    /** IsFull "1" when the profile a consultation needs is complete. */
    private JsonObject checkInfoFull(BackendServer.Req r) {
        JsonObject u = store.user(r.f("UserID"));
        if (u == null) {
            return error(1, "用户不存在");
        }
        boolean full = true;
        for (String k : new String[]{"RealName", "Sex", "BirthDate", "Mobile", "MarriageState"}) {
            full &= !s(u, k).isEmpty();
        }
        JsonObject row = new JsonObject();
        row.addProperty("IsFull", full ? "1" : "0");
        return ok(row);
    }

    /** Multipart UserID + File: keeps the picture and makes it the head photo. */
    private JsonObject saveImage(BackendServer.Req r) {
        JsonObject u = store.user(r.f("UserID"));
        byte[] file = r.files.get("File");
        if (u == null) {
            return error(1, "用户不存在");
        }
        if (file == null || file.length == 0) {
            return error(2, "图片为空");
        }
        String name = Store.newId() + "-" + r.fileNames.get("File").replaceAll("[^A-Za-z0-9._-]", "");
        store.uploads.put(name, file);
        String url = BackendServer.baseUrl() + Store.UPLOAD_PREFIX + name;
        u.addProperty("HeadPhotoURL", url);
        JsonObject row = new JsonObject();
        row.addProperty("HeadPhotoURL", url);
        return ok(row);
    }

    // --- content ----------------------------------------------------------------------------------

    private JsonObject agreement(BackendServer.Req r) {
        JsonObject a = store.find("agreements", "AgreeType", r.f("AgreeType"));
        return a == null ? error(1, "协议不存在") : ok(a.deepCopy());
    }

    /** Data holds the newer version when CurrentVersion ("V1.0.0") is older, else nothing. */
    private JsonObject checkNewVersion(BackendServer.Req r) {
        JsonObject latest = store.object("version");
        return compareVersions(s(latest, "VersionCode"), r.f("CurrentVersion")) > 0 ? ok(latest) : ok();
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Store.toInt(x[i], 0) : 0;
            int q = i < y.length ? Store.toInt(y[i], 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** Account carries the UserID (UserApiManager.postFeedBack). */
    private JsonObject feedback(BackendServer.Req r) {
        if (store.user(r.f("Account")) == null) {
            return error(1, "用户不存在");
        }
        if (r.f("Feed").trim().isEmpty()) {
            return error(2, "反馈内容不能为空");
        }
        JsonObject f = new JsonObject();
        f.addProperty("UserID", r.f("Account"));
        f.addProperty("Feed", r.f("Feed"));
        f.addProperty("CreatedDate", Store.now());
        store.feedback.add(f);
        return ok();
    }

    /**
     * The user's favourites of one Type, newest first: "0001" articles, "02" music, "03" videos,
     * "11" tests, "12" counsellors.
     */
    private JsonObject myFavourites(BackendServer.Req r) {
        String userId = r.f("UserID");
        String type = r.f("Type");
        List<JsonObject> rows = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String f : store.favourites) {
            if (f.startsWith(userId + "|")) {
                ids.add(0, f.substring(userId.length() + 1));
            }
        }
        for (String id : ids) {
            JsonObject row;
            if ("11".equals(type)) {
                row = store.find("papers", "PaperID", id);
                if (row != null) {
                    row = PaperGroup.listRow(store, row, "0");
                }
            } else if ("12".equals(type)) {
                row = store.find("counsellors", "UserID", id);
            } else {
                row = store.find("infos", "InfoID", id);
                if (row != null && !type.equals(s(row, "InfoType"))) {
                    row = null;
                }
            }
            if (row != null) {
                JsonObject shown = store.shown(row, "11".equals(type) ? "PaperID" : "12".equals(type) ? "UserID" : "InfoID", userId, "FavoriteStatus");
                for (String k : FAVOURITE_KEYS) {
                    if (!shown.has(k)) {
                        shown.addProperty(k, "");
                    }
                }
                rows.add(shown);
            }
        }
        return ok(Store.array(rows));
    }

    private JsonObject startAndGuidePage(BackendServer.Req r) {
        return ok(store.object("startAndGuidePage"));
    }

    // --- shared -----------------------------------------------------------------------------------

    JsonObject dictionary(String typeCode, String key) {
        for (JsonObject d : store.list("dictionaries")) {
            if (s(d, "DicTypCode").equals(typeCode) && s(d, "DicKey").equals(key)) {
                return d;
            }
        }
        return null;
    }

    /** The user record the app keeps after login (one-row list, no password). */
    private JsonArray userData(JsonObject u) {
        JsonObject row = u.deepCopy();
        row.remove("PWD");
        row.remove("ThirdID");
        row.addProperty("HasPublish", PaperGroup.publishesOf(store, u).isEmpty() ? "0" : "1");
        JsonArray a = new JsonArray();
        a.add(row);
        return a;
    }
}
