package app.support.common.binxml.model;

/**
 * Index into the string pool; -1 means none.
 */
public class Ref {
    public int index;
}
