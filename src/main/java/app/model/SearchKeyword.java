/*
 * Immutable event holding one search string, which may be null or empty, exactly as passed in.
 */
package app.model;

/**
 * 搜索关键字事件
 */
public class SearchKeyword {

    private final String keyword;

    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
