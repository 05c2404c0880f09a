package e.m.c.k;

/**
 * Stand-in for EasyHttp's CancelException: the request was cancelled or its connection broke.
 */
public class a_2 extends c_2 {

    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
