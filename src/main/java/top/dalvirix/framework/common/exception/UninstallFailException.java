/*
 * A checked exception that only carries a message describing a failed uninstall.
 */
package top.dalvirix.framework.common.exception;

/**
 * 卸载应用失败时抛出的异常
 */
public class UninstallFailException extends Exception {

    public UninstallFailException(String msg) {
        super(msg);
    }
}
