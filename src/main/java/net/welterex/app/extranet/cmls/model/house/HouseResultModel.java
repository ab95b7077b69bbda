package net.welterex.app.extranet.cmls.model.house;

/**
 * Answer of private_delete: {"ret","message","data":{"flag"}}.
 */
public class HouseResultModel {
    private String ret;
    private String message;
    private Result data;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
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
