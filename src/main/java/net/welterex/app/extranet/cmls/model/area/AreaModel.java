/*
 * One node of the area tree; parentId holds the id of the node above it, linking the levels.
 * areaKey can be set but has no getter.
 */
package net.welterex.app.extranet.cmls.model.area;

/**
 * 区域树的一项: 省、市、区县或商圈
 */
public class AreaModel {
    private int id;
    private int parentId;
    private String areaName;
    private String areaKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAreaKey(String areaKey) {
        this.areaKey = areaKey;
    }
}
