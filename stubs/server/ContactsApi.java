/*
 * Keeps each user's contacts in insertion-ordered lists keyed by userId. Every handler first
 * resolves the bearer through Accounts.userId and stops if that already sent 401. Adding rejects
 * unknown users, oneself and duplicates, and falls back to the target account's name. Rename and
 * delete only look in the caller's own list, and userByPhone returns the account, or null, as
 * item.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 联系人：每个用户的联系人列表（分页）、按手机号查找用户、添加联系人、修改备注名、删除联系人
 */
public class ContactsApi {

    private static final Gson GSON = new Gson();

    /**
     * 一个联系人；字段名即 JSON 键。addition 为 JSON 文本 {"picture":..,"phone":..}
     */
    static class Contact {
        private final String id = UUID.randomUUID().toString();
        private String contactsUserId;
        private String contactsUserName;
        private String addition;
        private final String createTime = LocalDateTime.now().withNano(0).toString();
        private final String createTimeTicks = Files.nextTime();
        private String createdUserId;
        private boolean softDeleted;
    }

    private final Accounts mAccounts;
    private final Map<String, List<Contact>> mContacts = new HashMap<>();

    ContactsApi(Accounts accounts) {
        mAccounts = accounts;
    }

    void addRoutes(CloudServer server) {
        server.route("GET", "/spdview/api/v1/spdvContacts", this::list);
        server.route("POST", "/spdview/api/v1/spdvContacts", this::add);
        server.route("PUT", "/spdview/api/v1/spdvContacts", this::rename);
        server.route("DELETE", "/spdview/api/v1/spdvContacts", this::delete);
        server.route("GET", "/identity/api/v1/user/getuserbyphone", this::userByPhone);
    }

    //<editor-fold desc="测试用">

    /**
     * 给 phone 的用户加一个联系人 contactPhone，备注名为 name
     */
    public synchronized void addContact(String phone, String contactPhone, String name) {
        Accounts.Account contact = mAccounts.byPhone(contactPhone);
        create(Files.userId(mAccounts.byPhone(phone)), Files.userId(contact), name,
                "{\"picture\":\"\",\"phone\":\"" + contactPhone + "\"}");
    }

    /**
     * phone 的用户的联系人备注名，按添加先后
     */
    public synchronized List<String> contactNames(String phone) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts(Files.userId(mAccounts.byPhone(phone)))) {
            names.add(contact.contactsUserName);
        }
        return names;
    }
    //</editor-fold>

    private List<Contact> contacts(String userId) {
        return mContacts.computeIfAbsent(userId, key -> new ArrayList<>());
    }

    private Contact create(String userId, String contactsUserId, String name, String addition) {
        Contact contact = new Contact();
        contact.contactsUserId = contactsUserId;
        contact.contactsUserName = name;
        contact.addition = addition;
        contact.createdUserId = userId;
        contacts(userId).add(contact);
        return contact;
    }

    private Contact own(String userId, String id) {
        for (Contact contact : contacts(userId)) {
            if (contact.id.equals(id)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * 联系人列表（分页），data 与总数 total
     */
    private synchronized void list(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        List<Contact> all = contacts(userId);
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.addProperty("code", 200);
        body.addProperty("message", "");
        body.addProperty("total", all.size());
        body.add("data", GSON.toJsonTree(Paging.page(all, ex.query())));
        ex.send(200, body);
    }

    /**
     * 添加联系人：ContactsUserId、ContactsUserName（备注名，空时用对方的名字）、Addition
     */
    private synchronized void add(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        String contactsUserId = ex.field("ContactsUserId");
        Accounts.Account account = mAccounts.byUserId(contactsUserId);
        if (account == null) {
            ex.fail("用户不存在");
            return;
        }
        if (contactsUserId.equals(userId)) {
            ex.fail("不能添加自己为联系人");
            return;
        }
        for (Contact contact : contacts(userId)) {
            if (contact.contactsUserId.equals(contactsUserId)) {
                ex.fail("该联系人已添加");
                return;
            }
        }
        String name = ex.field("ContactsUserName");
        if (name.isEmpty()) {
            name = GSON.toJsonTree(account).getAsJsonObject().get("name").getAsString();
        }
        create(userId, contactsUserId, name, ex.field("Addition"));
        ex.ok();
    }

    /**
     * 修改备注名：id、ContactsUserName
     */
    private synchronized void rename(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Contact contact = own(userId, ex.field("id"));
        String name = ex.field("ContactsUserName");
        if (contact == null) {
            ex.fail("联系人不存在");
        } else if (name.isEmpty()) {
            ex.fail("备注名不能为空");
        } else {
            contact.contactsUserName = name;
            ex.ok();
        }
    }

    private synchronized void delete(Exchange ex) throws IOException {
        String userId = mAccounts.userId(ex);
        if (userId == null) {
            return;
        }
        Contact contact = own(userId, ex.query().getOrDefault("id", ""));
        if (contact == null) {
            ex.fail("联系人不存在");
            return;
        }
        contacts(userId).remove(contact);
        ex.ok();
    }

    /**
     * 按手机号查找用户：找到时 item 为其用户信息，没有时 item 为空
     */
    private void userByPhone(Exchange ex) throws IOException {
        if (mAccounts.userId(ex) == null) {
            return;
        }
        ex.ok("item", mAccounts.byPhone(ex.query().getOrDefault("phone", "").trim()));
    }
}
