/*
 * Share content returned for invitation registration: title, description, link, logo and app name,
 * read through getters, with the inherited wrapper parameterized by this class itself.
 */
package net.welterex.app.extranet.cmls.model.invitation;

import net.welterex.app.extranet.cmls.model.basic.JsonObjectResponse;

/**
 * 邀请注册的分享内容 (invitation/register)
 */
public class Invitation extends JsonObjectResponse<Invitation> {
	private String title;
	private String desc;
	private String link;
	private String logo;
	private String appName;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}

	public String getLogo() {
		return logo;
	}

	public String getAppName() {
		return appName;
	}
}
