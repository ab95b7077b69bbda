/*
 * Serializable set of customer filter values, all strings, shared by saved filter history and the
 * filter broadcasts; each field has a plain getter and setter with no checks.
 */
package net.welterex.app.extranet.cmls.model.customer.filter;

import java.io.Serializable;

/**
 * description: 客源的筛选条件 model (筛选历史记录, 筛选广播的内容)
 */
public class CustomerFilterHistoryModel implements Serializable {
    /**
     * With the UID fixed, data saved before a field was added still deserializes, the new field
     * left null.
     */
    private static final long serialVersionUID = 1L;

    private String type; // 求购/求租
    /**
     * Ids and names are separate comma-joined strings, so a change to the selection has to update
     * both.
     */
    private String districtId; // 区域ID(逗号分隔)
    private String districtName; // 区域名称(逗号分隔)
    /**
     * Each Min/Max pair forms one range; nothing here checks that min is not above max.
     */
    private String doorModelMin; // 户型
    private String doorModelMax;
    private String floorSpaceMin; // 面积
    private String floorSpaceMax;
    private String priceMin; // 价格
    private String priceMax;
    private String gmtPublish; // 发布时间

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getDoorModelMin() {
        return doorModelMin;
    }

    public void setDoorModelMin(String doorModelMin) {
        this.doorModelMin = doorModelMin;
    }

    public String getDoorModelMax() {
        return doorModelMax;
    }

    public void setDoorModelMax(String doorModelMax) {
        this.doorModelMax = doorModelMax;
    }

    public String getFloorSpaceMin() {
        return floorSpaceMin;
    }

    public void setFloorSpaceMin(String floorSpaceMin) {
        this.floorSpaceMin = floorSpaceMin;
    }

    public String getFloorSpaceMax() {
        return floorSpaceMax;
    }

    public void setFloorSpaceMax(String floorSpaceMax) {
        this.floorSpaceMax = floorSpaceMax;
    }

    public String getPriceMin() {
        return priceMin;
    }

    public void setPriceMin(String priceMin) {
        this.priceMin = priceMin;
    }

    public String getPriceMax() {
        return priceMax;
    }

    public void setPriceMax(String priceMax) {
        this.priceMax = priceMax;
    }

    public String getGmtPublish() {
        return gmtPublish;
    }

    public void setGmtPublish(String gmtPublish) {
        this.gmtPublish = gmtPublish;
    }
}
