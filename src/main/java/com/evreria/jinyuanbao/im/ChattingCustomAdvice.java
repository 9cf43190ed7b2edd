/*
 * Supplies the chat screen's customisations to the IM SDK by implementing its chatting advice
 * interfaces in one class, which IMHelper registers with AdviceBinder.bindAdvice. Nearly every
 * hook returns a neutral value (false, 0 or null) or does nothing, so the SDK keeps its own
 * behaviour for clicks, bubbles, backgrounds, reply-bar buttons and custom messages. Only
 * getCustomTitleView does real work. It inflates the title bar from a layout resource, picks the
 * title text by conversation type, and makes the back button close the hosting activity.
 */
package com.evreria.jinyuanbao.im;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.evreria.jinyuanbao.R;

import java.util.List;

/**
 * The class keeps no fields, so no hook depends on another having run first.
 */
public class ChattingCustomAdvice extends BaseAdvice implements
        CustomChattingTitleAdvice,//修改聊天界面标题栏
        OnUrlClickChattingAdvice,//聊天内容中url点击事件
        CustomChattingReplyBarItemAdvice,//修改聊天输入框旁的按钮
        CustomChattingReplyBarItemAdvice2,//增加自定义点击事件
        CustomChattingBubbleStyleAdvice,//聊天对话气泡样式，是否圆角显示聊天图片，以及圆角半径的大小
        CustomMessageAdvice,//自定义消息类型（地理位置消息类型）
        CustomChattingBackgroundAdvice,//聊天背景
        CustomMessageClickAdvice {

    /**
     * Only the class object is passed to AdviceBinder.bindAdvice, so instances are created outside
     * this code; the Pointcut goes straight to BaseAdvice.
     */
    public ChattingCustomAdvice(Pointcut pointcut) {
        super(pointcut);
    }

    /**
     * @param fragment
     * @param message
     * @return 用来标记消息点击处理是否完成，如果返回true，SDK不会处理其他逻辑。
     */
    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {

        // Returning false leaves every message tap to the SDK's default handling.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Fragment fragment, YWMessage message) {

        // False here likewise hands long presses back to the SDK.
        return false;
    }

    /**
     * 设置聊天背景图片
     */
    @Override
    public int getChattingBackgroundResId() {
        // 0 is never a valid Android resource ID, so no custom background image is named here.
        return 0;
    }

    /**
     * 自定义GeoMessage即地理位置消息的样式
     *
     * @param fragment
     * @param message
     * @return null则代表使用原生气泡
     */
    @Override
    public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /**
     * 自定义CustomMessage的样式
     *
     * @param fragment
     * @param message
     * @return null则代表使用原生气泡
     */
    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /**
     * 自定义CustomMessage的点击事件
     *
     * @param fragment
     * @param message
     */
    @Override
    public void onCustomMessageClick(Fragment fragment, YWMessage message) {

    }

    /**
     * Left empty, like the other custom and geo message click hooks, so these gestures trigger
     * nothing extra from this class.
     */
    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage message) {

    }

    /**
     * 自定义GeoMessage即地理位置消息的点击事件
     *
     * @param fragment
     * @param message
     */
    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage message) {

    }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage message) {

    }


    /**
     * 设置左边聊天图片消息气泡背景图
     *
     * @return 图片资源ID
     */
    @Override
    public int getLeftImageMsgBackgroundResId() {
        // Each of the four bubble background getters returns 0, which names no resource; the same
        // holds for the fast-reply and record icon getters below.
        return 0;
    }

    /**
     * 设置左边聊天文字消息气泡背景图
     *
     * @return 图片资源ID
     */
    @Override
    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }


    /**
     * 设置右边聊天图片消息气泡背景图
     *
     * @return 图片资源ID
     */
    @Override
    public int getRightImageMsgBackgroundResId() {
        return 0;
    }


    /**
     * 设置右边聊天文字消息气泡背景图
     *
     * @return 图片资源ID
     */
    @Override
    public int getRightTextMsgBackgroundResId() {
        return 0;
    }


    /**
     * 设置圆角半径
     *
     * @return 圆角半径（单位dps）
     */
    @Override
    public float getRoundRadiusDps() {
        // With a radius of 0 and needRoundChattingImage returning false, this class asks for no
        // rounded chat images.
        return 0;
    }

    /**
     * 指定是否需要圆角显示聊天图片
     *
     * @return 是否需要圆角显示聊天图片
     */
    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    /**
     * 设置快捷短语按钮图标
     *
     * @param conversation
     */
    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    /**
     * 设置语音输入按钮图标
     *
     * @param conversation
     */
    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }


    /**
     * 设置快捷短语点击事件
     *
     * @param fragment
     * @param conversation
     * @return 返回为true，SDK不会弹出这个界面
     */
    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {

        // Both reply-bar click hooks return false, so taps on the quick-reply and voice buttons
        // fall through to the SDK.
        return false;
    }

    /**
     * 这里是点击语音输入框切换图标时点击事件处理
     *
     * @param fragment
     * @param conversation
     */
    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {

        return false;
    }

    @Override
    public List<ReplyBarItem> getReplybarItems(Fragment fragment, YWConversation conversation) {
        // Returning null adds no extra reply-bar items, so no item defined here can reach
        // onReplyBarItemClick.
        return null;
    }

    /**
     * 附加功能的事件处理
     *
     * @param fragment
     * @param replyBarItem
     * @param conversation
     */
    @Override
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation conversation) {

    }

    /**
     * @param fragment
     * @param message
     * @param url
     * @return 用来标记是否处理了点击事件，如果返回true，SDK不会处理其他逻辑。
     */
    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage message, String url, YWConversation conversation) {

        // False leaves URL handling in chat messages to the SDK.
        return false;
    }

    @Override
    public View getCustomTitleView(final Fragment fragment, Context context, LayoutInflater inflater,
                                   YWConversation conversation) {
        // Inflated with a null parent, so no container's layout params are applied and the view is
        // not attached here.
        View title = inflater.inflate(R.layout.demo_custom_chatting_title, null);
        // Fixed bar color; parseColor reads the eight hex digits as alpha followed by RGB.
        title.setBackgroundColor(Color.parseColor("#ffff9b25"));

        // Stays null when the conversation is neither P2P, tribe nor shop, which leaves the title
        // text empty.
        String titleStr = null;
        TextView tv = (TextView) title.findViewById(R.id.title);
        if (isP2PChat(conversation)) {
            YWP2PConversationBody conversationBody = ((YWP2PConversationBody) conversation.getConversationBody());
            // Name fallback order for one-to-one chats: the contact's own show name, then the
            // profile callback, then the raw user ID. Example: a contact with an empty show name
            // and no callback result is titled with its user ID.
            if (!TextUtils.isEmpty(conversationBody.getContact().getShowName())) {
                titleStr = conversationBody.getContact().getShowName();
            } else {
                // The callback may be absent, in which case this lookup is skipped and the user ID
                // fallback below applies.
                IYWContactProfileCallback callback = WXAPI.getInstance().getContactProfileCallback();
                if (callback != null) {
                    IYWContact contact = callback.onFetchContactInfo(conversationBody.getContact().getUserId());
                    if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                        titleStr = contact.getShowName();
                    }
                }
            }
            if(TextUtils.isEmpty(titleStr)) {
                titleStr = conversationBody.getContact().getUserId();
            }
        } else {
            // Tribe conversations use the tribe name, falling back to a fixed group title when the
            // name is empty.
            if(conversation.getConversationBody() instanceof YWTribeConversationBody) {
                titleStr = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
                if(TextUtils.isEmpty(titleStr)) {
                    titleStr = "自定义的群标题";
                }
            } else if(conversation.getConversationType() == YWConversationType.SHOP) {
                // Shop conversations show the short form of the conversation ID produced by
                // AccountUtils.getShortUserID.
                titleStr = AccountUtils.getShortUserID(conversation.getConversationId());
            }
        }
        // Text color and size are set in code here, so they override whatever the layout declares.
        tv.setText(titleStr);
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        tv.setTextSize(15);

        final TextView back = (TextView) title.findViewById(R.id.back);
        back.setTextColor(Color.parseColor("#FFFFFF"));
        back.setTextSize(15);
        // Only a left compound drawable is set (the three zeros clear top, right and bottom), and
        // vertical centering keeps the arrow level with the text.
        back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.aliwx_common_back_btn_white, 0, 0, 0);
        back.setGravity(Gravity.CENTER_VERTICAL);
        // fragment is declared final in the signature so this listener can capture it.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment.getActivity().finish();
                // overridePendingTransition must follow finish so the closing activity uses these
                // slide animations instead of the default ones.
                fragment.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });

        ImageView searchBtn = (ImageView) title.findViewById(R.id.title_button);
        // GONE, not INVISIBLE, so the hidden button takes no space in the bar.
        searchBtn.setVisibility(View.GONE);

        return title;
    }

    private boolean isP2PChat(YWConversation conversation) {
        // Only the P2P type takes the contact-name path; tribe and shop chats go through the other
        // branch of getCustomTitleView.
        return conversation.getConversationType() == YWConversationType.P2P;
    }
}
