package e.m.c.m;

/**
 * Stand-in for EasyHttp's BodyType: how the params go into a request body.
 */
public enum a_2 {
    JSON,
    FORM
}
