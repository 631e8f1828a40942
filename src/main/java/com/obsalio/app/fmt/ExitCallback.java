/*
 * Delivers the exit page's GET replies to it through RequestCallback.
 */
package com.obsalio.app.fmt;

final class ExitCallback extends BaseFragment.RequestCallback {
    ExitCallback(ExitFragment fragment) {
        super(fragment);
    }
}
