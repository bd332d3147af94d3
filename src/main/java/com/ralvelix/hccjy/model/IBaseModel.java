/*
 * Lets a caller cancel whatever requests a model has started.
 */
package com.ralvelix.hccjy.model;

public interface IBaseModel {
    /**
     * cancel BaseModel 任务
     */
    public void cancel();
}
