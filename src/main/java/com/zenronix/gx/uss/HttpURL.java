/*
 * Builds the web page addresses and query strings that the Android client loads, all from one host
 * value read through ReadNetAddrConfigUtil when the class is first used. Static fields are set up
 * in the order they are written, so context is filled first, then HOST, then the prefixes and the
 * page constants built from them. The page constants are full addresses with no query string.
 * Callers add a query built by one of the static methods, each of which returns a string that
 * starts with "?" and chains name=value pairs with "&". No state is shared beyond these constants,
 * and none of the methods depends on any other.
 */
package com.zenronix.gx.uss;

import android.content.Context;

import com.zenronix.gx.base.BaseApplication;
import com.zenronix.gx.utils.ReadNetAddrConfigUtil;

/**
 * 拼装所有url
 */
public class HttpURL {
    //host
    public static final Context context = BaseApplication.getGlobalContext();
    /**
     * HTTP and HTTPS hold the same prefix, so every page address below starts with the same
     * scheme, whichever of the two it is built from.
     */
    public static final String HTTP ="https://";
    public static final String HTTPS ="https://";
    public static final String HHA = "生产版";
    /**
     * Two lookups are chained: the result of reading "addr_key_http" is passed back in as the key
     * for a second read, and HOST takes whatever that second read returns. It is computed once, at
     * class initialisation, using the context field above, so BaseApplication must already supply
     * its context by the time HttpURL is first touched. A later change to the stored setting does
     * not reach HOST or any address built from it until the process restarts.
     */
    public static final String HOST = ReadNetAddrConfigUtil.readNetAddr(context,ReadNetAddrConfigUtil.readNetAddr(context,"addr_key_http"));
    /**
     * This one and the next three are complete fixed strings that do not use HOST, so changing the
     * configured host does not move them.
     */
    public static final String urlStr="https://203.0.113.10:9093/update/android/install.txt";
    public static final String LOAD_URL="https://203.0.113.10:9093/update/android/GxYun.apk";
    public static final String HH_S="https://203.0.113.10:9093/";
    public static final String APPUPDATEURL = "http://api.bq04.com/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN"; //app更新
    //project name
    private static final String PROJECT_NAME = "uss_client";
    /**
     * The four PROJECT_NAME variants already include the project folder and a page path, so the
     * addresses built from them need only HTTP, HOST and one splitter in front.
     */
    private static final String PROJECT_NAME1 = "uss_client/android/720/html/third/thirdChargeType.html";
    private static final String PROJECT_NAME2 = "uss_client/android/uss_page/html/busichange/search.html";
    private static final String PROJECT_NAME3 = "uss_client/android/720/html/oppenAccount/orderRecover.html";
    private static final String PROJECT_NAME4="uss_client/android/uss_page/html/busichange/countryChange.html";
    // / 拼接符
    private static final String URL_SPLITTER = "/";
    /**
     * Made only of literals, so unlike the HOST-based fields it is a compile-time constant and
     * gets inlined into classes that read it. It expands to "/android/720/html/oppenAccount" with
     * a leading splitter and no trailing one.
     */
    public static final String STYLE_SIZE = URL_SPLITTER + "android" + URL_SPLITTER + "720" + URL_SPLITTER + "html" + URL_SPLITTER + "oppenAccount";//风格切换域名
    //shoufei
    private static final String URL_API_HOST = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + STYLE_SIZE + URL_SPLITTER;
    /**
     * Here and below, HOST carries no leading or trailing splitter, so one splitter is placed
     * between the host and the project path.
     */
    public static final String SHOUFEI_WEB = HTTP + HOST + URL_SPLITTER + PROJECT_NAME1;//收费系统广西总地址
    public static final String SHOUFEI_WEB_NX = HTTP +HOST +URL_SPLITTER +"uss_client/android/720/html/nxcharge/nxcharge.html";//nx收费地址
    public static final String KAIHU_WEB = URL_API_HOST + "opening.html";//开户系统广西本地
    public static final String KAIHU_WEB1=  URL_API_HOST + "openingV2.html";//开户系统外省
    /**
     * Spells out the path by hand rather than using URL_API_HOST, because this page lives under
     * uss_page/html/openAccount, not 720/html/oppenAccount.
     */
    public static final String KuanDai_Web = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + URL_SPLITTER + "android" + URL_SPLITTER + "uss_page" + URL_SPLITTER + "html" + URL_SPLITTER + "openAccount" + URL_SPLITTER + "productList.html";//宽带系统
    public static final String TUIJIAN_WEB = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + URL_SPLITTER + "android" + URL_SPLITTER + "720" + URL_SPLITTER + "html" + URL_SPLITTER + "recommend" + URL_SPLITTER + "recommend.html";//推荐有礼
    public static final String XIAOXI_WEB = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + URL_SPLITTER + "android" + URL_SPLITTER + "720" + URL_SPLITTER + "html" + URL_SPLITTER + "message" + URL_SPLITTER + "messagecenter.html";//消息中心
    /**
     * Uses the prebuilt PROJECT_NAME2 path, so the result is HTTP + HOST + "/" + that path.
     */
    public static final String BIANGEN_WEB = HTTP + HOST + URL_SPLITTER + PROJECT_NAME2;//异地变更费用地址
   public static final String BIANGEN_WEB1= HTTP +HOST +URL_SPLITTER +PROJECT_NAME4;//异地变更套餐
    public static final String ORDER_RECOVER_WEB = HTTP + HOST + URL_SPLITTER + PROJECT_NAME3;//撤单

    /**
     * Smallest query form: for "abc" it returns "?jsessionid=abc". Every builder in this class
     * inserts values exactly as given, with no encoding, and Java string concatenation turns a
     * null argument into the text "null".
     */
    public static String PageUrl(String jsessionid) {
        return "?jsessionid=" + jsessionid;
    }

    /**
     * Overloads of PageUrl are told apart only by argument count, and the same position means
     * different things across them. With ("s1","c2","1") this one gives
     * "?jsessionid=s1&chnl_code=c2&ms_flag=1".
     */
    public static String PageUrl(String jsessionid, String chnl_code, String ms_flag) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code
                +"&ms_flag=" +ms_flag;
    }

    /**
     * Like the three-argument form, but tele_type goes in the third position and ms_flag moves to
     * the fourth.
     */
    public static String PageUrl(String jsessionid, String chnl_code, String tele_type, String ms_flag) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type
                +"&ms_flag=" +ms_flag;
    }

    /**
     * Although it also takes five strings, this overload puts oper_id, area_id and province_code
     * after the session id instead of a channel code. A caller switching between overloads has to
     * reorder its arguments.
     */
    public static String PageUrl(String jsessionid, String oper_id, String area_id, String province_code, String ms_flag) {
        return "?jsessionid=" + jsessionid + "&oper_id=" + oper_id + "&area_id=" + area_id + "&province_code=" + province_code
                +"&ms_flag=" +ms_flag;
    }
    /**
     * Takes eleven values and writes them in the order they are declared. Both area_id and
     * area_id_NxKd are sent under their own names.
     */
    public static String NxUrl(String jsessionid, String chnl_code, String menu_flag, String id_type_flag, String phone_flag,
                               String province_code, String oper_id, String ms_flag,String uniform_info_oper,String area_id,String area_id_NxKd) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&oper_id=" + oper_id
                + "&ms_flag=" + ms_flag + "&uniform_info_oper=" + uniform_info_oper+"&area_id="+area_id+"&area_id_NxKd="+area_id_NxKd;
    }

    /**
     * The query order differs from the declaration order here: area_id is written before oper_id,
     * even though oper_id is the earlier parameter.
     */
    public static String HnUrl(String jsessionid, String chnl_code, String menu_flag, String id_type_flag, String phone_flag,
                               String province_code, String flow, String step, String oper_id, String area_id, String ms_flag, String ori_oper_no, String operFlag,
                               String sub_oper_credit_level, String oper_agent_type, String dept_no) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step + "&area_id=" + area_id
                + "&oper_id=" + oper_id + "&ms_flag=" + ms_flag + "&ori_oper_no=" + ori_oper_no
                + "&operFlag=" + operFlag + "&sub_oper_credit_level=" + sub_oper_credit_level
                + "&oper_agent_type=" + oper_agent_type + "&dept_no=" + dept_no;
    }

    /**
     * This thirteen-argument overload and the fifteen- and seventeen-argument ones after it share
     * the same leading parameters and the same query prefix. Each longer form only adds pairs at
     * the end.
     */
    public static String PageUrl(String jsessionid, String chnl_code, String tele_type, String menu_flag, String id_type_flag, String phone_flag,
                                 String province_code, String flow, String step, String oper_id, String area_id, String ms_flag, String ori_oper_no) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step + "&area_id=" + area_id
                + "&oper_id=" + oper_id + "&ms_flag=" + ms_flag + "&ori_oper_no=" + ori_oper_no;
    }

    /**
     * Adds rwx_oper_no and productMode after ori_oper_no, keeping the thirteen-argument query as
     * its prefix.
     */
    public static String PageUrl(String jsessionid, String chnl_code, String tele_type, String menu_flag, String id_type_flag, String phone_flag,
                                 String province_code, String flow, String step, String oper_id, String area_id, String ms_flag, String ori_oper_no,
                                 String rwx_oper_no, String productMode) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step + "&area_id=" + area_id
                + "&oper_id=" + oper_id + "&ms_flag=" + ms_flag + "&ori_oper_no=" + ori_oper_no
                + "&rwx_oper_no=" + rwx_oper_no + "&productMode=" + productMode;
    }

    /**
     * operation_type and order_id are placed between rwx_oper_no and productMode, so productMode
     * is still the last pair.
     */
    public static String PageUrl(String jsessionid, String chnl_code, String tele_type, String menu_flag, String id_type_flag, String phone_flag,
                                 String province_code, String flow, String step, String oper_id, String area_id, String ms_flag, String ori_oper_no,
                                 String rwx_oper_no, String operation_type, String order_id, String productMode) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step + "&area_id=" + area_id
                + "&oper_id=" + oper_id + "&ms_flag=" + ms_flag + "&ori_oper_no=" + ori_oper_no
                + "&rwx_oper_no=" + rwx_oper_no + "&operation_type=" + operation_type + "&order_id=" + order_id
                + "&productMode=" + productMode;
    }
    /**
     * Query for the charging pages; it carries no channel code or tele_type.
     */
    public static String shoufeiUrl(String jsessionid,String menu_flag,String province_code,String ms_flag){
        return "?jsessionid=" + jsessionid + "&menu_flag=" + menu_flag+"&province_code=" + province_code+"&ms_flag=" + ms_flag;
    }
    /**
     * Pairs with the woEaseFreezeResult page constant below. The six values are written in
     * parameter order.
     */
    public static String woEaseFreezeResultUrl(String jsessionid,String scene_type,String user_type,String tele_type,String province_code,String order_id){
        return "?jsessionid=" + jsessionid +
                "&scene_type=" + scene_type +
                "&user_type=" + user_type +
                "&tele_type=" + tele_type +
                "&province_code=" + province_code +
                "&order_id=" + order_id;
    }
    /**
     * Shares its name with the payPWSetup page constant further down. Java keeps fields and
     * methods apart, so HttpURL.payPWSetup is the address and HttpURL.payPWSetup(...) is its
     * query.
     */
    public static String payPWSetup(String jsessionid,String province_code,String oper_id){
        return "?jsessionid=" + jsessionid +
                "&province_code=" + province_code +
                "&oper_id=" + oper_id;
    }
    /**
     * Extends the payPWSetup query with flag and source_flag, in that order.
     */
    public static String payPW(String jsessionid,String province_code,String oper_id,String flag,String source_flag){
        return "?jsessionid=" + jsessionid +
                "&province_code=" + province_code +
                "&oper_id=" + oper_id+
                "&flag=" + flag+
                "&source_flag=" + source_flag;
    }
    /**
     * Four-value form; the overload below adds product_id as a final pair.
     */
    public static String x99(String jsessionid,String order_id,String tele_type,String device_number){
        return "?jsessionid=" + jsessionid + "&order_id=" + order_id+
                "&tele_type=" +tele_type+
                "&device_number=" +device_number;
    }
    public static String x99(String jsessionid,String order_id,String tele_type,String device_number,String product_id){
        return "?jsessionid=" + jsessionid + "&order_id=" + order_id+
                "&tele_type=" +tele_type+
                "&device_number=" +device_number+
                "&product_id=" +product_id;
    }

    /**
     * Follows the thirteen-argument PageUrl query exactly, then adds openFlag, number, order_cs_id
     * and success_flag.
     */
    public static String PageUrlCqLanGsmOpen(String jsessionid, String chnl_code, String tele_type, String menu_flag, String id_type_flag, String phone_flag,
                                              String province_code, String flow, String step, String oper_id, String area_id, String ms_flag, String ori_oper_no,String openFlag,String number,String order_cs_id,String success_flag) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step + "&area_id=" + area_id
                + "&oper_id=" + oper_id + "&ms_flag=" + ms_flag + "&ori_oper_no=" + ori_oper_no + "&openFlag=" + openFlag
                + "&number=" + number+"&order_cs_id="+order_cs_id + "&success_flag="+success_flag;
    }

    /**
     * Ten-argument form without oper_id, area_id or ori_oper_no. ms_flag is the last pair, right
     * after step.
     */
    public static String PageUrl(String jsessionid, String chnl_code, String tele_type, String menu_flag, String id_type_flag, String phone_flag,
                                 String province_code, String flow, String step, String ms_flag) {
        return "?jsessionid=" + jsessionid + "&chnl_code=" + chnl_code + "&tele_type=" + tele_type + "&menu_flag=" + menu_flag
                + "&id_type_flag=" + id_type_flag + "&phone_flag=" + phone_flag
                + "&province_code=" + province_code + "&flow=" + flow + "&step=" + step+"&ms_flag=" + ms_flag;
    }
    //网站地址
    public static final String PHONE = URL_API_HOST + "phone.html";//电子渠道
    /**
     * These page constants all hang off URL_API_HOST, so they share the 720/html/oppenAccount
     * folder and differ only by file name.
     */
    public static final String PHONE_NUMBER = URL_API_HOST + "phonenumber.html";//选号系统
    public static final String TARIFF = URL_API_HOST + "tariff.html";//资费
    public static final String COST = URL_API_HOST + "cost.html";//费用
    public static final String DELIVERY = URL_API_HOST + "delivery.html";//配送

    /**
     * Sits in a nxAllTake folder under 720/html; the shiming constant below uses that same folder.
     */
    public static final String nxAllTake = HTTP +HOST +URL_SPLITTER +PROJECT_NAME +URL_SPLITTER +"android"
            +URL_SPLITTER +"720" +URL_SPLITTER +"html" +URL_SPLITTER +"nxAllTake" +URL_SPLITTER +"integration.html";
    public static final String commission = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + URL_SPLITTER + "android"
            + URL_SPLITTER + "uss_page" + URL_SPLITTER + "html" + URL_SPLITTER + "openAccount" + URL_SPLITTER + "commission.html";
    public static final String accountBalance = HTTP + HOST + URL_SPLITTER + PROJECT_NAME + URL_SPLITTER + "android"
            + URL_SPLITTER + "uss_page" + URL_SPLITTER + "html" + URL_SPLITTER + "charge" + URL_SPLITTER + "accountBalance.html";
    public static final String shiming=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"nxAllTake"+URL_SPLITTER+"realName.html";

    /**
     * Built from HTTPS instead of HTTP, but since both prefixes hold the same value, the resulting
     * address is unchanged.
     */
    public static final String menu_new=HTTPS+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
    +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"login"+URL_SPLITTER+"menu_new.html";//首页
    public static final String infoMaint=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"oppenAccount"+URL_SPLITTER+"infoMaint.html";//iccid
    public static final String wcfOrder=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"wcf"+URL_SPLITTER+"wcfOrder.html";//订单查询
    public static final String salerecordInfo=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"salerecord"
            +URL_SPLITTER+"salerecordInfo.html";//费用查询
    public static final String salerecordOrder=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"salerecord"
            +URL_SPLITTER+"salerecordOrder.html";//销售查询
    public static final String hncommission=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"openAccount"
            +URL_SPLITTER+"hncommission.html";//收益查询
    public static final String registerInfo=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"register"
            +URL_SPLITTER+"registerInfo.html";//注册信息录入
    public static final String woEaseFreezeResult=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"oppenAccount"
            +URL_SPLITTER+"woEaseFreezeResult.html";//额度冻结
    public static final String wopayAccountregister=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"register"
            +URL_SPLITTER+"wopayAccountregister.html";//前台邮箱注册
    public static final String chngPwd=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"oper"+URL_SPLITTER+"chngPwd.html";//修改密码
    public static final String saleRecordReport=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"report"+URL_SPLITTER+"saleRecordReport.html";//销售报表
    public static final String complainMenu=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"complain"+URL_SPLITTER+"complainMenu.html";//投诉建议
    /**
     * Its page path runs through a testhtml folder under 720/html, unlike the other oppenAccount
     * pages.
     */
    public static final String payPWSetup=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"testhtml"+URL_SPLITTER+"payPWSetup.html";//支付密码设置
    public static final String imgAd=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"oppenAccount"+URL_SPLITTER+"imgAd.html";//活动信息查询
    public static final String partakeActivity=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"720"+URL_SPLITTER+"html"+URL_SPLITTER+"oppenAccount"+URL_SPLITTER+"partakeActivity.html";//活动办理
    public static final String openPKG=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"openAccount"+URL_SPLITTER+"openPKG.html";//手机开户
    public static final String order=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"openAccount"+URL_SPLITTER+"order.html";//订单查询
    public static final String login_cq=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"loginNewVersion"+URL_SPLITTER+"login.html";//重庆登录
    public static final String login_gz=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"loginNewVersion"+URL_SPLITTER+"login_gz.html";//贵州
    public static final String home_cq=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"loginNewVersion"+URL_SPLITTER+"menu.html";//重庆主界面
    public static final String per_cq=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"loginNewVersion"+URL_SPLITTER+"personcenter.html";//重庆个人中心
    /**
     * Builds exactly the same address as openPKG above, so both names open the same page.
     */
    public static final String home_cq_lan=HTTP+HOST+URL_SPLITTER+PROJECT_NAME+URL_SPLITTER+"android"
            +URL_SPLITTER+"uss_page"+URL_SPLITTER+"html"+URL_SPLITTER+"openAccount"+URL_SPLITTER+"openPKG.html";//重庆主界面(移动开户)


}
