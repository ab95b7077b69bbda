/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Around a house listing: the agent's own follow-ups and adding one, the viewing records of a
 * private listing, saving an edited private listing, adding (multipart upload) and deleting its
 * photos, and the marketing (share) templates. Houses, follow-ups, viewing records and photos are
 * those of {@link HouseStore}; the templates are seeded from seed_house2.json.
 */
public class HouseExtraApi {

    /** A marketing template (HouseShareTemplateModel row; type is the kind shown in the app). */
    public static class Template {
        public String id;
        public String title;
        public String type;
        public String shareTimes;
        public String gmtCreate;
    }

    private static class Seed {
        List<Template> templates;
    }

    private static final Map<Store, List<Template>> TEMPLATES = new IdentityHashMap<Store, List<Template>>();

    /** The templates of this store, seeded on first use. */
    public static List<Template> templates(Store store) {
        synchronized (TEMPLATES) {
            List<Template> t = TEMPLATES.get(store);
            if (t == null) {
                t = new ArrayList<Template>(Store.readSeed("seed_house2.json", Seed.class).templates);
                TEMPLATES.put(store, t);
            }
            return t;
        }
    }

    public static void register(final StubServer s) {
        final Store store = s.store();
        final HouseStore hs = HouseStore.of(store);
        final List<Template> templates = templates(store);

        // HouseDetailListFollowFragment (本人跟进): houseId = the public house id, memberId; newest first.
        s.route("v1/house/private_following_list", new Handler() {
            @Override
            public Object handle(Req req) {
                String id = req.param("houseId", "");
                int member = req.account().id;
                List<HouseStore.Follow> out = new ArrayList<HouseStore.Follow>();
                for (HouseStore.Follow f : hs.follows) {
                    if (f.houseId.equals(id) && f.memberId == member) out.add(0, f);
                }
                return Page.of(out, req);
            }
        });

        // HouseDetailAddFollowFragment: houseId (public house id), ownerId, content, isShare y/n → {flag}.
        s.route("v1/house/following_add", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                HouseStore.House h = hs.house(req.param("houseId"));
                if (h == null) throw ApiException.fail("房源不存在");
                String content = req.param("content", "").trim();
                if (content.isEmpty()) throw ApiException.fail("请填写内容");
                Account a = req.account();
                HouseStore.Follow f = new HouseStore.Follow();
                f.id = String.valueOf(store.nextId());
                f.houseId = h.houseId;
                f.memberId = a.id;
                f.memberCode = a.code;
                f.content = content;
                f.isShare = "n".equals(req.param("isShare")) ? "n" : "y";
                f.gmtModified = HouseStore.now();
                hs.follows.add(f);
                return HouseApi.flag(true);
            }
        });

        // HouseDetailLookRecordFragment: houseId (private house id), memberId; newest first.
        s.route("v1/house/look_record", new Handler() {
            @Override
            public Object handle(Req req) {
                String id = req.param("houseId", "");
                int member = req.account().id;
                List<HouseStore.Look> out = new ArrayList<HouseStore.Look>();
                for (HouseStore.Look l : hs.looks) {
                    if (l.houseId.equals(id) && l.memberId == member) out.add(l);
                }
                java.util.Collections.sort(out, new java.util.Comparator<HouseStore.Look>() {
                    @Override
                    public int compare(HouseStore.Look a, HouseStore.Look b) {
                        return String.valueOf(b.gmtBringLook).compareTo(String.valueOf(a.gmtBringLook));
                    }
                });
                return Page.of(out, req);
            }
        });

        // HouseEditActivity (save_type 1): id = the agent's private house, the form's fields → {flag}.
        s.route("v1/house/private_save", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                HouseStore.House h = hs.house(req.param("id"));
                if (h == null || h.ownerId != req.account().id) throw ApiException.fail("房源不存在");
                String[][] required = {{"floorArea", "请填写面积"}, {"cost", "请填写总价"}, {"houseHold", "请填写室"},
                        {"parlour", "请填写厅"}, {"currentFloor", "请填写当前楼层"}, {"totalFloor", "请填写总楼层"}};
                for (String[] r : required) {
                    if (req.param(r[0], "").trim().isEmpty()) throw ApiException.fail(r[1]);
                }
                HouseApi.applyFields(h, req);
                h.gmtModified = HouseStore.now();
                return HouseApi.flag(true);
            }
        });

        // HouseImageShowActivity (KJHttp multipart): apiKey, secretKey, memberId, houseId and one
        // "is_house" file part per picture → [{id, picPath}] of the stored pictures. The keys come
        // in the multipart body, which the server's key check doesn't read: checked here.
        s.routeOpen("v1/house/pic_add", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                RewardApi.Multipart form = RewardApi.Multipart.parse(req);
                Account a = store.accountForKeys(form.text("apiKey"), form.text("secretKey"));
                if (a == null) throw new ApiException(ApiException.OPEN_KEY_ERROR, "登录已过期,请重新登录");
                HouseStore.House h = hs.house(form.text("houseId"));
                if (h == null || h.ownerId != a.id) throw ApiException.fail("房源不存在");
                List<byte[]> files = form.files("is_house");
                if (files.isEmpty()) throw ApiException.fail("请选择图片");
                List<Object> out = new ArrayList<Object>();
                for (byte[] bytes : files) {
                    HouseStore.Pic p = new HouseStore.Pic();
                    p.id = String.valueOf(store.nextId());
                    p.houseId = h.id;
                    String path = "pics/upload_" + p.id + ".jpg";
                    s.serveFile(path, bytes, "image/jpeg");
                    p.picPath = s.baseUrl() + path;
                    hs.pics.add(p);
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("id", p.id);
                    m.put("picPath", p.picPath);
                    out.add(m);
                }
                return out;
            }
        });

        // HouseImageShowActivity: id of a photo of the agent's private house → {flag}.
        s.route("v1/house/pic_del", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String id = req.param("id", "");
                for (HouseStore.Pic p : hs.pics) {
                    if (p.id.equals(id)) {
                        HouseStore.House h = hs.house(p.houseId);
                        if (h == null || h.ownerId != req.account().id) break;
                        hs.pics.remove(p);
                        return HouseApi.flag(true);
                    }
                }
                throw ApiException.fail("图片不存在");
            }
        });

        // HouseTempleShareFragment: page, pageSize, title (part of the title; "" = all), type (the
        // kind's name; "" = all); newest first.
        s.route("v1/share/templete_list", new Handler() {
            @Override
            public Object handle(Req req) {
                String title = req.param("title", "").trim();
                String type = req.param("type", "");
                List<Template> out = new ArrayList<Template>();
                for (Template t : templates) {
                    if ((title.isEmpty() || t.title.contains(title)) && (type.isEmpty() || type.equals(t.type))) out.add(0, t);
                }
                return Page.of(out, req);
            }
        });
    }
}
