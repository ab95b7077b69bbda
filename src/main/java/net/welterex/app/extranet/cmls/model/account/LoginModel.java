package net.welterex.app.extranet.cmls.model.account;

import net.welterex.app.extranet.cmls.model.basic.JsonObjectResponse;

/**
 * 登录结果: data为经纪人账户
 */
public class LoginModel extends JsonObjectResponse<Account> {
}
