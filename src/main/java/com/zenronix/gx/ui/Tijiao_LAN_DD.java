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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

/*宽带(LAN)订单提交*/
public class Tijiao_LAN_DD extends BaseFragment implements OnClickListener {
    /**
     * Root of the fragment_tijiao layout; initPz and initView search it for the page widgets, so
     * it must be inflated before either runs.
     */
    private View view;
    // 访问地址
    private String busi;
    /**
     * Session handed to NextPopupWindow. In message 9, when it is non-empty, it replaces the
     * cached jsessionid and is also stored as oldjessionId.
     */
    private String wt_jsessionid;
    //取消按钮
    private Button btn_cancel;
    //拍照按钮
    private Button btn_take_photo;
    //提交按钮
    private TextView tv_tj;
    //提交跳转网厅按钮
    private Button btn_hdhome;
    //下一步
    private TextView xiayibu;
    //下一步
    private ImageView btn_tj;
    //同意入网协议
    private ImageView img_ty;
    //不同意入网协议
    private ImageView img_noty;
    // 确定提交定单
    private int TAG_TIJIAODD = 1;
    // 确定提交定单2
    private int TAG_TIJIAODD2 = 0;
    // 是否签名
    private int TAG_QIANMING = 0;
    // 是否展示签名界面
    private int TAG_QIANMING_TYPE = 0;
    // 票据类型 100-纸质；200-电子版
    private String BILL_TYPE = "100";
    // 防双击标志
    boolean TAG_CLICK1 = true;
    /**
     * Cleared only by the PC POS confirmation. While it is false, neither the result popup's next
     * button nor xiayibu opens the payment chooser, because both test it before building
     * NextPopupWindow.
     */
    private boolean check = true;
    //弹出付费
    private boolean isFuFei = false;
    //电子单据标志标志
    private int TAG_DANJU = 1;
    //模板号
    private String str_type = "5";
    //判断是否已经签名入网协议
    private boolean sign_status_rw = false;
    //判断是否已经签名优质号码协议
    private boolean sign_status_yz = false;
    //判断是否已经签名优惠协议
    private boolean sign_status_yh = false;
    //判断是否已经签名变更协议
    private boolean sign_status_bg = false;
    //判断是否已经签名宽带协议
    private boolean sign_status_kd = false;
    //判断是否已经签名家庭无线宽带协议
    private boolean sign_status_wjt = false;
    //判断是否已经签名沃家IPTV协议
    private boolean sign_status_wtv = false;
    //判断是否已经签名智慧校园协议
    private boolean sign_status_zhwj = false;
    //判断是否已经签名宽带FTTH补充协议
    private boolean sign_status_ftth = false;
    /**
     * dd_id11 and dd_cxm11 sit in the confirmation popup. xiayibu fills them with the order id and
     * query code just before showing that popup.
     */
    private TextView dd_id11;
    private TextView dd_cxm11;
    /**
     * Order id read in getcache from woList.order_info.order_id. Every request in this fragment
     * sends it, and itemsOnClick refills it from the kaihu_ddid cache entry when it is null or
     * empty.
     */
    private String ddid;
    /**
     * yz1 and xf1 are kept as text. The summary Runnable prints them in the prepaid line, and
     * message 9 tests their first characters before it shows the premium-number agreement row.
     */
    private String yz1;
    /**
     * Amount to charge, read from wbChargeItem.total_id_value.total_id. Message 9 may lower it by
     * discount_amount, and itemsOnClick falls back to the total_id argument when it is empty.
     */
    private String total_money;
    private String xf1;
    /**
     * Parsed as a float in message 9; a value above zero is subtracted from total_money.
     */
    private String discount_amount;
    private LinearLayout feiyongheji;
    private TextView tv_tjcg;
    private Button btn_tjcg;
    private LinearLayout layout_tj_gone;
    //判断是签名按钮的
    private Button btn_qm_qx;
    private Button btn_qm_qd;
    //签名的对话框按钮
    private ImageView qmb_qx;
    private FrameLayout btn_qm_zhu;
    private FrameLayout btn_qm_type;
    private ImageView img_sign1;
    private ImageView img_sign2;
    /**
     * Drawing pad inside the signature window. qianming reads its bitmap, and each signature
     * button resets its coordinates and path afterwards.
     */
    private OverlayInputView overlay;
    /**
     * Display size in pixels, taken in initPopwindow so the signature window covers the whole
     * screen.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private TextView tv_ddbh;
    private ImageView img_qianming;
    private LinearLayout scrollView17;
    private LinearLayout layout_xy_bty;
    private LinearLayout layout_pdf_open;
    //电子与纸制的协议
    private LinearLayout layout_dj_ys;
    /**
     * Holds the activity_name read in message 9. It is compared with the text "null" because
     * org.json's optString returns that text for a JSON null value.
     */
    private String activity_id;
    private LinearLayout layout_xy_yh;
    private LinearLayout layout_xy_yz;
    private LinearLayout layout_xy_rw;
    private LinearLayout layout_xy_bg;
    private LinearLayout layout_xy_ftth;
    private TextView tv_xy_rw;
    private ImageView imageView_jt;
    private TextView tv_xy_yz;
    private TextView tv_xy_yh;
    private TextView tv_xy_bg;
    private TextView tv_xy_kd;
    private TextView tv_xy_ftth;
    private TextView textView131;
    private TextView textView132;
    // 弹出窗口
    private PopupWindow tPopupWindow;
    /**
     * Confirmation popup built from dialog_tj, with the cancel and confirm buttons; the confirm
     * button starts order submission.
     */
    private PopupWindow mPopupWindow;
    /**
     * Result popup built from dialog_tjcg. tijiao, submit and update write their outcome into
     * tv_ddbh and show this popup.
     */
    private PopupWindow qPopupWindow;
    // 没签名拖动的弹出窗口
    private View popupWindow;
    /**
     * Content of the full-screen signature window tPopupWindow. initView reads the signature
     * buttons and the pad from it, so initPopwindow must run first.
     */
    private View popWindow2;
    /**
     * Disagreement popup. Disagree sets it back to null when it dismisses it, and a non-null,
     * showing value makes the next Disagree call close it.
     */
    private PopupWindow popupWindowqq;
    /**
     * Tariff part of tele_type. It is parsed in message 9 and reused in that case's catch branch
     * to look up zifei_guolv.
     */
    private JSONObject tariff;
    private ImageView img_tj_tx;
    private LinearLayout layout_taocan;
    private EditText editText25;
    private ScrollView scrollView189;
    private TextView tishi_99;
    /**
     * Service number taken from tariff.acc_info.acc_nbr by getHDXX. The payment paths send it as
     * sjhm or as the device number.
     */
    private String shoujihao;

    private String xietong;
    /**
     * Activity text shown in ll_zifei4; the row is hidden while this is null or empty.
     */
    private String hdxx;
    /**
     * Whole open_account object from the web cache; getHDXX and message 9 read its cost and tariff
     * parts. It stays null when getcache finds no entry.
     */
    private JSONObject tele_type;
    /**
     * Receives the content field of a successful alipayPhone reply.
     */
    private String getHtml;
    /**
     * Pay type sent by submitOrder and updateOrderFee, and sent as tele_type by setalipayPhone. It
     * starts at 0 and becomes 15 when the phone POS option is chosen.
     */
    private int type = 0;
    private String amount;
    /**
     * Query code read next to the order id. It is shown in the confirmation popup and in tijiao's
     * success text.
     */
    private String rand_id;
    /**
     * When it equals "08" or "10", the first agreement uses a different template id in getPdf,
     * uploadQM and setuploadFormPdfRepeat.
     */
    private String id_type;
    private String scene_type;
    private TextView tv_tj_dz;
    private TextView tv_xieyi;
    private LinearLayout ll_zhizhi11;
    private LinearLayout ll_dianzi11;
    //签名类型
    private LinearLayout ll_signType1;
    private LinearLayout ll_signType2;
    private  LinearLayout layout_xy_kd;
    private LinearLayout ll_qqqq;
    private LinearLayout ll_qqqq2;
    /**
     * Main product code read from woInfo.woInfo. The summary Runnable shows the FTTH agreement row
     * only for the two codes it tests.
     */
    private String lan_main_productId;
    private LinearLayout ll_sj_yc15;
    private LinearLayout layout_sf;
    private ImageView img_kd;
    private ImageView img_zzdj;
    private ImageView img_dzdj;
    private TextView tv_tj_yhm;
    private TextView tv_tj_sfz;
    private TextView tv_tj_hm;
    private TextView tv_tj_tc;
    private TextView tv_tj_pp;
    private TextView tv_tj_zdch;
    /**
     * Shared progress dialog. Each place that shows one replaces this reference, and myHandler
     * dismisses it first for every message.
     */
    private ProgressDialog m_Dialog;
    private TextView tv_fyhj;
    private ImageView img_bg;
    private ImageView img_yh;
    private ImageView img_yz;
    private LinearLayout ll_zifei1;
    private TextView tv_tj_zhtc;
    private TextView tv_tj_ywb;
    private LinearLayout ll_zifei2;
    private TextView tv_tj_huodong;
    private LinearLayout ll_zifei3;
    private TextView tv_tj_huodongqi;
    private LinearLayout ll_zifei4;
    private TextView tv_tj_hdywb;
    private LinearLayout ll_zifei5;
    /**
     * Content of the result popup. Its tv_ddbh and btn_hdhome are looked up in initPopupqWindow,
     * and btn_cgqd in initView.
     */
    private View popWindow3;
    /**
     * Payment chooser. It is created anew each time it opens, with itemsOnClick as its listener,
     * and itemsOnClick dismisses it before handling the choice.
     */
    private NextPopupWindow nPopupWindow;
    private String discount_flag;
    /**
     * Created in onCreateView on the main thread, so Runnables posted to it run there; the request
     * callbacks use it for their widget changes.
     */
    private Handler handler;
    /**
     * Slot for the last Runnable built for posting. getcache, uploadQM and the PDF error handlers
     * overwrite it, and each then passes it to handler.post.
     */
    private Runnable runnableUi;
    private ImageView img_ftth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // ApiUrls.busi is copied once per creation and later handed to NextPopupWindow
            // together with the session, discount flag and user type.
            busi= ApiUrls.busi;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is kept in view, which initPz and initView search for the page widgets.
        view = inflater.inflate(R.layout.fragment_tijiao, container, false);
        handler = new Handler();
        // 清理签名上次的数据
        for (int i=1;i<10;i++){
           // The loop runs i = 1 to 9, so qianming1.png to qianming9.png are deleted when the view
           // is created. qianming writes files named after str_type, which goes up to 9.
           StringUtils.deleteFile(getActivity().getFilesDir().getAbsolutePath()
                    + File.separator +
                    "qianming"+i+".png");
        }
        try {
            // The control string sets the page mode through its fifth character, substring(4, 5),
            // which initView, setListener and isPhoneWrite test. Those calls need the string to
            // have at least five characters.
            str_ctrl=StringUtils.inputStream2String(appCache.get("ctrl_code"));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Order matters. initPz finds the summary widgets, and the three popup builders inflate
        // dialog_tj, dialog_tjcg and dialog_qm. Only then can initView read buttons out of those
        // popups and register listeners. getcache goes last because its posted Runnable writes
        // into widgets that initPz found.
        initPz();
        initPopuptWindow();
        initPopwindow();
        initPopupqWindow();
        initView();
        getcache();
        // json_str1 is reset to an empty string each time the view is built.
        appCache.put("json_str1","");
        return view;
    }

    /**
     * 获取缓存
     */
    public void getcache() {
        // Runs one DataTask. Its doInBackground reads the open_account entry from the web cache,
        // pulls order and charge values out of it, caches some of them and posts a Runnable that
        // fills the summary. showData and showErr are empty and doInBackground returns false in
        // every path, so all visible output comes from the posted Runnable.
        prepareData(new DataTask() {
          // Per-task values that the summary Runnable reads. zhongduanchuanhao starts empty and
          // the others start null, and the Runnable hides the row of any value that is null or
          // empty.
          private String hd1, yw1, tc1, zhongduanchuanhao="", sj1;
          private String pay_type_text, hdq2, hdq1;
          private String khxm1, total_id_value, send_type_value1,sxhm1,zjhm1;

          @Override
            public boolean doInBackground() {
                new GengxinDdRequest();
                // Starts the bill-type code list request. Its reply stores the electronic and
                // paper codes under dianzidanju and zhizhidanju and labels the two bill-type rows.
                getinfoqq("bill_type", "");
                try {
                    // An empty or missing jsessionid is replaced by the oldjsessionid entry and
                    // written back, so the later requests here that read jsessionid send the same
                    // session.
                    String jsessionId = StringUtils.inputStream2String(appCache
                            .get("jsessionid"));
                    if ("".equals(jsessionId) || jsessionId==null){
                        jsessionId = StringUtils.inputStream2String(appCache
                                .get("oldjsessionid"));
                        appCache.put("jsessionid",jsessionId);
                    }
                    // The key list is joined with a trailing comma; with the single key here the
                    // string is "open_account,". The WebCacheRequest only echoes each key back.
                    List tmp = new ArrayList<>();
                    tmp.add("open_account");
                    WebCacheRequest webCacheRequest = new WebCacheRequest();
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < tmp.size(); i++) {
                        webCacheRequest.setJsessionid(jsessionId);
                        webCacheRequest.setKey_id((String) tmp.get(i));
                        stringBuffer.append(webCacheRequest.getKey_id()).append(",");
                    }
                    // DoinWebCache is the base-class helper; this call passes "2", and DeleHuancun
                    // passes "3". The result is parsed as JSON, and a parse failure leaves object
                    // null, so the extraction below is skipped.
                    String result = (String) DoinWebCache("2",jsessionId,stringBuffer.toString(),null);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The path read here is woList.order_info.order_id and rand_id,
                        // wbChargeItem.total_id_value.total_id, wbChargeItem.tele_type and
                        // woInfo.woInfo.lan_main_productId. A missing level throws JSONException,
                        // which is printed, and the values read before that point are kept.
                        if (object != null && !object.optString("open_account_" + jsessionId).equals("")) {
                            JSONObject obj1 = new JSONObject(object.optString("open_account_" + jsessionId));
                            // Kept whole so getHDXX can read its cost and tariff parts.
                            tele_type = obj1;
                            JSONObject obj2 = new JSONObject(obj1.optString("woList"));
                            JSONObject obj3 = new JSONObject(obj2.optString("order_info"));
                            ddid = obj3.optString("order_id");
                            rand_id = obj3.optString("rand_id");
                            JSONObject obj2b = new JSONObject(obj1.optString("wbChargeItem"));
                            JSONObject obj3c = new JSONObject(obj2b.optString("total_id_value"));
                            total_money = obj3c.optString("total_id");
                            kaihu_type = obj2b.optString("tele_type");
                            JSONObject jb2 = new JSONObject(obj1.optString("woInfo"));
                            JSONObject jb3 = new JSONObject(jb2.optString("woInfo"));
                            lan_main_productId = jb3.optString("lan_main_productId");
                            // These cache entries let other paths find the order: itemsOnClick
                            // reads kaihu_ddid back when ddid is empty, and getHDXX later writes
                            // the same two keys again.
                            appCache.put("kaihu_ddid", ddid);
                            appCache.put("kaihu_type", kaihu_type);
                            appCache.put("dd_type", "LAN");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Built inside the task but run through handler, so every text and
                        // visibility change below happens on the main thread.
                        runnableUi = new Runnable() {
                            @Override
                            public void run() {
                                tv_tj_yhm.setText(khxm1);
                                tv_tj_sfz.setText(zjhm1);
                                tv_tj_hm.setText(sxhm1);
                                tv_tj_tc.setText("号码预存话费" + yz1 + "元，月承诺消费：" + xf1 + "元");
                                tv_tj_pp.setText(sj1);
                                tv_tj_zdch.setText("终端串号：" + zhongduanchuanhao);
                                tv_fyhj.setText(total_money + "元");
                                // The handset row is hidden only when zhongduanchuanhao and sj1
                                // are both null or empty; if either one has a value, the row
                                // stays.
                                if ((zhongduanchuanhao == null || zhongduanchuanhao.equals("")) && (
                                        sj1 == null || sj1.equals(""))) {
                                    ll_sj_yc15.setVisibility(LinearLayout.GONE);
                                }
                                // Each optional line follows the same rule: a null or empty value
                                // clears the text and hides the container, and any other value
                                // sets a labelled line.
                                if (tc1 == null || tc1.equals("")) {
                                    tv_tj_zhtc.setText("");
                                    ll_zifei1.setVisibility(LinearLayout.GONE);
                                } else {
                                    tv_tj_zhtc.setText("套    餐：" + tc1);
                                }
                                if (yw1 == null || yw1.equals("")) {
                                    tv_tj_ywb.setText("");
                                    ll_zifei2.setVisibility(LinearLayout.GONE);
                                } else {
                                    tv_tj_ywb.setText("业务包：" + yw1);
                                }
                                if (hd1 == null || hd1.equals("")) {
                                    tv_tj_huodong.setText("");
                                    ll_zifei3.setVisibility(LinearLayout.GONE);
                                } else {
                                    tv_tj_huodong.setText("活动类型：" + hd1);
                                }
                                // getHDXX runs here, before the hdxx test, so kaihu_type and
                                // shoujihao are read from tele_type every time the summary is
                                // filled.
                                getHDXX();
                                if (hdxx == null || hdxx.equals("")) {
                                    tv_tj_huodongqi.setText("");
                                    ll_zifei4.setVisibility(LinearLayout.GONE);
                                } else {
                                    tv_tj_huodongqi.setText("活动信息：" + hdxx);
                                }
                                if (hdq2 == null || hdq2.equals("")) {
                                    tv_tj_hdywb.setText("");
                                    ll_zifei5.setVisibility(LinearLayout.GONE);
                                } else {
                                    tv_tj_hdywb.setText("活动业务包：" + hdq2);
                                }
                                // Only these two product codes make the FTTH agreement row
                                // visible. For any other code the row keeps the visibility the
                                // layout gives it.
                                if ("U0096".equals(lan_main_productId) || "U0094".equals(lan_main_productId)) {
                                    layout_xy_ftth.setVisibility(
                                            LinearLayout.VISIBLE);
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

    private String str_ctrl;

    /**
     * 获取活动信息
     */
    public void getHDXX() {

        // kaihu_type is overwritten with cost.tele_type and both cache keys are written again,
        // then tariff.acc_info.acc_nbr becomes shoujihao. Any failure is swallowed, including the
        // one thrown when getcache found no entry and tele_type is null, so values read before the
        // failing step stay set.
        try {
            JSONObject jb1 = new JSONObject(tele_type.optString("cost"));
            kaihu_type = jb1.optString("tele_type");
            appCache.put("kaihu_ddid", ddid);
            appCache.put("kaihu_type", kaihu_type);
            JSONObject jb2 = new JSONObject(tele_type.optString("tariff"));
            JSONObject jb3 = new JSONObject(jb2.optString("acc_info"));
            shoujihao = jb3.optString("acc_nbr");
        } catch (Exception e) {
        }
    }

    /**
     * 初始化配置
     */
    private void initPz() {
        // Looks up the summary rows, scroll containers, bill-type choices and sign-type options in
        // view. getcache's Runnable and setListener depend on these references.
        ll_zifei1 = view.findViewById(R.id.ll_zifei1);
        ll_zifei2 = view.findViewById(R.id.ll_zifei2);
        ll_zifei3 = view.findViewById(R.id.ll_zifei3);
        ll_zifei4 = view.findViewById(R.id.ll_zifei4);
        ll_zifei5 = view.findViewById(R.id.ll_zifei5);
        ll_sj_yc15 = view.findViewById(R.id.ll_sj_yc15);
        scrollView189 = view.findViewById(R.id.scrollView189);
        ll_qqqq = view.findViewById(R.id.ll_qqqq);
        ll_qqqq2 = view.findViewById(R.id.ll_qqqq2);
        textView131 = view.findViewById(R.id.textView131);
        textView132 = view.findViewById(R.id.textView132);
        scrollView17 = view.findViewById(R.id.scrollView17);
        editText25 = view.findViewById(R.id.editText25);
        tishi_99 = view.findViewById(R.id.tishi_99);
        tv_tj_zdch = view.findViewById(R.id.tv_tj_zdch);
        tv_tj_yhm = view.findViewById(R.id.tv_tj_yhm);
        tv_tj_sfz = view.findViewById(R.id.tv_tj_sfz);
        tv_tj_hm = view.findViewById(R.id.tv_tj_hm);
        tv_tj_tc = view.findViewById(R.id.tv_tj_tc);
        tv_tj_zhtc = view.findViewById(R.id.tv_tj_zhtc);
        tv_tj_ywb = view.findViewById(R.id.tv_tj_ywb);
        tv_tj_huodong = view.findViewById(R.id.tv_tj_huodong);
        tv_tj_huodongqi = view.findViewById(R.id.tv_tj_huodongqi);
        tv_tj_hdywb = view.findViewById(R.id.tv_tj_hdywb);
        tv_tj_pp = view.findViewById(R.id.tv_tj_pp);
        tv_fyhj = view.findViewById(R.id.tv_fyhj);
        layout_sf = view.findViewById(R.id.layout_sf);
        layout_taocan = view.findViewById(R.id.layout_taocan);
        ll_dianzi11 = view.findViewById(R.id.ll_dianzi11);
        ll_zhizhi11 = view.findViewById(R.id.ll_zhizhi11);
        ll_signType1 = view.findViewById(R.id.ll_signType1);
        ll_signType2 = view.findViewById(R.id.ll_signType2);
    }

    /**
     * 获取初始化
     */
    private void initView() {
        // These three come from the confirmation popup, so initPopuptWindow must already have
        // inflated popupWindow.
        btn_cancel = popupWindow.findViewById(R.id.btn_cancel);
        btn_take_photo = popupWindow.findViewById(R.id.btn_take_photo);
        tv_tj = popupWindow.findViewById(R.id.tv_tj);
        btn_tj = (ImageView) view.findViewById(R.id.btn_tj);
        img_ty = (ImageView) view.findViewById(R.id.img_ty);
        img_noty = (ImageView) view.findViewById(R.id.img_noty);
        img_yz = (ImageView) view.findViewById(R.id.img_yz);
        img_yh=(ImageView) view.findViewById(R.id.img_yh);
        img_bg=(ImageView) view.findViewById(R.id.img_bg);
        img_kd= (ImageView) view.findViewById(R.id.img_kd);
        img_ftth=(ImageView) view.findViewById(R.id.img_ftth);

        tv_xy_rw= (TextView) view.findViewById(R.id.tv_xy_rw);
        tv_xy_yz= (TextView) view.findViewById(R.id.tv_xy_yz);
        tv_xy_yh= (TextView) view.findViewById(R.id.tv_xy_yh);
        tv_xy_bg= (TextView) view.findViewById(R.id.tv_xy_bg);
        tv_xy_kd= (TextView) view.findViewById(R.id.tv_xy_kd);
        tv_xy_ftth= (TextView) view.findViewById(R.id.tv_xy_ftth);

        img_sign1= (ImageView) view.findViewById(R.id.img_sign1);
        img_sign2= (ImageView) view.findViewById(R.id.img_sign2);
        img_dzdj= (ImageView) view.findViewById(R.id.img_dzdj);
        img_zzdj= (ImageView) view.findViewById(R.id.img_zzdj);
        /*签名按钮 --start*/
        btn_qm_qx= (Button) popWindow2.findViewById(R.id.btn_qm_qx);
        btn_qm_qd= (Button) popWindow2.findViewById(R.id.btn_qm_qd);
        imageView_jt= (ImageView) view.findViewById(R.id.imageView_jt);
        // The pad is found in the signature window, so initPopwindow must have run first.
        // setPenSize(8, 8) sets the stroke used for signatures.
        overlay= (OverlayInputView) popWindow2.findViewById(R.id.handtextinputview);
        overlay.setPenSize(8,8);
        btn_qm_zhu= (FrameLayout) view.findViewById(R.id.btn_qm_zhu);
        btn_qm_type= (FrameLayout) view.findViewById(R.id.btn_qm_type);
        img_qianming= (ImageView) view.findViewById(R.id.img_qianming);
        layout_pdf_open = (LinearLayout) view.findViewById(R.id.layout_pdf_open);
        layout_dj_ys= (LinearLayout) view.findViewById(R.id.layout_dj_ys);
        layout_xy_bty= (LinearLayout) view.findViewById(R.id.layout_xy_bty);
        layout_xy_yh= (LinearLayout) view.findViewById(R.id.layout_xy_yh);
        layout_xy_yz= (LinearLayout) view.findViewById(R.id.layout_xy_yz);
        layout_xy_rw= (LinearLayout) view.findViewById(R.id.layout_xy_rw);
        layout_xy_bg= (LinearLayout) view.findViewById(R.id.layout_xy_bg);
        layout_xy_ftth= (LinearLayout) view.findViewById(R.id.layout_xy_ftth);

        layout_xy_kd= (LinearLayout)view.findViewById(R.id.layout_xy_kd);
        feiyongheji= (LinearLayout) view.findViewById(R.id.feiyongheji);
        layout_tj_gone= (LinearLayout) view.findViewById(R.id.layout_tj_gone);
        // btn_tjcg belongs to the result popup built by initPopupqWindow.
        btn_tjcg=popWindow3.findViewById(R.id.btn_cgqd);
        // The result popup's next button stays hidden until tijiao succeeds and shows it.
        btn_hdhome.setVisibility(View.GONE);
        // When the fifth control character is "1", the fee summary, the changed area and the arrow
        // are hidden, while the agreements, bill types and PDF preview stay. TAG_TIJIAODD keeps
        // its starting 1, so xiayibu opens the payment chooser. Otherwise TAG_TIJIAODD becomes 0,
        // so xiayibu opens the submit confirmation, and TAG_QIANMING_TYPE becomes 2, so no
        // signature is demanded. In that mode the agreement, PDF and bill-type rows are hidden.
        if ("1".equals(str_ctrl.substring(4, 5))) {
            /*feiyongheji 费用汇总*/
            feiyongheji.setVisibility(LinearLayout.GONE);
            /*layout_tj_gone是改动的区域*/
            layout_tj_gone.setVisibility(LinearLayout.GONE);
            imageView_jt.setVisibility(ImageView.GONE);
        } else {
            TAG_TIJIAODD=0;
            TAG_QIANMING_TYPE=2;
            layout_pdf_open.setVisibility(LinearLayout.GONE);
            layout_dj_ys.setVisibility(LinearLayout.GONE);
            layout_xy_bty.setVisibility(LinearLayout.GONE);
            layout_xy_yh.setVisibility(LinearLayout.GONE);
            layout_xy_yz.setVisibility(LinearLayout.GONE);
            layout_xy_rw.setVisibility(LinearLayout.GONE);
            layout_xy_bg.setVisibility(LinearLayout.GONE);
            ll_dianzi11.setVisibility(LinearLayout.GONE);
            ll_zhizhi11.setVisibility(LinearLayout.GONE);
        }
        // The broadband agreement row is shown in both modes.
        layout_xy_kd.setVisibility(LinearLayout.VISIBLE);
        /*start签名监听注册方法*/
        setListener();

    }

    /**
     * 初始化监听
     */
    private void setListener() {
        // Every widget here is routed to this fragment's onClick, which dispatches on the view id.
        // initPz and initView must already have found them.
        btn_cancel.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        tv_tj.setOnClickListener(this);
        btn_tj.setOnClickListener(this);
        /*签名监听*/
        btn_qm_qx.setOnClickListener(this);
        btn_qm_qd.setOnClickListener(this);
        btn_qm_zhu.setOnClickListener(this);
        img_dzdj.setOnClickListener(this);
        img_zzdj.setOnClickListener(this);
        btn_tjcg.setOnClickListener(this);
        /*入网协议*/
        img_ty.setOnClickListener(this);
        img_noty.setOnClickListener(this);
        /*优质号码*/
        img_yz.setOnClickListener(this);
        img_yh.setOnClickListener(this);
        img_bg.setOnClickListener(this);
        img_kd.setOnClickListener(this);

        img_ftth.setOnClickListener(this);


        tv_xy_rw.setOnClickListener(this);
        tv_xy_yz.setOnClickListener(this);
        tv_xy_yh.setOnClickListener(this);
        tv_xy_bg.setOnClickListener(this);
        tv_xy_kd.setOnClickListener(this);

        tv_xy_ftth.setOnClickListener(this);

        /*签名类型监听*/
        ll_signType1.setOnClickListener(this);
        ll_signType2.setOnClickListener(this);
        // The PDF preview entry is bound only when the fifth control character is "1". The
        // same test in initView keeps that entry visible in exactly this case.
        if ("1".equals(str_ctrl.substring(4, 5))) {
            layout_pdf_open.setOnClickListener(this);
        }

        ll_dianzi11.setOnClickListener(this);
        ll_zhizhi11.setOnClickListener(this);

        //初始化默认模板
        img_kd.setBackgroundResource(R.drawable.xuanzhong);
        img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
    }

    /**
     * 判断弹出窗口是否存在了
     */
    private void getqPopupWindowInstance() {
        // Creates the result popup only when none exists. Otherwise it dismisses the current popup
        // and returns, and the caller shows that same instance again. Since onCreateView already
        // builds the popup, callers take the dismiss branch.
        if (null != qPopupWindow) {
            qPopupWindow.dismiss();
            return;
        } else {
            //初始化弹出窗口
            initPopupqWindow();
        }
    }

    /**
     * 判断弹出窗口是否存在了
     */
    private void getPopupWindowInstance() {
        // Same pattern for the confirmation popup: an existing popup is dismissed, so the
        // following showAtLocation starts from a hidden window.
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
            return;
        } else {
            // 初始化弹出窗口
            initPopuptWindow();
        }
    }

    private void gettPopupWindowInstance() {
        // Same pattern for the signature window.
        if (null != tPopupWindow) {
            tPopupWindow.dismiss();
            return;
        } else {
            initPopwindow();
        }
    }


    /**
     * 初始化弹出窗口
     */
    private void initPopupqWindow() {

        // Inflates dialog_tjcg and wraps it in a popup sized to its content. Its text view and
        // next button are kept in fields for the submit and payment callbacks.
        popWindow3 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tjcg, null);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        qPopupWindow = new PopupWindow(popWindow3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_ddbh = (TextView) popWindow3.findViewById(R.id.tv_ddbh);
        btn_hdhome = (Button) popWindow3.findViewById(R.id.btn_hdhome);
        // Relabels the result popup's button. Tapping it clears the cache entries and opens the
        // payment chooser.
        btn_hdhome.setText("下一步");
        btn_hdhome.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown and dismissed within this click. btn_tj is made
                // clickable again before the cache is cleared and the popup closed.
                m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
                btn_tj.setClickable(true);

                DeleHuancun();
                qPopupWindow.dismiss();
                m_Dialog.dismiss();

                // After the PC POS confirmation has cleared check, this button no longer opens the
                // chooser.
                if (check) {

                    nPopupWindow = new NextPopupWindow(getActivity(),
                            itemsOnClick, "LAN", busi, wt_jsessionid, discount_flag, user_type);
                    nPopupWindow.showAtLocation(
                            (View) getActivity().findViewById(R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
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
     * 初始化弹出窗口
     */
    private void initPopuptWindow() {
        // Inflates dialog_tj. xiayibu fills its order id and query code views each time the popup
        // is shown.
        popupWindow = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tj, null);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        dd_id11 = (TextView) popupWindow.findViewById(R.id.dd_id11);
        dd_cxm11 = (TextView) popupWindow.findViewById(R.id.dd_cxm11);
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化网厅签名界面
     */
    private void initPopwindow() {
        // Inflates dialog_qm and wires its close icon to onClick. The window is made as large as
        // the display.
        popWindow2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qm, null);
        qmb_qx= (ImageView) popWindow2.findViewById(R.id.qmb_qx);
        qmb_qx.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        tPopupWindow = new PopupWindow(popWindow2, mScreenWidth,
                mScreenHeight);
        // The ARGB colour 0x90000000 gives a partly transparent black backdrop behind the
        // signature pad.
        tPopupWindow.setBackgroundDrawable(new ColorDrawable(0x90000000));

    }

    /**
     * 实现监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // One handler for every registered view, chosen by id. It covers submission, signing, bill
        // type, agreement choice and the PDF preview.
        int id = v.getId();
        if (id == R.id.btn_tj) {
                // Once message 5 has set isFuFei, this button sends the email and bill type
                // through updateAttr and offers the card-writing choices. Before that, it runs the
                // normal xiayibu checks.
                if(isFuFei) {
                    updateAttr();//更新属性
                    xPopupWindow = new XieKaPopupWindow(getActivity(), itemsOnClick1);
                    xPopupWindow.showAtLocation(
                            (View) getActivity().findViewById(R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                }else{
                    xiayibu();
                }
        } else if (id == R.id.btn_qm_zhu) {
                ClientExitApplication.needload(getActivity(), "已签名成功");
        } else if (id == R.id.ll_signType1) {
                // The signature window is dismissed first if it exists, then shown centred; the
                // first sign-type row's prompt is hidden at the same time.
                gettPopupWindowInstance();
                ll_qqqq.setVisibility(View.GONE);
                tPopupWindow.showAtLocation(popWindow2, Gravity.CENTER,
                        0, 0);
        } else if (id == R.id.ll_signType2) {
                // Choosing the second sign type marks signing as not needed, so xiayibu stops
                // asking for a signature.
                TAG_QIANMING_TYPE=2;
                img_sign2.setBackgroundResource(R.drawable.xuanzhong);
                img_sign1.setBackgroundResource(R.drawable.weixuanzhong);
        } else if (id == R.id.btn_qm_qd) {
                /*开始签名*/
                qianming(str_type);
                overlay.initCoordinate();
                overlay.clearPath();
        } else if (id == R.id.btn_qm_qx) {
                //清除路径对话框里面的
                overlay.initCoordinate();
                overlay.clearPath();
        } else if (id == R.id.qmb_qx) {
                //清除数据---关闭模板
                overlay.initCoordinate();
                overlay.clearPath();
                tPopupWindow.dismiss();
        } else if (id == R.id.btn_cancel) {
                mPopupWindow.dismiss();
        } else if (id == R.id.btn_take_photo) {
                // The progress dialog appears on every tap, but TAG_TIJIAODD2 lets only one
                // submission start. It is set to 1 before the request, and only tijiao's failure
                // callbacks set it back to 0.
                m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
                if (TAG_TIJIAODD2 == 0) {
                    TAG_TIJIAODD2 = 1;
                    mPopupWindow.dismiss();
                    prepareData(new DataTask() {
                        @Override
                        public boolean doInBackground() {
                            TijiaoRequest ddRequest = new TijiaoRequest();
                            try {
                                ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                                // The submission carries the session, the order id, the trimmed
                                // email and the current BILL_TYPE. DeleHuancun runs right after
                                // tijiao returns.
                                ddRequest.setOrder_id(ddid);
                                ddRequest.setE_mail(editText25.getText().toString().trim());
                                ddRequest.setBill_type(BILL_TYPE);
                                tijiao(ddRequest);
                                DeleHuancun();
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
                // BILL_TYPE is replaced with the cached electronic bill code; if reading it fails,
                // the previous value stays.
                TAG_DANJU = 1;
                try {
                    BILL_TYPE = StringUtils.inputStream2String(appCache.get("dianzidanju"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_dzdj.setBackgroundResource(R.drawable.xuanzhong);
                img_zzdj.setBackgroundResource(R.drawable.weixuanzhong);
        } else if (id == R.id.ll_zhizhi11) {
                // For the paper bill the email hint is hidden, because xiayibu checks the email
                // only when BILL_TYPE is "200".
                TAG_DANJU = 2;
                try {
                    BILL_TYPE = StringUtils.inputStream2String(appCache.get("zhizhidanju"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                img_dzdj.setBackgroundResource(R.drawable.weixuanzhong);
                img_zzdj.setBackgroundResource(R.drawable.xuanzhong);
                tishi_99.setVisibility(View.GONE);
        } else if (id == R.id.btn_cgqd) {
                qPopupWindow.dismiss();
        } else if (id == R.id.img_ty) {
                // The template images act as one radio group: the tapped image is marked, the
                // others are cleared and str_type records the choice. The mapping is img_ty "1",
                // img_yz "2", img_yh "3", img_bg "4", img_kd "5", img_wjt "6", img_wtv "7",
                // img_zhwj "8" and img_ftth "9". str_type then picks the file name, cache key and
                // template id in qianming and uploadQM.
                img_ty.setBackgroundResource(R.drawable.xuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);

                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="1";
        } else if (id == R.id.img_yz) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.xuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="2";
        } else if (id == R.id.img_yh) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.xuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="3";
        } else if (id == R.id.img_bg) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.xuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="4";
        } else if (id == R.id.img_kd) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.xuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="5";
        } else if (id == R.id.img_wjt) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="6";//此处代表家庭无线宽带
        } else if (id == R.id.img_wtv) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="7";
        } else if (id == R.id.img_zhwj) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.weixuanzhong);
                str_type="8";
        } else if (id == R.id.img_ftth) {
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                img_bg.setBackgroundResource(R.drawable.weixuanzhong);
                img_kd.setBackgroundResource(R.drawable.weixuanzhong);
                img_ftth.setBackgroundResource(R.drawable.xuanzhong);
                str_type="9";
        } else if (id == R.id.tv_xy_rw) {


                // TAG_CLICK1 blocks a second download while one is running, and getPdf restores it
                // in each callback. The first agreement's template id depends on id_type by the
                // same rule uploadQM uses. Each template id in these branches matches the one
                // uploadQM sends for the same agreement.
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    if("08".equals(id_type) || "10".equals(id_type)){
                        getPdf("ruwang.pdf", "ff80808151aa1f3f01564f24d41210cc");
                    }else{
                        getPdf("ruwang.pdf", "1");
                    }
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.tv_xy_yz) {
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPdf("youzhi.pdf", "ff8080814dfb7f0c014dfb848b1d0007");
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.tv_xy_yh) {
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPdf("youhui.pdf", "ff8080814dfb7f0c014dfb83d7a60004");
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.tv_xy_bg) {
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPdf("biangeng.pdf", "ff8080814ece8231014f063f7a7d00ae");
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.tv_xy_kd) {
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPdf("kuandai.pdf", "ff808081564f309701573c4fc168022a");
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.tv_xy_ftth) {
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPdf("ftth.pdf", "ff80808151aa1f3f015499a87e1909aa");
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();
                }
        } else if (id == R.id.img_noty) {
                // Marks the disagree choice and opens the disagreement popup, or closes it if it
                // is already showing.
                img_ty.setBackgroundResource(R.drawable.weixuanzhong);
                img_noty.setBackgroundResource(R.drawable.xuanzhong);
                img_yz.setBackgroundResource(R.drawable.weixuanzhong);
                img_yh.setBackgroundResource(R.drawable.weixuanzhong);
                Disagree();
        } else if (id == R.id.layout_pdf_open) {
                // The preview sends str_type itself as the template id, while getPdf sends the
                // long template ids.
                if(TAG_CLICK1) {
                    TAG_CLICK1=false;
                    getPDFFile();
                }else if(!TAG_CLICK1){
                    Toast.makeText(getActivity(), "请等待数据,不要重复点击", Toast.LENGTH_SHORT).show();

                }
        }
    }

    /**
     * 获取签名并上传
     */
    private void qianming(String id_flag) {
        /*这个地方需要进行转化*/
        Bitmap bitmap1 = overlay.saveBitmap();
        // The full-size signature is rotated 90 degrees and cached as Base64 under bitmap_qm plus
        // id_flag. uploadQM reads bitmap_qm plus str_type, and the two keys match because the sign
        // button passes str_type.
        Matrix m = new Matrix();
        m.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), m, true);
        appCache.put("bitmap_qm" + id_flag, StringUtils.BitmapToBase64(rotated));
        if (bitmap1 != null) {
            Bitmap bitmap = null;
            int width = bitmap1.getWidth();
            int height = bitmap1.getHeight();
            // 设置想要的大小
            int newWidth = 200;
            int newHeight = 149;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix2 = new Matrix();
            matrix2.postScale(scaleWidth, scaleHeight);
            matrix2.postRotate(90);
            // 得到新的图片
            bitmap = Bitmap.createBitmap(bitmap1, 0, 0, width, height, matrix2,
                    true);
            // This dialog stays up until the upload reply; myHandler or the error handlers dismiss
            // it.
            m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
            // TAG_QIANMING records that a signature was captured; xiayibu reads it in its failure
            // branch.
            TAG_QIANMING=1;
            btn_tj.setBackgroundResource(R.drawable.xiayibu);
            try {/*签名Start*/
                //path 是字符串，精确到图片的文件名 qianming+id_flag
                File f = new File(getActivity().getFilesDir()
                        .getAbsolutePath() + File.separator + "qianming"+id_flag+".png");
                // Creates the files directory path if it is missing, so the FileOutputStream below
                // can open the file.
                if (!f.getParentFile().exists()) {
                    f.getParentFile().mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(f);
                boolean saved;
                try {
                    // Android ignores the quality value for PNG, so the file is lossless. The
                    // finally block closes the stream even if compress throws.
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // Upload starts only when the file was saved. The branch tests the str_type field,
                // not id_flag. If the template was signed before (its sign_status flag is true),
                // the upload goes through setuploadFormPdfRepeat, which calls uploadQM on success.
                // A first signature calls uploadQM directly.
                if (saved) {
                    //签名上传接口
                    if("1".equals(str_type)){
                        if(sign_status_rw){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("2".equals(str_type)){
                        if(sign_status_yz){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("3".equals(str_type)){
                        if(sign_status_yh){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("4".equals(str_type)){
                        if(sign_status_bg){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("5".equals(str_type)){
                        if(sign_status_kd){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("6".equals(str_type)){
                        if(sign_status_wjt){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("7".equals(str_type)){
                        if(sign_status_wtv){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("8".equals(str_type)){
                        if(sign_status_zhwj){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }else if("9".equals(str_type)){
                        if(sign_status_ftth){
                            setuploadFormPdfRepeat();
                        }else{
                            uploadQM();
                        }
                    }
                }
                /*签名End*/
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "无法获取签名\n", Toast.LENGTH_SHORT).show();
        }

        // The saved file, already scaled and rotated, is read back and shown as the preview in
        // img_qianming. If the file was not written, the preview is left unchanged.
        Bitmap qianmingtupian123 = BitmapFactory.decodeFile(getActivity().getFilesDir().
                getAbsolutePath() + File.separator
                + "qianming"+id_flag+".png");
        if (qianmingtupian123 != null) {
        int width = qianmingtupian123.getWidth();
        int height = qianmingtupian123.getHeight();
        // 设置想要的大小
        int newWidth = 200;
        int newHeight = 149;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix2 = new Matrix();
        matrix2.postScale(scaleWidth, scaleHeight);
        matrix2.postRotate(90);
        Bitmap.createBitmap(qianmingtupian123, 0, 0, width, height, matrix2,
                true);

        BitmapDrawable draw = new BitmapDrawable(qianmingtupian123);
        img_qianming.setBackgroundDrawable(draw);
        }

        // The signature window closes whether or not saving worked.
        tPopupWindow.dismiss();
    }

    /**
     * Passes when BILL_TYPE is "100", or when it is "200" with a valid email. Any other bill code,
     * or "200" without a valid email, goes to the else branch, which only scrolls and shows hints.
     */
    public void xiayibu(){
        if ((BILL_TYPE.equals("200") && StringUtils.isEmail(editText25.getText().toString().trim())) || BILL_TYPE.equals("100")) {
            tishi_99.setVisibility(View.GONE);
            ll_qqqq.setVisibility(View.GONE);
            ll_qqqq2.setVisibility(View.GONE);
            // TAG_QIANMING_TYPE 0 means nothing is signed and signing is still required, so the
            // signature prompt is shown and the page scrolls to y 1000.
            if (TAG_QIANMING_TYPE == 0 ) {
                ll_qqqq2.setVisibility(View.VISIBLE);
                scrollView189.scrollTo(0, 1000);
            } else {
                // TAG_TIJIAODD 0 opens the submit confirmation with the order id and query code.
                // TAG_TIJIAODD 1 opens the payment chooser unless check is false. In any other
                // case nothing opens.
                if (TAG_TIJIAODD == 0) {
                    /*提交订单*/
                    getPopupWindowInstance();
                    mPopupWindow.showAtLocation(popupWindow, Gravity.CENTER, 0, 0);
                    dd_id11.setText("订单号：" + ddid);
                    dd_cxm11.setText("查询码：" + rand_id);
                }else if(TAG_TIJIAODD == 1 && check){

                    nPopupWindow = new NextPopupWindow(getActivity(),
                            itemsOnClick, "LAN", busi, wt_jsessionid, discount_flag, user_type);
                    nPopupWindow.showAtLocation(
                            (View) getActivity().findViewById(R.id.LinearLayout1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                }
            }
        } else {
            // A missing email for the electronic bill scrolls further, to y 1300, and shows the
            // hint. The later tests hide the hint in the other cases and set the signature prompt
            // from TAG_QIANMING_TYPE.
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
            if (TAG_QIANMING_TYPE == 0 ) {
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
     * bitmap 对象 转化为byte 数组
     *
     * @param bitmap
     * @return
     */
    public static byte[] convertBitmap2Bytes(Bitmap bitmap) {

        // Encodes the bitmap as PNG into an in-memory buffer and returns its bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();

        return bytes;

    }

    /**
     * byte 数组转化为bitmap对象
     *
     * @param bytes
     * @return
     */
    public static Bitmap convertBytes2Bimap(byte[] bytes) {

        // An empty array returns null without decoding. Otherwise BitmapFactory decodes the whole
        // array and returns null if the bytes are not an image.
        if (bytes.length != 0) {

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        }

        return null;

    }

    public void tijiao(TijiaoRequest req) {
        // Posts the submission to DINGDAN_TIJIAO. Each outcome dismisses the progress dialog and
        // shows the result popup with a message.
        RestParameters params = ObjectToRestParamUtils.transTijiaoRequestToParam(req);
        client.apiPost(ApiUrls.DINGDAN_TIJIAO, params, new RestApiListener() {

            @Override
            public void onException(Exception e) {
                // Failure resets both flags, so the confirm button can submit again and xiayibu
                // offers the confirmation once more.
                TAG_TIJIAODD=0;
                TAG_TIJIAODD2 = 0;
                m_Dialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_ddbh.setText("网络异常，提交失败");
                        getqPopupWindowInstance();
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                TAG_TIJIAODD=0;
                TAG_TIJIAODD2 = 0;
                m_Dialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv_ddbh.setText(error.getContent());
                        getqPopupWindowInstance();
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });

            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                // Success sets TAG_TIJIAODD to 1, so the next tap on btn_tj opens the payment
                // chooser. TAG_TIJIAODD2 stays 1, so the confirm button cannot submit the same
                // order twice.
                TAG_TIJIAODD=1;
                m_Dialog.dismiss();
                TijiaoResponse responseList = JsonToBeanUtils.parseToTijiaoResponse(object);
                responseList.getType();
                responseList.getContent();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tv_ddbh.setText("订单提交成功，查询码："+rand_id);
                            // The result popup's next button becomes visible only here, which
                            // opens the way to payment.
                            btn_hdhome.setVisibility(View.VISIBLE);
                            getqPopupWindowInstance();
                            qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                            btn_tj.setClickable(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, false);
    }

    public void gengxin(GengxinDdRequest req) {
        // Posts the order update built by updateAttr to DINGDAN_GX. Success is silent, a network
        // failure shows a retry toast and an API error goes to needload.
        RestParameters params = ObjectToRestParamUtils.transGengxinDdToParam(req);
        client.apiPost(ApiUrls.DINGDAN_GX, params, new RestApiListener() {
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
            public void onError(final ApiError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
            }
        }, false);
    }

    public void DeleHuancun(){
        // Sends thirteen cache keys for the current session to DoinWebCache with "3", joined as
        // "ruwangzifei,id_card_info,...,order_id," with a trailing comma. It is called after
        // submission, from the result popup's next button and from updateAttr. It is also called
        // before leaving through the disagree, PC POS, phone-write and PC-write confirmations.
        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                try {
                    String jsessionId = StringUtils.inputStream2String(appCache.get("jsessionid"));
                    List tmp = new ArrayList<>();
                    tmp.add("ruwangzifei");
                    tmp.add("id_card_info");
                    tmp.add("phone_data");
                    tmp.add("phonenumber_data");
                    tmp.add("zifei_guolv");
                    tmp.add("yewubao");
                    tmp.add("huodongleixing");
                    tmp.add("kexuanhuodong");
                    tmp.add("zhongduanchuanhao");/*终端串号*/
                    tmp.add("total_id_value");
                    tmp.add("pay_type_t"); //付款方式
                    tmp.add("send_type_value"); //配送
                    tmp.add("order_id");
                    WebCacheRequest webCacheRequest = new WebCacheRequest();
                    StringBuffer stringBuffer=new StringBuffer();
                    for (int i = 0; i < tmp.size(); i++) {
                        webCacheRequest.setJsessionid(jsessionId);
                        webCacheRequest.setKey_id((String) tmp.get(i));
                        stringBuffer.append(webCacheRequest.getKey_id()).append(",");
                    }
                    DoinWebCache("3",jsessionId,stringBuffer.toString(),null);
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

    private String user_type;

    public void Disagree() {
        // Works as a toggle: a showing popup is closed and forgotten, otherwise a new full-screen
        // popup is inflated and shown.
        if (popupWindowqq != null && popupWindowqq.isShowing()) {
            popupWindowqq.dismiss();
            popupWindowqq = null;
        } else {
            // 获取自定义布局的视图
            View popupWindow_view = getActivity().getLayoutInflater().inflate(
                    R.layout.disargee_back_activity, null, false);
            //取消
            popupWindow_view.findViewById(R.id.quxiao47).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel closes the popup and puts the agree image back into the selected
                    // state.
                    if (popupWindowqq != null && popupWindowqq.isShowing()) {
                        popupWindowqq.dismiss();
                        popupWindowqq = null;
                    }
                    img_ty.setBackgroundResource(R.drawable.xuanzhong);
                    img_noty.setBackgroundResource(R.drawable.weixuanzhong);
                }
            });
            //确认
            popupWindow_view.findViewById(R.id.queding47).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Confirm leaves the flow: it opens HomeActivity, clears the order's cache
                    // keys and finishes the host activity.
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),HomeActivity.class);
                    startActivity(intent);
                    DeleHuancun();
                    getActivity().finish();



                }
            });

            popupWindowqq = new PopupWindow(popupWindow_view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindowqq.showAtLocation(scrollView17, Gravity.BOTTOM, 0, 0);

        }
    }




    private XieKaPopupWindow xPopupWindow;

    //支付方式选择监听
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // When the amount or the order id is missing, the amount is taken from the fragment's
            // total_id argument and the order id from the kaihu_ddid cache entry.
            if ("".equals(total_money) || total_money == null || ddid == null || "".equals(ddid)) {
                Bundle bundle = getArguments();
                total_money = bundle.getString("total_id");
                try {
                    ddid = StringUtils.inputStream2String(appCache.get("kaihu_ddid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The chooser closes before the choice is handled, so a choice that does nothing
            // leaves no window open.
            nPopupWindow.dismiss();
            int id = v.getId();
            // Each direct option starts PhonePayActivity only when the amount and order id are
            // both non-empty, and passes a type code: cash_pay "10", phone_pos "15", alipay_phone
            // "19", phone_one9Pay "20" and apple_pay "15". The two QR options first request a code
            // from the server, and pc_pos asks for confirmation first.
            if (id == R.id.cash_pay) {
                if (!"".equals(total_money) && total_money != null && ddid != null && !"".equals(ddid)) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("title", "现金收取");
                    pIntent.putExtra("ddid", ddid);
                    pIntent.putExtra("type", "10");
                    pIntent.putExtra("money", total_money);
                    pIntent.putExtra("teletype", kaihu_type);
                    pIntent.putExtra("dd_type", "LAN");
                    pIntent.setClass(getActivity(), PhonePayActivity.class);
                    startActivity(pIntent);
                }
            } else if (id == R.id.pc_pos) {
                pcPosDialog();
            } else if (id == R.id.phone_pos) {
                // type 15 is also the pay type that submitOrder and updateOrderFee send later.
                type = 15;
                if (!"".equals(total_money) && total_money != null && ddid != null && !"".equals(ddid)) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("title", "手机端POS机刷卡");
                    pIntent.putExtra("ddid", ddid);
                    pIntent.putExtra("type", "15");
                    pIntent.putExtra("money", total_money);
                    pIntent.putExtra("sjhm", shoujihao);
                    pIntent.putExtra("teletype", kaihu_type);
                    pIntent.putExtra("dd_type", "LAN");
                    pIntent.setClass(getActivity(), PhonePayActivity.class);
                    startActivity(pIntent);
                }
            } else if (id == R.id.alipay_phone) {
                if (!"".equals(total_money) && total_money != null && ddid != null && !"".equals(ddid)) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("title", "支付宝账号登录支付");
                    pIntent.putExtra("ddid", ddid);
                    pIntent.putExtra("type", "19");
                    pIntent.putExtra("money", total_money);
                    pIntent.putExtra("sjhm", shoujihao);
                    pIntent.putExtra("teletype", kaihu_type);
                    pIntent.putExtra("dd_type", "LAN");
                    pIntent.setClass(getActivity(), PhonePayActivity.class);
                    startActivity(pIntent);
                }
            } else if (id == R.id.phone_one9Pay) {
                if (!"".equals(total_money) && total_money != null && ddid != null && !"".equals(ddid)) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("title", "19Pay支付");
                    pIntent.putExtra("ddid", ddid);
                    pIntent.putExtra("type", "20");
                    pIntent.putExtra("money", total_money);
                    pIntent.putExtra("sjhm", shoujihao);
                    pIntent.putExtra("teletype", kaihu_type);
                    pIntent.putExtra("dd_type", "LAN");
                    pIntent.setClass(getActivity(), PhonePayActivity.class);
                    startActivity(pIntent);
                }
            } else if (id == R.id.phone_QrCode) {
                setQrCode();
            } else if (id == R.id.phone_QrCode1) {
                // 此入口不做处理
            } else if (id == R.id.phone_WxQrCode) {
                setWxQrCode();
            } else if (id == R.id.apple_pay) {
                if (!"".equals(total_money) && total_money != null && ddid != null && !"".equals(ddid)) {
                    Intent pIntent = new Intent();
                    pIntent.putExtra("title", "苹果支付");
                    pIntent.putExtra("ddid", ddid);
                    pIntent.putExtra("type", "15");
                    pIntent.putExtra("money", total_money);
                    pIntent.putExtra("sjhm", shoujihao);
                    pIntent.putExtra("teletype", kaihu_type);
                    pIntent.putExtra("dd_type", "LAN");
                    pIntent.setClass(getActivity(), PhonePayActivity.class);
                    startActivity(pIntent);
                }
            }
        }
    };

    //实现监听类
    private OnClickListener itemsOnClick1 = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Write-card chooser: it closes itself, then the PC-write and phone-write options each
            // ask for confirmation.
            xPopupWindow.dismiss();
            int id = v.getId();
            //电脑端写入
            if (id == R.id.pc_write) {
                isPCWrite();
            //手机端写入
            } else if (id == R.id.phone_write) {
                isPhoneWrite();
            }

        }
    };
    /**
     * Static, so every instance of this fragment shares it. getcache and getHDXX set it, and the
     * payment and write-card paths pass it as teletype.
     */
    private static String kaihu_type;

    public List getinfoqq(String code_type,String parent) {

        // Requests the code list for code_type and parent through GET. The method always returns
        // null; the result arrives through the cache and the two labels.
        CodeListRequest req = new CodeListRequest();
        req.setCode_type(code_type);
        req.setParent_code_id(parent);
        RestParameters params = ObjectToRestParamUtils
                .transCODELISTtoParam(req);
        client.apiGet(ApiUrls.CODELIST, params, new RestApiListener() {

            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                final List codeli = JsonToBeanUtils
                        .parsetocodelistResponse(object);

                // The first entry becomes the electronic bill code and the second the paper one,
                // so the reply must hold at least two entries. The bill-type clicks copy these
                // cache values into BILL_TYPE.
                appCache.put("dianzidanju", ((CodeListResponse) codeli.get(0)).getCode_id());
                appCache.put("zhizhidanju", ((CodeListResponse) codeli.get(1)).getCode_id());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        textView131.setText(((CodeListResponse) codeli.get(0)).getCode_name());
                        textView132.setText(((CodeListResponse) codeli.get(1)).getCode_name());
                    }
                });
            }
        }, false);
        return null;

    }

    //上传签名
    public void uploadQM() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                // Builds the upload from the session, the order id, the Base64 signature cached
                // for str_type and the template id for str_type. For a str_type outside "1" to
                // "9", no template id is set.
                PdfRequest pdfRequest = new PdfRequest();
                try {
                    pdfRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    pdfRequest.setOrder_id(ddid);
                    pdfRequest.setSeal_img(StringUtils.inputStream2String(appCache.get("bitmap_qm" + str_type)));
                    if ("1".equals(str_type)) {
                        if ("08".equals(id_type) || "10".equals(id_type)){
                            pdfRequest.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        }else{
                            pdfRequest.setTemplate_id("1");
                        }
                    } else if ("2".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    } else if ("5".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff808081564f309701573c4fc168022a");
                    } else if ("6".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff808081564f309701573c51aef10238");
                    } else if ("7".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff808081564f309701573c50f3160231");
                    } else if ("8".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff8080815828023701586fdb4ac80197");
                    } else if ("9".equals(str_type)) {
                        pdfRequest.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RestParameters params = new RestParameters();
                params.addParam("jsessionid", pdfRequest.getJsessionid());
                params.addParam("order_id", pdfRequest.getOrder_id());
                params.addParam("seal_img", pdfRequest.getSeal_img());
                params.addParam("template_id", pdfRequest.getTemplate_id());
                // Posts to PDF_QIANMING_UP. On an error the progress dialog closes and the message
                // goes to needload. On success the template's signed flag is set and a message
                // goes to myHandler.
                client.apiPost(ApiUrls.PDF_QIANMING_UP, params, new RestApiListener() {
                    @Override
                    public void onError(ApiError error) {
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
                    public void onComplete(JSONObject object, JSONObject data_object) {
                        // str_type maps to message codes 1 to 6, 2 to 7, 3 to 8, 4 to 10, 5 to 11,
                        // 6 to 12, 7 to 13, 8 to 14 and 9 to 15, skipping 9, which myHandler uses
                        // for fee and agreement setup. For example, a broadband signature with
                        // str_type "5" sends 11, which relabels tv_xy_kd as signed.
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
                        } else if ("5".equals(str_type)) {
                            msg.what = 11;
                            sign_status_kd = true;
                        } else if ("6".equals(str_type)) {
                            msg.what = 12;
                            sign_status_wjt = true;
                        } else if ("7".equals(str_type)) {
                            msg.what = 13;
                            sign_status_wtv = true;
                        } else if ("8".equals(str_type)) {
                            msg.what = 14;
                            sign_status_zhwj = true;
                        } else if ("9".equals(str_type)) {
                            msg.what = 15;
                            sign_status_ftth = true;
                        }
                        myHandler.sendMessage(msg);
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

    public static byte[] createSignBitmapOutXml(String busiSerial, String sealimg) {

        // 根节点
        Element root1 = new Element("DATA");

        // 生成文档
        Document Doc = new Document(root1);

        // 根节点下子元素
        Element HandwrittenInfo_Element = new Element("HandwrittenInfo");


        // The document root DATA holds one HandwrittenInfo element whose serialNo attribute is
        // busiSerial. Inside it, one content element pairs a key element with text SEALIMG and a
        // value element holding sealimg.
        HandwrittenInfo_Element.setAttribute("serialNo", busiSerial);

        root1.addContent(HandwrittenInfo_Element);

        //HandwrittenInfo下的元素
        Element interfaceName_element2 = new Element("content");
        HandwrittenInfo_Element.addContent(interfaceName_element2);

        Element key_Element2 = new Element("key");
        interfaceName_element2.addContent(key_Element2);
        key_Element2.setText("SEALIMG");

        Element value_Element2 = new Element("value");
        interfaceName_element2.addContent(value_Element2);
        value_Element2.setText(sealimg);

        // 用于格式化xml内容和设置头部标签
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        // 设置xml文件的字符为UTF-8，解决中文问题

        //创建xml并按照上面格式写入内容
        XMLOutputter xmlout = new XMLOutputter(format);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();


        try {
            // If output fails, the error is printed and whatever was written so far is returned.
            xmlout.output(Doc, bo);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The buffer is decoded and encoded again with the platform default charset, which is
        // UTF-8 on Android, so the bytes match the declared encoding.
        return bo.toString().getBytes();

    }

    public static byte[] getBytes(String filePath) {
        // Reads the whole file in 1000-byte chunks. A missing file or a read error leaves the
        // result null.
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
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return buffer;
    }

    /**
     * pdf提交信息
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == 1) {
            float mPdfPageNumber = data.getExtras().getFloat("page", 1);
            float squaredZX = data.getExtras().getFloat("zx", 0);
            float squaredZY = data.getExtras().getFloat("zy", 0);
            final byte[] sealimgdata = data.getExtras().getByteArray(
                    "sealImgData");
        }
    }

    public void showDocument(String path) {

        Intent intentShowDoc = new Intent(getActivity(),
                ViewerActivity.class);
        String fileFullPath = "file://" + path;
        Uri uri = Uri.parse(fileFullPath);
        intentShowDoc.setDataAndType(uri, "application/pdf");
        intentShowDoc.putExtra("isShowWriteSign", 2);
        intentShowDoc.putExtra("isClose", 1);
        intentShowDoc.putExtra("isShowMenu", 1);
        intentShowDoc.putExtra("isTitleShow", true);
        startActivityForResult(intentShowDoc, 0);

    }
    private void getPDFFile() {
        // Without an SD card, message 4 shows a toast and TAG_CLICK1 is released without any
        // request being made.
        if (FileUtils.isSdCardExist()) {

            prepareData(new DataTask() {
                @Override
                public boolean doInBackground() {
                    PdfRequest pdfRequest = new PdfRequest();
                    try {
                        pdfRequest.setJsessionid(StringUtils
                                .inputStream2String(appCache
                                        .get("jsessionid")));
                        pdfRequest.setOrder_id(ddid);
                        // str_type is sent as the template id.
                        pdfRequest.setTemplate_id(str_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RestParameters params = new RestParameters();
                    params.addParam("jsessionid", pdfRequest.getJsessionid());
                    params.addParam("order_id", pdfRequest.getOrder_id());
                    params.addParam("template_id", pdfRequest.getTemplate_id());
                    client.apiPost(ApiUrls.PDF_DOWN, params, new RestApiListener() {
                        @Override
                        public void onException(Exception e) {
                            TAG_CLICK1 =true;
                        }

                        @Override
                        public void onError(ApiError error) {
                            TAG_CLICK1 = true;
                            // 错误处理
                            runnableUi = new Runnable() {
                                @Override
                                public void run() {
                                    ClientExitApplication.needload(
                                            getActivity(),
                                            error.getContent());
                                }
                            };
                            handler.post(runnableUi);
                        }

                        @Override
                        public void onComplete(JSONObject object, JSONObject data_object) {

                            // The pdf field also carries the status. "1", "4" and "TIMEOUT" go to
                            // message 3 with that value for a toast. Anything else is parsed by
                            // Xmlread: a null payload sends message 2, and written bytes send
                            // message 1 with the path.
                            String pdfString = object.optString("pdf");
                            if (pdfString != null && !"1".equals(pdfString) && !"4".equals(pdfString) && !"TIMEOUT".equals(pdfString)) {
                                byte[] pdf_byte = Xmlread.getPDFFileAnalysis(pdfString).getPdfFileData();
                                if (pdf_byte != null) {
                                    // 写在应用文件目录的文件
                                    String path = getActivity().getFilesDir() + "/2015129301219.pdf";
                                    boolean fal = FileUtils.write2SDFromInput(path, pdf_byte);
                                    Message msg = myHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    msg.what = 1;
                                    bundle.putBoolean("fal", fal);
                                    bundle.putString("path", path);
                                    msg.setData(bundle);
                                    myHandler.sendMessage(msg);
                                } else {
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 2;
                                    myHandler.sendMessage(msg);
                                }
                            } else {
                                // 链接有问题或链接超时或找不到页面
                                Message msg = myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle bundle = new Bundle();
                                bundle.putString("xmlDoc", pdfString);
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                            }

                            // TAG_CLICK1 is released after the message is queued. onError and
                            // onException release it as well.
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
            // 没有SDCard
            Message msg = myHandler.obtainMessage();
            msg.what = 4;
            myHandler.sendMessage(msg);

            TAG_CLICK1 =true;
        }
    }

    /**
     * Receives results from the request callbacks: 1 to 4 for PDF downloads, 5 after a fee update,
     * 6 to 8 and 10 to 15 after a signature upload, and 9 for fee and agreement setup.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed first for every message, so each sender can leave it
            // open.
            if (null != m_Dialog)
                m_Dialog.dismiss();
            switch (msg.what) {
                // 1 opens the viewer when the file was written and shows a toast otherwise.
                case 1:
                    Bundle b = msg.getData();
                    Boolean fal = b.getBoolean("fal");
                    if (fal) {
                        String path = b.getString("path");
                        showDocument(path);
                    } else {
                        Toast.makeText(getActivity(), "数据异常异常", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 2:
                    Toast.makeText(getActivity(), "解析服务异常", Toast.LENGTH_SHORT).show();
                    break;

                case 3:
                    Bundle bundle = msg.getData();
                    String xmlDoc = bundle.getString("xmlDoc");
                    if ("1".equals(xmlDoc)) {
                        // 表示pdf连接有问题或未获取到链接
                        Toast.makeText(getActivity(), "获取不到数据", Toast.LENGTH_SHORT).show();
                    } else if ("4".equals(xmlDoc)) {
                        // 表示pdf连接有问题或未获取到链接
                        Toast.makeText(getActivity(), "链接发生未知错误", Toast.LENGTH_SHORT).show();
                    } else if ("TIMEOUT".equals(xmlDoc)) {
                        // 表示链接超时
                        Toast.makeText(getActivity(), "连接服务超时", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 4:
                    Toast.makeText(getActivity(), "无法找到sd卡",
                            Toast.LENGTH_SHORT).show();
                    break;

                // 5 switches btn_tj to the card-writing path.
                case 5: //付费
                    isFuFei = true;
                    break;

                // Each signature result sets TAG_QIANMING_TYPE to 1, which lets xiayibu continue,
                // and hides the second sign-type option. Cases 6, 7, 8, 10, 11 and 15 also relabel
                // their agreement in red as signed.
                case 6: //照片入网--
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_rw.setText("我同意：《示例电信移动电话入网协议》(已签)");
                    tv_xy_rw.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 7: //照片优质
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    tv_xy_yz.setText("我同意：《优质号码服务协议》(已签)");
                    tv_xy_yz.setTextColor(Color.parseColor("#ff0000"));
                    break;

                case 8: //照片优惠
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_yh.setText("我同意：《示例电信业务优惠方案补充协议》(已签)");
                    tv_xy_yh.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 9:
                    // The premium-number row appears only when xf1 and yz1 are both non-empty and
                    // neither starts with "0". For example, xf1 "58" with yz1 "100" shows it,
                    // while "0" or "0.00" keeps it hidden.
                    if (!"".equals(xf1)&&xf1!=null&&!"".equals(yz1) &&yz1!=null) {
                        if (!"0".equals(xf1.substring(0, 1)) && !"0".equals(yz1.substring(0, 1))) {
                            layout_xy_yz.setVisibility(View.VISIBLE);
                        }
                    }
                    //优惠资费处理
                    if (!"".equals(discount_amount)&& discount_amount!=null){
                        try {
                            Float total=Float.parseFloat(total_money);
                            Float dis=Float.parseFloat(discount_amount);
                            if (dis>Float.parseFloat("0")){
                                total_money = total - dis + "";
                                xietong="Y";
                            }
                        }catch (Exception e){
                        }
                    }
                    //是否展示活动协议
                    try {
                        // The activity agreement row is shown when kexuanhuodong.activity_name is
                        // not the text "null". If this lookup throws, the catch branch retries
                        // with zifei_guolv when activity_id is empty or "null", then applies the
                        // same session and user-type steps.
                        tariff = new JSONObject(tele_type.optString("tariff"));
                        JSONObject obj = new JSONObject(tariff.optString("kexuanhuodong"));
                        activity_id = obj.optString("activity_name");
                        if (!"null".equals(activity_id)) {
                            layout_xy_yh.setVisibility(View.VISIBLE);
                        }
                        // A non-empty wt_jsessionid becomes the cached session. oldjessionId is
                        // then read back from that entry, so both entries hold wt_jsessionid.
                        if (!"".equals(wt_jsessionid) && wt_jsessionid != null) {
                            appCache.put("jsessionid", wt_jsessionid);
                            appCache.put("qingkuji_user_type", user_type);
                            appCache.put("oldjessionId", StringUtils.inputStream2String
                                    (appCache.get("jsessionid")));
                        }
                        //系统计费用户入网文件不显示
                        if ("1".equals(user_type)) {
                            layout_xy_rw.setVisibility(View.GONE);
                            img_yh.setBackgroundResource(R.drawable.xuanzhong);
                            str_type="3";
                        }
                    } catch (Exception e) {
                        if ("".equals(activity_id) || activity_id == null || "null".equals(activity_id)) {
                            try {
                                JSONObject obj1 = new JSONObject(tariff.optString("zifei_guolv"));
                                activity_id = obj1.optString("activity_name");
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }

                        if (!"null".equals(activity_id)) {
                            layout_xy_yh.setVisibility(View.VISIBLE);
                        }

                        if (!"".equals(wt_jsessionid) && wt_jsessionid != null) {
                            appCache.put("jsessionid", wt_jsessionid);
                            appCache.put("qingkuji_user_type", user_type);

                            try {
                                appCache.put("oldjessionId", StringUtils.inputStream2String
                                        (appCache.get("jsessionid")));
                            } catch (FileNotFoundException e1) {
                                e1.printStackTrace();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        //系统计费用户入网文件不显示
                        if ("1".equals(user_type)) {
                            layout_xy_rw.setVisibility(View.GONE);
                            img_yh.setBackgroundResource(R.drawable.xuanzhong);
                            str_type="3";
                        }
                    }



                    break;
                case 10: //照片变更
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_bg.setText("我同意：《变更协议》(已签)");
                    tv_xy_bg.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 11: //照片宽带
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_kd.setText("我同意：《示例电信宽带入网协议》(已签)");
                    tv_xy_kd.setTextColor(Color.parseColor("#ff0000"));
                    break;
                case 12: //照片沃家无线宽带
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    break;
                case 13: //照片沃家ITPV
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    break;
                case 14: //照片智慧家居
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    break;

                case 15: //照片宽带FTTH
                    //签名后赋值
                    TAG_QIANMING_TYPE = 1;
                    ll_signType2.setVisibility(View.GONE);
                    ll_qqqq2.setVisibility(View.GONE);
                    tv_xy_ftth.setText("我同意：《示例电信宽带FTTH业务补充协议》(已签)");
                    tv_xy_ftth.setTextColor(Color.parseColor("#ff0000"));
                    break;
                default:
                    break;
            }
        }
    };


    public void pcPosDialog() {// android弹出框、

        // Non-cancellable confirmation for PC POS payment. Confirming clears check and the cache
        // entries, opens HomeActivity and finishes the host activity; returning makes btn_tj
        // clickable again.
        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
        builer.setTitle("是否确定？");
        builer.setMessage("电脑端POS机刷卡");
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*返回进入界面*/
                check=false;
                Intent intent = new Intent();
                intent.setClass(getActivity(),HomeActivity.class);
                DeleHuancun();
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builer.show();
    }

    public void phonePosFailDialog() {// android弹出框、

        // Non-cancellable dialog that lists the Bluetooth POS steps. Both buttons close it, and
        // confirm also shows a toast.
        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
        builer.setTitle("交易失败！");
        builer.setMessage("手机端POS机刷卡操作步骤:" + "\n"
                + "\t" + "1.找到手机上蓝牙菜单并打开" + "\n"
                + "\t" + "2.选择蓝牙POS机设备的名称" + "\n"
                + "\t" + "3.点击后自动进行配对" + "\n"
                + "\t" + "4.选择\"手机端POS机刷卡\"" + "\n"
                + "\t" + "5.POS机设备屏幕提示刷卡消费");
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(getActivity(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        builer.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builer.show();
    }

    public void isPhoneWrite() {// android弹出框、
        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
        builer.setTitle("是否确定？");
        // The message depends on the fifth control character. Confirming starts BTduxiekaActivity
        // with the order id as extra plus the teletype, clears the cache entries and finishes the
        // host activity.
        if ("1".equals(str_ctrl.substring(4, 5))) {
            builer.setMessage("业务协议可在电脑端订单详情进行打印");
        } else {
            builer.setMessage("手机端写卡");
        }
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pIntent = new Intent(getActivity(), BTduxiekaActivity.class);
                pIntent.putExtra("extra", ddid);
                pIntent.putExtra("teletype", kaihu_type);
                DeleHuancun();
                startActivity(pIntent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builer.show();
    }

    //电脑端写入
    public void isPCWrite() {// android弹出框、

        // Same structure as pcPosDialog, except that check is left as it is.
        AlertDialog.Builder builer = new AlertDialog.Builder(getActivity());
        builer.setTitle("是否确定？");
        builer.setMessage("电脑端写卡");
        builer.setCancelable(false);
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                /*返回进入界面*/
                Intent intent = new Intent();
                intent.setClass(getActivity(),HomeActivity.class);
                DeleHuancun();
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });

        builer.setNegativeButton("返回", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                btn_tj.setClickable(true);
                dialog.dismiss();
            }
        });
        builer.show();
    }

    /**
     * 描述： pc机刷卡  上传到服务器进行提交
     */

    public void submitOrder() {
        // Starts the PC payment chain. submit posts to SubmitOrder; on success it runs
        // updateOrderFee, whose update posts to UpdateOrderFee, and that success sends message 5.
        // btn_tj stays unclickable until a later callback in the chain enables it again.
        m_Dialog = ProgressDialog.show(getActivity(), "", "请稍候...");
        btn_tj.setClickable(false);
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setOrder_id(ddid);
                    // The pay type comes from type: 0 by default, or 15 once the phone POS option
                    // was chosen.
                    ddRequest.setPay_type(type + "");
                    submit(ddRequest);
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


    public void submit(final CommonRequest request) {
        RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
        client.apiPost(ApiUrls.SubmitOrder, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText("网络异常，请重试");
                        getqPopupWindowInstance();
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                final ApiError errorc = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        ClientExitApplication.needload(getActivity(), errorc.getContent());
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject object, JSONObject data_object) {
                // Success here leaves the dialog and the button alone; updateOrderFee takes over.
                updateOrderFee();
            }
        }, false);

    }

    //更新费用
    public void updateOrderFee() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setOrder_id(ddid);
                    ddRequest.setPay_type(type + "");
                    ddRequest.setTrade_no("");
                    update(ddRequest);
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

    public void update(final CommonRequest request) {

        RestParameters params = ObjectToRestParamUtils.xiekaRequestToParam(request);
        // Failures close the dialog, make btn_tj clickable again and show the reason in the result
        // popup. Success sends message 5, which makes the next button offer card writing.
        client.apiPost(ApiUrls.UpdateOrderFee, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText("网络异常，请重试");
                        getqPopupWindowInstance();
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                final ApiError errorc = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        btn_tj.setClickable(true);
                        tv_ddbh.setText(errorc.getContent());
                        getqPopupWindowInstance();
                        qPopupWindow.showAtLocation(popWindow3, Gravity.CENTER, 0, 0);
                    }
                });
            }

            @Override
            public void onComplete(final JSONObject object, JSONObject data_object) {
                m_Dialog.dismiss();
                Message msg = myHandler.obtainMessage();
                msg.what = 5;
                myHandler.sendMessage(msg);
                btn_tj.setClickable(true);
                m_Dialog.dismiss();
            }
        }, false);

    }

    public void callFragment() {
        // Public entry that switches to the card-writing path directly, without the fee update.
        isFuFei = true;
        Message msg = myHandler.obtainMessage();
        msg.what = 5;
        myHandler.sendMessage(msg);
    }
    /*更新属性*/
    public void  updateAttr(){
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                TijiaoRequest ddRequest = new TijiaoRequest();
                GengxinDdRequest gxRequest = new GengxinDdRequest();
                try {
                    // The order JSON also carries the trimmed email. gengxin posts it, and
                    // DeleHuancun runs right after.
                    JSONObject obj = new JSONObject();
                    obj.put("e_mail",editText25.getText().toString().trim());
                    // bill_type is sent from BILL_TYPE here together with the entered email.
                    // page_code is "0".
                    obj.put("bill_type",BILL_TYPE);
                    gxRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    gxRequest.setOrder_id(ddid);
                    gxRequest.setOrder_json(obj.toString());
                    gxRequest.setPage_code("0");
                    gengxin(gxRequest);
                    DeleHuancun();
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

    public void setalipayPhone() {
        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                // Builds the alipay_phone request: ddid serves as trade, customer-service and
                // order id, total_money as the fee, type as tele_type, shoujihao as the device,
                // and the cached oper_no as operator. alipayPhone posts it and keeps the returned
                // content in getHtml.
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setOut_trade_no(ddid);
                    ddRequest.setSubject("android支付宝支付");
                    ddRequest.setTotal_fee(total_money);
                    ddRequest.setTele_type(type + "");
                    ddRequest.setDevice_number(shoujihao);
                    ddRequest.setCs_order_id(ddid);
                    ddRequest.setOrder_id(ddid);
                    ddRequest.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
                    alipayPhone(ddRequest);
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

    public void alipayPhone(CommonRequest req) {
        RestParameters params = ObjectToRestParamUtils.alipayRequestToParam(req);
        client.apiPost(ApiUrls.alipayPhone, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {

                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                getHtml = object.optString("content");
            }
        }, false);
    }
    public void setWxQrCode() {
        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {
                // Requests the phone_WxQrCode code for ddid and total_money, with kaihu_type,
                // shoujihao, expire time "60" and flag "nx". WxQrCode then passes the returned
                // content as img to PhonePayActivity with type "20".
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setOrder_id(ddid);
                    ddRequest.setBody("android微信扫码支付");
                    ddRequest.setTotalFee(total_money);
                    ddRequest.setTele_type(kaihu_type);
                    ddRequest.setDeviceInfo(shoujihao);
                    ddRequest.setExpireTime("60");
                    ddRequest.setMcht_flag("nx");
                    WxQrCode(ddRequest);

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

    public void WxQrCode(CommonRequest req) {
        RestParameters params = ObjectToRestParamUtils.wxpayRequestToParam(req);
        client.apiPost(ApiUrls.WxQrCode, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {

                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An API error goes to needload; no payment screen opens.
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                String content = object.optString("content");
                Intent pIntent = new Intent();
                pIntent.putExtra("title", "微信扫码支付");
                pIntent.putExtra("ddid", ddid);
                pIntent.putExtra("type", "20");
                pIntent.putExtra("money", total_money);
                pIntent.putExtra("sjhm", shoujihao);
                pIntent.putExtra("teletype", kaihu_type);
                pIntent.putExtra("img", content);
                pIntent.putExtra("dd_type", "LAN");
                pIntent.setClass(getActivity(), PhonePayActivity.class);
                startActivity(pIntent);
            }
        }, false);
    }
    public void setQrCode() {
        prepareData(new DataTask() {
            @Override
            public boolean doInBackground() {
                // Uses the same fields as setalipayPhone, except that tele_type is kaihu_type and
                // the pay type is "19". QrCode posts the request and opens PhonePayActivity with
                // the returned code content and type "19".
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setSubject("android支付宝扫码支付");
                    ddRequest.setOut_trade_no(ddid);
                    ddRequest.setTotal_fee(total_money);
                    ddRequest.setTele_type(kaihu_type);
                    ddRequest.setDevice_number(shoujihao);
                    ddRequest.setPay_type("19");
                    ddRequest.setCs_order_id(ddid);
                    ddRequest.setOrder_id(ddid);
                    ddRequest.setOper_id(StringUtils.inputStream2String(appCache.get("oper_no")));
                    QrCode(ddRequest);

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

    public void QrCode(CommonRequest req) {
        RestParameters params = ObjectToRestParamUtils.alipayRequestToParam(req);
        client.apiPost(ApiUrls.QrCode, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {

                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure only shows a retry toast; no payment screen opens.
                        Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClientExitApplication.needload(getActivity(), error.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                String content = object.optString("content");

                Intent pIntent = new Intent();
                pIntent.putExtra("title", "支付宝扫码支付");
                pIntent.putExtra("ddid", ddid);
                pIntent.putExtra("type", "19");
                pIntent.putExtra("money", total_money);
                pIntent.putExtra("sjhm", shoujihao);
                pIntent.putExtra("teletype", kaihu_type);
                pIntent.putExtra("img", content);
                pIntent.putExtra("dd_type", "LAN");
                pIntent.setClass(getActivity(), PhonePayActivity.class);
                startActivity(pIntent);
            }
        }, false);
    }
    private void getPdf(String str_pdf,String model_type) {

        // The target path is the files directory plus the given name, for example ruwang.pdf.
        StringBuffer fileFullPath = new StringBuffer("" + getActivity()
                .getFilesDir()).append("/").append(str_pdf);

        if (FileUtils.isSdCardExist()) {

            // 如果文件已经存在，就将其删掉，重新接收服务器端传来的数据
            try {
                // An existing file is deleted first, so after a failed download no copy from an
                // earlier request remains at that path.
                File f = new File(fileFullPath.toString());
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
            }

            prepareData(new DataTask() {
                @Override
                public boolean doInBackground() {
                    PdfRequest pdfRequest = new PdfRequest();
                    try {
                        pdfRequest.setJsessionid(StringUtils
                                .inputStream2String(appCache
                                        .get("jsessionid")));
                        pdfRequest.setOrder_id(ddid);
                        // model_type is the template id that onClick chose for the tapped
                        // agreement.
                        pdfRequest.setTemplate_id(model_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RestParameters params = new RestParameters();
                    params.addParam("jsessionid", pdfRequest.getJsessionid());
                    params.addParam("order_id", pdfRequest.getOrder_id());
                    params.addParam("template_id", pdfRequest.getTemplate_id());
                    client.apiPost(ApiUrls.PDF_DOWN, params, new RestApiListener() {
                        @Override
                        public void onException(Exception e) {
                            TAG_CLICK1 =true;
                        }

                        @Override
                        public void onError(ApiError error) {
                            // 错误处理
                            runnableUi = new Runnable() {

                                @Override
                                public void run() {
                                    // Unlike getPDFFile, the error path here releases the guard
                                    // inside the posted Runnable.
                                    TAG_CLICK1 =true;
                                    ClientExitApplication.needload(
                                            getActivity(),
                                            error.getContent());
                                }
                            };
                            handler.post(runnableUi);
                        }

                        @Override
                        public void onComplete(JSONObject object,
                                               JSONObject data_object) {

                            String pdfString = object.optString("pdf");
                            // Same status rules as getPDFFile. Here the file is written under the
                            // name of the agreement and is then shown through message 1.
                            if (pdfString != null && !"1".equals(pdfString)
                                    && !"4".equals(pdfString)
                                    && !"TIMEOUT".equals(pdfString)) {
                                byte[] pdf_byte = Xmlread.getPDFFileAnalysis(
                                        pdfString).getPdfFileData();
                                if (pdf_byte != null) {
                                    // 写在应用文件目录的文件
                                    StringBuffer fileFullPath = new StringBuffer("" + getActivity()
                                            .getFilesDir()).append("/").append(str_pdf);
                                    // The viewer opens only when write2SDFromInput succeeds.
                                    boolean fal = FileUtils.write2SDFromInput(fileFullPath.toString(), pdf_byte);
                                    //展示PDF
                                    Message msg = myHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    msg.what = 1;
                                    bundle.putBoolean("fal", fal);
                                    bundle.putString("path", fileFullPath.toString());
                                    msg.setData(bundle);
                                    myHandler.sendMessage(msg);


                                } else {
                                    Message msg = myHandler.obtainMessage();
                                    msg.what = 2;
                                    myHandler.sendMessage(msg);
                                }
                            } else {
                                // 链接有问题或链接超时或找不到页面
                                Message msg = myHandler.obtainMessage();
                                msg.what = 3;
                                Bundle bundle = new Bundle();
                                bundle.putString("xmlDoc", pdfString);
                                msg.setData(bundle);
                                myHandler.sendMessage(msg);
                            }
                            TAG_CLICK1 =true;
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
            // 没有SDCard
            Message msg = myHandler.obtainMessage();
            msg.what = 4;
            myHandler.sendMessage(msg);

            TAG_CLICK1 =true;
        }
    }
    public void setuploadFormPdfRepeat() {
        prepareData(new DataTask() {

            @Override
            public boolean doInBackground() {


                // Used when the chosen template was signed before. It sends the session, the order
                // id and the same template id mapping as uploadQM. uploadFormPdfRepeat calls
                // uploadQM on success, so signing again runs two requests in order.
                CommonRequest ddRequest = new CommonRequest();
                try {
                    ddRequest.setJsessionid(StringUtils.inputStream2String(appCache.get("jsessionid")));
                    ddRequest.setOrder_id(ddid);
                    if ("1".equals(str_type)) {
                        if ("08".equals(id_type) || "10".equals(id_type)){
                            ddRequest.setTemplate_id("ff80808151aa1f3f01564f24d41210cc");
                        }else{
                            ddRequest.setTemplate_id("1");
                        }
                    } else if ("2".equals(str_type)) {
                        ddRequest.setTemplate_id("ff8080814dfb7f0c014dfb848b1d0007");
                    } else if ("3".equals(str_type)) {
                        ddRequest.setTemplate_id("ff8080814dfb7f0c014dfb83d7a60004");
                    } else if ("4".equals(str_type)) {
                        ddRequest.setTemplate_id("ff8080814ece8231014f063f7a7d00ae");
                    } else if ("5".equals(str_type)) {
                        ddRequest.setTemplate_id("ff808081564f309701573c4fc168022a");
                    }else if ("6".equals(str_type)) {
                        ddRequest.setTemplate_id("ff808081564f309701573c51aef10238");
                    }else if ("7".equals(str_type)) {
                        ddRequest.setTemplate_id("ff808081564f309701573c50f3160231");
                    }else if ("8".equals(str_type)) {
                        ddRequest.setTemplate_id("ff8080815828023701586fdb4ac80197");
                    }else if ("9".equals(str_type)) {
                        ddRequest.setTemplate_id("ff80808151aa1f3f015499a87e1909aa");
                    }
                    uploadFormPdfRepeat(ddRequest);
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
    public void uploadFormPdfRepeat(final CommonRequest request) {
        RestParameters params = ObjectToRestParamUtils.uploadFormPdfRepeat(request);
        // Failures close the progress dialog. An API error also goes to needload, while a network
        // failure shows nothing more. Only success continues to uploadQM.
        client.apiPost(ApiUrls.uploadFormPdfRepeat, params, new RestApiListener() {
            @Override
            public void onException(Exception e) {

                // 错误处理
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                    }
                });
            }

            @Override
            public void onError(ApiError error) {
                // 错误处理
                final ApiError error1 = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_Dialog.dismiss();
                        ClientExitApplication.needload(getActivity(), error1.getContent());
                    }
                });
            }

            @Override
            public void onComplete(JSONObject object, JSONObject data_object) {
                uploadQM();
            }
        }, false);
    }

}
