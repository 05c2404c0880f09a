/*
 * Immutable event whose single flag tells subscribers whether the user is now logged in.
 */
package app.model;

/**
 * 登录状态变化事件
 */
public class LoginState {

    private final boolean loggedIn;

    public LoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
