package e.m.c.k;

/**
 * Stand-in for EasyHttp's DataException: the body could not be read or parsed.
 */
public class b_2 extends c_2 {

    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
