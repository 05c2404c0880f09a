package e.m.c.k;

/**
 * Stand-in for EasyHttp's TokenException: the login has expired.
 */
public class k_2 extends c_2 {

    public k_2(String message) {
        super(message);
    }
}
