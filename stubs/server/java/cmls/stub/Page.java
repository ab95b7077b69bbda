/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One page of a list as the app's JsonPageResponse reads it: {"total":N,"rows":[...]}. */
public class Page {
    public static final int DEFAULT_PAGE_SIZE = 10;

    /** Reads "page" (1-based, default 1) and "pageSize" (default 10), as the list screens send. */
    public static Map<String, Object> of(List<?> rows, Req req) {
        int page = Math.max(1, req.intParam("page", 1));
        int size = req.intParam("pageSize", DEFAULT_PAGE_SIZE);
        if (size < 1) size = DEFAULT_PAGE_SIZE;
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put("total", rows.size());
        out.put("rows", new ArrayList<Object>(rows.subList(from, to)));
        return out;
    }
}
