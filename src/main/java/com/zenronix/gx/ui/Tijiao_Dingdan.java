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
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisara.factest.BTduxiekaActivity;
import com.dratetro.handnote.OverlayInputView;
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
import java.util.ArrayList;
import java.util.List;

import org.melrodex.pdfdroid.analysis.FileUtils;
import org.melrodex.pdfdroid.analysis.Xmlread;
import org.melrodex.ui.viewer.ViewerActivity;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类名称：Tijiao_Dingdan
 *
 * 类描述：提交订单页
 *
 */
public class Tijiao_Dingdan extends BaseFragment implements View.OnClickListener {
    /**
     * Progress dialog shared by the submit, signature, PDF and payment flows. Each flow assigns a
     * fresh instance, and myHandler dismisses whichever instance is current whenever any message
     * arrives.
     */
    private ProgressDialog m_Dialog;
    private View view;
    /**
     * Content view of the submit-confirmation popup, inflated from dialog_tj. initView looks up
     * the cancel, confirm and title views inside it, so initPopuptWindow must run before initView.
     */
    private View popupWindow;
    private PopupWindow mPopupWindow;
    /**
     * Submit state read by xiayibu: 1 opens the payment popup and 0 opens the submit confirmation.
     * It starts at 1; initView drops it to 0 when the control code's fifth character is not "1";
     * tijiao sets it to 1 on success and back to 0 on error or exception.
     */
    private int TAG_TIJIAODD = 1;
    /**
     * Re-entry guard for the confirm button. It is set to 1 when a submission starts and reset to
     * 0 only by tijiao's error and exception callbacks, so after a successful submit further
     * confirm clicks send nothing.
     */
    private int TAG_TIJIAODD2 = 0;
    /**
     * Set to 1 by qianming once a signature bitmap has been produced. xiayibu combines it with
     * TAG_QIANMING_TYPE when deciding whether to hide the signing hint.
     */
    private int TAG_QIANMING = 0;// 0 未签名 1 已签名
    /**
     * Messages 6, 7, 8 and 10 set this to 1 after an upload succeeds. Clicking ll_signType2 or
     * initView's non-agreement branch sets it to 2. Only 0 makes xiayibu ask for a signature.
     */
    private int TAG_QIANMING_TYPE = 0;// 0 未编辑 1已编辑 2 电子提交
    /**
     * Bill type code sent with the submission and with the attribute update. xiayibu accepts "100"
     * outright and "200" only with a valid e-mail. Clicking either bill option replaces it with
     * the code that getinfoqq cached.
     */
    private String BILL_TYPE = "100";
    /**
     * Single-flight guard for PDF downloads. The agreement links and the preview clear it before
     * requesting, and the outcomes of getPdf and getPDFFile set it back to true.
     */
    boolean TAG_CLICK1 = true;
    /**
     * Starts true and is set false only by confirming the PC POS dialog. While it is false,
     * neither xiayibu nor the result popup's next-step button opens the payment popup.
     */
    private boolean check = true;
    /**
     * Payment type number sent by submitOrder, updateOrderFee and setalipayPhone. It stays 0 until
     * the handset POS payment option sets it to 15.
     */
    private int type = 0;
    /**
     * Becomes true through message 5, which update sends after the fee update succeeds, or through
     * callFragment. Once true, the next-step button saves the bill attributes and offers card
     * writing instead of running xiayibu.
     */
    private boolean isFuFei = false;
    /**
     * Updated together with BILL_TYPE whenever one of the two bill options is clicked.
     */
    private int TAG_DANJU = 1; // 1 电子票据 2 纸质发票

    /**
     * Handset row in the summary. The label Runnable hides it when both the terminal serial number
     * and the brand text are empty.
     */
    private LinearLayout ll_sj_yc15;
    private TextView tishi_99;
    /**
     * Outer scroll container. xiayibu scrolls it to y = 1000 or y = 1300 when something below
     * still needs attention.
     */
    private ScrollView scrollView189;
    /**
     * Signing hint rows. xiayibu shows ll_qqqq2 while no signing choice has been made, and
     * messages 6, 8 and 10 hide it once an agreement is signed.
     */
    private LinearLayout ll_qqqq;
    private LinearLayout ll_qqqq2;
    /**
     * Labels of the electronic and paper bill options. getinfoqq's callback replaces their text
     * with the names returned by the code list.
     */
    private TextView textView131;
    private TextView textView132;

    /**
     * Anchor view for the disagree confirmation popup.
     */
    private LinearLayout scrollView17;
    /**
     * E-mail input. It is trimmed before validation in xiayibu, before submission and before the
     * attribute update.
     */
    private EditText editText25;
    /**
     * Disagree confirmation popup. It is non-null only while shown, which lets Disagree use a
     * second call to dismiss it.
     */
    private PopupWindow popupWindowqq;

    private TextView tv_xy_bg;
    private LinearLayout layout_xy_bg;
    private String hdxx;
    private TextView tv_tj_ywb;
    private TextView tv_tj_huodongqi;
    /**
     * Submit-result popup, reused for success and failure messages of the submit, order and
     * fee-update calls.
     */
    private PopupWindow qPopupWindow;
    /**
     * Scenario code from the tariff JSON. The value "5" switches the total to ac_fee and changes
     * the wording and preselection of the change agreement.
     */
    private String scene_type;
    /**
     * Minimum monthly spend and number prepayment from order_info. Message 9 shows the
     * premium-number agreement only when both are present and do not start with "0".
     */
    private String xf1;
    private String yz1;
    private String busi;
    /**
     * Phone number sent to the payment screens. It first comes from order_info.acc_nbr and is then
     * overwritten by getHDXX with tariff.acc_info.acc_nbr when that block parses.
     */
    private String shoujihao;
    /**
     * Created in onCreateView and used to post UI work from background tasks and REST callbacks.
     * It must exist before initPopupqWindow, which posts through it.
     */
    private Handler handler;
    /**
     * Main message dispatcher. Codes: 1, PDF written (open it or report the failure); 2, PDF data
     * missing; 3, a sentinel string in the pdf field; 4, no storage; 5, payment recorded; 6, 7, 8
     * and 10, the agreement for str_type 1, 2, 3 or 4 uploaded; 9, order data loaded by getcache.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (m_Dialog != null) {
                m_Dialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    Bundle b = msg.getData();
                    // fal carries the result of FileUtils.write2SDFromInput and path the local
                    // file, so the viewer opens only for a file that was written.
                    if (b.getBoolean("fal")) {
                        String path = b.getString("path");
                        showDocument(path);
                    } else {
                        Toast.makeText(Tijiao_Dingdan.this.getActivity(), "数据异常异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    Toast.makeText(Tijiao_Dingdan.this.getActivity(), "解析服务异常", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    String xmlDoc = msg.getData().getString("xmlDoc");
                    // Senders route here only when the pdf field equals "1", "4" or "TIMEOUT";
                    // each of these three gets its own toast.
                    if ("1".equals(xmlDoc)) {
                        Toast.makeText(Tijiao_Dingdan.this.getActivity(), "获取不到数据", Toast.LENGTH_SHORT).show();
                    } else if ("4".equals(xmlDoc)) {
                        Toast.makeText(Tijiao_Dingdan.this.getActivity(), "链接发生未知错误", Toast.LENGTH_SHORT).show();
                    } else if ("TIMEOUT".equals(xmlDoc)) {
                        Toast.makeText(Tijiao_Dingdan.this.getActivity(), "连接服务超时", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    Toast.makeText(Tijiao_Dingdan.this.getActivity(), "无法找到sd卡", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    isFuFei = true;
                    break;
                // Messages 6, 7, 8 and 10 mark one agreement as signed: its label gains the signed
                // suffix and turns red, and the second signing option is hidden because a drawn
                // signature now exists.
                case 6:
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_rw.setText("我同意：《示例电讯集团移动电话入网协议》(已签)");
                    tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 7:
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    tv_xy_yz.setText("我同意：《优质号码服务协议》(已签)");
                    tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 8:
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_yh.setText("我同意：《示例电讯业务优惠方案补充协议》(已签)");
                    tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
                    break;
                // The premium-number row appears only when both fee strings are non-empty and
                // neither starts with "0". For example, xf1 "59" with yz1 "100" shows it, while a
                // yz1 of "0" or "0.00" keeps it hidden.
                case 9:
                    if (!"".equals(xf1) && !"".equals(yz1) && xf1 != null && yz1 != null) {
                        if (!"0".equals(xf1.substring(0, 1)) && !"0".equals(yz1.substring(0, 1))) {
                            layout_xy_yz.setVisibility(View.VISIBLE);
                        }
                    }
                    // A positive discount is subtracted from total_money, and xietong becomes "Y".
                    // For example, total "199" with discount "20" gives 199.0f - 20.0f, stored as
                    // "179.0". A non-numeric amount throws NumberFormatException, which is
                    // swallowed, so the total stays as it was.
                    if (!"".equals(discount_amount) && discount_amount != null) {// 优惠
                        try {
                            Float t1 = Float.parseFloat(total_money);
                            Float t2 = Float.parseFloat(discount_amount);
                            if (t2 > Float.parseFloat("0")) {
                                total_money = (t1 - t2) + "";
                                xietong = "Y";

                            }
                        } catch (Exception e) {

                        }
                    }
                    // tariff and the optional-activity block are stored as JSON strings. A missing
                    // kexuanhuodong gives optString "", so new JSONObject throws and control moves
                    // to the catch, which falls back to zifei_guolv.
                    try {
                        tariff = new JSONObject(tele_type.optString("tariff"));

                        JSONObject json1 = new JSONObject(tariff.optString("kexuanhuodong"));
                        activity_id = json1.optString("activity_name");
                        // optString yields "null" when activity_name holds JSON null. Any other
                        // value, including "", shows the concession agreement row.
                        if (!"null".equals(activity_id)) {
                            layout_xy_yh.setVisibility(View.VISIBLE);
                        }
                        // Stores the order's own session id as the current jsessionid and copies
                        // it back under "oldjessionId". Later requests read "jsessionid" from
                        // appCache, so from here on they run under this session.
                        if (!"".equals(wt_jsessionid) && wt_jsessionid != null) {
                            appCache.put("jsessionid", wt_jsessionid);
                            appCache.put("qingkuji_user_type", user_type);
                            appCache.put("oldjessionId", StringUtils.inputStream2String(appCache.get("jsessionid")));
                        }
                        // User type "1" hides the network-access agreement and preselects the
                        // concession agreement, so signing defaults to template type "3".
                        if ("1".equals(user_type)) {
                            layout_xy_rw.setVisibility(View.GONE);
                            img_yh.setBackgroundResource(R.drawable.xuanzhong);
                            str_type = "3";
                        }
                    } catch (Exception e) {
                        // Fallback when the optional-activity block is missing or malformed. The
                        // activity name comes from zifei_guolv instead, and the same session and
                        // user-type handling repeats. Scene "5" additionally preselects the change
                        // agreement as type "4".
                        if ("".equals(activity_id) || activity_id == null || "null".equals(activity_id)) {
                            // 资费过率
                            try {
                                JSONObject json1 = new JSONObject(tariff.optString("zifei_guolv"));
                                activity_id = json1.optString("activity_name");
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (!"null".equals(activity_id)) {
                            layout_xy_yh.setVisibility(View.VISIBLE);
                        }

                        if (!"".equals(wt_jsessionid) && wt_jsessionid != null) {
                            appCache.put("jsessionid", wt_jsessionid);
                            appCache.put("qingkuji_user_type", user_type);
                            try {
                                appCache.put("oldjessionId", StringUtils.inputStream2String(appCache.get("jsessionid")));
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if ("1".equals(user_type)) {
                            layout_xy_rw.setVisibility(View.GONE);
                            img_yh.setBackgroundResource(R.drawable.xuanzhong);
                            str_type = "3";
                            if ("5".equals(scene_type)) {
                                img_bg.setBackgroundResource(R.drawable.xuanzhong);
                                str_type = "4";
                            }
                        }

                        // On this fallback path, scene "5" relabels the change-agreement row with
                        // the bundled-handset wording and makes it visible.
                        if ("5".equals(scene_type)) {
                            tv_xy_bg.setText("我同意：《购机直降合约营销活动协议》");
                            layout_xy_bg.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // The label for agreement 4 depends on scene_type: scene "5" gets the
                // bundled-handset wording with the signed suffix, and any other scene keeps the
                // change-agreement wording.
                case 10:
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_bg.setText("我同意：《变更协议》(已签)");
                    if ("5".equals(scene_type)) {
                        tv_xy_bg.setText("我同意：《购机直降合约营销活动协议》(已签)");
                    }
                    tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
                    break;
            }
        }


    };
    /**
     * Order id from order_info.order_id. itemsOnClick reloads it from the kaihu_ddid cache entry
     * when it is empty.
     */
    private String ddid;
    /**
     * Query code shown in the confirmation popup and in the success message.
     */
    private String rand_id;
    private TextView tv_tj;
    private ImageView btn_tj;
    private Button btn_cancel;
    private Button btn_take_photo;
    private Button btn_hdhome;
    private ImageView img_ty;
    private ImageView img_noty;

    private ImageView img_yz;
    private ImageView img_yh;
    private ImageView img_bg;

    /**
     * Selected agreement type, "1" to "4", set by the agreement icons and by message 9. It picks
     * the template id for signature upload and preview, and it names the cache key bitmap_qm<type>
     * and the file qianming<type>.png.
     */
    private String str_type = "1";
    /**
     * Per-agreement signed flags set by uploadQM on success. When one is true, signing that
     * agreement again first goes through setuploadFormPdfRepeat.
     */
    private boolean sign_status_rw = false;
    private boolean sign_status_yz = false;
    private boolean sign_status_yh = false;
    private boolean sign_status_bg = false;

    /**
     * Payment-method popup. It is rebuilt each time it is shown and handles its clicks through
     * itemsOnClick.
     */
    private NextPopupWindow nPopupWindow;
    private TextView tv_tjcg;
    private TextView tv_ddbh;
    private TextView dd_id11;
    private TextView dd_cxm11;

    /**
     * Fee summary block, hidden in the agreement layout together with layout_tj_gone and the arrow
     * icon.
     */
    private LinearLayout feiyongheji;
    private LinearLayout layout_tj_gone;
    private ImageView imageView_jt;

    /**
     * Optional summary rows for package, service pack, activity type, activity info and activity
     * service pack. Each is hidden when its text is empty.
     */
    private LinearLayout ll_zifei1;
    private LinearLayout ll_zifei2;
    private LinearLayout ll_zifei3;
    private LinearLayout ll_zifei4;
    private LinearLayout ll_zifei5;

    private TextView tv_tj_zdch;

    private TextView tv_tj_yhm;
    private TextView tv_tj_sfz;
    private TextView tv_tj_hm;
    private TextView tv_tj_tc;
    private TextView tv_tj_zhtc;
    private TextView tv_tj_huodong;
    private TextView tv_tj_hdywb;
    private TextView tv_tj_pp;
    private TextView tv_fyhj;

    private LinearLayout layout_sf;
    private LinearLayout layout_taocan;
    /**
     * Handwriting pad inside the signature popup. saveBitmap reads its strokes, and initCoordinate
     * with clearPath resets it after saving or cancelling.
     */
    private OverlayInputView overlay;

    private FrameLayout btn_qm_zhu;
    private FrameLayout btn_qm_type;
    private ImageView img_qianming;
    private View popWindow2;

    private View popWindow3;
    private ImageView img_dzdj;
    private ImageView img_zzdj;

    private Button btn_qm_qx;
    private Button btn_qm_qd;
    private Button btn_tjcg;

    /**
     * Card-writing choice popup, created after payment and handled by itemsOnClick1.
     */
    private XieKaPopupWindow xPopupWindow;

    private ImageView qmb_qx;
    /**
     * Screen size in pixels, used so the signature pad popup covers the whole display.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private PopupWindow tPopupWindow;

    private LinearLayout layout_pdf_open;
    private LinearLayout ll_dianzi11;
    private LinearLayout ll_zhizhi11;
    private LinearLayout ll_signType1;
    private LinearLayout ll_signType2;

    private TextView tv_xy_rw;
    private TextView tv_xy_yz;
    private TextView tv_xy_yh;
    /**
     * Static, so the value read by getHDXX persists across fragment instances. It is passed to the
     * payment popup, the payment screens and the card-writing activity.
     */
    private static String kaihu_type;
    private LinearLayout layout_dj_ys;
    private LinearLayout layout_xy_bty;
    private LinearLayout layout_xy_yz;
    private LinearLayout layout_xy_rw;

    /**
     * Holds the content field returned by alipayPhone.
     */
    private String getHtml;
    private String amount;
    /**
     * Tariff block parsed in message 9, where its optional-activity and zifei_guolv entries supply
     * activity_id.
     */
    private JSONObject tariff;
    private String activity_id;
    private LinearLayout layout_xy_yh;

    private String wt_jsessionid;
    private String user_type;
    /**
     * Control code read from the ctrl_code cache entry. Its fifth character, at index 4, switches
     * between the agreement-signing layout ("1") and the layout without agreements. Each
     * substring(4, 5) call needs the code to have at least five characters.
     */
    private String str_ctrl;
    /**
     * Holder for the most recent Runnable posted to handler.
     */
    private Runnable runnableUi;
    /**
     * Set to "Y" when message 9 applies a positive discount.
     */
    private String xietong;

    /**
     * Discount amount and flag from order_info. The flag is passed to the payment popup, and the
     * amount is subtracted from total_money in message 9.
     */
    private String discount_amount;
    private String discount_flag;
    private JSONObject tele_type;
    private String id_type;
    /**
     * Amount passed to the payment screens. It starts as order_info.total_id, is replaced by
     * zifei_guolv.ac_fee for scene "5", and is reduced by message 9's discount.
     */
    private String total_money;

    /**
     * Copies ApiUrls.busi into busi, which is later handed to the payment popup. Failures are only
     * printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            busi = ApiUrls.busi;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen, wires it up and starts loading the order. The returned view is the
     * inflated fragment_tijiao layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.fragment_tijiao, container, false);
        // Created here in onCreateView so that background tasks and the popup builders below can
        // post UI updates through it.
        handler = new Handler();
        // Removes qianming1.png to qianming4.png left in the files directory by an earlier order,
        // so a stale signature thumbnail cannot be decoded and shown for this one.
        for (int i = 1; i <= 4; i++) {
            StringUtils.deleteFile(getLocalPath("qianming" + i + ".png"));
        }


        // Read before initView, because both its layout branch and setListener's registration of
        // the PDF preview depend on this code.
        try {
            str_ctrl = StringUtils.inputStream2String(appCache.get("ctrl_code"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These calls must keep their order. initPz binds the summary views; the three popup
        // builders create popupWindow, popWindow3 with btn_hdhome, and popWindow2, which initView
        // then looks up. getcache runs last because its Runnable fills views bound above.
        initPz();
        initPopuptWindow();
        initPopwindow();
        initPopupqWindow();
        initView();
        getcache();
        // The json_str1 cache entry is blanked once the order load has been queued.
        appCache.put("json_str1", "");

        return view;

    }

    /**
     * Loads the order for this screen in a background DataTask. It hands the result to the UI
     * twice: message 9 handles discounts and agreement rows, and a posted Runnable fills the
     * summary labels.
     */
    public void getcache() {
        prepareData(new DataTask() {

            // Values extracted in doInBackground and read later by the label Runnable when it runs
            // on the main thread.
            private String yw1;
            private String hd1;
            private String tc1;
            private String hdq1;
            private String sj1;
            private String send_type_value1;
            private String pay_type_text;
            private String zjhm1;
            private String khxm1;
            private String sxhm1;
            private String hdq2;
            private String total_id_value;

            private String zhongduanchuanhao = "";

            @Override
            public boolean doInBackground() {

                GengxinDdRequest request = new GengxinDdRequest();
                // Starts the asynchronous bill-type lookup. Its callback caches the electronic and
                // paper codes that the two bill options read.
                getinfoqq("bill_type", "");// 电子票据 纸质发票类型查询
                String json_str = null;
                String cache_id = "open_account";
                JSONObject jsonObject = null;
                try {
                    // Falls back to the oldjsessionid cache entry when no current session id is
                    // stored, and saves it as the current one so that later requests use it.
                    String jsessionid = StringUtils
                            .inputStream2String(appCache.get("jsessionid"));
                    if ("".equals(jsessionid) || jsessionid == null) {
                        jsessionid = StringUtils
                                .inputStream2String(appCache
                                        .get("oldjsessionid"));

                        appCache.put("jsessionid", jsessionid);
                    }
                    // The key list holds only open_account, so key_ids becomes "open_account,"
                    // with a trailing comma. DeleHuancun sends keys in the same comma-joined
                    // format.
                    List<String> KeyList = new ArrayList<String>();

                    KeyList.add("open_account");

                    WebCacheRequest request2 = new WebCacheRequest();
                    String key_ids = "";

                    for (int i = 0; i < KeyList.size(); i++) {

                        request2.setJsessionid(jsessionid);
                        request2.setKey_id(KeyList.get(i));
                        key_ids += request2.getKey_id() + ",";

                    }
                    // Mode "2" returns a JSON string in which this code looks up the entry named
                    // <key>_<jsessionid>; for example, session abc gives open_account_abc.
                    json_str = (String) DoinWebCache("2", jsessionid, key_ids, null);

                    try {
                        jsonObject = new JSONObject(json_str);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing or unparsable reply leaves jsonObject null and skips parsing, but
                    // the label Runnable below is still posted.
                    if (jsonObject != null && !jsonObject.optString(cache_id + "_" + jsessionid).equals("")) {
                        try {
                            // Each nested block is itself a JSON string, hence new
                            // JSONObject(optString(...)) at every level. A missing block throws
                            // JSONException, which stops parsing before message 9 is sent.
                            JSONObject tele_type = new JSONObject(jsonObject.optString(cache_id + "_" + jsessionid));

                            JSONObject intention = new JSONObject(tele_type.optString("intention"));
                            Tijiao_Dingdan.this.tele_type = tele_type;
                            JSONObject base = new JSONObject(tele_type.optString("base"));
                            JSONObject tariff_js = new JSONObject(tele_type.optString("tariff"));
                            JSONObject id_card_info = new JSONObject(base.optString("id_card_info"));
                            id_type = id_card_info.optString("id_type");
                            JSONObject order_info = new JSONObject(intention.optString("order_info"));
                            ddid = order_info.optString("order_id");
                            rand_id = order_info.optString("rand_id");
                            zjhm1 = order_info.optString("id_number");
                            khxm1 = order_info.optString("customer_name");
                            sxhm1 = order_info.optString("acc_nbr");
                            // The NumberList cache entry receives the order's number followed by a
                            // comma.
                            Tijiao_Dingdan.this.appCache.put("NumberList", sxhm1 + ",");
                            xf1 = order_info.optString("low_fee");// 最低消费
                            yz1 = order_info.optString("acc_nbr_fee");// 预存话费
                            tc1 = order_info.optString("product_name");// 套餐名称
                            hd1 = order_info.optString("activity_type_name");// 活动计划名称
                            yw1 = order_info.optString("chk_product_name");// 业务包

                            hdq1 = order_info.optString("activity_desc");
                            hdq2 = order_info.optString("activity_name");

                            zhongduanchuanhao = order_info.optString("number");// 终端串号
                            String pinpai = order_info.optString("terminal_brand_desc") + order_info.optString("terminal_model_desc");
                            sj1 = pinpai;// 手机品牌+型号

                            shoujihao = sxhm1;
                            send_type_value1 = order_info.optString("send_type");// 配送方式
                            pay_type_text = order_info.optString("pay_type");// 支付方式
                            total_id_value = order_info.optString("total_id");
                            discount_amount = order_info.optString("discount_amount");
                            // total_money starts from the raw total and may later be reduced by
                            // message 9, while amount keeps the raw value.
                            total_money = total_id_value;
                            wt_jsessionid = order_info.optString("wt_jsessionid");
                            user_type = order_info.optString("user_type");
                            discount_flag = order_info.optString("discount_flag");
                            amount = order_info.optString("total_id");
                            scene_type = tariff_js.optString("scene_type");
                            JSONObject zifei_guolv = new JSONObject(tariff_js.optString("zifei_guolv"));
                            String ac_fee = zifei_guolv.optString("ac_fee");
                            String mkt_code = zifei_guolv.optString("mkt_code");
                            // Scene "5" takes user_type from the tariff block instead of the order
                            // and uses zifei_guolv.ac_fee as the total. The mkt_code and the user
                            // type are cached as mkt_code and gjzj_user_type.
                            if ("5".equals(scene_type)) {
                                user_type = tariff_js.optString("user_type");
                                total_money = ac_fee;
                                appCache.put("mkt_code", mkt_code);

                                appCache.put("gjzj_user_type", user_type);
                            }

                            appCache.put("scene_type", scene_type);
                            // Sent only after every block has parsed, so handleMessage case 9 can
                            // read tele_type, discount_amount, user_type and the other fields set
                            // above.
                            Message msg = myHandler.obtainMessage();
                            msg.what = 9;
                            myHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    try {
                        // Fills the summary on the main thread. Each optional row is hidden when
                        // its text is null or empty. The handset row is hidden only when both the
                        // serial number and the brand are empty.
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                tv_tj_yhm.setText(khxm1);
                                tv_tj_sfz.setText(zjhm1);
                                tv_tj_hm.setText(sxhm1);
                                tv_tj_tc.setText("号码预存话费" + yz1 + "元，月承诺消费：" + xf1 + "元");
                                tv_tj_pp.setText(sj1);


                                tv_tj_zdch.setText("终端串号：" + zhongduanchuanhao);
                                tv_fyhj.setText(total_id_value + "元");
                                //终端串号和手机品牌都为空时，隐藏该栏
                                if ((zhongduanchuanhao == null || zhongduanchuanhao.equals(""))
                                        && (sj1 == null || sj1.equals(""))) {
                                    ll_sj_yc15.setVisibility(View.GONE);
                                }
                                if (tc1 != null && !tc1.equals("")) {
                                    tv_tj_zhtc.setText("套    餐：" + tc1);
                                } else {
                                    tv_tj_zhtc.setText("");
                                    ll_zifei1.setVisibility(View.GONE);

                                }
                                if (yw1 != null && !yw1.equals("")) {
                                    tv_tj_ywb.setText("业务包：" + yw1);
                                } else {
                                    tv_tj_ywb.setText("");
                                    ll_zifei2.setVisibility(View.GONE);

                                }
                                if (hd1 != null && !hd1.equals("")) {
                                    tv_tj_huodong.setText("活动类型：" + hd1);
                                } else {
                                    tv_tj_huodong.setText("");
                                    ll_zifei3.setVisibility(View.GONE);

                                }
                                // getHDXX runs here, before the rows are filled, so that
                                // kaihu_ddid and kaihu_type are cached and shoujihao is refreshed.
                                getHDXX();

                                if (hdxx != null && !hdxx.equals("")) {
                                    tv_tj_huodongqi.setText("活动信息：" + hdxx);
                                } else {
                                    tv_tj_huodongqi.setText("");
                                    ll_zifei4.setVisibility(View.GONE);

                                }

                                if (hdq2 != null && !hdq2.equals("")) {
                                    tv_tj_hdywb.setText("活动业务包：" + hdq2);
                                } else {
                                    tv_tj_hdywb.setText("");
                                    ll_zifei5.setVisibility(View.GONE);

                                }

                            }
                        };
                        handler.post(runnableUi);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The task's only return is false, so results reach the UI solely through
                // myHandler and handler.
                return false;
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void showErr() {

            }

            @Override
            public void showData() {

            }
        });

    }

    /**
     * Reads cost.tele_type into the static kaihu_type, caches the order id and that type as
     * kaihu_ddid and kaihu_type, and replaces shoujihao with tariff.acc_info.acc_nbr. A missing
     * block, or a tele_type not yet set by getcache, throws; the exception is swallowed and the
     * earlier values remain.
     */
    public void getHDXX() {
        try {


            JSONObject json = new JSONObject(tele_type.optString("cost"));

            kaihu_type = json.optString("tele_type");
            appCache.put("kaihu_ddid", ddid);
            appCache.put("kaihu_type", kaihu_type);

            JSONObject tariff_js = new JSONObject(tele_type.optString("tariff"));
            JSONObject acc_info = new JSONObject(tariff_js.optString("acc_info"));
            shoujihao = acc_info.optString("acc_nbr");

        } catch (Exception e1) {
        }

    }

    /**
     * Binds the summary, bill-type and signing-option views from the fragment layout, so that
     * later steps can fill or hide them.
     */
    private void initPz() {

        ll_zifei1 = (LinearLayout) view.findViewById(R.id.ll_zifei1);
        ll_zifei2 = (LinearLayout) view.findViewById(R.id.ll_zifei2);
        ll_zifei3 = (LinearLayout) view.findViewById(R.id.ll_zifei3);
        ll_zifei4 = (LinearLayout) view.findViewById(R.id.ll_zifei4);
        ll_zifei5 = (LinearLayout) view.findViewById(R.id.ll_zifei5);
        ll_sj_yc15 = (LinearLayout) view.findViewById(R.id.ll_sj_yc15);
        scrollView189 = (ScrollView) view.findViewById(R.id.scrollView189);
        ll_qqqq = (LinearLayout) view.findViewById(R.id.ll_qqqq);
        ll_qqqq2 = (LinearLayout) view.findViewById(R.id.ll_qqqq2);
        textView131 = (TextView) view.findViewById(R.id.textView131);
        textView132 = (TextView) view.findViewById(R.id.textView132);
        scrollView17 = (LinearLayout) view.findViewById(R.id.scrollView17);
        editText25 = (EditText) view.findViewById(R.id.editText25);
        tishi_99 = (TextView) view.findViewById(R.id.tishi_99);

        tv_tj_zdch = (TextView) view.findViewById(R.id.tv_tj_zdch);

        tv_tj_yhm = (TextView) view.findViewById(R.id.tv_tj_yhm);
        tv_tj_sfz = (TextView) view.findViewById(R.id.tv_tj_sfz);
        tv_tj_hm = (TextView) view.findViewById(R.id.tv_tj_hm);
        tv_tj_tc = (TextView) view.findViewById(R.id.tv_tj_tc);
        tv_tj_zhtc = (TextView) view.findViewById(R.id.tv_tj_zhtc);
        tv_tj_ywb = (TextView) view.findViewById(R.id.tv_tj_ywb);
        tv_tj_huodong = (TextView) view.findViewById(R.id.tv_tj_huodong);
        tv_tj_huodongqi = (TextView) view.findViewById(R.id.tv_tj_huodongqi);
        tv_tj_hdywb = (TextView) view.findViewById(R.id.tv_tj_hdywb);

        tv_tj_pp = (TextView) view.findViewById(R.id.tv_tj_pp);
        tv_fyhj = (TextView) view.findViewById(R.id.tv_fyhj);

        layout_sf = (LinearLayout) view.findViewById(R.id.layout_sf);
        layout_taocan = (LinearLayout) view.findViewById(R.id.layout_taocan);

        ll_dianzi11 = (LinearLayout) view.findViewById(R.id.ll_dianzi11);
        ll_zhizhi11 = (LinearLayout) view.findViewById(R.id.ll_zhizhi11);
        ll_signType1 = (LinearLayout) view.findViewById(R.id.ll_signType1);
        ll_signType2 = (LinearLayout) view.findViewById(R.id.ll_signType2);
    }

    /**
     * Binds the remaining views, including buttons inside the three popups, sets the pad's pen
     * size, and chooses between the two layouts from the control code.
     */
    private void initView() {

        btn_cancel = (Button) popupWindow.findViewById(R.id.btn_cancel);
        btn_take_photo = (Button) popupWindow.findViewById(R.id.btn_take_photo);
        tv_tj = (TextView) popupWindow.findViewById(R.id.tv_tj);//下一步确定按钮

        btn_tj = (ImageView) view.findViewById(R.id.btn_tj);//下一步
        img_ty = (ImageView) view.findViewById(R.id.img_ty);//我同意
        img_noty = (ImageView) view.findViewById(R.id.img_noty);//我不同意
        img_yz = (ImageView) view.findViewById(R.id.img_yz);

        img_yh = (ImageView) view.findViewById(R.id.img_yh);
        img_bg = (ImageView) view.findViewById(R.id.img_bg);
        tv_xy_rw = (TextView) view.findViewById(R.id.tv_xy_rw);
        tv_xy_yz = (TextView) view.findViewById(R.id.tv_xy_yz);
        tv_xy_yh = (TextView) view.findViewById(R.id.tv_xy_yh);
        tv_xy_bg = (TextView) view.findViewById(R.id.tv_xy_bg);
        img_sign1 = (ImageView) view.findViewById(R.id.img_sign1);
        img_sign2 = (ImageView) view.findViewById(R.id.img_sign2);

        img_dzdj = (ImageView) view.findViewById(R.id.img_dzdj);
        img_zzdj = (ImageView) view.findViewById(R.id.img_zzdj);

        btn_qm_qx = (Button) popWindow2.findViewById(R.id.btn_qm_qx);
        btn_qm_qd = (Button) popWindow2.findViewById(R.id.btn_qm_qd);

        imageView_jt = (ImageView) view.findViewById(R.id.imageView_jt);

        overlay = (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
        overlay.setPenSize(8, 8);

        btn_qm_zhu = (FrameLayout) view.findViewById(R.id.btn_qm_zhu);//我已签名
        btn_qm_type = (FrameLayout) view.findViewById(R.id.btn_qm_type);
        img_qianming = (ImageView) view.findViewById(R.id.img_qianming);

        layout_pdf_open = (LinearLayout) view.findViewById(R.id.layout_pdf_open);//电子协议预览模块
        layout_dj_ys = (LinearLayout) view.findViewById(R.id.layout_dj_ys);
        layout_xy_bty = (LinearLayout) view.findViewById(R.id.layout_xy_bty);//不同意入网提示
        layout_xy_yh = (LinearLayout) view.findViewById(R.id.layout_xy_yh);
        layout_xy_yz = (LinearLayout) view.findViewById(R.id.layout_xy_yz);
        layout_xy_rw = (LinearLayout) view.findViewById(R.id.layout_xy_rw);
        layout_xy_bg = (LinearLayout) view.findViewById(R.id.layout_xy_bg);

        feiyongheji = (LinearLayout) view.findViewById(R.id.feiyongheji);
        layout_tj_gone = (LinearLayout) view.findViewById(R.id.layout_tj_gone);

        btn_tjcg = (Button) popWindow3.findViewById(R.id.btn_cgqd);
        // The result popup's next-step button stays hidden until tijiao succeeds.
        btn_hdhome.setVisibility(View.GONE);

        // A fifth character of "1" (for example "00001", where substring(4, 5) is "1") keeps the
        // agreements and hides the fee summary. Any other value drops the agreement views, sets
        // TAG_TIJIAODD to 0 so next-step shows the submit confirmation, and sets TAG_QIANMING_TYPE
        // to 2 so no signature is asked for.
        if ("1".equals(str_ctrl.substring(4, 5))) {//判断协议是否显示
            feiyongheji.setVisibility(View.GONE);
            layout_tj_gone.setVisibility(View.GONE);
            imageView_jt.setVisibility(View.GONE);
        } else {
            TAG_TIJIAODD = 0;
            TAG_QIANMING_TYPE = 2;
            layout_pdf_open.setVisibility(View.GONE);//电子协议预览模块
            layout_dj_ys.setVisibility(View.GONE);
            layout_xy_bty.setVisibility(View.GONE);//不同意入网提示
            layout_xy_yh.setVisibility(View.GONE);
            layout_xy_yz.setVisibility(View.GONE);
            layout_xy_rw.setVisibility(View.GONE);
            layout_xy_bg.setVisibility(View.GONE);
            ll_dianzi11.setVisibility(View.GONE);
            ll_zhizhi11.setVisibility(View.GONE);
        }
        // Runs after the branch, so the network-access agreement row is visible in both layouts
        // until message 9 hides it for user type "1".
        layout_xy_rw.setVisibility(View.VISIBLE);
        setListener();


    }

    /**
     * Registers this fragment for every clickable view, so onClick dispatches them by view id. The
     * initial highlights mark the agree option and the paper-bill icon, while BILL_TYPE changes
     * only when a bill option is clicked.
     */
    private void setListener() {
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        tv_tj.setOnClickListener(this);
        btn_tj.setOnClickListener(this);

        btn_qm_qx.setOnClickListener(this);
        btn_qm_qd.setOnClickListener(this);
        btn_qm_zhu.setOnClickListener(this);

        img_dzdj.setOnClickListener(this);
        img_zzdj.setOnClickListener(this);

        btn_tjcg.setOnClickListener(this);

        img_ty.setOnClickListener(this);
        img_noty.setOnClickListener(this);

        img_yz.setOnClickListener(this);
        img_yh.setOnClickListener(this);
        img_bg.setOnClickListener(this);
        tv_xy_rw.setOnClickListener(this);
        tv_xy_yz.setOnClickListener(this);
        tv_xy_yh.setOnClickListener(this);
        tv_xy_bg.setOnClickListener(this);
        ll_signType1.setOnClickListener(this);
        ll_signType2.setOnClickListener(this);

        // The PDF preview is clickable only in the mode where the branch in initView keeps it
        // visible.
        if ("1".equals(str_ctrl.substring(4, 5))) {//判断协议是否显示
            layout_pdf_open.setOnClickListener(this);
        }
        ll_dianzi11.setOnClickListener(this);
        ll_zhizhi11.setOnClickListener(this);
        img_ty.setBackgroundResource(R.drawable.xuanzhong);

        img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
    }


    // popwindow start
    private void getqPopupWindowInstance() {
        // onCreateView always creates qPopupWindow, so this call normally just dismisses it.
        // Callers then set new text and show the same popup again.
        if (null != qPopupWindow) {
            qPopupWindow.dismiss();
            return;
        } else {
            initPopupqWindow();
        }
    }

    // popwindow
    private void getPopupWindowInstance() {
        // mPopupWindow is created in onCreateView, so this dismisses it before xiayibu shows it
        // again with fresh order text.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            initPopuptWindow();
        }
    }

    // popwindow
    private void gettPopupWindowInstance() {
        // Dismisses the signature pad popup created in onCreateView before onClick shows it again.
        if (null != tPopupWindow) {
            tPopupWindow.dismiss();
            return;
        } else {
            initPopwindow();
        }
    }

    // 提交成功
    private void initPopupqWindow() {
        // Builds the submit-result popup from dialog_tjcg. Its button is relabeled as next-step;
        // pressing it re-enables the main next-step button, deletes the order's web-cache entries
        // and, unless check is false, opens the payment popup.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        popWindow3 = inflater.inflate(R.layout.dialog_tjcg, null);
        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        Tijiao_Dingdan.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        qPopupWindow = new PopupWindow(popWindow3, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
        btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
        btn_hdhome.setText("下一步");
        // 设置按钮的点击事件
        btn_hdhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
                btn_tj.setClickable(true);
                DeleHuancun();

                qPopupWindow.dismiss();
                m_Dialog.dismiss();

                // check turns false once the PC POS dialog is confirmed, which suppresses the
                // payment popup here.
                if (check) {
                    nPopupWindow = new NextPopupWindow(getActivity(), itemsOnClick, kaihu_type, busi,
                            wt_jsessionid, discount_flag, user_type);

                    // show的view可以是任意的view
                    nPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                }
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Builds the submit-confirmation popup from dialog_tj. xiayibu fills dd_id11 and dd_cxm11 with
     * the order id and query code each time it shows the popup, and its confirm button
     * (btn_take_photo) starts the submission.
     */
    private void initPopuptWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        popupWindow = inflater.inflate(R.layout.dialog_tj, null);
        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        Tijiao_Dingdan.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);

        dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
        dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);

        mPopupWindow = new PopupWindow(popupWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    }

    // 签名
    private void initPopwindow() {
        // Builds the full-screen signature pad popup. The pad view is looked up later in initView,
        // and the close icon resets the pad and dismisses the popup.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        popWindow2 = inflater.inflate(R.layout.dialog_qm, null);
        qmb_qx = (ImageView) popWindow2.findViewById(R.id.qmb_qx);

        qmb_qx.setOnClickListener(this);
        // 获取屏幕宽高
        DisplayMetrics metric = new DisplayMetrics();
        Tijiao_Dingdan.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // 屏幕宽度
        mScreenWidth = metric.widthPixels;
        // 屏幕高度
        mScreenHeight = metric.heightPixels;
        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth, mScreenHeight);
        // 0x90000000 is black at alpha 0x90 (144 of 255, about 56 % opaque), which dims the screen
        // behind the pad.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        tPopupWindow.setBackgroundDrawable(dw);

    }

    // 实现onCLick方法
    public void onClick(View v) {
        // Single dispatcher for the fragment's own views and for buttons in the confirmation,
        // signature and result popups.
        switch (v.getId()) {
            case R.id.btn_tj:
                // After payment (isFuFei), the button saves the bill type and e-mail through
                // updateAttr and then offers PC or handset card writing. Before payment it runs
                // the validation and step logic in xiayibu.
                if (isFuFei) {
                    updateAttr();
                    xPopupWindow = new XieKaPopupWindow(getActivity(), itemsOnClick1);
                    // show的view可以是任意的view
                    xPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    xiayibu();
                }

                break;
            case R.id.btn_qm_zhu:
                ClientExitApplication.needload(getActivity(), "已签名成功");
                break;

            case R.id.ll_signType1:
                // Opens the signature pad and hides the first signing hint;
                // gettPopupWindowInstance dismisses any pad already showing first.
                gettPopupWindowInstance();
                ll_qqqq.setVisibility(View.GONE);
                tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER, 0, 0);
                break;
            case R.id.ll_signType2:
                // Choosing the second signing option sets TAG_QIANMING_TYPE to 2 and swaps the
                // highlights, which lets xiayibu move on without a drawn signature.
                TAG_QIANMING_TYPE = 2;
                img_sign2.setBackgroundResource(R.drawable.xuanzhong);
                img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
                break;

            case R.id.btn_qm_qd://签名弹框
                // qianming must run before clearPath because it reads the drawn strokes through
                // saveBitmap. The pad is reset afterwards for the next agreement.
                qianming(str_type);
                overlay.initCoordinate();
                overlay.clearPath();
                break;
            case R.id.btn_qm_qx:
                overlay.initCoordinate();
                overlay.clearPath();
                break;
            case R.id.qmb_qx://签名弹框关闭
                overlay.initCoordinate();
                overlay.clearPath();
                tPopupWindow.dismiss();
                break;
            case R.id.btn_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.btn_take_photo:
                // The progress dialog appears on every click, but the request starts only while
                // TAG_TIJIAODD2 is 0. The flag then stays 1 until tijiao reports an error or
                // exception.
                m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
                if (TAG_TIJIAODD2 == 0) {
                    TAG_TIJIAODD2 = 1;
                    mPopupWindow.dismiss();
                    prepareData(new DataTask() {
                        @Override
                        public void onPreExecute() {
                        }

                        @Override
                        public boolean doInBackground() {

                            // Sends the order id, the trimmed e-mail and the current BILL_TYPE.
                            // DeleHuancun is called straight after the submit call, without
                            // waiting for its outcome.
                            TijiaoRequest request = new TijiaoRequest();
                            try {
                                request.setJsessionid(StringUtils.inputStream2String(appCache
                                        .get("jsessionid")));
                                request.setOrder_id(ddid);
                                request.setE_mail(editText25.getText().toString().trim());
                                request.setBill_type(BILL_TYPE);// 电子票据类型
                                tijiao(request);
                                DeleHuancun();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public void showErr() {
                        }

                        @Override
                        public void showData() {
                        }
                    });
                }
                break;
            case R.id.ll_dianzi11:
                // Takes the electronic bill code cached by getinfoqq. If the entry cannot be read,
                // the exception is printed and BILL_TYPE keeps its previous value.
                TAG_DANJU = 1;
                try {
                    BILL_TYPE = StringUtils.inputStream2String(appCache.get("dianzidanju"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
                img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
                break;
            case R.id.ll_zhizhi11:
                // Takes the paper bill code cached by getinfoqq. Paper bills need no e-mail, so
                // the e-mail hint is hidden as well.
                TAG_DANJU = 2;
                try {
                    BILL_TYPE = StringUtils.inputStream2String(appCache.get("zhizhidanju"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
                img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
                tishi_99.setVisibility(View.GONE);
                break;
            case R.id.btn_cgqd:
                qPopupWindow.dismiss();
                break;

            // The four agreement icons act as a radio group: each click highlights one icon,
            // clears the others, and sets str_type, which chooses the template for the next
            // signature or preview.
            case R.id.img_ty://我同意确定
                img_ty.setBackgroundResource(R.drawable.xuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                str_type = "1";
                break;
            case R.id.img_yz:
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.xuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                str_type = "2";
                break;
            case R.id.img_yh:
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.xuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                str_type = "3";
                break;
            case R.id.img_bg:
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.xuanzhong);
                str_type = "4";
                break;
            // Each agreement link downloads the PDF for a fixed template id. For the
            // network-access agreement, id types "08", "10" and "11" share one template id and
            // every other type uses "1". TAG_CLICK1 blocks a second request until the download
            // finishes or fails.
            case R.id.tv_xy_rw:
                if (TAG_CLICK1) {
                    TAG_CLICK1 = false;
                    if ("08".equals(id_type) || "10".equals(id_type)) {
                        getPdf("ruwang.pdf", "ff80808151aa1f3f01564f24d41210cc");
                    } else if ("11".equals(id_type)) {
                        getPdf("ruwang.pdf", "ff80808151aa1f3f01564f24d41210cc");
                    } else {
                        getPdf("ruwang.pdf", "1");
                    }


                } else if (!TAG_CLICK1) {
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.tv_xy_yz:
                if (TAG_CLICK1) {
                    TAG_CLICK1 = false;
                    getPdf("youzhi.pdf", "ff8080814dfb7f0c014dfb848b1d0007");

                } else if (!TAG_CLICK1) {
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }

                break;
            case R.id.tv_xy_yh:
                if (TAG_CLICK1) {
                    TAG_CLICK1 = false;
                    getPdf("youhui.pdf", "ff8080814dfb7f0c014dfb83d7a60004");

                } else if (!TAG_CLICK1) {
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }
                break;

            case R.id.tv_xy_bg:
                if (TAG_CLICK1) {
                    TAG_CLICK1 = false;

                    getPdf("biangeng.pdf", "ff8080814ece8231014f063f7a7d00ae");


                } else if (!TAG_CLICK1) {
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }

                break;

            // Highlights the disagree icon and toggles the confirmation popup; str_type is left
            // unchanged.
            case R.id.img_noty:
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.xuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                Disagree();
                break;

            // The general preview is registered only in the agreement layout (see setListener) and
            // downloads using str_type as the template id.
            case R.id.layout_pdf_open:
                if (TAG_CLICK1) {
                    TAG_CLICK1 = false;
                    getPDFFile();
                } else if (!TAG_CLICK1) {
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }
                break;

            default:
                break;
        }

    }

    private ImageView img_sign2;
    private ImageView img_sign1;


    /**
     * Saves the drawn signature for one agreement and uploads it. The parameter shadows the field,
     * and uploadQM later reads the field, which holds the same value when called from onClick. The
     * upload starts only after the PNG has been written: directly for a first signature, or
     * through setuploadFormPdfRepeat when that agreement was already signed.
     */
    private void qianming(String str_type) {


        // 取得签名图片
        Bitmap bmp = overlay.saveBitmap();
        // // 创建矩阵对象
        Matrix matrix = new Matrix();
        // 指定旋转角度，顺时针90.
        matrix.postRotate((float) 90);
        // 生成新的Bitmap对象
        Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,
                true);

        // The full-size bitmap, rotated 90° clockwise, is cached as Base64 under bitmap_qm<type>,
        // where uploadQM picks it up as seal_img.
        appCache.put("bitmap_qm" + str_type, StringUtils.BitmapToBase64(resizeBitmap));

        // Scaling maps any pad size onto 200 × 149 before the 90° turn, giving a 149 × 200 image.
        // For example, a 1080 × 1920 pad scales by 200/1080 ≈ 0.185 and 149/1920 ≈ 0.078.
        if (null != bmp) {
            // 原始宽高
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            // 设置宽高
            int newWidth = 200;
            int newHeight = 149;
            // 比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 为处理bitmap准备的矩阵对象
            Matrix matrix2 = new Matrix();
            // 按比例缩放
            matrix2.postScale(scaleWidth, scaleHeight);
            // 指定旋转角度，顺时针90.
            matrix2.postRotate((float) 90);
            // 生成新的Bitmap对象
            Bitmap resizeBitmap2 = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix2, true);

            // Shown before the upload. myHandler dismisses it when the success message arrives,
            // and the upload and reset error callbacks dismiss it otherwise.
            m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
            TAG_QIANMING = 1;
            btn_tj.setBackgroundResource(R.drawable.xiayibu);
            FileOutputStream fis = null;
            try {

                File file = new File(getLocalPath("qianming" + str_type + ".png"));
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fis = new FileOutputStream(file);
                try {
                // PNG is lossless, so the quality argument 80 has no effect. The return value
                // reports whether the image was written.
                boolean b = resizeBitmap2.compress(Bitmap.CompressFormat.PNG, 80, fis);

                if (b) {
                    fis.flush();
                    fis.close();

                    // Chooses between a first upload and a re-upload using that agreement's
                    // sign_status flag. A type outside "1" to "4" uploads nothing.
                    if ("1".equals(str_type)) {//电子签名二次编辑
                        if (sign_status_rw) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("2".equals(str_type)) {
                        if (sign_status_yz) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("3".equals(str_type)) {
                        if (sign_status_yh) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    } else if ("4".equals(str_type)) {
                        if (sign_status_bg) {
                            setuploadFormPdfRepeat();
                        } else {
                            uploadQM();
                        }
                    }
                }
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT).show();
        }

        // The preview is decoded from the saved file. If nothing was written, decodeFile returns
        // null and the preview keeps its earlier image, which is why onCreateView removes stale
        // files.
        Bitmap bit = BitmapFactory
                .decodeFile(getLocalPath("qianming" + str_type + ".png"));
        if (bit != null) {
        // 原始宽高
        int width2 = bit.getWidth();
        int height2 = bit.getHeight();
        // 设置宽高
        int newWidth = 200;
        int newHeight = 149;
        // 比例
        float scaleWidth = ((float) newWidth) / width2;
        float scaleHeight = ((float) newHeight) / height2;
        // 为处理bitmap准备的矩阵对象
        Matrix matrix2 = new Matrix();
        // 按比例缩放
        matrix2.postScale(scaleWidth, scaleHeight);
        // 指定旋转角度，顺时针90.
        matrix2.postRotate((float) 90);
        // 生成新的Bitmap对象
        Bitmap resizeBitmap2_2 = Bitmap.createBitmap(bit, 0, 0, width2, height2, matrix2, true);

        BitmapDrawable drawable = new BitmapDrawable(bit);
        img_qianming.setBackgroundDrawable(drawable);
        }
        // The pad closes whether or not saving and uploading started.
        tPopupWindow.dismiss();
    }

    /**
     * Validates the bill choice and moves the order one step forward. With BILL_TYPE "100", or
     * "200" plus a valid e-mail, it asks for a signature while TAG_QIANMING_TYPE is 0; otherwise
     * it shows the submit confirmation when TAG_TIJIAODD is 0, or the payment popup when it is 1.
     */
    public void xiayibu() {
        if ((BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim()))
                || BILL_TYPE.equals("100")) {
            tishi_99.setVisibility(View.GONE);

            ll_qqqq.setVisibility(View.GONE);

            ll_qqqq2.setVisibility(View.GONE);

            if (TAG_QIANMING_TYPE == 0) {
                ll_qqqq2.setVisibility(View.VISIBLE);// 电子提交二次编辑内容
                scrollView189.scrollTo(0, 1000);

            } else if (TAG_TIJIAODD == 0) {

                getPopupWindowInstance();
                // show的view可以是任意的view
                mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0, 0);

                // The confirmation text is refreshed on every show, so it reflects ddid and
                // rand_id as loaded by getcache.
                dd_id11.setText("订单号：" + ddid);
                dd_cxm11.setText("查询码：" + rand_id);// 查询码：
            } else if (TAG_TIJIAODD == 1) {
                if (check) {
                    nPopupWindow = new NextPopupWindow(getActivity(), itemsOnClick, kaihu_type, busi,
                            wt_jsessionid, discount_flag, user_type);

                    // show的view可以是任意的view
                    nPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.LinearLayout1),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }

        } else {
            // A "200" bill whose e-mail isEmail rejects scrolls further, to y = 1300, and shows
            // the e-mail hint. A bill code other than "100" or "200" also reaches this branch but
            // shows no bill hint.
            scrollView189.scrollTo(0, 1000);
            if (BILL_TYPE.equals("200") && !StringUtils.isEmail(editText25.getText().toString().trim())) {
                scrollView189.scrollTo(0, 1300);
                tishi_99.setVisibility(View.VISIBLE);

            }
            if (BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim())) {
                tishi_99.setVisibility(View.GONE);

            }
            if (BILL_TYPE.equals("100")) {
                tishi_99.setVisibility(View.GONE);
            }
            // The signing prompt is shown again while no signature or alternative signing option
            // has been chosen.
            if (TAG_QIANMING_TYPE == 0) {
                ll_qqqq2.setVisibility(View.VISIBLE);

            } else {
                ll_qqqq2.setVisibility(View.GONE);
            }
            if (TAG_QIANMING_TYPE == 1 && TAG_QIANMING == 1) {
                ll_qqqq.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes encoded image bytes into a Bitmap. An empty array returns null without decoding, and
     * a null array throws NullPointerException at b.length.
     */
    public static Bitmap convertBytes2Bimap(byte[] b) {
        if (b.length == 0) {
            return null;
        } else {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
    }

    /**
     * Encodes the bitmap as PNG into memory; the quality value 100 has no effect for this lossless
     * format.
     */
    public static byte[] convertBitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    // 提交
    public void tijiao(TijiaoRequest request) {

        // Posts the order submission. Errors and exceptions reset both submit flags, so the
        // confirmation can submit again, and show the message in the result popup. Success sets
        // TAG_TIJIAODD to 1, so the next-step button then opens the payment popup, and shows the
        // query code with the result popup's next-step button.
        RestParameters params = ObjectToRestParamUtils.transTijiaoRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                TAG_TIJIAODD = 0;
                TAG_TIJIAODD2 = 0;
                m_Dialog.dismiss();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        tv_ddbh.setText("网络异常，提交失败");
                        getqPopupWindowInstance();
                        // show的view可以是任意的view
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                TAG_TIJIAODD = 0;
                TAG_TIJIAODD2 = 0;
                m_Dialog.dismiss();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        tv_ddbh.setText(error.getContent());
                        getqPopupWindowInstance();
                        // show的view可以是任意的view
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {
                TAG_TIJIAODD = 1;
                m_Dialog.dismiss();
                TijiaoResponse res = JsonToBeanUtils.parseToTijiaoResponse(response1);
                String type = res.getType();
                String content = res.getContent();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The success text shows the rand_id loaded by getcache, not a value
                            // from the response.
                            tv_ddbh.setText("订单提交成功" + "，查询码：" + rand_id);// 查询码：
                            btn_hdhome.setVisibility(View.VISIBLE);
                            getqPopupWindowInstance();
                            // show的view可以是任意的view
                            qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                            btn_tj.setClickable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        };

        // 调用HTTP
        client.apiPost(ApiUrls.DINGDAN_TIJIAO, params, listener, false);
    }

    /**
     * Posts an order update built from a GengxinDdRequest. Success needs no action; an exception
     * shows a retry toast, and an API error shows its content through
     * ClientExitApplication.needload.
     */
    public void gengxin(GengxinDdRequest request) {
        client.apiPost(ApiUrls.DINGDAN_GX, ObjectToRestParamUtils.transGengxinDdToParam(request), new RestApiListener() {

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {

            }

            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(final ApiError e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(), e.getContent());
                    }
                });
            }
        }, false);

    }

    /**
     * Deletes this order's entries from the server-side web cache in a background task, using mode
     * "3" and the same comma-joined key format as getcache. With the 13 keys below, key_ids ends
     * with "...,send_type_value,order_id,". Submission, attribute updates and every path leaving
     * to another screen call it.
     */
    public void DeleHuancun() {// 删除缓存数据
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {

                try {
                    String jsessionid = StringUtils.inputStream2String(appCache.get("jsessionid"));



                    List<String> KeyList = new ArrayList<String>();

                    KeyList.add("ruwangzifei");//入网资费
                    KeyList.add("id_card_info");//身份证信息

                    KeyList.add("phone_data");// 手机数据（终端信息）
                    KeyList.add("phonenumber_data");//成卡-合约机

                    KeyList.add("zifei_guolv"); // 资费过率
                    KeyList.add("yewubao"); // 业务包
                    KeyList.add("huodongleixing"); // 活动类型（主卡）

                    KeyList.add("kexuanhuodong");//点击下一步的可选活动
                    KeyList.add("zhongduanchuanhao");

                    KeyList.add("total_id_value");// 提交订单页面的费用

                    KeyList.add("pay_type_t");

                    KeyList.add("send_type_value");

                    KeyList.add("order_id");


                    WebCacheRequest request2 = new WebCacheRequest();
                    String key_ids = "";

                    // request2 only builds the key text: each pass overwrites its key and appends
                    // it with a trailing comma.
                    for (int i = 0; i < KeyList.size(); i++) {

                        request2.setJsessionid(jsessionid);
                        request2.setKey_id(KeyList.get(i));
                        key_ids += request2.getKey_id() + ",";

                    }
                    DoinWebCache("3", jsessionid, key_ids, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void showData() {

            }

        });
    }

    // 不同意协议时的确认弹框
    public void Disagree() {
        // Toggles the disagree confirmation: a call while it is showing dismisses it. Cancel
        // restores the agree highlight; confirm opens the home screen, deletes the order's cached
        // entries and finishes the hosting activity.
        if (popupWindowqq != null && popupWindowqq.isShowing()) {
            popupWindowqq.dismiss();

            popupWindowqq = null;

        } else {
            // 利用layoutInflater获得View
            LayoutInflater inflater = Tijiao_Dingdan.this.getActivity().getLayoutInflater();

            View view = inflater.inflate(R.layout.disargee_back_activity, null, false);

            view.findViewById(R.id.quxiao47).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindowqq != null && popupWindowqq.isShowing()) {
                        popupWindowqq.dismiss();
                        popupWindowqq = null;
                    }
                    img_ty.setBackgroundResource(R.drawable.xuanzhong);
                    img_noty.setBackgroundResource(R.drawable.weixuanzhong);

                }
            });
            view.findViewById(R.id.queding47).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(Tijiao_Dingdan.this.getActivity(), HomeActivity.class);
                    startActivity(intent);
                    DeleHuancun();

                    Tijiao_Dingdan.this.getActivity().finish();

                }
            });

            // Full-screen, non-focusable popup anchored at the bottom of scrollView17. Keeping the
            // reference lets the next call and the cancel button close it.
            popupWindowqq = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
            popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);

        }
    }


    /**
     * Requests the code list for code_type, here "bill_type", and returns null at once. The
     * callback caches entry 0's code as dianzidanju and entry 1's as zhizhidanju and labels the
     * two bill options with their names. The reply needs at least two entries, and errors and
     * exceptions leave the cache as it was.
     */
    public List getinfoqq(String code_type, String parent_code_id) {

        CodeListRequest request1 = new CodeListRequest();

        request1.setCode_type(code_type);

        request1.setParent_code_id(parent_code_id);

        RestParameters params1 = ObjectToRestParamUtils.transCODELISTtoParam(request1);

        // 创建监听
        RestApiListener listener1 = new RestApiListener() {

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {
                final List<CodeListResponse> list = JsonToBeanUtils.parsetocodelistResponse(response1);

                appCache.put("dianzidanju", list.get(0).getCode_id());
                appCache.put("zhizhidanju", list.get(1).getCode_id());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        textView131.setText(list.get(0)
                                .getCode_name());//电子票据按钮
                        textView132.setText(list.get(1)
                                .getCode_name());//纸质发票按钮
                    }
                });

            }
        };
        // 调用HTTP
        client.apiGet(ApiUrls.CODELIST, params1, listener1, false);
        return null;
    }

    /**
     * Uploads the Base64 signature cached as bitmap_qm<str_type> together with the matching
     * template id, using the same mapping as the agreement links. Success sends message 6, 7, 8 or
     * 10 for types "1" to "4" and sets that agreement's sign_status, so a later re-sign goes
     * through setuploadFormPdfRepeat. Failures dismiss the progress dialog and show an error.
     */
    public void uploadQM() {
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public boolean doInBackground() {
                PdfRequest request = new PdfRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));

                    request.setOrder_id(ddid);
                    request.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm" + str_type)));

                    // Type "1" picks its template from id_type exactly as the network-access link
                    // does; types "2" to "4" each have one fixed id.
                    if ("1".equals(str_type)) {
                        if ("08".equals(id_type) || "10".equals(id_type)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else if ("11".equals(id_type)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else {
                            request.setTemplate_id("1");
                        }

                    } else if ("2".equals(str_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(str_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");//优惠协议
                    } else if ("4".equals(str_type)) {
                        request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

                RestParameters params = new RestParameters();
                params.addParam("jsessionid", request.getJsessionid());
                params.addParam("order_id", request.getOrder_id());
                params.addParam("seal_img", request.getSeal_img());
                params.addParam("template_id", request.getTemplate_id());

                client.apiPost(ApiUrls.PDF_QIANMING_UP, params, new RestApiListener() {

                    @Override
                    public void onError(final ApiError error) {
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                                ClientExitApplication.needload(getActivity(), error.getContent());
                            }
                        };
                        handler.post(runnableUi);
                    }

                    @Override
                    public void onException(Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                m_Dialog.dismiss();
                                ClientExitApplication.needload(getActivity(), "网络异常，请重试");
                            }
                        });
                    }

                    @Override
                    public void onComplete(JSONObject response1, JSONObject response2) {
                        // For a type outside "1" to "4", what stays 0; handleMessage has no case
                        // for it but still dismisses the progress dialog.
                        Message msg = myHandler.obtainMessage();
                        if ("1".equals(str_type)) {

                            msg.what = 6;
                            sign_status_rw = true;
                        } else if ("2".equals(str_type)) {
                            msg.what = 7;
                            sign_status_yz = true;
                        } else if ("3".equals(str_type)) {
                            msg.what = 8;
                            sign_status_yh = true;
                        } else if ("4".equals(str_type)) {
                            msg.what = 10;
                            sign_status_bg = true;
                        }
                        myHandler.sendMessage(msg);

                    }
                }, false);
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void showData() {

            }

        });
    }

    /**
     * Serialises a small JDOM document, pretty-printed with UTF-8 declared: the root DATA holds
     * HandwrittenInfo with attribute serialNo, whose content element pairs key SEALIMG with value
     * sealImg. Output errors are printed, and whatever text was written is returned as bytes.
     */
    public static byte[] createSignBitmapOutXml(String serialNo, String sealImg) {
        Element HandwrittenInfo = null;
        Element header = new Element("DATA");
        Document doc = new Document(header);
        HandwrittenInfo = new Element("HandwrittenInfo");
        HandwrittenInfo.setAttribute("serialNo", serialNo);
        header.addContent(HandwrittenInfo);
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
        java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
        try {
            XMLOut.output(doc, bo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String string = bo.toString();
        return string.getBytes();

    }


    /**
     * Handles the result of the PDF viewer that showDocument starts with request code 0. Only
     * resultCode 1 is read, taking page (default 1), zx and zy (default 0) and the seal image
     * bytes from the extras, so data must then be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            Float pageFlo = data.getExtras().getFloat("page", 1);
            Float zxFlo = data.getExtras().getFloat("zx", 0);
            Float zyFlo = data.getExtras().getFloat("zy", 0);

            byte[] sealImgData = data.getExtras().getByteArray("sealImgData");

        }
    }

    public void showDocument(String path) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ViewerActivity.class);
        Uri data = Uri.parse("file://" + path);
        intent.setDataAndType(data, "application/pdf");
        intent.putExtra("isShowWriteSign", 2);
        intent.putExtra("isClose", 1);
        intent.putExtra("isShowMenu", 1);
        intent.putExtra("isTitleShow", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Resolves a name inside the app's private files directory; signature PNGs and downloaded PDFs
     * are stored there.
     */
    private String getLocalPath(String name) {
        return new File(getActivity().getFilesDir(), name).getAbsolutePath();
    }

    /**
     * Downloads the order's agreement PDF using the current str_type as the template id and writes
     * it to a fixed file in the files directory. Storage is checked first; without it, message 4
     * is sent and TAG_CLICK1 is restored at once.
     */
    private void getPDFFile() {
        if (FileUtils.isSdCardExist()) {
            final String outputFile = getLocalPath("2015129301219.pdf");
            prepareData(new DataTask() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public boolean doInBackground() {
                    PdfRequest request = new PdfRequest();
                    try {
                        request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                        request.setOrder_id(ddid);
                        request.setTemplate_id(str_type);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    RestParameters params = new RestParameters();
                    params.addParam("jsessionid", request.getJsessionid());
                    params.addParam("order_id", request.getOrder_id());
                    params.addParam("template_id", request.getTemplate_id());
                    client.apiPost(ApiUrls.PDF_DOWN, params, new RestApiListener() {
                        @Override
                        public void onError(final ApiError error) {
                            TAG_CLICK1 = true;
                            runnableUi = new Runnable() {
                                @Override
                                public void run() {
                                    ClientExitApplication.needload(getActivity(), error.getContent());
                                }
                            };
                            handler.post(runnableUi);
                        }

                        @Override
                        public void onException(Exception e) {

                            // An exception only re-enables the preview; no message or toast
                            // follows.
                            TAG_CLICK1 = true;
                        }

                        @Override
                        public void onComplete(JSONObject response1, JSONObject response2) {

                            Message msg = null;
                            // The pdf field either carries data for Xmlread to parse or holds one
                            // of the sentinels "1", "4" or "TIMEOUT", which go to message 3 for a
                            // toast.
                            String jsonStr = response1.optString("pdf");
                            if (jsonStr != null && !"1".equals(jsonStr) && !"4".equals(jsonStr)
                                    && !"TIMEOUT".equals(jsonStr)) {
                                byte[] filePdf = Xmlread
                                        .getPDFFileAnalysis(jsonStr).getPdfFileData();

                                if (null != filePdf) {
                                    // Message 1 carries the write result in fal along with the
                                    // path, so the handler opens the viewer only when the write
                                    // succeeded. Missing PDF data goes to message 2 instead.
                                    boolean b = FileUtils.write2SDFromInput(outputFile, filePdf);

                                    msg = myHandler.obtainMessage();
                                    Bundle b1 = new Bundle();
                                    msg.what = 1;
                                    b1.putBoolean("fal", b);
                                    b1.putString("path", outputFile);
                                    msg.setData(b1);
                                    myHandler.sendMessage(msg);

                                } else {
                                    msg = myHandler.obtainMessage();
                                    msg.what = 2;
                                    myHandler.sendMessage(msg);
                                }

                            } else {
                                msg = myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle b = new Bundle();
                                b.putString("xmlDoc", jsonStr);
                                msg.setData(b);
                                myHandler.sendMessage(msg);
                            }

                            // Re-enabled after any parsed response, so the next tap can download
                            // again.
                            TAG_CLICK1 = true;
                        }
                    }, false);

                    return false;
                }

                @Override
                public void showErr() {

                }

                @Override
                public void showData() {

                }

            });
        } else {
            Message msg = myHandler.obtainMessage();
            msg.what = 4;
            myHandler.sendMessage(msg);
            TAG_CLICK1 = true;
        }

    }

    /*
     * 获取文件byte数组
     */
    public static byte[] getBytes(String filePath) {
        // Reads the whole file in chunks of up to 1000 bytes; for example, a 2500-byte file takes
        // reads of 1000, 1000 and 500 before read returns -1. It returns null when the file is
        // missing or a read fails.
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer;
    }


    /**
     * Confirms paying at a PC POS terminal. Confirming sets check false, deletes the cached order
     * entries and returns to the home screen; going back re-enables the next-step button.
     * setCancelable(false) keeps the back key from closing it.
     */
    public void pcPosDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("是否确定？");
        builder.setMessage("电脑端POS机刷卡");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                check = false;
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                DeleHuancun();
                startActivity(intent);
                Tijiao_Dingdan.this.getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);

                dialog.dismiss();

            }
        });

        builder.show();
    }

    /**
     * Shows the handset POS pairing steps after a failed transaction. Its confirm button shows a
     * toast, and going back dismisses the dialog.
     */
    public void phonePosFailDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("交易失败！");
        builder.setMessage("手机端POS机刷卡操作步骤:\n\t1.找到手机上蓝牙菜单并打开\n\t2.选择蓝牙POS机设备的名称\n\t3.点击后自动进行配对\n\t4.选择\"手机端POS机刷卡\"\n\t5.POS机设备屏幕提示刷卡消费");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Toast.makeText(getActivity(), "确定", Toast.LENGTH_SHORT).show();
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


    // 写卡提示
    public void isPhoneWrite() {
        // Confirms writing the card on the handset; the message depends on the control code's
        // fifth character. Confirm starts BTduxiekaActivity with the order id as extra and
        // kaihu_type as teletype, deletes the cached order entries and finishes this activity.
        // Going back re-enables the next-step button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("是否确定？");
        if ("1".equals(str_ctrl.substring(4, 5))) {
            builder.setMessage("业务协议可在电脑端订单详情进行打印");
        } else {
            builder.setMessage("手机端写卡");
        }
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(getActivity(), BTduxiekaActivity.class);
                intent.putExtra("extra", ddid);
                intent.putExtra("teletype", kaihu_type);
                DeleHuancun();
                startActivity(intent);
                Tijiao_Dingdan.this.getActivity().finish();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);
                dialog.dismiss();

            }
        });

        builder.show();
    }


    /**
     * Confirms writing the card on a PC. Confirm returns to the home screen after deleting the
     * cached order entries, and going back re-enables the next-step button.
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
                intent.setClass(getActivity(), HomeActivity.class);
                DeleHuancun();
                startActivity(intent);
                Tijiao_Dingdan.this.getActivity().finish();
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);
                dialog.dismiss();

            }
        });

        builder.show();
    }

    /**
     * Disables the next-step button behind a progress dialog and sends the order with the current
     * payment type. Success chains through submit to updateOrderFee, whose success sends message 5
     * and so sets isFuFei; every failure path re-enables the button.
     */
    public void submitOrder() {
        m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
        btn_tj.setClickable(false);
        prepareData(new DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setPay_type(type + "");
                    submit(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    /**
     * Posts the order to SubmitOrder with parameters from xiekaRequestToParam. Success continues
     * with updateOrderFee without touching the UI, so the progress dialog stays until update
     * finishes.
     */
    public void submit(CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText("网络异常，请重试");
                        getqPopupWindowInstance();
                        // show的view可以是任意的view
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);

                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        ClientExitApplication.needload(getActivity(), error.getContent());

                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {
                updateOrderFee();

            }

        };
        // 调用HTTP
        client.apiPost(ApiUrls.SubmitOrder, params, listener, false);

    }

    /**
     * Sends the fee update for the same order with the same payment type and an empty trade
     * number.
     */
    public void updateOrderFee() {
        prepareData(new DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setPay_type(type + "");

                    request.setTrade_no("");

                    update(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    /**
     * Posts the fee update. Success sends message 5, marking the order as paid, and re-enables the
     * next-step button. An API error shows its message in the result popup, and an exception shows
     * a network retry message there.
     */
    public void update(CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText("网络异常，请重试");
                        getqPopupWindowInstance();
                        // show的view可以是任意的view
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);

                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText(error.getContent());
                        getqPopupWindowInstance();
                        // show的view可以是任意的view
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);

                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {
                m_Dialog.dismiss();
                Message msg = myHandler.obtainMessage();

                msg.what = 5;
                myHandler.sendMessage(msg);
                btn_tj.setClickable(true);
                m_Dialog.dismiss();

            }

        };
        // 调用HTTP
        client.apiPost(ApiUrls.UpdateOrderFee, params, listener, false);

    }

    /**
     * Lets the hosting screen mark the order as paid. isFuFei is set directly, and message 5 sets
     * it again on the handler's thread while also dismissing any progress dialog.
     */
    public void callFragment() {
        isFuFei = true;

        Message msg = myHandler.obtainMessage();
        msg.what = 5;
        myHandler.sendMessage(msg);
    }

    // 单据类型更改完成后修改属性
    public void updateAttr() {
        // Saves the bill choice. order_json is built from the trimmed e-mail and BILL_TYPE, for
        // example {"e_mail":"","bill_type":"100"}, sent with page code "0" through gengxin, and
        // the order's cache entries are then deleted.
        prepareData(new DataTask() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public boolean doInBackground() {
                TijiaoRequest request2 = new TijiaoRequest();
                GengxinDdRequest request = new GengxinDdRequest();
                try {
                    JSONObject json1 = new JSONObject();
                    json1.put("e_mail", editText25.getText().toString().trim());
                    json1.put("bill_type", BILL_TYPE);

                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);

                    request.setOrder_json(json1.toString());
                    request.setPage_code("0");
                    gengxin(request);
                    DeleHuancun();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void showData() {

            }

        });
    }

    /**
     * Builds a payment request in the background from ddid (used as trade number and both order
     * ids), total_money, the payment type, shoujihao and the cached operator number, then posts it
     * through alipayPhone.
     */
    public void setalipayPhone() {
        prepareData(new DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOut_trade_no(ddid);// 订单号
                    request.setSubject("android支付宝支付");
                    request.setTotal_fee(total_money);
                    request.setTele_type(type + "");
                    request.setDevice_number(shoujihao);
                    request.setCs_order_id(ddid);
                    request.setOrder_id(ddid);
                    request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));

                    alipayPhone(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    /**
     * Posts the payment request and keeps the response's content field in getHtml. The error and
     * exception callbacks post runnables that do nothing, so the user sees no message.
     */
    public void alipayPhone(CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.alipayRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {

                getHtml = response1.optString("content");

            }

        };
        // 调用HTTP
        client.apiPost(ApiUrls.alipayPhone, params, listener, false);

    }

    /**
     * Builds a scan-to-pay request with the fixed values expireTime "60" and mcht_flag "nx", plus
     * the order id, total, kaihu_type and phone number, then posts it through WxQrCode.
     */
    public void setWxQrCode() {
        prepareData(new DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    request.setBody("android微信扫码支付");
                    request.setTotalFee(total_money);
                    request.setTele_type(kaihu_type);
                    request.setDeviceInfo(shoujihao);// 手机号
                    request.setExpireTime("60");
                    request.setMcht_flag("nx");

                    WxQrCode(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    /**
     * On success the content field is passed as the img extra to PhonePayActivity with type "20",
     * together with the order id, amount, number and kaihu_type. An API error shows its content.
     */
    public void WxQrCode(CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.wxpayRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {

                String urlstr = response1.optString("content");


                Intent intent = new Intent();
                intent.putExtra("title", "微信扫码支付");
                intent.putExtra("ddid", ddid);
                intent.putExtra("type", "20");
                intent.putExtra("money", total_money);
                intent.putExtra("sjhm", shoujihao);
                intent.putExtra("teletype", kaihu_type);
                intent.putExtra("img", urlstr);

                intent.setClass(getActivity(), PhonePayActivity.class);
                startActivity(intent);

            }

        };
        // 调用HTTP
        client.apiPost(ApiUrls.WxQrCode, params, listener, false);

    }

    /**
     * Builds a scan-to-pay request with pay_type "19", the order id as trade number and both order
     * ids, the total, kaihu_type, phone number and cached operator number, then posts it through
     * QrCode.
     */
    public void setQrCode() {
        prepareData(new DataTask() {

            @Override
            public void showData() {
            }

            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setSubject("android支付宝扫码支付");
                    request.setOut_trade_no(ddid);
                    request.setTotal_fee(total_money);
                    request.setTele_type(kaihu_type);
                    request.setDevice_number(shoujihao);// 手机号
                    request.setPay_type("19");// 支付宝
                    request.setCs_order_id(ddid);
                    request.setOrder_id(ddid);
                    request.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));

                    QrCode(request);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void showErr() {

            }

            @Override
            public void onPreExecute() {

            }

        });
    }

    /**
     * On success the content field is passed as the img extra to PhonePayActivity with type "19",
     * together with the order id, amount, number and kaihu_type. An API error shows its content.
     */
    public void QrCode(CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.alipayRequestToParam(request);
        // 创建监听
        RestApiListener listener = new RestApiListener() {

            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {

                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {

                String urlstr = response1.optString("content");


                Intent intent = new Intent();
                intent.putExtra("title", "支付宝扫码支付");
                intent.putExtra("ddid", ddid);
                intent.putExtra("type", "19");
                intent.putExtra("money", total_money);
                intent.putExtra("sjhm", shoujihao);
                intent.putExtra("teletype", kaihu_type);
                intent.putExtra("img", urlstr);

                intent.setClass(getActivity(), PhonePayActivity.class);
                startActivity(intent);

            }

        };
        // 调用HTTP
        client.apiPost(ApiUrls.QrCode, params, listener, false);

    }


    // 点击下一步弹框点击事件
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Handles the payment popup choices. Before dispatch, a missing total is taken from the
        // fragment argument total_id and a missing order id from the kaihu_ddid cache entry
        // written by getHDXX; getArguments must then be non-null. Five direct options start
        // PhonePayActivity with type codes "10", "15", "19", "20" and "15", while the two QR
        // options request a code first.
        public void onClick(View v) {
            //获取缓存里面的数据
            if ("".equals(total_money) || total_money == null || ddid == null || "".equals(ddid)) {
                Bundle arguments = getArguments();
                if ("".equals(total_money) || total_money == null) {
                    total_money = arguments.getString("total_id");
                }
                try {
                    ddid = StringUtils.inputStream2String(appCache.get("kaihu_ddid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            nPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.cash_pay://现金收取
                    // & evaluates every operand, which is harmless here because each equals call
                    // is on a literal and so accepts null. When the check fails, nothing happens
                    // after the popup closes.
                    if (!"".equals(total_money) & total_money != null & !"".equals(ddid) & ddid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "现金收取");
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("type", "10");
                        intent.putExtra("money", total_money);
                        intent.putExtra("teletype", kaihu_type);
                        intent.putExtra("sjhm", shoujihao);
                        intent.setClass(getActivity(), PhonePayActivity.class);
                        startActivity(intent);
                    }
                    break;


                case R.id.pc_pos://电脑POS机刷卡
                    pcPosDialog();
                    break;


                case R.id.phone_pos://手机POS机刷卡
                    // Only the handset POS option changes type, to 15, which later submit and
                    // fee-update requests send.
                    type = 15;
                    if (!"".equals(total_money) & total_money != null & !"".equals(ddid) & ddid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "手机端POS机刷卡");
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("type", "15");
                        intent.putExtra("money", total_money);
                        intent.putExtra("sjhm", shoujihao);
                        intent.putExtra("teletype", kaihu_type);
                        intent.setClass(getActivity(), PhonePayActivity.class);
                        startActivity(intent);
                    }
                    break;


                case R.id.alipay_phone://支付宝账号登录支付
                    if (!"".equals(total_money) & total_money != null & !"".equals(ddid) & ddid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "支付宝账号登录支付");
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("type", "19");
                        intent.putExtra("money", total_money);
                        intent.putExtra("sjhm", shoujihao);
                        intent.putExtra("teletype", kaihu_type);
                        intent.setClass(getActivity(), PhonePayActivity.class);
                        startActivity(intent);
                    }
                    break;

                case R.id.phone_one9Pay://19Pay支付
                    if (!"".equals(total_money) & total_money != null & !"".equals(ddid) & ddid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "19Pay支付");
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("type", "20");
                        intent.putExtra("money", total_money);
                        intent.putExtra("sjhm", shoujihao);
                        intent.putExtra("teletype", kaihu_type);
                        intent.setClass(getActivity(), PhonePayActivity.class);
                        startActivity(intent);
                    }
                    break;

                case R.id.phone_QrCode://支付宝扫码支付
                    setQrCode();
                    break;

                case R.id.phone_QrCode1:

                    break;

                case R.id.phone_WxQrCode://微信扫码支付
                    setWxQrCode();
                    break;

                case R.id.apple_pay://苹果支付
                    if (!"".equals(total_money) && total_money != null && !"".equals(ddid) && ddid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "苹果支付");
                        intent.putExtra("ddid", ddid);
                        intent.putExtra("type", "15");
                        intent.putExtra("money", total_money);
                        intent.putExtra("sjhm", shoujihao);
                        intent.putExtra("teletype", kaihu_type);
                        intent.setClass(getActivity(), PhonePayActivity.class);
                        startActivity(intent);
                    }
                    break;

            }

        }

    };


    // 写卡弹框点击事件
    private View.OnClickListener itemsOnClick1 = new View.OnClickListener() {
        // Handles the card-writing popup: the PC and handset choices each open their own
        // confirmation dialog after the popup closes.
        public void onClick(View v) {
            xPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.pc_write:
                    isPCWrite();
                    break;
                case R.id.phone_write:
                    isPhoneWrite();
                    break;
            }

        }

    };

    /**
     * Prepares a re-sign by asking the server to reset the agreement for the current str_type.
     * Types "1" to "4" map to the same template ids as uploadQM, "5" to "9" map to further ids,
     * and any other type leaves the template id unset.
     */
    public void setuploadFormPdfRepeat() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest request = new CommonRequest();
                try {
                    request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    request.setOrder_id(ddid);
                    if ("1".equals(str_type)) {
                        if ("08".equals(id_type) || "10".equals(id_type)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else if ("11".equals(id_type)) {
                            request.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        } else {
                            request.setTemplate_id("1");
                        }
                    } else if ("2".equals(str_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(str_type)) {
                        request.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(str_type)) {
                        request.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    } else if ("5".equals(str_type)) {
                        request.setTemplate_id("ff808081564f309701573c4fc168022a");
                    } else if ("6".equals(str_type)) {
                        request.setTemplate_id("ff808081564f309701573c51aef10238");
                    } else if ("7".equals(str_type)) {
                        request.setTemplate_id("ff808081564f309701573c50f3160231");
                    } else if ("8".equals(str_type)) {
                        request.setTemplate_id("ff8080815828023701586fdb4ac80197");
                    } else if ("9".equals(str_type)) {
                        request.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                    uploadFormPdfRepeat(request);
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

    // 已签过的协议重新上传签名前的处理
    public void uploadFormPdfRepeat(CommonRequest request) {
        // Posts the reset and calls uploadQM only on success, so a re-sign is two requests in
        // sequence. Failures dismiss the progress dialog, and an API error also shows its content.
        RestParameters params = ObjectToRestParamUtils.uploadFormPdfRepeat(request);
        client.apiPost(ApiUrls.uploadFormPdfRepeat, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(final ApiError error) {
                Tijiao_Dingdan.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject response1, JSONObject response2) {
                uploadQM();
            }
        }, false);
    }

    /**
     * Downloads one agreement PDF by template id into the named file in the files directory and
     * opens it through message 1. Any existing copy is deleted before the request, and deletion
     * errors are ignored. The progress dialog is dismissed and TAG_CLICK1 restored in every
     * outcome, including missing storage.
     */
    private void getPdf(final String pdfName, final String templateId) {
        m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
        final String path = getLocalPath(pdfName);
        if (FileUtils.isSdCardExist()) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
            }
            prepareData(new DataTask() {
                @Override
                public boolean doInBackground() {
                    PdfRequest request = new PdfRequest();
                    try {
                        request.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                        request.setOrder_id(ddid);
                        request.setTemplate_id(templateId);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    RestParameters params = new RestParameters();
                    params.addParam("jsessionid", request.getJsessionid());
                    params.addParam("order_id", request.getOrder_id());
                    params.addParam("template_id", request.getTemplate_id());
                    client.apiPost(ApiUrls.PDF_DOWN, params, new RestApiListener() {
                        @Override
                        public void onException(Exception e) {
                            m_Dialog.dismiss();
                            TAG_CLICK1 = true;
                        }

                        @Override
                        public void onError(final ApiError error) {
                            runnableUi = new Runnable() {
                                @Override
                                public void run() {
                                    TAG_CLICK1 = true;
                                    m_Dialog.dismiss();
                                    ClientExitApplication.needload(getActivity(), error.getContent());
                                }
                            };
                            handler.post(runnableUi);
                        }

                        @Override
                        public void onComplete(JSONObject response1, JSONObject response2) {
                            m_Dialog.dismiss();
                            // Same sentinel handling as getPDFFile: "1", "4" and "TIMEOUT" go to
                            // message 3, missing PDF data to message 2, and written data to
                            // message 1 with the write result.
                            String jsonStr = response1.optString("pdf");
                            if (jsonStr != null && !"1".equals(jsonStr) && !"4".equals(jsonStr)
                                    && !"TIMEOUT".equals(jsonStr)) {
                                byte[] filePdf = Xmlread.getPDFFileAnalysis(jsonStr).getPdfFileData();
                                if (filePdf != null) {
                                    String outputFile = path;
                                    Message msg = myHandler.obtainMessage();
                                    Bundle b = new Bundle();
                                    msg.what = 1;
                                    b.putBoolean("fal", FileUtils.write2SDFromInput(outputFile, filePdf));
                                    b.putString("path", outputFile);
                                    msg.setData(b);
                                    myHandler.sendMessage(msg);
                                } else {
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 2;
                                    myHandler.sendMessage(msg);
                                }
                            } else {
                                Message msg = myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle b = new Bundle();
                                b.putString("xmlDoc", jsonStr);
                                msg.setData(b);
                                myHandler.sendMessage(msg);
                            }
                            TAG_CLICK1 = true;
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
        } else {
            m_Dialog.dismiss();
            Message msg = myHandler.obtainMessage();
            msg.what = 4;
            myHandler.sendMessage(msg);
            TAG_CLICK1 = true;
        }
    }


}
