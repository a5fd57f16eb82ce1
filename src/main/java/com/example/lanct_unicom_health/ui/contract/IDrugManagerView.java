/*
 * The callbacks DrugManagerPresenter uses, one success and one failure for each request: the
 * category list, a drug page and a drug detail. Failures carry only a message.
 */
package com.example.lanct_unicom_health.ui.contract;

import com.example.lib_network.bean.DrugManagerBean;
import com.example.lib_network.bean.FilterBean;
import com.example.lib_network.mvp.base.NewBaseView;

import java.util.List;

public interface IDrugManagerView extends NewBaseView {

    void getCategoryListSuccess(List<FilterBean> filterBeanList);

    void getCategoryLisFail(String msg);

    void getDrugListSuccess(DrugManagerBean drugManagerBean);

    void getDrugListFail(String msg);

    void getDrugDetailSuccess(DrugManagerBean drugManagerBean);

    void getDrugDetailFail(String msg);
}
