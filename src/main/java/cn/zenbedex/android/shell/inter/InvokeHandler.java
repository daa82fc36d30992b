/*
 * Declares one no-argument action that returns any result.
 */
package cn.zenbedex.android.shell.inter;

public interface InvokeHandler {
    Object invoke();
}
