package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 站内消息：每个用户的消息列表（分页）、标为已读、删除（软删除，记录保留）
 */
public class MessageApi {

    /**
     * 一条消息；字段名即 JSON 键。messageRecord 在用户读过或删除后才有
     */
    static class Message {
        private final String id = UUID.randomUUID().toString();
        private String msgType;
        private String msgTitle;
        private String msgContent;
        private String additon;
        private final String createTimeTicks = Files.nextTime();
        private final UserModel userModel = new UserModel();
        private MessageRecord messageRecord;

        private MessageRecord record() {
            if (messageRecord == null) {
                messageRecord = new MessageRecord();
            }
            return messageRecord;
        }
    }

    static class UserModel {
        private String userName = "系统";
    }

    static class MessageRecord {
        private boolean status;
        private boolean softDeleted;
    }

    private final Accounts mAccounts;
    private final Map<Accounts.Account, List<Message>> mMessages = new HashMap<>();

    MessageApi(Accounts accounts) {
        mAccounts = accounts;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvMessage", this::list);
        server.route("PUT", "/spdview/api/v1/SpdvMessage/spdvMessageRead", this::read);
        server.route("DELETE", "/spdview/api/v1/SpdvMessage/spdvMessageDelete", this::delete);
    }

    private List<Message> messages(Accounts.Account account) {
        return mMessages.computeIfAbsent(account, a -> new ArrayList<>());
    }

    //<editor-fold desc="测试用">

    /**
     * 发给手机号的用户一条消息：msgType "1" 通知、"2" 分享、"3" 奖励；additon 为 JSON 文本；返回消息 id
     */
    public synchronized String addMessage(String phone, String msgType, String title, String content, String additon) {
        Message message = new Message();
        message.msgType = msgType;
        message.msgTitle = title;
        message.msgContent = content;
        message.additon = additon;
        messages(mAccounts.byPhone(phone)).add(message);
        return message.id;
    }

    public synchronized boolean isRead(String phone, String id) {
        Message message = find(mAccounts.byPhone(phone), id);
        return message != null && message.messageRecord != null && message.messageRecord.status;
    }
    //</editor-fold>

    private Message find(Accounts.Account account, String id) {
        for (Message message : messages(account)) {
            if (message.id.equals(id)) {
                return message;
            }
        }
        return null;
    }

    /**
     * 最新的在前
     */
    private synchronized void list(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        List<Message> newestFirst = new ArrayList<>(messages(account));
        Collections.reverse(newestFirst);
        ex.ok("data", Paging.page(newestFirst, ex.query()));
    }

    private synchronized void read(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        Message message = find(account, ex.field("msgId"));
        if (message == null) {
            ex.fail("消息不存在");
            return;
        }
        message.record().status = true;
        ex.ok();
    }

    /**
     * ids 以逗号分隔
     */
    private synchronized void delete(Exchange ex) throws IOException {
        Accounts.Account account = mAccounts.byAccessToken(ex.bearer());
        if (account == null) {
            ex.error(401, "Unauthorized");
            return;
        }
        List<Message> found = new ArrayList<>();
        for (String id : Arrays.asList(ex.query().getOrDefault("ids", "").split(","))) {
            Message message = find(account, id.trim());
            if (message == null) {
                ex.fail("消息不存在");
                return;
            }
            found.add(message);
        }
        for (Message message : found) {
            message.record().softDeleted = true;
        }
        ex.ok();
    }
}
