/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.List;

/**
 * The web pages the app opens in a WebView on its second host (UrlConfig's MAIN_HOST_EM): the rule
 * pages (text seeded from seed_web.json), an agent's invitation page and a house shown under a
 * marketing template. GETs without keys; answered with HTML, 404 for an unknown id.
 */
public class WebApi {

    private static class Rule {
        String path;
        String title;
        List<String> lines;
    }

    private static class Seed {
        List<Rule> rules;
    }

    public static void register(final StubServer s) {
        final Store store = s.store();
        final HouseStore hs = HouseStore.of(store);

        // RuleActivity: report_rule (上报), reward_rule (赏金), withdraw (提现).
        for (final Rule r : Store.readSeed("seed_web.json", Seed.class).rules) {
            s.routeOpen(r.path, new Handler() {
                @Override
                public Object handle(Req req) {
                    StringBuilder body = new StringBuilder("<ol>");
                    for (String line : r.lines) body.append("<li>").append(esc(line)).append("</li>");
                    return page(200, r.title, body.append("</ol>").toString());
                }
            });
        }

        // InvitationActivity: memberId → the agent's invitation; its button opens the share popup
        // through the JavaScriptInterface the activity adds.
        s.routeOpen("app_h5/invite_register", new Handler() {
            @Override
            public Object handle(Req req) {
                Account a = store.accountById(req.intParam("memberId", -1));
                if (a == null) return page(404, "邀请注册", "<p>经纪人不存在</p>");
                MeApi.Invite invite = MeApi.of(store).invite;
                return page(200, invite.title, "<p>" + esc(invite.desc) + "</p>"
                        + "<p>邀请人：" + esc(a.name) + "（" + esc(a.phone) + "，ID:" + esc(a.code) + "）</p>"
                        + "<button onclick=\"window.JavaScriptInterface.show()\">邀请好友</button>");
            }
        });

        // HouseTempleShareDetailFragment and its shared links: houseId (HouseStore id), userId (the
        // sharing agent), templeteId (a template of v1/share/templete_list); isRed changes nothing.
        s.routeOpen("share/wechat_detail", new Handler() {
            @Override
            public Object handle(Req req) {
                HouseStore.House h = hs.house(req.param("houseId"));
                HouseExtraApi.Template t = null;
                for (HouseExtraApi.Template x : HouseExtraApi.templates(store)) {
                    if (x.id.equals(req.param("templeteId"))) t = x;
                }
                if (h == null || t == null || store.accountById(req.intParam("userId", -1)) == null) {
                    return page(404, "页面不存在", "<p>房源、模板或经纪人不存在</p>");
                }
                boolean rent = "1".equals(h.type);
                return page(200, t.title, "<h2>" + esc(h.estateName) + "</h2>"
                        + "<p>" + (rent ? "租金：" + esc(h.cost) + "元/月" : "售价：" + esc(h.cost) + "万") + "</p>"
                        + "<p>户型：" + esc(h.houseHold) + "室" + esc(h.parlour) + "厅" + esc(h.toilet) + "卫</p>"
                        + "<p>面积：" + esc(h.floorArea) + "㎡</p>");
            }
        });
    }

    /** A whole page with the title as its heading; body is HTML already escaped. */
    private static Html page(int status, String title, String body) {
        return new Html(status, "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String esc(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }
}
