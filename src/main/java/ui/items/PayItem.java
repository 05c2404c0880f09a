/*
 * Holds one payment option: an int drawable id, a name, a checked flag and an int channel, all set
 * in the constructor and each replaceable through its own setter.
 */
package ui.items;

public class PayItem {

    private int drawableId;
    private String payName;
    private boolean checked;
    private int channel;

    public PayItem(int drawableId, String payName, boolean checked, int channel) {
        this.drawableId = drawableId;
        this.payName = payName;
        this.checked = checked;
        this.channel = channel;
    }

    public int getChannel() {
        return channel;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getPayName() {
        return payName;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Setting checked on one PayItem does not clear it on any other, so keeping a single selection
     * across options happens outside this class.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }
}
