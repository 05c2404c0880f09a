package e.m.c.k;

/**
 * Stand-in for EasyHttp's HttpException: base of the request failures.
 */
public class c_2 extends Exception {

    public c_2(String message) {
        super(message);
    }

    public c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
