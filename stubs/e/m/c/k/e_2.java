package e.m.c.k;

/**
 * Stand-in for EasyHttp's NetworkException: no network.
 */
public class e_2 extends c_2 {

    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
