/*
 * Version-check reply: data holds the app version with its display name, description and download
 * path, a force-update flag, and the versions of the resource dictionary and of the area data.
 */
package net.welterex.app.extranet.cmls.model.update;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

/**
 * 版本检查结果: 应用、基础资源与区域数据的版本
 */
public class UpdateInfoModel extends JsonResponse {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String appVersion;
        /**
         * Gson leaves this false when the field is absent.
         */
        private boolean forceUpdate;
        private String resourceVersion;
        /**
         * Parsed as a double, while the app and resource versions stay strings.
         */
        private double areaVersion;
        private String appVersionName;
        private String description;
        private String downloadPath;

        public String getAppVersion() {
            return appVersion;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getResourceVersion() {
            return resourceVersion;
        }

        public double getAreaVersion() {
            return areaVersion;
        }

        public String getAppVersionName() {
            return appVersionName;
        }

        public String getDescription() {
            return description;
        }

        public String getDownloadPath() {
            return downloadPath;
        }
    }
}
