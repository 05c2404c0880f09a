package e.m.c.k;

/**
 * Stand-in for EasyHttp's TimeoutException: the server took too long.
 */
public class j_2 extends c_2 {

    public j_2(String message, Throwable cause) {
        super(message, cause);
    }
}
