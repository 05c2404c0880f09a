package app.log;

import java.util.HashSet;
import java.util.Set;

/**
 * 自定义日志输出工具类。
 *
 * <p>当前构建中各级别的日志输出方法均为空实现，
 * 仅保留标签注册、消息格式化和堆栈描述等辅助方法。</p>
 */
public class Logger {

    /**
     * 日志标签前缀，默认为 "IconElf"。
     */
    private static final String TAG = "IconElf";

    /**
     * 是否启用调试日志，默认为 true。
     */
    private static final boolean DEBUG_ENABLED = true;

    /**
     * 是否为发布模式，默认为 false。
     */
    private static final boolean RELEASE_MODE = false;

    /**
     * 调用者索引偏移量，用于定位原始调用位置。
     */
    private static final int CALLER_OFFSET = 1;

    /**
     * 起始偏移量。
     */
    private static final int START_OFFSET = 1;

    /**
     * 追加到日志后的堆栈信息层数。
     */
    private static final int STACK_DEPTH = 4;

    /**
     * 已注册的类标签。
     */
    private static final Set<String> registeredTags = new HashSet<>();

    /**
     * 注册用于打印调试日志的类标签。
     *
     * @param clazz 需要注册的类，使用其简单类名作为标签。
     */
    public static void registerTag(Class<?> clazz) {
        // Stores only the simple name, so classes with the same simple name in different packages
        // share one tag. Registering a class again has no effect.
        registeredTags.add(clazz.getSimpleName());
    }

    /**
     * 仅对 {@link Logger#registerTag(Class)} 中注册过的标签生效的调试日志接口，当前构建为空实现。
     *
     * @param tag     调用类的名称。
     * @param message 日志信息。
     * @param args    格式化参数。
     */
    public static void debugIfTagged(String tag, String message, Object... args) {

        // Matches only the exact simple name that registerTag stored.
        if (registeredTags.contains(tag)) {
        }
    }

    /**
     * 格式化输出日志内容，支持带参数的模板字符串。
     *
     * @param message 消息体模板。
     * @param args    可选的格式化参数。
     * @return 格式化后的完整消息正文。
     */
    public static String formatMessage(String message, Object... args) {
        // With no arguments the message is returned unformatted, so a stray % matters only when
        // args are passed. Malformed patterns then throw from String.format.
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    /**
     * 封装堆栈跟踪。
     *
     * @param element 堆栈中的元素。
     * @return 轨迹字符串，格式为 "(文件:行号)"。
     */
    private static String describeStackElement(StackTraceElement element) {
        // The file name may be null and the line number negative when the frame lacks that
        // information.
        return "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
    }

    /**
     * 组装修饰后的日志字符串，包含线程信息和堆栈引用。
     *
     * @return 修饰后的完整日志内容。
     */
    private static String decorateLog(String message) {
        return message + " [" + currentThreadName() + "] " + buildStackTrace();
    }

    /**
     * 查找调用者所在元素在堆栈中的索引，排除 Logger 自身的方法。
     *
     * @param elements 当前堆栈数组。
     * @return 调用者索引，若未找到则返回 -1。
     */
    private static int findCallerIndex(StackTraceElement[] elements) {
        // Index 0 is skipped. Only the part before the first '$' is compared, so Logger's nested
        // and anonymous classes also count as Logger. Returns -1 when every frame belongs to
        // Logger.
        for (int i = CALLER_OFFSET; i < elements.length; i++) {
            if (!elements[i].getClassName().split("\\$")[0].equals(Logger.class.getName()))
                return i;
        }
        return -1;
    }

    /**
     * 构建带有前缀的日志标签，便于过滤和识别。
     *
     * @param loggerName 日志区分的逻辑名称。
     * @return 构建完成的标签字符串。
     */
    private static String buildTagPrefix(String loggerName) {
        return TAG + "#" + loggerName;
    }

    /**
     * 获取当前执行线程的名称。
     *
     * @return 当前线程名称。
     */
    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    /**
     * 构建裁剪后的堆栈跟踪字符串，每一层逐级缩进。
     *
     * @return 按调用层级缩进的 "(文件:行号)" 列表。
     */
    private static String buildStackTrace() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int callerIndex = findCallerIndex(elements);
        // Example: callerIndex 3 with 10 frames gives start 7 and end 8, so only frame 7 is
        // printed. With 6 frames, start clamps to 5 and end to 6, printing frame 5. A callerIndex
        // of -1 gives frame 3.
        int start = callerIndex + STACK_DEPTH;
        int end = callerIndex + CALLER_OFFSET + STACK_DEPTH;
        start = start >= elements.length ? elements.length - CALLER_OFFSET : start;
        end = end > elements.length ? elements.length : end;

        StringBuilder sb = new StringBuilder();
        StringBuilder pad = new StringBuilder();
        // Walks from the deepest selected frame toward the caller, adding two spaces of indent per
        // line. Each line ends with a newline.
        for (int i = end - CALLER_OFFSET; i >= start; i--) {
            String fmt = describeStackElement(elements[i]);
            sb.append(pad);
            sb.append(fmt);
            sb.append('\n');
            pad.append("  ");
        }
        return sb.toString();
    }

    /**
     * WTF 级别日志接口（含异常），当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param th      异常对象。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void wtfWithThrowable(String tag, Throwable th, String message, Object... args) {
    }

    /**
     * ERROR 级别日志接口，当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void error(String tag, String message, Object... args) {
    }

    /**
     * ERROR 级别日志接口（含异常），当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param th      异常对象。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void errorWithThrowable(String tag, Throwable th, String message, Object... args) {
    }

    /**
     * INFO 级别日志接口，当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void info(String tag, String message, Object... args) {
    }

    /**
     * VERBOSE 级别日志接口，当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void verbose(String tag, String message, Object... args) {
    }

    /**
     * VERBOSE 级别日志接口（含异常），当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param th      异常对象。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void verboseWithThrowable(String tag, Throwable th, String message, Object... args) {
    }

    /**
     * WARN 级别日志接口，当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void warn(String tag, String message, Object... args) {
    }

    /**
     * WARN 级别日志接口（含异常），当前构建为空实现。
     *
     * @param tag     日志标签。
     * @param th      异常对象。
     * @param message 消息模板。
     * @param args    格式化参数。
     */
    public static void warnWithThrowable(String tag, Throwable th, String message, Object... args) {
    }

    /**
     * 仅记录异常的日志接口，当前构建为空实现。
     *
     * @param tag 日志标签。
     * @param th  异常对象。
     */
    public static void logThrowable(String tag, Throwable th) {
    }

    /**
     * DEBUG 级别日志接口，当前构建为空实现。
     */
    public static void debug(String tag, String message, Object... args) {
    }

    public static void d(String tag, String message, Object... args) {
        debug(tag, message, args);
    }

    public static void i(String tag, String message, Object... args) {
        info(tag, message, args);
    }

    public static void e(String tag, String message, Object... args) {
        error(tag, message, args);
    }

    public static void log(String tag, String message, Object... args) {
        info(tag, message, args);
    }

}
