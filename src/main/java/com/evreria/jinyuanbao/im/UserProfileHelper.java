/*
 * Supplies contact names and avatars to the IM SDK through a profile callback backed by a static
 * in-memory map from user ID to UserInfo. initProfileCallback needs IMHelper.initSDK to have run,
 * since it reads the kit from that helper. Lookups for the logged-in user take the stored avatar
 * URL and nickname. Other users get a name from IMUserInfo.getNickName, whose server reply may
 * later update the same map entry.
 */
package com.evreria.jinyuanbao.im;

import android.content.Intent;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.YWContactManager;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 向SDK设置联系人信息的回调
 */
public class UserProfileHelper {

    private static final IJYBLog logger = JYBLogFactory.getLogger("UserProfileHelper");
    /**
     * Shared with IMUserInfo through getMap; entries are created in modifyUserInfo and not removed
     * by any code here.
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<>();

    public static void initProfileCallback() {
        IMHelper imHelper = IMHelper.getInstance();
        YWIMKit imKit = imHelper.getIMKit();
        YWContactManager contactManager = imKit.getIMCore().getContactManager();
        contactManager.setContactProfileCallback(new IYWContactProfileCallback() {

            /**
             * 获取用户昵称的回调。
             *
             */
            @Override
            public IYWContact onFetchContactInfo(String userId) {
                // Any exception while building the contact is caught and null returned, so a
                // failing lookup yields no profile instead of an exception in the SDK's call.
                try {
                    logger.i("用户昵称设置被回调！");
                    return modifyUserInfo(userId);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Intent onShowProfileActivity(String userId) {
                // Returning null supplies no custom profile screen for any user.
                return null;
            }

        });
    }

    /**
     * Example: on the logged-in user's first lookup, the entry gets the stored im_userid as its
     * name and the usermalllogo value as its avatar. On each later lookup the avatar is refreshed
     * and the name switches to the stored im_nick. Another user's entry is created once and not
     * refreshed here.
     */
    private static UserInfo modifyUserInfo(String userId) {
        UserInfo userInfo = mUserInfo.get(userId);
        String local_userId = FileUtil.loadString(AppUtil.getAppContext(), "im_userid");
        String logoUrl = FileUtil.loadString(AppUtil.getAppContext(), "usermalllogo");//头像
        String nick = FileUtil.loadString(AppUtil.getAppContext(), "im_nick");//自己的昵称
        if (userInfo == null) {// Map中不存在这个用户
            // userId is checked for null first because equals is called on it.
            if (userId != null && userId.equals(local_userId)) {
                userInfo = new UserInfo(local_userId, logoUrl);
            } else {
                String im_nick = IMUserInfo.getNickName(userId);// 他人的昵称
                // Other users get an empty avatar path.
                userInfo = new UserInfo(im_nick, "");// 添加新用户
            }
            mUserInfo.put(userId, userInfo);// 更新缓存
        } else {
            if (userId != null && userId.equals(local_userId)) {
                userInfo.setAvatarPath(logoUrl);
                userInfo.setUserNick(nick);
            }
        }
        return userInfo;
    }

    public static Map<String, UserInfo> getMap() {
        return mUserInfo;
    }

    public static class UserInfo implements IYWContact {
        private String mUserNick;
        private String mAvatarPath;

        public UserInfo(String mUserNick, String mAvatarPath) {
            this.mUserNick = mUserNick;
            this.mAvatarPath = mAvatarPath;
        }

        public void setUserNick(String nick)
        {
            this.mUserNick = nick;
        }

        public void setAvatarPath(String avatarPath)
        {
            this.mAvatarPath = avatarPath;
        }

        @Override
        public String getAppKey() {
            return null;
        }

        @Override
        public String getAvatarPath() {
            return mAvatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        /**
         * UserInfo keeps no user ID or app key; both getters return null.
         */
        @Override
        public String getUserId() {
            return null;
        }
    }
}
