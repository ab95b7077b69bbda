/*
 * Reply of the personal-centre request; it passes itself as the type argument of
 * JsonObjectResponse, and its fields have only getters.
 */
package net.welterex.app.extranet.cmls.model.account;

import net.welterex.app.extranet.cmls.model.basic.JsonObjectResponse;

/**
 * 个人中心信息 (member/mycenter_get)
 */
public class BasicInfoModel extends JsonObjectResponse<BasicInfoModel> {
	private String phone;
	private String code;
	private String cityName;
	private String days;//会员剩余天数，小于0为非会员
	private String gmtOffline;//会员到期时间
	private String serviceHotLine;
	/**
	 * Every value, amounts and day counts included, is kept as a string, so callers parse before
	 * comparing.
	 */
	private String usableAmount;

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDays() {
		return days;
	}

	public String getGmtOffline() {
		return gmtOffline;
	}

	public String getServiceHotLine() {
		return serviceHotLine;
	}

	public String getUsableAmount() {
		return usableAmount;
	}
}
