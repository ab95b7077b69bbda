/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/** Version check, resource dictionary and empty-list tips: all called before login. */
public class SystemApi {

    public static void register(final StubServer s) {
        final Store store = s.store();

        // UpdateManager → UpdateInfoModel
        s.routeOpen("v1/version/app_info", new Handler() {
            @Override
            public Object handle(Req req) {
                Store.AppVersion v = store.version;
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("appVersion", v.appVersion);
                m.put("forceUpdate", v.forceUpdate);
                m.put("resourceVersion", v.resourceVersion);
                m.put("areaVersion", v.areaVersion);
                m.put("appVersionName", v.appVersionName);
                m.put("description", v.description);
                m.put("downloadPath", v.downloadPath.startsWith("http") ? v.downloadPath : s.baseUrl() + v.downloadPath);
                return m;
            }
        });

        // ResourceUpdateService → BasicResourceModel: [{id, resourceKey, displayValue, parentId, orderIndex}]
        s.routeOpen("v1/resource/info", new Handler() {
            @Override
            public Object handle(Req req) {
                return store.resources;
            }
        });

        // GetTipsService → GetTipsModel
        s.routeOpen("v1/member/get_tips", new Handler() {
            @Override
            public Object handle(Req req) {
                return store.tips;
            }
        });
    }
}
