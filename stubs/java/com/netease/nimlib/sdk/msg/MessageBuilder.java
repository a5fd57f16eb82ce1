// Stand-in for the NetEase IM SDK message builder.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    /**
     * A message with no content, used as the anchor of a history query.
     */
    public static IMMessage createEmptyMessage(final String sessionId, final SessionTypeEnum sessionType, final long time) {
        return new IMMessage() {
            @Override
            public String getSessionId() {
                return sessionId;
            }

            @Override
            public SessionTypeEnum getSessionType() {
                return sessionType;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return MsgTypeEnum.undef;
            }

            @Override
            public long getTime() {
                return time;
            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public String getAttachStr() {
                return null;
            }

            @Override
            public String getContent() {
                return null;
            }
        };
    }
}
