/* Part of the KJFrame HTTP stand-in (see KJHttp). */
package org.kymjs.kjframe.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for KJFrameForAndroid's HttpParams (the library is not to be had here): the text and
 * file parts of a form, in the order they were put. A key put twice is sent twice (one part
 * each), so several files can go under one name.
 */
public class HttpParams {

    public final List<String[]> textParams = new ArrayList<String[]>();
    public final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void put(String key, String value) {
        textParams.add(new String[] { key, value == null ? "" : value });
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        fileParams.add(new Object[] { key, file });
    }
}
