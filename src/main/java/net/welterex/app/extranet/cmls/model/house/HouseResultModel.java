/*
 * Parsed reply to private_delete: getRet and getMessage expose the inherited ret and msg fields,
 * and data carries a Result whose flag reports the outcome.
 */
package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

/**
 * Answer of private_delete: {"ret","message","data":{"flag"}}.
 */
public class HouseResultModel extends JsonResponse {
    private Result data;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return msg;
    }

    public Result getData() {
        return data;
    }

    public static class Result {
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
