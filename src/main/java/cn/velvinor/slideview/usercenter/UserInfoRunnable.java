/*
 * Runnable posted after profile data is stored that updates tab 0: it gets an avatar, then shows
 * the nickname as title and the account id as subtitle. That subtitle is the value onTabClicked
 * checks to decide on a refetch.
 */
package cn.velvinor.slideview.usercenter;

import cn.velvinor.slideview.ui.JoySlidingMenuTab;

import com.velvinor.iyd.ScreenMetrics;

class UserInfoRunnable implements Runnable {
    final UserInfo userInfo;
    final UserCenterFragment owner;

    UserInfoRunnable(UserCenterFragment owner, UserInfo userInfo) {
        this.owner = owner;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        // A non-empty avatar URL is downloaded or read from its cache file; otherwise the stored
        // avatar path is used.
        if (userInfo.avatarUrl != null && !userInfo.avatarUrl.contentEquals("")) {
            owner.downloadAvatar(userInfo.avatarUrl);
        } else {
            owner.refreshAvatar();
        }

        ScreenMetrics.initFromContext(owner.activity2);
        int maxWidth = ScreenMetrics.getScreenWidth() - ScreenMetrics.dpToPx(130);
        ((JoySlidingMenuTab) owner.tabs.get(0)).setTitle(userInfo.nickName);
        ((JoySlidingMenuTab) owner.tabs.get(0)).setSubtitle(userInfo.accountId);
    }
}
