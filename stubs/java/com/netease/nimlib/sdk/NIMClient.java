// Stand-in for the NetEase IM SDK client: keeps messages in memory and hands them to observers.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    static StatusCode status = StatusCode.UNLOGIN;
    /**
     * Account whose local message store is open; null until an account signs in.
     */
    static String account;
    /**
     * Every message the cloud has delivered, in arrival order. Messages that arrive before the
     * sign-in are kept too, as the cloud keeps them for the next sign-in.
     */
    static final List<IMMessage> messages = new ArrayList<>();
    static final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    static final List<Observer<CustomNotification>> notificationObservers = new ArrayList<>();
    static final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(MsgService.class, new Messages());
        services.put(MsgServiceObserve.class, new MessageObservers());
        services.put(AuthService.class, new Auth());
        services.put(AuthServiceObserver.class, new AuthObservers());
    }

    /**
     * With sign-in data the account signs in at once; without it the client stays signed out.
     */
    public static void init(Context context, LoginInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getAccount())) {
            login(info.getAccount());
        }
    }

    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    public static StatusCode getStatus() {
        return status;
    }

    /**
     * The client shows no notifications of its own, so there is nothing to switch.
     */
    public static void toggleNotification(boolean on) {
    }

    static void login(String newAccount) {
        account = newAccount;
        setStatus(StatusCode.LOGINED);
    }

    static void setStatus(StatusCode code) {
        status = code;
        for (Observer<StatusCode> observer : new ArrayList<>(statusObservers)) {
            observer.onEvent(code);
        }
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    private static final class Messages implements MsgService {

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
            if (account == null) {
                return new Answer<>(ResponseCode.RES_EXCEPTION, null);
            }
            // Time 0 means no bound: the query starts from the newest (or oldest) message.
            long anchorTime = anchor.getTime();
            boolean old = direction != QueryDirectionEnum.QUERY_NEW;
            List<IMMessage> found = new ArrayList<>();
            for (IMMessage message : messages) {
                if (!TextUtils.equals(message.getSessionId(), anchor.getSessionId())
                        || message.getSessionType() != anchor.getSessionType()) {
                    continue;
                }
                if (anchorTime <= 0 || (old ? message.getTime() < anchorTime : message.getTime() > anchorTime)) {
                    found.add(message);
                }
            }
            Collections.sort(found, new Comparator<IMMessage>() {
                @Override
                public int compare(IMMessage left, IMMessage right) {
                    return Long.compare(left.getTime(), right.getTime());
                }
            });
            // Keep the messages closest to the anchor.
            int count = Math.min(Math.max(limit, 0), found.size());
            List<IMMessage> result = old
                    ? new ArrayList<>(found.subList(found.size() - count, found.size()))
                    : new ArrayList<>(found.subList(0, count));
            if (!asc) {
                Collections.reverse(result);
            }
            return new Answer<>(ResponseCode.RES_SUCCESS, result);
        }

        /**
         * Nothing marks a message read, so every received message counts while an account is
         * signed in.
         */
        @Override
        public int getTotalUnreadCount() {
            return account == null ? 0 : messages.size();
        }
    }

    private static final class MessageObservers implements MsgServiceObserve {

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(notificationObservers, observer, register);
        }
    }

    private static final class Auth implements AuthService {

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || TextUtils.isEmpty(info.getAccount())) {
                return new Answer<>(ResponseCode.RES_EXCEPTION, null);
            }
            NIMClient.login(info.getAccount());
            return new Answer<>(ResponseCode.RES_SUCCESS, info);
        }
    }

    private static final class AuthObservers implements AuthServiceObserver {

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }
    }
}
