/*
 * Shared by both price adjustment approval queries. StorePrice serves both the prices already in
 * effect and the per-store prices inside each check record, Data, and every price arrives as text.
 */
package com.example.lib_network.bean;

import java.util.List;

/**
 * A price adjustment request: the drug, its current prices and its check records.
 */
public class TiaoJiaApprovalBean {
    private String drugName;
    private String drugCount;
    private String drugDosageForm;
    /**
     * Text as sent, like every price here; parse before comparing with a store's customPrice.
     */
    private String selledPrice;
    private String priceRemark;
    private List<StorePrice> successAdjustList;
    /**
     * Check records stay in the order sent; nothing here sorts them.
     */
    private List<Data> priceCheckList;

    public String getDrugName() {
        return drugName;
    }

    public String getDrugCount() {
        return drugCount;
    }

    public String getDrugDosageForm() {
        return drugDosageForm;
    }

    public String getSelledPrice() {
        return selledPrice;
    }

    public String getPriceRemark() {
        return priceRemark;
    }

    public List<StorePrice> getSuccessAdjustList() {
        return successAdjustList;
    }

    public List<Data> getPriceCheckList() {
        return priceCheckList;
    }

    public static class StorePrice {
        private String drugstoreName;
        private String customPrice;

        public String getDrugstoreName() {
            return drugstoreName;
        }

        public String getCustomPrice() {
            return customPrice;
        }
    }

    public static class Data {
        /** yyyy-MM-dd HH:mm:ss */
        private String createTime;
        /**
         * No format is given for these, unlike createTime, so do not assume the same pattern.
         */
        private String startTime;
        private String endTime;
        private String priceRemark;
        private String remarkWithdraw;
        private String uniformPrice;
        /** 1 uniform price, 0 per store */
        private int adjustType;
        /** 0 pending, -10 refused, 99 approved */
        private int status;
        private List<StorePrice> customPriceDTO;

        public String getCreateTime() {
            return createTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPriceRemark() {
            return priceRemark;
        }

        public String getRemarkWithdraw() {
            return remarkWithdraw;
        }

        public String getUniformPrice() {
            return uniformPrice;
        }

        /**
         * Starts at 0 on a record without the field, which reads as per store.
         */
        public int getAdjustType() {
            return adjustType;
        }

        /**
         * Starts at 0, which is also the pending code; the codes are not a range, so test by
         * equality.
         */
        public int getStatus() {
            return status;
        }

        /**
         * Null when the record omits it; check before iterating.
         */
        public List<StorePrice> getCustomPriceDTO() {
            return customPriceDTO;
        }
    }
}
