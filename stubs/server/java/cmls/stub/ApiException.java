/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

/** An answer {"ret":ret,"message":message}: a refusal the app shows or acts on. */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    /** ErrorConfig.OpenKeyError: the app toasts the message and goes back to login. */
    public static final String OPEN_KEY_ERROR = "100003";
    /** Any other refusal: the app shows the message. */
    public static final String FAIL = "200001";

    public final String ret;

    public ApiException(String ret, String message) {
        super(message);
        this.ret = ret;
    }

    public static ApiException fail(String message) {
        return new ApiException(FAIL, message);
    }
}
