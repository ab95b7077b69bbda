/*
 * Serializable option with an id and a display value, plus start and end range strings that can be
 * set but are not read here; being Serializable lets it travel in an Intent or Bundle.
 */
package net.welterex.app.extranet.cmls.model;

import java.io.Serializable;

/**
 * id/value 选项, 可带区间
 */
public class BasicData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String value;
    private String startRange;
    private String endRange;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStartRange(String startRange) {
        this.startRange = startRange;
    }

    public void setEndRange(String endRange) {
        this.endRange = endRange;
    }
}
