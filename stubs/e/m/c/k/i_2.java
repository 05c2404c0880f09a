package e.m.c.k;

/**
 * Stand-in for EasyHttp's ServerException: the server could not be reached.
 */
public class i_2 extends c_2 {

    public i_2(String message, Throwable cause) {
        super(message, cause);
    }
}
