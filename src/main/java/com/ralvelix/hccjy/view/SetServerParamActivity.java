/*
 * Lets the user view and edit the one server record stored for a project. The project id comes
 * from the launching intent, init() loads the first matching ServerInfo row into the address,
 * port, name and auto-sample widgets, and onClick() writes the edited values back to that same
 * row. init() runs in onCreate and again in every onResume, so the fields are reloaded whenever
 * the screen returns to the front. The isInit flag and serverInfoId are set only by a successful
 * init(), and they gate and target the save.
 */
package com.ralvelix.hccjy.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.ralvelix.hccjy.R;
import com.ralvelix.hccjy.base.BaseActivity;
import com.ralvelix.hccjy.entity.ServerInfo;
import com.ralvelix.hccjy.presenter.IBasePresenter;

import java.util.List;

public class SetServerParamActivity extends BaseActivity<IBasePresenter> {

    private long projectId;
    private  long serverInfoId;
    /**
     * True once a record has been loaded; while it is false onClick does nothing, so no new row is
     * ever created here.
     */
    private boolean isInit = false;

    @Override
    protected IBasePresenter createPresenter() {
        return null;
    }


    EditText etServeraddress;
    EditText etServerport;
    EditText etServername;
    Switch switchServerinfoAutoSample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_server_param);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, and the query then looks for PROJECT_ID 0.
        projectId = intent.getLongExtra("PROJECT_ID",0l);
        if(!init()){
            showToast("获取初始服务器配置信息失败");
        }
    }

    /**
     * Returns false when the project has no row; if several rows match, only the first is used.
     */
    private boolean init() {
        List<ServerInfo> serverInfos = ServerInfo.find(ServerInfo.class,"PROJECT_ID = ?",String.valueOf(projectId));
        if (serverInfos!=null && serverInfos.size()>0){
            etServeraddress.setText(serverInfos.get(0).getServerAddr());
            etServerport.setText(String.valueOf(serverInfos.get(0).getServerPort()));
            etServername.setText(serverInfos.get(0).getServerAppName());
            // Only an auto-sample value of 1 checks the switch; any other value unchecks it.
            switchServerinfoAutoSample.setChecked(serverInfos.get(0).getAutoSample() == 1);
            this.serverInfoId = serverInfos.get(0).getId();
            isInit = true;
            return  true;
        }
        return  false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick() {
        if(isInit){
            ServerInfo info = ServerInfo.findById(ServerInfo.class,serverInfoId);
            info.setServerAddr(etServeraddress.getText().toString());
            // The port text is parsed as an integer before it is stored; other text fails the save.
            try {
                info.setServerPort(Integer.valueOf(etServerport.getText().toString()));
            } catch (NumberFormatException e) {
                showToast("保存失败");
                return;
            }
            info.setServerAppName(etServername.getText().toString());
            // Stored as 1 for on and 0 for off, which matches the check in init().
            info.setAutoSample(switchServerinfoAutoSample.isChecked()?1:0);
            if (info.save() > 0 ){
                showToast("保存成功");
                finish();
            }else {
                showToast("保存失败");
            }
        }
    }


}
