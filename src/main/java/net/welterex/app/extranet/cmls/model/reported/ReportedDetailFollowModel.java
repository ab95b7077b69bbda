package net.welterex.app.extranet.cmls.model.reported;

import java.io.Serializable;

import net.welterex.app.extranet.cmls.model.basic.JsonPageResponse;

/**
 * 报备跟进列表: one follow-up of a report, the same pair as ReportedDetailModel.Follow
 */
public class ReportedDetailFollowModel extends JsonPageResponse<ReportedDetailFollowModel> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 跟进内容
     */
    public String content;
    /**
     * 时间
     */
    public String gmtCreate;

    public String getContent() {
        return content;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }
}
