/*
 * Parsed reply to making a listing private; id holds the number of the new private listing.
 */
package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonObjectResponse;

/**
 * 设为私盘的返回：{"ret","message","data":{"id"}}，id 为新私盘房源的编号。
 */
public class HousePrvAddModel extends JsonObjectResponse<HousePrvAddModel> {
    private String id;

    public String getId() {
        return id;
    }
}
