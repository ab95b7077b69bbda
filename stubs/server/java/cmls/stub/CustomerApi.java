/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Customers (客源): the public pool and the agent's private customers, their details, create /
 * update / delete, converting a public customer into a private one (membership only, else ret
 * "302005"), follow-ups, the public operation log and viewing records. Seeded from
 * seed_customer.json.
 *
 * A private customer belongs to one agent (ownerId); one made from a public customer keeps that
 * customer's id in sourceId. Range fields (area, price, rooms) are numbers where 0 means open.
 * Viewing records are this area's own ones plus those AppointmentApi records on completion.
 */
public class CustomerApi {

    public static final String VIP_REQUIRED = "302005";

    /** One customer as the server keeps it. */
    public static class Customer {
        public int id;
        /** 0 = public pool, else the agent whose private customer it is. */
        public int ownerId;
        /** For a private customer made from a public one: that public customer's id. */
        public int sourceId;
        public String code;
        public String name;
        public String phone;
        /** "m" / "f" */
        public String sex;
        /** "0" 求购, "1" 求租 */
        public String type;
        /** Resource id of customerPublicStatus (public) or customerPrivateStatus (private). */
        public String status;
        public List<Integer> areaIds = new ArrayList<Integer>();
        public double areaStart, areaEnd, priceStart, priceEnd;
        public int houseNumStart, houseNumEnd;
        /** Resource id of customerPayType (buy) or customerRentPayment (rent). */
        public String paymentType;
        /** Resource id of customerUsage. */
        public String houseType;
        /** Resource id of customerDecoration. */
        public String decoration;
        public String point;
        public String memo;
        /** yyyy-MM-dd HH:mm:ss */
        public String gmtCreate;
        public String gmtModified;
        /** Seed only: gmtCreate is this many days before the server starts. */
        int daysAgo;
        public List<Log> logs = new ArrayList<Log>();
    }

    /** One line of a public customer's operation log. */
    public static class Log {
        public String memberCode;
        public String content;
        public String gmtModified;
    }

    /** One follow-up of a customer by an agent; shared ones show in the public follow-ups. */
    public static class Follow {
        public int id;
        public int customerId;
        public int memberId;
        public String ownerName;
        public String content;
        /** "y" / "n" */
        public String isShare;
        public String gmtModified;
    }

    /** One viewing of a house by a customer. */
    public static class Look {
        public int customerId;
        public int memberId;
        public String estate;
        public String houseNO;
        public String gmtBringLook;
    }

    /** The customers of one server's store. */
    public static class Data {
        public final List<Customer> customers = new ArrayList<Customer>();
        public final List<Follow> follows = new ArrayList<Follow>();
        public final List<Look> looks = new ArrayList<Look>();

        public Customer get(int id) {
            for (Customer c : customers) if (c.id == id) return c;
            return null;
        }

        /** The agent's private customer made from this public one, or null. */
        public Customer privateCopy(int publicId, int memberId) {
            for (Customer c : customers) if (c.sourceId == publicId && c.ownerId == memberId) return c;
            return null;
        }
    }

    private static class Seed {
        List<Customer> customers;
        List<Follow> follows;
        List<Look> looks;
    }

    private static final Map<Store, Data> ALL = new IdentityHashMap<Store, Data>();

    /** The customer data of this store, seeded on first use. */
    public static Data of(Store store) {
        synchronized (ALL) {
            Data d = ALL.get(store);
            if (d == null) {
                d = new Data();
                Seed seed = Store.readSeed("seed_customer.json", Seed.class);
                for (Customer c : seed.customers) {
                    if (c.gmtCreate == null) c.gmtCreate = daysAgo(c.daysAgo);
                    if (c.gmtModified == null) c.gmtModified = c.gmtCreate;
                    if (c.logs == null) c.logs = new ArrayList<Log>();
                    if (c.areaIds == null) c.areaIds = new ArrayList<Integer>();
                    d.customers.add(c);
                }
                if (seed.follows != null) d.follows.addAll(seed.follows);
                if (seed.looks != null) d.looks.addAll(seed.looks);
                ALL.put(store, d);
            }
            return d;
        }
    }

    /** The customer with this id (public or private), or null. */
    public static Customer customer(Store store, int id) {
        synchronized (store) {
            return of(store).get(id);
        }
    }

    /** Adds a viewing record of a customer (shown by look_house_record). */
    public static void addLook(Store store, int customerId, int memberId, String estate, String houseNO,
                               String gmtBringLook) {
        synchronized (store) {
            Look l = new Look();
            l.customerId = customerId;
            l.memberId = memberId;
            l.estate = estate;
            l.houseNO = houseNO;
            l.gmtBringLook = gmtBringLook;
            of(store).looks.add(l);
        }
    }

    public static void register(final StubServer s) {
        final Store store = s.store();
        final Data data = of(store);

        // CustomerListFragment → CustomerListModel page. Params type, areaIds | areaId,
        // min/maxFloorArea, min/maxHouseNum, min/maxPrice, gmtPublish, name, phone, page, pageSize.
        s.route("v1/customer/public_list", new Handler() {
            @Override
            public Object handle(Req req) {
                return Page.of(listRows(store, data, req, 0), req);
            }
        });
        s.route("v1/customer/private_list", new Handler() {
            @Override
            public Object handle(Req req) {
                return Page.of(listRows(store, data, req, req.account().id), req);
            }
        });

        // TakeLookCurstomerSearchActivity, TakelookEditActivity → PrivateCustomerModel: the agent's
        // private customers as a plain array, filtered by name.
        s.route("v1/customer/list_private", new Handler() {
            @Override
            public Object handle(Req req) {
                String name = req.param("name", "");
                List<Object> out = new ArrayList<Object>();
                for (Customer c : newestFirst(data)) {
                    if (c.ownerId != req.account().id) continue;
                    if (!name.isEmpty() && (c.name == null || !c.name.contains(name))) continue;
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("customerId", c.id);
                    m.put("name", c.name);
                    m.put("sex", c.sex);
                    m.put("type", c.type);
                    m.put("status", intOf(c.status));
                    m.put("statusName", statusName(store, c));
                    m.put("areaStart", c.areaStart);
                    m.put("areaEnd", c.areaEnd);
                    m.put("priceStart", c.priceStart);
                    m.put("priceEnd", c.priceEnd);
                    m.put("houseNumStart", c.houseNumStart);
                    m.put("houseNumEnd", c.houseNumEnd);
                    m.put("houseTypeName", resource(store, "customerUsage", c.houseType));
                    m.put("lookCount", looks(store, data, c).size());
                    m.put("areaList", areaList(store, c));
                    out.add(m);
                }
                return out;
            }
        });

        // CustomerDetailActivity → CustomerDetailModel. Params customerId, memberId.
        s.route("v1/customer/public_detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = publicCustomer(data, req.param("customerId"));
                Map<String, Object> m = detail(store, data, c, req.account());
                Customer copy = data.privateCopy(c.id, req.account().id);
                m.put("privateStatus", copy != null);
                if (copy != null) {
                    m.put("customerPrivateId", String.valueOf(copy.id));
                    m.put("customerPrivateName", copy.name);
                }
                return m;
            }
        });
        s.route("v1/customer/private_detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("customerId"), req.account());
                return detail(store, data, c, req.account());
            }
        });

        // CustomerCreateActivity → CustomerResultModel {flag, customerPrivateId}. Params name,
        // phone, sex, type, status, areaIds, areaStart/End, priceStart/End, houseNumStart/End,
        // paymentType, houseType, decoration, memo; update also id.
        s.route("v1/customer/create", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = new Customer();
                c.id = store.nextId();
                c.ownerId = req.account().id;
                c.code = "C" + c.id;
                c.gmtCreate = now();
                fill(store, c, req);
                data.customers.add(c);
                return result(true, c.id);
            }
        });
        s.route("v1/customer/update", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("id"), req.account());
                fill(store, c, req);
                return result(true, c.id);
            }
        });

        // CustomerDetailActivity: param id (the agent's private customer).
        s.route("v1/customer/del", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("id"), req.account());
                data.customers.remove(c);
                return result(true, 0);
            }
        });

        // CustomerDetailActivity: params memberId, customerId (public). Membership only.
        s.route("v1/customer/convert_private", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Account a = req.account();
                Customer pub = publicCustomer(data, req.param("customerId"));
                if (!a.isMember()) throw new ApiException(VIP_REQUIRED, "开通会员才能查看房源客源哦");
                Customer copy = data.privateCopy(pub.id, a.id);
                if (copy == null) {
                    copy = new Customer();
                    copy.id = store.nextId();
                    copy.ownerId = a.id;
                    copy.sourceId = pub.id;
                    copy.code = pub.code;
                    copy.name = pub.name;
                    copy.phone = pub.phone;
                    copy.sex = pub.sex;
                    copy.type = pub.type;
                    copy.status = "1";
                    copy.areaIds = new ArrayList<Integer>(pub.areaIds);
                    copy.areaStart = pub.areaStart;
                    copy.areaEnd = pub.areaEnd;
                    copy.priceStart = pub.priceStart;
                    copy.priceEnd = pub.priceEnd;
                    copy.houseNumStart = pub.houseNumStart;
                    copy.houseNumEnd = pub.houseNumEnd;
                    copy.paymentType = pub.paymentType;
                    copy.houseType = pub.houseType;
                    copy.decoration = pub.decoration;
                    copy.point = pub.point;
                    copy.memo = pub.memo;
                    copy.gmtCreate = now();
                    copy.gmtModified = copy.gmtCreate;
                    data.customers.add(copy);
                    Log log = new Log();
                    log.memberCode = a.code;
                    log.content = "将该客户设为私客";
                    log.gmtModified = now();
                    pub.logs.add(log);
                }
                return result(true, copy.id);
            }
        });

        // CustomerOperationListFragment → OperationListModel page. Params customerId, page, pageSize.
        s.route("v1/customer/public_log", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = publicCustomer(data, req.param("customerId"));
                return Page.of(logRows(c), req);
            }
        });

        // CustomerFollowupListFragment → FollowupListModel page: the agent's own follow-ups of
        // this customer (follow_page) or the shared ones of all agents on the same public
        // customer (follow_share_page). Params customerId, memberId, page, pageSize.
        s.route("v1/customer/follow_page", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("customerId"), req.account());
                List<Object> rows = new ArrayList<Object>();
                for (int i = data.follows.size() - 1; i >= 0; i--) {
                    Follow f = data.follows.get(i);
                    if (f.customerId == c.id && f.memberId == req.account().id) rows.add(followRow(data, f));
                }
                return Page.of(rows, req);
            }
        });
        s.route("v1/customer/follow_share_page", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("customerId"), req.account());
                int group = c.sourceId != 0 ? c.sourceId : c.id;
                List<Object> rows = new ArrayList<Object>();
                for (int i = data.follows.size() - 1; i >= 0; i--) {
                    Follow f = data.follows.get(i);
                    Customer fc = data.get(f.customerId);
                    if (fc == null || !"y".equals(f.isShare)) continue;
                    int fg = fc.sourceId != 0 ? fc.sourceId : fc.id;
                    if (fg == group) rows.add(followRow(data, f));
                }
                return Page.of(rows, req);
            }
        });

        // CustomerFollowupAddFragment → CustomerResultModel. Params customerId, memberId, content,
        // isShare (y/n).
        s.route("v1/customer/follow_create", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("customerId"), req.account());
                String content = req.param("content", "").trim();
                if (content.isEmpty()) throw ApiException.fail("请填写跟进内容");
                Follow f = new Follow();
                f.id = store.nextId();
                f.customerId = c.id;
                f.memberId = req.account().id;
                f.ownerName = req.account().name;
                f.content = content;
                f.isShare = "n".equals(req.param("isShare")) ? "n" : "y";
                f.gmtModified = now();
                data.follows.add(f);
                c.gmtModified = f.gmtModified;
                return result(true, c.id);
            }
        });

        // CustomerTakelookListFragment → TakelookListModel page. Params customerId, memberId,
        // page, pageSize.
        s.route("v1/customer/look_house_record", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Customer c = privateCustomer(data, req.param("customerId"), req.account());
                return Page.of(looks(store, data, c), req);
            }
        });
    }

    // ---------------------------------------------------------------------------------------

    private static Map<String, Object> result(boolean flag, int customerId) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", flag);
        if (customerId != 0) m.put("customerPrivateId", String.valueOf(customerId));
        return m;
    }

    private static Customer publicCustomer(Data data, String id) throws ApiException {
        Customer c = data.get(intOf(id));
        if (c == null || c.ownerId != 0) throw ApiException.fail("客户不存在");
        return c;
    }

    private static Customer privateCustomer(Data data, String id, Account a) throws ApiException {
        Customer c = data.get(intOf(id));
        if (c == null || c.ownerId != a.id) throw ApiException.fail("客户不存在");
        return c;
    }

    private static int intOf(String s) {
        if (s == null) return -1;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double num(Req req, String name) {
        String v = req.param(name, "");
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void fill(Store store, Customer c, Req req) throws ApiException {
        String name = req.param("name", "").trim();
        String phone = req.param("phone", "").trim();
        if (name.isEmpty()) throw ApiException.fail("请填写客户姓名");
        if (phone.isEmpty()) throw ApiException.fail("请填写客户电话");
        List<Integer> ids = new ArrayList<Integer>();
        for (String part : req.param("areaIds", "").split(",")) {
            if (part.trim().isEmpty()) continue;
            int id = intOf(part);
            if (store.businessArea(id) == null) throw ApiException.fail("商圈不存在");
            if (!ids.contains(id)) ids.add(id);
        }
        c.name = name;
        c.phone = phone;
        c.sex = req.param("sex", "");
        c.type = "1".equals(req.param("type")) ? "1" : "0";
        c.status = req.param("status", "1");
        c.areaIds = ids;
        c.areaStart = num(req, "areaStart");
        c.areaEnd = num(req, "areaEnd");
        c.priceStart = num(req, "priceStart");
        c.priceEnd = num(req, "priceEnd");
        c.houseNumStart = (int) num(req, "houseNumStart");
        c.houseNumEnd = (int) num(req, "houseNumEnd");
        c.paymentType = req.param("paymentType", "");
        c.houseType = req.param("houseType", "");
        c.decoration = req.param("decoration", "");
        c.memo = req.param("memo", "");
        c.gmtModified = now();
    }

    private static List<Customer> newestFirst(Data data) {
        List<Customer> out = new ArrayList<Customer>();
        for (Customer c : data.customers) {
            int i = 0;
            while (i < out.size() && out.get(i).gmtModified.compareTo(c.gmtModified) >= 0) i++;
            out.add(i, c);
        }
        return out;
    }

    /** The list rows of the public pool (owner 0) or an agent's private customers, filtered. */
    private static List<Object> listRows(Store store, Data data, Req req, int owner) {
        String type = req.param("type", "");
        Set<Integer> areaIds = new HashSet<Integer>();
        for (String part : req.param("areaIds", "").split(",")) {
            if (!part.trim().isEmpty()) areaIds.add(intOf(part));
        }
        int areaId = req.intParam("areaId", 0);
        String publish = req.param("gmtPublish", "");
        String name = req.param("name", "");
        String phone = req.param("phone", "");
        List<Object> rows = new ArrayList<Object>();
        for (Customer c : newestFirst(data)) {
            if (c.ownerId != owner) continue;
            if (!type.isEmpty() && !type.equals(c.type)) continue;
            if (!areaIds.isEmpty() && !anyIn(c.areaIds, areaIds)) continue;
            if (areaId != 0 && !inArea(store, c, areaId)) continue;
            if (!overlaps(c.areaStart, c.areaEnd, num(req, "minFloorArea"), num(req, "maxFloorArea"))) continue;
            if (!overlaps(c.houseNumStart, c.houseNumEnd, num(req, "minHouseNum"), num(req, "maxHouseNum"))) continue;
            if (!overlaps(c.priceStart, c.priceEnd, num(req, "minPrice"), num(req, "maxPrice"))) continue;
            if (!publish.isEmpty() && !publishedWithin(c, publish)) continue;
            if (!name.isEmpty() && (c.name == null || !c.name.contains(name))) continue;
            if (!phone.isEmpty() && (c.phone == null || !c.phone.contains(phone))) continue;
            rows.add(listRow(store, data, c, req.account()));
        }
        return rows;
    }

    private static boolean anyIn(List<Integer> ids, Set<Integer> wanted) {
        for (Integer id : ids) if (wanted.contains(id)) return true;
        return false;
    }

    /** The customer wants this business area, or one in this county. */
    private static boolean inArea(Store store, Customer c, int areaId) {
        for (Integer id : c.areaIds) {
            if (id == areaId) return true;
            for (Store.City city : store.cities)
                for (Store.Area county : city.counties)
                    if (county.id == areaId)
                        for (Store.Area a : county.areas) if (a.id == id) return true;
        }
        return false;
    }

    /** Ranges [start, end] and [min, max] meet; 0 as an end means open. */
    private static boolean overlaps(double start, double end, double min, double max) {
        double e = end == 0 ? Double.MAX_VALUE : end;
        double mx = max == 0 ? Double.MAX_VALUE : max;
        return start <= mx && e >= min;
    }

    /** gmtPublish "1" last month, "2" last three months, "3" this week. */
    private static boolean publishedWithin(Customer c, String publish) {
        Calendar from = Calendar.getInstance();
        if ("1".equals(publish)) {
            from.add(Calendar.MONTH, -1);
        } else if ("2".equals(publish)) {
            from.add(Calendar.MONTH, -3);
        } else if ("3".equals(publish)) {
            from.add(Calendar.DAY_OF_MONTH, -7);
        } else {
            return true;
        }
        Date created = parse(c.gmtCreate);
        return created != null && !created.before(from.getTime());
    }

    private static Map<String, Object> listRow(Store store, Data data, Customer c, Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("customerId", String.valueOf(c.id));
        m.put("name", c.name);
        m.put("sex", c.sex);
        m.put("status", c.status);
        m.put("statusName", statusName(store, c));
        m.put("type", c.type);
        m.put("point", c.point);
        m.put("beAddedFriendCount", String.valueOf(privateCopies(data, c)));
        m.put("lookCount", String.valueOf(looks(store, data, c).size()));
        putRanges(m, c);
        List<Object> areas = new ArrayList<Object>();
        for (Integer id : c.areaIds) {
            Store.Area area = store.businessArea(id);
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("areaId", String.valueOf(id));
            d.put("areaName", area == null ? "" : area.name);
            areas.add(d);
        }
        m.put("areaList", areas);
        m.put("isPrivated", c.ownerId == 0 && data.privateCopy(c.id, a.id) != null ? 1 : 0);
        Calendar week = Calendar.getInstance();
        week.add(Calendar.DAY_OF_MONTH, -7);
        Date created = parse(c.gmtCreate);
        m.put("isNew", created != null && created.after(week.getTime()));
        return m;
    }

    private static Map<String, Object> detail(Store store, Data data, Customer c, Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(c.id));
        m.put("code", c.code);
        m.put("name", c.name);
        m.put("phone", c.phone);
        m.put("sex", c.sex);
        m.put("type", c.type);
        m.put("status", c.status);
        m.put("statusName", statusName(store, c));
        putRanges(m, c);
        String payKey = "1".equals(c.type) ? "customerRentPayment" : "customerPayType";
        m.put("paymentType", c.paymentType);
        m.put("paymentTypeName", resource(store, payKey, c.paymentType));
        m.put("houseTypeName", resource(store, "customerUsage", c.houseType));
        m.put("decoration", c.decoration);
        m.put("decorationName", resource(store, "customerDecoration", c.decoration));
        m.put("areaList", areaList(store, c));
        m.put("point", c.point);
        m.put("memo", c.memo);
        m.put("beAddedFriendCount", String.valueOf(privateCopies(data, c)));
        int follows = 0;
        for (Follow f : data.follows) if (f.customerId == c.id && f.memberId == a.id) follows++;
        m.put("followCount", String.valueOf(follows));
        m.put("bringLookCount", String.valueOf(looks(store, data, c).size()));
        List<Object> logs = logRows(c);
        m.put("logCount", String.valueOf(logs.size()));
        m.put("logList", logs.size() > 3 ? new ArrayList<Object>(logs.subList(0, 3)) : logs);
        m.put("privateStatus", false);
        return m;
    }

    private static void putRanges(Map<String, Object> m, Customer c) {
        m.put("houseNumStart", String.valueOf(c.houseNumStart));
        m.put("houseNumEnd", String.valueOf(c.houseNumEnd));
        m.put("priceStart", plain(c.priceStart));
        m.put("priceEnd", plain(c.priceEnd));
        m.put("areaStart", plain(c.areaStart));
        m.put("areaEnd", plain(c.areaEnd));
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The detail's areaList: {id, areaId, areaName}. */
    private static List<Object> areaList(Store store, Customer c) {
        List<Object> areas = new ArrayList<Object>();
        for (Integer id : c.areaIds) {
            Store.Area area = store.businessArea(id);
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("id", String.valueOf(id));
            d.put("areaId", String.valueOf(id));
            d.put("areaName", area == null ? "" : area.name);
            areas.add(d);
        }
        return areas;
    }

    private static int privateCopies(Data data, Customer c) {
        int n = 0;
        for (Customer x : data.customers) if (x.sourceId == c.id && c.ownerId == 0) n++;
        return n;
    }

    /** The operation log, newest first. */
    private static List<Object> logRows(Customer c) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = c.logs.size() - 1; i >= 0; i--) {
            Log l = c.logs.get(i);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("memberCode", l.memberCode);
            m.put("content", l.content);
            m.put("gmtModified", l.gmtModified);
            rows.add(m);
        }
        return rows;
    }

    private static Map<String, Object> followRow(Data data, Follow f) {
        Customer c = data.get(f.customerId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(f.id));
        m.put("content", f.content);
        m.put("gmtModified", f.gmtModified);
        m.put("ownerName", f.ownerName);
        m.put("code", c == null ? "" : c.code);
        return m;
    }

    /** The customer's viewings by its agent, newest first: this area's and AppointmentApi's. */
    private static List<Object> looks(Store store, Data data, Customer c) {
        List<Object> rows = new ArrayList<Object>();
        if (c.ownerId == 0) return rows;
        rows.addAll(AppointmentApi.customerLooks(store, c.id, c.ownerId));
        for (int i = data.looks.size() - 1; i >= 0; i--) {
            Look l = data.looks.get(i);
            if (l.customerId != c.id || l.memberId != c.ownerId) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("estate", l.estate);
            m.put("houseNO", l.houseNO);
            m.put("gmtBringLook", l.gmtBringLook);
            rows.add(m);
        }
        return rows;
    }

    private static String statusName(Store store, Customer c) {
        return resource(store, c.ownerId == 0 ? "customerPublicStatus" : "customerPrivateStatus", c.status);
    }

    /** The display value of a resource id, or "". */
    private static String resource(Store store, String key, String id) {
        if (id == null) return "";
        for (Store.Resource r : store.resources) {
            if (key.equals(r.resourceKey) && id.equals(r.id)) return r.displayValue;
        }
        return "";
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static String now() {
        return new SimpleDateFormat(FORMAT).format(new Date());
    }

    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(FORMAT).format(c.getTime());
    }

    private static Date parse(String s) {
        if (s == null) return null;
        try {
            return new SimpleDateFormat(FORMAT).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
