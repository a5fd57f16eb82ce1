// Stand-in for the IM UI kit service push attachment: holds its JSON as received.
package com.netease.nim.uikit.im.extension;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class VipServiceAttachment implements MsgAttachment {
    private final String json;

    public VipServiceAttachment(String json) {
        this.json = json;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}
