/*
 * Second step of a logistics authentication. It takes a user type, asks for one line of extra
 * information and submits it together with the type's name, card and photo values. invoke is the
 * entry point that packs the type into the Intent. The server reply arrives on the main thread
 * through the overridden BaseActivity callbacks.
 */
package com.priritor.special.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priritor.special.models.LogisticsHomeInfo;
import com.priritor.special.net.LogisticsUserAuthReq;
import com.xiangyouyun.R;
import com.zhongsou.priritor.bases.BaseActivity;
import com.zhongsou.priritor.net.volley.IRequest;
import com.zhongsou.priritor.ui.PririTorToast;

public class LogisticsAuthNextActivity extends BaseActivity implements View.OnClickListener {

    private LogisticsHomeInfo.UserTypeBean userTypeBean;
    private EditText et_next_info;

    public static void invoke(Context context, LogisticsHomeInfo.UserTypeBean userTypeBean) {
        Intent intent = new Intent(context, LogisticsAuthNextActivity.class);
        intent.putExtra("USERTYPEBEAN", userTypeBean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_auth_next_layout);
        // Read back as the Serializable object that invoke stored. It must be present, since the
        // next line reads its id.
        userTypeBean = (LogisticsHomeInfo.UserTypeBean) getIntent().getSerializableExtra("USERTYPEBEAN");
        ((TextView) findView(R.id.tv_next_label)).setText(userTypeBean.getId() == 5 ? "车辆信息" : "公司信息");
        et_next_info = (EditText) findView(R.id.et_next_info);
        findView(R.id.btn_next_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        LogisticsUserAuthReq authReq = new LogisticsUserAuthReq(50023, this);
        // The input is trimmed, and the int id is sent as its decimal string.
        authReq.setUserParams(et_next_info.getText().toString().trim(), userTypeBean.getId() + "",
                userTypeBean.getInputPhoto(), userTypeBean.getInputName(), userTypeBean.getInputCard());
        mMainHttp.doRequest(authReq);
    }

    @Override
    public void onHttpResponse(IRequest request) {
        PririTorToast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();
        // Broadcasts so that receivers registered for this action can reload their data, then
        // closes this screen.
        sendBroadcast(new Intent("action_flush_yuntong_home_data"));
        finish();
    }

    @Override
    public void onHttpError(IRequest request) {
        // Shows the message that CMainHttp took from the failed request.
        PririTorToast.makeText(this, request.getVolleyError().getmErrorMessage(), Toast.LENGTH_SHORT).show();
    }
}
