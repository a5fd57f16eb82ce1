// Stand-in for the IM cloud: delivers messages, notifications and status changes to the client.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Observers are called on the caller's thread.
 */
public final class ImCloud {

    private ImCloud() {
    }

    /**
     * Stores the messages in the history and hands them to the receive-message observers.
     */
    public static void receive(IMMessage... messages) {
        List<IMMessage> list = Arrays.asList(messages);
        NIMClient.messages.addAll(list);
        for (Observer<List<IMMessage>> observer : new ArrayList<>(NIMClient.messageObservers)) {
            observer.onEvent(new ArrayList<>(list));
        }
    }

    public static IMMessage customMessage(String sessionId, long time, MsgAttachment attachment) {
        return new Message(sessionId, SessionTypeEnum.P2P, time, MsgTypeEnum.custom, null, attachment);
    }

    public static IMMessage textMessage(String sessionId, long time, String text) {
        return new Message(sessionId, SessionTypeEnum.P2P, time, MsgTypeEnum.text, text, null);
    }

    public static void notify(CustomNotification notification) {
        for (Observer<CustomNotification> observer : new ArrayList<>(NIMClient.notificationObservers)) {
            observer.onEvent(notification);
        }
    }

    /**
     * Changes the online status and tells the status observers; the message store stays as it is.
     */
    public static void setStatus(StatusCode status) {
        NIMClient.setStatus(status);
    }

    /**
     * Forgets messages, observers and the signed-in account.
     */
    public static void reset() {
        NIMClient.messages.clear();
        NIMClient.messageObservers.clear();
        NIMClient.notificationObservers.clear();
        NIMClient.statusObservers.clear();
        NIMClient.status = StatusCode.UNLOGIN;
        NIMClient.account = null;
    }

    /**
     * One message; MessageBuilder makes its query anchors from it too.
     */
    public static final class Message implements IMMessage {
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final long time;
        private final MsgTypeEnum type;
        private final String content;
        private final MsgAttachment attachment;

        public Message(String sessionId, SessionTypeEnum sessionType, long time, MsgTypeEnum type, String content,
                MsgAttachment attachment) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.time = time;
            this.type = type;
            this.content = content;
            this.attachment = attachment;
        }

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
            return type;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public String getAttachStr() {
            return attachment == null ? null : attachment.toJson(false);
        }

        @Override
        public String getContent() {
            return content;
        }
    }
}
