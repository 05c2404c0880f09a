/*
 * Pairs an int shape resource with an int name resource, both fixed at construction, and a checked
 * flag that setShapeChecked can change afterwards.
 */
package ui.items;

public class ShapeItem {

    private int shapeRes;
    private int shapeNameRes;
    private boolean shapeChecked;

    public ShapeItem(int shapeRes, int shapeNameRes, boolean shapeChecked) {
        this.shapeRes = shapeRes;
        this.shapeNameRes = shapeNameRes;
        this.shapeChecked = shapeChecked;
    }

    public int getShapeNameRes() {
        return shapeNameRes;
    }

    public int getShapeRes() {
        return shapeRes;
    }

    public boolean getShapeChecked() {
        return shapeChecked;
    }

    public void setShapeChecked(boolean shapeChecked) {
        this.shapeChecked = shapeChecked;
    }

}
