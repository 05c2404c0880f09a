package app.support.common.binxml.model;

/**
 * Res_value: a typed attribute value.
 */
public class TypedValue {
    public short size;
    public byte res0;
    public byte dataType;
    public int data;
}
