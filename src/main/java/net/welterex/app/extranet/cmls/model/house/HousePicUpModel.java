/*
 * Reply to a picture upload, one PicUpModel per stored picture with its id and path; rows have
 * only getters, so they are read here, never built.
 */
package net.welterex.app.extranet.cmls.model.house;

import net.welterex.app.extranet.cmls.model.basic.JsonResponse;

import java.util.List;

/**
 * Answer of pic_add: {"ret","message","data":[{"id","picPath"}]}, one row per stored picture.
 */
public class HousePicUpModel extends JsonResponse {

    private List<PicUpModel> data;

    public List<PicUpModel> getData() {
        return data;
    }

    public static class PicUpModel {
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
