/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Houses for sale (type 0) and rent (type 1): public and private lists with their filters,
 * details, set-as-private (membership needed: 302005), delete, the cloud follow-ups and
 * operation log of a public house, photos, and the estate-name search. Data: {@link HouseStore}.
 */
public class HouseApi {

    /** The ret the app answers with its membership dialog (ErrorConfig.VIPError). */
    public static final String VIP_ERROR = "302005";

    public static void register(final StubServer s) {
        final Store store = s.store();
        final HouseStore hs = HouseStore.of(store);
        makeSeedPics(s, hs);

        s.route("v1/house/public_list", new Handler() {
            @Override
            public Object handle(Req req) {
                return Page.of(rows(store, hs, list(store, hs, req, 0), req.account()), req);
            }
        });
        s.route("v1/house/private_list", new Handler() {
            @Override
            public Object handle(Req req) {
                return Page.of(rows(store, hs, list(store, hs, req, req.account().id), req.account()), req);
            }
        });
        s.route("v1/house/public_detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                HouseStore.House h = hs.house(req.param("id"));
                if (h == null || !h.isPublic()) throw ApiException.fail("房源不存在");
                return detail(store, hs, h, req.account());
            }
        });
        s.route("v1/house/private_detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                HouseStore.House h = hs.house(req.param("id"));
                if (h == null || h.ownerId != req.account().id) throw ApiException.fail("房源不存在");
                return detail(store, hs, h, req.account());
            }
        });

        // Set a public listing as private: a copy held by the agent, with the fields the app sent.
        s.route("v1/house/private_add", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Account a = req.account();
                HouseStore.House pub = hs.house(req.param("houseId"));
                if (pub == null || !pub.isPublic()) throw ApiException.fail("房源不存在");
                if (!a.isMember()) throw new ApiException(VIP_ERROR, "开通会员才能查看房源客源哦");
                if (hs.privateCopy(pub.id, a.id) != null) throw ApiException.fail("您已将该房源设为私盘");
                HouseStore.House h = pub.copy();
                h.id = String.valueOf(store.nextId());
                h.houseId = pub.id;
                h.ownerId = a.id;
                h.isNew = "n";
                h.gmtCreate = h.gmtModified = HouseStore.now();
                applyFields(h, req);
                hs.houses.add(h);
                for (HouseStore.Pic p : new ArrayList<HouseStore.Pic>(hs.pics)) {
                    if (p.houseId.equals(pub.id)) {
                        HouseStore.Pic c = new HouseStore.Pic();
                        c.id = String.valueOf(store.nextId());
                        c.houseId = h.id;
                        c.picPath = p.picPath;
                        hs.pics.add(c);
                    }
                }
                addLog(store, hs, pub.id, a, "设为私盘");
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                out.put("id", h.id);
                return out;
            }
        });

        // Delete a private listing: by its own id or by the public id it was copied from.
        s.route("v1/house/private_delete", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String id = req.param("houseId", "");
                int member = req.account().id;
                HouseStore.House found = null;
                for (HouseStore.House h : hs.houses) {
                    if (h.ownerId == member && (h.id.equals(id) || id.equals(h.houseId))) {
                        found = h;
                        break;
                    }
                }
                if (found == null) throw ApiException.fail("房源不存在");
                hs.houses.remove(found);
                if (!found.id.equals(found.houseId)) addLog(store, hs, found.houseId, req.account(), "删除私盘");
                return flag(true);
            }
        });

        // Cloud follow-ups of a house: the shared ones of every agent, newest first.
        s.route("v1/house/public_following_list", new Handler() {
            @Override
            public Object handle(Req req) {
                String id = req.param("houseId", "");
                List<HouseStore.Follow> out = new ArrayList<HouseStore.Follow>();
                for (HouseStore.Follow f : hs.follows) {
                    if (f.houseId.equals(id) && "y".equals(f.isShare)) out.add(0, f);
                }
                return Page.of(out, req);
            }
        });
        s.route("v1/house/public_log_list", new Handler() {
            @Override
            public Object handle(Req req) {
                String id = req.param("houseId", "");
                List<HouseStore.Log> out = new ArrayList<HouseStore.Log>();
                for (HouseStore.Log l : hs.logs) if (l.houseId.equals(id)) out.add(0, l);
                return Page.of(out, req);
            }
        });

        Handler pics = new Handler() {
            @Override
            public Object handle(Req req) {
                String id = req.param("houseId", "");
                List<HouseStore.Pic> out = new ArrayList<HouseStore.Pic>();
                for (HouseStore.Pic p : hs.pics) if (p.houseId.equals(id)) out.add(p);
                return out;
            }
        };
        s.route("v1/house/public_pic_list", pics);
        s.route("v1/house/private_pic_list", pics);

        // Estate-name search (HouseSearchModel rows): estates of the agent's city whose name
        // holds the text.
        s.route("v1/estate/list", new Handler() {
            @Override
            public Object handle(Req req) {
                String name = req.param("name", "");
                int city = req.account() == null ? 0 : req.account().cityId;
                List<Object> out = new ArrayList<Object>();
                for (HouseStore.Estate e : hs.estates) {
                    if ((city == 0 || e.cityId == city) && e.name.contains(name)) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>();
                        m.put("id", e.id);
                        m.put("name", e.name);
                        m.put("address", e.address);
                        out.add(m);
                    }
                }
                return out;
            }
        });
    }

    /** {"flag":b}, what ResultModel-like answers carry. */
    public static Map<String, Object> flag(boolean b) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("flag", b);
        return m;
    }

    /** Adds a line to a public house's operation log. */
    public static void addLog(Store store, HouseStore hs, String houseId, Account a, String content) {
        HouseStore.Log l = new HouseStore.Log();
        l.id = String.valueOf(store.nextId());
        l.houseId = houseId;
        l.memberCode = a.code;
        l.content = content;
        l.gmtModified = HouseStore.now();
        hs.logs.add(l);
    }

    /** Copies onto the house the fields the app's forms send (private_add, saves). */
    public static void applyFields(HouseStore.House h, Req req) {
        String[] names = {"floorArea", "cost", "houseHold", "parlour", "toilet", "balcony", "currentFloor",
                "totalFloor", "ridgepole", "unit", "room", "mortgage", "memo", "status", "natureProperty", "aTax",
                "buildYear", "certType", "usage", "seeHouseWay", "orientation", "daylighting", "decoration",
                "rentPayment", "supportings", "landlord", "landlordTelephone", "code", "estateId", "estateName",
                "address"};
        for (String n : names) {
            String v = req.param(n);
            if (v == null) continue;
            try {
                HouseStore.House.class.getField(n).set(h, v);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The listings of the pool (ownerId 0 = public, else the agent's private ones) that match what
     * the list, filter and search screens send, in the order asked.
     */
    static List<HouseStore.House> list(Store store, HouseStore hs, Req req, int ownerId) {
        String type = req.param("type", "");
        int cityId = req.intParam("cityId", 0);
        Set<Integer> districts = new HashSet<Integer>();
        for (String d : req.param("districtIds", "").split(",")) {
            if (!d.trim().isEmpty()) districts.add(Integer.valueOf(d.trim()));
        }
        String kw = req.param("keywords", "");
        String estateId = req.param("estateId", "");
        String notId = req.param("notId", "");
        double minPrice = num(req.param("minPrice"), 0), maxPrice = num(req.param("maxPrice"), 0);
        double minArea = num(req.param("minAcreage"), 0), maxArea = num(req.param("maxAcreage"), 0);
        double minHold = num(req.param("minHouseNum"), 0), maxHold = num(req.param("maxHouseNum"), 0);
        String pubMin = req.param("gmtPublishMin", ""), pubMax = req.param("gmtPublishMax", "");

        List<HouseStore.House> out = new ArrayList<HouseStore.House>();
        for (HouseStore.House h : hs.houses) {
            if (h.ownerId != ownerId) continue;
            if (!type.isEmpty() && !type.equals(h.type)) continue;
            if (cityId != 0 && h.cityId != cityId) continue;
            if (!districts.isEmpty() && !districts.contains(h.districtId)
                    && !districts.contains(countyOf(store, h.districtId))) continue;
            if (!kw.isEmpty() && !(contains(h.estateName, kw) || contains(h.address, kw))) continue;
            if (!estateId.isEmpty() && !estateId.equals(h.estateId)) continue;
            if (!notId.isEmpty() && (notId.equals(h.id) || notId.equals(h.houseId))) continue;
            if (!within(num(h.cost, 0), minPrice, maxPrice)) continue;
            if (!within(num(h.floorArea, 0), minArea, maxArea)) continue;
            if (!within(num(h.houseHold, 0), minHold, maxHold)) continue;
            String day = h.gmtCreate == null ? "" : h.gmtCreate.substring(0, Math.min(10, h.gmtCreate.length()));
            if (!pubMin.isEmpty() && day.compareTo(pubMin) < 0) continue;
            if (!pubMax.isEmpty() && day.compareTo(pubMax) > 0) continue;
            out.add(h);
        }
        final String order = req.param("orderBy", "");
        Collections.sort(out, new Comparator<HouseStore.House>() {
            @Override
            public int compare(HouseStore.House a, HouseStore.House b) {
                if ("1".equals(order)) return Double.compare(num(a.cost, 0), num(b.cost, 0));
                if ("2".equals(order)) return Double.compare(num(b.cost, 0), num(a.cost, 0));
                if ("3".equals(order)) return Double.compare(num(a.floorArea, 0), num(b.floorArea, 0));
                if ("4".equals(order)) return Double.compare(num(b.floorArea, 0), num(a.floorArea, 0));
                int c = String.valueOf(b.gmtCreate).compareTo(String.valueOf(a.gmtCreate));
                return c != 0 ? c : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
            }
        });
        return out;
    }

    /** A row as HouseListModel reads it. */
    public static List<Object> rows(Store store, HouseStore hs, List<HouseStore.House> houses, Account viewer) {
        List<Object> out = new ArrayList<Object>();
        for (HouseStore.House h : houses) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", h.id);
            m.put("houseId", h.houseId);
            m.put("type", h.type);
            m.put("estateName", h.estateName);
            m.put("cost", h.cost);
            m.put("houseHold", h.houseHold);
            m.put("parlour", h.parlour);
            m.put("toilet", h.toilet);
            m.put("floorArea", h.floorArea);
            m.put("currentFloor", h.currentFloor);
            m.put("totalFloor", h.totalFloor);
            m.put("floorDesc", h.floorDesc);
            m.put("code", h.code);
            m.put("points", h.points);
            m.put("isNew", h.isNew);
            m.put("stateName", statusName(store, h));
            m.put("supportings", h.supportings);
            if ("y".equals(h.twoYearsProperty)) m.put("twoYearsProperty", "满二");
            if ("y".equals(h.uniqueHouse)) m.put("uniqueHouse", "唯一");
            m.put("lastGmtFollowing", lastFollow(hs, h));
            if (h.isPublic()) {
                m.put("privatedNum", String.valueOf(hs.privatedNum(h.id)));
                m.put("isSet", viewer != null && hs.privateCopy(h.id, viewer.id) != null ? "y" : "n");
            }
            out.add(m);
        }
        return out;
    }

    /** The house as HouseDetailModel reads it, with the names of its codes and its counts. */
    public static Map<String, Object> detail(Store store, HouseStore hs, HouseStore.House h, Account viewer) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = StubServer.GSON.fromJson(StubServer.GSON.toJson(h), LinkedHashMap.class);
        m.remove("ownerId");
        m.remove("cityId");
        m.remove("districtId");
        m.put("statusName", statusName(store, h));
        String[][] names = {{"orientation", "houseOrientation"}, {"daylighting", "houseDaylighting"},
                {"decoration", "houseDecoration"}, {"usage", "houseUsage"}, {"certType", "houseCertType"},
                {"aTax", "houseATax"}, {"buildYear", "houseBuildYear"}, {"natureProperty", "houseNatureProperty"},
                {"seeHouseWay", "houseSeeHouseWay"}, {"rentPayment", "houseRentPayment"},
                {"purpose", "housePurpose"}, {"yearProperty", "houseYearProperty"}};
        for (String[] n : names) {
            Object code = m.get(n[0]);
            if (code != null) m.put(n[0] + "Name", resourceName(store, n[1], String.valueOf(code)));
        }
        double cost = num(h.cost, 0), area = num(h.floorArea, 0);
        if ("0".equals(h.type) && area > 0) m.put("singleCost", String.valueOf(Math.round(cost * 10000 / area)));
        if (h.isPublic()) {
            m.put("privatedNum", String.valueOf(hs.privatedNum(h.id)));
            HouseStore.House copy = viewer == null ? null : hs.privateCopy(h.id, viewer.id);
            if (copy != null) m.put("privateId", copy.id);
        }
        int follows = 0;
        for (HouseStore.Follow f : hs.follows) {
            if (f.houseId.equals(h.houseId) && (h.isPublic() || f.memberId == h.ownerId)) follows++;
        }
        int looks = 0;
        for (HouseStore.Look l : hs.looks) if (l.houseId.equals(h.id)) looks++;
        m.put("followingNum", String.valueOf(follows));
        m.put("bringLookNum", String.valueOf(looks));
        return m;
    }

    /** The display value of a dictionary code, e.g. ("houseOrientation", "1") → "南北". */
    public static String resourceName(Store store, String key, String id) {
        for (Store.Resource r : store.resources) {
            if (r.resourceKey.equals(key) && r.id.equals(id)) return r.displayValue;
        }
        return null;
    }

    static String statusName(Store store, HouseStore.House h) {
        return h.status == null ? null
                : resourceName(store, h.isPublic() ? "housePublicStatus" : "housePrivateStatus", h.status);
    }

    private static String lastFollow(HouseStore hs, HouseStore.House h) {
        String last = null;
        for (HouseStore.Follow f : hs.follows) if (f.houseId.equals(h.houseId)) last = f.gmtModified;
        return last;
    }

    private static int countyOf(Store store, int districtId) {
        for (Store.City c : store.cities)
            for (Store.Area county : c.counties)
                for (Store.Area a : county.areas) if (a.id == districtId) return county.id;
        return -1;
    }

    private static boolean contains(String s, String part) {
        return s != null && s.contains(part);
    }

    /** min/max 0 or less = no bound (the dictionary's "800~0" means 800 and up). */
    private static boolean within(double v, double min, double max) {
        return (min <= 0 || v >= min) && (max <= 0 || v <= max);
    }

    private static double num(String s, double def) {
        if (s == null || s.trim().isEmpty()) return def;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Serves one small solid picture per seeded photo and lists it on its house. */
    private static void makeSeedPics(StubServer s, HouseStore hs) {
        if (hs.seedPics == null) return;
        int[] colours = {0x90CAF9, 0xA5D6A7, 0xFFCC80, 0xCE93D8};
        for (Map.Entry<String, Integer> e : hs.seedPics.entrySet()) {
            for (int i = 0; i < e.getValue(); i++) {
                String path = "pics/house_" + e.getKey() + "_" + i + ".png";
                s.serveFile(path, png(32, 24, colours[i % colours.length]), "image/png");
                HouseStore.Pic p = new HouseStore.Pic();
                p.id = e.getKey() + "0" + i;
                p.houseId = e.getKey();
                p.picPath = s.baseUrl() + path;
                hs.pics.add(p);
            }
        }
        hs.seedPics.clear();
    }

    /** A PNG of one colour (RGB). */
    public static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write((rgb >> 16) & 0xff);
                    z.write((rgb >> 8) & 0xff);
                    z.write(rgb & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
