// Stand-in for the NetEase IM SDK message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Only seven getters here; the SDK's message interface declares many more, such as getUuid and
 * getFromAccount.
 */
public interface IMMessage {
    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    long getTime();

    MsgAttachment getAttachment();

    String getAttachStr();

    String getContent();
}
