package net.welterex.app.extranet.cmls.model.house;

import java.io.File;

/**
 * A compressed picture file ready for a multipart upload, with the kind of picture it is.
 */
public class FileBean {
    private String type;
    private File file;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
