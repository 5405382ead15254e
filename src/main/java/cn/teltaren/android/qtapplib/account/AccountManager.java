/*
 * Declares only the listener through which login, logout, failed-login and auth-required results
 * reach a caller.
 */
package cn.teltaren.android.qtapplib.account;

/**
 * 账号状态回调的定义.
 */
public class AccountManager {

    /**
     * 登录/登出结果的监听
     */
    public interface AccountListener {
        void loginOk();

        void loginDidFail();

        void logouted();

        void authRequire(String account, String password);

        void logoutOk();
    }
}
