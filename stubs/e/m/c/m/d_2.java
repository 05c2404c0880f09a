package e.m.c.m;

/**
 * Stand-in for EasyHttp's HttpMethod.
 */
public enum d_2 {
    GET,
    POST
}
