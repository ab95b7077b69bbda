package net.welterex.app.extranet.cmls.model.house;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture of a house as the picture pager and the full-screen viewer show it: its id, its URL
 * (or, for a picture just uploaded, the compressed bitmap), the house it belongs to and whether that
 * house is a private (0) or public (1) listing. Travels in a Bundle, so the bitmap is not
 * serialized.
 */
public class HouseImageShowModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String imageId;
    private String imageUrl;
    private String imageHouseId;
    private int isPrvOrPub;
    private transient Bitmap bitmap;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageHouseId() {
        return imageHouseId;
    }

    public void setImageHouseId(String imageHouseId) {
        this.imageHouseId = imageHouseId;
    }

    public int getIsPrvOrPub() {
        return isPrvOrPub;
    }

    public void setIsPrvOrPub(int isPrvOrPub) {
        this.isPrvOrPub = isPrvOrPub;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
