package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonPageResponse;

/**
 * A page of a house's follow-ups (own, cloud, or the public log); each row: who wrote it (the
 * agent's code), what, and when.
 */
public class HouseDetailFollowModel extends JsonPageResponse<HouseDetailFollowModel> {

    private String memberCode;
    private String content;
    private String gmtModified;

    public String getMemberCode() {
        return memberCode;
    }

    public String getContent() {
        return content;
    }

    public String getGmtModified() {
        return gmtModified;
    }
}
