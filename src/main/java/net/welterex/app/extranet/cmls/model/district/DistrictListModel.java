/*
 * Reply carrying a list of business districts; unlike the city list, ids are strings, so callers
 * get them as text rather than numbers.
 */
package net.welterex.app.extranet.cmls.model.district;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

import java.util.List;

/**
 * 商圈列表
 */
public class DistrictListModel extends JsonResponse {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String districtId;
        private String districtName;

        public String getDistrictId() {
            return districtId;
        }

        public String getDistrictName() {
            return districtName;
        }
    }
}
