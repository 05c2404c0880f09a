/*
 * CallbackRef subclass that adds only a private tag constant.
 */
package app.iconpack;

public class CallbackRefHelper extends app.iconpack.CallbackRef {
    private static final String TAG = "q";
}
