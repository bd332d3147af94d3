/*
 * Defines a paged expert-service list. The presenter either loads the first page or the next one.
 * The model fetches one page by number and size and returns the items through a listener. The view
 * exposes the adapter that receives the results.
 */
package com.ralvelix.hccjy.contract;

import com.ralvelix.hccjy.adapter.ExpertServiceRecyclerAdapter;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.entity.ExpertServiceItem;
import com.ralvelix.hccjy.model.IBaseModel;
import com.ralvelix.hccjy.model.IModelResultListener;
import com.ralvelix.hccjy.presenter.IBasePresenter;
import com.ralvelix.hccjy.view.IBaseView;

import java.util.List;

public class ExpertServiceContract {
    public interface IExpertServiceView extends IBaseView {
        ExpertServiceRecyclerAdapter getExpertServiceAdapter();
    }

    public interface IExpertServicePresenter extends IBasePresenter {
        void getExpertServices();

        void getExpertServiceNext();
    }

    public interface IExpertServiceModel extends IBaseModel {
        void getExpertServices(int page, int size, IModelResultListener<BaseResult<List<ExpertServiceItem>>> listener);
    }
}
