/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The "me" area: membership tiers and charges (vip), invitation, WeChat account binding, balance
 * and withdrawals; also serves the APK that v1/version/app_info names. Seeded from seed_me.json.
 * Membership is billing: register_vip only makes an unpaid charge; nothing here marks one paid.
 */
public class MeApi {

    /** One membership tier of v1/vip/vip_info. */
    public static class Tier {
        public String type;
        public String vipName;
        public double price;
        public double originalPrice;
        public String registerDays;
        public String needModify;
        public int allowCustomerNum;
        public int allowHouseNum;
    }

    /** A payment charge made by register_vip (Ping++ charge shape). */
    public static class Charge {
        public String id;
        public String object = "charge";
        public boolean livemode = false;
        public boolean paid = false;
        public String channel;
        public String order_no;
        public int amount;
        public String currency = "cny";
        public String subject;
        public String body;
        public long created;
        /** Kept by the server, not sent. */
        public transient int accountId;
        public transient String vipType;
        /**
         * Left empty in this stub, unlike a Ping++ charge, whose credential holds the parameters
         * the chosen channel's payment SDK needs to start the payment.
         */
        public Map<String, Object> credential = new LinkedHashMap<String, Object>();
    }

    /** One withdrawal record (page_withdraw_cash row). */
    public static class Record {
        public String gmtCreate;
        public String amount;
        public String status;
        public String statusName;
        public String memo;
    }

    /** The agent's wallet beside Account.usableAmount: frozen amount, bound WeChat, records. */
    public static class Wallet {
        public int accountId;
        public double usableAmount;
        public double freezeAmount;
        public String wxAccount;
        public String wxName;
        public List<Record> records = new ArrayList<Record>();
    }

    static class Invite {
        String title;
        String desc;
        String appName;
    }

    private static class Seed {
        String vipMemo;
        List<Tier> tiers;
        String withdrawMemo;
        Invite invitation;
        List<Wallet> wallets;
    }

    private static final Map<Store, MeApi> BY_STORE = new WeakHashMap<Store, MeApi>();

    public final List<Tier> tiers = new ArrayList<Tier>();
    public final List<Charge> charges = new ArrayList<Charge>();
    private final Map<Integer, Wallet> wallets = new HashMap<Integer, Wallet>();
    private String vipMemo;
    private String withdrawMemo;
    Invite invite;

    /** The area's data on this server's store. */
    public static synchronized MeApi of(Store store) {
        return BY_STORE.get(store);
    }

    /** The account's wallet, made empty on first use. */
    public Wallet wallet(Account a) {
        Wallet w = wallets.get(a.id);
        if (w == null) {
            w = new Wallet();
            w.accountId = a.id;
            wallets.put(a.id, w);
        }
        return w;
    }

    public static void register(final StubServer s) {
        final Store store = s.store();
        final MeApi me = new MeApi();
        Seed seed = Store.readSeed("seed_me.json", Seed.class);
        me.tiers.addAll(seed.tiers);
        me.vipMemo = seed.vipMemo;
        me.withdrawMemo = seed.withdrawMemo;
        me.invite = seed.invitation;
        for (Wallet w : seed.wallets) {
            me.wallets.put(w.accountId, w);
            Account a = store.accountById(w.accountId);
            if (a != null) a.usableAmount = w.usableAmount;
        }
        synchronized (MeApi.class) {
            BY_STORE.put(store, me);
        }

        // The APK named by v1/version/app_info (UpdateDialog → DownloadService downloads it).
        if (store.version != null && store.version.downloadPath != null
                && !store.version.downloadPath.startsWith("http")) {
            s.serveFile(store.version.downloadPath, apkBytes(), "application/vnd.android.package-archive");
        }

        // PayMentActivity → VipInfoModel. Param customerId (the keys say who).
        s.route("v1/vip/vip_info", new Handler() {
            @Override
            public Object handle(Req req) {
                Account a = req.account();
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date start = new Date();
                if (a.isMember()) {
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.DAY_OF_YEAR, a.vipDays() + 1);
                    start = c.getTime();
                }
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                for (Tier t : me.tiers) {
                    Calendar end = Calendar.getInstance();
                    end.setTime(start);
                    end.add(Calendar.DAY_OF_YEAR, Integer.parseInt(t.registerDays));
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("type", t.type);
                    m.put("vipName", t.vipName);
                    m.put("price", t.price);
                    m.put("originalPrice", t.originalPrice);
                    m.put("registerDays", t.registerDays);
                    m.put("needModify", t.needModify);
                    m.put("allowCustomerNum", t.allowCustomerNum);
                    m.put("allowHouseNum", t.allowHouseNum);
                    m.put("startDate", f.format(start));
                    m.put("endDate", f.format(end.getTime()));
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("memo", me.vipMemo);
                data.put("resVIPPriceList", list);
                return data;
            }
        });

        // PayMentActivity (GET, query): type, payChannel (wx | alipay), customerId → data = a charge.
        s.route("v1/vip/register_vip", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String channel = req.param("payChannel", "");
                if (!channel.equals("wx") && !channel.equals("alipay")) throw ApiException.fail("请选择支付渠道");
                Tier tier = null;
                for (Tier t : me.tiers) if (t.type.equals(req.param("type", ""))) tier = t;
                if (tier == null) throw ApiException.fail("请选择购买类型");
                Charge c = new Charge();
                c.created = System.currentTimeMillis() / 1000;
                c.id = "ch_" + store.nextId() + "_" + c.created;
                c.order_no = "vip" + c.created + store.nextId();
                c.channel = channel;
                c.amount = (int) Math.round(tier.price * 100);
                c.subject = tier.vipName;
                c.body = tier.vipName + "(" + tier.registerDays + "天)";
                c.accountId = req.account().id;
                c.vipType = tier.type;
                me.charges.add(c);
                return c;
            }
        });

        // InvitationActivity → Invitation {title, desc, link, logo, appName}
        s.route("v1/invitation/register", new Handler() {
            @Override
            public Object handle(Req req) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("title", me.invite.title);
                m.put("desc", me.invite.desc);
                m.put("link", s.baseUrl() + "app_h5/invite_register?memberId=" + req.account().id);
                m.put("logo", s.baseUrl() + "images/invite_logo.png");
                m.put("appName", me.invite.appName);
                return m;
            }
        });

        // WeChatBindingActivity → ResultModel: memberId, wxAccount, wxUserName
        s.route("v1/member/bind_wx", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String account = req.param("wxAccount", "").trim();
                String name = req.param("wxUserName", "").trim();
                if (account.isEmpty()) throw ApiException.fail("请输入微信号");
                if (name.isEmpty()) throw ApiException.fail("请输入姓名");
                Wallet w = me.wallet(req.account());
                w.wxAccount = account;
                w.wxName = name;
                return result(true, "绑定成功");
            }
        });

        // WithDrawDetailsActivity, WithDrawActivity → WithDrawModel: memberId
        s.route("v1/member/withdraw_desc", new Handler() {
            @Override
            public Object handle(Req req) {
                Account a = req.account();
                Wallet w = me.wallet(a);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("flag", true);
                m.put("amount", money(a.usableAmount + w.freezeAmount));
                m.put("usableAmount", money(a.usableAmount));
                m.put("freezeAmount", money(w.freezeAmount));
                m.put("wxAccount", w.wxAccount);
                m.put("wxName", w.wxName);
                m.put("memo", me.withdrawMemo);
                return m;
            }
        });

        // WithDrawActivity → WithDrawModel (flag): memberId, amount (whole yuan). The amount leaves
        // the usable balance and stays frozen while the withdrawal is processed.
        s.route("v1/member/withdraw_cash", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Account a = req.account();
                Wallet w = me.wallet(a);
                if (w.wxAccount == null || w.wxAccount.isEmpty()) throw ApiException.fail("请先绑定微信号");
                long amount;
                try {
                    amount = Long.parseLong(req.param("amount", "").trim());
                } catch (NumberFormatException e) {
                    throw ApiException.fail("请输入正确的提现金额");
                }
                if (amount <= 0) throw ApiException.fail("提现金额必须大于0");
                if (amount > a.usableAmount) throw ApiException.fail("提现金额超过可用余额");
                a.usableAmount -= amount;
                w.freezeAmount += amount;
                Record r = new Record();
                r.gmtCreate = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss").format(new Date());
                r.amount = String.valueOf(amount);
                r.status = "0";
                r.statusName = "处理中";
                r.memo = "微信提现";
                w.records.add(0, r);
                Map<String, Object> m = result(true, "提现申请已提交");
                m.put("usableAmount", money(a.usableAmount));
                return m;
            }
        });

        // WithDrawRecordFragment → WithDrawListModel page: page, pageSize, memberId; newest first.
        s.route("v1/member/page_withdraw_cash", new Handler() {
            @Override
            public Object handle(Req req) {
                return Page.of(me.wallet(req.account()).records, req);
            }
        });

        s.serveFile("images/invite_logo.png", logoBytes(), "image/png");
    }

    private static Map<String, Object> result(boolean flag, String info) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", flag);
        m.put("info", info);
        return m;
    }

    /** Whole yuan without decimals, else two decimals. */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** The APK's bytes: a fixed 200 KB body (no real package; the install check reads it). */
    private static byte[] apkBytes() {
        byte[] line = "cmls update package\n".getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[200 * 1024];
        for (int i = 0; i < out.length; i++) out[i] = line[i % line.length];
        return out;
    }

    /** A 1x1 green PNG for the share logo. */
    private static byte[] logoBytes() {
        return java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQqzUCAAG6AN7Eir+IAAAAAElFTkSuQmCC");
    }
}
