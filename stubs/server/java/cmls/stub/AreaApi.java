/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Cities, their counties and business areas (商圈). */
public class AreaApi {

    public static void register(final StubServer s) {
        final Store store = s.store();

        // CitySelectorActivity → CityListModel: [{cityId:int, cityName}]
        s.route("v1/area/city_list", new Handler() {
            @Override
            public Object handle(Req req) {
                List<Object> out = new ArrayList<Object>();
                for (Store.City c : store.cities) {
                    Map<String, Object> m = new LinkedHashMap<String, Object>();
                    m.put("cityId", c.cityId);
                    m.put("cityName", c.cityName);
                    out.add(m);
                }
                return out;
            }
        });

        // DistrictService → DistrictList: counties (parentId = cityId, areaKey AREA.COUNTY), each
        // with its business areas as children (parentId = county id, areaKey AREA.DISTRICT).
        s.route("v1/area/county_sub_district_by_cityId_list", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Store.City c = cityParam(store, req);
                List<Object> out = new ArrayList<Object>();
                for (Store.Area county : c.counties) {
                    List<Object> children = new ArrayList<Object>();
                    for (Store.Area a : county.areas) {
                        children.add(district(a.id, county.id, a.name, "AREA.DISTRICT", new ArrayList<Object>()));
                    }
                    out.add(district(county.id, c.cityId, county.name, "AREA.COUNTY", children));
                }
                return out;
            }
        });

        // DistrictSelectorActivity → DistrictListModel: the city's business areas
        // [{districtId (String), districtName}]. cityId 0 or absent = the agent's city.
        s.route("v1/area/district_list", new Handler() {
            @Override
            public Object handle(Req req) throws ApiException {
                Store.City c = cityParam(store, req);
                List<Object> out = new ArrayList<Object>();
                for (Store.Area county : c.counties) {
                    for (Store.Area a : county.areas) {
                        Map<String, Object> m = new LinkedHashMap<String, Object>();
                        m.put("districtId", String.valueOf(a.id));
                        m.put("districtName", a.name);
                        out.add(m);
                    }
                }
                return out;
            }
        });
    }

    private static Store.City cityParam(Store store, Req req) throws ApiException {
        int cityId = req.intParam("cityId", 0);
        if (cityId == 0) cityId = req.account().cityId;
        Store.City c = store.city(cityId);
        if (c == null) throw ApiException.fail("城市不存在");
        return c;
    }

    /** A model/customer/district/District: the id goes under both "id" and "areaId". */
    private static Map<String, Object> district(int id, int parentId, String name, String key, List<Object> children) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", String.valueOf(id));
        m.put("areaId", String.valueOf(id));
        m.put("parentId", String.valueOf(parentId));
        m.put("areaName", name);
        m.put("areaKey", key);
        m.put("children", children);
        return m;
    }
}
