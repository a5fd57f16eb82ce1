/*
 * View callbacks that an audit presenter calls with a loaded ApplicationFormBean, one for
 * purchase-request audits and one for delivery-order audits.
 */
package com.example.lanct_unicom_health.ui.fragment;

import com.example.lib_network.bean.ApplicationFormBean;
import com.example.lib_network.mvp.base.NewBaseView;

public interface IAuditView extends NewBaseView {

    /**
     * 获取采购申请审核列表
     */
    void getAuditListSuccess(ApplicationFormBean t);

    /**
     * 获取配送开单审核列表
     */
    void getOrderListSuccess(ApplicationFormBean t);


}
