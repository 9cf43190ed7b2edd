/*
 * Resolves IM nicknames from a JSON cache kept in local storage under im_userinfos, shaped as
 * {"imUsersNick": {userId: nick}}. On a cache miss, getNickName returns a placeholder at once and
 * starts a server request through getUserInfo. The request's success handler updates the matching
 * entry in UserProfileHelper's map. It then writes the nick into the cache with saveUserInfo and
 * sends a local imlist_refresh broadcast.
 */
package com.evreria.jinyuanbao.im;

import android.content.Intent;
import android.text.TextUtils;

import com.evreria.jinyuanbao.buisnessrequest.GetIMUserInfoRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMUserInfo {

    private static final IJYBLog logger = JYBLogFactory.getLogger("IMUserInfo");

    /**
     * Example: with cache {"imUsersNick":{"u1":"Ann"}}, getNickName("u1") returns "Ann";
     * getNickName("u2") gets "" from optString, fires a request and returns "2", the ID without
     * its first character.
     */
    public static String getNickName(String userid) {
        String nickname = "";
        try {
            String userinfos = FileUtil.loadString(AppUtil.getAppContext(), "im_userinfos");
            if (TextUtils.isEmpty(userinfos)) {
                getUserInfo(userid);
                nickname = userid.substring(1);
            } else {
                JSONObject jsonObject = new JSONObject(userinfos);
                JSONObject imUsersNick = jsonObject.optJSONObject("imUsersNick");
                nickname = imUsersNick.optString(userid);
                if(TextUtils.isEmpty(nickname)){
                    getUserInfo(userid);
                    nickname = userid.substring(1);
                }
            }
        } catch (JSONException e) {
            // Malformed cached JSON is treated like a miss: a request is started and the same
            // placeholder returned.
            getUserInfo(userid);
            nickname = userid.substring(1);
        }
        return nickname;
    }

    private static void getUserInfo(final String userid) {
        RequestParams requestParams = new RequestParams();
        // IDs are sent as a JSON array string, here with one element, e.g. ["u2"].
        requestParams.put("imUsers",new JSONArray().put(userid).toString());
        GetIMUserInfoRequest formInfoRequest = new GetIMUserInfoRequest(AppUtil.getAppContext(), requestParams,new IRequestResultListener() {
            @Override
            public void onSuccess(int reqCode, Object data) {
                try {
                    logger.i("load one ok");
                    // A null response ends the handler without touching the map, the cache or the
                    // broadcast.
                    if (data == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject((String ) data);
                    JSONObject imUsersNick = jsonObject.optJSONObject("imUsersNick");
                    String nickname = imUsersNick.optString(userid);
                    // The entry comes from UserProfileHelper's map, where modifyUserInfo stores it
                    // after getNickName returns; changing it in place means later profile lookups
                    // return the same object with the new nick.
                    UserProfileHelper.UserInfo userInfo = UserProfileHelper.getMap().get(userid);
                    userInfo.setUserNick(nickname);
                    // Persisting the nick means the next getNickName for this user is answered
                    // from the cache instead of another request.
                    saveUserInfo(userid, nickname);
                    Intent intent = new Intent();
                    intent.setAction("imlist_refresh");
                    // Sent through the app's LocalBroadcastManager, so only receivers inside this
                    // process see it.
                    AppUtil.getLocalBroadcastManager().sendBroadcast(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int reqCode, AbsBusinessRequest.BaseResult result) {

            }
        },100);
        HttpManager.getInstance().post(formInfoRequest);
    }

    /**
     * Read-modify-write of the whole cache: an empty store starts a fresh object, otherwise the
     * existing map is extended, and putting an existing userid replaces its old nick.
     */
    private static void saveUserInfo(String userid, String nickname) {
        try {
            String userinfos = FileUtil.loadString(AppUtil.getAppContext(), "im_userinfos");
            if (TextUtils.isEmpty(userinfos)) {
                JSONObject jsonObject = new JSONObject();
                JSONObject imUsersNick = new JSONObject();
                imUsersNick.put(userid,nickname);
                jsonObject.put("imUsersNick",imUsersNick);
                FileUtil.saveString(AppUtil.getAppContext(), "im_userinfos",jsonObject.toString());
            } else {
                JSONObject jsonObject = new JSONObject(userinfos);
                JSONObject imUsersNick = jsonObject.optJSONObject("imUsersNick");
                imUsersNick.put(userid,nickname);
                jsonObject.put("imUsersNick",imUsersNick);
                FileUtil.saveString(AppUtil.getAppContext(), "im_userinfos",jsonObject.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
