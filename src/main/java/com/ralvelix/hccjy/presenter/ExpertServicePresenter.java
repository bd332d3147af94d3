/*
 * Loads the expert service list page by page into a list shared with the view's adapter.
 * getExpertServices resets to page 1 and empties the list. getExpertServiceNext advances one page
 * while more items remain. The private loader appends each successful page and refreshes the
 * adapter's paging.
 */
package com.ralvelix.hccjy.presenter;

import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.ExpertServiceContract;
import com.ralvelix.hccjy.entity.ExpertServiceItem;
import com.ralvelix.hccjy.model.ExpertServiceModel;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;

import java.util.ArrayList;
import java.util.List;

public class ExpertServicePresenter extends BasePresenter<ExpertServiceContract.IExpertServiceView> implements ExpertServiceContract.IExpertServicePresenter {

    ExpertServiceContract.IExpertServiceModel expertServiceModel;
    List<ExpertServiceItem> itemInfoList = new ArrayList<>();

    int pageSize = 20;
    int page = 1;
    /**
     * Total item count from the last good reply; it bounds getExpertServiceNext.
     */
    int tatol = 0;

    public ExpertServicePresenter(ExpertServiceContract.IExpertServiceView mView) {
        super(mView);
    }

    @Override
    protected IBaseModel getModel() {
        if (expertServiceModel == null) {
            expertServiceModel = new ExpertServiceModel();
        }
        return expertServiceModel;
    }

    private void getExpertServiceList() {
        expertServiceModel.getExpertServices(page, pageSize, new IModelResultListener<BaseResult<List<ExpertServiceItem>>>() {
            @Override
            public void onSuccess(BaseResult<List<ExpertServiceItem>> result) {
                hideLoading();
                if (result.getCode() == 200) {
                    List<ExpertServiceItem> datas = result.getData();
                    if (datas != null && datas.size() > 0) {

                        itemInfoList.addAll(datas);
                        tatol = (int) result.getTotal();
                        getView().getExpertServiceAdapter().setPaging(pageSize, tatol);
                        getView().getExpertServiceAdapter().notifyDataSetChanged();
                        return;
                    }
                }
                // An empty or non-200 page rolls page back, so the next request asks for the same
                // page again.
                page--;
            }

            @Override
            public void onError(int error) {
                hideLoading();
                page--;
            }
        });
    }

    @Override
    public void getExpertServices() {
        showLoading();
        page = 1;
        itemInfoList.clear();
        // The adapter receives this same list instance, so later addAll calls show up once
        // notifyDataSetChanged runs.
        getView().getExpertServiceAdapter().setDatas(itemInfoList);
        getExpertServiceList();
    }

    @Override
    public void getExpertServiceNext() {

        // Stops once the loaded pages cover the total: with 45 items and pageSize 20, page 1 gives
        // 20<45 and page 2 gives 40<45, but page 3 gives 60>=45.
        if (pageSize * page >= tatol) {
            return;
        }
        page++;
        getExpertServiceList();
    }
}
