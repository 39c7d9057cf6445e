/*
 * Gathers the app's server endpoints and fixed constants in one static holder. When the class is
 * first initialized it captures the global application context and reads two configuration values
 * through ReadNetAddrConfigUtil. The resolved host becomes a base https URL, and most endpoint
 * strings are that base plus a path. Every field is static final and set in textual order, so the
 * host is resolved once per process and later configuration changes are not picked up. Fields
 * built only from literals are compile-time constants that callers inline, so only reading a field
 * that depends on context or HOST runs the configuration lookups.
 */
package com.zenronix.gx.uss;

import android.content.Context;

import com.zenronix.gx.base.BaseApplication;
import com.zenronix.gx.utils.ReadNetAddrConfigUtil;

/**
 * Holds no instance state: every member is static and is read directly as ApiUrls.NAME.
 */
public class ApiUrls {
    /**
     * Set once, during class initialization, to whatever getGlobalContext returns at that moment,
     * and kept for the life of the process. It is declared first because busi and HOST read
     * configuration through it, and static initializers run top to bottom.
     */
    public static final Context context = BaseApplication.getGlobalContext();
    /**
     * A literal compile-time constant, so callers reading it get the inlined text and do not
     * trigger the configuration reads below.
     */
    public static final String HHB = "生产版";
    /**
     * A single lookup keyed by the literal "pic_type", stored exactly as readNetAddr returns it.
     * Unlike HOST, it is not used to build any URL in this class.
     */
    public static final String
            busi = ReadNetAddrConfigUtil.readNetAddr(context, "pic_type");//环境
    /**
     * Resolved in two steps: the value stored under "addr_key_api" is itself used as the key for a
     * second lookup. For example, if "addr_key_api" maps to "srvA" and "srvA" maps to
     * "h.example:8443", HOST becomes "h.example:8443".
     */
    public static final String  HOST = ReadNetAddrConfigUtil.readNetAddr(context, ReadNetAddrConfigUtil.readNetAddr(context, "addr_key_api"));//地址
    /**
     * The address and port are plain literals, independent of HOST, so they do not follow the
     * configured host.
     */
    public static final String SydIp = "203.0.113.18";//省医保入网
    /**
     * Kept as text, unlike the int ports below, so code that needs a numeric port must parse it.
     */
    public static final String SydPort = "23800";
    public static final String kaerip = "203.0.113.173";//思默特权限认证
    /**
     * An int, so it can go straight to socket or connection APIs that take a numeric port.
     */
    public static final int kaerport=7443;
    public static final String kaersource="www.kaer.cn";
    public static final String kaeraccount="admin";
    public static final String senterIP="senter-online.cn";
    /**
     * Paired with senterIP as host and port. Both are literals, fixed at compile time.
     */
    public static final int senterPort=10002;
    /**
     * A complete literal URL with its own scheme, not built from URL_API_HOST.
     */
    public static final String AndroidWxurl="http://wxpay.weixin.qq.com/pub_v2/app/app_pay.php?plat=android";
    public static  final  String SRReaderServerIP="sr-reader.example";
    /**
     * The port that goes with SRReaderServerIP, kept as an int like the other numeric ports.
     */
    public static  final int SRReaderServerPort=6000;
    /**
     * A complete literal URL, unaffected by the configured host.
     */
    public static  final String SRNfcIP="http://nfc-register.example/!service/nfcreg/~java/Register";//宁夏
    /**
     * The scheme prefix that URL_API_HOST is built on.
     */
    public static final String HTTPS = "https://";
    /**
     * Private and used only to end the base URL with a separator, so each path below is appended
     * right after the host.
     */
    private static final String URL_SPLITTER = "/";
    private static final String URL_API_HOST = HTTPS + HOST + URL_SPLITTER;
    public static final String PDF_QIANMING_UP = URL_API_HOST + "/uss_web/rest/paperless/pdfSign";
    public static final String PDF_DOWN = URL_API_HOST + "/uss_web/rest/paperless/getPdf";
    public static final String paperlessQuery = URL_API_HOST + "/uss_web/rest/paperless/paperlessQuery";
    public static final String PDF_STATUS = URL_API_HOST + "/uss_web/rest/paperless/pdfStatusCode";
    public static final String WEBCACHE = URL_API_HOST + "/uss_web/rest/memcachedinfo/mem";
    /**
     * Like every field built on URL_API_HOST, it is computed once at class initialization and then
     * fixed for the process.
     */
    public static final String CODELIST = URL_API_HOST + "uss_web/rest/codeType/codeList";                //菜单的接口
    public static final String QIANDAO = URL_API_HOST + "uss_web/rest/sign/saveSignInfo";                //签到接口
    public static final String OPER_LOGIN = URL_API_HOST + "uss_web/rest/oper/login";                    //登录接口
    public static final String OPER_LOGINOUT = URL_API_HOST + "uss_web/rest/oper/logout";                //登出接口
    public static final String ZIGONG_NUMBER = URL_API_HOST + "uss_web/rest/oper/getSubOperInfo";        //子工号接口（业务员渠道）
    public static final String ZHENGJIAN_SAOMIAO = URL_API_HOST + "uss_web/rest/orderInfo/idcardInfo";  //证件识别接口
    public static final String ZHENGJIAN_XINXI = URL_API_HOST + "uss_web/rest/saleOpen/checkCustInfo";        //证件信息检查
    public static final String DD_XIANGQING = URL_API_HOST + "uss_web/rest/get_order_detail/orderdetail";  //订单详情接口
    public static final String QUEREN_KEHU = URL_API_HOST + "uss_web/rest/orderInfo/orderInfoSubmit";        //订单信息提交接口
    public static final String DINGDAN_GX = URL_API_HOST + "uss_web/rest/orderInfo/orderInfoAttrUpdate";        //订单信息更新接口
    public static final String ZIGONG_NUMBER_CONFIRM = URL_API_HOST + "uss_web/rest/oper/choiceSubOperInfo";             //子工号确认接口
    public static final String DINGDAN_TIJIAO = URL_API_HOST + "uss_web/rest/orderInfo/orderInfoStatusUpdate";               //新开户订单提交接口
    public static final String BIANGENG_DINGDAN_TIJIAO = URL_API_HOST + "uss_web/rest/sale/tarrifChangeOrderSubmit";        //变更订单提交
    public static final String CHARGE_ODD_SUBMIT = URL_API_HOST + "uss_web/rest/paymentinfo/payment";                        //缴费接口
    public static final String XIAOXICHAXUN = URL_API_HOST + "uss_web/rest/infoMessageCenter/getmesage";                    //消息中心
    public static final String DINGDANCHAXUN = URL_API_HOST + "uss_web/rest/untreatedOrder4G/getOrdersByOperId";//订单查询
    public static final String YG_INFO = URL_API_HOST + "uss_web/rest/score/getscore";//员工信息接口
    public static final String SALE_SELECT_NUMBER = URL_API_HOST + "uss_web/rest/selectNumber/selectNumberData";//查询可选号码接口
    public static final String NUMBER_OCCUPY = URL_API_HOST + "uss_web/rest/selectNumber/numberOccupy";  //号码占用
    public static final String SALE_SELECT_CODE = URL_API_HOST + "uss_web/rest/sale/saleSelectedCode"; //选号接口
    /**
     * Builds the same string as CODELIST. The two are separate fields, so editing one path leaves
     * the other unchanged.
     */
    public static final String GET_CODE_LIST = URL_API_HOST + "uss_web/rest/codeType/codeList"; //get codeList
    public static final String SALE_OPEN_ORDER_SUBMIT = URL_API_HOST + "uss_web/rest/saleOpen/orderSubmit"; //orderSubmit
    /**
     * Builds the same string as DINGDAN_TIJIAO, and it is likewise independent of that field if
     * either path is edited.
     */
    public static final String SALE_OPEN_ORDER_SUBMIT_T = URL_API_HOST + "uss_web/rest/orderInfo/orderInfoStatusUpdate"; //orderSubmit
    public static final String CHECK_CUST_INFO = URL_API_HOST + "uss_web/rest/customerVerify/checkCustInfo";//客户信息校验
    public static final String GET_ACTIVITY_TYPE = URL_API_HOST + "uss_web/rest/sale/getActivityType";        //接入活动类型查询
    public static final String GET_GUARANTEE_TYPE = URL_API_HOST + "uss_web/rest/sale/getGuaranteeType";//担保类型查询
    public static final String GET_ACTIVITY_NAME = URL_API_HOST + "uss_web/rest/sale/getActivityName";//活动名称查询
    public static final String GET_ACTIVITY_INFO = URL_API_HOST + "uss_web/rest/sale/getActivityInfo";//活动详情查询
    public static final String GET_JESSIONID_FLAG = URL_API_HOST + "uss_web/rest/oper/makeSureJessionid";//判断jessionid是否失效标识
    public static final String GetCardData = URL_API_HOST + "uss_web/rest/orderInfo/getCardData";//扫包接口GetCardData
    public static final String DoAccountOpen = URL_API_HOST + "uss_web/rest/orderInfo/doAccountOpen";//3. 调宽接口三户一次性提交
    public static final String doWoRestAccountOpen=URL_API_HOST + "uss_web/rest/orderInfo/doWoRestAccountOpen";//　沃易购集团便捷开户
    public static final String wcfDoAccountOpen=URL_API_HOST+"uss_web/rest/orderInfo/wcfDoAccountOpen";//单挂宽带 集团版易购
    public static final String SubmitOrder = URL_API_HOST + "uss_web/rest/orderInfo/submitOrder";//4. 调宽接口订单提交
    public static final String submitWoOrder=URL_API_HOST + "uss_web/rest/orderInfo/submitWoOrder";//　集团便捷开户
    public static final String submitLANOrder=URL_API_HOST + "uss_web/rest/address/orderSub";//　集团便捷开户
    public static final  String QueryOrderFeeProsessingPos=URL_API_HOST+"uss_web/rest/orderInfo/queryOrderFeeProsessingPos";//5 获取应缴费用
    public static final String UpdateOrderFee = URL_API_HOST + "uss_web/rest/orderInfo/updateOrderFee";            //订单费用更新接口
    public static final String alipayPhone=URL_API_HOST+"uss_web/rest/alipay/alipayPhone";//　支付宝手机版支付
    /**
     * Lives under the payCommon segment rather than a single payment provider's segment.
     */
    public static final String searchStatus=URL_API_HOST+"uss_web/rest/payCommon/searchStatus";//支付后调用此接口获取支付状态
    public static final String QrCode =URL_API_HOST+"uss_web/rest/alipay/alipayScan";//支付宝二维码
    public static final String WxQrCode =URL_API_HOST+"uss_web/rest/wxpay/wxQrCode";//微信二维码
    public static final String one9Pay =URL_API_HOST+"uss_web/rest/alipay/one9Pay";//翼支付
    public static final String updatePassword=URL_API_HOST + "uss_web/rest/oper/update_password";//修改密码
    public static final String capitalAccumulation=URL_API_HOST + "uss_web/rest/capital/capitalAccumulation";//公积金
    public static final String cardQryRemake=URL_API_HOST + "uss_web/rest/orderInfo/cardQryRemake";//SIM卡动完成发送
    public static final String cardNotifyRemake=URL_API_HOST + "uss_web/rest/orderInfo/cardNotifyRemake";//SIM卡动发送
    public static final String chg_re_card=URL_API_HOST + "uss_web/rest/orderInfo/chg_re_card";//SIM卡动完成
    public static final String qmfLogPay=URL_API_HOST + "uss_web/rest/unionPayQMF/qmfLogPay";//加积分给银联
    public static final String generateVerifyCode=URL_API_HOST + "uss_web/rest/codeTool/generateVerifyCode";//获取验证码
    public static final String findPassword=URL_API_HOST + "uss_web/rest/codeTool/findPassword";//重置密码
    public static final String queryUniformInfoOperByUniformOper= URL_API_HOST + "uss_web/rest/oper/queryUniformInfoOperByUniformOper";//查询是否有子工号
    public static final String checkVerifyCodeForLogin= URL_API_HOST + "uss_web/rest/codeTool/checkVerifyCodeForLogin";//对验证码进行验证
    public static final String addInfoAutoTerminal= URL_API_HOST + "uss_web/rest/selfservice/addInfoAutoTerminal";//同步报文的接口
    public static final String generateVerifyCodeForLogin= URL_API_HOST + "uss_web/rest/codeTool/generateVerifyCodeForLogin";//验证码
    public static final String guohu= URL_API_HOST + "uss_web/rest/zonghebianggen/guohu";//宽带过户
    public static final String xiaohu= URL_API_HOST + "uss_web/rest/user/pre_cancel_device";//宽带销户
    public static final String oldUserPurchaseSubmit= URL_API_HOST + "uss_web/rest/OlduserPurchaseSubmit/oldUserPurchaseSubmit";//受理单
    public static final String queryOperPay= URL_API_HOST + "uss_web/rest/oper/queryOperPay";//是否可以挂账
    /**
     * Uses the csrest segment instead of rest, as do payByCash, insertLogOperation and
     * rwx_get_user_info. A shared prefix change has to account for both segments.
     */
    public static final String cashBalanceQry= URL_API_HOST + "uss_web/csrest/pay/cashBalanceQry";//查询当前钱柜金额
    public static final String payByCash= URL_API_HOST + "uss_web/csrest/pay/payByCash";//现金支付接口
    public static final String ConfirmExchangeInfoScore= URL_API_HOST + "uss_web/rest/integratedChange/ConfirmExchangeInfoScore";//积分兑换
    public static final String sumbWojtAndTv= URL_API_HOST + "uss_web/rest/address/sumbWojtAndTv";//拿货
    public static final String uploadFormPdfRepeat= URL_API_HOST + "uss_web/rest/paperless/uploadFormPdfRepeat";//蓝牙受理单打印
    public static final String appMessage= URL_API_HOST + "uss_web/rest/nx/appMessage";//信息维护
    public static final String cancelOrder= URL_API_HOST + "/uss_web/rest/nx/cancelOrder";//取消订单
    public static final String queryBusiSystemParaByParaCode= URL_API_HOST + "uss_web/rest/systempara/queryBusiSystemParaByParaCode";//查联系人信息
    public static final String fandang= URL_API_HOST + "uss_web/rest/customer/fandang";//是否返档
    public static final String oldUserSubmit= URL_API_HOST + "uss_web/rest/oldUserContract/oldUserSubmit";//老用户组建签约提交
    public static final String menuAuthorityJudgement= URL_API_HOST + "uss_web/rest/saleOpen/menuAuthorityJudgement";//查拿号规则
    public static final String createScanCodeLogin= URL_API_HOST + "uss_web/rest/scanCodeLogin/createScanCodeLogin";//扫码登陆二维码
    public static final String createBssScanCodeLogin = URL_API_HOST + "uss_web/rest/scanCodeLogin/createBssScanCodeLogin";//BSS扫码登录
    public static final String makeElectronInvoiceOpen= URL_API_HOST + "uss_web/rest/allTake/makeElectronInvoiceOpen";//获取蓝牙打印标识
    public static final String orderRollBack2G= URL_API_HOST + "uss_web/rest/nx/orderRollBack2G";//滚动信息
    public static final String addInfoAutoOrderFace= URL_API_HOST + "uss_web/rest/selfservice/addInfoAutoOrderFace";//宁夏人脸识别
    public static final String pdfSignForCQ= URL_API_HOST + "uss_web/rest/paperless/pdfSignForCQ";//电子签名
    public static final String signDataSync= URL_API_HOST + "uss_web/rest/paperless/signDataSync";//电子签名
    public static final String getPdfForCQ= URL_API_HOST + "uss_web/rest/paperless/getPdfForCQ";//查询图片路径
    public static final String updatePaperlessState= URL_API_HOST + "uss_web/rest/paperless/updatePaperlessState";//更新是否无纸化签名标识
    public static final String paperlessInfoSyn= URL_API_HOST + "uss_web/rest/paperless/paperlessInfoSyn";//更新电子签名信息
    public static final String pdfPushMail= URL_API_HOST + "uss_web/rest/paperless/pdfPushMail";//发送邮箱
    public static final String getOrderStatus= URL_API_HOST + "uss_web/rest/paperless/getOrderStatus";//订单状态接口
    public static final String unifiedorder= URL_API_HOST + "uss_web/rest/wxpay/unifiedorder";//微信支付
    public static final String addCustomerPhoto= URL_API_HOST + "uss_web/rest/customer/addCustomerPhoto";//上传受理，证件照
    public static final String makeElectronInvoice4GApp= URL_API_HOST + "uss_web/rest/electronInvoice/makeElectronInvoice4GApp";//蓝牙打印
    public static final String aapaasSdkbioAssay= URL_API_HOST + "uss_web/rest/saleOpen/aapaasSdkbioAssay";//人脸识别 
    public static final String queryScenePay= URL_API_HOST + "uss_web/rest/oper/queryScenePay";//判断是否开通人脸 
    public static final String dosubmitmkt= URL_API_HOST + "uss_web/rest/mkt/dosubmitmkt";//合约活动
    public static final String PayPwdSetedIsOrNot= URL_API_HOST + "uss_web/rest/codeTool/PayPwdSetedIsOrNot";//是否有支付密码
    public static final String renxiangshibie= URL_API_HOST + "uss_web/rest/renxiangshibie";//宁夏人脸识别
    public static final String genHandIDCamera= URL_API_HOST + "uss_web/rest/selfservice/genHandIDCamera";//宁夏人脸识别新版接口
    public static final String checkRuleSpecControl= URL_API_HOST + "uss_web/rest/oper/checkRuleSpecControl";//是否有渠道开机特惠费用
    public static final String AppPayReq= URL_API_HOST + "uss_web/rest/cashDesk/AppPayReq";//收银台
    /**
     * Its name differs from PayQuery only in letter case, but it targets the authority/busiReq
     * path instead of rest/cashDesk. Callers must use the exact name.
     */
    public static final String payQuery= URL_API_HOST + "uss_web/authority/busiReq/payQuery";//收银台
    public static final String scanPayResult= URL_API_HOST + "uss_web/rest/cashDesk/scanPayResult";//收银台
    /**
     * Shares the cashDesk path segment with the neighbouring cash-desk endpoints. Only payQuery
     * above uses the authority/busiReq path.
     */
    public static final String PayQuery= URL_API_HOST + "uss_web/rest/cashDesk/PayQuery";//收银台
    public static final String dealPayQuery= URL_API_HOST + "uss_web/rest/cashDesk/dealPayQuery";//收银台
    public static final String appRefund= URL_API_HOST + "uss_web/rest/cashDesk/appRefund";//收银台
    public static final String orderSumitFail= URL_API_HOST + "uss_web/rest/cashDesk/orderSumitFail";//收银台
    /**
     * Part of the csrest group; the next field sends similar data to a separately addressed
     * endpoint.
     */
    public static final String insertLogOperation= URL_API_HOST + "uss_web/csrest/LogOperation/insertLogOperation";//同步数据
    /**
     * A complete literal URL with its own http scheme, address and port, not derived from HOST.
     * Changing the configured host does not redirect it.
     */
    public static final String insertLogOperationUoc= "http://203.0.113.92:8861/uoc_rest/rest/logPrintenOperationRest/updateLogPrintenOperation";
    /**
     * Back on the configured host, under the csrest segment.
     */
    public static final String  rwx_get_user_info=URL_API_HOST + "uss_web/csrest/oper/rwx_get_user_info";//重庆微信登录
    public static final String HTTP = "https://";
    /**
     * Literal 32-character identifiers, like the other fixed ids in this group. As compile-time
     * constants they are inlined into callers, so changing one means recompiling every class that
     * uses it.
     */
    public static final String  biangeng="ff8080814ece8231014f063f7a7d00ae";
    public static final String  youhui="ff8080814dfb7f0c014dfb83d7a60004";
    public static final String  kuankai="ff808081564f309701573c4fc168022a";
    public static final String  wojiating="ff808081564f309701573c51aef10238";
    public static final String  woTV="ff808081564f309701573c50f3160231";
    public static final String  youzhi="ff8080814dfb7f0c014dfb848b1d0007";
    /**
     * Kept as Strings rather than numbers so the exact digits survive, including leading zeros
     * such as those in billsTID.
     */
    public static final String billsMID="898450148140378";
    public static final String billsTID="01020700";
    /**
     * Same form as billsMID and billsTID, and also inlined into callers as compile-time constants.
     */
    public static final String zbillsMID="001450183981004";
    public static final String zbillsTID="01020690";

    /**
     * Same literal identifier form as the group starting at biangeng. Reading these does not
     * initialize the class or touch configuration.
     */
    public static final String zhihuiwojia="ff8080815828023701586fdb4ac80197";
	public static final String ftth="ff80808151aa1f3f015499a87e1909aa";
    public static final String huzhao="ff80808151aa1f3f01564f24d41210cc";
}
