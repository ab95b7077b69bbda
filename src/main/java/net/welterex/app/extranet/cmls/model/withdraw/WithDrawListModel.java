/*
 * One row of the paged withdrawal history from member/page_withdraw_cash: creation time, amount,
 * status code with its display name, and a memo, all kept as strings.
 */
package net.welterex.app.extranet.cmls.model.withdraw;

import net.welterex.app.extranet.cmls.model.basic.JsonPageResponse;

/**
 * 提现记录 (member/page_withdraw_cash)
 */
public class WithDrawListModel extends JsonPageResponse<WithDrawListModel> {
	private String gmtCreate;
	private String amount;
	private String status;//0:处理中
	private String statusName;
	private String memo;

	public String getGmtCreate() {
		return gmtCreate;
	}

	public String getAmount() {
		return amount;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getMemo() {
		return memo;
	}
}
