/*
 * Shared constants: keys and scope for sharing, broadcast action names, intent-extra and
 * preference keys, and time spans in milliseconds. Actions and keys are matched as exact strings,
 * so the sender and the receiver or store must use the same value. CHANNEL is the only non-final
 * field, so it can be assigned at run time.
 */
package com.evreria.jinyuanbao.util;

/**
 * 常量类
 */

public class Constants {

    //版本信息
    public static final String APP_NAME = "jinyuanbao";// 应用名
    /** 渠道 */
    public static String CHANNEL = "";
    
    // 新浪微博分享用到的key
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    /**
     * Used alongside WEIBO_APP_KEY and SCOPE for the Sina Weibo login and share setup.
     */
    public static final String REDIRECT_URL = "http://www.shop.example/";
    /**
     * One comma-separated string built by concatenation with no spaces; a new permission needs a
     * comma at its join.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /***
     * 新浪sdk SINA的登陆信息保存
     */
    public static final String WEIBO_TOKEN = "weibo_token";
    // 微信OpenApi
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信 应用ID

    /** 网页分享地址 */
    public static final String JYB_SHOP_URL = "http://www.shop.example/";

    /** 线下测试渠道 */
    public static final String JYB_CS_CHANNEL_HOST = "jyb_ceshi_channel_host";
    
    public static final String FILE_NAME = "LightInTheBox.apk";//新版本的文件;
        
    public static final String COUPON_URL = "http://img.shop.example/coupon.jpg";//优惠券地址

    // ****************** ACTION TYPE ******************//
  
    //图片选择完毕刷新界面
    public static final String ACTION_PHOTO_CHOOSE_FINISH = "action.photochoose.finish";

    /**
     * Broadcast actions: a receiver hears one only if its filter uses the identical string. Values
     * do not always mirror the names; ACTION_REFRESH_PRODUCT is "action.category.product".
     */
    public static final String ACTION_REFRESH_CATEGORY = "action.category.refresh";  //刷新分类Fragment数据
    public static final String ACTION_SET_CATEGORY = "action.category.set"; // 分类 设置分类点击事件
    public static final String ACTION_REFRESH_PRODUCT = "action.category.product";  //刷新产品列表
    public static final String ACTION_REFRESH_WEBVIEW = "action.webview.refresh"; // 刷新webview

    /**
     * Category-editing actions and names; like the actions above, they match only on the exact
     * string value.
     */
    public static final String ACTION_SET_MALL_CATEGORY = "action.mall.setcategory";// 分类点击事件
    public static final String ACTION_EDIT_CATNAME = "action.edit.catname";
    public static final String ACTION_EDIT_CATID = "action.edit.catid";

    public static final String ACTION_EDIT_CATLIST = "action.edit.catlist";

    public static final String ACTION_REFRESH_GOODSLIST = "action.refresh.goodslist";
    public static final String ACTION_REFRESH_NEWACCOUNT = "action.refresh.newaccount";

    public static final String ACTION_LOGOUT = "action.user.logout";

    /**
     * Uses a different prefix from the other actions, which has no effect because only exact
     * equality matters.
     */
    public static final String ACTION_UPDATEVERSION = "com.android.box.updateversion";

    public static final String DES_KEY = "CHANGEME";

    /** 实名认证状态，按状态值取：0 未认证，1 认证中，2 已认证 */
    public static final String[] STATUS = {"未认证", "认证中", "已认证"};
    // ****************** INTENT EXTRA TYPE ******************//
    public static final String PID = "PID";// 商品ID
    
    // ****************** PREFERENCES TYPE ******************//
    public static final String PREFER_SID = "pref_sid";
    /**
     * Preference keys: each string names one stored value, so changing a string strands any value
     * already saved under the old key.
     */
    public static final String PREFER_SESSIONKEY = "pref_sessionkey";
    public static final String PREFER_AUTO_LOGIN = "auto_login";
    public static final String PREFER_PASSWD = "pass_wd";
    public static final String PREFER_SAVE_PD = "savepass";
    public static final String PREFER_IGNO_AUTO_LOGIN = "ignoautologin";
    public static final String PREFER_ACCOUNT = "account";  //账号
    public static final String PREFER_PROMOTION = "pref_promotion"; //推广名
    public static final String PREFER_COMPANYID = "company_id";
    public static final String PREFER_PHONE = "verify_phone";  //手机号
    public static final String PREFER_MICROID = "micro_id"; //微信号
    public static final String PREFER_SHOPWEBID = "shopweb_id"; //网店Id
    public static final String PREFER_USER_MALL_LOGO = "usermalllogo";

    //货源 -- Tab地址缓存区
    public static final String PREFER_ADDRESSSTR = "pref_addrstr";  //地址
    /**
     * Key strings are stored as spelled, so the spelling must be kept for existing saved
     * coordinates to be found.
     */
    public static final String PREFER_LONGTITUDE = "pref_longtitude";   //经度
    public static final String PREFER_LATITUDE = "pref_latitude";  //维度

    /**
     * More preference keys, read and written by exact string like the ones above.
     */
    public static final String PREFER_MOBILE = "mobile";
    public static final String PREFER_LANGUAGE_SHOW = "pref_language_show";
    //分享App的名字
    public static final String P_NAME = "p_name";

    /**
     * Stored key for install info; only its exact string matters, not its package-like form.
     */
    public static final String APP_INSTALL_INFO = "com.lqh.music.installinfo";
    public static final String SPLASH_IMG_URL = "splash_img_url";

    /** 是否显示新货源页面的商品拖动提示 */
    public static final String PRODUCT_IMGDRAG_GUIDE = "product_imgdrag_guide";
    /**
     * Flag key for whether the new-user guide is shown.
     */
    public static final String SHOW_NEWGUID = "show_new_guid";

    /**
     * Key under which the last seen version is stored.
     */
    public static final String LAST_VERSION = "last_version";

    /** 百货分类名缓存 */
    public static final String MALL_CATEGORY = "mall_category";
    
    /**
     * Keys for the bound client id, the selected-image count and saved bank names.
     */
    public static final String BIND_CLIENT_ID = "bind_client_id";
    public static final String PUBLISH_SELECT_IMG_COUNT = "publish_select_img_count";
    public static final String WEBVIEW_BANK_NAME = "webview_ban_name";
    public static final String SHOURU_BANK_CARD_NAME = "shouru_bank_card_name";

    /** 4小时的时间量(毫秒) */
    public static final long ADVERTISE_TIME = 1440 * 1000 * 10;

    /** 微博分享信息的4小时刷新时间 */
    public static final long SINA_SHARE_INFO_TIME = 1440 * 1000 * 10;

    /** 团购时间格式 */
    public static final String TUANBUY_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * 百度定位的一些常量
     */
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "action.baiduloc.network.error";

    /**
     * 百度定位校验失败
     */
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "action.baiduloc.check.error";

    /**
     * 用户引导的标识
     */
    public static final String SHOW_MAIN_GOODSSOURCE_GUIDE = "show_main_goodssource_guide"; //查看主页商品
    /**
     * Guide flags like the one above; each key records whether that guide has been shown.
     */
    public static final String SHOW_DATA_GUIDE = "show_data_guide"; //查看数据

    /**
     * 缓存url的key
     */
    public static final String READ_APP_NOTICE_TO_JSON = "ReadAppNotice2Json";
    /**
     * 商户微信接口
     */
    public static final String OFFICIAL_URL = "http://www.shop.example/m/";
    /**
     * 帮助中心接口
     */
    public static final String HELP_URL = "http://m.shop.example/";
    
    /**
     * 60*60*1000 = 3,600,000 ms, computed in int and widened to long. ADVERTISE_TIME and
     * SINA_SHARE_INFO_TIME above are 1440*1000*10 = 14,400,000 ms, i.e. 4 * HOURTIME.
     */
    public static final long HOURTIME = 60 * 60 * 1000;   //一小时的时间量
    /**
     * The long operand makes the multiplication long: DAYTIME = 86,400,000 ms, and WEEKTIME =
     * 604,800,000 ms.
     */
    public static final long DAYTIME = 24* HOURTIME;      //一天的时间量
    public static final long WEEKTIME = 7 * DAYTIME;      //一周时间量

    public static final String BATCH_MANAGE_HINT = "batch_manage_hint"; //批量管理提示
    
    /**
     * Flag key for whether a newer app version exists.
     */
    public static final String APP_HAS_NEW_VERSION = "app_has_new_version";  //是否App有新版本
    /**
     * A broadcast action despite sitting among the keys; receivers match its full string.
     */
    public static final String JYB_WQ_ITEM_REFRESH = "com.evreria.jinyuanbao.weiquan.item.refresh";  //微圈刷新

    /**
     * 更新
     */
    public static final String UPDATE_INFO = "update_info";

    /**
     * 注册信息
     */
    public static final String PROPERTY_APP_VERSION = "appVersion";
    /**
     * Keys for the saved registration id and the app version it was stored with.
     */
    public static final String PROPERTY_REG_ID = "registration_id";

}
