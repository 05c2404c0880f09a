/*
 * Paged server reply: an ApiResponse whose payload is a Page of items with page index, page size
 * and total count.
 */
package app.net.core;

import java.util.List;

public class PageResult<T> extends ApiResponse<PageResult.Page<T>> {
    public static class Page<T> {
        private List<T> items;
        private int pageIndex;
        private int pageSize;
        private int totalNumber;

        public List<T> getItems() {
            return items;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalNumber() {
            return totalNumber;
        }

        public boolean isLastPage() {
            // Compares the page count with the index; e.g. total 45 and size 20 give ceil(2.25) =
            // 3, so index 3 or more is last. A pageSize of 0 gives a non-finite quotient and
            // yields false.
            return Math.ceil((float) this.totalNumber / this.pageSize) <= this.pageIndex;
        }
    }
}
