/*
 * Reply listing a house's pictures, each row holding a picture id and its path.
 */
package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

import java.util.ArrayList;

/**
 * Answer of public_pic_list / private_pic_list: {"ret","message","data":[{"id","picPath"}]}.
 */
public class HousePicModel extends JsonResponse {

    private ArrayList<HousePicObject> data;

    /**
     * getRet and getMessage expose fields inherited from JsonResponse; the message comes from the
     * field named msg.
     */
    public String getRet() {
        return ret;
    }

    public String getMessage() {
        return msg;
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
