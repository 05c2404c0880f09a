/*
 * Holds one purchasable product: current and original price as floats, an int product type, a
 * selection flag and an int array of pids.
 */
package ui.items;

public class PurchaseItem {

    /**
     * These values are not declared in value order: WHOLE_VOICE_PACK is 21 and
     * VARIABLE_NUM_OF_VOICES is 22; productType is stored without any check against them.
     */
    public static final int VIP = 20;
    public static final int VARIABLE_NUM_OF_VOICES = 22;
    public static final int WHOLE_VOICE_PACK = 21;
    public static final int VIP_PID = 0;

    private float price;
    private int productType;
    private boolean selected;
    private float originPrice;
    private int[] pid;

    public PurchaseItem(float price, int productType, boolean selected, float originPrice,int[] pid) {
        this.price = price;
        this.productType = productType;
        this.selected = selected;
        this.originPrice = originPrice;
        // The pid array is kept by reference and getPid returns that same array, so writing an
        // element through either changes this item.
        this.pid = pid;
    }

    public float getOriginPrice() {
        return originPrice;
    }

    public int[] getPid() {
        return pid;
    }

    public float getPrice() {
        return price;
    }

    public int getProductType() {
        return productType;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setOriginPrice(float originPrice) {
        this.originPrice = originPrice;
    }

    public void setPid(int[] pid) {
        this.pid = pid;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
