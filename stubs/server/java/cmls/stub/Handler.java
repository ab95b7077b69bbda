/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

/**
 * One API route. The returned object becomes "data" of {"ret":"0","message":"","data":...}
 * (no "data" when null); a {@link Raw} is sent as the whole body instead, an {@link Html} as a
 * web page. Throw {@link ApiException} for an answer with another ret.
 */
public interface Handler {
    Object handle(Req req) throws ApiException;
}
