/*
 * Result of getMessage. total, unReadCount and each Msg's readStatus and noticeStatus have
 * setters, so they can be changed locally after load; all other fields are read-only, and the
 * setters do not contact the server.
 */
package com.example.lib_network.bean;

import java.util.List;

/**
 * One page of notices, the total after filters and the hospital's unread count.
 */
public class MessageFilterBean {
    private List<Msg> list;
    private int total;
    private int unReadCount;

    /**
     * Null unless the response fills it.
     */
    public List<Msg> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public static class Msg {
        /**
         * A long, unlike ChuFangBean's String id, so ids past the int range stay whole.
         */
        private long id;
        /** 0 unread, 1 read */
        private int readStatus;
        /** 0 pending, 1 handled */
        private int noticeStatus;
        private String processCode;
        private String bizCode;
        private String hospitalCode;
        private String outTradeCode;
        private String title;
        private String content;
        /** yyyy-MM-dd HH:mm:ss */
        private String createTime;

        public long getId() {
            return id;
        }

        /**
         * Raw code; test == 0 for unread.
         */
        public int getReadStatus() {
            return readStatus;
        }

        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }

        public int getNoticeStatus() {
            return noticeStatus;
        }

        public void setNoticeStatus(int noticeStatus) {
            this.noticeStatus = noticeStatus;
        }

        public String getProcessCode() {
            return processCode;
        }

        public String getBizCode() {
            return bizCode;
        }

        public String getHospitalCode() {
            return hospitalCode;
        }

        public String getOutTradeCode() {
            return outTradeCode;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /**
         * The fixed-width, most-significant-first pattern means comparing these strings orders
         * them by time, e.g. "09:30:00" before "12:00:00" within one day.
         */
        public String getCreateTime() {
            return createTime;
        }
    }
}
