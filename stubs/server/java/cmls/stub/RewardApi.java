/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Rewards for deal clients (悬赏): the agent's list, one reward, the reward a signing date is worth,
 * and a new reward posted as multipart/form-data with its pictures (parts "pics"), which are kept
 * and served back. Seeded from seed_reported.json.
 */
public class RewardApi {

    /** One picture: path on this server, displayPath the full URL. */
    public static class Picture {
        public String path;
        public String displayPath;
    }

    public static class Reward {
        public int id;
        public int memberId;
        public String clientName;
        public String phone;
        /** buyReason resource id, "" when not given. */
        public String reason;
        public String isBorrow;
        public String downPayment;
        public String borrowPayment;
        public String sellerName;
        public String sellerPhone;
        public String estateId;
        public String estateName;
        public String address;
        public String ridgepole;
        public String unit;
        public String room;
        public String floorArea;
        public String bedRoomNum;
        public String livingRoomNum;
        public String toiletRoomNum;
        /** houseDecoration resource id. */
        public String decoration;
        public String netAssignNo;
        public String gmtClinch;
        public String clinchCost;
        public String expectedLaunchDate;
        public String memo;
        public String gmtCreate;
        public String worth;
        public String status;
        public String statusName;
        public String auditorMemo;
        public String auditorDate;
        public List<Picture> pics = new ArrayList<Picture>();
    }

    /** Rewards, newest first. */
    public static final List<Reward> rewards = new ArrayList<Reward>();

    /** Full reward for a deal reported within this many days of signing. */
    static final int FULL_DAYS = 30;
    static final int FULL_PRICE = 300;
    static final int MIN_PRICE = 50;
    /** Taken off the full reward for each further week since signing. */
    static final int PER_WEEK = 10;

    public static void register(final StubServer s) {
        final Store store = s.store();
        ReportApi.Seed seed = Store.readSeed("seed_reported.json", ReportApi.Seed.class);
        synchronized (store) {
            rewards.clear();
            rewards.addAll(seed.rewards);
        }

        // RewardListFragment → RewardListModel page. Params memberId, page, pageSize.
        s.route("v1/member/post_reward", new Handler() {
            @Override
            public Object handle(Req req) {
                List<Object> rows = new ArrayList<Object>();
                for (Reward r : rewards) {
                    if (r.memberId != req.account().id) continue;
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", String.valueOf(r.id));
                    m.put("worth", r.worth);
                    m.put("estateName", r.estateName);
                    m.put("floorDesc", doorName(r));
                    m.put("gmtCreate", r.gmtCreate);
                    m.put("customerName", r.clientName);
                    m.put("customerPhone", r.phone);
                    m.put("status", r.status);
                    m.put("statusName", r.statusName);
                    m.put("memo", r.memo);
                    rows.add(m);
                }
                return Page.of(rows, req);
            }
        });

        // RewardDetailActivity → RewardDetailModel. Param id.
        s.route("v1/member/reward_detail", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                int id = req.intParam("id", -1);
                Reward r = null;
                for (Reward x : rewards) {
                    if (x.id == id && x.memberId == req.account().id) r = x;
                }
                if (r == null) throw ApiException.fail("悬赏不存在");
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", String.valueOf(r.id));
                m.put("status", r.status);
                m.put("statusName", r.statusName);
                m.put("netAssignNo", r.netAssignNo);
                m.put("estateId", r.estateId);
                m.put("ridgepole", r.ridgepole);
                m.put("unit", r.unit);
                m.put("room", r.room);
                m.put("estateName", r.estateName);
                m.put("address", r.address);
                m.put("gmtClinch", r.gmtClinch);
                m.put("customerName", r.clientName);
                m.put("customerPhone", r.phone);
                m.put("sellerName", r.sellerName);
                m.put("sellerPhone", r.sellerPhone);
                m.put("borrowPayment", r.borrowPayment);
                m.put("downPayment", r.downPayment);
                m.put("clinchCost", r.clinchCost);
                m.put("memo", r.memo);
                m.put("reasonName", ReportApi.resource(store, "buyReason", r.reason));
                m.put("bedRoomNum", r.bedRoomNum);
                m.put("livingRoomNum", r.livingRoomNum);
                m.put("toiletRoomNum", r.toiletRoomNum);
                m.put("decorationName", ReportApi.resource(store, "houseDecoration", r.decoration));
                m.put("expectedLaunchDate", r.expectedLaunchDate);
                m.put("isBorrow", r.isBorrow);
                List<Object> pics = new ArrayList<Object>();
                for (Picture p : r.pics) {
                    Picture out = new Picture();
                    out.path = p.path;
                    out.displayPath = s.baseUrl() + p.path;
                    pics.add(out);
                }
                m.put("picList", pics);
                m.put("houseType", r.bedRoomNum + "室" + r.livingRoomNum + "厅" + r.toiletRoomNum + "卫");
                m.put("floorArea", r.floorArea);
                m.put("auditorMemo", r.auditorMemo);
                m.put("auditorDate", r.auditorDate);
                m.put("doorName", doorName(r));
                return m;
            }
        });

        // RewardCreateActivity → RewardExpectationModel {possiblePrice}. Param gmtClinch (yyyy/M/d).
        s.route("v1/member/possible_price", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("possiblePrice", String.valueOf(worth(ReportApi.required(req, "gmtClinch", "请选择签约时间"))));
                return m;
            }
        });

        // RewardCreateActivity (KJHttp multipart) → ResultModel {flag, info}; pictures in "pics".
        // The keys come as parts of the multipart body, which the server's key check doesn't read,
        // so the route is open and checks them here.
        s.routeOpen("v1/member/save_reward", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Multipart form = Multipart.parse(req);
                req.account = store.accountForKeys(form.text("apiKey"), form.text("secretKey"));
                if (req.account == null) throw new ApiException(ApiException.OPEN_KEY_ERROR, "登录已过期,请重新登录");
                Reward r = new Reward();
                r.memberId = req.account().id;
                r.clientName = form.required("clientName", "请输入买方姓名");
                r.phone = form.required("phone", "请输入买方电话");
                r.reason = form.text("reason");
                if (!r.reason.isEmpty() && ReportApi.resource(store, "buyReason", r.reason).isEmpty()) {
                    throw ApiException.fail("购房动机不存在");
                }
                r.isBorrow = form.required("isBorrow", "请选择是否贷款");
                if (!r.isBorrow.equals("y") && !r.isBorrow.equals("n")) throw ApiException.fail("请选择是否贷款");
                r.downPayment = plainNumber(form.text("downPayment"));
                if (r.isBorrow.equals("y") && r.downPayment.isEmpty()) throw ApiException.fail("请输入首付金额");
                r.borrowPayment = plainNumber(form.text("borrowPayment"));
                r.sellerName = form.required("originalLandordName", "请输入原房东姓名");
                r.sellerPhone = form.required("originalLandordTelephone", "请输入原房东电话");
                HouseStore.Estate estate = estate(store, form.text("estateId"));
                if (estate == null) throw ApiException.fail("请选择小区");
                r.estateId = estate.id;
                r.estateName = estate.name;
                r.address = form.required("estateAddress", "请输入地址");
                r.ridgepole = form.required("ridgepole", "请输入楼栋");
                r.unit = form.required("unit", "请输入单元");
                r.room = form.required("room", "请输入房号");
                r.floorArea = form.required("floorArea", "请输入面积");
                r.bedRoomNum = form.required("bedRoomNum", "请输入几室");
                r.livingRoomNum = form.required("livingRoomNum", "请输入几厅");
                r.toiletRoomNum = form.required("toiletRoomNum", "请输入几卫");
                r.decoration = form.required("decoration", "请选择装修情况");
                if (ReportApi.resource(store, "houseDecoration", r.decoration).isEmpty()) {
                    throw ApiException.fail("请选择装修情况");
                }
                r.netAssignNo = form.text("netAssignNo");
                r.gmtClinch = form.required("gmtClinch", "请选择签约时间");
                r.clinchCost = plainNumber(form.required("clinchCost", "请输入成交价格"));
                r.expectedLaunchDate = form.required("expectedLaunchDate", "请选择预计交房时间");
                r.memo = form.text("memo");
                List<byte[]> files = form.files("pics");
                if (files.isEmpty()) throw ApiException.fail("请至少上传一张图片");
                r.worth = String.valueOf(worth(r.gmtClinch));
                r.id = store.nextId();
                for (int i = 0; i < files.size(); i++) {
                    Picture p = new Picture();
                    p.path = "upload/reward/" + r.id + "_" + (i + 1) + ".jpg";
                    s.serveFile(p.path, files.get(i), "image/jpeg");
                    r.pics.add(p);
                }
                r.gmtCreate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                r.status = "0";
                r.statusName = "等待审核";
                r.auditorMemo = "";
                r.auditorDate = "";
                rewards.add(0, r);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("flag", true);
                m.put("info", String.valueOf(r.id));
                return m;
            }
        });
    }

    /**
     * What a deal signed on the date (yyyy/M/d) is worth today: the full reward within FULL_DAYS of
     * signing, then PER_WEEK less for each further week, never under MIN_PRICE. A date in the
     * future is refused.
     */
    static int worth(String gmtClinch) throws ApiException {
        Date signed;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy/M/d");
            f.setLenient(false);
            signed = f.parse(gmtClinch.trim());
        } catch (ParseException e) {
            throw ApiException.fail("签约时间格式不正确");
        }
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - signed.getTime());
        if (signed.after(new Date())) throw ApiException.fail("签约时间不能晚于今天");
        if (days <= FULL_DAYS) return FULL_PRICE;
        return (int) Math.max(MIN_PRICE, FULL_PRICE - PER_WEEK * ((days - FULL_DAYS + 6) / 7));
    }

    static String doorName(Reward r) {
        return r.ridgepole + "栋" + r.unit + "单元" + r.room + "室";
    }

    /** "12.0" → "12", "12.50" → "12.5"; "" stays "". */
    static String plainNumber(String v) throws ApiException {
        if (v.isEmpty()) return v;
        try {
            return plain(Double.parseDouble(v));
        } catch (NumberFormatException e) {
            throw ApiException.fail("数字格式不正确: " + v);
        }
    }

    static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The estate (小区, of the house area's estate list) with this id, or null. */
    static HouseStore.Estate estate(Store store, String id) {
        for (HouseStore.Estate e : HouseStore.of(store).estates) {
            if (e.id.equals(id)) return e;
        }
        return null;
    }

    /** The parts of a multipart/form-data body: text fields and file contents by name. */
    static class Multipart {
        final Map<String, String> texts = new LinkedHashMap<String, String>();
        final List<String[]> fileNames = new ArrayList<String[]>();
        final List<byte[]> fileBytes = new ArrayList<byte[]>();

        static Multipart parse(Req req) throws ApiException {
            String type = req.contentType();
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0 || !type.toLowerCase().startsWith("multipart/form-data")) {
                throw ApiException.fail("请求格式不正确");
            }
            String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            byte[] body = req.body;
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            Multipart m = new Multipart();
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF after the boundary line
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the boundary
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (name != null) {
                    if (filename != null) {
                        m.fileNames.add(new String[] { name, filename });
                        m.fileBytes.add(content);
                    } else {
                        m.texts.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
            return m;
        }

        String text(String name) {
            String v = texts.get(name);
            return v == null ? "" : v.trim();
        }

        String required(String name, String message) throws ApiException {
            String v = text(name);
            if (v.isEmpty()) throw ApiException.fail(message);
            return v;
        }

        List<byte[]> files(String name) {
            List<byte[]> out = new ArrayList<byte[]>();
            for (int i = 0; i < fileNames.size(); i++) {
                if (fileNames.get(i)[0].equals(name) && fileBytes.get(i).length > 0) out.add(fileBytes.get(i));
            }
            return out;
        }

        private static String attribute(String head, String key) {
            String needle = " " + key + "=\"";
            int i = head.indexOf(needle);
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int from = i + needle.length();
            int to = head.indexOf('"', from);
            return to < 0 ? null : head.substring(from, to);
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
