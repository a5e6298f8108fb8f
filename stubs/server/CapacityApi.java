/*
 * Reports a fixed 1024 MB quota and the bearer's used file bytes in MB, rounded to two decimals.
 */
package server;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * 云空间容量：每个账号的总容量与其文件已用的大小（MB）
 */
class CapacityApi {

    /**
     * 每个账号的总容量（MB）
     */
    static final double QUOTA_MB = 1024;

    private final Accounts mAccounts;
    private final Files mFiles;

    CapacityApi(Accounts accounts, Files files) {
        mAccounts = accounts;
        mFiles = files;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvCapacity/queryCapacity", this::capacity);
    }

    private void capacity(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        String userId = Files.userId(account);
        double used = Math.round(mFiles.usedBytes(userId) * 100.0 / (1024 * 1024)) / 100.0;
        JsonObject data = new JsonObject();
        data.addProperty("createdUserId", userId);
        data.addProperty("countSize", QUOTA_MB);
        data.addProperty("usedCountSize", used);
        ex.ok("data", data);
    }
}
