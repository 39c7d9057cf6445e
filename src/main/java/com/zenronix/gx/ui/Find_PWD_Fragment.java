/*
 * Runs a two-step password reset. In step one (ll_find_pwd) the user enters an operator number and
 * a mobile number and asks the server for a verification code; a successful reply makes
 * btn_xiayibu clickable, and pressing it switches to step two (ll_modify_pwd). Step two checks the
 * two new passwords on the device, then posts the operator number, mobile number, typed code and
 * new password. Results of the local checks and of the final request reach handler as Message
 * codes: 1 for a mismatch, 2 for success, 3 for a bad format. gonghao and mobileNo are set in step
 * one and reused in step two.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class Find_PWD_Fragment extends BaseFragment {

    public View view;
    private EditText et_uniform_info_oper;
    private EditText et_mobile_no;
    private EditText et_verify_code;
    private EditText et_new_pwd;
    private EditText et_verify_pwd;
    private Button btn_queren;
    private Button btn_xiayibu;
    private ImageView btn_huoqu;

    private LinearLayout ll_find_pwd;
    private LinearLayout ll_modify_pwd;

    private String gonghao;
    private String mobileNo;
    private String getVerifyCode;
    private String verify_code;
    private String newPwd;
    private String VerifyPwd;

    /**
     * Accepts exactly eight characters, none of them whitespace and none in the range U+4E00 to
     * U+9FA5, with optional whitespace around them; Pattern.matches requires the whole string to
     * match. Example: "ab#12345" passes, while "ab#1234" (seven characters) and "ab 12345" (inner
     * space) fail.
     */
    public static boolean regExpPWD(String paramStr) {
        return Pattern.matches("^\\s*[^\\s\u4e00-\u9fa5]{8,8}\\s*$", paramStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.find_pwd, container, false);
        et_uniform_info_oper = (EditText) view
                .findViewById(R.id.et_uniform_info_oper);
        et_mobile_no = (EditText) view.findViewById(R.id.et_mobile_no);

        // Two panels on one view: the code request and the new-password form; btn_xiayibu hides
        // the first and shows the second.
        ll_find_pwd = (LinearLayout) view.findViewById(R.id.ll_find_pwd);
        ll_modify_pwd = (LinearLayout) view.findViewById(R.id.ll_modify_pwd);

        // 修改密码
        et_verify_code = (EditText) view.findViewById(R.id.et_verify_code);
        et_new_pwd = (EditText) view.findViewById(R.id.et_new_pwd);
        et_verify_pwd = (EditText) view.findViewById(R.id.et_verify_pwd);
        btn_queren = (Button) view.findViewById(R.id.btn_queren);
        btn_queren.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getVerifyCode = et_verify_code.getText().toString().trim();
                newPwd = et_new_pwd.getText().toString().trim();
                VerifyPwd = et_verify_pwd.getText().toString().trim();
                // Equality is checked first, so a mismatch is reported as code 1 even when the
                // format is also wrong. Only matching entries reach regExpPWD, which sends code 3
                // if it fails.
                if (!newPwd.equals(VerifyPwd)) {
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } else if (regExpPWD(VerifyPwd)) {
                    setFindPassword();
                } else {
                    Message message = Message.obtain();
                    message.what = 3;
                    handler.sendMessage(message);

                }

            }
        });

        btn_xiayibu = (Button) view.findViewById(R.id.btn_xiayibu);
        btn_xiayibu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The switch goes one way only; nothing in this fragment shows ll_find_pwd again.
                ll_find_pwd.setVisibility(View.GONE);
                ll_modify_pwd.setVisibility(View.VISIBLE);

            }
        });
        // This has to follow setOnClickListener, because setting a click listener makes a View
        // clickable again. Step two stays locked until generateVerifyCode succeeds.
        btn_xiayibu.setClickable(false);

        btn_huoqu = (ImageView) view.findViewById(R.id.btn_huoqu);
        btn_huoqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Taken as typed, without trim, and kept in fields because setFindPassword sends
                // these same values later.
                gonghao = et_uniform_info_oper.getText().toString();
                mobileNo = et_mobile_no.getText().toString();

                setGenerateVerifyCode();
            }
        });

        return view;
    }

    private void setGenerateVerifyCode() {

        // No progress dialog is shown; the reply comes back through the RestApiListener in
        // generateVerifyCode, not through doInBackground's return value.
        prepareData(new DataTask() {

            @Override
            public void showErr() {
            }

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                request.setUniform_info_oper(gonghao);
                request.setMobile_no(mobileNo);
                generateVerifyCode(request);
                return false;
            }

            @Override
            public void onPreExecute() {

            }
        });

    }

    private void generateVerifyCode(CommonRequest request) {
        RestParameters params = ObjectToRestParamUtils
                .generateVerifyCode(request);
        client.apiPost(ApiUrls.generateVerifyCode, params,
                new RestApiListener() {

                    @Override
                    public void onError(ApiError error) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On a server error the returned content is shown through
                                // needload; on an exception a fixed network-failure message is
                                // shown instead.
                                ClientExitApplication.needload(
                                        getActivity(), error.getContent());
                            }
                        });

                    }

                    @Override
                    public void onException(Exception e) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                ClientExitApplication.needload(
                                        getActivity(), "网络异常，获取验证码失败，请稍后重试");
                            }
                        });
                    }

                    @Override
                    public void onComplete(JSONObject object, JSONObject result) {

                        // Stores the returned code and unlocks btn_xiayibu; findPassword sends the
                        // code the user types, not this stored value.
                        verify_code = object.optString("verify_code");
                        btn_xiayibu.setClickable(true);

                    }
                }, false);

    }

    private void setFindPassword() {

        prepareData(new DataTask() {

            @Override
            public void showErr() {

            }

            @Override
            public void showData() {

            }

            @Override
            public boolean doInBackground() {
                // Combines the step-one values with the typed code and the confirmed password.
                CommonRequest request = new CommonRequest();
                request.setUniform_info_oper(gonghao);
                request.setMobile_no(mobileNo);
                request.setVerify_code(getVerifyCode);
                request.setNewPassword(VerifyPwd);
                findPassword(request);

                return false;
            }

            @Override
            public void onPreExecute() {

            }
        });

    }

    private void findPassword(CommonRequest request) {
        RestParameters params = ObjectToRestParamUtils.findPassword(request);
        client.apiPost(ApiUrls.findPassword, params, new RestApiListener() {
            @Override
            public void onError(ApiError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(),
                                error.getContent());
                    }
                });

            }

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(),
                                "网络异常，密码修改失败，请稍后重试");
                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject result) {

                // Reaching onComplete sends code 2 without reading object or result.
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);

            }
        }, false);
    }

    /**
     * Created as a field, so it is bound to the thread that built the fragment, and handleMessage
     * can touch views there. Code 1 also clears both password fields so the user types them again.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ClientExitApplication.needload(getActivity(), "两次输入的新密码不一致！");
                et_new_pwd.setText("");
                et_verify_pwd.setText("");
            } else if (msg.what == 2) {
                CommonDialog("密码修改成功！");
            } else if (msg.what == 3) {
                ClientExitApplication.needload(getActivity(),
                        "密码要求8个长度，且必须包含字母数字和特殊字符");
            }

        }
    };

    /**
     * Shows str in a dialog that cannot be cancelled; pressing the positive button opens
     * DengluActivity and finishes the host activity, which ends the reset flow.
     */
    public void CommonDialog(String str) {
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setMessage(str);
        ad.setCancelable(false);
        ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), DengluActivity.class);
                Find_PWD_Fragment.this.startActivity(intent);
                getActivity().finish();

            }
        });
        ad.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.show();
    }

}
