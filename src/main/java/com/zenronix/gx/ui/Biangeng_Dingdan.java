/*
 * Runs the last step of a change order. It loads the order from the server web cache, shows a
 * summary, collects agreement signatures and a bill type, submits the order and then opens payment
 * and card-writing screens. getcache parses the busi_change entry by change_order_type into fields
 * such as ddid, total_money and the static kaihu_type, which the payment intents later carry.
 * Network work runs in prepareData tasks, and results reach the views through handler.post or as
 * numbered messages to myHandler. Flags such as TAG_QIANMING_TYPE, TAG_TIJIAODD, isFuFei and
 * TAG_CLICK1 make the same taps act differently as the order moves from signing to submitting to
 * paying.
 */
package com.zenronix.gx.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.base.BaseFragment;
import com.zenronix.gx.base.NextPopupWindow;
import com.zenronix.gx.base.XieKaPopupWindow;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.CodeListRequest;
import com.zenronix.gx.uss.request.CommonRequest;
import com.zenronix.gx.uss.request.GengxinDdRequest;
import com.zenronix.gx.uss.request.PdfRequest;
import com.zenronix.gx.uss.request.TijiaoRequest;
import com.zenronix.gx.uss.request.WebCacheRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.TijiaoResponse;
import com.zenronix.gx.utils.ClientExitApplication;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.ui.viewer.ViewerActivity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Biangeng_Dingdan extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so one value is shared by every instance of this fragment and outlives any one of
     * them. getcache, its change-type branches and getHDXX set it. Every payment intent sends it
     * as teletype, and the QR and pay-type requests send it as tele_type.
     */
    private static String kaihu_type;
    private View view;
    private Handler handler;
    private ImageView img_bg, img_dzdj, img_zzdj;
    private OverlayInputView overlay;
    /**
     * btn_tj is the main next-step button. submitOrder makes it unclickable, and the back buttons
     * of the confirmation dialogs, the result popup's next button and every submit or update
     * result make it clickable again.
     */
    private ImageView btn_tj, img_qianming, img_ty, img_noty, img_yz, imageView_jt, img_yh, img_sign1, img_sign2, img_tj_tx, qmb_qx;
    private Button btn_take_photo, btn_cancel, btn_tjcg, btn_hdhome, btn_qm_qx, btn_qm_qd;
    private TextView tv_tj, tv_ddbh, tv_tjcg, tv_xieyi, tv_tj_dz;
    private EditText editText25; // 邮箱
    /**
     * mPopupWindow is the submit confirmation, tPopupWindow the full-screen signature pad and
     * qPopupWindow the result popup. Each is shown through its get…Instance helper, which
     * dismisses a popup that already exists before it is shown again.
     */
    private PopupWindow mPopupWindow, tPopupWindow, qPopupWindow;
    private int mScreenWidth, mScreenHeight;
    /**
     * nPopupWindow is rebuilt on each next step with itemsOnClick as its listener. xPopupWindow is
     * the card-writing choice with itemsOnClick1 and is created only after isFuFei is set.
     */
    private NextPopupWindow nPopupWindow;
    private XieKaPopupWindow xPopupWindow;
    private String BILL_TYPE = "100";// bill_type   200:电子单据   100:纸质单据
    boolean TAG_CLICK1 = true;// 用于判断图协议点击事件，true可点击
    /**
     * TAG_TIJIAODD set to 1 sends xiayibu to payment and set to 0 sends it to the submit popup.
     * initView sets it to 0 unless the control character is "1" or busi is "hn". A successful
     * tijiao sets it to 1 and a failure sets it back to 0. TAG_TIJIAODD2 blocks a second submit
     * while one runs. TAG_QIANMING records that a signature was saved. TAG_QIANMING_TYPE 0 means
     * nothing signed yet, which makes xiayibu ask for a signature. An upload sets it to 1, and
     * skipping the signature sets it to 2.
     */
    private int TAG_TIJIAODD = 1, TAG_TIJIAODD2 = 0, TAG_QIANMING = 0, TAG_QIANMING_TYPE = 0;
    /**
     * check is cleared only by the PC POS confirmation, which keeps the result popup's next button
     * and xiayibu from opening the payment popup again. cash_fee_flag true means the commission
     * balance needs no partial-payment offer. cashBalanceQry and caidanliebiao set it.
     */
    private boolean check = true, cash_fee_flag = false;
    /**
     * tishi_99 is the e-mail hint that xiayibu shows when an electronic bill has no valid address.
     * dd_id11 and dd_cxm11 live in the submit popup and show the order id and rand_id.
     */
    private TextView tishi_99, dd_id11, dd_cxm11, tv_tj_zdch, tv_tj_yhm, tv_tj_sfz, tv_tj_hm, tv_tj_tc,
            tv_tj_zhtc, tv_tj_ywb, tv_tj_huodong,
            tv_tj_huodongqi, tv_tj_hdywb, tv_tj_pp, tv_fyhj;
    private LinearLayout layout_sf, ll_sj_yc15, scrollView17, layout_taocan,
            ll_qqqq, ll_qqqq2, ll_dianzi11, ll_zhizhi11,
            ll_zifei1, ll_zifei2, ll_zifei3, ll_zifei4, ll_zifei5, layout_dj_ys,
            layout_pdf_open, layout_xy_bty, layout_xy_rw, layout_xy_yz, layout_xy_yh,
            layout_xy_bg, feiyongheji, layout_tj_gone, LinearLayout23, ll_xy_yj;
    private TextView tv_xy_bg;
    private LinearLayout ll_signType1, ll_signType2;
    private String yz1;
    String orig_product_name, activiti_name;
    /**
     * Sent as pay_type by submitOrder and updateOrderFee. It stays 0 unless the phone POS option
     * sets it to 15.
     */
    private int type = 0;// 支付类型
    /**
     * Set by message 5, which a successful updateOrderFee and callFragment send. Once it is true,
     * btn_tj calls updateAttr and offers card writing instead of running xiayibu.
     */
    private boolean isFuFei = false;
    private FrameLayout btn_qm_type, btn_qm_zhu;
    private TextView textView131, textView132, tv_xy_rw, tv_xy_yz, tv_xy_yh;
    private ScrollView scrollView189;
    /**
     * Content views of mPopupWindow, tPopupWindow and qPopupWindow. Each one is also the view
     * passed to showAtLocation when its popup is shown.
     */
    private View popupWindow, popWindow2, popWindow3;
    /**
     * Control code read from the cache key ctrl_code. Only the character at index 4 is read, so
     * the code must hold at least five characters or substring throws.
     */
    private String str_ctrl;
    /**
     * 点击类型 1 电子单据 2 纸质单据
     **/
    private int TAG_DANJU = 1;
    /**
     * Selects which agreement the next signature belongs to: "1" to "4" come from the four
     * selector images. It names the saved PNG and the bitmap_qm cache key, and it picks the
     * template id sent on upload and on a repeat upload. initView starts it at "4" unless busi is
     * "hn".
     */
    private String str_type = "1";
    private TextView xiayibu;
    private PopupWindow popupWindowqq;
    /**
     * Shared progress dialog. Each show replaces the reference, and myHandler, the request
     * listeners and several runnables dismiss whichever dialog is current.
     */
    private ProgressDialog m_Dialog;
    /**
     * Order summary text filled by getcache for change order type "1". The cash and phone POS
     * options pass these values on to BianGengPhonePayActivity.
     */
    String fee_info_json, change_date, change_date_name, give_type, product_id, guarantee_type, zhongduanchuanhao, sj1, hd1;
    private String xf1, activity_id, hdxx;
    /**
     * JSON read by myHandler's message 9 and by getHDXX. A missing or null value only ends those
     * readers in their empty catch blocks.
     */
    private JSONObject tele_type;
    String khxm1, zjhm1, tc1, sxhm1, pay_type, send_type_value1;
    String tele_type1, dinner_info_json, dinner_info_zaiyong_json;
    private String ddid;
    /**
     * Pay options parsed by caidanliebiao. Its item click reads code_id and mcht_flag from this
     * list by position.
     */
    private List<CodeListResponse> list2;
    /**
     * device_number, customer_id, customer_name, id_type and remark are filled by getcache for
     * change order type "9" and sent by setfandang. Type "5" sets device_number and sets user_type
     * to "1", which goes to NextPopupWindow. setuploadFormPdfRepeat also reads id_type.
     */
    private String device_number, shoujihao, customer_id, customer_name, id_type, remark, user_type, rand_id, change_order_type;
    /**
     * cashfee is 0 until cashBalanceQry has answered; _total_money is null until then.
     */
    Float cashfee = 0f, _total_money;
    /**
     * Parsed busi_change entry from the web cache. getcache's fallback path reads its tariffChange
     * block again when the main parse fails.
     */
    JSONObject busi_change;
    private ListView listView;
    private CaidanliebiaoAdapter adapter;
    private String ofr_id;
    /**
     * Keeps total_money from before a partial commission payment, so payByCash can restore it when
     * the server rejects the charge.
     */
    private String total_id_value;
    /**
     * Code of the pay option picked in caidanliebiao. isCashFee and payByCash route on it after
     * the commission step.
     */
    private String code_id;
    private PopupWindow menuPopupWindow;
    private String mcht_flag;
    String total_fee;
    String pay_type_text;
    private String amount;
    /**
     * Order amount as text. It comes from the cache in onCreate, is replaced by getcache's
     * branches, is lowered by a partial commission payment and is restored if that payment fails.
     * cashBalanceQry parses it as a float.
     */
    private String total_money;
    private String getHtml;
    private String phone_flag;
    private String busi;
    /**
     * Shared slot for the runnable posted to handler. Several callbacks overwrite it, so it only
     * ever holds the latest one.
     */
    private Runnable runnableUi;
    /**
     * Set to true once the signature upload for that agreement succeeds. From then on qianming
     * sends a new signature for the same agreement through setuploadFormPdfRepeat before uploading
     * again. uploadQM sets only the first four flags.
     */
    private boolean sign_status_rw = false;
    private boolean sign_status_yz = false;
    private boolean sign_status_yh = false;
    private boolean sign_status_bg = false;
    private boolean sign_status_kd = false;
    private boolean sign_status_wjt = false;
    private boolean sign_status_wtv = false;
    private boolean sign_status_zhwj = false;
    private boolean sign_status_ftth = false;

    /**
     * Built when the fragment object is constructed, so it uses that thread's Looper and
     * handleMessage runs there. Every message first dismisses m_Dialog, and what then picks the
     * reaction: 1 to 4 report PDF downloads, 5 unlocks the card-writing step, 6, 7, 8 and 10 mark
     * agreements as signed, and 9 shows agreement rows.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Biangeng_Dingdan.this.m_Dialog != null) {
                Biangeng_Dingdan.this.m_Dialog.dismiss();
            }
            switch (msg.what) {
                case 1: {
                    Bundle data = msg.getData();
                    // fal carries the result of writing the downloaded PDF to path. True opens it
                    // in the viewer, false shows a data error toast.
                    if (data.getBoolean("fal")) {
                        String path = data.getString("path");
                        Biangeng_Dingdan.this.showDocument(path);
                        break;
                    }
                    Toast.makeText(Biangeng_Dingdan.this.getActivity(), "数据异常异常", 0).show();
                    break;
                }
                case 2:
                    Toast.makeText(Biangeng_Dingdan.this.getActivity(), "解析服务异常", 0).show();
                    break;
                case 3: {
                    String xmlDoc = msg.getData().getString("xmlDoc");
                    // xmlDoc is the raw pdf field of the download response. "1", "4" and "TIMEOUT"
                    // each get their own toast, and any other value shows nothing.
                    if ("1".equals(xmlDoc)) {
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), "获取不到数据", 0).show();
                        break;
                    }
                    if ("4".equals(xmlDoc)) {
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), "链接发生未知错误", 0).show();
                        break;
                    }
                    if ("TIMEOUT".equals(xmlDoc)) {
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), "连接服务超时", 0).show();
                    }
                    break;
                }
                case 4:
                    Toast.makeText(Biangeng_Dingdan.this.getActivity(), "无法找到sd卡", 0).show();
                    break;
                case 5:
                    // The next btn_tj tap now calls updateAttr and opens the card-writing popup.
                    Biangeng_Dingdan.this.isFuFei = true;
                    break;
                case 6:
                    // The signature upload for the rw agreement succeeded. TAG_QIANMING_TYPE 1
                    // lets xiayibu past its signature check, the sign-type row and the sign prompt
                    // hide, and the agreement text turns red with a signed mark.
                    Biangeng_Dingdan.this.TAG_QIANMING_TYPE = 1;
                    Biangeng_Dingdan.this.ll_signType2.setVisibility(8);
                    Biangeng_Dingdan.this.ll_qqqq2.setVisibility(8);
                    Biangeng_Dingdan.this.tv_xy_rw.setText("我同意：《示例运营商移动电话入网协议》(已签)");
                    Biangeng_Dingdan.this.tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 7:
                    // Same as message 6 for the yz agreement, except that ll_qqqq2 keeps its
                    // visibility.
                    Biangeng_Dingdan.this.TAG_QIANMING_TYPE = 1;
                    Biangeng_Dingdan.this.ll_signType2.setVisibility(8);
                    Biangeng_Dingdan.this.tv_xy_yz.setText("我同意：《优质号码服务协议》(已签)");
                    Biangeng_Dingdan.this.tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 8:
                    Biangeng_Dingdan.this.TAG_QIANMING_TYPE = 1;
                    Biangeng_Dingdan.this.ll_signType2.setVisibility(8);
                    Biangeng_Dingdan.this.ll_qqqq2.setVisibility(8);
                    Biangeng_Dingdan.this.tv_xy_yh.setText("我同意：《示例运营商业务优惠方案补充协议》(已签)");
                    Biangeng_Dingdan.this.tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 9:
                    // Example: xf1 "58" and yz1 "100" show the yz agreement row. A value that is
                    // null, empty or starts with "0", such as "0" or "050", leaves the row as it
                    // is. "".equals(null) is false, so a null value reaches the null test and
                    // stops there before substring runs.
                    if (!"".equals(Biangeng_Dingdan.this.xf1) && !"".equals(Biangeng_Dingdan.this.yz1)
                            && Biangeng_Dingdan.this.xf1 != null && Biangeng_Dingdan.this.yz1 != null
                            && !"0".equals(Biangeng_Dingdan.this.xf1.substring(0, 1))
                            && !"0".equals(Biangeng_Dingdan.this.yz1.substring(0, 1))) {
                        Biangeng_Dingdan.this.layout_xy_yz.setVisibility(0);
                    }
                    try {
                        // Reads tele_type.tariff.zifei_guolv.activity_name. A missing level, or a
                        // null tele_type, throws into the empty catch and leaves layout_xy_yh
                        // unchanged. A JSON null comes back from optString as the text "null",
                        // which the test skips.
                        JSONObject tariff = new JSONObject(Biangeng_Dingdan.this.tele_type.optString("tariff"));
                        JSONObject zifei_guolv = new JSONObject(tariff.optString("zifei_guolv"));
                        Biangeng_Dingdan.this.activity_id = zifei_guolv.optString("activity_name");
                        if (!"null".equals(Biangeng_Dingdan.this.activity_id)) {
                            Biangeng_Dingdan.this.layout_xy_yh.setVisibility(0);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 10:
                    // The signature upload for the bg agreement succeeded. This mirrors message 6
                    // for the rw agreement, including hiding ll_qqqq2.
                    Biangeng_Dingdan.this.TAG_QIANMING_TYPE = 1;
                    Biangeng_Dingdan.this.ll_signType2.setVisibility(8);
                    Biangeng_Dingdan.this.ll_qqqq2.setVisibility(8);
                    Biangeng_Dingdan.this.tv_xy_bg.setText("我同意：《示例运营商业务客户变更协议》(已签)");
                    Biangeng_Dingdan.this.tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the NextPopupWindow options. The popup is dismissed first. Every option that opens a
     * pay screen requires total_money and ddid to be non-null and non-empty, otherwise the tap
     * does nothing more.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Biangeng_Dingdan.this.nPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.cash_pay) {
                // With total_money null, "".equals(null) is false, so the first test passes and
                // the null test that follows rejects it.
                if (!"".equals(Biangeng_Dingdan.this.total_money)
                        && (Biangeng_Dingdan.this.total_money != null & Biangeng_Dingdan.this.ddid != null)
                        && !"".equals(Biangeng_Dingdan.this.ddid)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "现金收取");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    // type "10" tells BianGengPhonePayActivity the payment is cash. The extras
                    // after teletype carry the change summary that getcache parsed for change
                    // order type "1".
                    intent.putExtra("type", "10");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.putExtra("pay_type_text", Biangeng_Dingdan.this.pay_type_text);
                    intent.putExtra("send_type_value1", Biangeng_Dingdan.this.send_type_value1);
                    intent.putExtra("sxhm1", Biangeng_Dingdan.this.sxhm1);
                    intent.putExtra("khxm1", Biangeng_Dingdan.this.khxm1);
                    intent.putExtra("product_id", Biangeng_Dingdan.this.product_id);
                    intent.putExtra("dinner_info_json", Biangeng_Dingdan.this.dinner_info_json);
                    intent.putExtra("dinner_info_zaiyong_json", Biangeng_Dingdan.this.dinner_info_zaiyong_json);
                    intent.putExtra("activity_id", Biangeng_Dingdan.this.activity_id);
                    intent.putExtra("hd1", Biangeng_Dingdan.this.hd1);
                    intent.putExtra("orig_product_name", Biangeng_Dingdan.this.orig_product_name);
                    intent.putExtra("zjhm1", Biangeng_Dingdan.this.zjhm1);
                    intent.putExtra("fee_info_json", Biangeng_Dingdan.this.fee_info_json);
                    intent.putExtra("change_date", Biangeng_Dingdan.this.change_date);
                    intent.putExtra("guarantee_type", Biangeng_Dingdan.this.guarantee_type);
                    intent.putExtra("zhongduanchuanhao", Biangeng_Dingdan.this.zhongduanchuanhao);
                    intent.putExtra("sj1", Biangeng_Dingdan.this.sj1);
                    intent.putExtra("tc1", Biangeng_Dingdan.this.tc1);
                    // The cash and phone POS options pass the whole order summary. The others send
                    // just order, amount, phone number and tele type.
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                }
            } else if (id == R.id.pc_pos) {
                // The PC POS option opens a confirmation dialog instead of a pay screen.
                Biangeng_Dingdan.this.pcPosDialog();
            } else if (id == R.id.phone_pos) {
                // type is set to 15 before the amount checks, so it stays 15 even if no intent is
                // started. submitOrder and updateOrderFee send it later as pay_type.
                Biangeng_Dingdan.this.type = 15;
                if (!"".equals(Biangeng_Dingdan.this.total_money)
                        && (Biangeng_Dingdan.this.total_money != null & Biangeng_Dingdan.this.ddid != null)
                        && !"".equals(Biangeng_Dingdan.this.ddid)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "手机端POS机刷卡");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    intent.putExtra("type", "15");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    // The pay screen submits the change with the order summary once the card is paid.
                    intent.putExtra("pay_type_text", Biangeng_Dingdan.this.pay_type_text);
                    intent.putExtra("send_type_value1", Biangeng_Dingdan.this.send_type_value1);
                    intent.putExtra("sxhm1", Biangeng_Dingdan.this.sxhm1);
                    intent.putExtra("khxm1", Biangeng_Dingdan.this.khxm1);
                    intent.putExtra("product_id", Biangeng_Dingdan.this.product_id);
                    intent.putExtra("dinner_info_json", Biangeng_Dingdan.this.dinner_info_json);
                    intent.putExtra("dinner_info_zaiyong_json", Biangeng_Dingdan.this.dinner_info_zaiyong_json);
                    intent.putExtra("activity_id", Biangeng_Dingdan.this.activity_id);
                    intent.putExtra("hd1", Biangeng_Dingdan.this.hd1);
                    intent.putExtra("orig_product_name", Biangeng_Dingdan.this.orig_product_name);
                    intent.putExtra("zjhm1", Biangeng_Dingdan.this.zjhm1);
                    intent.putExtra("fee_info_json", Biangeng_Dingdan.this.fee_info_json);
                    intent.putExtra("change_date", Biangeng_Dingdan.this.change_date);
                    intent.putExtra("guarantee_type", Biangeng_Dingdan.this.guarantee_type);
                    intent.putExtra("zhongduanchuanhao", Biangeng_Dingdan.this.zhongduanchuanhao);
                    intent.putExtra("sj1", Biangeng_Dingdan.this.sj1);
                    intent.putExtra("tc1", Biangeng_Dingdan.this.tc1);
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                }
            } else if (id == R.id.alipay_phone) {
                if (!"".equals(Biangeng_Dingdan.this.total_money)
                        && (Biangeng_Dingdan.this.total_money != null & Biangeng_Dingdan.this.ddid != null)
                        && !"".equals(Biangeng_Dingdan.this.ddid)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "支付宝账号登录支付");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    // type "19" is the code this screen passes for account payment. The order
                    // summary extras are not sent here.
                    intent.putExtra("type", "19");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                }
            } else if (id == R.id.phone_one9Pay) {
                if (!"".equals(Biangeng_Dingdan.this.total_money)
                        && (Biangeng_Dingdan.this.total_money != null & Biangeng_Dingdan.this.ddid != null)
                        && !"".equals(Biangeng_Dingdan.this.ddid)) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "19Pay支付");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    // type "20" goes with this option. Only order, amount, phone number and tele
                    // type are passed.
                    intent.putExtra("type", "20");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                }
            } else if (id == R.id.phone_QrCode) {
                // setQrCode first asks the server for a code. The pay screen opens from QrCode's
                // response, not from this tap.
                Biangeng_Dingdan.this.setQrCode();
            } else if (id != R.id.phone_QrCode1 && id == R.id.apple_pay
                    && !"".equals(Biangeng_Dingdan.this.total_money)
                    && (Biangeng_Dingdan.this.total_money != null & Biangeng_Dingdan.this.ddid != null)
                    && !"".equals(Biangeng_Dingdan.this.ddid)) {
                Intent intent = new Intent();
                intent.putExtra("title", "苹果支付");
                intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                intent.putExtra("type", "15");
                intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                Biangeng_Dingdan.this.startActivity(intent);
            }
        }
    };

    /**
     * Handles the card-writing popup that btn_tj opens once isFuFei is set. Each choice opens a
     * confirmation dialog, and any other id only dismisses the popup.
     */
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Biangeng_Dingdan.this.xPopupWindow.dismiss();
            int id = v.getId();
            if (id == R.id.pc_write) {
                Biangeng_Dingdan.this.isPCWrite();
            } else if (id == R.id.phone_write) {
                Biangeng_Dingdan.this.isPhoneWrite();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.change_order_type = StringUtils.inputStream2String(this.appCache.get("change_order_type"));
            this.busi = ApiUrls.busi;
            this.ddid = StringUtils.inputStream2String(this.appCache.get("order_id"));
            this.total_money = StringUtils.inputStream2String(this.appCache.get("change_total_id"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_tijiao, container, false);
        // Created in onCreateView on the thread that inflates the view. Every runnable posted from
        // a network callback runs on that thread, and initPopupqWindow posts to it, so it must
        // exist before that call.
        this.handler = new Handler();
        // Removes qianming1.png to qianming4.png (i runs from 1 to 4) from the app's files
        // directory, so a signature saved for an earlier order is not picked up as this order's
        // preview.
        for (int i = 1; i < 5; i++) {
            StringUtils.deleteFile(getActivity().getFilesDir().getAbsolutePath() + File.separator + "qianming" + i + ".png");
        }
        try {
            // Read before initView, which branches on the character at index 4. An exception is
            // only printed.
            this.str_ctrl = StringUtils.inputStream2String(this.appCache.get("ctrl_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The order matters. initView reads views from popupWindow, popWindow2 and popWindow3 and
        // calls btn_hdhome, so the three popup builders must run before it. initPz binds the
        // summary views that getcache's runnable fills.
        initPz();
        initPopuptWindow();
        initPopwindow();
        initPopupqWindow();
        initView();
        // Change order type "7" skips loading the cached order. The summary then stays empty and
        // only the values read in onCreate apply.
        if (!"7".equals(this.change_order_type)) {
            getcache();
        }
        // Resets json_str1 in the local cache to empty each time the view is built.
        this.appCache.put("json_str1", "");
        return this.view;
    }

    /**
     * Loads the order for this screen inside a prepareData task. The bill-type code list request
     * starts here too, and so does the pay-type query when busi is not "gx". The result is a set
     * of fields and cache entries chosen by change_order_type, followed by a runnable that fills
     * the summary on handler.
     */
    public void getcache() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                new GengxinDdRequest();
                // Fetches the bill type codes. Its callback caches the two code ids and puts their
                // names on the two bill options. The return value is not used.
                Biangeng_Dingdan.this.getinfoqq("bill_type", "");
                try {
                    String jsessionId = StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid"));
                    ArrayList<String> key_id = new ArrayList<>();
                    key_id.add("busi_change");
                    WebCacheRequest webCacheRequest = new WebCacheRequest();
                    String key_id2 = "";
                    // Joins the keys into a comma list with a trailing comma. With the single key
                    // the list is "busi_change,". The setters on webCacheRequest only serve to
                    // read each key back.
                    for (int i = 0; i < key_id.size(); i++) {
                        webCacheRequest.setJsessionid(jsessionId);
                        webCacheRequest.setKey_id(key_id.get(i));
                        key_id2 = key_id2 + webCacheRequest.getKey_id() + ",";
                    }
                    // Operation "2" reads the listed keys. DeleHuancun uses "3" with the same list
                    // format. The answer is JSON keyed by each name plus "_" plus the session id.
                    String cacheInfo = (String) Biangeng_Dingdan.this.DoinWebCache("2", jsessionId, key_id2, null);
                    try {
                        JSONObject json_str = new JSONObject(cacheInfo);
                        // Outside busi "gx", the chain queryOperPay then cashBalanceQry starts
                        // here, so nx_pay_type and the commission balance are ready by the time
                        // xiayibu needs them.
                        if (!"gx".equals(Biangeng_Dingdan.this.busi)) {
                            Biangeng_Dingdan.this.setqueryOperPay();
                        }
                        // An empty entry leaves every field as onCreate set it and goes straight
                        // to the summary runnable.
                        if (!json_str.optString("busi_change_" + jsessionId).equals("")) {
                            Biangeng_Dingdan.this.busi_change = new JSONObject(json_str.optString("busi_change_" + jsessionId));
                            // changeOrderType.change_order_type picks the branch below and is
                            // cached so later screens see it. The local variable hides the field,
                            // which only branches "8", "9" and "5" update.
                            JSONObject order_id = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("changeOrderType"));
                            String change_order_type = order_id.optString("change_order_type");
                            Biangeng_Dingdan.this.appCache.put("change_order_type", change_order_type);
                            if ("1".equals(change_order_type)) {
                                JSONObject sion_zuixin = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("tariffChange"));
                                // order_info is required here. If it is missing, the JSONException
                                // jumps to the outer catch, which reads tariffChange in its other
                                // form.
                                JSONObject order_id2 = new JSONObject(sion_zuixin.optString("order_info"));
                                try {
                                    // total_id_value and fee_info are optional. A parse failure
                                    // leaves total_fee, pay_type_text and fee_info_json as they
                                    // were, and the parse continues.
                                    JSONObject order_id3 = new JSONObject(sion_zuixin.optString("total_id_value"));
                                    Biangeng_Dingdan.this.total_fee = order_id3.optString("total_id");
                                    Biangeng_Dingdan.this.pay_type_text = order_id3.optString("pay_type");
                                    JSONArray order_id1 = sion_zuixin.optJSONArray("fee_info");
                                    if (order_id1 != null) {
                                        Biangeng_Dingdan.this.fee_info_json = order_id1.toString();
                                    }
                                } catch (JSONException e) {
                                }
                                Log.i("MyGesture", "fee_info_json=" + Biangeng_Dingdan.this.fee_info_json);
                                // Maps change_date_select to its display label. Any other value,
                                // including the text optString returns for a missing key, leaves
                                // change_date_name unchanged.
                                Biangeng_Dingdan.this.change_date = sion_zuixin.optString("change_date_select");
                                if (Biangeng_Dingdan.this.change_date.equals("ciyue")) {
                                    Biangeng_Dingdan.this.change_date_name = "次月生效";
                                } else if (Biangeng_Dingdan.this.change_date.equals("ciri")) {
                                    Biangeng_Dingdan.this.change_date_name = "次日生效";
                                } else if (Biangeng_Dingdan.this.change_date.equals("liji")) {
                                    Biangeng_Dingdan.this.change_date_name = "立即生效";
                                }
                                Biangeng_Dingdan.this.tele_type1 = sion_zuixin.optString("tele_type");
                                Biangeng_Dingdan.this.pay_type = sion_zuixin.optString("pay_type");
                                Biangeng_Dingdan.this.give_type = sion_zuixin.optString("send_type");
                                Biangeng_Dingdan.this.zjhm1 = sion_zuixin.optString("customer_id");
                                Biangeng_Dingdan.this.khxm1 = sion_zuixin.optString("customer_name");
                                Biangeng_Dingdan.this.sxhm1 = sion_zuixin.optString("device_number");
                                // The payment screens read the number and tele type under these names.
                                Biangeng_Dingdan.this.shoujihao = Biangeng_Dingdan.this.sxhm1;
                                Biangeng_Dingdan.kaihu_type = Biangeng_Dingdan.this.tele_type1;
                                // ddid and rand_id come from the new order_info. rand_id is the
                                // query code shown in the submit and result popups.
                                Biangeng_Dingdan.this.ddid = order_id2.optString("order_id");
                                Biangeng_Dingdan.this.rand_id = order_id2.optString("rand_id");
                                Biangeng_Dingdan.this.send_type_value1 = sion_zuixin.optString("send_type_name");
                                Log.i("MyGesture", "ddid=" + Biangeng_Dingdan.this.ddid);
                                Log.i("MyGesture", "rand_id=" + Biangeng_Dingdan.this.rand_id);
                                try {
                                    // The selected package gives tc1 and product_id. If that block
                                    // is missing, the package row is hidden later by the summary
                                    // runnable.
                                    JSONObject order_id4 = new JSONObject(sion_zuixin.optString("tariff_info_select"));
                                    Biangeng_Dingdan.this.tc1 = order_id4.optString("product_name");
                                    Biangeng_Dingdan.this.product_id = order_id4.optString("product_id");
                                } catch (JSONException e2) {
                                }
                                try {
                                    // Only when the tele type is not 4G does the selected activity
                                    // fill hd1, guarantee_type, activity_id and activiti_name.
                                    // activiti_name joins the key activitiy_name and activity_desc
                                    // with "|".
                                    if (!"4G".equals(Biangeng_Dingdan.this.tele_type1)) {
                                        JSONObject order_id5 = new JSONObject(sion_zuixin.optString("activity_info_select"));
                                        Biangeng_Dingdan.this.hd1 = order_id5.optString("activity_name");
                                        Biangeng_Dingdan.this.guarantee_type = order_id5.optString("guarantee_type");
                                        Biangeng_Dingdan.this.activity_id = order_id5.optString("activity_id");
                                        Biangeng_Dingdan.this.activiti_name = order_id5.optString("activitiy_name") + "|" + order_id5.optString("activity_desc");
                                    }
                                } catch (JSONException e3) {
                                }
                                try {
                                    JSONObject object3 = new JSONObject(sion_zuixin.optString("product_info"));
                                    Biangeng_Dingdan.this.orig_product_name = object3.optString("product_name");
                                } catch (JSONException e4) {
                                }
                                try {
                                    // The selected terminal gives zhongduanchuanhao and sj1, which
                                    // is brand plus model with no separator. Without the block,
                                    // both stay unset and the summary hides the phone row.
                                    JSONObject order_id6 = new JSONObject(sion_zuixin.optString("mobile_info_select"));
                                    Biangeng_Dingdan.this.zhongduanchuanhao = order_id6.optString("terminal_id");
                                    Biangeng_Dingdan.this.sj1 = order_id6.optString("terminal_brand_desc") + order_id6.optString("terminal_model_desc");
                                } catch (JSONException e5) {
                                }
                                // Copies the in-use ywb items into a new array. With none, or for
                                // 4G, dinner_info_zaiyong_json becomes "[]".
                                JSONArray jaon_zaiyong1 = new JSONArray();
                                try {
                                    if (!"4G".equals(Biangeng_Dingdan.this.tele_type1)) {
                                        JSONArray order_id7 = sion_zuixin.optJSONArray("ywb_info_zaiyong");
                                        for (int j = 0; order_id7 != null && j < order_id7.length(); j++) {
                                            JSONObject object = order_id7.optJSONObject(j);
                                            jaon_zaiyong1.put(j, object);
                                        }
                                    }
                                } catch (JSONException e6) {
                                }
                                Biangeng_Dingdan.this.dinner_info_zaiyong_json = jaon_zaiyong1.toString();
                                // dinner_info_json lists the selected items tagged change_type "0"
                                // and then the deleted items tagged "1", with cc counting on
                                // across both loops. Example: two selected and one deleted give
                                // indices 0 and 1 tagged "0" and index 2 tagged "1". A missing
                                // array throws into its own catch and adds nothing.
                                JSONArray jaon1 = new JSONArray();
                                int cc = 0;
                                try {
                                    JSONArray order_id8 = sion_zuixin.optJSONArray("ywb_info_select");
                                    if (order_id8.length() <= 1 && order_id8.length() == 1) {
                                        order_id8.optJSONObject(0);
                                    }
                                    int i2 = 0;
                                    while (i2 < order_id8.length()) {
                                        JSONObject object4 = order_id8.optJSONObject(i2);
                                        object4.put("change_type", "0");
                                        jaon1.put(cc, object4);
                                        cc++;
                                        i2++;
                                    }
                                } catch (Exception e7) {
                                }
                                try {
                                    JSONArray order_id9 = sion_zuixin.optJSONArray("ywb_info_delete");
                                    if (order_id9.length() <= 1 && order_id9.length() == 1) {
                                        order_id9.optJSONObject(0);
                                    }
                                    for (int i3 = 0; i3 < order_id9.length(); i3++) {
                                        JSONObject jSONObject = order_id9.optJSONObject(i3);
                                        jSONObject.put("change_type", "1");
                                        jaon1.put(cc, jSONObject);
                                        cc++;
                                    }
                                } catch (Exception e8) {
                                }
                                Biangeng_Dingdan.this.dinner_info_json = jaon1.toString();
                            } else if (!"7".equals(change_order_type)) {
                                if ("8".equals(change_order_type)) {
                                    // Type "8" reads three blocks: order id and fees from guohu,
                                    // device number and id type from tariffChange, and the new
                                    // customer from zongHeBianGeng.id_card_info. The values are
                                    // cached under biangeng_* keys for the screens that follow.
                                    JSONObject tariffChange = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("tariffChange"));
                                    JSONObject guoHu = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("guohu"));
                                    JSONObject zonghe = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("zongHeBianGeng"));
                                    JSONObject value = new JSONObject(guoHu.optString("order_id"));
                                    Biangeng_Dingdan.this.ddid = value.optString("order_id");
                                    String biangeng_device_number = tariffChange.optString("device_number");
                                    String biangeng_old_customer_id = guoHu.optString("old_customer_id");
                                    String biangeng_old_id_type = guoHu.optString("old_id_type");
                                    // The field now takes guohu's own change_order_type, and the
                                    // cache entry written a few steps earlier is replaced with it.
                                    Biangeng_Dingdan.this.change_order_type = guoHu.optString("change_order_type");
                                    String biangeng_id_type = tariffChange.optString("id_type");
                                    JSONObject id_card_info = new JSONObject(zonghe.optString("id_card_info"));
                                    String biangeng_customer_id = id_card_info.optString("id_number");
                                    String biangeng_customer_name = id_card_info.optString("customer_name");
                                    JSONArray feeConstruct = new JSONArray(guoHu.optString("fee_info"));
                                    // An empty fee_info array makes get(0) throw, which sends
                                    // control to the outer catch.
                                    String biangeng_charge_code = ((JSONObject) feeConstruct.get(0)).optString("FeeID");
                                    JSONObject totalFee = new JSONObject(guoHu.optString("total_id_value"));
                                    String total_fee = totalFee.optString("total_id");
                                    Biangeng_Dingdan.this.total_money = total_fee;
                                    String pay_type = totalFee.optString("pay_type");
                                    Biangeng_Dingdan.this.appCache.put("change_order_type", Biangeng_Dingdan.this.change_order_type);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_device_number", biangeng_device_number);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_old_customer_id", biangeng_old_customer_id);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_old_id_type", biangeng_old_id_type);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_id_type", biangeng_id_type);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_customer_id", biangeng_customer_id);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_charge_code", biangeng_charge_code);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_customer_name", biangeng_customer_name);
                                    Biangeng_Dingdan.this.appCache.put("biangeng_pay_type", pay_type);
                                } else if ("4".equals(change_order_type)) {
                                    // Type "4" fixes the total at "0.00" and takes the tele type
                                    // from destroy_info. The reason and contact details go into
                                    // the cache.
                                    JSONObject destroy = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("destroy"));
                                    JSONObject orderId = new JSONObject(destroy.optString("order_id"));
                                    Biangeng_Dingdan.this.ddid = orderId.optString("order_id");
                                    String device_number = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("tariffChange")).optString("device_number");
                                    JSONObject devrText = new JSONObject(destroy.optString("destroy_info"));
                                    Biangeng_Dingdan.this.total_money = "0.00";
                                    Biangeng_Dingdan.kaihu_type = devrText.optString("tele_type");
                                    String sub_reason = devrText.optString("sub_reason");
                                    String contact_adress = devrText.optString("contact_adress");
                                    String contact_phone = devrText.optString("contact_phone");
                                    Biangeng_Dingdan.this.appCache.put("sub_reason", sub_reason);
                                    Biangeng_Dingdan.this.appCache.put("contact_adress", contact_adress);
                                    Biangeng_Dingdan.this.appCache.put("contact_phone", contact_phone);
                                    Biangeng_Dingdan.this.appCache.put("device_number", device_number);
                                } else if ("6".equals(change_order_type)) {
                                    // Type "6" takes the order id and total from exchangeScore and
                                    // caches brand_code under product_id together with ofr_name
                                    // and the device number.
                                    JSONObject tariffChange2 = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("tariffChange"));
                                    Biangeng_Dingdan.kaihu_type = tariffChange2.optString("tele_type");
                                    String device_number2 = tariffChange2.optString("device_number");
                                    JSONObject exchangeScore = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("exchangeScore"));
                                    JSONObject orderId2 = new JSONObject(exchangeScore.optString("order_id"));
                                    Biangeng_Dingdan.this.ddid = orderId2.optString("order_id");
                                    JSONObject gift_info = new JSONObject(exchangeScore.optString("total_id_value"));
                                    Biangeng_Dingdan.this.total_money = gift_info.optString("total_id");
                                    String ofr_name = exchangeScore.optString("ofr_name");
                                    String product_id = exchangeScore.optString("brand_code");
                                    Biangeng_Dingdan.this.appCache.put("device_number", device_number2);
                                    Biangeng_Dingdan.this.appCache.put("product_id", product_id);
                                    Biangeng_Dingdan.this.appCache.put("ofr_name", ofr_name);
                                } else if ("9".equals(change_order_type)) {
                                    // Type "9" keeps its values in fields only. When busi is "gx",
                                    // xiayibu sends them through setfandang instead of opening the
                                    // pay popup.
                                    Biangeng_Dingdan.this.change_order_type = change_order_type;
                                    JSONObject fangdang = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("fangdang"));
                                    Biangeng_Dingdan.this.device_number = fangdang.optString("deviceNum");
                                    Biangeng_Dingdan.this.ddid = fangdang.optString("order_id");
                                    Biangeng_Dingdan.this.customer_id = fangdang.optString("customer_id");
                                    Biangeng_Dingdan.this.customer_name = fangdang.optString("customer_name");
                                    Biangeng_Dingdan.this.id_type = fangdang.optString("id_type");
                                    Biangeng_Dingdan.this.remark = fangdang.optString("remark");
                                } else if ("5".equals(change_order_type)) {
                                    Biangeng_Dingdan.this.change_order_type = change_order_type;
                                    // Type "5" reads the order and device number from
                                    // discountPurchase, and the tele type and total from
                                    // qg_chargeItem. shoujihao takes the device number for the pay
                                    // intents.
                                    JSONObject kuandai = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("discountPurchase"));
                                    Biangeng_Dingdan.this.ddid = kuandai.optString("order_id");
                                    JSONObject chongzhi_kuandaifei = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("qg_chargeItem"));
                                    Biangeng_Dingdan.kaihu_type = chongzhi_kuandaifei.optString("tele_type");
                                    Biangeng_Dingdan.this.device_number = kuandai.optString("device_number");
                                    Biangeng_Dingdan.this.shoujihao = Biangeng_Dingdan.this.device_number;
                                    JSONObject kuandaifei = new JSONObject(chongzhi_kuandaifei.optString("total_id_value"));
                                    Biangeng_Dingdan.this.total_money = kuandaifei.optString("total_id");
                                    Biangeng_Dingdan.this.user_type = "1";
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure above falls back to reading tariffChange with a "total"
                        // block and caches change_order_type as "changeOldContarct". Fields set
                        // before the failure are kept, and a second failure is only printed.
                        try {
                            JSONObject sion_zuixin2 = new JSONObject(Biangeng_Dingdan.this.busi_change.optString("tariffChange"));
                            JSONObject order_id10 = new JSONObject(sion_zuixin2.optString("order_info"));
                            Biangeng_Dingdan.this.ddid = order_id10.optString("order_id");
                            Biangeng_Dingdan.kaihu_type = sion_zuixin2.optString("tele_type");
                            JSONObject zhongduantype = new JSONObject(sion_zuixin2.optString("total"));
                            Biangeng_Dingdan.this.total_money = zhongduantype.optString("total_id");
                            Biangeng_Dingdan.this.shoujihao = sion_zuixin2.optString("device_number");
                            Biangeng_Dingdan.this.khxm1 = sion_zuixin2.optString("customer_name");
                            Biangeng_Dingdan.this.zjhm1 = sion_zuixin2.optString("customer_id");
                            Biangeng_Dingdan.this.appCache.put("change_order_type", "changeOldContarct");
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    try {
                        // Posted to handler because it changes views. Rows with a null or empty
                        // value are hidden: the phone row only when zhongduanchuanhao and sj1 are
                        // both empty, and the package, activity and activity info rows each on
                        // their own value.
                        Biangeng_Dingdan.this.runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                Biangeng_Dingdan.this.tv_tj_yhm.setText(Biangeng_Dingdan.this.khxm1);
                                Biangeng_Dingdan.this.tv_tj_sfz.setText(Biangeng_Dingdan.this.zjhm1);
                                Biangeng_Dingdan.this.tv_tj_hm.setText(Biangeng_Dingdan.this.sxhm1);
                                Biangeng_Dingdan.this.tv_tj_tc.setText("号码预存话费" + Biangeng_Dingdan.this.yz1 + "元，月承诺消费：" + Biangeng_Dingdan.this.xf1 + "元");
                                Biangeng_Dingdan.this.tv_tj_pp.setText(Biangeng_Dingdan.this.sj1);
                                Biangeng_Dingdan.this.tv_tj_zdch.setText("终端串号：" + Biangeng_Dingdan.this.zhongduanchuanhao);
                                Biangeng_Dingdan.this.tv_fyhj.setText(Biangeng_Dingdan.this.total_money + "元");
                                if ((Biangeng_Dingdan.this.zhongduanchuanhao == null || Biangeng_Dingdan.this.zhongduanchuanhao.equals("")) && (Biangeng_Dingdan.this.sj1 == null || Biangeng_Dingdan.this.sj1.equals(""))) {
                                    Biangeng_Dingdan.this.ll_sj_yc15.setVisibility(8);
                                }
                                if (Biangeng_Dingdan.this.tc1 == null || Biangeng_Dingdan.this.tc1.equals("")) {
                                    Biangeng_Dingdan.this.tv_tj_zhtc.setText("");
                                    Biangeng_Dingdan.this.ll_zifei1.setVisibility(8);
                                } else {
                                    Biangeng_Dingdan.this.tv_tj_zhtc.setText("套    餐：" + Biangeng_Dingdan.this.tc1);
                                }
                                if (Biangeng_Dingdan.this.hd1 == null || Biangeng_Dingdan.this.hd1.equals("")) {
                                    Biangeng_Dingdan.this.tv_tj_huodong.setText("");
                                    Biangeng_Dingdan.this.ll_zifei3.setVisibility(8);
                                } else {
                                    Biangeng_Dingdan.this.tv_tj_huodong.setText("活动类型：" + Biangeng_Dingdan.this.hd1);
                                }
                                if (Biangeng_Dingdan.this.hdxx == null || Biangeng_Dingdan.this.hdxx.equals("")) {
                                    Biangeng_Dingdan.this.tv_tj_huodongqi.setText("");
                                    Biangeng_Dingdan.this.ll_zifei4.setVisibility(8);
                                } else {
                                    Biangeng_Dingdan.this.tv_tj_huodongqi.setText("活动信息：" + Biangeng_Dingdan.this.hdxx);
                                }
                                // The yh agreement row is shown for busi "gx" with change order
                                // type "5".
                                if ("gx".equals(Biangeng_Dingdan.this.busi) && "5".equals(Biangeng_Dingdan.this.change_order_type)) {
                                    Biangeng_Dingdan.this.layout_xy_yh.setVisibility(0);
                                }
                            }
                        };
                        Biangeng_Dingdan.this.handler.post(Biangeng_Dingdan.this.runnableUi);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } catch (FileNotFoundException e4) {
                    e4.printStackTrace();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Reads the tele type and the activity description from the tele_type JSON and caches the
     * order id and tele type under kaihu_* keys. hdxx is what the summary runnable shows as
     * activity info. A missing level, or a null tele_type, ends in the empty catch, and the steps
     * after it are skipped.
     */
    public void getHDXX() {
        try {
            JSONObject object = new JSONObject(this.tele_type.optString("cost"));
            kaihu_type = object.optString("tele_type");
            this.appCache.put("kaihu_ddid", this.ddid);
            this.appCache.put("kaihu_type", kaihu_type);
            JSONObject object2 = new JSONObject(this.tele_type.optString("tariff"));
            JSONObject object3 = new JSONObject(object2.optString("kexuanhuodong"));
            this.hdxx = object3.optString("activity_desc");
        } catch (Exception e) {
        }
    }

    /**
     * Binds the summary and option views of fragment_tijiao. initView and the summary runnable use
     * these fields, so this must run first.
     */
    private void initPz() {
        this.ll_zifei1 = (LinearLayout) this.view.findViewById(R.id.ll_zifei1);
        this.ll_zifei2 = (LinearLayout) this.view.findViewById(R.id.ll_zifei2);
        this.ll_zifei3 = (LinearLayout) this.view.findViewById(R.id.ll_zifei3);
        this.ll_zifei4 = (LinearLayout) this.view.findViewById(R.id.ll_zifei4);
        this.ll_zifei5 = (LinearLayout) this.view.findViewById(R.id.ll_zifei5);
        this.ll_sj_yc15 = (LinearLayout) this.view.findViewById(R.id.ll_sj_yc15);
        this.scrollView189 = (ScrollView) this.view.findViewById(R.id.scrollView189);
        this.ll_qqqq = (LinearLayout) this.view.findViewById(R.id.ll_qqqq);
        this.ll_qqqq2 = (LinearLayout) this.view.findViewById(R.id.ll_qqqq2);
        this.textView131 = (TextView) this.view.findViewById(R.id.textView131);
        this.textView132 = (TextView) this.view.findViewById(R.id.textView132);
        this.scrollView17 = (LinearLayout) this.view.findViewById(R.id.scrollView17);
        this.editText25 = (EditText) this.view.findViewById(R.id.editText25);
        this.tishi_99 = (TextView) this.view.findViewById(R.id.tishi_99);
        this.tv_tj_zdch = (TextView) this.view.findViewById(R.id.tv_tj_zdch);
        this.tv_tj_yhm = (TextView) this.view.findViewById(R.id.tv_tj_yhm);
        this.tv_tj_sfz = (TextView) this.view.findViewById(R.id.tv_tj_sfz);
        this.tv_tj_hm = (TextView) this.view.findViewById(R.id.tv_tj_hm);
        this.tv_tj_tc = (TextView) this.view.findViewById(R.id.tv_tj_tc);
        this.tv_tj_zhtc = (TextView) this.view.findViewById(R.id.tv_tj_zhtc);
        this.tv_tj_ywb = (TextView) this.view.findViewById(R.id.tv_tj_ywb);
        this.tv_tj_huodong = (TextView) this.view.findViewById(R.id.tv_tj_huodong);
        this.tv_tj_huodongqi = (TextView) this.view.findViewById(R.id.tv_tj_huodongqi);
        this.tv_tj_hdywb = (TextView) this.view.findViewById(R.id.tv_tj_hdywb);
        this.tv_tj_pp = (TextView) this.view.findViewById(R.id.tv_tj_pp);
        this.tv_fyhj = (TextView) this.view.findViewById(R.id.tv_fyhj);
        this.layout_sf = (LinearLayout) this.view.findViewById(R.id.layout_sf);
        this.layout_taocan = (LinearLayout) this.view.findViewById(R.id.layout_taocan);
        this.ll_dianzi11 = (LinearLayout) this.view.findViewById(R.id.ll_dianzi11);
        this.ll_zhizhi11 = (LinearLayout) this.view.findViewById(R.id.ll_zhizhi11);
        this.ll_signType1 = (LinearLayout) this.view.findViewById(R.id.ll_signType1);
        this.ll_signType2 = (LinearLayout) this.view.findViewById(R.id.ll_signType2);
    }

    /**
     * Binds views from the fragment and the three popups, then applies the rules of the control
     * code and busi. A character "1" at index 4 keeps the agreements and signing and hides the fee
     * total. Any other value skips signing (TAG_QIANMING_TYPE 2) and makes the first next step the
     * submit popup (TAG_TIJIAODD 0).
     */
    private void initView() {
        this.btn_cancel = (Button) this.popupWindow.findViewById(R.id.btn_cancel);
        this.btn_take_photo = (Button) this.popupWindow.findViewById(R.id.btn_take_photo);
        this.tv_tj = (TextView) this.popupWindow.findViewById(R.id.tv_tj);
        this.btn_tj = (ImageView) this.view.findViewById(R.id.btn_tj);
        this.img_ty = (ImageView) this.view.findViewById(R.id.img_ty);
        this.img_noty = (ImageView) this.view.findViewById(R.id.img_noty);
        this.img_yz = (ImageView) this.view.findViewById(R.id.img_yz);
        this.img_yh = (ImageView) this.view.findViewById(R.id.img_yh);
        this.img_bg = (ImageView) this.view.findViewById(R.id.img_bg);
        this.tv_xy_rw = (TextView) this.view.findViewById(R.id.tv_xy_rw);
        this.tv_xy_yz = (TextView) this.view.findViewById(R.id.tv_xy_yz);
        this.tv_xy_yh = (TextView) this.view.findViewById(R.id.tv_xy_yh);
        this.tv_xy_bg = (TextView) this.view.findViewById(R.id.tv_xy_bg);
        this.img_sign1 = (ImageView) this.view.findViewById(R.id.img_sign1);
        this.img_sign2 = (ImageView) this.view.findViewById(R.id.img_sign2);
        this.img_dzdj = (ImageView) this.view.findViewById(R.id.img_dzdj);
        this.img_zzdj = (ImageView) this.view.findViewById(R.id.img_zzdj);
        this.btn_qm_qx = (Button) this.popWindow2.findViewById(R.id.btn_qm_qx);
        this.btn_qm_qd = (Button) this.popWindow2.findViewById(R.id.btn_qm_qd);
        this.imageView_jt = (ImageView) this.view.findViewById(R.id.imageView_jt);
        this.overlay = (OverlayInputView) this.popWindow2.findViewById(R.id.handtextinputview);
        // The signature pad in popWindow2 draws with pen size 8.
        this.overlay.setPenSize(8.0f, 8.0f);
        this.btn_qm_zhu = (FrameLayout) this.view.findViewById(R.id.btn_qm_zhu);
        this.btn_qm_type = (FrameLayout) this.view.findViewById(R.id.btn_qm_type);
        this.img_qianming = (ImageView) this.view.findViewById(R.id.img_qianming);
        this.layout_pdf_open = (LinearLayout) this.view.findViewById(R.id.layout_pdf_open);
        this.layout_dj_ys = (LinearLayout) this.view.findViewById(R.id.layout_dj_ys);
        this.layout_xy_bty = (LinearLayout) this.view.findViewById(R.id.layout_xy_bty);
        this.layout_xy_yh = (LinearLayout) this.view.findViewById(R.id.layout_xy_yh);
        this.layout_xy_yz = (LinearLayout) this.view.findViewById(R.id.layout_xy_yz);
        this.layout_xy_rw = (LinearLayout) this.view.findViewById(R.id.layout_xy_rw);
        this.layout_xy_bg = (LinearLayout) this.view.findViewById(R.id.layout_xy_bg);
        this.feiyongheji = (LinearLayout) this.view.findViewById(R.id.feiyongheji);
        this.layout_tj_gone = (LinearLayout) this.view.findViewById(R.id.layout_tj_gone);
        this.LinearLayout23 = (LinearLayout) this.view.findViewById(R.id.LinearLayout23);
        this.ll_xy_yj = (LinearLayout) this.view.findViewById(R.id.ll_xy_yj);
        this.btn_tjcg = (Button) this.popWindow3.findViewById(R.id.btn_cgqd);
        // btn_hdhome stays hidden until tijiao succeeds.
        this.btn_hdhome.setVisibility(8);
        if ("1".equals(this.str_ctrl.substring(4, 5))) {
            this.feiyongheji.setVisibility(8);
            this.layout_tj_gone.setVisibility(8);
            this.imageView_jt.setVisibility(8);
        } else {
            this.TAG_TIJIAODD = 0;
            this.TAG_QIANMING_TYPE = 2;
            this.layout_pdf_open.setVisibility(8);
            this.layout_dj_ys.setVisibility(8);
            this.layout_xy_bty.setVisibility(8);
            this.layout_xy_yh.setVisibility(8);
            this.layout_xy_yz.setVisibility(8);
            this.layout_xy_rw.setVisibility(8);
            this.layout_xy_bg.setVisibility(8);
            this.ll_dianzi11.setVisibility(8);
            this.ll_zhizhi11.setVisibility(8);
        }
        // busi "hn" overrides both control branches. It marks the order as submitted and the
        // signature as not needed, so xiayibu goes straight to the pay options cached as
        // nx_pay_type, and it hides every agreement, sign and bill row.
        if ("hn".equals(this.busi)) {
            this.TAG_TIJIAODD = 1;
            this.TAG_TIJIAODD2 = 1;
            this.TAG_QIANMING = 1;
            this.TAG_QIANMING_TYPE = 2;
            this.layout_tj_gone.setVisibility(0);
            this.ll_xy_yj.setVisibility(8);
            this.ll_signType2.setVisibility(8);
            this.ll_signType1.setVisibility(8);
            this.LinearLayout23.setVisibility(8);
            this.layout_pdf_open.setVisibility(8);
            this.layout_dj_ys.setVisibility(8);
            this.layout_xy_bty.setVisibility(8);
            this.layout_xy_yh.setVisibility(8);
            this.layout_xy_yz.setVisibility(8);
            this.layout_xy_rw.setVisibility(8);
            this.layout_xy_bg.setVisibility(8);
            this.ll_dianzi11.setVisibility(8);
            this.ll_zhizhi11.setVisibility(8);
        } else {
            // Otherwise the bg agreement row is shown preselected, and str_type "4" ties the next
            // signature to that agreement.
            this.layout_xy_bg.setVisibility(0);
            this.img_bg.setBackgroundResource(R.drawable.xuanzhong);
            this.str_type = "4";
        }
        setListener();
    }

    /**
     * Every view shares onClick(View). layout_pdf_open gets a listener only when the control
     * character is "1", the mode in which initView keeps it visible. The last two lines mark
     * "agree" and the paper bill as selected, matching the default BILL_TYPE "100".
     */
    private void setListener() {
        this.btn_cancel.setOnClickListener(this);
        this.btn_take_photo.setOnClickListener(this);
        this.tv_tj.setOnClickListener(this);
        this.btn_tj.setOnClickListener(this);
        this.btn_qm_qx.setOnClickListener(this);
        this.btn_qm_qd.setOnClickListener(this);
        this.btn_qm_zhu.setOnClickListener(this);
        this.img_dzdj.setOnClickListener(this);
        this.img_zzdj.setOnClickListener(this);
        this.btn_tjcg.setOnClickListener(this);
        this.img_ty.setOnClickListener(this);
        this.img_noty.setOnClickListener(this);
        this.img_yz.setOnClickListener(this);
        this.img_yh.setOnClickListener(this);
        this.img_bg.setOnClickListener(this);
        this.tv_xy_rw.setOnClickListener(this);
        this.tv_xy_yz.setOnClickListener(this);
        this.tv_xy_yh.setOnClickListener(this);
        this.tv_xy_bg.setOnClickListener(this);
        this.ll_signType1.setOnClickListener(this);
        this.ll_signType2.setOnClickListener(this);
        if ("1".equals(this.str_ctrl.substring(4, 5))) {
            this.layout_pdf_open.setOnClickListener(this);
        }
        this.ll_dianzi11.setOnClickListener(this);
        this.ll_zhizhi11.setOnClickListener(this);
        this.img_ty.setBackgroundResource(R.drawable.xuanzhong);
        this.img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
    }

    /**
     * Called before each showAtLocation of qPopupWindow. An existing popup is dismissed so it can
     * be shown again with new text, and a missing one is rebuilt. The two helpers below do the
     * same for mPopupWindow and tPopupWindow.
     */
    private void getqPopupWindowInstance() {
        if (this.qPopupWindow != null) {
            this.qPopupWindow.dismiss();
        } else {
            initPopupqWindow();
        }
    }

    private void getPopupWindowInstance() {
        if (this.mPopupWindow != null) {
            this.mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    private void gettPopupWindowInstance() {
        if (this.tPopupWindow != null) {
            this.tPopupWindow.dismiss();
        } else {
            initPopwindow();
        }
    }

    /**
     * Builds the result popup, sized to wrap content both ways, which tijiao, submit and update
     * share. tv_ddbh holds the message, and btn_hdhome moves on to payment.
     */
    private void initPopupqWindow() {
        this.popWindow3 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tjcg, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.qPopupWindow = new PopupWindow(this.popWindow3, -2, -2);
        this.tv_ddbh = (TextView) this.popWindow3.findViewById(R.id.tv_ddbh);
        this.btn_hdhome = (Button) this.popWindow3.findViewById(R.id.btn_hdhome);
        this.btn_hdhome.setText("下一步");
        this.btn_hdhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is dismissed again before this click returns.
                Biangeng_Dingdan.this.m_Dialog = ProgressDialog.show(Biangeng_Dingdan.this.getActivity(), "", "请稍候...");
                Biangeng_Dingdan.this.btn_tj.setClickable(true);
                Biangeng_Dingdan.this.DeleHuancun();
                Biangeng_Dingdan.this.qPopupWindow.dismiss();
                Biangeng_Dingdan.this.m_Dialog.dismiss();
                // check is false only after the PC POS confirmation. In that case the button
                // closes the popup without offering payment.
                if (Biangeng_Dingdan.this.check) {
                    Biangeng_Dingdan.this.nPopupWindow = new NextPopupWindow(Biangeng_Dingdan.this.getActivity(), Biangeng_Dingdan.this.itemsOnClick, Biangeng_Dingdan.kaihu_type, Biangeng_Dingdan.this.busi, "", "", Biangeng_Dingdan.this.user_type);
                    // Bottom-center gravity (81) places the payment choices at the foot of the
                    // activity's root layout.
                    Biangeng_Dingdan.this.nPopupWindow.showAtLocation((View) Biangeng_Dingdan.this.getActivity().findViewById(R.id.LinearLayout1), 81, 0, 0);
                }
            }
        });
        this.handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds the submit confirmation popup. xiayibu fills dd_id11 and dd_cxm11 with the order id
     * and query code, btn_take_photo sends the order and btn_cancel closes it.
     */
    private void initPopuptWindow() {
        this.popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tj, null);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.dd_id11 = (TextView) this.popupWindow.findViewById(R.id.dd_id11);
        this.dd_cxm11 = (TextView) this.popupWindow.findViewById(R.id.dd_cxm11);
        this.mPopupWindow = new PopupWindow(this.popupWindow, -2, -2);
    }

    /**
     * Builds the full-screen signature popup, sized to the display in pixels with a translucent
     * background color. qmb_qx closes it and clears the pad.
     */
    private void initPopwindow() {
        this.popWindow2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qm, null);
        this.qmb_qx = (ImageView) this.popWindow2.findViewById(R.id.qmb_qx);
        this.qmb_qx.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.mScreenWidth = dm.widthPixels;
        this.mScreenHeight = dm.heightPixels;
        this.tPopupWindow = new PopupWindow(this.popWindow2, this.mScreenWidth, this.mScreenHeight);
        this.tPopupWindow.setBackgroundDrawable(new ColorDrawable(-1879048192));
    }

    /**
     * Single click handler for the fragment's views and for the buttons in all three popups.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_tj) {
            // Once isFuFei is set, btn_tj stores the e-mail with the selected bill_type through
            // updateAttr and offers card writing. Before that, it runs the normal next-step checks
            // in xiayibu.
            if (this.isFuFei) {
                updateAttr();
                this.xPopupWindow = new XieKaPopupWindow(getActivity(), this.itemsOnClick1);
                this.xPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1), 81, 0, 0);
            } else {
                xiayibu();
            }
        } else if (id == R.id.btn_qm_zhu) {
            // btn_qm_zhu only shows a signed notice.
            ClientExitApplication.needload(getActivity(), "已签名成功");
        } else if (id == R.id.ll_signType1) {
            // Makes sure the pad popup exists, hides the sign prompt and opens the pad centered
            // (gravity 17).
            gettPopupWindowInstance();
            this.ll_qqqq.setVisibility(8);
            this.tPopupWindow.showAtLocation(this.popWindow2, 17, 0, 0);
        } else if (id == R.id.ll_signType2) {
            // The second sign mode skips drawing: TAG_QIANMING_TYPE 2 lets xiayibu past its
            // signature check.
            this.TAG_QIANMING_TYPE = 2;
            this.img_sign2.setBackgroundResource(R.drawable.xuanzhong);
            this.img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
        } else if (id == R.id.btn_qm_qd) {
            // Saves and uploads the drawing for the selected agreement, then clears the pad so the
            // next signature starts blank. qianming also closes the popup.
            qianming(this.str_type);
            this.overlay.initCoordinate();
            this.overlay.clearPath();
        } else if (id == R.id.btn_qm_qx) {
            this.overlay.initCoordinate();
            this.overlay.clearPath();
        } else if (id == R.id.qmb_qx) {
            this.overlay.initCoordinate();
            this.overlay.clearPath();
            this.tPopupWindow.dismiss();
        } else if (id == R.id.btn_cancel) {
            this.mPopupWindow.dismiss();
        } else if (id == R.id.btn_take_photo) {
            this.m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
            // The submit request only goes out while TAG_TIJIAODD2 is 0, and the flag is set to 1
            // first, so a second tap on the same popup sends nothing. A failed submit sets it back
            // to 0.
            if (this.TAG_TIJIAODD2 == 0) {
                this.TAG_TIJIAODD2 = 1;
                this.mPopupWindow.dismiss();
                prepareData(new BaseFragment.DataTask() {
                    @Override
                    public boolean doInBackground() {
                        // Sends the order id, the trimmed e-mail and BILL_TYPE. DeleHuancun clears
                        // the cached step data once tijiao returns.
                        TijiaoRequest tijiaoRequest = new TijiaoRequest();
                        try {
                            tijiaoRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                            tijiaoRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                            tijiaoRequest.setE_mail(Biangeng_Dingdan.this.editText25.getText().toString().trim());
                            tijiaoRequest.setBill_type(Biangeng_Dingdan.this.BILL_TYPE);
                            Biangeng_Dingdan.this.tijiao(tijiaoRequest);
                            Biangeng_Dingdan.this.DeleHuancun();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void showData() {
                    }

                    @Override
                    public void showErr() {
                    }
                });
            }
        } else if (id == R.id.ll_dianzi11) {
            // TAG_DANJU 1 selects the bill whose code id getinfoqq cached from the first list
            // item. xiayibu only goes on when BILL_TYPE is "200" or "100", so the fetched code ids
            // decide whether its checks pass. If the cache read throws, BILL_TYPE keeps its value.
            this.TAG_DANJU = 1;
            try {
                this.BILL_TYPE = StringUtils.inputStream2String(this.appCache.get("dianzidanju"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
            this.img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
        } else if (id == R.id.ll_zhizhi11) {
            // The second bill option takes the code id cached from the second list item and hides
            // the e-mail hint, since that hint only concerns BILL_TYPE "200".
            this.TAG_DANJU = 2;
            try {
                this.BILL_TYPE = StringUtils.inputStream2String(this.appCache.get("zhizhidanju"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
            this.tishi_99.setVisibility(8);
        } else if (id == R.id.btn_cgqd) {
            this.qPopupWindow.dismiss();
        } else if (id == R.id.img_ty) {
            // The four images act as one choice. The tapped image gets xuanzhong, the others
            // weixuanzhong, and str_type records the choice: "1" ty, "2" yz, "3" yh, "4" bg.
            this.img_ty.setBackgroundResource(R.drawable.xuanzhong);
            this.img_noty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yz.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yh.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_bg.setBackgroundResource(R.drawable.weixuanzhong);
            this.str_type = "1";
        } else if (id == R.id.img_yz) {
            this.img_ty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_noty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yz.setBackgroundResource(R.drawable.xuanzhong);
            this.img_yh.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_bg.setBackgroundResource(R.drawable.weixuanzhong);
            this.str_type = "2";
        } else if (id == R.id.img_yh) {
            this.img_ty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_noty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yz.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yh.setBackgroundResource(R.drawable.xuanzhong);
            this.img_bg.setBackgroundResource(R.drawable.weixuanzhong);
            this.str_type = "3";
        } else if (id == R.id.img_bg) {
            this.img_ty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_noty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yz.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yh.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_bg.setBackgroundResource(R.drawable.xuanzhong);
            this.str_type = "4";
        } else if (id == R.id.tv_xy_rw) {
            // TAG_CLICK1 allows one agreement download at a time, and getPdf sets it back on every
            // outcome. This agreement sends template id "1", and the other three send fixed ids.
            if (this.TAG_CLICK1) {
                this.TAG_CLICK1 = false;
                getPdf("ruwang.pdf", "1");
            } else if (!this.TAG_CLICK1) {
                Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
            }
        } else if (id == R.id.tv_xy_yz) {
            if (this.TAG_CLICK1) {
                this.TAG_CLICK1 = false;
                getPdf("youzhi.pdf", "ff8080814dfb7f0c014dfb848b1d0007");
            } else if (!this.TAG_CLICK1) {
                Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
            }
        } else if (id == R.id.tv_xy_yh) {
            if (this.TAG_CLICK1) {
                this.TAG_CLICK1 = false;
                getPdf("youhui.pdf", "ff8080814dfb7f0c014dfb83d7a60004");
            } else if (!this.TAG_CLICK1) {
                Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
            }
        } else if (id == R.id.tv_xy_bg) {
            if (this.TAG_CLICK1) {
                this.TAG_CLICK1 = false;
                getPdf("biangeng.pdf", "ff8080814ece8231014f063f7a7d00ae");
            } else if (!this.TAG_CLICK1) {
                Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
            }
        } else if (id == R.id.img_noty) {
            // Marks img_noty and leaves img_bg as it was. Disagree's cancel button restores
            // img_ty.
            this.img_ty.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_noty.setBackgroundResource(R.drawable.xuanzhong);
            this.img_yz.setBackgroundResource(R.drawable.weixuanzhong);
            this.img_yh.setBackgroundResource(R.drawable.weixuanzhong);
            Disagree();
        } else if (id == R.id.layout_pdf_open) {
            // Downloads the PDF for the current str_type through getPDFFile. setListener only
            // wires this view when the control character is "1".
            if (this.TAG_CLICK1) {
                this.TAG_CLICK1 = false;
                getPDFFile();
            } else if (!this.TAG_CLICK1) {
                Toast.makeText(getActivity(), "请等待数据,不要重复点击", 0).show();
            }
        }
    }

    /**
     * Takes the pad drawing for agreement type. It keeps a rotated full-size copy as Base64 under
     * bitmap_qm plus type, writes a small PNG preview named qianming plus type, starts the upload,
     * shows the preview and closes the pad. Callers pass str_type, the same key uploadQM reads
     * back.
     */
    private void qianming(String type) {
        Bitmap bitmap = this.overlay.saveBitmap();
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(90.0f);
            // Rotates the full drawing by 90 degrees. This Base64 copy is what uploadQM sends as
            // seal_img.
            Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            this.appCache.put("bitmap_qm" + type, StringUtils.BitmapToBase64(newbm));
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Scales before rotating, so the preview ends up 149 wide and 200 tall. Example: an
            // 800 by 600 drawing scales by 0.25 and about 0.248 to 200 by 149, and the quarter
            // turn gives 149 by 200.
            matrix.postScale((float) 200 / width, (float) 149 / height);
            matrix.postRotate(90.0f);
            Bitmap newbm2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // Dismissed by myHandler on upload success, or by the error callbacks of the upload
            // requests.
            this.m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
            // Records that a signature was saved and swaps btn_tj to the next-step image.
            this.TAG_QIANMING = 1;
            this.btn_tj.setBackgroundResource(R.drawable.xiayibu);
            try {
                // The same name is used for each type, so a new signature overwrites the last one.
                // onCreateView deletes types 1 to 4 when the view is built.
                File mycaptureFile = new File(getActivity().getFilesDir().getAbsolutePath() + File.separator + "qianming" + type + ".png");
                if (!mycaptureFile.getParentFile().exists()) {
                    mycaptureFile.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(mycaptureFile);
                try {
                // PNG is lossless, so the quality argument 80 has no effect. The upload starts
                // only if compress succeeds.
                if (newbm2.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
                    fos.flush();
                    fos.close();
                    // An agreement already signed in this session goes through
                    // setuploadFormPdfRepeat first, whose success calls uploadQM. A first
                    // signature uploads directly. The branch tests the field str_type, not the
                    // type argument.
                    if ("1".equals(this.str_type)) {
                        if (this.sign_status_rw) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("2".equals(this.str_type)) {
                        if (this.sign_status_yz) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("3".equals(this.str_type)) {
                        if (this.sign_status_yh) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("4".equals(this.str_type)) {
                        if (this.sign_status_bg) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("5".equals(this.str_type)) {
                        if (this.sign_status_kd) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("6".equals(this.str_type)) {
                        if (this.sign_status_wjt) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("7".equals(this.str_type)) {
                        if (this.sign_status_wtv) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("8".equals(this.str_type)) {
                        if (this.sign_status_zhwj) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("9".equals(this.str_type)) {
                        if (this.sign_status_ftth) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    }
                }
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "无法获取签名\n", 0).show();
        }
        // Reloads the preview just written. A missing file leaves img_qianming unchanged. If no
        // drawing could be taken, a preview saved earlier for the same type is shown again.
        Bitmap bitmap2 = BitmapFactory.decodeFile(getActivity().getFilesDir().getAbsolutePath() + File.separator + "qianming" + type + ".png");
        if (bitmap2 != null) {
        int width2 = bitmap2.getWidth();
        int height2 = bitmap2.getHeight();
        Matrix matrix2 = new Matrix();
        matrix2.postScale((float) 200 / width2, (float) 149 / height2);
        matrix2.postRotate(90.0f);
        Bitmap.createBitmap(bitmap2, 0, 0, width2, height2, matrix2, true);
        // The preview is shown as it was saved, already scaled and rotated.
        BitmapDrawable drawable = new BitmapDrawable(bitmap2);
        this.img_qianming.setBackgroundDrawable(drawable);
        }
        this.tPopupWindow.dismiss();
    }

    /**
     * Next-step gate for btn_tj until isFuFei is set. BILL_TYPE "200" needs a valid e-mail and
     * "100" needs none. Then, in order: nothing signed (TAG_QIANMING_TYPE 0) shows the sign
     * prompt, an order not yet submitted (TAG_TIJIAODD 0) shows the submit popup, and a submitted
     * order opens the payment choices.
     */
    public void xiayibu() {
        if ((this.BILL_TYPE.equals("200") && StringUtils.isEmail(this.editText25.getText().toString().trim())) || this.BILL_TYPE.equals("100")) {
            this.tishi_99.setVisibility(8);
            this.ll_qqqq.setVisibility(8);
            this.ll_qqqq2.setVisibility(8);
            if (this.TAG_QIANMING_TYPE == 0) {
                this.ll_qqqq2.setVisibility(0);
                // Scrolls to y 1000 in scrollView189 so the prompt area is in view.
                this.scrollView189.scrollTo(0, 1000);
            } else if (this.TAG_TIJIAODD == 0) {
                getPopupWindowInstance();
                this.mPopupWindow.showAtLocation(this.popupWindow, 17, 0, 0);
                this.dd_id11.setText("订单号：" + this.ddid);
                // rand_id comes from order_info in getcache. It is null when a change order type
                // other than "1" was loaded.
                this.dd_cxm11.setText("查询码：" + this.rand_id);
            } else if (this.TAG_TIJIAODD == 1 && this.check) {
                // busi "gx" opens NextPopupWindow, or calls setfandang for change order type "9".
                // Any other busi reads the pay-type JSON cached by queryOperPay and shows
                // caidanliebiao. If nx_pay_type was never cached, the read throws and the error is
                // only printed.
                if ("gx".equals(this.busi)) {
                    if ("9".equals(this.change_order_type)) {
                        setfandang();
                    } else {
                        this.nPopupWindow = new NextPopupWindow(getActivity(), this.itemsOnClick, kaihu_type, this.busi, "", "", this.user_type);
                        this.nPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1), 81, 0, 0);
                    }
                } else {
                    try {
                        JSONObject nx_pay_type = new JSONObject(StringUtils.inputStream2String(this.appCache.get("nx_pay_type")));
                        caidanliebiao(nx_pay_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Reached for "200" with an invalid e-mail, or for any other BILL_TYPE. Only the first
            // case shows the e-mail hint and scrolls further. The sign prompt shows while nothing
            // is signed.
            this.scrollView189.scrollTo(0, 1000);
            if (this.BILL_TYPE.equals("200") && !StringUtils.isEmail(this.editText25.getText().toString().trim())) {
                this.scrollView189.scrollTo(0, 1300);
                this.tishi_99.setVisibility(0);
            }
            if (this.BILL_TYPE.equals("200") && StringUtils.isEmail(this.editText25.getText().toString().trim())) {
                this.tishi_99.setVisibility(8);
            }
            if (this.BILL_TYPE.equals("100")) {
                this.tishi_99.setVisibility(8);
            }
            if (this.TAG_QIANMING_TYPE == 0) {
                this.ll_qqqq2.setVisibility(0);
            } else {
                this.ll_qqqq2.setVisibility(8);
            }
            if (this.TAG_QIANMING_TYPE == 1 && this.TAG_QIANMING == 1) {
                this.ll_qqqq.setVisibility(8);
            }
        }
    }

    /**
     * Returns null for an empty array, or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap convertBytes2Bimap(byte[] b) {
        if (b.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    /**
     * Writes bt as PNG at quality 100 and returns the bytes.
     */
    public static byte[] convertBitmap2Bytes(Bitmap bt) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Posts the submission. A failure resets TAG_TIJIAODD and TAG_TIJIAODD2 to 0, so btn_tj
     * reopens the submit popup and btn_take_photo can send again, and the message appears in the
     * result popup. Success sets TAG_TIJIAODD to 1, so xiayibu's next pass opens payment, and
     * shows the query code with btn_hdhome.
     */
    public void tijiao(TijiaoRequest tijiaoRequest) {
        RestParameters params = ObjectToRestParamUtils.transTijiaoRequestToParam(tijiaoRequest);
        this.client.apiPost(ApiUrls.DINGDAN_TIJIAO, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                Biangeng_Dingdan.this.TAG_TIJIAODD = 0;
                Biangeng_Dingdan.this.TAG_TIJIAODD2 = 0;
                Biangeng_Dingdan.this.m_Dialog.dismiss();
                // The popup is shown through handler because the listener may run off the view
                // thread. getqPopupWindowInstance dismisses a popup still showing before it opens
                // again.
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.tv_ddbh.setText("网络异常，提交失败");
                        Biangeng_Dingdan.this.getqPopupWindowInstance();
                        Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.TAG_TIJIAODD = 0;
                Biangeng_Dingdan.this.TAG_TIJIAODD2 = 0;
                Biangeng_Dingdan.this.m_Dialog.dismiss();
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.tv_ddbh.setText(error.getContent());
                        Biangeng_Dingdan.this.getqPopupWindowInstance();
                        Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.TAG_TIJIAODD = 1;
                Biangeng_Dingdan.this.m_Dialog.dismiss();
                TijiaoResponse tijiaoResponse = JsonToBeanUtils.parseToTijiaoResponse(appJson);
                tijiaoResponse.getType();
                tijiaoResponse.getContent();
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Biangeng_Dingdan.this.tv_ddbh.setText("订单提交成功，查询码：" + Biangeng_Dingdan.this.rand_id);
                            Biangeng_Dingdan.this.btn_hdhome.setVisibility(0);
                            Biangeng_Dingdan.this.getqPopupWindowInstance();
                            Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                            Biangeng_Dingdan.this.btn_tj.setClickable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Posts the order update; a network or server error is shown, success is ignored.
     */
    public void gengxin(GengxinDdRequest gengxinDdRequest) {
        RestParameters params = ObjectToRestParamUtils.transGengxinDdToParam(gengxinDdRequest);
        this.client.apiPost(ApiUrls.DINGDAN_GX, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), "网络异常，请重试", 0).show();
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
            }
        }, false);
    }

    /**
     * Asks the web cache, with operation "3", to drop the step keys of this order flow. The keys
     * are joined as "ruwangzifei,id_card_info,…,order_id," with a trailing comma, the format
     * getcache also uses. It runs after submit, after the attribute update, from the next button
     * and on each exit to another screen.
     */
    public void DeleHuancun() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                try {
                    String jsessionId = StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid"));
                    ArrayList<String> key_id = new ArrayList<>();
                    key_id.add("ruwangzifei");
                    key_id.add("id_card_info");
                    key_id.add("phone_data");
                    key_id.add("phonenumber_data");
                    key_id.add("zifei_guolv");
                    key_id.add("yewubao");
                    key_id.add("huodongleixing");
                    key_id.add("kexuanhuodong");
                    key_id.add("zhongduanchuanhao");
                    key_id.add("total_id_value");
                    key_id.add("pay_type_t");
                    key_id.add("send_type_value");
                    key_id.add("order_id");
                    WebCacheRequest webCacheRequest = new WebCacheRequest();
                    String key = "";
                    for (int i = 0; i < key_id.size(); i++) {
                        webCacheRequest.setJsessionid(jsessionId);
                        webCacheRequest.setKey_id(key_id.get(i));
                        key = key + webCacheRequest.getKey_id() + ",";
                    }
                    Biangeng_Dingdan.this.DoinWebCache("3", jsessionId, key, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Toggles the disagree overlay: a call while it is showing closes it. Otherwise a full-screen
     * popup is built. Its cancel button closes it and restores the agree selection, and its
     * confirm button goes to HomeActivity, clears the web cache and finishes the activity.
     */
    public void Disagree() {
        if (this.popupWindowqq != null && this.popupWindowqq.isShowing()) {
            this.popupWindowqq.dismiss();
            this.popupWindowqq = null;
            return;
        }
        View button_rq_pcqr = getActivity().getLayoutInflater().inflate(R.layout.disargee_back_activity, null, false);
        button_rq_pcqr.findViewById(R.id.quxiao47).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Biangeng_Dingdan.this.popupWindowqq != null && Biangeng_Dingdan.this.popupWindowqq.isShowing()) {
                    Biangeng_Dingdan.this.popupWindowqq.dismiss();
                    Biangeng_Dingdan.this.popupWindowqq = null;
                }
                Biangeng_Dingdan.this.img_ty.setBackgroundResource(R.drawable.xuanzhong);
                Biangeng_Dingdan.this.img_noty.setBackgroundResource(R.drawable.weixuanzhong);
            }
        });
        button_rq_pcqr.findViewById(R.id.queding47).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Biangeng_Dingdan.this.getActivity(), HomeActivity.class);
                Biangeng_Dingdan.this.startActivity(intent);
                Biangeng_Dingdan.this.DeleHuancun();
                Biangeng_Dingdan.this.getActivity().finish();
            }
        });
        // Fills the screen (-1 both ways), is not focusable and is anchored at the bottom (gravity
        // 80) of scrollView17's window.
        this.popupWindowqq = new PopupWindow(button_rq_pcqr, -1, -1, false);
        this.popupWindowqq.showAtLocation(this.scrollView17, 80, 0, 0);
    }

    /**
     * Requests the code list of code_type under parent_code_id. The answer arrives only through
     * the listener, so the method always returns null. The first two codes become the bill ids
     * under dianzidanju and zhizhidanju, and their names label the options. A list with fewer than
     * two entries makes get throw inside the callback, and errors and exceptions are ignored.
     */
    public List getinfoqq(String code_type, String parent_code_id) {
        CodeListRequest codeListRequest = new CodeListRequest();
        codeListRequest.setCode_type(code_type);
        codeListRequest.setParent_code_id(parent_code_id);
        RestParameters params = ObjectToRestParamUtils.transCODELISTtoParam(codeListRequest);
        this.client.apiGet(ApiUrls.CODELIST, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
            }

            @Override
            public void onError(ApiError error) {
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                final List<CodeListResponse> codelistResponse = JsonToBeanUtils.parsetocodelistResponse(appJson);
                Biangeng_Dingdan.this.appCache.put("dianzidanju", codelistResponse.get(0).getCode_id());
                Biangeng_Dingdan.this.appCache.put("zhizhidanju", codelistResponse.get(1).getCode_id());
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.textView131.setText(codelistResponse.get(0).getCode_name());
                        Biangeng_Dingdan.this.textView132.setText(codelistResponse.get(1).getCode_name());
                    }
                });
            }
        }, false);
        return null;
    }

    /**
     * Uploads the Base64 signature for str_type together with the order id and a template id. Type
     * "1" sends template "1" and types "2" to "4" send fixed ids. Other types send no template.
     * Success sends message 6, 7, 8 or 10 and marks that agreement signed. Errors dismiss the
     * progress dialog and show the message.
     */
    public void uploadQM() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                PdfRequest pdfRequest = new PdfRequest();
                try {
                    pdfRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    pdfRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    pdfRequest.setSeal_img(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("bitmap_qm" + Biangeng_Dingdan.this.str_type)));
                    if ("1".equals(Biangeng_Dingdan.this.str_type)) {
                        pdfRequest.setTemplate_id("1");
                    } else if ("2".equals(Biangeng_Dingdan.this.str_type)) {
                        pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(Biangeng_Dingdan.this.str_type)) {
                        pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(Biangeng_Dingdan.this.str_type)) {
                        pdfRequest.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RestParameters param = new RestParameters();
                param.addParam("jsessionid", pdfRequest.getJsessionid());
                param.addParam("order_id", pdfRequest.getOrder_id());
                param.addParam("seal_img", pdfRequest.getSeal_img());
                param.addParam("template_id", pdfRequest.getTemplate_id());
                Biangeng_Dingdan.this.client.apiPost(ApiUrls.PDF_QIANMING_UP, param, new RestApiListener() {
                    @Override
                    public void onException(Exception arg0) {
                        Biangeng_Dingdan.this.runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                Biangeng_Dingdan.this.m_Dialog.dismiss();
                                ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), "网络异常，请重试");
                            }
                        };
                        Biangeng_Dingdan.this.handler.post(Biangeng_Dingdan.this.runnableUi);
                    }

                    @Override
                    public void onError(final ApiError error) {
                        Biangeng_Dingdan.this.runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                Biangeng_Dingdan.this.m_Dialog.dismiss();
                                ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                            }
                        };
                        Biangeng_Dingdan.this.handler.post(Biangeng_Dingdan.this.runnableUi);
                    }

                    @Override
                    public void onComplete(JSONObject appJson, JSONObject content) {
                        // For a str_type outside "1" to "4", what stays 0, so myHandler only
                        // dismisses the progress dialog.
                        Message msg = Biangeng_Dingdan.this.myHandler.obtainMessage();
                        if ("1".equals(Biangeng_Dingdan.this.str_type)) {
                            msg.what = 6;
                            Biangeng_Dingdan.this.sign_status_rw = true;
                        } else if ("2".equals(Biangeng_Dingdan.this.str_type)) {
                            msg.what = 7;
                            Biangeng_Dingdan.this.sign_status_yz = true;
                        } else if ("3".equals(Biangeng_Dingdan.this.str_type)) {
                            msg.what = 8;
                            Biangeng_Dingdan.this.sign_status_yh = true;
                        } else if ("4".equals(Biangeng_Dingdan.this.str_type)) {
                            msg.what = 10;
                            Biangeng_Dingdan.this.sign_status_bg = true;
                        }
                        Biangeng_Dingdan.this.myHandler.sendMessage(msg);
                    }
                }, false);
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Builds DATA, then HandwrittenInfo with serialNo, then content holding key SEALIMG and value
     * sealImg, as pretty-printed XML declared UTF-8. toString and getBytes use the platform
     * default charset, which is UTF-8 on Android. If output fails, whatever was written so far is
     * returned.
     */
    public static byte[] createSignBitmapOutXml(String serialNo, String sealImg) {
        Element data = new Element("DATA");
        Document doc = new Document(data);
        Element HandwrittenInfo = new Element("HandwrittenInfo");
        HandwrittenInfo.setAttribute("serialNo", serialNo);
        data.addContent(HandwrittenInfo);
        Element content = new Element("content");
        HandwrittenInfo.addContent(content);
        Element key = new Element("key");
        content.addContent(key);
        key.setText("SEALIMG");
        Element value = new Element("value");
        content.addContent(value);
        value.setText(sealImg);
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        XMLOutputter XMLOut = new XMLOutputter(format);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            XMLOut.output(doc, bo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bo.toString().getBytes();
    }

    /**
     * Reads the whole file in 1000-byte chunks. Returns null when the file is missing or a read
     * fails.
     */
    public static byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            while (true) {
                int n = fis.read(b);
                if (n == -1) {
                    break;
                }
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return buffer;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            int pageIndex = (int) data.getExtras().getFloat("page", 1.0f);
            float zx = data.getExtras().getFloat("zx", 0.0f);
            float zy = data.getExtras().getFloat("zy", 0.0f);
            byte[] signByte = data.getExtras().getByteArray("sealImgData");
        }
    }

    /**
     * Opens the PDF at filePath in ViewerActivity, with display options passed as extras. Request
     * code 0 returns its result to onActivityResult.
     */
    public void showDocument(String filePath) {
        Intent intent = new Intent(getActivity(), ViewerActivity.class);
        Uri uri = Uri.parse("file://" + filePath);
        intent.setDataAndType(uri, "application/pdf");
        intent.putExtra("isShowWriteSign", 2);
        intent.putExtra("isClose", 1);
        intent.putExtra("isShowMenu", 1);
        intent.putExtra("isTitleShow", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Downloads the agreement PDF for str_type into one fixed file in the app's files folder,
     * overwritten each time, and reports the outcome to myHandler as 1, 2 or 3. Without an SD card
     * it sends 4 and re-opens the gate.
     */
    private void getPDFFile() {
        if (FileUtils.isSdCardExist()) {
            prepareData(new BaseFragment.DataTask() {
                @Override
                public boolean doInBackground() {
                    // The template id is str_type itself, so this route sends "1" to "4" where
                    // getPdf and uploadQM send fixed ids for "2" to "4".
                    PdfRequest pdfRequest = new PdfRequest();
                    try {
                        pdfRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                        pdfRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                        pdfRequest.setTemplate_id(Biangeng_Dingdan.this.str_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RestParameters param = new RestParameters();
                    param.addParam("jsessionid", pdfRequest.getJsessionid());
                    param.addParam("order_id", pdfRequest.getOrder_id());
                    param.addParam("template_id", pdfRequest.getTemplate_id());
                    Biangeng_Dingdan.this.client.apiPost(ApiUrls.PDF_DOWN, param, new RestApiListener() {
                        @Override
                        public void onException(Exception arg0) {
                            Biangeng_Dingdan.this.TAG_CLICK1 = true;
                        }

                        @Override
                        public void onError(final ApiError error) {
                            Biangeng_Dingdan.this.TAG_CLICK1 = true;
                            Biangeng_Dingdan.this.runnableUi = new Runnable() {
                                @Override
                                public void run() {
                                    ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                                }
                            };
                            Biangeng_Dingdan.this.handler.post(Biangeng_Dingdan.this.runnableUi);
                        }

                        @Override
                        public void onComplete(JSONObject appJson, JSONObject content) {
                            String xmlDoc = appJson.optString("pdf");
                            if (xmlDoc == null || "1".equals(xmlDoc) || "4".equals(xmlDoc) || "TIMEOUT".equals(xmlDoc)) {
                                Message msg = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle bundledata = new Bundle();
                                bundledata.putString("xmlDoc", xmlDoc);
                                msg.setData(bundledata);
                                Biangeng_Dingdan.this.myHandler.sendMessage(msg);
                            } else {
                                // Xmlread extracts the PDF bytes from the response text. Null data
                                // is reported as message 2, a parse service error.
                                byte[] pdfFileData = Xmlread.getPDFFileAnalysis(xmlDoc).getPdfFileData();
                                if (pdfFileData != null) {
                                    String path = Biangeng_Dingdan.this.getActivity().getFilesDir() + "/2015129301219.pdf";
                                    boolean result = FileUtils.write2SDFromInput(path, pdfFileData);
                                    Message msg2 = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                    Bundle bundledata2 = new Bundle();
                                    msg2.what = 1;
                                    bundledata2.putBoolean("fal", result);
                                    bundledata2.putString("path", path);
                                    msg2.setData(bundledata2);
                                    Biangeng_Dingdan.this.myHandler.sendMessage(msg2);
                                } else {
                                    Message msg3 = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                    msg3.what = 2;
                                    Biangeng_Dingdan.this.myHandler.sendMessage(msg3);
                                }
                            }
                            // Reset after every completed response, whatever its content, so the
                            // next tap can download again.
                            Biangeng_Dingdan.this.TAG_CLICK1 = true;
                        }
                    }, false);
                    return false;
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void showData() {
                }

                @Override
                public void showErr() {
                }
            });
            return;
        }
        Message msg = this.myHandler.obtainMessage();
        msg.what = 4;
        this.myHandler.sendMessage(msg);
        this.TAG_CLICK1 = true;
    }

    /**
     * Confirms payment by PC POS. Yes clears check, goes to HomeActivity, clears the web cache and
     * finishes. Back makes btn_tj clickable again. The dialog cannot be cancelled, so one of the
     * two buttons must be used.
     */
    public void pcPosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否确定？");
        builder.setMessage("电脑端POS机刷卡");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Biangeng_Dingdan.this.check = false;
                Intent intent = new Intent();
                intent.setClass(Biangeng_Dingdan.this.getActivity(), HomeActivity.class);
                Biangeng_Dingdan.this.DeleHuancun();
                Biangeng_Dingdan.this.startActivity(intent);
                Biangeng_Dingdan.this.getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Biangeng_Dingdan.this.btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the phone POS pairing steps after a failed transaction. Yes only shows a toast, and
     * both buttons close the dialog.
     */
    public void phonePosFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("交易失败！");
        builder.setMessage("手机端POS机刷卡操作步骤:\n\t1.找到手机上蓝牙菜单并打开\n\t2.选择蓝牙POS机设备的名称\n\t3.点击后自动进行配对\n\t4.选择\"手机端POS机刷卡\"\n\t5.POS机设备屏幕提示刷卡消费");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(Biangeng_Dingdan.this.getActivity(), "确定", 0).show();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms card writing on the phone, with a message that depends on the control character at
     * index 4. Yes opens BTduxiekaActivity with the order id and tele type, clears the web cache
     * and finishes.
     */
    public void isPhoneWrite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否确定？");
        if ("1".equals(this.str_ctrl.substring(4, 5))) {
            builder.setMessage("业务协议可在电脑端订单详情进行打印");
        } else {
            builder.setMessage("手机端写卡");
        }
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Biangeng_Dingdan.this.getActivity(), BTduxiekaActivity.class);
                intent.putExtra("extra", Biangeng_Dingdan.this.ddid);
                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                Biangeng_Dingdan.this.DeleHuancun();
                Biangeng_Dingdan.this.startActivity(intent);
                Biangeng_Dingdan.this.getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Biangeng_Dingdan.this.btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirms card writing on the PC. Yes returns to HomeActivity, clears the web cache and
     * finishes, and back makes btn_tj clickable again.
     */
    public void isPCWrite() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否确定？");
        builder.setMessage("电脑端写卡");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(Biangeng_Dingdan.this.getActivity(), HomeActivity.class);
                Biangeng_Dingdan.this.DeleHuancun();
                Biangeng_Dingdan.this.startActivity(intent);
                Biangeng_Dingdan.this.getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Biangeng_Dingdan.this.btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Starts a chain. submit posts the order with pay_type set to type, its success runs
     * updateOrderFee, and that success sends message 5 so isFuFei opens the card-writing step.
     * btn_tj stays unclickable until a failure or the final success turns it back on.
     */
    public void submitOrder() {
        this.m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
        this.btn_tj.setClickable(false);
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    // type as text, for example "15" after the phone POS option and "0" otherwise.
                    commonRequest.setPay_type(Biangeng_Dingdan.this.type + "");
                    Biangeng_Dingdan.this.submit(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Failures make btn_tj clickable again, and a network failure is shown in the result popup.
     * Success keeps m_Dialog up and goes on to updateOrderFee.
     */
    public void submit(CommonRequest commonRequest) {
        RestParameters xiekaRequestToParam = ObjectToRestParamUtils.xiekaRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.SubmitOrder, xiekaRequestToParam, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                        Biangeng_Dingdan.this.btn_tj.setClickable(true);
                        Biangeng_Dingdan.this.tv_ddbh.setText("网络异常，请重试");
                        Biangeng_Dingdan.this.getqPopupWindowInstance();
                        Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                        Biangeng_Dingdan.this.btn_tj.setClickable(true);
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.updateOrderFee();
            }
        }, false);
    }

    /**
     * Sends the same order id and pay_type as submitOrder with an empty trade_no.
     */
    public void updateOrderFee() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setPay_type(Biangeng_Dingdan.this.type + "");
                    commonRequest.setTrade_no("");
                    Biangeng_Dingdan.this.update(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Success dismisses m_Dialog, sends message 5 to set isFuFei and makes btn_tj clickable.
     * Failures show their message in the result popup.
     */
    public void update(CommonRequest commonRequest) {
        RestParameters xiekaRequestToParam = ObjectToRestParamUtils.xiekaRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.UpdateOrderFee, xiekaRequestToParam, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                        Biangeng_Dingdan.this.btn_tj.setClickable(true);
                        Biangeng_Dingdan.this.tv_ddbh.setText("网络异常，请重试");
                        Biangeng_Dingdan.this.getqPopupWindowInstance();
                        Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                        Biangeng_Dingdan.this.btn_tj.setClickable(true);
                        Biangeng_Dingdan.this.tv_ddbh.setText(error.getContent());
                        Biangeng_Dingdan.this.getqPopupWindowInstance();
                        Biangeng_Dingdan.this.qPopupWindow.showAtLocation(Biangeng_Dingdan.this.popWindow3, 17, 0, 0);
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.m_Dialog.dismiss();
                Message msg = Biangeng_Dingdan.this.myHandler.obtainMessage();
                msg.what = 5;
                Biangeng_Dingdan.this.myHandler.sendMessage(msg);
                Biangeng_Dingdan.this.btn_tj.setClickable(true);
                Biangeng_Dingdan.this.m_Dialog.dismiss();
            }
        }, false);
    }

    /**
     * Sets isFuFei at once and sends message 5, which sets it again and dismisses m_Dialog.
     */
    public void callFragment() {
        this.isFuFei = true;
        Message msg = this.myHandler.obtainMessage();
        msg.what = 5;
        this.myHandler.sendMessage(msg);
    }

    /**
     * Sends the e-mail with the selected bill_type as the order JSON, with page code "0", then runs
     * DeleHuancun.
     */
    public void updateAttr() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                new TijiaoRequest();
                GengxinDdRequest gengxinDdRequest = new GengxinDdRequest();
                try {
                    JSONObject json = new JSONObject();
                    json.put("e_mail", Biangeng_Dingdan.this.editText25.getText().toString().trim());
                    json.put("bill_type", Biangeng_Dingdan.this.BILL_TYPE);
                    gengxinDdRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    gengxinDdRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    gengxinDdRequest.setOrder_json(json.toString());
                    gengxinDdRequest.setPage_code("0");
                    Biangeng_Dingdan.this.gengxin(gengxinDdRequest);
                    Biangeng_Dingdan.this.DeleHuancun();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Builds an app-payment request with the order id as trade number, order id and cs_order_id,
     * total_money as the fee and the operator number from oper_no. tele_type carries the number in
     * type. alipayPhone keeps the returned content in getHtml and ignores failures.
     */
    public void setalipayPhone() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOut_trade_no(Biangeng_Dingdan.this.ddid);
                    commonRequest.setSubject("android支付宝支付");
                    commonRequest.setTotal_fee(Biangeng_Dingdan.this.total_money);
                    commonRequest.setTele_type("" + Biangeng_Dingdan.this.type);
                    commonRequest.setDevice_number(Biangeng_Dingdan.this.shoujihao);
                    commonRequest.setCs_order_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setOper_id(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("oper_no")));
                    Biangeng_Dingdan.this.alipayPhone(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    public void alipayPhone(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.alipayRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.alipayPhone, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(ApiError arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.getHtml = appJson.optString("content");
            }
        }, false);
    }

    /**
     * Requests a payment QR code with an expire time of "60", the tele type and the phone number.
     * WxQrCode opens BianGengPhonePayActivity with the code as img and type "20".
     */
    public void setWxQrCode() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setBody("android微信扫码支付");
                    commonRequest.setTotalFee(Biangeng_Dingdan.this.total_money);
                    commonRequest.setTele_type(Biangeng_Dingdan.kaihu_type);
                    commonRequest.setDeviceInfo(Biangeng_Dingdan.this.shoujihao);
                    commonRequest.setExpireTime("60");
                    Biangeng_Dingdan.this.WxQrCode(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Success starts the pay screen directly from the listener. A network exception posts an empty
     * runnable and shows nothing, and a server error shows its message.
     */
    public void WxQrCode(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.wxpayRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.WxQrCode, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                String qrCode = appJson.optString("content");
                Intent intent = new Intent();
                intent.putExtra("title", "微信扫码支付");
                intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                intent.putExtra("type", "20");
                intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                intent.putExtra("img", qrCode);
                intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                Biangeng_Dingdan.this.startActivity(intent);
            }
        }, false);
    }

    /**
     * Requests a QR code with pay_type "19", the order id used as trade number and order id, and
     * the operator from oper_no. QrCode opens the pay screen with the code as img and type "19".
     */
    public void setQrCode() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setSubject("android支付宝扫码支付");
                    commonRequest.setOut_trade_no(Biangeng_Dingdan.this.ddid);
                    commonRequest.setTotal_fee(Biangeng_Dingdan.this.total_money);
                    commonRequest.setTele_type(Biangeng_Dingdan.kaihu_type);
                    commonRequest.setDevice_number(Biangeng_Dingdan.this.shoujihao);
                    commonRequest.setPay_type("19");
                    commonRequest.setCs_order_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setOper_id(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("oper_no")));
                    Biangeng_Dingdan.this.QrCode(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * A network exception shows a toast, and a server error shows its message. Success starts the
     * pay screen from the listener.
     */
    public void QrCode(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.alipayRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.QrCode, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                String qrCode = appJson.optString("content");
                Intent intent = new Intent();
                intent.putExtra("title", "支付宝扫码支付");
                intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                intent.putExtra("type", "19");
                intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                intent.putExtra("img", qrCode);
                intent.setClass(Biangeng_Dingdan.this.getActivity(), BianGengPhonePayActivity.class);
                Biangeng_Dingdan.this.startActivity(intent);
            }
        }, false);
    }

    /**
     * Downloads the agreement PDF with template PDF_ID into the files folder under the name PDF
     * and reports through myHandler the same way getPDFFile does. An old copy is deleted first, so
     * a failed download leaves no stale file to open. TAG_CLICK1 is set back on every outcome:
     * directly for exceptions and completion, and inside the posted runnable for server errors.
     */
    private void getPdf(final String PDF, final String PDF_ID) {
        String path = getActivity().getFilesDir() + "/" + PDF;
        if (FileUtils.isSdCardExist()) {
            try {
                File delefile = new File(path);
                if (delefile.exists()) {
                    delefile.delete();
                }
            } catch (Exception e) {
            }
            prepareData(new BaseFragment.DataTask() {
                @Override
                public boolean doInBackground() {
                    PdfRequest pdfRequest = new PdfRequest();
                    try {
                        pdfRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                        pdfRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                        pdfRequest.setTemplate_id(PDF_ID);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    RestParameters param = new RestParameters();
                    param.addParam("jsessionid", pdfRequest.getJsessionid());
                    param.addParam("order_id", pdfRequest.getOrder_id());
                    param.addParam("template_id", pdfRequest.getTemplate_id());
                    Biangeng_Dingdan.this.client.apiPost(ApiUrls.PDF_DOWN, param, new RestApiListener() {
                        @Override
                        public void onException(Exception arg0) {
                            Biangeng_Dingdan.this.TAG_CLICK1 = true;
                        }

                        @Override
                        public void onError(final ApiError error) {
                            Biangeng_Dingdan.this.runnableUi = new Runnable() {
                                @Override
                                public void run() {
                                    Biangeng_Dingdan.this.TAG_CLICK1 = true;
                                    ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                                }
                            };
                            Biangeng_Dingdan.this.handler.post(Biangeng_Dingdan.this.runnableUi);
                        }

                        @Override
                        public void onComplete(JSONObject appJson, JSONObject content) {
                            String xmlDoc = appJson.optString("pdf");
                            // "1", "4" and "TIMEOUT" are error codes reported as message 3. Any
                            // other text is handed to Xmlread as the PDF payload.
                            if (xmlDoc == null || "1".equals(xmlDoc) || "4".equals(xmlDoc) || "TIMEOUT".equals(xmlDoc)) {
                                Message msg = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle bundledata = new Bundle();
                                bundledata.putString("xmlDoc", xmlDoc);
                                msg.setData(bundledata);
                                Biangeng_Dingdan.this.myHandler.sendMessage(msg);
                            } else {
                                byte[] pdfFileData = Xmlread.getPDFFileAnalysis(xmlDoc).getPdfFileData();
                                if (pdfFileData != null) {
                                    String path2 = Biangeng_Dingdan.this.getActivity().getFilesDir() + "/" + PDF;
                                    Message msg2 = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                    Bundle bundledata2 = new Bundle();
                                    msg2.what = 1;
                                    // The write result goes to message 1 as fal, so myHandler
                                    // opens the file only when writing succeeded.
                                    bundledata2.putBoolean("fal", FileUtils.write2SDFromInput(path2, pdfFileData));
                                    bundledata2.putString("path", path2);
                                    msg2.setData(bundledata2);
                                    Biangeng_Dingdan.this.myHandler.sendMessage(msg2);
                                } else {
                                    Message msg3 = Biangeng_Dingdan.this.myHandler.obtainMessage();
                                    msg3.what = 2;
                                    Biangeng_Dingdan.this.myHandler.sendMessage(msg3);
                                }
                            }
                            Biangeng_Dingdan.this.TAG_CLICK1 = true;
                        }
                    }, false);
                    return false;
                }

                @Override
                public void onPreExecute() {
                }

                @Override
                public void showData() {
                }

                @Override
                public void showErr() {
                }
            });
            return;
        }
        Message msg = this.myHandler.obtainMessage();
        msg.what = 4;
        this.myHandler.sendMessage(msg);
        this.TAG_CLICK1 = true;
    }

    /**
     * Sends the change order type "9" values parsed by getcache. fandang passes the full answer to
     * ClientExitApplication.errorReturn with "home" and busi, and ignores network exceptions.
     */
    public void setfandang() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setDevice_number(Biangeng_Dingdan.this.device_number);
                    commonRequest.setCustomer_name(Biangeng_Dingdan.this.customer_name);
                    commonRequest.setId_type(Biangeng_Dingdan.this.id_type);
                    commonRequest.setCustomer_id(Biangeng_Dingdan.this.customer_id);
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setRemark(Biangeng_Dingdan.this.remark);
                    Biangeng_Dingdan.this.fandang(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    public void fandang(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.fandangRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.fandang, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.errorReturn(Biangeng_Dingdan.this.getActivity(), appJson.toString(), "home", Biangeng_Dingdan.this.busi);
                    }
                });
            }
        }, false);
    }

    /**
     * Asks for the pay types of kaihu_type and ofr_id. On success, queryOperPay caches the whole
     * answer as nx_pay_type, which xiayibu reads for caidanliebiao, and then queries the
     * commission balance. Failures leave nx_pay_type as it was.
     */
    public void setqueryOperPay() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                TijiaoRequest tijiaoRequest = new TijiaoRequest();
                try {
                    tijiaoRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    tijiaoRequest.setTele_type(Biangeng_Dingdan.kaihu_type);
                    tijiaoRequest.setOfr_id(Biangeng_Dingdan.this.ofr_id);
                    Biangeng_Dingdan.this.queryOperPay(tijiaoRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    public void queryOperPay(TijiaoRequest tijiaoRequest) {
        RestParameters tijiaoRequestToParam = ObjectToRestParamUtils.transTijiaoRequestToParam(tijiaoRequest);
        this.client.apiPost(ApiUrls.queryOperPay, tijiaoRequestToParam, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(ApiError arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.appCache.put("nx_pay_type", appJson);
                        Biangeng_Dingdan.this.setcashBalanceQry();
                    }
                });
            }
        }, false);
    }

    /**
     * Shows the pay options as a list popup as wide as btn_tj, placed above it.
     * parsePayTypeResponse receives cash_fee_flag. If it returns fewer entries than code_list_vos
     * holds, cash_fee_flag becomes false, otherwise true. Example: 5 codes with 4 parsed give
     * false. A missing array counts as 0.
     */
    public void caidanliebiao(JSONObject appJson) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        this.list2 = JsonToBeanUtils.parsePayTypeResponse(appJson, Boolean.valueOf(this.cash_fee_flag));
        if ((appJson.optJSONArray("code_list_vos") == null ? 0 : appJson.optJSONArray("code_list_vos").length()) > this.list2.size()) {
            this.cash_fee_flag = false;
        } else {
            this.cash_fee_flag = true;
        }
        View view = inflater.inflate(R.layout.dingdan_fenlei, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView98);
        this.adapter = new CaidanliebiaoAdapter(getActivity());
        this.adapter.setDatas(this.list2);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    if (Biangeng_Dingdan.this.menuPopupWindow != null && Biangeng_Dingdan.this.menuPopupWindow.isShowing()) {
                        Biangeng_Dingdan.this.menuPopupWindow.dismiss();
                        Biangeng_Dingdan.this.menuPopupWindow = null;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Biangeng_Dingdan.this.code_id = ((CodeListResponse) Biangeng_Dingdan.this.list2.get(position)).getCode_id();
                Biangeng_Dingdan.this.mcht_flag = ((CodeListResponse) Biangeng_Dingdan.this.list2.get(position)).getMcht_flag();
                Intent intent = new Intent();
                // Code "10" (cash) and code "30" (commission) open PhonePayActivity with mcht_flag
                // "nx" and finish. "19" and "20" request QR codes. "15" and "40" open pay screens
                // with type "15" and "101". "16", "17", "21" and unlisted codes do nothing.
                if ("10".equals(Biangeng_Dingdan.this.code_id)) {
                    intent.putExtra("title", "现金收取");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    intent.putExtra("type", "10");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.putExtra("mcht_flag", "nx");
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                    Biangeng_Dingdan.this.getActivity().finish();
                } else if ("19".equals(Biangeng_Dingdan.this.code_id)) {
                    // When cash_fee_flag is false and a balance above 0 was found, isCashFee first
                    // offers a partial payment from it. cashfee stays 0 until cashBalanceQry
                    // answers, so the offer never appears before then.
                    if (!Biangeng_Dingdan.this.cash_fee_flag && Biangeng_Dingdan.this.cashfee > Float.parseFloat("0")) {
                        Biangeng_Dingdan.this.isCashFee();
                    } else {
                        Biangeng_Dingdan.this.setQrCode();
                    }
                } else if (!"16".equals(Biangeng_Dingdan.this.code_id) && !"17".equals(Biangeng_Dingdan.this.code_id)) {
                    if ("20".equals(Biangeng_Dingdan.this.code_id)) {
                        if (!Biangeng_Dingdan.this.cash_fee_flag && Biangeng_Dingdan.this.cashfee > Float.parseFloat("0")) {
                            Biangeng_Dingdan.this.isCashFee();
                        } else {
                            Biangeng_Dingdan.this.setWxQrCode();
                        }
                    } else if (!"21".equals(Biangeng_Dingdan.this.code_id)) {
                        if ("15".equals(Biangeng_Dingdan.this.code_id)) {
                            if (!Biangeng_Dingdan.this.cash_fee_flag && Biangeng_Dingdan.this.cashfee > Float.parseFloat("0")) {
                                Biangeng_Dingdan.this.isCashFee();
                            } else {
                                intent.putExtra("title", "苹果支付");
                                intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                                intent.putExtra("type", "15");
                                intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                                intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                                intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                                Biangeng_Dingdan.this.startActivity(intent);
                                Biangeng_Dingdan.this.getActivity().finish();
                            }
                        } else if ("30".equals(Biangeng_Dingdan.this.code_id)) {
                            intent.putExtra("title", "佣金余额支付");
                            intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                            intent.putExtra("type", "30");
                            intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                            intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                            intent.putExtra("mcht_flag", "nx");
                            intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                            Biangeng_Dingdan.this.startActivity(intent);
                            Biangeng_Dingdan.this.getActivity().finish();
                        } else if ("40".equals(Biangeng_Dingdan.this.code_id)) {
                            if (!Biangeng_Dingdan.this.cash_fee_flag && Biangeng_Dingdan.this.cashfee > Float.parseFloat("0")) {
                                Biangeng_Dingdan.this.isCashFee();
                            } else {
                                intent.putExtra("title", "支付宝账号登录支付");
                                intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                                intent.putExtra("type", "101");
                                intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                                intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                                intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                                intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                                Biangeng_Dingdan.this.startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
        this.menuPopupWindow = new PopupWindow(view, this.btn_tj.getWidth(), -2);
        // Bottom-center gravity with a y offset of the button height plus 40, so the list sits
        // just above btn_tj.
        this.menuPopupWindow.showAtLocation(this.btn_tj, 81, 0, this.btn_tj.getHeight() + 40);
        // A touch that reaches the popup's root view closes the popup. Returning false leaves the
        // event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (Biangeng_Dingdan.this.menuPopupWindow != null && Biangeng_Dingdan.this.menuPopupWindow.isShowing()) {
                    Biangeng_Dingdan.this.menuPopupWindow.dismiss();
                    Biangeng_Dingdan.this.menuPopupWindow = null;
                }
                return false;
            }
        });
    }

    public void setcashBalanceQry() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOper_id(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("oper_no")));
                    Biangeng_Dingdan.this.cashBalanceQry(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Reads cash_balance_vo.cash_fee into cashfee and compares it with total_money parsed as a
     * float. Above the total sets cash_fee_flag true. Between 0 and the total sets it false and
     * caches cash_fee_flag "Y". Exactly the total, or 0, changes nothing. Example: "150.999"
     * becomes 150.99, which is above a total of 100, so the flag turns true. Errors and parse
     * failures set the flag false.
     */
    public void cashBalanceQry(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.cashBalanceQryRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.cashBalanceQry, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.cash_fee_flag = false;
                        Toast.makeText(Biangeng_Dingdan.this.getActivity(), error.getContent(), 1).show();
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(appJson.optString("cash_balance_vo"));
                            String tmp_cashfee = object.optString("cash_fee");
                            // keep at most two decimal places
                            String tmp_cashfee2 = tmp_cashfee.indexOf(".") >= 0 && tmp_cashfee.length() > tmp_cashfee.indexOf(".") + 3 ? tmp_cashfee.substring(0, tmp_cashfee.indexOf(".") + 3) : tmp_cashfee;
                            // The line above cuts the text two places after the point, without
                            // rounding. Example: "12.3456" has its point at index 2, so
                            // substring(0, 5) gives "12.34". Text with no point or at most two
                            // decimals, such as "1000" or "12.3", passes through unchanged.
                            Biangeng_Dingdan.this.cashfee = Float.valueOf(Float.parseFloat(tmp_cashfee2));
                            Biangeng_Dingdan.this._total_money = Float.valueOf(Float.parseFloat(Biangeng_Dingdan.this.total_money));
                            if (Biangeng_Dingdan.this.cashfee.floatValue() > Biangeng_Dingdan.this._total_money.floatValue()) {
                                Biangeng_Dingdan.this.cash_fee_flag = true;
                            }
                            if (Biangeng_Dingdan.this.cashfee.floatValue() > Float.parseFloat("0") && Biangeng_Dingdan.this.cashfee.floatValue() < Biangeng_Dingdan.this._total_money.floatValue()) {
                                Biangeng_Dingdan.this.cash_fee_flag = false;
                                Biangeng_Dingdan.this.appCache.put("cash_fee_flag", "Y");
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Biangeng_Dingdan.this.cash_fee_flag = false;
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Offers to pay cashfee from the commission balance. Yes keeps the full amount in
     * total_id_value, lowers total_money to the rest and charges the balance. No continues by
     * code_id with the full amount. The later setCancelable(true) wins, so back closes the dialog
     * with neither path taken.
     */
    public void isCashFee() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否确定？");
        builder.setMessage("是否使用佣金余额" + this.cashfee + "元部分支付");
        builder.setCancelable(false);
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                Biangeng_Dingdan.this.total_id_value = Biangeng_Dingdan.this.total_money;
                // "#.##" keeps at most two decimals and drops trailing zeros. Example: a total of
                // 100 and a balance of 30 give "70", and a balance of 30.5 gives "69.5".
                Biangeng_Dingdan.this.total_money = decimalFormat.format(Biangeng_Dingdan.this._total_money.floatValue() - Biangeng_Dingdan.this.cashfee.floatValue());
                Biangeng_Dingdan.this.setpayByCash();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                if ("19".equals(Biangeng_Dingdan.this.code_id)) {
                    Biangeng_Dingdan.this.setQrCode();
                } else if ("20".equals(Biangeng_Dingdan.this.code_id)) {
                    Biangeng_Dingdan.this.setWxQrCode();
                } else if ("15".equals(Biangeng_Dingdan.this.code_id)) {
                    intent.putExtra("title", "苹果支付");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    intent.putExtra("type", "15");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                    Biangeng_Dingdan.this.getActivity().finish();
                } else if ("40".equals(Biangeng_Dingdan.this.code_id)) {
                    intent.putExtra("title", "支付宝账号登录支付");
                    intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                    intent.putExtra("type", "101");
                    intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                    intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                    intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                    intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                    Biangeng_Dingdan.this.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Charges the balance with oper_type "0". charge is the Float as text, for example "30.0" for
     * 30.
     */
    public void setpayByCash() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOper_id(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("oper_no")));
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    commonRequest.setOper_type("0");
                    commonRequest.setCharge(Biangeng_Dingdan.this.cashfee + "");
                    Biangeng_Dingdan.this.payByCash(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Success continues with the lowered total_money by code_id, the same routing as isCashFee's
     * no button. A server error restores the full total from total_id_value, and a network
     * exception only shows a message.
     */
    public void payByCash(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.payByCashRequestToParam(commonRequest);
        this.client.apiPost(ApiUrls.payByCash, param, new RestApiListener() {
            @Override
            public void onException(Exception arg0) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), "调接口失败！");
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                        Biangeng_Dingdan.this.total_money = Biangeng_Dingdan.this.total_id_value;
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        if ("19".equals(Biangeng_Dingdan.this.code_id)) {
                            Biangeng_Dingdan.this.setQrCode();
                        } else if ("20".equals(Biangeng_Dingdan.this.code_id)) {
                            Biangeng_Dingdan.this.setWxQrCode();
                        } else if ("15".equals(Biangeng_Dingdan.this.code_id)) {
                            intent.putExtra("title", "苹果支付");
                            intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                            intent.putExtra("type", "15");
                            intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                            intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                            intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                            intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                            Biangeng_Dingdan.this.startActivity(intent);
                            Biangeng_Dingdan.this.getActivity().finish();
                        } else if ("40".equals(Biangeng_Dingdan.this.code_id)) {
                            intent.putExtra("title", "支付宝账号登录支付");
                            intent.putExtra("ddid", Biangeng_Dingdan.this.ddid);
                            intent.putExtra("type", "101");
                            intent.putExtra("money", Biangeng_Dingdan.this.total_money);
                            intent.putExtra("sjhm", Biangeng_Dingdan.this.shoujihao);
                            intent.putExtra("teletype", Biangeng_Dingdan.kaihu_type);
                            intent.setClass(Biangeng_Dingdan.this.getActivity(), PhonePayActivity.class);
                            Biangeng_Dingdan.this.startActivity(intent);
                            Biangeng_Dingdan.this.getActivity().finish();
                        }
                    }
                });
            }
        }, false);
    }

    /**
     * Asks the server to redo the signed form for str_type before a new signature is uploaded.
     * Type "1" picks its template by id_type: "08" or "10" get their own id, and anything else,
     * including a null id_type outside change order type "9", gets "1". Types "2" to "9" each have
     * a fixed id.
     */
    public void setuploadFormPdfRepeat() {
        prepareData(new BaseFragment.DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest commonRequest = new CommonRequest();
                try {
                    commonRequest.setJsessionid(StringUtils.inputStream2String(Biangeng_Dingdan.this.appCache.get("jsessionid")));
                    commonRequest.setOrder_id(Biangeng_Dingdan.this.ddid);
                    if ("1".equals(Biangeng_Dingdan.this.str_type)) {
                        if (!"08".equals(Biangeng_Dingdan.this.id_type) && !"10".equals(Biangeng_Dingdan.this.id_type)) {
                            commonRequest.setTemplate_id("1");
                        } else {
                            commonRequest.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        }
                    } else if ("2".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    } else if ("5".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff808081564f309701573c4fc168022a");
                    } else if ("6".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff808081564f309701573c51aef10238");
                    } else if ("7".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff808081564f309701573c50f3160231");
                    } else if ("8".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff8080815828023701586fdb4ac80197");
                    } else if ("9".equals(Biangeng_Dingdan.this.str_type)) {
                        commonRequest.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                    Biangeng_Dingdan.this.uploadFormPdfRepeat(commonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void showData() {
            }

            @Override
            public void showErr() {
            }
        });
    }

    /**
     * Success goes on to uploadQM, which sends the new signature. An exception only dismisses the
     * progress dialog, and an error also shows its message.
     */
    public void uploadFormPdfRepeat(CommonRequest commonRequest) {
        RestParameters param = ObjectToRestParamUtils.uploadFormPdfRepeat(commonRequest);
        this.client.apiPost(ApiUrls.uploadFormPdfRepeat, param, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Biangeng_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Biangeng_Dingdan.this.m_Dialog.dismiss();
                        ClientExitApplication.needload(Biangeng_Dingdan.this.getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject appJson, JSONObject content) {
                Biangeng_Dingdan.this.uploadQM();
            }
        }, false);
    }
}
