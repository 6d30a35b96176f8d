/*
 * Callbacks a presenter uses to report save results and loading state.
 */
package com.priritor.platform.newsouyue.viewinterface;

public interface UserSubscribeView {

    void saveFinish(boolean saveResult);

    void showLoading();

    void goneLoading();

    void netError();
}
