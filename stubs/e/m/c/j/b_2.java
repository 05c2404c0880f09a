package e.m.c.j;

/**
 * Stand-in for EasyHttp's IRequestApi (com.hjq.http.config.IRequestApi): a request names its path.
 */
public interface b_2 {

    /** getApi: the path after the server host */
    String a();
}
