package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 注册、登录、令牌、用户信息、找回密码与访问计数的接口
 */
class AccountApi {

    private static final String PHONE = "1\\d{10}";

    private final Accounts mAccounts;
    private final AtomicInteger mVisitCount = new AtomicInteger();

    AccountApi(Accounts accounts) {
        mAccounts = accounts;
        // 扫码看分享模型时 App 以此服务账号取临时令牌（password 授权）
        mAccounts.register("ShareModel", "ShareModel", Accounts.hash("CLIENT_SECRET_PLACEHOLDER"));
    }

    void addRoutes(CloudServer server) {
        server.route("POST", "/account/getcaptcha", this::getCaptcha);
        server.route("POST", "/account/register-phone", this::register);
        server.route("POST", "/account/LoginComplex", this::login);
        server.route("POST", "/connect/token", this::token);
        server.route("GET", "/identity/api/v1/User/profile", this::userInfo);
        server.route("GET", "/identity/api/v1/User/currentUserInfo", this::userInfo);
        server.route("POST", "/identity/api/v1/User/forgotpassword", this::forgotPassword);
        server.route("POST", "/identity/api/v1/User/profile", this::setProfile);
        server.route("POST", "/identity/api/v1/User/changetelephone", this::changePhone);
        server.route("POST", "/identity/api/v1/User/changepassword", this::changePassword);
        server.route("POST", "/spdview/api/v1/SpdvVisitCount", this::visit);
    }

    int visitCount() {
        return mVisitCount.get();
    }

    /**
     * 发送短信验证码：这里只记下并打印在控制台
     */
    private void getCaptcha(Exchange ex) throws IOException {
        String phone = ex.field("phoneNumber");
        if (!phone.matches(PHONE)) {
            ex.fail("手机号格式不正确");
            return;
        }
        String code = mAccounts.newCaptcha(phone);
        System.out.println("captcha for " + phone + ": " + code);
        ex.ok();
    }

    private void register(Exchange ex) throws IOException {
        String phone = ex.field("PhoneNumber");
        String password = ex.field("Password");
        if (!phone.matches(PHONE)) {
            ex.fail("手机号格式不正确");
        } else if (mAccounts.byPhone(phone) != null) {
            ex.fail("该手机号已注册");
        } else if (password.isEmpty()) {
            ex.fail("密码不能为空");
        } else if (!password.equals(ex.field("ConfirmPassword"))) {
            ex.fail("两次密码不一致");
        } else {
            String error = mAccounts.useCaptcha(phone, ex.field("Captcha"));
            if (error != null) {
                ex.fail(error);
            } else if (mAccounts.register(ex.field("UserName"), phone, password) == null) {
                ex.fail("该手机号已注册");
            } else {
                ex.ok();
            }
        }
    }

    /**
     * 用户名（或手机号）+ 密码（大写 MD5）登录，或手机号 + 验证码登录
     */
    private void login(Exchange ex) throws IOException {
        String user = ex.field("username");
        String captcha = ex.field("captcha");
        Accounts.Account account;
        if (!captcha.isEmpty()) {
            account = mAccounts.byPhone(user);
            if (account == null) {
                ex.fail("该手机号未注册");
                return;
            }
            String error = mAccounts.useCaptcha(user, captcha);
            if (error != null) {
                ex.fail(error);
                return;
            }
        } else {
            account = mAccounts.find(user);
            if (account == null || !mAccounts.checkPassword(account, ex.field("password"))) {
                ex.fail("用户名或密码错误");
                return;
            }
        }
        Accounts.Session session = mAccounts.signIn(account);
        JsonObject item = new JsonObject();
        item.addProperty("subjectId", "Bearer " + session.mAccessToken);
        item.addProperty("providerUserId", session.mRefreshToken);
        ex.ok("item", item);
    }

    /**
     * OAuth 2.0 令牌：password 与 refresh_token 两种授权
     */
    private void token(Exchange ex) throws IOException {
        String grantType = ex.field("grant_type");
        Accounts.Session session = null;
        if (grantType.equals("password")) {
            Accounts.Account account = mAccounts.find(ex.field("username"));
            if (account != null && mAccounts.checkPassword(account, Accounts.hash(ex.field("password")))) {
                session = mAccounts.signIn(account);
            }
        } else if (grantType.equals("refresh_token")) {
            session = mAccounts.refresh(ex.field("refresh_token"));
        } else {
            ex.send(400, oauthError("unsupported_grant_type"));
            return;
        }
        if (session == null) {
            ex.send(400, oauthError("invalid_grant"));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("access_token", session.mAccessToken);
        body.addProperty("expires_in", Accounts.TOKEN_LIFETIME);
        body.addProperty("token_type", "Bearer");
        body.addProperty("refresh_token", session.mRefreshToken);
        ex.send(200, body);
    }

    private static JsonObject oauthError(String error) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        return body;
    }

    /**
     * 当前登录用户的信息（按 Bearer 令牌）
     */
    private void userInfo(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        ex.ok("item", account);
    }

    private void forgotPassword(Exchange ex) throws IOException {
        String phone = ex.field("PhoneNumber");
        String password = ex.field("Password");
        Accounts.Account account = mAccounts.byPhone(phone);
        if (account == null) {
            ex.fail("该手机号未注册");
        } else if (password.isEmpty()) {
            ex.fail("密码不能为空");
        } else if (!password.equals(ex.field("ConfirmPassword"))) {
            ex.fail("两次密码不一致");
        } else {
            String error = mAccounts.useCaptcha(phone, ex.field("Captcha"));
            if (error != null) {
                ex.fail(error);
            } else {
                mAccounts.setPassword(account, password);
                ex.ok();
            }
        }
    }

    /**
     * 修改当前用户的资料：JSON 为整个用户信息，取其中的昵称、邮箱与头像
     */
    private void setProfile(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        JsonObject user = ex.json().getAsJsonObject();
        String name = text(user, "name");
        String email = text(user, "email");
        if (!text(user, "userId").equals(Files.userId(account))) {
            ex.fail("只能修改自己的信息");
        } else if (name.isEmpty()) {
            ex.fail("昵称不能为空");
        } else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            ex.fail("邮箱格式不正确");
        } else {
            mAccounts.setProfile(account, name, email, text(user, "picture"));
            ex.ok();
        }
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString().trim() : "";
    }

    /**
     * 换绑手机号：验证码发给新号码
     */
    private void changePhone(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        String phone = ex.field("PhoneNumber");
        if (!ex.field("UserId").equals(Files.userId(account))) {
            ex.fail("只能修改自己的手机号");
        } else if (!phone.matches(PHONE)) {
            ex.fail("手机号格式不正确");
        } else if (mAccounts.byPhone(phone) != null) {
            ex.fail("该手机号已注册");
        } else {
            String error = mAccounts.useCaptcha(phone, ex.field("Captcha"));
            if (error != null) {
                ex.fail(error);
            } else if (!mAccounts.changePhone(account, phone)) {
                ex.fail("该手机号已注册");
            } else {
                ex.ok();
            }
        }
    }

    /**
     * 修改密码：原密码与新密码均为大写 MD5
     */
    private void changePassword(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        String password = ex.field("NewPassword");
        if (!mAccounts.checkPassword(account, ex.field("OldPassword"))) {
            ex.fail("原密码错误");
        } else if (password.isEmpty()) {
            ex.fail("密码不能为空");
        } else if (!password.equals(ex.field("ConfirmPassword"))) {
            ex.fail("两次密码不一致");
        } else {
            mAccounts.setPassword(account, password);
            ex.ok();
        }
    }

    /**
     * 访问计数（type、addition 为来源说明）
     */
    private void visit(Exchange ex) throws IOException {
        mVisitCount.incrementAndGet();
        ex.ok();
    }
}
