/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

/** A handler result sent as a UTF-8 HTML page with this status instead of JSON (see WebApi). */
public class Html {
    public final int status;
    public final String text;

    public Html(int status, String text) {
        this.status = status;
        this.text = text;
    }
}
