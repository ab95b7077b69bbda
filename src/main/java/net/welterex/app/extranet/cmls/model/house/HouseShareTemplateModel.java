package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonPageResponse;

/**
 * A page of marketing (share) templates; each row: id, title, times shared, date added.
 */
public class HouseShareTemplateModel extends JsonPageResponse<HouseShareTemplateModel> {

    private String id;
    private String title;
    private String shareTimes;
    private String gmtCreate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTimes() {
        return shareTimes;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }
}
