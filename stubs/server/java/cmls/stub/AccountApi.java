/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Login by SMS code, the agent's profile and his city / business-area settings. */
public class AccountApi {

    public static void register(final StubServer s) {
        final Store store = s.store();

        // LoginActivity: param phone
        s.routeOpen("v1/sms/send_login_sms_code", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String phone = req.param("phone", "").trim();
                if (phone.isEmpty()) throw ApiException.fail("请输入手机号");
                if (store.accountByPhone(phone) == null) throw ApiException.fail("该手机号未注册");
                String code = store.newSmsCode(phone);
                System.out.println("SMS code for " + phone + ": " + code);
                return null;
            }
        });

        // LoginActivity: params phone, code → the Account with fresh keys
        s.routeOpen("v1/phoenix/login", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                String phone = req.param("phone", "").trim();
                String code = req.param("code", "").trim();
                if (phone.isEmpty()) throw ApiException.fail("请输入手机号");
                if (code.isEmpty()) throw ApiException.fail("请输入验证码");
                Account a = store.accountByPhone(phone);
                if (a == null) throw ApiException.fail("该手机号未注册");
                if (!store.useSmsCode(phone, code)) throw ApiException.fail("验证码错误");
                String[] keys = store.issueKeys(a);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", a.id);
                m.put("phone", a.phone);
                m.put("sex", a.sex);
                m.put("name", a.name);
                m.put("companyName", a.companyName);
                m.put("cityId", a.cityId);
                m.put("cityName", a.cityName);
                m.put("code", a.code);
                m.put("apiKey", keys[0]);
                m.put("secretKey", keys[1]);
                return m;
            }
        });

        // BasicInfoActivity, PersonInfoActivity, HouseTakesSetActivity, CustomerTakesSetActivity:
        // params id (ignored: the keys say who), cityId, distirctIds ("1,2,3" or "").
        // CustomerTakesSetActivity reads data.flag.
        s.route("v1/member/update", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Account a = req.account();
                Store.City city = store.city(req.intParam("cityId", a.cityId));
                if (city == null) throw ApiException.fail("所在城市不能为空");
                List<Integer> ids = new ArrayList<Integer>();
                for (String part : req.param("distirctIds", "").split(",")) {
                    if (part.trim().isEmpty()) continue;
                    int id;
                    try {
                        id = Integer.parseInt(part.trim());
                    } catch (NumberFormatException e) {
                        throw ApiException.fail("商圈不存在");
                    }
                    if (store.cityOfBusinessArea(id) != city) throw ApiException.fail("商圈不存在");
                    if (!ids.contains(id)) ids.add(id);
                }
                a.cityId = city.cityId;
                a.cityName = city.cityName;
                a.districtIds = ids;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("flag", true);
                return m;
            }
        });

        // MeFragment, PersonInfoActivity → BasicInfoModel. Param id (ignored, as above).
        s.route("v1/member/mycenter_get", new Handler() {
            @Override
            public Object handle(Req req) {
                Account a = req.account();
                StringBuilder ids = new StringBuilder();
                for (Integer id : a.districtIds) ids.append(ids.length() == 0 ? "" : ",").append(id);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("id", a.id);
                m.put("code", a.code);
                m.put("phone", a.phone);
                m.put("name", a.name);
                m.put("sex", a.sex);
                m.put("companyName", a.companyName);
                m.put("cityId", a.cityId);
                m.put("cityName", a.cityName);
                m.put("distirctIds", ids.toString());
                m.put("days", a.vipDays());
                m.put("gmtOffline", a.isMember() ? a.gmtOffline : "");
                m.put("serviceHotLine", store.serviceHotLine);
                m.put("usableAmount", String.format("%.2f", a.usableAmount));
                return m;
            }
        });
    }
}
