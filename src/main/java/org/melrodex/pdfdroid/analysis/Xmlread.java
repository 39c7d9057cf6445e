/*
 * Turns XML reply strings into the app's entity objects using JDOM. Each public parser wraps its
 * input in a StringReader (one uses a byte stream), builds a fresh SAXBuilder, then reads the
 * root's ERROR attribute and walks the root's direct children, picking out elements such as
 * DOCUMENT by exact name. Attributes that carry readable text are Base64 of GBK bytes and go
 * through getFromBASE64String. Embedded file or image payloads have their CDATA markers removed by
 * delectSign and are then decoded by getFromBASE64Byte. The class holds no fields, so calls share
 * no state and need no order, and most parse failures come back as "error" in the result object
 * instead of as an exception.
 */
package org.melrodex.pdfdroid.analysis;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.melrodex.pdfdroid.entiy.CertInfo;
import org.melrodex.pdfdroid.entiy.CertListInfo;
import org.melrodex.pdfdroid.entiy.Confirmation;
import org.melrodex.pdfdroid.entiy.DocFileDownLoadList;
import org.melrodex.pdfdroid.entiy.DocFileFLowList;
import org.melrodex.pdfdroid.entiy.DocFileList;
import org.melrodex.pdfdroid.entiy.DocFilePerson;
import org.melrodex.pdfdroid.entiy.DocPdfFileList;
import org.melrodex.pdfdroid.entiy.DownLoadCert;
import org.melrodex.pdfdroid.entiy.FileDownloadList;
import org.melrodex.pdfdroid.entiy.FileDownloadPage;
import org.melrodex.pdfdroid.entiy.FileLogList;
import org.melrodex.pdfdroid.entiy.LoginStatus;
import org.melrodex.pdfdroid.entiy.NewFileChoiceSignOrg;
import org.melrodex.pdfdroid.entiy.NewFileList;
import org.melrodex.pdfdroid.entiy.NewFilePerson;
import org.melrodex.pdfdroid.entiy.NewFileSaveReturn;
import org.melrodex.pdfdroid.entiy.PdfFile;
import org.melrodex.pdfdroid.entiy.PdfFileList;
import org.melrodex.pdfdroid.entiy.ReceiveDetails;
import org.melrodex.pdfdroid.entiy.SaveFileStatus;
import org.melrodex.pdfdroid.entiy.SealImag;
import org.melrodex.pdfdroid.entiy.SealList;
import org.melrodex.pdfdroid.entiy.SignDetails;
import org.melrodex.pdfdroid.entiy.SignSealList;
import org.melrodex.pdfdroid.entiy.UserCertRegister;
import org.melrodex.pdfdroid.entiy.UserInfoRegister;
import org.melrodex.pdfdroid.pdfprint.util.PrintList;
import org.melrodex.pdfdroid.pdfprint.util.Println;
import org.melrodex.ui.viewer.SignOrDelectLog;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Static helpers only. Each method creates its own reader and SAXBuilder, so one call's parser
 * never sees another call's input.
 */
public class Xmlread {
    //解析网关地址列表
    public static ArrayList<ServiceData> serviceListAnalysis(String str) {
        // Returns one ServiceData per DOCUMENT child of the root, in document order, and skips
        // other child names, so a reply with no DOCUMENT gives an empty list. A malformed reply
        // returns null rather than an empty list, so callers must tell the two cases apart. A null
        // str fails in the StringReader constructor before the try block, so that
        // NullPointerException reaches the caller.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        ArrayList<ServiceData> list = new ArrayList<ServiceData>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            @SuppressWarnings("unchecked")
            List<Element> all = root.getChildren();//获得根节点下子标签
            //遍历所有的子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                // Names are compared exactly, case included. getName already returns a String, so
                // toString gives back the same text.
                if ("DOCUMENT".equals(element.getName().toString())) {
                    ServiceData serData = new ServiceData();
                    serData.setServiceId(element.getAttributeValue("ID"));
                    //网关名称
                    String serName = element.getAttributeValue("NAME");
                    // NAME is Base64 of GBK bytes. If it is missing or not valid Base64 the helper
                    // returns null and the service name becomes null, while ID and ADDRESS are
                    // stored as sent.
                    serData.setServiceName(Xmlread.getFromBASE64String(serName));
                    String ServiceAddress = element.getAttributeValue("ADDRESS");
                    serData.setServiceAddress(ServiceAddress);
                    list.add(serData);

                }
            }
        } catch (JDOMException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        return list;
    }

    //新的登陆接口
    public static LoginStatus unameNewLogin(String str) {
        // Unlike unameLogin, this ignores any root ERROR attribute and takes every value from
        // DOCUMENT children. With several DOCUMENT children the last one's attributes win, because
        // each setter overwrites the one before. The error field ends up holding the decoded
        // Remarks text, a message rather than a "0"/"1" code. On a parse failure it becomes the
        // literal "error", which callers must tell apart from a server message.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        LoginStatus status = new LoginStatus();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("DOCUMENT".equals(element.getName().toString())) {
                    // Remarks is decoded from Base64 as GBK. A missing attribute or an undecodable
                    // value gives null here, and that null is what the error field receives.
                    String infos = element.getAttributeValue("Remarks");
                    String Remarks = getFromBASE64String(infos);
                    status.setError(Remarks);
                    String isCert = element.getAttributeValue("isCert");
                    status.setIsCert(isCert);
                    String isDevice = element.getAttributeValue("isDevice");
                    status.setIsDevice(isDevice);
                    String info = element.getAttributeValue("Remarks");
                    String Remark = getFromBASE64String(info);
                    status.setError(Remark);
                    // The user id and the permission flags for documents, contracts and
                    // attachments are copied verbatim as strings. None is checked or converted, so
                    // an absent attribute passes null to the matching setter.
                    String userid = element.getAttributeValue("USERID");
                    status.setUserId(userid);
                    String docsign = element.getAttributeValue("DOCSIGN");
                    status.setDocSignMode(docsign);

                    String newpdf = element.getAttributeValue("NEWDOC");
                    status.setNewdoc(newpdf);
                    String signdoc = element.getAttributeValue("SIGNDOC");
                    status.setSigndoc(signdoc);
                    String downdoc = element.getAttributeValue("DOWNDOC");
                    status.setDowndoc(downdoc);
                    String flowdoc = element.getAttributeValue("DOCFLOW");
                    status.setFlowdoc(flowdoc);
                    //合同
                    String contsigon = element.getAttributeValue("CONTSIGN");
                    status.setContractSignMode(contsigon);
                    String newcon = element.getAttributeValue("NEWCONT");
                    status.setNewContract(newcon);
                    String signcon = element.getAttributeValue("SIGNCONT");
                    status.setSignContract(signcon);
                    String downcont = element.getAttributeValue("DOWNCONT");
                    status.setDownContract(downcont);
                    String floncont = element.getAttributeValue("FLOWCONT");
                    status.setFlowContract(floncont);

                    //附件
                    String fjsign = element.getAttributeValue("HTFJSIGN");
                    status.setAccessorysignMode(fjsign);
                    String fjnew = element.getAttributeValue("FJNEW");
                    status.setNewaccessory(fjnew);
                    String fjsign1 = element.getAttributeValue("FJSIGN");
                    status.setSignaccessory(fjsign1);
                    String fjdown = element.getAttributeValue("FJDOWN");
                    status.setDownaccessory(fjdown);
                    String fjflow = element.getAttributeValue("FJFLOW");
                    status.setFlowaccessory(fjflow);

                }


            }
        } catch (JDOMException e) {
            // The object is still empty apart from this marker, because build throws before any
            // attribute is read.
            status.setError("error");
            return status;
        } catch (IOException e) {
            status.setError("error");

            return status;
        }
        return status;
    }

    /*
    * 用户登入名称获取接口
    * */
    public static LoginStatus unameLogin(String str) {
        // Here the error field holds the root ERROR code itself. DOCUMENT children are read only
        // when that code is exactly "0". For "1", any other value or a missing attribute, the same
        // object returns with only error set, and error is null when ERROR is absent. Both return
        // statements hand back the same object; the one inside the branch only ends the method
        // earlier.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        LoginStatus status = new LoginStatus();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String errorcode = root.getAttributeValue("ERROR");
            status.setError(errorcode);
            if ("0".equals(root.getAttributeValue("ERROR"))) {
            List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        // RESULT goes to the flag field. unameNewLogin never reads this attribute.
                        String flag = element.getAttributeValue("RESULT");
                        status.setFlag(flag);
                        String userid = element.getAttributeValue("USERID");
                        status.setUserId(userid);
                        String docsign = element.getAttributeValue("DOCSIGN");
                        status.setDocSignMode(docsign);
                        String newpdf = element.getAttributeValue("NEWDOC");
                        status.setNewdoc(newpdf);
                        String signdoc = element.getAttributeValue("SIGNDOC");
                        status.setSigndoc(signdoc);
                        String downdoc = element.getAttributeValue("DOWNDOC");
                        status.setDowndoc(downdoc);
                        String flowdoc = element.getAttributeValue("DOCFLOW");
                        status.setFlowdoc(flowdoc);
                        //合同
                        String contsigon = element.getAttributeValue("CONTSIGN");
                        status.setContractSignMode(contsigon);
                        String newcon = element.getAttributeValue("NEWCONT");
                        status.setNewContract(newcon);
                        String signcon = element.getAttributeValue("SIGNCONT");
                        status.setSignContract(signcon);
                        String downcont = element.getAttributeValue("DOWNCONT");
                        status.setDownContract(downcont);
                        String floncont = element.getAttributeValue("FLOWCONT");
                        status.setFlowContract(floncont);
                        //附件
                        String fjsign = element.getAttributeValue("HTFJSIGN");
                        status.setAccessorysignMode(fjsign);
                        String fjnew = element.getAttributeValue("FJNEW");
                        status.setNewaccessory(fjnew);
                        String fjsign1 = element.getAttributeValue("FJSIGN");
                        status.setSignaccessory(fjsign1);
                        String fjdown = element.getAttributeValue("FJDOWN");
                        status.setDownaccessory(fjdown);
                        String fjflow = element.getAttributeValue("FJFLOW");
                        status.setFlowaccessory(fjflow);
                    }
                }
                return  status;
            }
            return  status;
        } catch (JDOMException e) {
            status.setError("error");
            return status;
        } catch (IOException e) {
            status.setError("error");

            return status;
        }

    }

    /*
    * 保存PDF文件
    * */
    public static SaveFileStatus savePDFFile(String str) {
        // Uses the same ERROR handling as unameLogin: error carries the root code, and the RESULT
        // of the last DOCUMENT child becomes flag only when ERROR is "0". For example, a root of
        // any name with ERROR="0" and a child DOCUMENT RESULT="1" yields error "0" and flag "1".
        // With ERROR="1" the flag is never set.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();
        SaveFileStatus statusFile = new SaveFileStatus();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            statusFile.setError(error);
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        String falg = element.getAttributeValue("RESULT");
                        statusFile.setFlag(falg);
                    }
                }
                return statusFile;
            }
            return  statusFile;
        } catch (JDOMException e) {
            statusFile.setError("error");
            return statusFile;
        } catch (IOException e) {
            statusFile.setError("error");

            return statusFile;
        }
    }

    /**
     * 用户信息注册// 解析用户信息注册 返回的数据格式
     */
    public static UserInfoRegister userInfoRegisterAnalysis(String str) {
        // Prints a fixed label to standard output on each call. The error field receives the
        // decoded Remarks of the last DOCUMENT child, and with no DOCUMENT child the setter is
        // never called here. No root ERROR attribute is consulted.
        System.out.println("用户信息注册");
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        UserInfoRegister userInfo = new UserInfoRegister();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("DOCUMENT".equals(element.getName().toString())) {
                    String infos = element.getAttributeValue("Remarks");
                    String Remarks = getFromBASE64String(infos);
                    userInfo.setError(Remarks);
                }
            }
            return userInfo;
        } catch (JDOMException e) {
            userInfo.setError("error");
            return userInfo;
        } catch (IOException e) {
            userInfo.setError("error");
            return userInfo;
        }
    }

    /**
     * 用户证书注册或用户注册信息更新
     */
    public static UserCertRegister userCertRegisterORUpDataAnalysis(String str) {
        // Reads Remarks from the root element itself, not from a DOCUMENT child as
        // userCertRegisterAnalysis does, so the two methods expect different reply layouts. The
        // root's children are ignored.
        System.out.println("用户证书注册或用户注册信息更新");
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        UserCertRegister uCertRegister = new UserCertRegister();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String infos = root.getAttributeValue("Remarks");
            String Remarks = getFromBASE64String(infos);
            uCertRegister.setError(Remarks);

        } catch (JDOMException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        } catch (IOException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        }
        return uCertRegister;

    }

    /**
     * 版本检查
     */
    public static UserCertRegister userAppVersionAnalysis(String str) {
        // Returns a UserCertRegister whose error field carries the AppVersion attribute of the
        // last DOCUMENT child, unconverted and not Base64-decoded, so callers read the version
        // from that field. On a parse failure the field holds "error" instead, so that string
        // cannot be taken as a version number.
        System.out.println("用户证书注册或用户注册信息更新");
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        UserCertRegister uCertRegister = new UserCertRegister();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("DOCUMENT".equals(element.getName().toString())) {
                    String version = element.getAttributeValue("AppVersion");
                    uCertRegister.setError(version);
                }
            }

        } catch (JDOMException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        } catch (IOException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        }
        return uCertRegister;

    }

    /**
     * 用户测试证书获取印模
     */
    public static SealImag userCertTestAnalysis(String str) {
        // Combines two sources. Remarks from the root goes to error, and each child named IMGFIlE
        // fills the seal fields; the name is compared after trimming and with exact case. With
        // several IMGFIlE children the last one's values remain. Every child's name is printed to
        // standard output.
        StringReader read = new StringReader(str);
        InputSource source = new InputSource(read);
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        SealImag sealImag = new SealImag();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String infos = root.getAttributeValue("Remarks");
            String Remarks = getFromBASE64String(infos);
            sealImag.setError(Remarks);
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                System.out.println(element.getName());
                if ("IMGFIlE".equals(element.getName().toString().trim())) {
                    String sealid = element.getAttributeValue("SEALID");
                    sealImag.setSealId(sealid);
                    String sealcode = element.getAttributeValue("SEALCODE");
                    sealImag.setSealCode(sealcode);
                    // SEALNAME and SEALORGNAME are GBK Base64 and are decoded. SEALID, SEALCODE
                    // and SEALTYPE are stored as sent.
                    String sealNams = element.getAttributeValue("SEALNAME");
                    String sealName = getFromBASE64String(sealNams);
                    sealImag.setSealName(sealName);
                    String sealType = element.getAttributeValue("SEALTYPE");
                    sealImag.setSealType(sealType);
                    String sealOrgNames = element.getAttributeValue("SEALORGNAME");
                    String sealOrgName = getFromBASE64String(sealOrgNames);
                    sealImag.setSealOrgName(sealOrgName);
                    // The image is the element's own text. CDATA markers are removed first and the
                    // Base64 is then decoded; a decode failure stores null rather than throwing,
                    // because getFromBASE64Byte catches it.
                    String sealImg = element.getText();
                    byte[] sealImgs = getFromBASE64Byte(Xmlread.delectSign(sealImg));
                    sealImag.setSealImg(sealImgs);
                }
            }
            return sealImag;
        } catch (JDOMException e) {
            sealImag.setError("error");
            return sealImag;
        } catch (IOException e) {
            sealImag.setError("error");
            return sealImag;
        }
    }

    /**
     * 用户证书注册
     */
    public static UserCertRegister userCertRegisterAnalysis(String str) {
        // Has the same shape as userInfoRegisterAnalysis without the console print: error becomes
        // the decoded Remarks of the last DOCUMENT child. The root ERROR attribute is not read.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        UserCertRegister uCertRegister = new UserCertRegister();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("DOCUMENT".equals(element.getName().toString())) {
                    String infos = element.getAttributeValue("Remarks");
                    String Remarks = getFromBASE64String(infos);
                    uCertRegister.setError(Remarks);
                }
            }
        } catch (JDOMException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        } catch (IOException e) {
            uCertRegister.setError("error");
            return uCertRegister;
        }
        return uCertRegister;
    }
    //连接验证
    public static String lianjieAnalysis(String str) {
        // Maps the reply to a single string with four outcomes. ERROR "1" gives null. ERROR "0"
        // gives the RESULT of the last DOCUMENT child, or null if there is none or it lacks
        // RESULT. Any other or missing ERROR falls through to null. A parse failure gives the
        // literal "0", so a returned "0" can come from a RESULT of "0" or from an unparseable
        // reply.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        String result = null;
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return null;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        result = element.getAttributeValue("RESULT");
                    }
                }
                return result;
            }
        } catch (JDOMException e) {
            return "0";
        } catch (IOException e) {
            return "0";
        }
        return null;
    }
    //证书列表解析，服务端以ERROR为1时返回列表
    public static CertListInfo certFileListAnalysis(String str) {
        // For ERROR "0", any other value or no ERROR, the list setter is never called, and the
        // method returns through its last statement with only error set. The list is attached only
        // inside the ERROR "1" branch, even when it is empty.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        CertListInfo certInfo = new CertListInfo();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            certInfo.setError(error);
            ArrayList<CertInfo> list = new ArrayList<CertInfo>();
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        // Each DOCUMENT child becomes one CertInfo: CERTNUM as its id, PFXNAME
                        // decoded from GBK Base64 as its name, and PFXSIZE kept as the raw string.
                        CertInfo cert = new CertInfo();
                        String pdf_id = element.getAttributeValue("CERTNUM");
                        cert.setId(pdf_id);
                        String pdf_name = element.getAttributeValue("PFXNAME");
                        cert.setName(getFromBASE64String(pdf_name));
                        String pdf_size = element.getAttributeValue("PFXSIZE");
                        cert.setSize(pdf_size);
                        list.add(cert);
                    }
                }
                certInfo.setCertinfo(list);
                return certInfo;
            }
        } catch (JDOMException e) {
            certInfo.setError("error");
            return certInfo;
        } catch (IOException e) {
            certInfo.setError("error");

            return certInfo;
        }
        return certInfo;

    }

    //下载证书
    public static DownLoadCert certFileAnalysis(String str) {
        // Reads only the first DOCUMENT child (getChild) and that child's first PFXFIlE child, and
        // only when ERROR is "0"; ERROR "1" returns at once. Only JDOMException and IOException
        // are caught. A reply with ERROR "0" but no DOCUMENT or no PFXFIlE therefore throws a
        // NullPointerException out of the method.
        DownLoadCert cert = new DownLoadCert();
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            cert.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return cert;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                Element element = root.getChild("DOCUMENT");
                    String id = element.getAttributeValue("ID");
                    cert.setId(id);
                    String pdf_name = element.getAttributeValue("PFXNAME");
                    cert.setName(getFromBASE64String(pdf_name));
                    Element elementbase64 = element.getChild("PFXFIlE");
                    // The payload is kept in two forms: the trimmed, CDATA-stripped Base64 text
                    // and its decoded bytes. The bytes are null if decoding fails, while the text
                    // is stored regardless.
                    String pdf_data = elementbase64.getText().trim();
                    pdf_data=Xmlread.delectSign(pdf_data);
                    cert.setPfxDataBase64(pdf_data);
                    byte[] pdf_d = getFromBASE64Byte(pdf_data);
                    cert.setCertData(pdf_d);
            }
        } catch (JDOMException e) {
            cert.setError("error");
            return cert;
        } catch (IOException e) {
            cert.setError("error");
            return cert;
        }
        return cert;
    }
    //下载证书
    public static DownLoadCert applytCertFileAnalysis(String str) {
        // Follows the branching of certFileAnalysis but takes PWD instead of ID, and keeps only
        // the decoded PFX bytes, not the Base64 text. A missing DOCUMENT or PFXFIlE with ERROR "0"
        // throws the same uncaught NullPointerException.
        DownLoadCert cert = new DownLoadCert();
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            cert.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return cert;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                Element element = root.getChild("DOCUMENT");
                // PWD is stored exactly as sent, with no Base64 decoding, unlike PFXNAME on the
                // next lines.
                String pwd = element.getAttributeValue("PWD");
                cert.setPassword(pwd);
                String pdf_name = element.getAttributeValue("PFXNAME");
                cert.setName(getFromBASE64String(pdf_name));
                Element elementbase64 = element.getChild("PFXFIlE");
                String pdf_data = elementbase64.getText().trim();
                pdf_data=Xmlread.delectSign(pdf_data);
                byte[] pdf_d = getFromBASE64Byte(pdf_data);
                cert.setCertData(pdf_d);

            }
        } catch (JDOMException e) {
            cert.setError("error");
            return cert;
        } catch (IOException e) {
            cert.setError("error");
            return cert;
        }
        return cert;
    }
    //获取pdf列表分析
    public static DocPdfFileList pdfFileListAnalysis(String str) {
        // The paging attributes PAGE, TOTALPAGE, SIZE and TAG are copied from the root as strings
        // before the ERROR check, so they are present even on ERROR "1". Entries are built only
        // for ERROR "0": each DOCUMENT child gives a PdfFileList with a decoded NAME and a raw ID,
        // DOCSIZE and SERIALNUM. The list is created before the try, so an ERROR "0" reply without
        // DOCUMENT children still sets an empty list. Other ERROR values leave the list unset.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocPdfFileList pFList = new DocPdfFileList();
        List<PdfFileList> list = new ArrayList<PdfFileList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            pFList.setError(error);
            String page = root.getAttributeValue("PAGE");
            pFList.setPage(page);
            String total = root.getAttributeValue("TOTALPAGE");
            pFList.setTotalPage(total);
            String size = root.getAttributeValue("SIZE");
            pFList.setSize(size);
            String tag = root.getAttributeValue("TAG");
            pFList.setTag(tag);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return pFList;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i= 0;i<all.size();i++){
                    Element element = (Element)all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())){
                        PdfFileList pfl = new PdfFileList();
                        String pdf_id = element.getAttributeValue("ID");
                        pfl.setId(pdf_id);
                        String pdf_name = element.getAttributeValue("NAME");
                        pfl.setName(getFromBASE64String(pdf_name));
                        String pdf_size = element.getAttributeValue("DOCSIZE");
                        pfl.setDocsize(pdf_size);
                        String pdf_serialNumber = element.getAttributeValue("SERIALNUM");
                        pfl.setSerialNumber(pdf_serialNumber);
                        list.add(pfl);
                    }
                }
                pFList.setPflList(list);
                return pFList;
            }
        } catch (JDOMException e) {
            pFList.setError("error");
            return pFList;
        } catch (IOException e) {
            pFList.setError("error");

            return pFList;
        }
        return pFList;
    }
    //解析pdf文件
    public static PdfFile pdfFileAnalysis(String str) {
        // Fills one PdfFile from a mixed reply: DOCUMENT children supply the file itself, and
        // DOCRECEIVE children are collected into a download list. This happens only for ERROR "0".
        // Any other value returns with the paging fields and error set, and the list is not
        // attached.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        PdfFile pdfFile = new PdfFile();
        List<FileDownloadList> list = new ArrayList<FileDownloadList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录

            String page = root.getAttributeValue("PAGE");
            pdfFile.setPage(page);
            String total = root.getAttributeValue("TOTALPAGE");
            pdfFile.setTotalPage(total);
            String size = root.getAttributeValue("SIZE");
            pdfFile.setSize(size);
            String code = root.getAttributeValue("ERROR");
            pdfFile.setError(code);
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                String erro = root.getAttributeValue("ERROR");
                pdfFile.setError(erro);
            List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        String pdf_id = element.getAttributeValue("ID");
                        // ID and NAME are applied only when present and non-empty, so a later
                        // DOCUMENT without them keeps an earlier one's values. NAME is decoded as
                        // GBK Base64.
                        if (pdf_id != null && !"".equals(pdf_id)) {
                            pdfFile.setId(pdf_id);
                        }
                        String pdf_name = element.getAttributeValue("NAME");
                        if (pdf_name != null && !"".equals(pdf_name))
                            pdfFile.setName(Xmlread.getFromBASE64String(pdf_name));
                        // The PDFFIlE child is required. getChild returns null when it is missing,
                        // and the chained getText then throws a NullPointerException that the
                        // catches here do not handle. The tag is matched exactly as spelled,
                        // lower-case l included, because XML names are case-sensitive.
                        String pdf_data = element.getChild("PDFFIlE").getText().trim();
                        pdfFile.setPdfFileData(Xmlread.getFromBASE64Byte(Xmlread.delectSign(pdf_data)));
                    } else if ("DOCRECEIVE".equals(element.getName().toString())) {
                        FileDownloadList pdfList = new FileDownloadList();
                        String ids = element.getAttributeValue("ID");
                        pdfList.setId(ids);
                        String names = element.getAttributeValue("NAME");
                        String name =getFromBASE64String(names);
                        pdfList.setName(name);
                        String docsize = element.getAttributeValue("DOCSIZE");
                        pdfList.setDocsize(docsize);
                        String serialNumber = element.getAttributeValue("SERIALNUM");
                        pdfList.setSerialNumber(serialNumber);
                        list.add(pdfList);
                    }
                }
                pdfFile.setPdfFileList(list);
                return pdfFile;
            }
            String erro = root.getAttributeValue("ERROR");
            pdfFile.setError(erro);
            return pdfFile;
        } catch (JDOMException e) {
            pdfFile.setError("error");
            return pdfFile;
        } catch (IOException e) {
            pdfFile.setError("error");

            return pdfFile;
        }
    }
    //印章列表解析
    public static SignSealList sealFileListAnalysis(String str) {
        // Picks children named "Seal", in that mixed case, and only when ERROR is "0". ID goes to
        // certId and sealId is stored raw, while Name and Code are both Base64-GBK decoded.
        // LoginName is stored in the imei field as sent. sealContractListAnalysis builds the same
        // SealList type from differently spelled attributes.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        SignSealList signSList = new SignSealList();
        ArrayList<SealList> list = new ArrayList<SealList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            signSList.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return signSList;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("Seal".equals(element.getName().toString())) {
                        SealList seList = new SealList();
                        String id = element.getAttributeValue("ID");
                        seList.setCertId(id);
                        String sealid = element.getAttributeValue("sealId");
                        seList.setSealId(sealid);
                        String name = element.getAttributeValue("Name");
                        seList.setName(getFromBASE64String(name));
                        String code = element.getAttributeValue("Code");
                        seList.setCode(getFromBASE64String(code));
                        String imei = element.getAttributeValue("LoginName");
                        seList.setImei(imei);
                        list.add(seList);
                    }
                }
                signSList.setSeList(list);
                return signSList;
            }
        } catch (JDOMException e) {
            signSList.setError("error");
            return signSList;
        } catch (IOException e) {
            signSList.setError("error");

            return signSList;
        }
        return signSList;
    }


    /**
     * Reads one file from the first DOCUMENT child whatever ERROR says; the code is only recorded.
     * A missing DOCUMENT or PDFFIlE ends the method early with what has been filled so far,
     * instead of throwing. NAME is stored as sent, without the Base64 decoding that
     * pdfFileAnalysis applies. The payload is CDATA-stripped and decoded, and it becomes null on
     * bad Base64.
     */
    public static PdfFile sealFileAnalysis(String str) {
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        PdfFile pdfFile = new PdfFile();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            pdfFile.setError(error);
            Element element = root.getChild("DOCUMENT");
            if (element == null) return pdfFile;
            String pdf_id = element.getAttributeValue("ID");
            pdfFile.setId(pdf_id);
            String pdf_name = element.getAttributeValue("NAME");
            pdfFile.setName(pdf_name);
            Element pdf_type = (Element) element.getChild("PDFFIlE");
            if (pdf_type == null) return pdfFile;
            String pdf_data = pdf_type.getText();
            pdfFile.setPdfFileData(getFromBASE64Byte(delectSign(pdf_data)));
        } catch (JDOMException e) {
            pdfFile.setError("error");
            return pdfFile;
        } catch (IOException e) {
            pdfFile.setError("error");

            return pdfFile;
        }
        return pdfFile;
    }
    //获取印模信息
    public static SealImag sealImgAnalysis(String str) {
        // Works like userCertTestAnalysis but is gated on ERROR: "1" returns at once with error
        // "1", and "0" reads the IMGFIlE children. The error field keeps the code, not a Remarks
        // message. SEALNAME and SEALORGNAME are GBK Base64, and the image bytes come from the
        // element text after CDATA stripping.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        SealImag sealImag = new SealImag();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            sealImag.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return sealImag;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("IMGFIlE".equals(element.getName().toString().trim())) {
                        String sealid = element.getAttributeValue("SEALID");
                        sealImag.setSealId(sealid);
                        String sealcode = element.getAttributeValue("SEALCODE");
                        sealImag.setSealCode(sealcode);
                        String sealNams = element.getAttributeValue("SEALNAME");
                        String sealName = getFromBASE64String(sealNams);
                        sealImag.setSealName(sealName);
                        String sealType = element.getAttributeValue("SEALTYPE");
                        sealImag.setSealType(sealType);
                        String sealOrgNames = element.getAttributeValue("SEALORGNAME");
                        String sealOrgName = getFromBASE64String(sealOrgNames);
                        sealImag.setSealOrgName(sealOrgName);
                        String sealImg = element.getText();
                        byte[] sealImgs = getFromBASE64Byte(delectSign(sealImg));
                        sealImag.setSealImg(sealImgs);
                    }
                }
                return sealImag;
            }
        } catch (JDOMException e) {
            sealImag.setError("error");
            return sealImag;
        } catch (IOException e) {
            sealImag.setError("error");

            return sealImag;
        }
        return sealImag;
    }

    /**
     * Returns just the decoded bytes of the last PDFSOURCE child, with no ERROR check. The result
     * is null when there is no such child, when decoding fails, or when the XML cannot be parsed,
     * and these three cases cannot be told apart.
     */
    public static byte[] getPDFFileAnalysis1(String str) {
        byte[] sa = null;
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("PDFSOURCE".equals(element.getName().toString().trim())) {
                    String pdf_data = element.getText();
                    sa = getFromBASE64Byte(delectSign(pdf_data));
                }
            }
        } catch (JDOMException e) {
            return sa;
        } catch (IOException e) {
            return sa;
        }
        return sa;
    }
    //初始化获取文件
    public static PdfFile getPDFFileAnalysis(String str) {
        // Collects the decoded PDFSOURCE payload and the trimmed SAVEPATH text into one PdfFile
        // and ignores ERROR. Element names are trimmed before comparison. On a parse failure the
        // object returns with nothing set and no error marker, unlike most parsers here, so an
        // empty result is the only sign of failure.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        PdfFile pdfFile = new PdfFile();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("PDFSOURCE".equals(element.getName().toString().trim())) {
                    pdfFile.setPdfFileData(Xmlread.getFromBASE64Byte(Xmlread.delectSign(element.getText())));

                } else if ("SAVEPATH".equals(element.getName().toString().trim())) {
                    String spath = element.getText().trim();
                    pdfFile.setUpLoadFileUrl(spath);
                }
            }
        } catch (JDOMException e) {
            return pdfFile;
        } catch (IOException e) {
            return pdfFile;
        }
        return pdfFile;
    }
    //文件签名 操作确认分析
    public static Confirmation confirmationAnalysis(String str) {
        // ERROR "1" returns with only error set. ERROR "0" copies ID, the Base64-decoded NAME and
        // RESULT from the last DOCUMENT child. A missing or other ERROR value also reaches the
        // final return with just error recorded.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        Confirmation confirmation = new Confirmation();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            confirmation.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return confirmation;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        String id = element.getAttributeValue("ID");
                        confirmation.setId(id);
                        String name = element.getAttributeValue("NAME");
                        confirmation.setName(getFromBASE64String(name));
                        String result = element.getAttributeValue("RESULT");
                        confirmation.setResult(result);
                    }
                }
                return confirmation;
            }
        } catch (JDOMException e) {
            confirmation.setError("error");
            return confirmation;
        } catch (IOException e) {
            confirmation.setError("error");

            return confirmation;
        }
        return confirmation;
    }

    /*
    * 保存作业
    * */
    public static Confirmation saveFileAnalysis(String str) {
        // Records ERROR but does not branch on it: the RESULT of the last DOCUMENT child is copied
        // whatever the code. For example, ERROR="1" with a DOCUMENT RESULT="0" yields error "1"
        // and result "0", so callers should check error before result.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        Confirmation con = new Confirmation();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String errot = root.getAttributeValue("ERROR");
            con.setError(errot);
            List all = root.getChildren();//获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("DOCUMENT".equals(element.getName().toString())) {
                    String result = element.getAttributeValue("RESULT");
                    con.setResult(result);
                }
            }
        } catch (JDOMException e) {
            con.setError("error");
            return con;
        } catch (IOException e) {
            con.setError("error");
            return con;
        }
        return con;
    }

    /*
    *最新的文件列表
    * */
    public static DocFileList getNewFileList(String str) {
        // The paging attributes are copied first, so they survive an ERROR "1" reply. For ERROR
        // "0" each DOCUMENT child becomes a NewFileList with a decoded NAME and a raw ID, DOCSIZE,
        // SERIALNUM and STATUS.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocFileList pFList = new DocFileList();
        ArrayList<NewFileList> list = new ArrayList<NewFileList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            pFList.setError(error);
            String page = root.getAttributeValue("PAGE");
            pFList.setPage(page);
            String total = root.getAttributeValue("TOTALPAGE");
            pFList.setTotalPage(total);
            String size = root.getAttributeValue("SIZE");
            pFList.setSize(size);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return pFList;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        NewFileList pfl = new NewFileList();
                        String pdf_id = element.getAttributeValue("ID");
                        pfl.setId(pdf_id);
                        String pdf_name = element.getAttributeValue("NAME");
                        pfl.setName(getFromBASE64String(pdf_name));
                        String pdf_size = element.getAttributeValue("DOCSIZE");
                        pfl.setDocsize(pdf_size);
                        String pdf_serialNumber = element.getAttributeValue("SERIALNUM");
                        pfl.setSerialNumber(pdf_serialNumber);
                        String pdf_status = element.getAttributeValue("STATUS");
                        pfl.setStatus(pdf_status);
                        list.add(pfl);
                    }
                }
                pFList.setPflList(list);
                return pFList;
            }
        } catch (JDOMException e) {
            pFList.setError("error");
            return pFList;
        } catch (IOException e) {
            pFList.setError("error");

            return pFList;
        }
        return pFList;
    }

    /**
     * 解析文件流程列表
     */
    public static DocFileFLowList getFileFlowList(String str) {
        // Reuses NewFileList for flow entries, but reads the size from SIZE rather than DOCSIZE
        // and stores it through setDocsize; no SERIALNUM is read. No paging attributes are read
        // from the root. Entries are gathered only for ERROR "0".
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocFileFLowList pFList = new DocFileFLowList();
        ArrayList<NewFileList> list = new ArrayList<NewFileList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            pFList.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return pFList;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        NewFileList flist = new NewFileList();
                        String id = element.getAttributeValue("ID");
                        flist.setId(id);
                        String name = element.getAttributeValue("NAME");
                        flist.setName(getFromBASE64String(name));
                        String size = element.getAttributeValue("SIZE");
                        flist.setDocsize(size);
                        String status = element.getAttributeValue("STATUS");
                        flist.setStatus(status);
                        list.add(flist);
                    }
                }
                pFList.setPflList(list);
                return pFList;
            }
        } catch (JDOMException e) {
            pFList.setError("error");
            return pFList;
        } catch (IOException e) {
            pFList.setError("error");

            return pFList;
        }
        return pFList;
    }

    /**
     * Returns candidate users as NewFilePerson entries with a raw ID and a Base64-GBK decoded NAME
     * and ACCOUNT. The paging attributes are recorded before ERROR is checked, and entries are
     * gathered only for ERROR "0".
     */
    public static DocFilePerson getNewFileUser(String str) {
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocFilePerson docFilePerson = new DocFilePerson();
        ArrayList<NewFilePerson> list = new ArrayList<NewFilePerson>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            docFilePerson.setError(error);
            String page = root.getAttributeValue("PAGE");
            docFilePerson.setPage(page);
            String total = root.getAttributeValue("TOTALPAGE");
            docFilePerson.setTotalPage(total);
            String size = root.getAttributeValue("SIZE");
            docFilePerson.setSize(size);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return docFilePerson;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        NewFilePerson front = new NewFilePerson();
                        String id = element.getAttributeValue("ID");
                        front.setId(id);
                        String name = element.getAttributeValue("NAME");
                        front.setName(getFromBASE64String(name));
                        String account = element.getAttributeValue("ACCOUNT");
                        front.setAccount(getFromBASE64String(account));
                        list.add(front);
                    }
                }
                docFilePerson.setPflList(list);
                return docFilePerson;
            }
        } catch (JDOMException e) {
            docFilePerson.setError("error");
            return docFilePerson;
        } catch (IOException e) {
            docFilePerson.setError("error");

            return docFilePerson;
        }
        return docFilePerson;
    }

    /**
     * 新的机构树解析
     */
    public static DocFilePerson getOrgTree(String str) {
        // Builds the organisation list inside a DocFilePerson, set through setSignORGList, and
        // only for ERROR "0". Each DOCUMENT child yields a NewFileChoiceSignOrg with ORGID stored
        // raw, NAME decoded, and PARENTID stored as the org coding.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocFilePerson docFilePerson = new DocFilePerson();
        ArrayList<NewFileChoiceSignOrg> list = new ArrayList<NewFileChoiceSignOrg>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            docFilePerson.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return docFilePerson;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        NewFileChoiceSignOrg front = new NewFileChoiceSignOrg();
                        String orgid = element.getAttributeValue("ORGID");
                        front.setOrgId(orgid);
                        String name = element.getAttributeValue("NAME");
                        front.setOrgName(getFromBASE64String(name));
                        String orgColing = element.getAttributeValue("PARENTID");
                        front.setOrgCoding(orgColing);
                        String fathernode = element.getAttributeValue("PARENT");
                        // PARENT and CHILD are flags: "1" sets true and "0" sets false. Any other
                        // value, including a missing attribute, skips the setter, so the field
                        // keeps whatever value a new NewFileChoiceSignOrg starts with.
                        if ("1".equals(fathernode)) {
                            front.setFatherNode(true);
                        } else if ("0".equals(fathernode))
                            front.setFatherNode(false);
                        String childrennode = element.getAttributeValue("CHILD");
                        if ("1".equals(childrennode)) {
                            front.setChildNode(true);
                        } else if ("0".equals(childrennode)) {
                            front.setChildNode(false);
                        }
                        String orgNum = element.getAttributeValue("ORGNUM");
                        // A missing or empty ORGNUM becomes -1: no attribute gives an orgSeries of
                        // -1, and "3" gives 3. A non-numeric value such as "a" makes
                        // Integer.valueOf throw a NumberFormatException, which is not caught here
                        // and ends the whole parse.
                        if (orgNum == null || "".equals(orgNum))
                            orgNum = "-1";
                        front.setOrgSeries(Integer.valueOf(orgNum));
                        list.add(front);
                    }
                }
                docFilePerson.setSignORGList(list);
                return docFilePerson;
            }
        } catch (JDOMException e) {
            docFilePerson.setError("error");
            return docFilePerson;
        } catch (IOException e) {
            docFilePerson.setError("error");

            return docFilePerson;
        }
        return docFilePerson;
    }


    /**
     * 编辑文件后返回状态信息
     */

    public static NewFileSaveReturn getNewFilestatus(String str) {
        // Returns ERROR in error and, for ERROR "0", the RESULT of the last DOCUMENT child in
        // result. ERROR "1" or any other value leaves result unset.
        StringReader read = new StringReader(str);
        InputSource source = new InputSource(read);
        NewFileSaveReturn nfsr = new NewFileSaveReturn();
        SAXBuilder sb = new SAXBuilder();
        try {
            Document doc = sb.build(source);
            Element root = doc.getRootElement();
            String error = root.getAttributeValue("ERROR");
            nfsr.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return nfsr;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        String result = element.getAttributeValue("RESULT");
                        nfsr.setResult(result);
                    }
                }
                return nfsr;
            }
        } catch (JDOMException e) {
            nfsr.setError("error");
            return nfsr;
        } catch (IOException e) {
            nfsr.setError("error");

            return nfsr;
        }
        return nfsr;
    }

    /**
     * 待阅读认领记录
     */
    public static ArrayList<FileLogList> getFileLogList(String str) {
        // Returns a bare list with no error field. ERROR "1", a missing or other ERROR value, and
        // a parse failure all give an empty list, so an empty result can mean either no records or
        // a failed reply. For ERROR "0" each DOCUMENT gives an entry with a raw ID and a decoded
        // NAME.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        ArrayList<FileLogList> filelist = new ArrayList<FileLogList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return filelist;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        FileLogList pFList = new FileLogList();
                        String id = element.getAttributeValue("ID");
                        pFList.setId(id);
                        String docname = element.getAttributeValue("NAME");
                        pFList.setName(getFromBASE64String(docname));
                        filelist.add(pFList);
                    }
                }
            }
        } catch (JDOMException e) {
            return filelist;
        } catch (IOException e) {
            return filelist;
        }
        return filelist;
    }

    /**
     * 待阅读认领
     */
    public static DocFileDownLoadList getFileDownloadList(String str) {
        // Has the same layout as pdfFileListAnalysis, TAG included, but produces a
        // DocFileDownLoadList of FileDownloadList entries. The paging attributes are set before
        // ERROR is checked, and entries only for ERROR "0".
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        DocFileDownLoadList pFList = new DocFileDownLoadList();
        ArrayList<FileDownloadList> list = new ArrayList<FileDownloadList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            pFList.setError(error);
            String page = root.getAttributeValue("PAGE");
            pFList.setPage(page);
            String total = root.getAttributeValue("TOTALPAGE");
            pFList.setTotalPage(total);
            String size = root.getAttributeValue("SIZE");
            pFList.setSize(size);
            String tag = root.getAttributeValue("TAG");
            pFList.setTag(tag);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return pFList;
            }

            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("DOCUMENT".equals(element.getName().toString())) {
                        FileDownloadList pfl = new FileDownloadList();
                        String pdf_id = element.getAttributeValue("ID");
                        pfl.setId(pdf_id);
                        String pdf_name = element.getAttributeValue("NAME");
                        pfl.setName(getFromBASE64String(pdf_name));
                        String pdf_size = element.getAttributeValue("DOCSIZE");
                        pfl.setDocsize(pdf_size);
                        String pdf_serialNumber = element.getAttributeValue("SERIALNUM");
                        pfl.setSerialNumber(pdf_serialNumber);
                        list.add(pfl);
                    }
                }
                pFList.setPflList(list);
                return pFList;
            }
        } catch (JDOMException e) {
            pFList.setError("error");
            return pFList;
        } catch (IOException e) {
            pFList.setError("error");

            return pFList;
        }
        return pFList;
    }

    /**
     * 文件签名记录查询
     */
    public static FileDownloadPage getFileDownloadPage(String str) {
        // Assembles one record page from three kinds of root children, read only when ERROR is
        // "0": DOCUMENT holds the document header, DOCUMENT1 holds SIGN entries and DOCUMENT2
        // holds RECEIVE entries. A later DOCUMENT overwrites the header fields. Each DOCUMENT1 or
        // DOCUMENT2 replaces the whole list set by an earlier one rather than appending to it.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        FileDownloadPage fDownloadPage = new FileDownloadPage();
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境

        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            fDownloadPage.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return fDownloadPage;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element lement = (Element) all.get(i);
                    if ("DOCUMENT".equals(lement.getName().toString())) {
                        // docName and docCreater are Base64-GBK decoded, while docTime and
                        // docStatus are kept as sent. These attribute names are camelCase and
                        // matched exactly.
                        String docName = lement.getAttributeValue("docName");
                        String docCreater = lement.getAttributeValue("docCreater");
                        String docTime = lement.getAttributeValue("docTime");
                        String docStatus = lement.getAttributeValue("docStatus");
                        fDownloadPage.setDocName(getFromBASE64String(docName));
                        fDownloadPage.setDocCreater(getFromBASE64String(docCreater));
                        fDownloadPage.setDocStatus(docStatus);
                        fDownloadPage.setDocTime(docTime);
                    } else if ("DOCUMENT1".equals(lement.getName().toString())) {
                        List element = lement.getChildren();
                        ArrayList<SignDetails> list = new ArrayList<SignDetails>();
                        for (int j = 0; j < element.size(); j++) {
                            Element ment = (Element) element.get(j);
                            // Only SIGN children count. signUser is decoded, while signId,
                            // signstatus, signIndex and signTime stay raw strings; entries keep
                            // document order.
                            if ("SIGN".equals(ment.getName().toString())) {
                                SignDetails sgin = new SignDetails();
                                String signUser = ment.getAttributeValue("signUser");
                                sgin.setSignUser(getFromBASE64String(signUser));
                                String signID = ment.getAttributeValue("signId");
                                sgin.setSignId(signID);
                                String signstatus = ment.getAttributeValue("signstatus");
                                sgin.setSignstatus(signstatus);
                                String signIndex = ment.getAttributeValue("signIndex");
                                sgin.setSignIndex(signIndex);
                                String signTime = ment.getAttributeValue("signTime");
                                sgin.setSignTime(signTime);
                                list.add(sgin);
                            }
                        }
                        fDownloadPage.setSignDetailsList(list);
                    } else if ("DOCUMENT2".equals(lement.getName().toString())) {
                        List element = lement.getChildren();
                        ArrayList<ReceiveDetails> list = new ArrayList<ReceiveDetails>();
                        for (int j = 0; j < element.size(); j++) {
                            Element ment = (Element) element.get(j);
                            // Only RECEIVE children count. receiveUser is decoded, and the index,
                            // time and status stay raw strings in document order.
                            if ("RECEIVE".equals(ment.getName().toString())) {
                                ReceiveDetails rece = new ReceiveDetails();
                                String receiveIndex = ment.getAttributeValue("receiveIndex");
                                rece.setReceiveIndex(receiveIndex);
                                String receiveUser = ment.getAttributeValue("receiveUser");
                                rece.setReceiveUser(getFromBASE64String(receiveUser));
                                String receiveTime = ment.getAttributeValue("receiveTime");
                                rece.setReceiveTime(receiveTime);
                                String receivestatus = ment.getAttributeValue("receivestatus");
                                rece.setReceivestatus(receivestatus);
                                list.add(rece);
                            }
                        }
                        fDownloadPage.setReceiveDetailsList(list);
                    }
                }
                return fDownloadPage;
            }
        } catch (JDOMException e) {
            fDownloadPage.setError("error");
            return fDownloadPage;
        } catch (IOException e) {
            fDownloadPage.setError("error");

            return fDownloadPage;
        }
        return fDownloadPage;
    }

    /**
     * 签章合同列表
     */
    public static SignSealList sealContractListAnalysis(String str) {
        // Follows the same flow as sealFileListAnalysis, reading Seal children only for ERROR "0",
        // but the attributes here are named certId, sealName, code and loginName. The name and
        // code are Base64-GBK decoded; certId, sealId and loginName are stored as sent.
        StringReader read = new StringReader(str);
        InputSource source = new InputSource(read);
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        SignSealList signSList = new SignSealList();
        ArrayList<SealList> list = new ArrayList<SealList>();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            signSList.setError(error);
            if ("1".equals(root.getAttributeValue("ERROR"))) {
                return signSList;
            }
            if ("0".equals(root.getAttributeValue("ERROR"))) {
                List all = root.getChildren();//获得根节点下子标签
                for (int i = 0; i < all.size(); i++) {
                    Element element = (Element) all.get(i);
                    if ("Seal".equals(element.getName().toString())) {
                        SealList seList = new SealList();
                        String id = element.getAttributeValue("certId");
                        seList.setCertId(id);
                        String sealid = element.getAttributeValue("sealId");
                        seList.setSealId(sealid);
                        String name = element.getAttributeValue("sealName");
                        seList.setName(getFromBASE64String(name));
                        String code = element.getAttributeValue("code");
                        seList.setCode(getFromBASE64String(code));
                        String imei = element.getAttributeValue("loginName");
                        seList.setImei(imei);
                        list.add(seList);
                    }
                }
                signSList.setSeList(list);
                return signSList;
            }
        } catch (JDOMException e) {
            signSList.setError("error");
            return signSList;
        } catch (IOException e) {
            signSList.setError("error");

            return signSList;
        }
        return signSList;

    }

    /**
     * Unlike the other parsers, this one gives the parser a byte stream from str.getBytes(), which
     * on Android encodes with UTF-8, so the XML declaration's encoding decides how those bytes are
     * read back. Each Printer child becomes a Println whose name is the raw Name attribute and
     * whose id is the element's trimmed text. No ERROR attribute is read, so the list is set even
     * when it is empty.
     */
    public static PrintList PDFPrintListAnalysis(String str) {
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        PrintList printList = new PrintList();
        ArrayList<Println> list = new ArrayList<Println>();
        try {
            Document doc = sb.build(new ByteArrayInputStream(str
                    .getBytes()));// 解析输入源
            Element root = doc.getRootElement();// 获得根目录
            List all = root.getChildren();// 获得根节点下子标签
            for (int i = 0; i < all.size(); i++) {
                Element element = (Element) all.get(i);
                if ("Printer".equals(element.getName().toString())) {
                    Println print = new Println();
                    String pdf_name = element.getAttributeValue("Name");
                    print.setName(pdf_name);
                    print.setId(element.getText().trim());
                    list.add(print);
                }
            }
            printList.setPrintlnlist(list);
            return printList;
        } catch (JDOMException e) {
            printList.setError("error");
            return printList;
        } catch (IOException e) {
            printList.setError("error");
            return printList;
        }
    }
    /*
    * 签名记录查询
    * */
    public static SignOrDelectLog getSignOrDelectAnalysis(String str) {
        // Stores only the root ERROR value, through setFalg, and ignores the children. A parse
        // failure sets "error" instead, and a missing ERROR attribute passes null.
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        SignOrDelectLog delectLog = new SignOrDelectLog();
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            String error = root.getAttributeValue("ERROR");
            delectLog.setFalg(error);
        } catch (JDOMException e) {
            delectLog.setFalg("error");
            return delectLog;
        } catch (IOException e) {
            delectLog.setFalg("error");
            return delectLog;
        }
        return delectLog;
    }

    //获取服务器时间
    public static String getServiceTimeAnalysis(String str) {
        // Returns the TIME attribute of the first DOCUMENT child as sent, null if that attribute
        // is absent, and an empty string on a parse failure. A reply without DOCUMENT throws a
        // NullPointerException out of the method, because only JDOM and IO failures are caught.
        String error = "";
        StringReader read = new StringReader(str);//创建新的输入流读入比特流
        InputSource source = new InputSource(read);//创建一个新的输入源从字节流 解析器xml
        SAXBuilder sb = new SAXBuilder();//实例化创建一个JdomBuilder环境
        try {
            Document doc = sb.build(source);//解析输入源
            Element root = doc.getRootElement();//获得根目录
            Element element = (Element) root.getChild("DOCUMENT");
            String pdf_id = element.getAttributeValue("TIME");
            error = pdf_id;
            return error;
        } catch (JDOMException e) {
            return error;
        } catch (IOException e) {
            return error;
        }
    }


    /**
     * 将BASE64格式的String转码为普通String(GBK 类型)
     */
    public static String getFromBASE64String(String s) {
        // Null input returns null. Otherwise the string's bytes are taken in the platform default
        // charset, which leaves ASCII Base64 text unchanged, decoded with Base64.DEFAULT, and read
        // as GBK. Any failure, such as bad padding raising IllegalArgumentException, returns null,
        // so callers see null for both a missing and a malformed attribute.
        if (s == null) return null;
        try {
            byte[] out = Base64.decode(s.getBytes(), android.util.Base64.DEFAULT);
            s = new String(out,"gbk");
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将BASE64格式的String转码为byte
     */
    public static byte[] getFromBASE64Byte(String s) {
        // Decodes the same way as getFromBASE64String but skips the GBK step: null in gives null
        // out, and any decoding exception also yields null. Parsers that store this result can
        // therefore hold null payloads instead of failing.
        if (s == null) return null;
        try {
            byte[] out = Base64.decode(s.getBytes(), android.util.Base64.DEFAULT);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
    //编码至base64---byte[]

    public static byte[] getFromBASE64ByteEncode(byte[] byteData) {
        // Encodes with Base64.DEFAULT, which wraps the output into lines and ends it with a
        // newline. A null array fails when its length is read, which happens outside the try
        // block, so that exception reaches the caller.
        if (byteData.length < 0) return null;
        try {
            byte[] out = Base64.encode(byteData, android.util.Base64.DEFAULT);
            return out;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 将byte编码成base64String
     */
    public static String getFromBASE64StringEncode(byte[] byteData) {
        // Encodes the same way as the byte[] overload above, then builds a String from the ASCII
        // output using the platform default charset. The line breaks added by DEFAULT stay in the
        // result.
        if (byteData.length < 0) return null;
        try {
            byte[] out = Base64.encode(byteData, android.util.Base64.DEFAULT);
            String s = new String(out);
            return s;
        } catch (Exception e) {
            return null;
        }
    }

    //将utf-8字符串编码至base64---String类
    public static String getFromBASE64ByteEncode(String str) {
        // Takes the string's UTF-8 bytes, while the decoding helpers here read GBK, so text
        // encoded here and decoded with getFromBASE64String comes back unchanged only when it is
        // ASCII. The output keeps DEFAULT's line wrapping, and null input returns null.
        if (str == null) return null;
        try {
            byte[] out = Base64.encode(str.getBytes("utf-8"), android.util.Base64.DEFAULT);
            String s = new String(out);
            return s;
        } catch (Exception e) {
            return null;
        }
    }
    /*
    * 去除CDATA标记
    * */
    public static String delectSign(String str){
        // Removes every CDATA start and end marker anywhere in the string, not only at its edges:
        // "<![CDATA[abc]]>" becomes "abc", and "a]]>b" becomes "ab". A null argument throws a
        // NullPointerException at the first replace.
        str = str.replace("<![CDATA[","").replace("]]>","");
        return str;
    }

}
