package app.model;

/**
 * 快捷方式已创建的事件（由 ShortcutReceiver 发出）
 */
public class PlaceholderModel {

    public PlaceholderModel() {
    }
}
