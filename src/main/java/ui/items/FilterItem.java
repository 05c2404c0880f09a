/*
 * Pairs a photo-editor library PhotoFilter with its display values and a checked flag; only the
 * flag can change after construction.
 */
package ui.items;

import ja.burhanrashid52.photoeditor.PhotoFilter;

public class FilterItem {

    private PhotoFilter photoFilter;
    /**
     * filterRes is a String while filterNameRes is an int; both are stored exactly as passed to
     * the constructor.
     */
    private String filterRes;
    private int filterNameRes;
    private boolean filterChecked;

    public FilterItem(PhotoFilter photoFilter, String filterRes, int filterNameRes,boolean filterChecked) {
        this.photoFilter = photoFilter;
        this.filterRes = filterRes;
        this.filterNameRes = filterNameRes;
        this.filterChecked = filterChecked;
    }

    public int getFilterNameRes() {
        return filterNameRes;
    }

    public String getFilterRes() {
        return filterRes;
    }

    public PhotoFilter getPhotoFilter() {
        return photoFilter;
    }

    public boolean getFilterChecked() {
        return filterChecked;
    }

    public void setFilterChecked(boolean filterChecked) {
        this.filterChecked = filterChecked;
    }
}
