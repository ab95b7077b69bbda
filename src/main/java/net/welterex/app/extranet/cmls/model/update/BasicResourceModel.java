/*
 * Resource dictionary returned as a flat list: each DataEntity carries an id, a resource key that
 * groups entries, the text shown to the user, a parent id and an order index.
 */
package net.welterex.app.extranet.cmls.model.update;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

import java.util.List;

/**
 * 基础资源字典
 */
public class BasicResourceModel extends JsonResponse {
    /**
     * Gson leaves this null when the reply carries no data array.
     */
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        private String id;
        private String resourceKey;
        private String displayValue;
        private String parentId;
        private int orderIndex;

        public String getId() {
            return id;
        }

        public String getResourceKey() {
            return resourceKey;
        }

        public String getDisplayValue() {
            return displayValue;
        }

        public String getParentId() {
            return parentId;
        }

        public int getOrderIndex() {
            return orderIndex;
        }
    }
}
