/*
 * Collects invoice details for an order, sends an electronic-invoice request and shows the
 * server's answer in a dialog. setlayout reads the order values from the launching Intent and
 * fills in two of the form fields. The submit button checks the required fields, then
 * setmakeElectronInvoice4GApp opens a progress dialog, builds a CommonRequest inside a DataTask
 * and posts it through client. makeElectronInvoice4GApp's listener closes m_Dialog itself on
 * errors, and on completion passes the result to getWxResult. getWxResult picks the success or
 * failure dialog from a nested rsp_code, and both dialogs go through handler so their view work
 * runs on that handler's thread.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.HttpURL;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import org.json.JSONObject;

public class ElectronInvoice extends BasicActivity {

    private Context mContext;
    private ImageView back;
    private Button btn_tijiao;
    /**
     * Opened by setmakeElectronInvoice4GApp and closed by the error callbacks or by whichever
     * result dialog appears; it stays null until the first submission.
     */
    private ProgressDialog m_Dialog;

    private EditText ed_shibie;
    private String shibie;
    private EditText ed_firstName;
    private String firstName;
    private EditText ed_payeeName;
    private String payeeName;
    private EditText ed_payee;
    private String payee;
    private EditText ed_mobile;
    private String mobile;
    private EditText ed_email;
    private String email;

    /**
     * Order values copied from Intent extras in setlayout; an absent extra leaves the field null,
     * and it reaches the request setters as null.
     */
    private String ddid;
    private String serialNumber;
    private String current_channel_name;
    private String customer_name;
    private String oper_nos;
    private String fee;

    /**
     * Created along with the activity, so runnables posted to it run on the thread that built the
     * activity; the REST callbacks use it to reach dialogs and views.
     */
    Handler handler = new Handler();

    @Override
    protected void setlayout() {
        setContentView(R.layout.electron_invoice);
        mContext = this;
        back = (ImageView) findViewById(R.id.back);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        ed_shibie = (EditText) findViewById(R.id.ed_shibie);
        ed_firstName = (EditText) findViewById(R.id.ed_firstName);
        ed_payeeName = (EditText) findViewById(R.id.ed_payeeName);
        ed_payee = (EditText) findViewById(R.id.ed_payee);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);
        ed_email = (EditText) findViewById(R.id.ed_email);
        try {
            Intent intent = getIntent();
            // Extras are looked up by these exact keys, so the launching screen must put them
            // under the same names.
            ddid = intent.getStringExtra("order_id");
            serialNumber = intent.getStringExtra("serialNumber");
            current_channel_name = intent.getStringExtra("current_channel_name");
            oper_nos = intent.getStringExtra("oper_nos");
            // The channel name and operator numbers fill editable fields; on submit the current
            // ed_payee text replaces oper_nos.
            ed_payeeName.setText(current_channel_name);
            customer_name = intent.getStringExtra("customer_name");
            ed_payee.setText(oper_nos);
            fee = intent.getStringExtra("fee");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ElectronInvoice.this.finish();
            }
        });
        btn_tijiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shibie = ed_shibie.getText().toString().trim();
                firstName = ed_firstName.getText().toString().trim();
                payeeName = ed_payeeName.getText().toString().trim();
                // Overwrites the Intent value with whatever the user left in the payee field, so
                // the edited text is what goes out as oper_no.
                oper_nos = ed_payee.getText().toString().trim();
                mobile = ed_mobile.getText().toString().trim();
                email = ed_email.getText().toString().trim();

                // Each empty required field gets its own toast, so several can show one after
                // another; these checks only warn and do not stop the handler.
                if ("".equals(firstName)) {
                    Toast.makeText(mContext, "发票抬头不能为空！", Toast.LENGTH_SHORT)
                            .show();
                }
                if ("".equals(payeeName)) {
                    Toast.makeText(mContext, "收款方名称不能为空！", Toast.LENGTH_SHORT)
                            .show();
                }
                if ("".equals(oper_nos)) {
                    Toast.makeText(mContext, "收款人不能为空！", Toast.LENGTH_SHORT)
                            .show();
                }
                if ("".equals(mobile)) {
                    Toast.makeText(mContext, "收款方联系电话不能为空！", Toast.LENGTH_SHORT)
                            .show();
                }

                // Submission needs all four fields non-empty; ed_shibie and ed_email are not
                // checked here and may be blank.
                if (!"".equals(firstName) && !"".equals(payeeName)
                        && !"".equals(oper_nos) && !"".equals(mobile)) {
                    setmakeElectronInvoice4GApp();
                }

            }
        });


    }

    @Override
    protected void prepareData() {


    }

    public void setmakeElectronInvoice4GApp() {
        m_Dialog = ProgressDialog.show(mContext, "", "请稍候...");
        prepareData(new DataTask() {

            @Override
            public void showErr() {
            }

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                // The session id is read from appCache as a stream and turned into a string; if
                // any step in this block throws, the catch only prints the trace and no request is
                // posted.
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils
                            .inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setSerial_number(serialNumber);
                    request.setFee(fee);
                    request.setOper_no(oper_nos);
                    // invoice_item takes the ed_firstName text, while invoice_header takes
                    // customer_name from the Intent.
                    request.setInvoice_item(firstName);
                    request.setInvoice_header(customer_name);
                    request.setReceive_message_num(mobile);
                    request.setBuyer_email(email);
                    // flag and invoice_type are fixed values sent with every request from this
                    // screen.
                    request.setFlag("0");
                    request.setInvoice_type("2");
                    makeElectronInvoice4GApp(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always returns false; the real outcome arrives later through the
                // RestApiListener, not through this value.
                return false;
            }

            @Override
            public void onPreExecute() {
            }
        });

    }

    public void makeElectronInvoice4GApp(CommonRequest request) {
        RestParameters params = ObjectToRestParamUtils
                .makeElectronInvoice4GApp(request);
        client.apiPost(ApiUrls.makeElectronInvoice4GApp, params,
                new RestApiListener() {

                    @Override
                    public void onError(ApiError error) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Closes the progress dialog, then passes the server's error
                                // content to ClientExitApplication.needload.
                                m_Dialog.dismiss();
                                ClientExitApplication.needload(mContext,
                                        error.getContent());
                            }
                        });
                    }

                    @Override
                    public void onException(Exception e) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // On a transport exception the progress dialog is only closed; no
                                // message is shown.
                                m_Dialog.dismiss();
                            }
                        });

                    }

                    @Override
                    public void onComplete(JSONObject object, JSONObject result) {

                        // The result object is serialised and turned into bytes for getWxResult;
                        // getBytes and new String both use the platform default charset, so the
                        // text converts back unchanged.
                        getWxResult(result.toString().getBytes());


                    }

                }, false);
    }

    /**
     * Reads the result in two nested layers, "args" and then "makeElectronInfoVo". Each is read
     * with optString and parsed again, so either layer may be a JSON object or a string holding
     * JSON. A missing layer gives an empty string, which JSONObject rejects, and the catch shows
     * the failure dialog. Example: rsp_code "0000" at the inner layer shows success; "0001", an
     * empty body or a missing "args" shows failure.
     */
    private void getWxResult(byte[] data) {
        JSONObject json1;
        try {
            if (data != null && data.length > 0) {
                String str = new String(data);
                json1 = new JSONObject(str);
                JSONObject hearder = new JSONObject(json1.optString("args"));

                JSONObject head = new JSONObject(
                        hearder.optString("makeElectronInfoVo"));

                // getString, not optString: a missing rsp_code throws, and the catch below then
                // shows the failure dialog.
                if (head.getString("rsp_code").equals("0000")) {
                    showAlertDialog();

                } else {
                    showerrorAlertDialog();
                }
            } else {
                showerrorAlertDialog();
            }

        } catch (Exception e) {
            showerrorAlertDialog();
        }


    }

    /**
     * Posted to handler so the dialog is built on that handler's thread, whichever thread
     * delivered the result.
     */
    private void showAlertDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // Closes the progress dialog before the result dialog opens, so it is not left
                // running behind it.
                m_Dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ElectronInvoice.this);
                builder.setTitle("电子发票打印成功");
                // The dialog cannot be cancelled. The positive button opens KaihuWebActivity at
                // HttpURL.home_cq and finishes this screen; the negative button's listener is
                // empty, so the dialog just closes and the user stays on the form.
                builder.setCancelable(false);
                builder.setPositiveButton("返回首页",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, KaihuWebActivity.class);
                                intent.putExtra("url", HttpURL.home_cq);
                                ElectronInvoice.this.startActivity(intent);
                                ElectronInvoice.this.finish();

                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });

                builder.show();
            }
        });
    }

    /**
     * The failure dialog cannot be cancelled and has only the home button, so after a failure the
     * user is sent home and this form is finished.
     */
    private void showerrorAlertDialog() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                m_Dialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ElectronInvoice.this);
                builder.setTitle("电子发票失败");
                builder.setCancelable(false);
                builder.setPositiveButton("返回首页",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, KaihuWebActivity.class);
                                intent.putExtra("url", HttpURL.home_cq);
                                ElectronInvoice.this.startActivity(intent);
                                ElectronInvoice.this.finish();

                            }
                        });
                builder.show();
            }
        });
    }

}
