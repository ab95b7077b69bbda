/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports of decoration clients (报备): the agent's list, one report with its follow-ups and the
 * decoration companies it went to, the follow-up list, and a new report. Seeded from
 * seed_reported.json (shared with {@link RewardApi}).
 */
public class ReportApi {

    /** One follow-up of a report. */
    public static class Follow {
        public String content;
        public String gmtCreate;
    }

    /** A decoration company a report is passed to, with its own state of that report. */
    public static class Company {
        public String logo;
        public String companyName;
        public String percent;
        public String telephone;
        public String reportStatus;
        public String reportStatusName;
    }

    public static class Report {
        public int id;
        public int memberId;
        public String clientName;
        public String phone;
        public String estateId;
        public String estateName;
        public String ridgepole;
        public String unit;
        public String room;
        public String floorArea;
        public int bedRoomNum;
        public int livingRoomNum;
        public int toiletRoomNum;
        /** Resource ids (decorationCost / decorationType / decorationDay), "" when not given. */
        public String decorationCost;
        public String decorationType;
        public String decorationDay;
        public String gmtMeasure;
        public String memo;
        public String gmtCreate;
        public String status;
        public String statusName;
        /** What the agent earns on it, once there is a deal; "" before. */
        public String costDesc;
        public List<Follow> follows = new ArrayList<Follow>();
        public List<Company> mechants = new ArrayList<Company>();
    }

    /** The shape of seed_reported.json. */
    static class Seed {
        List<Report> reports;
        List<Company> companies;
        List<RewardApi.Reward> rewards;
    }

    /** Reports, newest first; the list is the server's (tests lock the store to change it). */
    public static final List<Report> reports = new ArrayList<Report>();
    /** The companies a new report goes to. */
    static final List<Company> companies = new ArrayList<Company>();

    static final String STATUS_NEW = "0";

    /** Registers the report routes and, sharing the seed file, {@link RewardApi}'s. */
    public static void register(final StubServer s) {
        final Store store = s.store();
        RewardApi.register(s);
        Seed seed = Store.readSeed("seed_reported.json", Seed.class);
        synchronized (store) {
            reports.clear();
            reports.addAll(seed.reports);
            companies.clear();
            companies.addAll(seed.companies);
        }

        // ReportedListFragment → ReportedListModel page. Params memberId, page, pageSize.
        s.route("v1/report/page", new Handler() {
            @Override
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                for (Report r : reports) {
                    if (r.memberId == req.account().id) rows.add(row(r));
                }
                return Page.of(rows, req);
            }
        });

        // ReportedDetailActivity → ReportedDetailModel. Params id, memberId.
        s.route("v1/report/detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Report r = own(req);
                Map<String, Object> m = row(r);
                m.put("gmtMeasure", r.gmtMeasure);
                m.put("memo", r.memo);
                m.put("houseTypeName", r.bedRoomNum + "室" + r.livingRoomNum + "厅" + r.toiletRoomNum + "卫");
                m.put("decorationTypeValue", resource(store, "decorationType", r.decorationType));
                m.put("decorationDayValue", resource(store, "decorationDay", r.decorationDay));
                m.put("decorationCostValue", resource(store, "decorationCost", r.decorationCost));
                m.put("floorArea", r.floorArea);
                m.put("followList", r.follows);
                m.put("mechants", r.mechants);
                return m;
            }
        });

        // ReportedFollowListFragment → ReportedDetailFollowModel page. Params id, page, pageSize.
        s.route("v1/report/page_follow", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                return Page.of(own(req).follows, req);
            }
        });

        // ReportedCreateActivity → ResultModel {flag, info}.
        s.route("v1/report/save", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Report r = new Report();
                r.memberId = req.account().id;
                r.clientName = required(req, "clientName", "请输入客户姓名");
                r.phone = required(req, "phone", "请输入手机号码");
                if (!r.phone.matches("1\\d{10}")) throw ApiException.fail("手机号码格式不正确");
                HouseStore.Estate estate = RewardApi.estate(store, req.param("estateId", ""));
                if (estate == null) throw ApiException.fail("请选择所在小区");
                r.estateId = estate.id;
                r.estateName = estate.name;
                r.decorationCost = resourceId(store, req, "decorationCost", true, "请选择装修预算");
                r.decorationType = resourceId(store, req, "decorationType", true, "请选择装修类型");
                r.decorationDay = resourceId(store, req, "decorationDay", false, "装修工期不存在");
                r.ridgepole = required(req, "ridgepole", "请输入楼栋");
                r.unit = required(req, "unit", "请输入单元");
                r.room = required(req, "room", "请输入房号");
                double area = number(req, "floorArea", "请输入建筑面积");
                if (area <= 0) throw ApiException.fail("建筑面积须大于0");
                r.floorArea = RewardApi.plain(area);
                r.bedRoomNum = (int) number(req, "bedRoomNum", "请输入几室");
                r.livingRoomNum = (int) number(req, "livingRoomNum", "请输入几厅");
                r.toiletRoomNum = (int) number(req, "toiletRoomNum", "请输入几卫");
                r.gmtMeasure = req.param("gmtMeasure", "");
                r.memo = req.param("memo", "");
                r.id = store.nextId();
                r.gmtCreate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                r.status = STATUS_NEW;
                r.statusName = "待跟进";
                r.costDesc = "";
                Follow f = new Follow();
                f.content = "报备已提交,等待装修公司联系客户";
                f.gmtCreate = r.gmtCreate;
                r.follows.add(f);
                for (Company c : companies) {
                    Company mine = new Company();
                    mine.logo = c.logo;
                    mine.companyName = c.companyName;
                    mine.percent = c.percent;
                    mine.telephone = c.telephone;
                    mine.reportStatus = STATUS_NEW;
                    mine.reportStatusName = "待联系";
                    r.mechants.add(mine);
                }
                reports.add(0, r);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("flag", true);
                m.put("info", String.valueOf(r.id));
                return m;
            }
        });
    }

    private static Map<String, Object> row(Report r) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(r.id));
        m.put("status", r.status);
        m.put("statusName", r.statusName);
        m.put("estateName", r.estateName);
        m.put("floorDesc", r.ridgepole + "栋" + r.unit + "单元" + r.room + "室");
        m.put("costDesc", r.costDesc);
        m.put("gmtCreate", r.gmtCreate);
        m.put("clientName", r.clientName);
        m.put("phone", r.phone);
        return m;
    }

    /** The report named by param id, if it is the caller's. */
    private static Report own(Req req) throws ApiException {
        int id = req.intParam("id", -1);
        for (Report r : reports) {
            if (r.id == id && r.memberId == req.account().id) return r;
        }
        throw ApiException.fail("报备不存在");
    }

    static String required(Req req, String name, String message) throws ApiException {
        String v = req.param(name, "").trim();
        if (v.isEmpty()) throw ApiException.fail(message);
        return v;
    }

    static double number(Req req, String name, String message) throws ApiException {
        try {
            return Double.parseDouble(required(req, name, message));
        } catch (NumberFormatException e) {
            throw ApiException.fail(message);
        }
    }

    /** The display value of a dictionary entry, "" when there is none. */
    static String resource(Store store, String key, String id) {
        for (Store.Resource res : store.resources) {
            if (res.resourceKey.equals(key) && res.id.equals(id)) return res.displayValue;
        }
        return "";
    }

    /** The sent dictionary id, checked against the dictionary; "" when optional and not sent. */
    static String resourceId(Store store, Req req, String key, boolean needed, String message) throws ApiException {
        String id = req.param(key, "").trim();
        if (id.isEmpty() && !needed) return "";
        if (resource(store, key, id).isEmpty()) throw ApiException.fail(message);
        return id;
    }
}
