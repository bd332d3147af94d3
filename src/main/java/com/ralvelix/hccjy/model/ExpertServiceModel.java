/*
 * Requests one page of expert service entries by POST, sending page and pageSize as body
 * parameters.
 */
package com.ralvelix.hccjy.model;

import com.google.gson.reflect.TypeToken;
import com.ralvelix.hccjy.base.BaseResult;
import com.ralvelix.hccjy.contract.ExpertServiceContract;
import com.ralvelix.hccjy.entity.ExpertServiceItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertServiceModel extends BaseModel implements ExpertServiceContract.IExpertServiceModel {

    @Override
    public void getExpertServices(int pageIndex, int pageSize, IModelResultListener<BaseResult<List<ExpertServiceItem>>> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", pageIndex);
        paramMap.put("pageSize", pageSize);
        // The anonymous TypeToken subclass keeps the generic type, so the reply parses into a
        // BaseResult holding a List of ExpertServiceItem.
        sendPost("queryExpert.htm", paramMap, null, listener
                , new TypeToken<BaseResult<List<ExpertServiceItem>>>(){}.getType());
    }
}
