/*
 * Checks the server for a newer app release and turns the reply into a NewVersionBean. On success,
 * parseSuccessResult turns the parsed reply back into text and passes it to parseNewVersionInfo.
 * That method reads info.upgrade_info and compares its integer code with the installed version,
 * which getVersionCodeNum collapses to a number. The bean's updateType then says whether to offer
 * an update (UPDATE_TYPE_NORMAL) or not (UPDATE_TYPE_NOUPDATE). NewVersionBean.toString writes the
 * keys that parseNewVersionInfoForBean reads back, so a bean can be kept as a string and rebuilt,
 * while getTestBean builds a fixed bean using the dotted-segment compare instead.
 */
package com.evreria.jinyuanbao.buisnessrequest.Softupdate;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

import org.json.JSONObject;

public class CheckNewVersionRequest extends AbsBusinessRequest {

    private static final IJYBLog logger = JYBLogFactory.getLogger(CheckNewVersionRequest.class
            .getSimpleName());

    public CheckNewVersionRequest(Context context, RequestParams gParams,
            IRequestResultListener iResultListener, int msgRequestSuccess) {
        super(context, gParams, iResultListener, msgRequestSuccess);

    }

    @Override
    public String createRequestMethod() {
        return "vela.sys.notification.client.upgrade";
    }

    @Override
    public Object parseSuccessResult(String stringContent) {
        // Stays null when the reply is not valid JSON, and parseNewVersionInfo can also return
        // null, so the result may be null.
        NewVersionBean newVersion = null;
        try {
            JSONObject json = new JSONObject(stringContent);
            logger.v(" update string" + json.toString());
            // parseNewVersionInfo takes text, so the parsed object is written back to a string;
            // mContext lets it read the installed version.
            String resultInfo = json.toString();
            newVersion = parseNewVersionInfo(resultInfo, mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newVersion;
    }

    /**
     * Collapses the installed version name into one integer by deleting every dot, e.g. "2.3.1"
     * becomes "231" and so 231; a name that is still not a plain integer yields -1.
     */
    public static int getVersionCodeNum(Context context) {
        int codeNum = -1;
        String appVersion = AppUtil.getAppVersion(context);
        String result = appVersion.replaceAll("\\.", "");
        try {
            codeNum = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return codeNum;
    }

    /**
     * Compares two dotted versions segment by segment as integers and returns 1, -1 or 0. If all
     * shared segments match, the longer version counts as greater: "1.2" against "1.2.1" gives -1,
     * and "1.10" against "1.9" gives 1 because 10 > 9. A non-numeric segment throws
     * NumberFormatException, which is not caught here.
     */
    private static int compare(String version, String newVersion) {
        int diff = 0;

        String[] iparray1 = version.split("\\.");
        String[] iparray2 = newVersion.split("\\.");

        for (int i = 0; i < iparray1.length && i < iparray2.length; i++) {
            if (Integer.valueOf(iparray1[i]) > Integer.valueOf(iparray2[i])) {
                diff = 1;
                break;
            }
            if (Integer.valueOf(iparray1[i]) < Integer.valueOf(iparray2[i])) {
                diff = -1;
                break;
            }
        }

        // diff is still 0 only when no shared segment differed, so the segment count decides.
        if (diff == 0) {
            if (iparray1.length < iparray2.length) {
                diff = -1;
            } else if (iparray1.length > iparray2.length) {
                diff = 1;
            }
        }

        return diff;
    }

    /**
     * 解析最新版本信息
     */
    public static NewVersionBean parseNewVersionInfo(String jsonStr, Context context) {
        // Returns null for empty text, invalid JSON, or a reply without an info or upgrade_info
        // object.
        NewVersionBean newVersionInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {

            try {
                JSONObject json = new JSONObject(jsonStr);

                JSONObject infoJsn = json.optJSONObject("info");
                if (infoJsn != null) {
                    JSONObject jsonObj = infoJsn.optJSONObject("upgrade_info");
                    if (jsonObj != null) {
                        // msg is required: unlike the optString reads, getString throws when it is
                        // absent, which sends control to the outer catch and leaves the result
                        // null.
                        String description = jsonObj.getString("msg");
                        // optString gives "" when code is missing, which leads to the empty-bean
                        // branch below.
                        String versionName = jsonObj.optString("code");// 当作新版的versionCode
                        jsonObj.optString("name");

                        String url = jsonObj.optString("url");
                        url = getTranslateUrl(url);
                        // A filled bean needs both a code and a url. Otherwise an empty bean is
                        // returned whose fields are null and whose updateType is 0, the same value
                        // as UPDATE_TYPE_NOUPDATE.
                        if ((!TextUtils.isEmpty(versionName)) && (!TextUtils.isEmpty(url))) {
                            int netCodeNum = -1;
                            try {
                                // A code that is not a plain integer leaves netCodeNum at -1, so
                                // an update is offered only if appCode is below that.
                                netCodeNum = Integer.parseInt(versionName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int appCode = getVersionCodeNum(context);

                            // Example: server code "232" against installed "2.3.1" (231) gives 232
                            // > 231 and a normal update; code "231" gives no update. The two
                            // branches cover every outcome, so a bean is always built here.
                            if (netCodeNum > appCode) {
                                newVersionInfo = new NewVersionBean();
                                newVersionInfo.url = url;
                                newVersionInfo.description = description;
                                newVersionInfo.updateType = NewVersionBean.UPDATE_TYPE_NORMAL;
                                newVersionInfo.version_name = versionName;
                            } else if (netCodeNum <= appCode) {

                                newVersionInfo = new NewVersionBean();
                                newVersionInfo.url = url;
                                newVersionInfo.description = description;
                                newVersionInfo.updateType = NewVersionBean.UPDATE_TYPE_NOUPDATE;
                                newVersionInfo.version_name = versionName;
                            }
                        } else {
                            newVersionInfo = new NewVersionBean();
                        }
                    }
                }

            } catch (Exception e) {
                logger.e("parse update info error", e);
            }
        }

        return newVersionInfo;
    }

    /**
     * Returns the url unchanged; every download address from the server passes through here before
     * being stored in the bean.
     */
    private static String getTranslateUrl(String url) {
        return url;
    }

    /**
     * test
     */
    public static NewVersionBean getTestBean(Context context) {
        // Builds a bean from a fixed description, version "10.0.3" and download url, with no
        // network call. Unlike parseNewVersionInfo it compares dotted names with compare, so
        // against an installed "2.3.1" compare returns 1 and a normal update is offered.
        NewVersionBean newVersionInfo = null;
        String description = "发现新版本了,是否升级？";
        String versionName = "10.0.3";
        String url = "http://bcscdn.baidu.com/netdisk/BaiduYun_5.2.0.apk";

        if ((!TextUtils.isEmpty(versionName)) && (!TextUtils.isEmpty(url))) {
            String appCode = AppUtil.getAppVersion(context);
            int ret = compare(versionName.trim(), appCode.trim());
            if (ret > 0) {
                newVersionInfo = new NewVersionBean();
                newVersionInfo.url = url;
                newVersionInfo.description = description;
                newVersionInfo.updateType = NewVersionBean.UPDATE_TYPE_NORMAL;
                newVersionInfo.version_name = versionName;
            } else if (ret <= 0) {
                newVersionInfo = new NewVersionBean();
                newVersionInfo.url = url;
                newVersionInfo.description = description;
                newVersionInfo.updateType = NewVersionBean.UPDATE_TYPE_NOUPDATE;
                newVersionInfo.version_name = versionName;
            }
        } else {
            newVersionInfo = new NewVersionBean();
        }

        return newVersionInfo;
    }

    /**
     * Rebuilds a bean from the JSON that NewVersionBean.toString writes. All four keys are
     * required: a missing key or wrong type makes a get call throw, which is logged and yields
     * null, and empty text also yields null.
     */
    public static NewVersionBean parseNewVersionInfoForBean(String jsonStr) {
        NewVersionBean newVersionInfo = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);

                String url = jsonObj.getString("url");
                String description = jsonObj.getString("description");
                int updateType = jsonObj.getInt("updateType");
                String versionName = jsonObj.getString("versionName");

                newVersionInfo = new NewVersionBean();
                newVersionInfo.url = url;
                newVersionInfo.description = description;
                newVersionInfo.updateType = updateType;
                newVersionInfo.version_name = versionName;
            } catch (Exception e) {
                logger.e("parse update info error", e);
            }
        }

        return newVersionInfo;
    }

    /**
     * Serializable holder for the outcome of one update check; updateType takes one of the
     * UPDATE_TYPE_* values and the public fields are set by the parse methods above.
     */
    public static class NewVersionBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 普通更新
         */
        public static final int UPDATE_TYPE_NORMAL = 1;

        /**
         * 强制更新
         */
        public static final int UPDATE_TYPE_FORCE = 2;

        /**
         * 不更新
         */
        public static final int UPDATE_TYPE_NOUPDATE = 0;

        /**
         * 下载类型下载
         */
        public static final String DOWNLOAD_TYPE_DOWNLOAD = "download";

        /**
         * 下载类型查看
         */
        public static final String DOWNLOAD_TYPE_VIEW = "view";

        /**
         * app下载地址
         */
        public String url;

        /**
         * 更新说明
         */
        public String description;

        /**
         * 升级类型,1:普通升级
         */
        public int updateType;

        /**
         * apk 版本号
         */
        public String version_name;

        @Override
        public String toString() {
            // Writes the fields under the keys description, url, versionName and updateType, which
            // parseNewVersionInfoForBean expects. JSONObject.put drops a null value, so an empty
            // bean does not rebuild from this text, and a failure yields "".
            String info = "";
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("description", description);
                jsonObj.put("url", url);
                jsonObj.put("versionName", version_name);
                jsonObj.put("updateType", updateType);
                info = jsonObj.toString();
            } catch (Exception e) {
            }
            return info;
        }
    }
}
