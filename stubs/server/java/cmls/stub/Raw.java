/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

/** A handler result sent as the whole JSON body (a JsonElement, Map or bean), for odd shapes. */
public class Raw {
    public final Object body;

    public Raw(Object body) {
        this.body = body;
    }
}
