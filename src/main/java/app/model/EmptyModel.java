/*
 * Carries no data; subscribers react to the event type alone.
 */
package app.model;

/**
 * 会员状态需要刷新的事件
 */
public class EmptyModel {

    public EmptyModel() {
    }
}
