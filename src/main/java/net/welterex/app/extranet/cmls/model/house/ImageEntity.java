package net.welterex.app.extranet.cmls.model.house;

/**
 * A picture chosen for upload: its local path and its kind (is_house / is_community).
 */
public class ImageEntity {
    private String imagePath;
    private String imageType;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }
}
