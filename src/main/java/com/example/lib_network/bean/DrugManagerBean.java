/*
 * One page of drugs, shared by the drug list and drug detail calls: a list of Data rows and a
 * total. Fields are private with getters only, and Data keeps prices, codes and the spec as text
 * exactly as sent.
 */
package com.example.lib_network.bean;

import java.util.List;

public class DrugManagerBean {
    /**
     * Never set here, so it stays null unless the response fills it; check before iterating.
     */
    private List<Data> list;
    /**
     * Kept apart from list.size(); nothing here ties the two together.
     */
    private int total;

    /**
     * Returns the stored list itself, so a caller's changes show in this bean.
     */
    public List<Data> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public static class Data {
        private String drugCode;
        private String drugName;
        private String commonName;
        private String categoryCode;
        private String categoryName;
        private String categoryParentName;
        /** The spec, e.g. "0.25g*24粒" */
        private String drugCount;
        private String drugDosageForm;
        private String packingUnit;
        private String approvalNumber;
        private String manufacturingEnterprise;
        private String takingMedicineMethod;
        /** Unit of one dose, e.g. "粒" */
        private String dosagePerUnit;
        private String session;
        private String drugNo;
        private String nationalMedicalInsuranceCode;
        private String suggestedPrice;
        /**
         * Prices are text; parse them, for example with BigDecimal, before comparing, since as
         * strings "10.00" sorts before "9.00".
         */
        private String currentPrice;
        /** HTML */
        private String detail;
        private int dosage;
        /** 1 online, 0 off */
        private int enabled;
        /**
         * Image entries as strings; null when the response omits them.
         */
        private List<String> imgList;

        public String getDrugCode() {
            return drugCode;
        }

        public String getDrugName() {
            return drugName;
        }

        public String getCommonName() {
            return commonName;
        }

        public String getCategoryCode() {
            return categoryCode;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getCategoryParentName() {
            return categoryParentName;
        }

        public String getDrugCount() {
            return drugCount;
        }

        public String getDrugDosageForm() {
            return drugDosageForm;
        }

        public String getPackingUnit() {
            return packingUnit;
        }

        public String getApprovalNumber() {
            return approvalNumber;
        }

        public String getManufacturingEnterprise() {
            return manufacturingEnterprise;
        }

        public String getTakingMedicineMethod() {
            return takingMedicineMethod;
        }

        /**
         * Text only; the numeric dosage is a separate int field.
         */
        public String getDosagePerUnit() {
            return dosagePerUnit;
        }

        public String getSession() {
            return session;
        }

        public String getDrugNo() {
            return drugNo;
        }

        public String getNationalMedicalInsuranceCode() {
            return nationalMedicalInsuranceCode;
        }

        public String getSuggestedPrice() {
            return suggestedPrice;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        /**
         * Raw markup, so setting it directly on a TextView shows the tags.
         */
        public String getDetail() {
            return detail;
        }

        public int getDosage() {
            return dosage;
        }

        /**
         * Returns 1 or 0 as an int, not a boolean; test == 1 so an unexpected code counts as off.
         */
        public int getEnabled() {
            return enabled;
        }

        public List<String> getImgList() {
            return imgList;
        }
    }
}
