/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Viewing appointments (预约带看) of the agent: the to-do / done lists, create, update, detail,
 * complete, discard (disuse) and the completion of one house. Seeded from seed_appointment.json.
 *
 * An appointment's houses are the agent's private houses ({@link HouseStore}, by private id, the
 * id house/private_list and house/private_detail use); their details are copied in when they are
 * added. Its customer is one of the agent's private customers ({@link CustomerApi}, the id
 * customer/list_private answers).
 *
 * A viewing is recorded when a house is completed (house_complete) or when the appointment is
 * completed (complete, all its houses not recorded yet): into HouseStore's looks (house
 * look_record) and into this class's customer viewings, which CustomerApi's look_house_record
 * reads through {@link #customerLooks}.
 */
public class AppointmentApi {

    public static final int TODO = 0;
    public static final int DONE = 1;
    /** Discarded (失效): listed nowhere. */
    public static final int DISUSED = 2;

    /** One appointment. */
    public static class Appointment {
        public int id;
        public int memberId;
        public int customerId;
        public String customerName;
        public String phone;
        /** yyyy-MM-dd HH:mm:ss */
        public String gmtReserve;
        public String address;
        public String memo;
        public int status;
        public List<Visit> houses = new ArrayList<Visit>();
    }

    /** One house of an appointment: what the detail's HouseListEntity reads. */
    public static class Visit {
        public String reserveHouseId;
        public String houseId;
        public String houseCode;
        /** "0" sale, "1" rent */
        public String type;
        public String estate;
        public String address;
        public String cost;
        public String ridgepole;
        public String unit;
        public String room;
        public String houseHold;
        public String parlour;
        public String toilet;
        public String floorArea;
        public String currentFloor;
        public String totalFloor;
        /** "0" to view, "1" viewed */
        public String status = "0";
        /** The viewing was recorded (house look_record, customer look_house_record). */
        public boolean recorded;
    }

    /** A viewing of a house by a customer, as the customer's look_house_record lists it. */
    public static class CustomerLook {
        public int customerId;
        public int memberId;
        public String houseId;
        public String estate;
        public String houseNO;
        public String gmtBringLook;
    }

    /** The appointments and customer viewings of one server's store. */
    public static class Data {
        public final List<Appointment> appointments = new ArrayList<Appointment>();
        public final List<CustomerLook> customerLooks = new ArrayList<CustomerLook>();

        public Appointment get(int id) {
            for (Appointment a : appointments) if (a.id == id) return a;
            return null;
        }
    }

    private static class SeedAppointment {
        int id;
        int memberId;
        int customerId;
        String customerName;
        String phone;
        String gmtReserve;
        String address;
        String memo;
        int status;
        List<String> houseIds;
    }

    private static class Seed {
        List<SeedAppointment> appointments;
    }

    private static final Map<Store, Data> ALL = new IdentityHashMap<Store, Data>();

    /** The appointment data of this store, seeded on first use. */
    public static Data of(Store store) {
        synchronized (ALL) {
            Data d = ALL.get(store);
            if (d == null) {
                d = new Data();
                HouseStore hs = HouseStore.of(store);
                for (SeedAppointment s : Store.readSeed("seed_appointment.json", Seed.class).appointments) {
                    Appointment a = new Appointment();
                    a.id = s.id;
                    a.memberId = s.memberId;
                    a.customerId = s.customerId;
                    a.customerName = s.customerName;
                    a.phone = s.phone;
                    a.gmtReserve = s.gmtReserve;
                    a.address = s.address;
                    a.memo = s.memo;
                    a.status = s.status;
                    for (String houseId : s.houseIds) {
                        Visit v = visit(store, hs.house(houseId));
                        if (s.status == DONE) v.status = "1";
                        a.houses.add(v);
                    }
                    d.appointments.add(a);
                }
                ALL.put(store, d);
            }
            return d;
        }
    }

    /**
     * The viewings of a customer by the agent, newest first, as rows TakelookListModel reads
     * ({estate, houseNO, gmtBringLook}): for the customer area's look_house_record.
     */
    public static List<Object> customerLooks(Store store, int customerId, int memberId) {
        List<Object> out = new ArrayList<Object>();
        for (CustomerLook l : of(store).customerLooks) {
            if (l.customerId != customerId || l.memberId != memberId) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("estate", l.estate);
            m.put("houseNO", l.houseNO);
            m.put("gmtBringLook", l.gmtBringLook);
            out.add(0, m);
        }
        return out;
    }

    public static void register(final StubServer s) {
        final Store store = s.store();
        final HouseStore hs = HouseStore.of(store);
        final Data data = of(store);

        // TakelookListFragment → DateTakeLookListModel: status 0/1, page, pageSize; newest first.
        s.route("v1/appointment/page", new Handler() {
            @Override
            public Object handle(Req req) {
                int status = req.intParam("status", TODO);
                List<Object> rows = new ArrayList<Object>();
                for (Appointment a : data.appointments) {
                    if (a.memberId != req.account().id || a.status != status) continue;
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", a.id);
                    m.put("customerIdPrivate", a.customerId);
                    m.put("customerNamePrivate", a.customerName);
                    m.put("gmtReserve", a.gmtReserve);
                    m.put("address", a.address);
                    rows.add(m);
                }
                return Page.of(rows, req);
            }
        });

        // TakelookDetailActivity / TakelookEditActivity → DateTakeLookDetailModel.
        s.route("v1/appointment/detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Appointment a = own(data, req, req.intParam("id", 0));
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", String.valueOf(a.id));
                m.put("customerIdPrivate", String.valueOf(a.customerId));
                m.put("customerNamePrivate", a.customerName);
                m.put("phone", a.phone);
                m.put("gmtReserve", a.gmtReserve);
                m.put("address", a.address);
                m.put("memo", a.memo);
                m.put("houseList", a.houses);
                return m;
            }
        });

        // TakelookCreateActivity: customerId, houseIds (comma), gmtReserve, address, memo.
        s.route("v1/appointment/create", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Appointment a = new Appointment();
                a.memberId = req.account().id;
                fill(store, hs, req, a);
                a.id = store.nextId();
                data.appointments.add(0, a);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", a.id);
                return m;
            }
        });

        // TakelookEditActivity: reserveId and the same fields as create. Houses already viewed stay.
        s.route("v1/appointment/update", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Appointment a = todo(data, req);
                Appointment changed = new Appointment();
                changed.customerId = a.customerId;
                changed.customerName = a.customerName;
                changed.phone = a.phone;
                changed.houses = a.houses;
                fill(store, hs, req, changed);
                for (Visit v : a.houses) {
                    if ("1".equals(v.status) && !hasHouse(changed, v.houseId)) {
                        throw ApiException.fail("已带看的房源不能删除");
                    }
                }
                a.customerId = changed.customerId;
                a.customerName = changed.customerName;
                a.phone = changed.phone;
                a.gmtReserve = changed.gmtReserve;
                a.address = changed.address;
                a.memo = changed.memo;
                a.houses = changed.houses;
                return null;
            }
        });

        // TakelookDetailActivity 带看完成: reserveId → done; every house counts as viewed.
        s.route("v1/appointment/complete", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Appointment a = todo(data, req);
                a.status = DONE;
                for (Visit v : a.houses) {
                    v.status = "1";
                    record(store, hs, a, v);
                }
                return null;
            }
        });

        // TakelookDetailActivity 失效标记: reserveId → discarded.
        s.route("v1/appointment/disuse", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                todo(data, req).status = DISUSED;
                return null;
            }
        });

        // TakelookDetailActivity, one house viewed: reserveId, houseId.
        s.route("v1/appointment/house_complete", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Appointment a = todo(data, req);
                String houseId = req.param("houseId", "");
                for (Visit v : a.houses) {
                    if (v.houseId.equals(houseId)) {
                        if ("1".equals(v.status)) throw ApiException.fail("该房源已带看");
                        v.status = "1";
                        record(store, hs, a, v);
                        return null;
                    }
                }
                throw ApiException.fail("房源不存在");
            }
        });
    }

    private static Appointment own(Data data, Req req, int id) throws ApiException {
        Appointment a = data.get(id);
        if (a == null || a.memberId != req.account().id || a.status == DISUSED) {
            throw ApiException.fail("预约不存在");
        }
        return a;
    }

    /** The agent's appointment reserveId, still to do. */
    private static Appointment todo(Data data, Req req) throws ApiException {
        Appointment a = own(data, req, req.intParam("reserveId", 0));
        if (a.status != TODO) throw ApiException.fail("预约已完成");
        return a;
    }

    private static boolean hasHouse(Appointment a, String houseId) {
        for (Visit v : a.houses) if (v.houseId.equals(houseId)) return true;
        return false;
    }

    /** Checks and sets the fields create and update send; a.houses holds the visits to keep. */
    private static void fill(Store store, HouseStore hs, Req req, Appointment a) throws ApiException {
        int customerId = req.intParam("customerId", 0);
        if (customerId <= 0) throw ApiException.fail("请选择客户");
        String gmtReserve = req.param("gmtReserve", "").trim();
        if (gmtReserve.isEmpty()) throw ApiException.fail("请选择预约时间");
        String address = req.param("address", "").trim();
        if (address.isEmpty()) throw ApiException.fail("请输入碰面地点");
        List<Visit> visits = new ArrayList<Visit>();
        for (String id : req.param("houseIds", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Visit kept = null;
            for (Visit v : a.houses) if (v.houseId.equals(id)) kept = v;
            for (Visit v : visits) if (v.houseId.equals(id)) throw ApiException.fail("不能添加重复的房源");
            if (kept == null) {
                HouseStore.House h = hs.house(id);
                if (h == null || h.ownerId != req.account().id) throw ApiException.fail("房源不存在");
                kept = visit(store, h);
            }
            visits.add(kept);
        }
        if (visits.isEmpty()) throw ApiException.fail("请选择房源");

        if (customerId != a.customerId) {
            CustomerApi.Customer c = CustomerApi.customer(store, customerId);
            if (c == null || c.ownerId != req.account().id) throw ApiException.fail("客户不存在");
            a.customerId = customerId;
            a.customerName = c.name;
            a.phone = c.phone;
        }
        a.gmtReserve = normalDate(gmtReserve);
        a.address = address;
        a.memo = req.param("memo", "");
        a.houses = visits;
    }

    /** "yyyy/MM/dd HH:mm:ss" (what the app sends) or "yyyy-MM-dd HH:mm[:ss]" → "yyyy-MM-dd HH:mm:ss". */
    static String normalDate(String s) throws ApiException {
        String t = s.replace('/', '-');
        if (t.length() == 16) t = t + ":00";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            return f.format(f.parse(t));
        } catch (ParseException e) {
            throw ApiException.fail("预约时间格式不对");
        }
    }

    private static Visit visit(Store store, HouseStore.House h) {
        Visit v = new Visit();
        v.reserveHouseId = String.valueOf(store.nextId());
        v.houseId = h.id;
        v.houseCode = h.code;
        v.type = h.type;
        v.estate = h.estateName;
        v.address = h.address;
        v.cost = h.cost;
        v.ridgepole = h.ridgepole;
        v.unit = h.unit;
        v.room = h.room;
        v.houseHold = h.houseHold;
        v.parlour = h.parlour;
        v.toilet = h.toilet;
        v.floorArea = h.floorArea;
        v.currentFloor = h.currentFloor;
        v.totalFloor = h.totalFloor;
        return v;
    }

    /** Records the viewing of one house once: the house's look_record and the customer's. */
    private static void record(Store store, HouseStore hs, Appointment a, Visit v) {
        if (v.recorded) return;
        v.recorded = true;
        HouseStore.Look l = new HouseStore.Look();
        l.id = String.valueOf(store.nextId());
        l.houseId = v.houseId;
        l.memberId = a.memberId;
        l.customeName = a.customerName;
        CustomerApi.Customer c = CustomerApi.customer(store, a.customerId);
        l.customeNO = c != null && c.code != null ? c.code : String.valueOf(a.customerId);
        l.gmtBringLook = a.gmtReserve;
        hs.looks.add(l);
        CustomerLook cl = new CustomerLook();
        cl.customerId = a.customerId;
        cl.memberId = a.memberId;
        cl.houseId = v.houseId;
        cl.estate = v.estate;
        cl.houseNO = v.ridgepole == null ? v.houseCode : v.ridgepole + "-" + v.unit + "-" + v.room;
        cl.gmtBringLook = a.gmtReserve;
        of(store).customerLooks.add(cl);
    }
}
