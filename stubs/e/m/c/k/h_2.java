package e.m.c.k;

/**
 * Stand-in for EasyHttp's ResultException: the server reported a failure code.
 */
public class h_2 extends c_2 {

    public h_2(String message, Object data) {
        super(message);
    }
}
