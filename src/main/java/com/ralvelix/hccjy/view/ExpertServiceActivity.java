/*
 * Shows a paged list of expert services loaded by ExpertServicePresenter. The first page is loaded
 * at creation and again on pull to refresh, and the next page when scrolling stops with the last
 * item fully visible. The presenter fills the list through getExpertServiceAdapter and drives the
 * refresh spinner through showLoading and hideLoading.
 */
package com.ralvelix.hccjy.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.adapter.ExpertServiceRecyclerAdapter;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.contract.ExpertServiceContract;
import com.ralvelix.hccjy.presenter.ExpertServicePresenter;

public class ExpertServiceActivity extends BaseActivity<ExpertServiceContract.IExpertServicePresenter> implements ExpertServiceContract.IExpertServiceView {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerExpert;

    ExpertServiceRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightTextColor(true);
        setContentView(R.layout.activity_expert_service);
        ButterKnife.bind(this);

        // The same colour is given three times, so the spinner stays one colour.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        adapter = new ExpertServiceRecyclerAdapter(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerExpert.setLayoutManager(linearLayoutManager);
        recyclerExpert.setAdapter(adapter);

        getPresenter().getExpertServices();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().getExpertServices();
            }
        });
        recyclerExpert.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only once scrolling stops, so a fling asks for at most one next page
                // rather than one per scroll step.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    return;
                }
                // With 10 items and index 9 fully visible, 9 >= 9 loads the next page.
                int pastVisibleItems = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = adapter.getItemCount();
                // An empty list would give itemCount-1 = -1, and the -1 returned when nothing is
                // fully visible would pass that test, so empty lists are skipped.
                if(itemCount == 0){
                    return;
                }
                if(pastVisibleItems>=itemCount-1){
                    getPresenter().getExpertServiceNext();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    @Override
    protected ExpertServiceContract.IExpertServicePresenter createPresenter() {
        return new ExpertServicePresenter(this);
    }

    @Override
    public ExpertServiceRecyclerAdapter getExpertServiceAdapter() {
        return adapter;
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
