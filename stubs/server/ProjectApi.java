package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 项目与分享：项目成员、把用户加入角色（即加入角色所属的项目）；按 hash 查询文件分享、校验访问码（分享在 Shares）
 */
public class ProjectApi {

    private static final Gson GSON = new Gson();

    /**
     * 一个项目；members 为成员的 userId 与其角色 id
     */
    public static class Project {
        final String id = UUID.randomUUID().toString();
        final Map<String, String> members = new LinkedHashMap<>();

        public String getId() {
            return id;
        }
    }

    private final Accounts mAccounts;
    private final Files mFiles;
    private final Map<String, Project> mProjects = new HashMap<>();
    /**
     * 角色 id 与其所属项目
     */
    private final Map<String, Project> mRoles = new HashMap<>();
    private Shares mShares;

    ProjectApi(Accounts accounts, Files files) {
        mAccounts = accounts;
        mFiles = files;
    }

    void addRoutes(CloudServer server) {
        mShares = server.shares();
        server.route("GET", "/project/api/v1/Project/getusersbyprojectid/([^/]+)", this::users);
        server.route("POST", "/spiderengine/api/v1/RoleUser", this::addRoleUser);
        server.route("GET", "/spdview/api/v1/SpdvModelShare/queryInfo", this::shareInfo);
        server.route("GET", "/spdview/api/v1/SpdvModel/spdvModelQrCode", this::checkCode);
    }

    //<editor-fold desc="测试用">

    /**
     * 建一个项目，创建者为其第一个成员（管理员角色）
     */
    public synchronized Project addProject(String ownerPhone) {
        Project project = new Project();
        mProjects.put(project.id, project);
        String adminRole = UUID.randomUUID().toString();
        mRoles.put(adminRole, project);
        project.members.put(Files.userId(mAccounts.byPhone(ownerPhone)), adminRole);
        return project;
    }

    /**
     * 给项目加一个角色
     */
    public synchronized void addRole(Project project, String roleId) {
        mRoles.put(roleId, project);
    }

    /**
     * 项目成员的 userId
     */
    public synchronized List<String> members(Project project) {
        return new ArrayList<>(project.members.keySet());
    }

    //</editor-fold>

    private boolean signedIn(Exchange ex) throws IOException {
        if (mAccounts.byAccessToken(ex.bearer()) == null) {
            ex.error(401, "Unauthorized");
            return false;
        }
        return true;
    }

    /**
     * 项目成员列表
     */
    private synchronized void users(Exchange ex) throws IOException {
        if (!signedIn(ex)) {
            return;
        }
        String path = ex.path();
        Project project = mProjects.get(path.substring(path.lastIndexOf('/') + 1));
        if (project == null) {
            ex.fail("项目不存在");
            return;
        }
        List<JsonObject> items = new ArrayList<>();
        for (String userId : project.members.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("userId", userId);
            items.add(item);
        }
        ex.ok("items", items);
    }

    /**
     * 把用户加入角色：JSON 请求体 {roleId, userId}，用户成为角色所属项目的成员
     */
    private synchronized void addRoleUser(Exchange ex) throws IOException {
        if (!signedIn(ex)) {
            return;
        }
        JsonElement body = ex.json();
        JsonObject roleUser = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String roleId = roleUser.has("roleId") ? roleUser.get("roleId").getAsString() : "";
        String userId = roleUser.has("userId") ? roleUser.get("userId").getAsString() : "";
        Project project = mRoles.get(roleId);
        if (project == null) {
            ex.fail("角色不存在");
        } else if (mAccounts.byUserId(userId) == null) {
            ex.fail("用户不存在");
        } else {
            project.members.put(userId, roleId);
            ex.ok();
        }
    }

    /**
     * 按 hash 找文件的分享；文件已删除的分享视为不存在
     */
    private Shares.Share share(String hash) {
        Shares.Share share = mShares.byHash(hash);
        return share == null || mFiles.file(share.fileId) == null ? null : share;
    }

    /**
     * 按 hash 查询分享：data 为分享与所分享的文件（uploadFileViewModel）
     */
    private synchronized void shareInfo(Exchange ex) throws IOException {
        if (!signedIn(ex)) {
            return;
        }
        Shares.Share share = share(ex.query().getOrDefault("hash", ""));
        if (share == null) {
            ex.fail("分享不存在或已取消");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", share.id);
        data.addProperty("sharepwd", share.sharepwd);
        data.addProperty("shareModelUrl", "http://" + ex.header("Host") + "/mobile/view/share?hash=" + share.hash
                + (share.sharepwd.isEmpty() ? "" : "&pwd=" + share.sharepwd));
        data.add("uploadFileViewModel", GSON.toJsonTree(mFiles.file(share.fileId)));
        ex.ok("data", data);
    }

    /**
     * 校验分享的访问码：hash、code
     */
    private synchronized void checkCode(Exchange ex) throws IOException {
        if (!signedIn(ex)) {
            return;
        }
        Shares.Share share = share(ex.query().getOrDefault("hash", ""));
        if (share == null) {
            ex.fail("分享不存在或已取消");
        } else if (!share.sharepwd.equals(ex.query().getOrDefault("code", "").trim())) {
            ex.fail("访问码错误");
        } else {
            ex.ok();
        }
    }
}
