/*
 * Presents the manager's logged-in user to the data layer as a member, using the user's uid as
 * both its id and its sequence.
 */
package com.nd.smartcan.accountclient;

import com.nd.smartcan.datalayer.interfaces.IMember;

class MemberImpl implements IMember {

    private final UCManager manager;

    MemberImpl(UCManager manager) {
        this.manager = manager;
    }

    @Override
    public String getId() {
        return memberSeq();
    }

    @Override
    public boolean isLogin() {
        return manager.currentUser != null;
    }

    @Override
    public String memberSeq() {
        // Empty string when no one is logged in or the user record is missing.
        return isLogin() && manager.currentUser.getUser() != null ? String.valueOf(manager.currentUser.getUser().getUid()) : "";
    }
}
