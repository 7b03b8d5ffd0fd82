/*
 * Stand-in for the app's backend, which can't be had.
 *
 * BackendState holds the stand-in's data in memory, loaded at start from seed.json (next to this
 * class on the class path), and does the work of the CarWashApi calls on it: accounts and SMS
 * codes, orders (grab pool within 10 km, system dispatch, taking, transfer, wash start/complete,
 * cancel, live URLs, recordings), comments and labels, money (income from completed orders,
 * settlement, transactions, withdrawals, bank cards), certification, materials and invitations;
 * and those of other versions of the app: valet orders (price lists, order, code image), vehicle
 * brands, tutorial videos and invite QR codes.
 * A small "back office" runs before each request (tick): it settles orders completed before today,
 * reviews certifications, withdrawals and material applications submitted through the API after
 * standin.reviewSeconds (system property, default 10), and offers dispatch orders to the nearest
 * working certified worker. Rows are kept as JSON objects; keys starting with "_" are private
 * and never sent (BackendServer strips them).
 */
package standin.backend;

import static standin.backend.BackendServer.*;

import com.google.gson.*;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BackendState {
    private static final double RANGE_M = 10_000;          // the "ten kilometres"
    private static final int MAX_OPEN_ORDERS = 5;          // orders a worker may hold at once
    private static final long DISPATCH_MS = 10 * 60_000L;  // how long a dispatch offer stands
    private static final long SMS_MS = 5 * 60_000L;        // how long an SMS code is valid
    private static final long DAY_MS = 24 * 3600_000L;
    private static final double INVITE_REWARD = 10.0;
    private static final int MAX_MATERIAL_COUNT = 20;

    private final BackendServer server;
    private final long reviewMs = Long.getLong("standin.reviewSeconds", 10) * 1000;
    private final Random random = new Random();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();   // "phone|type" -> {code, sentAt}
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final List<JsonObject> workers, agents, services, appointments, comments, labels, authTypes,
            auths, contacts, specGroups, addresses, materials, transactions, withdrawals, cards, records, bankBins,
            prices, orders, brands, tutorTypes, tutorVideos, qrCodes;

    BackendState(BackendServer server) throws IOException {
        this.server = server;
        JsonObject seed;
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json is not on the class path next to BackendServer");
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        resolveTimes(seed, now());
        workers = rows(seed, "workers");
        agents = rows(seed, "agents");
        services = rows(seed, "services");
        appointments = rows(seed, "appointments");
        comments = rows(seed, "comments");
        labels = rows(seed, "labels");
        authTypes = rows(seed, "authTypes");
        auths = rows(seed, "userAuths");
        contacts = rows(seed, "contacts");
        specGroups = rows(seed, "materialSpecs");
        addresses = rows(seed, "materialAddresses");
        materials = rows(seed, "materials");
        transactions = rows(seed, "transactions");
        withdrawals = rows(seed, "withdrawals");
        cards = rows(seed, "bankCards");
        records = rows(seed, "liveRecords");
        bankBins = rows(seed, "bankBins");
        prices = rows(seed, "priceTypes");
        orders = rows(seed, "userOrders");
        brands = rows(seed, "vehicleBrands");
        tutorTypes = rows(seed, "videoTutorTypes");
        tutorVideos = rows(seed, "trainVideos");
        qrCodes = rows(seed, "qrCodes");

        for (JsonObject a : appointments) fillAppointment(a);
        for (JsonObject c : comments) {      // customers' comments ("1") are on the worker, workers' ("3") on the customer
            JsonObject a = find(appointments, "appointmentId", l(c, "beComentId"));
            JsonObject worker = find(workers, "userId", l(a, "acceptId"));
            boolean byWorker = s(c, "type").equals("3");
            c.addProperty("lableNames", labelNames(s(c, "labels")));
            c.addProperty("comentId", l(a, "userId"));
            c.addProperty("_targetId", l(a, byWorker ? "userId" : "acceptId"));
            if (byWorker) {
                c.addProperty("username", s(worker, "nickname"));
                c.addProperty("avator", s(worker, "avatar"));
                a.getAsJsonArray("comentList").add(c);
            }
        }
        for (JsonObject r : records) r.addProperty("orig_video_key", "/files/rec-" + l(r, "vid") + ".mp4");
        // Money that the seed implies, as transactions: invitation rewards and withdrawals
        // (settlement of completed orders follows in the first tick).
        for (JsonObject w : workers) {
            if (l(w, "_invitedBy") > 0) tx(l(w, "_invitedBy"), INVITE_REWARD, "4", "邀请奖励", "", l(w, "createTime"));
        }
        for (JsonObject w : withdrawals) {
            tx(l(w, "userId"), d(w, "money"), "2", "提现", "", l(w, "createTime"));
            if (s(w, "status").equals("2")) tx(l(w, "userId"), d(w, "money"), "3", "提现退回", "", l(w, "alterTime"));
        }
        tick();
        transactions.sort(Comparator.comparingLong(t -> l(t, "createTime")));
        for (JsonObject t : transactions) stamp(t);
    }

    String lastSmsCode(String phone) { return lastSms.get(phone); }

    void routes() {
        BackendServer r = server;
        // accounts
        r.add("POST", "user/sendSms", this::sendSms);
        r.add("POST", "user/register", this::register);
        r.add("POST", "user/updatePasswordBySMS", this::updatePassword);
        r.add("POST", "user/login", this::login);
        r.add("GET", "user", q -> ok(obj("user", userInfo(me(q)))));
        r.add("POST", "user/update", this::updateUser);
        r.add("POST", "user/upload_avatar", this::uploadAvatar);
        r.add("POST", "user/logout", q -> {
            if (q.token != null) tokens.remove(q.token.trim());
            return ok("已退出登录", new JsonObject());
        });
        r.add("POST", "user/deviceToken", q -> { me(q).addProperty("_deviceSeen", now()); return ok(new JsonObject()); });
        r.add("POST", "user/working", q -> work(q, true));
        r.add("POST", "user/goOffWork", q -> work(q, false));
        r.add("POST", "user/updatePosition", this::updatePosition);
        r.add("GET", "user/invitation/list", this::promotions);
        // orders
        r.add("GET", "appointment/tenKilometersAppointment", this::tenKilometers);
        r.add("GET", "appointment/systemDispatchList", this::dispatchList);
        r.add("GET", "appointment/list", q -> {
            JsonObject me = me(q);
            return list(views(me, a -> l(a, "acceptId") == uid(me)), q, "appointmentTime", true);
        });
        r.add("POST", "appointment/taking/order/{id}", this::takeOrder);
        r.add("POST", "appointment/accept/dispatch/{id}/{type}", this::acceptDispatch);
        r.add("POST", "appointment/cancel/{id}", this::cancel);
        r.add("POST", "appointment/transfer/{id}", this::transfer);
        r.add("POST", "appointment/wash/start/{id}", q -> wash(q, true));
        r.add("POST", "appointment/wash/complete/{id}", q -> wash(q, false));
        r.add("POST", "appointment/live/start/{id}", this::startLive);
        r.add("GET", "appointment/{id}", this::appointment);
        r.add("POST", "coment/create", this::createComment);
        r.add("GET", "coment/mineList", q -> {
            JsonObject me = me(q);
            return list(where(comments, c -> s(c, "type").equals("1") && l(c, "_targetId") == uid(me)), q, "createTime", true);
        });
        r.add("GET", "labels/list", q -> {
            List<JsonObject> rows = filter(labels, q.q("search"));
            return page(rows, rows.size());
        });
        r.add("GET", "wangyi/live/record/list/new/{id}", this::liveRecords);
        // money
        r.add("GET", "user/profit", this::profit);
        r.add("GET", "user/profit/top", this::profitTop);
        r.add("GET", "transaction/list", q -> list(mine(transactions, "userId", me(q)), q, "createTime", true));
        r.add("POST", "withdrawals/create", this::withdraw);
        r.add("GET", "withdrawals/list", q -> list(mine(withdrawals, "userId", me(q)), q, "createTime", true));
        r.add("POST", "userBank/create", this::createCard);
        r.add("GET", "userBank/list", q -> list(mine(cards, "_userId", me(q)), q, "createTime", true));
        r.add("GET", "userBank/delete/{id}", this::deleteCard);
        // certification
        r.add("GET", "userauth/type/list", this::authTypeList);
        r.add("POST", "userauth/create", q -> saveAuth(q, null));
        r.add("POST", "userauth/update/{id}", q -> saveAuth(q, q.var(0)));
        r.add("GET", "userauth", this::userAuth);
        r.add("GET", "userauth/isAuth", this::isAuth);
        // others
        r.add("GET", "agent/list", q -> list(agents, q, "id", false));
        r.add("GET", "contactConfig/list", q -> list(contacts, q, "id", false));
        r.add("GET", "goodsApply/spec/list", q -> {
            int limit = q.qi("limit", 0);
            return ok(array(limit > 0 && limit < specGroups.size() ? specGroups.subList(0, limit) : specGroups));
        });
        r.add("GET", "goodsApply/address/list", q -> list(addresses, q, "id", false));
        r.add("POST", "goodsApply/create", this::createMaterial);
        r.add("GET", "goodsApply/list", q -> list(mine(materials, "userId", me(q)), q, "createTime", true));
        r.add("GET", "goodsApply/user/list", this::userMaterials);
        r.add("POST", "upload/upload", this::upload);
        // other versions: valet orders, vehicle brands, tutorial videos, invite QR codes
        r.add("GET", "price/list", q -> ok(array(where(prices, p -> s(p, "type").equals(q.q("type"))))));
        r.add("POST", "appointment/create", this::createOrder);
        r.add("GET", "qrcode/image", q -> {
            JsonObject o = find(orders, "smallcodePage", q.q("page"));
            if (o == null) throw fail("页面不存在");
            return ok(obj("id", l(o, "appointmentId"), "image", s(o, "smallQRCODE")));
        });
        r.add("GET", "vehicleBrand/list", q -> list(brands, q, "initial", false));
        r.add("GET", "trainVideo/type/list", q -> {
            me(q);
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : tutorTypes) {
                JsonObject v = t.deepCopy();
                v.add("trainVideoList", array(where(tutorVideos, x -> l(x, "typeId") == l(t, "id"))));
                types.add(v);
            }
            return ok(array(types));
        });
        r.add("GET", "qrcode/list", q -> { me(q); return ok(array(qrCodes)); });
        r.add("GET", "qrcode/invitation", q -> {
            JsonObject me = me(q), code = find(qrCodes, "info", q.q("shopCode"));
            if (code == null) throw fail("二维码不存在");
            return ok(new JsonPrimitive(q.base + s(code, "url") + "?shopCode=" + s(code, "info") + "&invitationCode=" + s(me, "invitationCode")));
        });
    }

    /** A valet order: the services' prices times the vehicle type's rate; paid through its code images. */
    private JsonObject createOrder(Req q) {
        JsonObject me = me(q);
        if (q.f("plateLicense").isEmpty()) throw fail("请填写车牌号码");
        JsonObject vehicle = find(prices, "priceId", parseLong(q.f("carType")));
        if (vehicle == null || !s(vehicle, "type").equals("1")) throw fail("请选择车辆类型");
        double base = 0;
        for (String id : q.f("serviceTypeIds").split(",")) {
            if (id.isBlank()) continue;
            JsonObject p = find(prices, "priceId", parseLong(id));
            if (p == null || !s(p, "type").equals("2")) throw fail("服务不存在");
            base += d(p, "priceNumber");
        }
        if (base == 0) throw fail("请选择服务");
        long id = Math.max(6001, nextId(orders, "appointmentId")), now = now();
        double fee = round(base * d(vehicle, "priceRate"));
        JsonObject o = obj("appointmentId", id, "orderId", "XC" + date(now, "yyyyMMdd") + id, "createTime", now,
                "userId", uid(me), "carType", l(vehicle, "priceId"), "fee", fee, "basePrice", round(base), "status", "1",
                "appointmentTime", now, "info", q.f("info"), "serviceTypeIds", q.f("serviceTypeIds"),
                "inviteCode", s(me, "invitationCode"), "totalPrice", fee, "qrcode", "/files/qr-app-" + id + ".jpg",
                "smallQRCODE", "/files/qr-wx-" + id + ".jpg", "smallcodePage", "pages/order/pay/" + id,
                "_plate", q.f("plateLicense"), "_carModel", parseLong(q.f("carModel")), "_location", q.f("location"),
                "_address", q.f("addressGps"));
        orders.add(o);
        return ok("下单成功", o);
    }

    // ================================================================ back office (before each call)

    void tick() {
        long now = now();
        long today = startOf("day");
        for (JsonObject a : appointments) {     // T+1 settlement of completed orders
            if (s(a, "status").equals("5") && !a.has("_settled") && l(a, "completedTime") < today) {
                a.addProperty("_settled", true);
                long at = Math.min(now, day0(l(a, "completedTime")) + DAY_MS + 2 * 3600_000L);
                tx(l(a, "acceptId"), d(a, "serviceRebate"), "1", "订单收入", s(a, "orderId"), at);
            }
        }
        for (JsonObject u : auths) {
            if (reviewDue(u)) decide(u, s(u, "realName").matches("[\\u4e00-\\u9fa5·]{2,15}"), "checkInfo", "真实姓名须为身份证上的中文姓名");
        }
        for (JsonObject w : withdrawals) {
            boolean payable = !s(w, "type").equals("2") || s(w, "payAccount").matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[a-z]+");
            if (reviewDue(w) && !decide(w, payable, "info", "支付宝账户格式不正确")) tx(l(w, "userId"), d(w, "money"), "3", "提现退回", "", now);
        }
        for (JsonObject m : materials) {
            if (!reviewDue(m)) continue;
            boolean valid = true;
            for (JsonElement e : m.getAsJsonArray("specInfoList")) valid &= l(e.getAsJsonObject(), "count") <= MAX_MATERIAL_COUNT;
            JsonObject addr = find(addresses, "id", l(m, "addressId"));
            m.addProperty("checkUsername", s(addr, "contactName"));
            m.addProperty("checkPhone", s(addr, "contactPhone"));
            decide(m, valid, "checkInfo", "单项物料申领数量不能超过" + MAX_MATERIAL_COUNT);
        }
        for (JsonObject a : appointments) {     // system dispatch: offer to the nearest working worker
            if (!s(a, "status").equals("1") || !s(a, "isDispatch").equals("1")) continue;
            if (l(a, "_dispatchTo") > 0 && l(a, "expiredTime") < now) {
                a.getAsJsonArray("_refused").add(l(a, "_dispatchTo"));
                a.addProperty("_dispatchTo", 0);
            }
            if (l(a, "_dispatchTo") > 0) continue;
            JsonObject best = null;
            double bestDistance = RANGE_M;
            for (JsonObject w : workers) {
                double dist = distance(w, a);
                if (s(w, "status").equals("2") && certified(w) && dist >= 0 && dist <= bestDistance
                        && openOrders(w) < MAX_OPEN_ORDERS && !a.getAsJsonArray("_refused").contains(new JsonPrimitive(uid(w)))) {
                    best = w;
                    bestDistance = dist;
                }
            }
            if (best != null) {
                a.addProperty("_dispatchTo", uid(best));
                a.addProperty("expiredTime", now + DISPATCH_MS);
            }
        }
    }

    /** Submissions made through the API carry "_review" = the time they are due; seeded ones stay as seeded. */
    private static boolean reviewDue(JsonObject o) {
        if (!o.has("_review") || !s(o, "status").equals("0") || now() < l(o, "_review")) return false;
        o.remove("_review");
        return true;
    }

    /** Status "1" passed or "2" failed with a reason, as certifications, withdrawals and materials use them. */
    private static boolean decide(JsonObject o, boolean passed, String reasonKey, String reason) {
        o.addProperty("status", passed ? "1" : "2");
        o.addProperty(reasonKey, passed ? "" : reason);
        o.addProperty("alterTime", now());
        return passed;
    }

    // ================================================================ accounts

    private JsonObject sendSms(Req q) {
        String phone = q.f("telphone"), type = q.f("type");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        JsonObject w = find(workers, "phone", phone);
        switch (type) {
            case "1": if (w != null) throw fail("该手机号已注册，请直接登录"); break;           // register
            case "2": if (w == null) throw fail("该手机号尚未注册"); break;                     // reset password
            case "3": if (w == null) throw fail("该手机号不是已注册的洗车员"); break;           // transfer: to the receiver
            case "4": break;                                                                   // certification
            default: throw fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "|" + type, new String[]{code, String.valueOf(now())});
        lastSms.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + " (type " + type + "): code " + code);
        return ok("验证码已发送", new JsonObject());
    }

    private void checkSms(String phone, String type, String code) {
        String[] sent = smsCodes.get(phone + "|" + type);
        if (sent == null || !sent[0].equals(code.trim()) || now() - Long.parseLong(sent[1]) > SMS_MS) {
            throw fail("验证码错误或已过期");
        }
        smsCodes.remove(phone + "|" + type);
    }

    private JsonObject register(Req q) {
        String phone = q.f("telphone"), password = q.f("password"), invite = q.f("invitationCode");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (find(workers, "phone", phone) != null) throw fail("该手机号已注册，请直接登录");
        if (password.length() < 6) throw fail("密码长度不能少于6位");
        JsonObject agent = find(agents, "id", parseLong(q.f("agentId")));
        if (agent == null) throw fail("请选择代理商");
        JsonObject inviter = invite.isEmpty() ? null : find(workers, "invitationCode", invite);
        if (!invite.isEmpty() && inviter == null) throw fail("邀请码无效");
        checkSms(phone, "1", q.f("sms"));
        long id = nextId(workers, "userId");
        JsonObject w = obj("userId", id, "username", phone, "nickname", "洗车员" + phone.substring(7), "phone", phone,
                "email", "", "avatar", "", "status", "1", "point", 0, "createTime", now(),
                "invitationCode", "YQ" + id, "agentId", l(agent, "id"), "_password", password,
                "_invitedBy", inviter == null ? 0 : uid(inviter), "_channel", q.f("channel"));
        workers.add(w);
        if (inviter != null) tx(uid(inviter), INVITE_REWARD, "4", "邀请奖励", "", now());
        return ok("注册成功", obj("token", newToken(w)));
    }

    private JsonObject updatePassword(Req q) {
        String phone = q.f("telphone"), password = q.f("password");
        JsonObject w = find(workers, "phone", phone);
        if (w == null) throw fail("该手机号尚未注册");
        if (password.length() < 6) throw fail("密码长度不能少于6位");
        checkSms(phone, "2", q.f("sms"));
        w.addProperty("_password", password);
        tokens.values().removeIf(id -> id == uid(w));
        return ok("密码已重置，请重新登录", new JsonObject());
    }

    private JsonObject login(Req q) {
        JsonObject w = find(workers, "phone", q.f("telphone"));
        if (w == null) throw fail("该手机号尚未注册");
        if (!s(w, "_password").equals(q.f("password"))) throw fail("密码错误");
        return ok("登录成功", obj("token", newToken(w)));
    }

    private String newToken(JsonObject w) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, (int) uid(w));
        return token;
    }

    private JsonObject updateUser(Req q) {
        JsonObject w = me(q);
        String nickname = q.f("nickname"), email = q.f("email");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]+")) throw fail("邮箱格式不正确");
        if (nickname.length() > 20) throw fail("昵称不能超过20个字");
        if (!nickname.isEmpty()) w.addProperty("nickname", nickname);
        w.addProperty("email", email);
        return ok("修改成功", obj("cusomUser", userInfo(w)));
    }

    private JsonObject uploadAvatar(Req q) {
        JsonObject w = me(q);
        Part p = anyFile(q, "avatar");
        if (p == null) throw fail("请选择头像图片");
        w.addProperty("avatar", server.storeFile(q, p));
        return ok("头像已更新", obj("cusomUser", userInfo(w)));
    }

    /** UserInfo.status: "1" resting, "2" working. Only certified workers may work ("未认证" is what the app looks for). */
    private JsonObject work(Req q, boolean start) {
        JsonObject w = me(q);
        if (start && !certified(w)) throw fail("您未认证或认证尚未通过，未认证不能出工");
        w.addProperty("status", start ? "2" : "1");
        return ok(start ? "已出工" : "已收工", obj("status", s(w, "status")));
    }

    private JsonObject updatePosition(Req q) {
        JsonObject w = me(q);
        try {
            double lng = Double.parseDouble(q.f("longitude")), lat = Double.parseDouble(q.f("latitude"));
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new NumberFormatException();
            w.addProperty("latitude", lat);
            w.addProperty("lontitude", lng);
        } catch (NumberFormatException e) {
            throw fail("位置参数错误");
        }
        return ok("位置已更新", new JsonObject());
    }

    private JsonObject promotions(Req q) {
        JsonObject me = me(q);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : where(workers, w -> l(w, "_invitedBy") == uid(me))) {
            double[] m = money(uid(w));
            rows.add(obj("id", uid(w), "username", s(w, "username"), "nickname", s(w, "nickname"),
                    "money", m[0] + m[1], "latitude", d(w, "latitude"), "lontitude", d(w, "lontitude"),
                    "avatar", s(w, "avatar"), "phone", s(w, "phone"), "email", s(w, "email"), "point", l(w, "point"),
                    "avaiMoney", m[0], "invitationInfo", "通过邀请码" + s(me, "invitationCode") + "注册",
                    "invitationMoney", INVITE_REWARD, "invitationUserId", uid(me), "createTime", l(w, "createTime")));
        }
        return list(rows, q, "createTime", true);
    }

    // ================================================================ orders

    /** Open orders (not system-dispatched) within 10 km of the worker's last position, nearest first. */
    private JsonObject tenKilometers(Req q) {
        JsonObject me = me(q);
        if (!located(me)) throw fail("未获取到您的位置，请开启定位后重试");
        List<JsonObject> rows = views(me, a -> s(a, "status").equals("1") && !s(a, "isDispatch").equals("1")
                && distance(me, a) >= 0 && distance(me, a) <= RANGE_M);
        rows.sort(Comparator.comparingDouble(a -> d(a, "distance")));
        return page(rows, rows.size());
    }

    private JsonObject dispatchList(Req q) {
        JsonObject me = me(q);
        List<JsonObject> rows = views(me, a -> s(a, "status").equals("1") && l(a, "_dispatchTo") == uid(me) && l(a, "expiredTime") > now());
        rows.sort(Comparator.comparingLong(a -> l(a, "expiredTime")));
        return page(rows, rows.size());
    }

    private JsonObject appointment(Req q) {
        JsonObject me = me(q);
        JsonObject a = order(q);
        boolean open = s(a, "status").equals("1") && (l(a, "_dispatchTo") == 0 || l(a, "_dispatchTo") == uid(me));
        if (!open && !s(a, "status").equals("4") && l(a, "acceptId") != uid(me)) throw fail("该订单已被别人接取");
        return ok(view(a, me));
    }

    private JsonObject takeOrder(Req q) {
        JsonObject me = me(q);
        JsonObject a = order(q);
        if (!s(a, "status").equals("1")) throw fail(l(a, "acceptId") == uid(me) ? "您已接取该订单" : "手慢了，该订单已被接取");
        if (s(a, "isDispatch").equals("1") && l(a, "_dispatchTo") != uid(me)) throw fail("该订单由系统派单，不能抢单");
        assign(a, workable(me));
        return ok("接单成功", view(a, me));
    }

    private JsonObject acceptDispatch(Req q) {
        JsonObject me = me(q);
        JsonObject a = order(q);
        long type = q.var(1);
        if (!s(a, "status").equals("1") || l(a, "_dispatchTo") != uid(me)) throw fail("该派单已失效");
        if (l(a, "expiredTime") < now()) throw fail("订单已过期");
        if (type == 1) {
            assign(a, workable(me));
            return ok("接单成功", view(a, me));
        }
        if (type != 0) throw fail("参数错误");
        a.getAsJsonArray("_refused").add(uid(me));
        a.addProperty("_dispatchTo", 0);
        a.addProperty("expiredTime", 0);
        return ok("已拒绝该派单", view(a, me));
    }

    private JsonObject cancel(Req q) {
        JsonObject me = me(q);
        JsonObject a = myOrder(q, me);
        if (!s(a, "status").equals("4")) throw fail("当前状态的订单不能取消");
        if (q.f("info").isEmpty()) throw fail("请填写取消原因");
        a.addProperty("status", "7");
        a.getAsJsonObject("detail").addProperty("cancleInfo", q.form.get("info"));
        return ok("订单已取消", view(a, me));
    }

    private JsonObject transfer(Req q) {
        JsonObject me = me(q);
        JsonObject a = myOrder(q, me);
        if (!s(a, "status").equals("4")) throw fail("只有前往中的订单可以转单");
        String phone = q.f("telphone");
        JsonObject to = find(workers, "phone", phone);
        if (to == null) throw fail("该手机号不是已注册的洗车员");
        if (to == me) throw fail("不能转单给自己");
        if (!certified(to)) throw fail("对方尚未通过认证，不能接单");
        if (openOrders(to) >= MAX_OPEN_ORDERS) throw fail("对方同时进行的订单已达上限");
        checkSms(phone, "3", q.f("sms"));
        assign(a, to);
        return ok("转单成功", new JsonObject());
    }

    private JsonObject wash(Req q, boolean start) {
        JsonObject me = me(q);
        JsonObject a = myOrder(q, me);
        if (!s(a, "status").equals(start ? "4" : "6")) throw fail(start ? "当前订单不能开始清洗" : "订单尚未开始清洗");
        JsonArray sent = q.json().getAsJsonArray("pictures");
        JsonArray pics = a.getAsJsonArray("pictureList");
        int added = 0;
        for (int i = 0; sent != null && i < sent.size() && added < 4; i++) {
            String url = sent.get(i).isJsonObject() ? s(sent.get(i).getAsJsonObject(), "url") : "";
            if (!url.startsWith("http")) continue;
            pics.add(obj("url", url, "id", pics.size() + 1, "type", start ? "1" : "2", "createTime", now(), "load", 0));
            added++;
        }
        if (added == 0) throw fail(start ? "请上传清洗前的照片" : "请上传清洗后的照片");
        if (start) {
            a.addProperty("arriveTime", now());
            a.addProperty("status", "6");
            return ok("已开始清洗", view(a, me));
        }
        a.addProperty("completedTime", now());
        a.addProperty("status", "5");
        a.addProperty("isComent", "0");
        a.addProperty("useTime", String.valueOf((now() - l(a, "arriveTime")) / 60_000));
        me.addProperty("point", l(me, "point") + 10);
        if (l(a, "_liveAt") > 0) {
            long begin = Math.max(l(a, "_liveAt"), l(a, "arriveTime")), vid = nextId(records, "vid");
            records.add(obj("vid", vid, "uid", uid(me), "_appointmentId", l(a, "appointmentId"),
                    "video_name", "wash" + l(a, "appointmentId") + "-" + vid + ".mp4", "orig_video_key", "/files/rec-" + vid + ".mp4",
                    "start_time", begin, "video_length", (now() - begin) / 1000, "video_alias_name", "订单" + s(a, "orderId") + "清洗录像"));
        }
        return ok("服务已完成", view(a, me));
    }

    private JsonObject startLive(Req q) {
        JsonObject me = me(q);
        JsonObject a = myOrder(q, me);
        if (!s(a, "status").equals("4") && !s(a, "status").equals("6")) throw fail("当前订单不能开启直播");
        String host = q.base.substring(7).replaceAll(":\\d+$", "");
        String stream = "rtmp://" + host + ":1935/live/wash" + l(a, "appointmentId");
        JsonObject detail = a.getAsJsonObject("detail");
        detail.addProperty("pullFlowUrl", stream);
        detail.addProperty("pushFlowUrl", stream + "?wsSecret=" + Integer.toHexString((stream + uid(me) + now()).hashCode()));
        a.addProperty("_liveAt", now());
        return ok("直播已开启", detail);
    }

    private JsonObject liveRecords(Req q) {
        JsonObject a = myOrder(q, me(q));
        List<JsonObject> rows = where(records, r -> l(r, "_appointmentId") == l(a, "appointmentId"));
        return ok(obj("pnum", 1, "records", rows.size(), "totalPnum", 1, "totalRecords", rows.size(), "videoList", array(rows)));
    }

    private JsonObject createComment(Req q) {
        JsonObject me = me(q);
        JsonObject body = q.json();
        JsonObject a = find(appointments, "appointmentId", l(body, "beComentId"));
        if (a == null || l(a, "acceptId") != uid(me)) throw fail("订单不存在");
        if (!s(a, "status").equals("5")) throw fail("订单未完成，不能评价");
        if (!s(a, "isComent").equals("0")) throw fail("该订单已评价");
        long grace = l(body, "grace");
        if (grace < 1 || grace > 5) throw fail("请选择评分");
        JsonObject c = obj("content", s(body, "content"), "labels", s(body, "labels"), "beComentId", l(a, "appointmentId"),
                "comentId", l(a, "userId"), "grace", grace, "lableNames", labelNames(s(body, "labels")), "createTime", now(),
                "pictures", s(body, "pictures"), "type", "3", "isAnonymous", l(body, "isAnonymous"), "username", s(me, "nickname"),
                "avator", s(me, "avatar"), "_targetId", l(a, "userId"));
        comments.add(c);
        a.getAsJsonArray("comentList").add(c);
        a.addProperty("isComent", "1");
        return ok("评价成功", c);
    }

    private String labelNames(String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) if (find(labels, "id", parseLong(id)) != null) names.add(s(find(labels, "id", parseLong(id)), "name"));
        return String.join(",", names);
    }

    private JsonObject order(Req q) {
        JsonObject a = find(appointments, "appointmentId", q.var(0));
        if (a == null) throw fail("订单不存在");
        return a;
    }

    private JsonObject myOrder(Req q, JsonObject me) {
        JsonObject a = order(q);
        if (l(a, "acceptId") != uid(me)) throw fail("这不是您的订单");
        return a;
    }

    private JsonObject workable(JsonObject w) {
        if (!certified(w)) throw fail("您未认证或认证尚未通过，不能接单");
        if (!s(w, "status").equals("2")) throw fail("请先出工再接单");
        if (openOrders(w) >= MAX_OPEN_ORDERS) throw fail("您同时进行的订单已达上限（" + MAX_OPEN_ORDERS + "单），请先完成订单");
        return w;
    }

    private void assign(JsonObject a, JsonObject w) {
        a.addProperty("acceptId", uid(w));
        a.addProperty("status", "4");
        a.addProperty("_dispatchTo", 0);
        JsonObject detail = a.getAsJsonObject("detail");
        detail.addProperty("acceptName", realName(w));
        detail.addProperty("acceptPhone", s(w, "phone"));
        detail.addProperty("acceptAvator", s(w, "avatar"));
    }

    /** An order as one worker sees it: with its distance in metres from the worker's last position. */
    private JsonObject view(JsonObject a, JsonObject me) {
        JsonObject v = a.deepCopy();
        v.addProperty("distance", Math.max(0, Math.round(distance(me, a))));
        return v;
    }

    private List<JsonObject> views(JsonObject me, Predicate<JsonObject> p) {
        List<JsonObject> out = where(appointments, p);
        out.replaceAll(a -> view(a, me));
        return out;
    }

    // ================================================================ money

    /** {available to withdraw, being withdrawn, history income} of a worker now. */
    private double[] money(long userId) { return balance(userId, Long.MAX_VALUE, Long.MAX_VALUE); }

    /** The same up to a moment: transactions before (time, id), withdrawals still pending made by then. */
    private double[] balance(long userId, long time, long id) {
        double avail = 0, withdrawing = 0, history = 0;
        for (JsonObject t : transactions) {
            if (l(t, "userId") != userId || l(t, "createTime") > time || (l(t, "createTime") == time && l(t, "id") > id)) continue;
            avail += s(t, "prefix").equals("-") ? -d(t, "money") : d(t, "money");
            if (!s(t, "type").matches("2|3")) history += d(t, "money");
        }
        for (JsonObject w : withdrawals) {
            if (l(w, "userId") == userId && s(w, "status").equals("0") && l(w, "createTime") <= time) withdrawing += d(w, "money");
        }
        return new double[]{round(avail), round(withdrawing), round(history)};
    }

    private void tx(long userId, double money, String type, String typeName, String orderId, long time) {
        long id = nextId(transactions, "id");
        JsonObject t = obj("id", id, "money", round(money), "orderId", orderId, "prefix", type.equals("2") ? "-" : "+",
                "tradeNo", "T" + time + id, "typeName", typeName, "type", type, "userId", userId, "channel", "",
                "createTime", time);
        transactions.add(t);
        stamp(t);
    }

    /** Balances after a transaction: those before it in time, and it. */
    private void stamp(JsonObject t) {
        double[] m = balance(l(t, "userId"), l(t, "createTime"), l(t, "id"));
        t.addProperty("userAvaiMoney", m[0]);
        t.addProperty("userMoney", round(m[0] + m[1]));
        t.addProperty("userPoint", l(find(workers, "userId", l(t, "userId")), "point"));
    }

    private JsonObject profit(Req q) {
        JsonObject me = me(q);
        double total = 0, settled = 0, day = 0, week = 0, month = 0;
        int today = 0;
        for (JsonObject a : completed(me)) {
            double rebate = d(a, "serviceRebate");
            long at = l(a, "completedTime");
            total += rebate;
            if (a.has("_settled")) settled += rebate;
            if (at >= startOf("day")) { day += rebate; today++; }
            if (at >= startOf("week")) week += rebate;
            if (at >= startOf("month")) month += rebate;
        }
        return ok(obj("total", round(total), "notSettleProfit", round(total - settled), "monthProfit", round(month),
                "settleProfit", round(settled), "todayComplete", today, "dayProfit", round(day), "type", "1",
                "weekProfit", round(week)));
    }

    private JsonObject profitTop(Req q) {
        long from = q.q("type").matches("day|week|month") ? startOf(q.q("type")) : 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : workers) {
            if (!certified(w)) continue;
            double sum = 0;
            for (JsonObject a : completed(w)) if (l(a, "completedTime") >= from) sum += d(a, "serviceRebate");
            rows.add(obj("real_name", realName(w), "type", "1", "profit", round(sum)));
        }
        rows.sort(Comparator.comparingDouble((JsonObject r) -> d(r, "profit")).reversed());
        return ok(array(rows.subList(0, Math.min(20, rows.size()))));
    }

    private JsonObject withdraw(Req q) {
        JsonObject me = me(q);
        JsonObject body = q.json();
        double amount = round(d(body, "money"));
        double available = money(uid(me))[0];
        if (amount <= 0) throw fail("请填写大于0的金额");
        if (amount > available) throw fail("提现金额超过可提现余额（可提现￥" + available + "）");
        String type = s(body, "type");
        JsonObject w = obj("withdrawalsId", nextId(withdrawals, "withdrawalsId"), "userId", uid(me), "type", type,
                "status", "0", "payAccountName", "", "payAccount", "", "money", amount, "info", "", "createTime", now(),
                "createPerson", s(me, "nickname"), "bankName", "", "bankAdddress", "", "bankAccountName", "",
                "bankAccount", "", "bankAccountId", 0, "alterTime", now(), "_review", now() + reviewMs);
        if (type.equals("1")) {
            JsonObject card = find(cards, "bankAccountId", l(body, "bankAccountId"));
            if (card == null || l(card, "_userId") != uid(me)) throw fail("请先选择提现的银行卡");
            w.addProperty("bankAccountId", l(card, "bankAccountId"));
            w.addProperty("bankName", s(card, "bankName"));
            w.addProperty("bankAdddress", s(card, "openingBank"));
            w.addProperty("bankAccountName", s(card, "accountOpening"));
            w.addProperty("bankAccount", s(card, "bankAccount"));
        } else if (type.equals("2")) {
            if (s(body, "payAccount").isEmpty() || s(body, "payAccountName").isEmpty()) throw fail("请填写支付宝账户和姓名");
            w.addProperty("payAccount", s(body, "payAccount"));
            w.addProperty("payAccountName", s(body, "payAccountName"));
        } else {
            throw fail("提现方式错误");
        }
        withdrawals.add(w);
        tx(uid(me), amount, "2", "提现", "", now());
        return ok("已提交到提现审核", w);
    }

    private JsonObject createCard(Req q) {
        JsonObject me = me(q);
        JsonObject body = q.json();
        String name = s(body, "accountOpening").trim(), number = s(body, "bankAccount").replace(" ", "");
        String phone = s(body, "bankPhone").trim();
        if (name.isEmpty()) throw fail("请填写持卡人姓名");
        if (!number.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的预留手机号");
        for (JsonObject c : cards) {
            if (l(c, "_userId") == uid(me) && s(c, "bankAccount").equals(number)) throw fail("该银行卡已绑定");
        }
        JsonObject bin = null;
        for (JsonObject b : bankBins) {
            if (number.startsWith(s(b, "bin")) && (bin == null || s(b, "bin").length() > s(bin, "bin").length())) bin = b;
        }
        JsonObject card = obj("bankAccountId", nextId(cards, "bankAccountId"), "accountOpening", name, "bankAccount", number,
                "bankLogo", "", "createTime", now(), "createPerson", s(me, "nickname"), "openingBank", s(body, "openingBank"),
                "bankName", bin == null ? (s(body, "openingBank").isEmpty() ? "银行卡" : s(body, "openingBank")) : s(bin, "bankName"),
                "bankBin", number.substring(0, 6), "bankBackground", "", "bankBackgroundColor", s(bin, "color"),
                "bankCode", s(bin, "code"), "bankPhone", phone, "carType", bin == null ? "储蓄卡" : s(bin, "cardType"),
                "_userId", uid(me));
        cards.add(card);
        return ok("绑定成功", card);
    }

    private JsonObject deleteCard(Req q) {
        JsonObject me = me(q);
        JsonObject card = find(cards, "bankAccountId", q.var(0));
        if (card == null || l(card, "_userId") != uid(me)) throw fail("银行卡不存在");
        cards.remove(card);
        return ok("解绑成功", card);
    }

    // ================================================================ certification

    private JsonObject authTypeList(Req q) {
        JsonObject me = meOrNull(q);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : authTypes) {
            JsonObject u = me == null ? null : latestAuth(me, s(t, "type"));
            rows.add(obj("id", l(t, "id"), "name", s(t, "name"), "type", s(t, "type"),
                    "info", u == null ? "" : s(u, "checkInfo"), "status", u == null ? "-4" : s(u, "status"),
                    "createTime", l(t, "createTime")));
        }
        return list(rows, q, "id", false);
    }

    private JsonObject userAuth(Req q) {
        JsonObject me = me(q);
        if (!q.q("type").isEmpty()) {
            JsonObject u = latestAuth(me, q.q("type"));
            if (u == null) throw new ApiError(-4, "您还未提交该认证", new JsonObject());
            return ok(u);
        }
        JsonObject u = certified(me) ? passedAuth(me) : latestAuth(me, null);
        if (u == null) throw new ApiError(-4, "您还未提交认证", JsonNull.INSTANCE);
        return ok(u);
    }

    private JsonObject isAuth(Req q) {
        JsonObject u = latestAuth(me(q), null);
        if (u == null) throw new ApiError(-4, "您还未认证", new JsonObject());
        return ok(u);
    }

    private JsonObject saveAuth(Req q, Long id) {
        JsonObject me = me(q);
        JsonObject body = q.json();
        JsonObject u, replaced = null;
        if (id == null) {
            String type = s(body, "authType").isEmpty() ? "1" : s(body, "authType");
            if (find(authTypes, "type", type) == null) throw fail("认证类型不存在");
            replaced = latestAuth(me, type);
            if (replaced != null && s(replaced, "status").equals("1")) throw fail("您已通过该认证");
            if (replaced != null && s(replaced, "status").equals("0")) throw fail("该认证正在审核中，请耐心等候");
            u = obj("id", nextId(auths, "id"), "userId", uid(me), "createTime", now(), "type", "1", "authType", type);
        } else {
            u = find(auths, "id", id);
            if (u == null || l(u, "userId") != uid(me)) throw fail("认证记录不存在");
            if (s(u, "status").equals("1")) throw fail("该认证已通过，无需重新提交");
            if (s(u, "status").equals("0")) throw fail("该认证正在审核中，请耐心等候");
        }
        if (s(body, "picture").isEmpty()) throw fail("请先上传个人正面照片");
        if (s(body, "realName").trim().isEmpty()) throw fail("请先填写真实姓名");
        if (!s(body, "idcard").matches("[1-9]\\d{13,16}[a-zA-Z0-9]")) throw fail("请输入正确格式的身份证号码");
        if (s(body, "idcardPositive").isEmpty() || s(body, "idcardOpposite").isEmpty()) throw fail("请先上传两张身份证照片");
        if (!s(body, "contactPhone").matches("1\\d{10}")) throw fail("请输入正确手机号");
        if (!s(body, "contactPhone").equals(s(me, "phone"))) checkSms(s(body, "contactPhone"), "4", s(body, "sms")); // the app asks no code for the account's own phone
        for (String k : new String[]{"contactPhone", "idcard", "idcardPositive", "idcardOpposite", "picture"}) {
            u.addProperty(k, s(body, k));
        }
        u.addProperty("realName", s(body, "realName").trim());
        u.addProperty("sms", "");
        u.addProperty("status", "0");
        u.addProperty("checkInfo", "");
        u.addProperty("alterTime", now());
        u.addProperty("_review", now() + reviewMs);
        if (id == null) {
            auths.remove(replaced);
            auths.add(u);
        }
        return ok("认证提交成功，请耐心等待审核", u);
    }

    private JsonObject latestAuth(JsonObject w, String type) {
        JsonObject found = null;
        for (JsonObject u : auths) {
            if (l(u, "userId") == uid(w) && (type == null || s(u, "authType").equals(type))
                    && (found == null || l(u, "alterTime") >= l(found, "alterTime"))) found = u;
        }
        return found;
    }

    // ================================================================ materials and uploads

    private JsonObject createMaterial(Req q) {
        JsonObject me = me(q);
        JsonObject body = q.json();
        long addressId = l(body, "addressId") > 0 ? l(body, "addressId") : l(body, "acceptShopId");
        JsonObject address = find(addresses, "id", addressId);
        JsonElement sent = body.has("specInfoList") && body.get("specInfoList").isJsonArray() ? body.get("specInfoList") : body.get("specList");
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0) throw fail("请先添加需要申请的物料清单");
        if (address == null) throw fail("请先选择申领地址");
        JsonArray specs = new JsonArray();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject spec = spec(l(e.getAsJsonObject(), "specId"));
            if (spec == null) throw fail("物料规格不存在");
            if (l(e.getAsJsonObject(), "count") <= 0) throw fail("数量不能为0");
            spec = spec.deepCopy();
            spec.addProperty("count", l(e.getAsJsonObject(), "count"));
            specs.add(spec);
        }
        long id = nextId(materials, "id");
        long receive = l(body, "receiveTime") > 0 ? l(body, "receiveTime") : l(body, "acceptTime") > 0 ? l(body, "acceptTime") : now();
        JsonObject m = obj("id", id, "addressId", addressId, "addressName", s(address, "name"), "checkInfo", "",
                "checkPhone", "", "checkUsername", "", "info", s(body, "info"), "status", "0", "createTime", now(),
                "receiveTime", receive, "userId", uid(me), "orderId", "WL" + date(now(), "yyyyMMdd") + id,
                "specInfoList", specs, "goodsApplyDetailList", specs.deepCopy(), "username", s(me, "nickname"),
                "_review", now() + reviewMs);
        materials.add(m);
        return ok("物料申请成功，等待审核！", m);
    }

    /** Per service: materials approved for this worker, what is left of them, and this month's orders. */
    private JsonObject userMaterials(Req q) {
        JsonObject me = me(q);
        List<JsonObject> done = completed(me), rows = new ArrayList<>();
        List<JsonObject> approved = where(materials, m -> l(m, "userId") == uid(me) && s(m, "status").equals("1"));
        for (JsonObject group : specGroups) {
            long serviceId = l(group, "serviceId");
            JsonArray specs = new JsonArray();
            for (JsonElement e : group.getAsJsonArray("specInfoList")) {
                JsonObject spec = e.getAsJsonObject().deepCopy();
                long applied = 0, since = now(), per = Math.max(1, l(spec, "perCount"));
                for (JsonObject m : approved) {
                    for (JsonElement x : m.getAsJsonArray("specInfoList")) {
                        if (l(x.getAsJsonObject(), "specId") != l(spec, "specId")) continue;
                        applied += l(x.getAsJsonObject(), "count");
                        since = Math.min(since, l(m, "createTime"));
                    }
                }
                long from = since;   // type "1" is used up per order of the service, type "2" per day
                long used = s(spec, "type").equals("1")
                        ? where(done, a -> l(a, "_serviceId") == serviceId && l(a, "completedTime") >= from).size() : (now() - from) / DAY_MS;
                long left = Math.max(0, applied * per - used);
                spec.addProperty("count", (left + per - 1) / per);
                spec.addProperty("salesNumber", String.valueOf(left));
                if (applied > 0) specs.add(spec);
            }
            long orders = where(done, a -> l(a, "_serviceId") == serviceId && l(a, "completedTime") >= startOf("month")).size();
            if (specs.size() > 0) rows.add(obj("serviceId", serviceId, "serviceName", s(group, "serviceName"), "orderCount", orders, "specInfoList", specs));
        }
        return ok(array(rows));
    }

    private JsonObject spec(long specId) {
        for (JsonObject g : specGroups) {
            for (JsonElement e : g.getAsJsonArray("specInfoList")) if (l(e.getAsJsonObject(), "specId") == specId) return e.getAsJsonObject();
        }
        return null;
    }

    /** Upload answers statu 1 on success, as the app's upload callers expect. */
    private JsonObject upload(Req q) {
        Part p = anyFile(q, "file");
        if (p == null || p.bytes.length == 0) throw fail("未收到上传的文件");
        return envelope(1, "上传成功", new JsonPrimitive(server.storeFile(q, p)));
    }

    private static Part anyFile(Req q, String name) {
        if (q.parts.containsKey(name)) return q.parts.get(name);
        for (Part p : q.parts.values()) if (p.filename != null) return p;
        return null;
    }

    // ================================================================ users

    private JsonObject me(Req q) {
        JsonObject w = meOrNull(q);
        if (w == null) throw fail("请先登录");
        return w;
    }

    private JsonObject meOrNull(Req q) {
        Integer id = q.token == null ? null : tokens.get(q.token.trim());
        return id == null ? null : find(workers, "userId", id);
    }

    /** The worker as the app's UserInfo, with the counters and money computed from the state. */
    private JsonObject userInfo(JsonObject w) {
        long id = uid(w);
        double[] m = money(id);
        int own = where(appointments, a -> l(a, "acceptId") == id).size(), done = completed(w).size();
        int closed = where(appointments, a -> l(a, "acceptId") == id && s(a, "status").matches("5|7")).size();
        double score = 0;
        int scored = 0;
        Map<Long, JsonObject> stats = new LinkedHashMap<>();
        for (JsonObject c : comments) {
            if (!s(c, "type").equals("1") || l(c, "_targetId") != id) continue;
            score += l(c, "grace");
            scored++;
            for (String labelId : s(c, "labels").split(",")) {
                JsonObject label = find(labels, "id", parseLong(labelId));
                if (label == null) continue;
                JsonObject st = stats.computeIfAbsent(l(label, "id"), k -> obj("id", k, "userId", id, "labelId", k,
                        "createTime", 0, "type", 1, "stsType", 1, "name", s(label, "name"), "count", 0));
                st.addProperty("count", l(st, "count") + 1);
                st.addProperty("createTime", Math.max(l(st, "createTime"), l(c, "createTime")));
            }
        }
        JsonObject passed = passedAuth(w);
        JsonObject agent = find(agents, "id", l(w, "agentId"));
        JsonObject u = obj("userId", id, "username", s(w, "username"), "nickname", s(w, "nickname"),
                "avatar", s(w, "avatar"), "phone", s(w, "phone"), "email", s(w, "email"), "status", s(w, "status"),
                "money", round(m[0] + m[1]), "point", l(w, "point"), "createTime", l(w, "createTime"),
                "acceptCount", own, "availableAccept", Math.max(0, MAX_OPEN_ORDERS - openOrders(w)),
                "avaiMoney", m[0], "avaiDrawmoney", m[0], "historyIncome", m[2], "drawmoney", round(m[0] + m[1]),
                "turnoverRate", String.format("%.2f", closed == 0 ? 0.0 : (double) done / closed),
                "totalScore", String.format("%.1f", scored == 0 ? 5.0 : score / scored),
                "invitationCode", s(w, "invitationCode"), "userLabelList", array(new ArrayList<>(stats.values())),
                "agentId", l(w, "agentId"), "agentName", s(agent, "name"),
                "authType", passed == null ? "0" : s(passed, "authType"));
        u.add("latitude", w.get("latitude"));
        u.add("lontitude", w.get("lontitude"));
        return u;
    }

    /** The worker's passed certification (any type), or null: it is what "certified" means here. */
    private JsonObject passedAuth(JsonObject w) {
        List<JsonObject> passed = where(auths, u -> l(u, "userId") == uid(w) && s(u, "status").equals("1"));
        return passed.isEmpty() ? null : passed.get(0);
    }

    private boolean certified(JsonObject w) { return passedAuth(w) != null; }

    private String realName(JsonObject w) { return certified(w) ? s(passedAuth(w), "realName") : s(w, "nickname"); }

    private int openOrders(JsonObject w) {
        return where(appointments, a -> l(a, "acceptId") == uid(w) && s(a, "status").matches("4|6")).size();
    }

    private List<JsonObject> completed(JsonObject w) {
        return where(appointments, a -> l(a, "acceptId") == uid(w) && s(a, "status").equals("5"));
    }

    private static List<JsonObject> mine(List<JsonObject> rows, String key, JsonObject me) {
        return where(rows, r -> l(r, key) == uid(me));
    }

    private static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) if (p.test(r)) out.add(r);
        return out;
    }

    private static boolean located(JsonObject w) { return w != null && w.has("latitude") && !w.get("latitude").isJsonNull(); }

    /** Metres (haversine) between a worker's last position and a row's latitude/longitude, or -1 if unknown. */
    private static double distance(JsonObject w, JsonObject a) {
        if (!located(w)) return -1;
        double lat1 = Math.toRadians(d(w, "latitude")), lat2 = Math.toRadians(d(a, "latitude"));
        double dLat = lat2 - lat1, dLng = Math.toRadians(d(a, "longitude") - d(w, "lontitude"));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }

    // ================================================================ seed

    /** Fills what the seed leaves out of an appointment from its service, customer and worker. */
    private void fillAppointment(JsonObject a) {
        long id = l(a, "appointmentId");
        JsonObject service = find(services, "serviceId", l(a, "_serviceId"));
        long time = l(a, "appointmentTime");
        for (String k : new String[]{"type", "typeName", "basePrice", "fee", "serviceRebate"}) a.add(k, service.get(k));
        Object[] defaults = {"acceptId", 0, "arriveTime", 0, "completedTime", 0, "carId", id, "carModel", 0, "carType", 1,
                "couponIds", "", "info", "", "isDispatch", "0", "orderId", "XC" + date(time, "yyyyMMdd") + id,
                "payType", "1", "sendStatus", "1", "star", "", "status", "1", "tip", "", "tradeNo", "", "useTime", "0",
                "userId", 0, "washTime", time, "washType", 1, "isComent", "", "expiredTime", 0, "_dispatchTo", 0};
        for (int i = 0; i < defaults.length; i += 2) if (!a.has((String) defaults[i])) put(a, (String) defaults[i], defaults[i + 1]);
        a.add("comentList", new JsonArray());
        a.add("_refused", new JsonArray());
        JsonArray pictures = new JsonArray();
        String status = s(a, "status");
        for (int n = 1; n <= 4 && status.matches("5|6"); n++) {
            pictures.add(obj("url", "/files/seed-" + id + "-before-" + n + ".jpg", "id", n, "type", "1",
                    "createTime", l(a, "arriveTime"), "load", 0));
            if (status.equals("5")) pictures.add(obj("url", "/files/seed-" + id + "-after-" + n + ".jpg", "id", n + 4,
                    "type", "2", "createTime", l(a, "completedTime"), "load", 0));
        }
        a.add("pictureList", pictures);
        JsonObject d = a.getAsJsonObject("detail");
        Object[] detailDefaults = {"acceptAvator", "", "acceptName", "", "acceptPhone", "", "appointmentDetailId", id,
                "appointmentId", id, "cancleInfo", "", "carPicture", "/files/seed-car-" + id + ".jpg", "contactSex", "male",
                "position", s(d, "address"), "serviceInfo", "[" + obj("priceId", l(service, "serviceId"), "priceTypeId", l(service, "type"), "priceName", s(service, "serviceName")) + "]",
                "pullFlowUrl", "", "pushFlowUrl", "", "washTime", date(time, "yyyy-MM-dd HH:mm")};
        for (int i = 0; i < detailDefaults.length; i += 2) if (!d.has((String) detailDefaults[i])) put(d, (String) detailDefaults[i], detailDefaults[i + 1]);
        JsonObject worker = find(workers, "userId", l(a, "acceptId"));
        if (worker != null) {
            d.addProperty("acceptName", realName(worker));
            d.addProperty("acceptPhone", s(worker, "phone"));
            d.addProperty("acceptAvator", s(worker, "avatar"));
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+)([dhm])");

    /** Seed times may be written relative to the start, e.g. "-2d", "-3h", "+30m" (fields named *Time / *_time). */
    private static void resolveTimes(JsonElement e, long now) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) resolveTimes(x, now);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            Matcher m = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() ? RELATIVE.matcher(v.getAsString()) : null;
            if (m != null && m.matches() && (en.getKey().endsWith("Time") || en.getKey().endsWith("_time"))) {
                long unit = m.group(2).equals("d") ? DAY_MS : m.group(2).equals("h") ? 3600_000L : 60_000L;
                en.setValue(new JsonPrimitive(now + Long.parseLong(m.group(1)) * unit));
            } else {
                resolveTimes(v, now);
            }
        }
    }

    private static List<JsonObject> rows(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    // ================================================================ small helpers

    static long now() { return System.currentTimeMillis(); }

    private static long day0(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** Start of this "day", "week" (Monday) or "month", in the machine's time zone. */
    private static long startOf(String period) {
        LocalDate d = LocalDate.now();
        if (period.equals("week")) d = d.with(DayOfWeek.MONDAY);
        if (period.equals("month")) d = d.withDayOfMonth(1);
        return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static String date(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    private static long uid(JsonObject w) { return l(w, "userId"); }

    private static long parseLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return -1; }
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long l(JsonObject o, String k) {
        String v = s(o, k);
        try { return Long.parseLong(v); } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(v); } catch (NumberFormatException e2) { return 0; }
        }
    }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    private static JsonObject find(List<JsonObject> rows, String key, Object value) {
        Predicate<JsonObject> match = value instanceof Number
                ? r -> r.has(key) && l(r, key) == ((Number) value).longValue()
                : r -> r.has(key) && s(r, key).equals(value);
        for (JsonObject r : rows) if (match.test(r)) return r;
        return null;
    }

    private static long nextId(List<JsonObject> rows, String key) {
        long max = 0;
        for (JsonObject r : rows) max = Math.max(max, l(r, key));
        return max + 1;
    }

    private static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }
}
