package net.welterex.app.extranet.cmls.model.house;

import java.util.ArrayList;

/**
 * Answer of public_pic_list / private_pic_list: {"ret","message","data":[{"id","picPath"}]}.
 */
public class HousePicModel {

    private String ret;
    private String message;
    private ArrayList<HousePicObject> data;

    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<HousePicObject> getData() {
        return data;
    }

    public static class HousePicObject {
        private String id;
        private String picPath;

        public String getId() {
            return id;
        }

        public String getPicPath() {
            return picPath;
        }
    }
}
