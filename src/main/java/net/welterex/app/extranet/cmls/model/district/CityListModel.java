/*
 * Reply carrying a list of cities, each with an int id and a name; nothing here sets them, so they
 * are only read.
 */
package net.welterex.app.extranet.cmls.model.district;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

import java.util.List;

/**
 * 城市列表
 */
public class CityListModel extends JsonResponse {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private int cityId;
        private String cityName;

        public int getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
