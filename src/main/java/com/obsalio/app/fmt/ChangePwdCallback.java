/*
 * Delivers the change-password page's GET replies to it through RequestCallback.
 */
package com.obsalio.app.fmt;

final class ChangePwdCallback extends BaseFragment.RequestCallback {
    ChangePwdCallback(ChangePwdFragment fragment) {
        super(fragment);
    }
}
