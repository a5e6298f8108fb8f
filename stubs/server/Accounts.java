/*
 * Keeps accounts, six-digit SMS codes and token sessions in in-memory maps keyed by phone number
 * or token, with each public method synchronized on the one instance. A code passes useCaptcha
 * once, and only while it is unused, matching and under five minutes old. signIn files a session
 * under both its tokens, refresh drops the old refresh token and signs in again, and byAccessToken
 * turns away sessions past their hour. Stored password hashes are compared ignoring case, and hash
 * yields upper-case MD5 hex.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 账号、短信验证码与令牌（内存中）
 */
public class Accounts {

    /**
     * 验证码 5 分钟后失效
     */
    static final long CAPTCHA_LIFETIME = 5 * 60 * 1000L;
    /**
     * 访问令牌的有效期（秒）
     */
    static final int TOKEN_LIFETIME = 3600;

    /**
     * 一个账号；字段名即用户信息的 JSON 键，密码（大写 MD5）不输出
     */
    public static class Account {
        private final String userId = UUID.randomUUID().toString();
        private String name;
        private String phoneNumber;
        private String email = "";
        private String picture = "";
        private transient String password;
    }

    /**
     * 一次登录发出的令牌
     */
    public static class Session {
        final String mAccessToken = newToken();
        final String mRefreshToken = newToken();
        final Account mAccount;
        final long mExpiresAt = System.currentTimeMillis() + TOKEN_LIFETIME * 1000L;

        Session(Account account) {
            mAccount = account;
        }
    }

    private static class Captcha {
        final String mCode;
        final long mTime = System.currentTimeMillis();
        boolean mUsed;

        Captcha(String code) {
            mCode = code;
        }
    }

    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, Captcha> mCaptchas = new HashMap<>();
    private final Map<String, Session> mAccessTokens = new HashMap<>();
    private final Map<String, Session> mRefreshTokens = new HashMap<>();

    //<editor-fold desc="账号">

    public synchronized Account byPhone(String phone) {
        return mAccounts.get(phone);
    }

    /**
     * 按 userId 查找，没有时为 null
     */
    public synchronized Account byUserId(String userId) {
        for (Account account : mAccounts.values()) {
            if (account.userId.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /**
     * 按手机号或用户名查找
     */
    public synchronized Account find(String user) {
        Account account = mAccounts.get(user);
        if (account != null) {
            return account;
        }
        for (Account a : mAccounts.values()) {
            if (a.name.equals(user)) {
                return a;
            }
        }
        return null;
    }

    /**
     * 新建账号；手机号已注册时返回 null
     */
    public synchronized Account register(String name, String phone, String passwordHash) {
        if (mAccounts.containsKey(phone)) {
            return null;
        }
        Account account = new Account();
        account.name = name == null || name.isEmpty() ? phone : name;
        account.phoneNumber = phone;
        account.password = passwordHash;
        mAccounts.put(phone, account);
        return account;
    }

    public synchronized boolean checkPassword(Account account, String passwordHash) {
        return account.password.equalsIgnoreCase(passwordHash);
    }

    public synchronized void setPassword(Account account, String passwordHash) {
        account.password = passwordHash;
    }

    /**
     * 修改昵称、邮箱与头像
     */
    public synchronized void setProfile(Account account, String name, String email, String picture) {
        account.name = name;
        account.email = email;
        account.picture = picture;
    }

    /**
     * 换绑手机号；新号已被其他账号使用时返回 false
     */
    public synchronized boolean changePhone(Account account, String phone) {
        if (mAccounts.containsKey(phone)) {
            return false;
        }
        mAccounts.remove(account.phoneNumber);
        account.phoneNumber = phone;
        mAccounts.put(phone, account);
        return true;
    }

    /**
     * 大写 MD5，与 App 提交的密码一致
     */
    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
    //</editor-fold>

    //<editor-fold desc="验证码">

    /**
     * 为手机号生成新的 6 位验证码（替换旧的）
     */
    public synchronized String newCaptcha(String phone) {
        String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
        mCaptchas.put(phone, new Captcha(code));
        return code;
    }

    public synchronized String captchaFor(String phone) {
        Captcha captcha = mCaptchas.get(phone);
        return captcha == null ? null : captcha.mCode;
    }

    /**
     * 校验并用掉验证码；通过时返回 null，否则返回提示
     */
    public synchronized String useCaptcha(String phone, String code) {
        Captcha captcha = mCaptchas.get(phone);
        if (captcha == null || captcha.mUsed || !captcha.mCode.equals(code)) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - captcha.mTime > CAPTCHA_LIFETIME) {
            return "验证码已过期";
        }
        captcha.mUsed = true;
        return null;
    }
    //</editor-fold>

    //<editor-fold desc="令牌">

    public synchronized Session signIn(Account account) {
        Session session = new Session(account);
        mAccessTokens.put(session.mAccessToken, session);
        mRefreshTokens.put(session.mRefreshToken, session);
        return session;
    }

    /**
     * 用刷新令牌换一组新令牌（旧的刷新令牌作废）；未知时返回 null
     */
    public synchronized Session refresh(String refreshToken) {
        Session old = mRefreshTokens.remove(refreshToken);
        return old == null ? null : signIn(old.mAccount);
    }

    /**
     * 访问令牌对应的账号；未知或过期时返回 null
     */
    public synchronized Account byAccessToken(String accessToken) {
        Session session = accessToken == null ? null : mAccessTokens.get(accessToken);
        if (session == null || System.currentTimeMillis() > session.mExpiresAt) {
            return null;
        }
        return session.mAccount;
    }

    /**
     * 请求者（按 Bearer 令牌）的 userId；未登录时回 401 并返回 null
     */
    String userId(Exchange ex) throws IOException {
        Account account = byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return null;
        }
        return Files.userId(account);
    }
    //</editor-fold>

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
    }
}
