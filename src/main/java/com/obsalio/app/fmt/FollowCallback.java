/*
 * Delivers the follow-us page's GET replies to it through RequestCallback.
 */
package com.obsalio.app.fmt;

final class FollowCallback extends BaseFragment.RequestCallback {
    FollowCallback(FollowUsFragment fragment) {
        super(fragment);
    }
}
