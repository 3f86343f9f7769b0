/*
 * Carrier for one profile snapshot, filled from the network reply or from cached settings. The
 * three counts start at "0"; every other field starts null or false.
 */
package cn.velvinor.slideview.usercenter;

class UserInfo {
    String nickName;
    String avatarUrl;
    String sign;
    String gradeName;
    String gradeLevel;
    String summary;
    String accountId;
    String attentionCount = "0";
    String fanCount = "0";
    String messageCount = "0";
    String remainPoint;
    String unit;
    boolean syncFlag;
    final UserCenterFragment owner;

    UserInfo(UserCenterFragment owner) {
        this.owner = owner;
    }
}
