// Stand-in for the NetEase IM SDK custom notification.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
}
