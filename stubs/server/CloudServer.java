/*
 * Hands each API object the shared Accounts, lets each one register method-and-regex routes, and
 * serves them over loopback HTTP on a cached thread pool. dispatch tries routes in registration
 * order and runs the first whose pattern matches the whole path and whose method matches ignoring
 * case. It answers 405 when only the path matched and 404 when nothing did, turns runtime
 * exceptions into 500, and always closes the exchange. The helpers after the constructor let tests
 * seed accounts and read state, and getPort needs start to have run first.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * A stand-in for the cloud service the app talks to (accounts, tokens, profile, ...): a small HTTP
 * server on 127.0.0.1 with its state in memory. The app reaches it through utils.Constant's
 * setting "spiderscan.server"; tests start one in-process on a free port.
 * Run alone: main starts it on the port of the system property "spiderscan.port" (default 8090).
 */
public class CloudServer {

    /**
     * 一个接口的处理
     */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    private static class Route {
        final String mMethod;
        final Pattern mPath;
        final Handler mHandler;

        Route(String method, Pattern path, Handler handler) {
            mMethod = method;
            mPath = path;
            mHandler = handler;
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();
    private final Accounts mAccounts = new Accounts();
    private final AccountApi mAccountApi = new AccountApi(mAccounts);
    private final HomeApi mHomeApi = new HomeApi();
    private final MessageApi mMessageApi = new MessageApi(mAccounts);
    private final ContactApi mContactApi = new ContactApi();
    private final FileApi mFileApi = new FileApi(mAccounts);
    private final ShareApi mShareApi = new ShareApi(mAccounts, mFileApi.files());
    private final ModelApi mModelApi = new ModelApi(mAccounts, mFileApi.files(), mShareApi.shares());
    private final CapacityApi mCapacityApi = new CapacityApi(mAccounts, mFileApi.files());
    private final VersionApi mVersionApi = new VersionApi();
    private final ContactsApi mContactsApi = new ContactsApi(mAccounts);
    private final ProjectApi mProjectApi = new ProjectApi(mAccounts, mFileApi.files());
    private final SearchApi mSearchApi = new SearchApi(mAccounts, mFileApi.files());
    private final UploadApi mUploadApi = new UploadApi(mAccounts, mFileApi.files());
    private HttpServer mServer;
    private ExecutorService mExecutor;

    public CloudServer() {
        mAccountApi.addRoutes(this);
        mFileApi.addRoutes(this);
        mModelApi.addRoutes(this);
        mShareApi.addRoutes(this);
        mHomeApi.addRoutes(this);
        mSearchApi.addRoutes(this);
        mMessageApi.addRoutes(this);
        mContactApi.addRoutes(this);
        mCapacityApi.addRoutes(this);
        mVersionApi.addRoutes(this);
        mContactsApi.addRoutes(this);
        mProjectApi.addRoutes(this);
        mUploadApi.addRoutes(this);
    }

    /**
     * 注册接口：method 为 GET/POST/...，path 为整条路径的正则（以 / 开头，不分大小写）
     */
    void route(String method, String pathRegex, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE), handler));
    }

    /**
     * 在 127.0.0.1 上启动，port 为 0 时取一个空闲端口
     */
    public CloudServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", httpExchange -> dispatch(new Exchange(httpExchange)));
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        return this;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    private void dispatch(Exchange exchange) throws IOException {
        try {
            String path = exchange.path();
            boolean pathKnown = false;
            for (Route route : mRoutes) {
                if (!route.mPath.matcher(path).matches()) {
                    continue;
                }
                pathKnown = true;
                if (route.mMethod.equalsIgnoreCase(exchange.method())) {
                    route.mHandler.handle(exchange);
                    return;
                }
            }
            if (pathKnown) {
                exchange.error(405, "Method Not Allowed");
            } else {
                exchange.error(404, "Not Found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.error(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    //<editor-fold desc="测试用">

    /**
     * 最近一次发给该手机号的验证码，没有时为 null
     */
    public String captchaFor(String phone) {
        return mAccounts.captchaFor(phone);
    }

    /**
     * 建一个账号，password 为明文（与 App 一样以大写 MD5 保存）
     */
    public void addAccount(String phone, String name, String password) {
        mAccounts.register(name, phone, Accounts.hash(password));
    }

    /**
     * 手机号对应账号的用户信息（userId、name、phoneNumber、email、picture），没有时为 null
     */
    public JsonObject user(String phone) {
        Accounts.Account account = mAccounts.byPhone(phone);
        return account == null ? null : new Gson().toJsonTree(account).getAsJsonObject();
    }

    /**
     * 该手机号账号的密码是否为 password（明文）
     */
    public boolean passwordIs(String phone, String password) {
        Accounts.Account account = mAccounts.byPhone(phone);
        return account != null && mAccounts.checkPassword(account, Accounts.hash(password));
    }

    /**
     * SpdvVisitCount 收到的次数
     */
    public int visitCount() {
        return mAccountApi.visitCount();
    }

    /**
     * 首页的横幅与案例
     */
    public HomeApi home() {
        return mHomeApi;
    }

    public MessageApi messages() {
        return mMessageApi;
    }

    public ContactApi contacts() {
        return mContactApi;
    }

    /**
     * 已发布的 App 版本与安装包
     */
    public VersionApi versions() {
        return mVersionApi;
    }

    /**
     * 用户的云端文件与文件夹
     */
    public Files files() {
        return mFileApi.files();
    }

    /**
     * 模型的结构、构件与保存的视点
     */
    public Models models() {
        return mModelApi.models();
    }

    /**
     * 用户的联系人
     */
    public ContactsApi linkContacts() {
        return mContactsApi;
    }

    /**
     * 项目与成员
     */
    public ProjectApi projects() {
        return mProjectApi;
    }

    /**
     * 文件服务的上传与转换
     */
    public Uploads uploads() {
        return mUploadApi.uploads();
    }

    /**
     * 用户的分享与水印
     */
    public Shares shares() {
        return mShareApi.shares();
    }
    //</editor-fold>

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("spiderscan.port", "8090"));
        CloudServer server = new CloudServer().start(port);
        System.out.println("Cloud service stand-in at http://127.0.0.1:" + server.getPort() + "/");
    }
}
