/*
 * Builds request URLs as plain strings for a backend that handles documents, contracts,
 * attachments, seals and certificates. Every method works on the one static field url. It starts
 * from a base address, either passed in by the caller or loaded by readConfiguration from a text
 * file on external storage. Most methods then call alertUrl with a numeric flag: the flag's range
 * picks a servlet path, and alertUrl adds the fixed sys, flag, sofft and isPDFORWEB parameters.
 * The method then appends its own optional parameters. A missing or empty base address usually
 * yields null.
 */
package org.melrodex.pdfdroid.sql;

import org.melrodex.pdfdroid.analysis.FileUtils;

public class SqlServlet {
	/** 程序标识(1:IOS 2:Android) */
	private static String sys = "2";
	/**
	 * Shared working value for every method. readConfiguration, the url-taking methods and
	 * alertUrl all overwrite it in place. It holds the base address while a method runs and the
	 * finished URL once it returns. The next call replaces it, so the returned string is the only
	 * result a caller should keep.
	 */
	private static String url = "http://203.0.113.155:8080/APWebPF";
	/** 是否使用PDF下载到本地 (1.是  2. 文件流) */
	private static String isPDFORWEB = "2";
	
	/**
	 * Sent as the sofft parameter by alertUrl. It is public and also set through setSofft, so a
	 * change shows up in every URL built afterwards.
	 */
	public static String sofft = "3.0" ; // 软件版本
	
	
	/**
	 * 用户登录
	 * @param password 密码
	 * @param account  账号
	 * @return
	 */
	public static String getURLLogin(String password , String account ){
		
		// The base address comes from the configuration file. On success only the account is
		// added, as the u parameter. alertUrl is not called here, so the result has no servlet
		// path and no sys or flag parameters.
		boolean fal = readConfiguration();
		System.out.println("fal----------->"+fal);
		if(fal){
			// With a null account, the base address is returned exactly as read from the file.
			if(account!=null){
				url=url+"?u="+account;
				
			}
		}else{
			// Reached both when no storage path is available and when the file yields null or an
			// empty string.
			url=null;
		}
		return url;
	}
	
	/**
	 * 用户登录
	 * @param url
	 * @return
	 */
	public static String getURLUserLogin(String url){
		// The caller's base replaces the shared field before the check, so an empty string comes
		// back as null rather than empty.
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			// Flag 1 is in the 1–20 range, so the result is base +
			// "/MobileServlet?sys=2&flag=1&sofft=3.0&isPDFORWEB=2".
			alertUrl("1");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 绑定证书Id和用户
	 * @param equId    // 设备ID
	 * @param userName // 用户名
	 * @param pwd      // 密码
	 * @param certInfo // 证书信息
	 * @return
	 */
	public static String getURLBindingCertInfo(String equId,String userName,String pwd,String certInfo){
		// Builds from the configuration file. The device, user and password parameters are
		// appended before alertUrl runs.
		boolean fal = readConfiguration();
		
		System.out.println("fal----------->"+fal);
		
		if(fal){
			// EquId opens the query with '?'. UserName and Pwd are always joined with '&'.
			if(equId!=null&& !"".equals(equId)){
				url = url + "?EquId="+equId;
			}
			if(userName!=null && !"".equals(userName)){
				url = url +"&UserName="+userName;
			}
			if(pwd!=null && !"".equals(pwd)){
				url = url +"&Pwd="+pwd;
			}
			// The query already holds '?' by now, so alertUrl joins its fixed parameters with '&'.
			// Flag 4 adds /MobileServlet.
			alertUrl("4");
		}else{
			url=null;
		}
		return url;
	}
	
	/**
	 * IOS： 锁定证书
	 * @param url
	 * @return
	 */
	public static String getURLbLockingInfo(String url){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Uses the same flag 4 as getURLBindingCertInfo, but starts from a caller base and
			// adds no device or user parameters.
			alertUrl("4");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 设置允许的软件版本
	 * @param sofft
	 */
	public static void setSofft(String sofft) {
		// Only URLs built after this call carry the new value. Strings already returned keep the
		// old one.
		SqlServlet.sofft = sofft;
	}
	
	/**
	 * IOS:取证书数据列表[加密证书保存 证书数据]
	 * @param url
	 * @return
	 */
	public static String getURLDownloadCertInfoList(String url){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 5 is routed to /MobileServlet, and no further parameters are added.
			alertUrl("5");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 取某一用户证书信息
	 * @param url
	 * @param certNum
	 * @return
	 */
	public static String getURLDownloadCertInfo(String url,String certNum){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			alertUrl("6");
			// certNum is appended after the fixed parameters. Example: base B with certNum 7 gives
			// "B/MobileServlet?sys=2&flag=6&sofft=3.0&isPDFORWEB=2&certNum=7". An empty certNum is
			// skipped.
			if(certNum!=null && !"".equals(certNum)){
				SqlServlet.url=SqlServlet.url+"&certNum="+certNum;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 下载安装安卓客户端的安装文件
	 * @param url
	 * @return
	 */
	public static String getURLDownLoadApp(String url){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			// Flag 73 is in the 61–100 range, so the path is /ExtraServlet.
			alertUrl("73");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 提醒用户修改密码
	 * @param url
	 * @return
	 */
	public static String getURLAlertUserPwd(String url){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){

			// Flag 74 also goes to /ExtraServlet. No parameters are added beyond the fixed ones.
			alertUrl("74");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	
	/**
	 * 更换绑定新用户
	 * @param url
	 * @return
	 */
	public static String getURLNewUserLogin(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 75 goes to /ExtraServlet, like the other flags from 73 to 81.
			alertUrl("75");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	
	public static String getURLCancelEquiInfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 76 goes to /ExtraServlet. Apart from the flag value, the result has the same
			// shape as getURLNewUserLogin.
			alertUrl("76");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 注册用户信息
	 */
	public static String getURLRegisterUserInfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 77 goes to /ExtraServlet.
			alertUrl("77");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 注册证书信息
	 */
	public static String getURLRegisterCertInfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 78 goes to /ExtraServlet.
			alertUrl("78");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 更新证书信息
	 */
	public static String getURLUpdataCertInfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 79 goes to /ExtraServlet.
			alertUrl("79");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 注销证书信息
	 */
	public static String getURLCancelCertInfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 80 goes to /ExtraServlet.
			alertUrl("80");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 校验软件版本号
	 */
	public static String getURLAppVersion(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// Flag 81 goes to /ExtraServlet.
			alertUrl("81");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*
	 * 证书登陆测试
	 */
	public static String getURLCertTestfo(String url){
		SqlServlet.url = url;

		if(url!=null &&! "".equals(url)){
			
			// 100 is the upper bound of the /ExtraServlet range. It is inclusive, so this flag
			// still gets that path.
			alertUrl("100");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 取单据列表
	 * @param url
	 * @param userId 用户ID
	 * @param isSignature
	 * @param page 页码
	 * @param tag
	 * @return
	 */
	public static String getURLPdfFileList(String url ,String userId , String isSignature , String page ,String tag){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			alertUrl("8");
			// Only null is filtered out here. An empty page, userId, isSignature or tag is still
			// sent, for example as "&page=".
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(isSignature!=null){
				SqlServlet.url=SqlServlet.url+"&isSignature="+isSignature;
			}
			if(tag!=null){
				SqlServlet.url=SqlServlet.url+"&tag="+tag;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}

	/**
	 * 取单个文档
	 * @param userId 用户ID
	 * @param docId   文档号
	 * @return
	 */
	public static String getURLPdfFile(String url,String userId , String docId ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 9 goes to /MobileServlet. docId follows the fixed parameters.
			alertUrl("9");
			if(docId!=null){
				SqlServlet.url=SqlServlet.url+"&docId="+docId;
			}
			System.out.println("取单个文档 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 预览单个文档
	 * @param docId 文档号
	 * @return
	 */
	public static String getURLPreviewPdfFile(String url,String docId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 10 goes to /MobileServlet, with docId appended the same way as in
			// getURLPdfFile.
			alertUrl("10");
			if(docId!=null){
				SqlServlet.url=SqlServlet.url+"&docId="+docId;
			} 
			System.out.println("预览单个文档 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 *  获取印章列表
	 * @param loginName 用于登陆的用户名
	 * @return
	 */
	public static String getURLSealFileList(String url,String loginName){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 11 goes to /MobileServlet. The login name is sent under the lower-case key
			// loginname.
			alertUrl("11");
			if(loginName!=null){
				SqlServlet.url=SqlServlet.url+"&loginname="+loginName;
			} 
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}

	public static String getURLAddWtrting( String imei ,String sealId ,String docId ,String position ,String nativePhone ){
		
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				// The base address is read from the configuration file, not passed in. Flag 12
				// adds /MobileServlet. sealId, docId, position, imei and nativephone follow in
				// that order, each only when non-null.
				alertUrl("12");
				if(sealId!=null){
					url=url+"&sealId="+sealId;
				}
				if(docId!=null){
					url=url+"&docId="+docId;
				}
				if(position!=null){
					url=url+"&position="+position;
				}
				if(imei!=null){
					url=url+"&imei="+imei;
				}
				if(nativePhone!=null){
					url=url+"&nativephone="+nativePhone;
				}
				
				System.out.println("签章 url------>"+url);
			}else{
				url=null;
			}
			
		return url;
	}
	
	/**
	 * 取签章ID
	 * @param url
	 * @return
	 */
	public static String getURLFileIDSignature(String url){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 13 goes to /MobileServlet and adds nothing else. The URL is printed before it
			// is returned.
			alertUrl("13");
			System.out.println("签章 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/**
	 * 
	 *拒绝签章的原因 
	 */
	public static String getURLFileRefuseSign(String url){
		// A non-empty caller base wins. Otherwise the configuration file is read, which overwrites
		// whatever the field held before. An empty argument therefore never reuses an earlier
		// result.
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			alertUrl("14");
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				// Same flag 14 as the caller branch, so both sources give the same path and
				// parameters.
				alertUrl("14");
				System.out.println("拒绝签章的原因 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	
	public static String getURLOutAddWriting(){
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			// Builds only from the configuration file. Flag 15 adds /MobileServlet.
			if(fal){
				alertUrl("15");
				System.out.println("系统外文档文字批注 url------>"+url);
			}else{
				url=null;
			}
		
		return url;
	}
	/**
	 * 文档手写批注
	 */
	public static String getURLFileWriteEndorse(String url){

		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 16 is applied the same way whether the base came from the caller or from the
			// configuration file.
			alertUrl("16");
			System.out.println("签章 url------>"+SqlServlet.url);
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("16");
				System.out.println("文档手写批注 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	/**
	 * 签章
	 * @param url
	 * @return
	 */
	public static String getURLSignature(String url){
		
		// Caller base first, with the configuration file as fallback. Flag 17 goes to
		// /MobileServlet in both branches.
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			alertUrl("17");
			System.out.println("签章 url------>"+SqlServlet.url);
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("17");
				System.out.println("签章 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	/**
	 * 签章
	 * @return
	 */
	public static String getURLSignature(){
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			// This overload takes no argument and always reads the configuration file. With a
			// readable file it matches the fallback branch of getURLSignature(String).
			if(fal){
				alertUrl("17");
				System.out.println("签章 url------>"+url);
			}else{
				url=null;
			}
			
		return url;
	}
	
	/**
	 * 文本批注
	 */
	public static String getURLWriteEndorse(String url){
		
			// Unlike getURLSignature(String), an empty argument does not fall back to the
			// configuration file. It simply yields null.
			if(url!=null &&! "".equals(url)){
				
				SqlServlet.url = url;
				
				alertUrl("18");
				System.out.println("签章 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		
		return SqlServlet.url;
	}
	/**
	 * 文本批注
	 * @return
	 */
	public static String getURLWriteEndorse(){
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			// This overload builds from the configuration file, with flag 18 giving
			// /MobileServlet.
			if(fal){
				alertUrl("18");
				System.out.println("签章 url------>"+url);
			}else{
				url=null;
			}
		
		return url;
	}
	
	
	
	
	
	/**
	 * 上传 pdf 文件到服务器
	 * 
	 * @param url
	 * @return
	 */
	public static String getURLSavePDFFile(String url) {
		
		SqlServlet.url = url;

		if (url != null && !"".equals(url)) {

			// Flag 19 is the last plain /MobileServlet flag before 20.
			alertUrl("19");
			System.out.println("上传 pdf文件 url------>" + SqlServlet.url);
		} else {
			SqlServlet.url = null;
		}

		return SqlServlet.url;
	}
	
	/**
	 * IOS: 上传 pdf 文件到服务器
	 * 
	 * @param url
	 * @return
	 */
	public static String getURLSaveContractPDFFile(String url) {
		
		SqlServlet.url = url;
		
		if (url != null && !"".equals(url)) {
			
			// Flag 63 is in the 61–100 range, so the path is /ExtraServlet.
			alertUrl("63");
		} else {
			SqlServlet.url = null;
		}
		
		return SqlServlet.url;
	}
	
	/**
	 * 上传 pdf 文件到服务器
	 * 
	 * @param url
	 * @return
	 */
	public static String getURLSaveContractPDFFile1(String url) {
		
		SqlServlet.url = url;

		if (url != null && !"".equals(url)) {

			// Flag 40 is the inclusive upper bound of the /DocumentServlet range.
			// getSaveNewContractUrl uses the same flag and returns the same URL for the same base.
			alertUrl("40");
			System.out.println("上传 pdf文件 url------>" + SqlServlet.url);
		} else {
			SqlServlet.url = null;
		}

		return SqlServlet.url;
	} 
	
	/**
	 * 验证(文档版本)
	 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
	 * @param url
	 * @param docId
	 * @return
	 */
	 public static String getURLConfirmation( String url , String docId){
		
		// Caller base first, with the configuration file as fallback. Flag 20 gives
		// /MobileServlet. docId is appended after the fixed parameters in either branch.
		if(url!=null &&! "".equals(url)){
			SqlServlet.url = url;
			
			alertUrl("20");
			if(docId!=null){
				SqlServlet.url=SqlServlet.url+"&docId="+docId;
			}
			
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("20");
				if(docId!=null){
					SqlServlet.url=SqlServlet.url+"&docId="+docId;
				}
				System.out.println("验证 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
			
		}
		
		return SqlServlet.url;
	 }
	
	/**
	 * 验证
	 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
	 * @param url
	 * @return
	 */
	 public static String getURLConfirmation( String url ){
		
		// The emptiness test reads the shared field, not the argument. With a null argument and an
		// empty field, the empty string is kept and returned. Any other input is stored and passed
		// to alertUrl. Flag 21 is outside 1–20 and is not 22, so it gives /DocumentServlet.
		if(url==null && "".equals(SqlServlet.url)){
			if("".equals(SqlServlet.url)){
				SqlServlet.url="";
			}else{
				SqlServlet.url=null;
			}
		}else{
			SqlServlet.url = url;
			alertUrl("21");
		}
		
		return SqlServlet.url;
	 }
	 
	 /**
		 * 验证
		 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
		 * @return
		 */
		 public static String getURLConfirmation( ){
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			// This overload can return an empty string as well as null. When the configuration
			// file yields "", the else branch keeps "" rather than turning it into null, so
			// callers must check for both.
			if(fal && !"".equals(url)){
				alertUrl("21");
			}else{
				if("".equals(url)){
					url="";
				}else{
					url=null;
				}
			}
			
			return url;
		 }
		/**
		 *  (离线)验证 
		 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
		 * @param url
		 * @return
		 */
		 public static String getURLConfirmationLink( String url ){
				SqlServlet.url = url;
				
				if(url!=null &&! "".equals(url)){
					// Flag 22 is the one value above 20 that alertUrl sends to /MobileServlet
					// rather than /DocumentServlet.
					alertUrl("22");
				}else{
					SqlServlet.url=null;
				
			}
			return SqlServlet.url;
		 }
	 
	//签章后发送的验证
	 public static String getURLSignatureEnd(String status, String docId){
			
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				// Builds from the configuration file with the same flag 20 as
				// getURLConfirmation(String, String). docId and then status follow the fixed
				// parameters.
				alertUrl("20");
				if(docId!=null){
					url=url+"&docId="+docId;
				}
				if(status!=null){
					url=url+"&status="+status;
				}
				
				System.out.println("结束签章 url------>"+url);
			}else{
				url=null;
			}
			
			return url;
	 }
	
    //获取机构列表
	public static String getOrgTreeUrl(String url ,String userId , String orgId){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 23 goes to /DocumentServlet.
			alertUrl("23");
			// Besides null and empty values, this also skips the literal text "null", so an id
			// that was turned into a string from null is not sent.
			if(userId!=null && !"null".equals(userId) && userId.length()>0){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(orgId!=null && !"null".equals(orgId) && orgId.length()>0){
				SqlServlet.url=SqlServlet.url+"&orgId="+orgId;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	//读取服务器配置文件
	private static boolean readConfiguration(){
		// An instance is needed only for readdata. getSDPATH, isFileExist and creatSDDir1 are
		// called statically.
		FileUtils fileUtils = new FileUtils();
		String string = FileUtils.getSDPATH();
		// With no storage path, the field is left untouched and false is returned. Callers then
		// set it to null themselves.
		if(string!=null && !"".equals(string)){
			System.out.println("读取访问后台的文件配置"+string);
			// No separator is added here, so "esa" is joined to the storage path exactly as
			// returned.
			String path_SavePdf=string.concat("esa");
			
			boolean fal = FileUtils.isFileExist(path_SavePdf);
			// Creates the esa directory when it is missing, before the file inside it is read.
			if(!fal){
				FileUtils.creatSDDir1(path_SavePdf);
			}
			
			path_SavePdf=path_SavePdf.concat("/esa.txt");
			
			// The file contents become the base address directly. Whatever readdata returns, null
			// included, replaces the shared field.
			url = fileUtils.readdata(path_SavePdf);
			
			// True only for non-empty contents, so an empty file counts as no configuration.
			if(url!=null && !"".equals(url)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 修改密码
	 * @param account 用户名
	 * @param password 密码
	 * @param newpassword 新密码
	 * @return
	 */
	public static String getURLAlert(String account , String password , String newpassword){
			boolean fal = readConfiguration();
			if(fal){
				// alertUrl is not called here. /DocumentServlet is added by hand, and the fixed
				// sys, flag, sofft and isPDFORWEB parameters are not included.
				String str = url;
				url = str + "/DocumentServlet";
				if(account!=null){
					url=url+"&account="+account;
				}
				if(password!=null){
					url=url+"&password="+password;
				}
				if(newpassword!=null){
					url=url+"&newpassword="+newpassword;
				}
			}else{
				url=null;
			}
		
			
		return url;
	}

	
	
//==========================文件流通部分============================
	/**
	 * 新建文件模块列表
	 */
	public static String getNewFileListUrl(String url,String docName,String userId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 24 goes to /DocumentServlet. The document name is sent under the key docname.
			alertUrl("24");
			if(docName!=null){
				SqlServlet.url=SqlServlet.url+"&docname="+docName;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 选择发送人
	 */
	public static String getSelectUserUrl(String url,String userId,String orgId){
		
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 25 goes to /DocumentServlet, with the same null, empty and "null" filtering as
			// getOrgTreeUrl.
			alertUrl("25");
			if(userId!=null && !"null".equals(userId) && userId.length()>0){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(orgId!=null && !"null".equals(orgId) && orgId.length()>0){
				SqlServlet.url=SqlServlet.url+"&orgId="+orgId;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 用户列表
	 */
	public static String getUserListUrl(String url,String userId,String orgId,String page){
		
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 31 goes to /DocumentServlet. page gets the same filtering as userId and orgId.
			alertUrl("31");
			if(userId!=null && !"null".equals(userId) && userId.length()>0){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(orgId!=null && !"null".equals(orgId) && orgId.length()>0){
				SqlServlet.url=SqlServlet.url+"&orgId="+orgId;
			}
			if(page!=null && !"null".equals(page) && page.length()>0){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 取印章图片
	 */
	public static String getURLSealImg(String url,String sealId){
		
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 32 goes to /DocumentServlet. A sealId that is empty or the text "null" is left
			// out.
			alertUrl("32");
			if(sealId!=null && !"null".equals(sealId) && sealId.length()>0){
				SqlServlet.url=SqlServlet.url+"&sealId="+sealId;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 上传文件
	 */
	public static String getSaveNewFileUrl(String url){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){

			// Flag 26 goes to /DocumentServlet and adds no parameters of its own.
			alertUrl("26");
			System.out.println("新建文件模块  上传文件"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 文件列表下载
	 */
	public static String getFileDownloadUrl(String url,String status,String userId,String page){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 27 goes to /DocumentServlet. status, userId and page are skipped only when
			// null.
			alertUrl("27");
			if(status!=null){
				SqlServlet.url=SqlServlet.url+"&status="+status;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 单个文件下载页面加载
	 */
	public static String getFileDownloadPageUrl(String url,String id){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 28 goes to /DocumentServlet. The id is sent under the key Id with a capital I.
			alertUrl("28");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * IOS: 下载文件
	 * 列表下载、单个下载
	 */
	public static String getURLdowDownloadPdfFile(String url ,String userId , String id ,String page ,String tag ,String status){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 29 goes to /DocumentServlet. Id, userId, page, tag and status follow in that
			// order, each only when non-null.
			alertUrl("29");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
			if(tag!=null){
				SqlServlet.url=SqlServlet.url+"&tag="+tag;
			}
			if(status!=null){
				SqlServlet.url=SqlServlet.url+"&status="+status;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 回退文件
	 */
	public static String getFileDownloadPageInfoUrl(String url,String signId){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
		
			// Flag 30 goes to /DocumentServlet. signId is the only extra parameter.
			alertUrl("30");
			if(signId!=null){
				SqlServlet.url=SqlServlet.url+"&signId="+signId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/*********************合同流通***********************/
	
	/**
	 * IOS: 修改文档下载状态
	 * 
	 */
	public static String getURLdowDownloadAlertStatus( String userId , String status){
			
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				// Builds from the configuration file. Flag 31 is the same value getUserListUrl
				// uses, so both reach /DocumentServlet with flag=31.
				alertUrl("31");
				if(status!=null){
					url=url+"&status="+status;
				}
				if(userId!=null){
					url=url+"&userId="+userId;
				}
				System.out.println("修改文档下载状态 url------>"+url);
			}else{
				url=null;
			}
			
		return url;
	}
	/**
	 * 下载流程详情
	 * @param url
	 * @param id
	 * @return
	 */
	public static String getFileFlowDetail(String url,String id){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 28 and the Id key match getFileDownloadPageUrl, so both methods return the same
			// URL for the same inputs.
			alertUrl("28");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 获取流程列表
	 * @param url
	 * @return
	 */ 
	public static String getFileFlowListUrl(String url){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 33 goes to /DocumentServlet and adds no parameters of its own.
			alertUrl("33");
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建合同增加模板列表
	 */
	public static String getNewContractListUrl(String url,String name,String userId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 34 goes to /DocumentServlet. userId comes before name, and both are skipped
			// when null or empty.
			alertUrl("34");
			if(userId!=null && !"".equals(userId)){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(name!=null && !"".equals(name)){
				SqlServlet.url=SqlServlet.url+"&name="+name;
				
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建合同列表点击查看 添加模板列表
	 * 两个
	 */
	public static String getNewOrDownloadContractInfoUrl(String url,String id){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 35 goes to /DocumentServlet, with Id as the only extra parameter.
			alertUrl("35");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建合同列表模版点击查看
	 */
	public static String getNewOrSignContractInfoUrl(String url,String id,String userId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 36 goes to /DocumentServlet. Id and userId are added when non-null.
			alertUrl("36");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建合同列表补充合同
	 */
	public static String getSupplyContractUrl(String url,String name,String userId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 37 goes to /DocumentServlet. name and userId are filtered only for null.
			alertUrl("37");
			if(name!=null){
			SqlServlet.url=SqlServlet.url+"&name="+name;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 选择合同上一个流程的发送人
	 */
	public static String getSelectContractUrl(String url,String userId,String aggId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// This overload takes three arguments. Flag 38 goes to /DocumentServlet, with userId
			// and aggId added.
			alertUrl("38");
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(aggId!=null){
				SqlServlet.url=SqlServlet.url+"&aggId="+aggId;
			}
			
		}else{
			SqlServlet.url=null;
		} 
		return SqlServlet.url;
	}
	/**
	 * 选择合同第一个流程的发送人
	 */
	public static String getSelectContractUrl(String url,String chainId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// This two-argument overload uses flag 39 and sends chainId instead of userId and
			// aggId.
			alertUrl("39");
			if(chainId!=null){
				SqlServlet.url=SqlServlet.url+"&chainId="+chainId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 上传合同
	 */
	public static String getSaveNewContractUrl(String url){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){

			// Flag 40 is the inclusive top of the /DocumentServlet range.
			alertUrl("40");
			System.out.println("新建文件模块  上传文件"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 合同列表
	 */
	public static String getURLContractFileList(String url ,String userId , String isSign , String page ,String tag){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 41 is the inclusive start of the /ContractServlet range. The sign filter is
			// sent as isSign, not isSignature.
			alertUrl("41");
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(isSign!=null){
				SqlServlet.url=SqlServlet.url+"&isSign="+isSign;
			}
			if(tag!=null){
				SqlServlet.url=SqlServlet.url+"&tag="+tag;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 合同列表详情页面合同加载
	 */
	public static String getURLContractFile(String url,String imei , String userId , String id ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 42 goes to /ContractServlet. The imei value is sent under the key iemi, as
			// written.
			alertUrl("42");
			if(imei!=null){
				SqlServlet.url=SqlServlet.url+"&iemi="+imei;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 取印章列表
	 * @param loginName 用于登陆的用户名
	 * @return
	 */
	public static String getURLSealContractList(String loginName){
		//先检测文件配置文件内是否有错误提示
		boolean fal = readConfiguration();
		System.out.println("fal----------->"+fal);
		// Builds from the configuration file. Flag 11 is below 41, so this contract seal list goes
		// to /MobileServlet, exactly like getURLSealFileList.
		if(fal){
			alertUrl("11");
			if(loginName!=null){
				url=url+"&loginname="+loginName;
			} 
			System.out.println("取合同签章印章列表 url------>"+url);
		}else{
			url=null;
		}
		
		return url;
	}
	/**
	 * 合同取印章列表
	 * @param loginName 用于登陆的用户名
	 * @return
	 */
	public static String getURLSealContractList(String url,String loginName){
		
		// An empty argument gives null here. Unlike the one-argument overload, the configuration
		// file is not read.
		if(url!=null &&! "".equals(url)){
			SqlServlet.url = url;
			
			alertUrl("11");
			if(loginName!=null){
				SqlServlet.url=SqlServlet.url+"&loginname="+loginName;
			} 
			System.out.println("取合同签章印章列表 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		
		return SqlServlet.url;
	}
	
	/**
	 * 合同签章
	 * @param url
	 * @return
	 */
	public static String getURLContractSignature(String url){
		
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 44 goes to /ContractServlet. The configuration file is used only when the
			// argument is empty.
			alertUrl("44");
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("44");
				System.out.println("签章 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	
	/**
	 * 合同文档手写批注
	 */
	public static String getURLContractWriteEndorse(String url){
		
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 45 goes to /ContractServlet and follows the same caller-first, file-fallback
			// order.
			alertUrl("45");
			System.out.println("签章 url------>"+SqlServlet.url);
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("45");
				System.out.println("合同手写批注 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	/**
	 * 验证(文档版本)
	 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
	 * @param url
	 * @param docId
	 * @return
	 */
	 public static String getURLContractConfirmation( String url , String docId){
		
		if(url!=null &&! "".equals(url)){
			SqlServlet.url = url;
			
			// Flag 46 goes to /ContractServlet. docId is appended after the fixed parameters.
			alertUrl("46");
			if(docId!=null){
				SqlServlet.url=SqlServlet.url+"&docId="+docId;
			}
			
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("46");
				if(docId!=null){
					SqlServlet.url=SqlServlet.url+"&Id="+docId;
				}
				System.out.println("验证 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
			
		}
		
		return SqlServlet.url;
	 }
	 /**
	 *拒绝签章的原因 
	 */
	public static String getURLContractRefuseSign(String url){
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 47 goes to /ContractServlet. getURLAccessoryRefuseSign uses the same flag.
			alertUrl("47");
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("47");
				System.out.println("拒绝签章的原因 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	/**
	 * 合同列表下载
	 */
	public static String getContractDownloadUrl(String url,String status,String userId,String page){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 48 goes to /ContractServlet. status, userId and page are skipped only when
			// null.
			alertUrl("48");
			if(status!=null){
				SqlServlet.url=SqlServlet.url+"&status="+status;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * IOS: 下载合同
	 * 列表下载、单个下载
	 */
	public static String getURLdowDownloadContractFile(String url ,String userId , String id ,String tag ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 49 goes to /ContractServlet, followed by Id, userId and tag.
			alertUrl("49");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(tag!=null){
				SqlServlet.url=SqlServlet.url+"&tag="+tag;
			}
			System.out.println("取单个文档 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * IOS: 删除合同
	 * 
	 */
	public static String getURLDeleteContractFile(String url ,String signId , String userId  ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 50 goes to /ContractServlet, followed by signId and userId.
			alertUrl("50");
			if(signId!=null){
				SqlServlet.url=SqlServlet.url+"&signId="+signId;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			
			System.out.println("取单个文档 url------>"+SqlServlet.url);
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/*********************合同流通***********************/
	/**
	 * 获取合同流程列表
	 * @param url
	 * @return
	 */ 
	public static String getContractFlowUrl(String url,String name,String userId){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 51 goes to /ContractServlet. name and userId are skipped when null or empty.
			alertUrl("51");
			if(name!=null && !"".equals(name)){
				SqlServlet.url=SqlServlet.url+"&name="+name;
			}
			if(userId!=null && !"".equals(userId)){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	
	/*********************附件流通***********************/
	/**
	 * 新建文件增加模板列表
	 */
	public static String getNewAccessoryListUrl(String url,String name,String userId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 52 goes to /ContractServlet, with the same userId-then-name order as
			// getNewContractListUrl.
			alertUrl("52");
			if(userId!=null && !"".equals(userId)){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(name!=null && !"".equals(name)){
				SqlServlet.url=SqlServlet.url+"&name="+name;
				
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建附件列表回退
	 */
	public static String getRevocationAccessoryInfoUrl(String url,String id,String aggId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 53 goes to /ContractServlet, followed by Id and aggId.
			alertUrl("53");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			if(aggId!=null){
				SqlServlet.url=SqlServlet.url+"&aggId="+aggId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建合同列表点击查看 添加模板列表
	 * 两个
	 */
	public static String getNewOrDownloadAccessoryInfoUrl(String url,String id){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 54 goes to /ContractServlet. Id is the only extra parameter.
			alertUrl("54");
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 新建附件列表补充附件
	 */
	public static String getNewAccessoryList(String url,String aggId){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 55 goes to /ContractServlet. aggId is the only extra parameter.
			alertUrl("55");
			if(aggId!=null){
				SqlServlet.url=SqlServlet.url+"&aggId="+aggId;
			}
			
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 上传附件
	 */
	public static String getSaveNewaccessoryUrl( String userId,String docName ,String personIds, String receiveUserId){
		//先检测文件配置文件内是否有错误提示
		boolean fal = readConfiguration();
		System.out.println("fal----------->"+fal);
		if(fal){
			// Builds from the configuration file. Flag 56 goes to /ContractServlet, followed by
			// userId, PersonIds, receiveuserId and docname in that order, each only when non-null.
			alertUrl("56");
			if(userId!=null){
				url=url+"&userId="+userId;
			}
			if(personIds!=null){
				url=url+"&PersonIds="+personIds;
			}
			if(receiveUserId!=null){
				url=url+"&receiveuserId="+receiveUserId;
			}
			if(docName!=null){
				url=url+"&docname="+docName;
			}
			System.out.println("新建文件模块  上传文件"+url);
		}else{
			url=null;
		}
		
		return url;
	}
	/**
	 * 合同列表
	 */
	public static String getContractAccessoryListUrl(String url,String userId){
		SqlServlet.url = url;
		if(url!=null &&! "".equals(url)){
			
			// Flag 57 goes to /ContractServlet, with userId as the only extra parameter.
			alertUrl("57");
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 附件列表
	 */
	public static String getURLAccessoryFileList(String url ,String imei,String userId , String isSign , String page ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 58 goes to /ContractServlet. The imei value is sent as iemi, ahead of userId,
			// isSign and page.
			alertUrl("58");
			if(imei!=null){
				SqlServlet.url=SqlServlet.url+"&iemi="+imei;
			}
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(isSign!=null){
				SqlServlet.url=SqlServlet.url+"&isSign="+isSign;
			}
			if(page!=null){
				SqlServlet.url=SqlServlet.url+"&page="+page;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 附件列表详情页面合同加载
	 */
	public static String getURLAccessoryFile(String url,String imei , String userId , String id ){
		SqlServlet.url = url;
		
		if(url!=null &&! "".equals(url)){
			
			// Flag 59 goes to /ContractServlet. Here iemi comes last, after userId and Id.
			alertUrl("59");
			if(userId!=null){
				SqlServlet.url=SqlServlet.url+"&userId="+userId;
			}
			if(id!=null){
				SqlServlet.url=SqlServlet.url+"&Id="+id;
			}
			if(imei!=null){
				SqlServlet.url=SqlServlet.url+"&iemi="+imei;
			}
		}else{
			SqlServlet.url=null;
		}
		return SqlServlet.url;
	}
	/**
	 * 合同签章
	 * @param url
	 * @return
	 */
	public static String getURLAccessorySignature(String url){
		
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 60 is the inclusive top of the /ContractServlet range.
			alertUrl("60");
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("60");
				System.out.println("签章 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	
	/**
	 * 合同文档手写批注
	 */
	public static String getURLAccessoryWriteEndorse(String url){
		
		if(url!=null &&! "".equals(url)){
			
			SqlServlet.url = url;
			
			// Flag 61 is the inclusive start of the /ExtraServlet range.
			alertUrl("61");
			System.out.println("签章 url------>"+SqlServlet.url);
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("61");
				System.out.println("附件手写批注 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
		}
		
		return SqlServlet.url;
	}
	/**
	 * 验证(文档版本)
	 * (异常：1.如果证书没锁定提醒证书登录   2.如果服务器的程序没开 提示启动服务器)
	 * @param url
	 * @param docId
	 * @return
	 */
	 public static String getURLAccessoryConfirmation( String url , String docId){
		
		if(url!=null &&! "".equals(url)){
			SqlServlet.url = url;
			
			// Flag 62 goes to /ExtraServlet. docId is appended after the fixed parameters.
			alertUrl("62");
			if(docId!=null){
				SqlServlet.url=SqlServlet.url+"&docId="+docId;
			}
			
		}else{
			//先检测文件配置文件内是否有错误提示
			boolean fal = readConfiguration();
			System.out.println("fal----------->"+fal);
			if(fal){
				alertUrl("62");
				if(docId!=null){
					SqlServlet.url=SqlServlet.url+"&Id="+docId;
				}
				System.out.println("验证 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
			
		}
		
		return SqlServlet.url;
	 }
	 /**
		 *拒绝签章的原因 
		 */
		public static String getURLAccessoryRefuseSign(String url){
			if(url!=null &&! "".equals(url)){
				
				SqlServlet.url = url;
				
				// Flag 47 is shared with getURLContractRefuseSign, so this attachment request also
				// goes to /ContractServlet with flag=47.
				alertUrl("47");
			}else{
				//先检测文件配置文件内是否有错误提示
				boolean fal = readConfiguration();
				System.out.println("fal----------->"+fal);
				if(fal){
					alertUrl("47");
					System.out.println("拒绝签章的原因 url------>"+SqlServlet.url);
				}else{
					SqlServlet.url=null;
				}
			}
			
			return SqlServlet.url;
		}
		/**
		 * 附件列表下载
		 */
		public static String getAccessoryDownloadUrl(String url,String status,String userId,String page){
			SqlServlet.url = url;
			if(url!=null &&! "".equals(url)){
				
				// Flag 64 goes to /ExtraServlet. status, userId and page are skipped only when
				// null.
				alertUrl("64");
				if(status!=null){
					SqlServlet.url=SqlServlet.url+"&status="+status;
				}
				if(userId!=null){
					SqlServlet.url=SqlServlet.url+"&userId="+userId;
				}
				if(page!=null){
					SqlServlet.url=SqlServlet.url+"&page="+page;
				}
			}else{
				SqlServlet.url=null;
			}
			return SqlServlet.url;
		}
		
		/**
		 * 合同回退
		 * @param signId
		 * @return
		 */
		public static String getContractDownloadPageInfoUrl(String signId){
				//先检测文件配置文件内是否有错误提示
				boolean fal = readConfiguration();
				System.out.println("fal----------->"+fal);
				if(fal){
					// Builds from the configuration file. Flag 65 goes to /ExtraServlet, with
					// signId appended when non-null.
					alertUrl("65");
					if(signId!=null){
						url=url+"&signId="+signId;
					}
					
				}else{
					url=null;
				}
				
				return url;
		}
		/**
		 * IOS: 下载合同
		 * 列表下载、单个下载
		 */
		public static String getURLdowDownloadAccessoryFile(String url ,String userId , String id ){
			SqlServlet.url = url;
			
			if(url!=null &&! "".equals(url)){
				
				// Flag 66 goes to /ExtraServlet, followed by Id and userId.
				alertUrl("66");
				if(id!=null){
					SqlServlet.url=SqlServlet.url+"&Id="+id;
				}
				if(userId!=null){
					SqlServlet.url=SqlServlet.url+"&userId="+userId;
				}
				System.out.println("取单个文档 url------>"+SqlServlet.url);
			}else{
				SqlServlet.url=null;
			}
			return SqlServlet.url;
		}
		/**
		 * 获取合同流程列表
		 * @param url
		 * @return
		 */ 
		public static String getAccessoryFlowUrl(String url,String name,String userId){
			SqlServlet.url = url;
			if(url!=null &&! "".equals(url)){
				
				// Flag 67 goes to /ExtraServlet. name and userId are skipped when null or empty.
				alertUrl("67");
				if(name!=null && !"".equals(name)){
					SqlServlet.url=SqlServlet.url+"&name="+name;
				}
				if(userId!=null && !"".equals(userId)){
					SqlServlet.url=SqlServlet.url+"&userId="+userId;
				}
			}else{
				SqlServlet.url=null;
			}
			return SqlServlet.url;
		}
		
		/**
		 *签章和删除日志
		 */
		public static String getURLSignOrDelectLog(String url){
			SqlServlet.url = url;
			
			if(url!=null &&! "".equals(url)){
				
				// Flag 68 goes to /ExtraServlet and adds no parameters of its own.
				alertUrl("68");
			}else{
				SqlServlet.url=null;
			}
			return SqlServlet.url;
		}
		
		public static String getURLServiceTime(String url){
			SqlServlet.url=url;
			if(url!=null &&! "".equals(url)){
				// Flag 97 is inside 61–100, so the path is /ExtraServlet.
				alertUrl("97");
			}else{
				SqlServlet.url=null;
			}
			return SqlServlet.url;
		}
		
	//解析url
	private static void alertUrl(String flag){
		// The parsed number only picks the servlet path. The original string is what gets sent as
		// flag, so "05" would route like 5 but be sent as 05. Text that is not a number throws
		// NumberFormatException.
		int parseInt = Integer.parseInt(flag);
		// && binds tighter than ||, so this reads as 1–20 or exactly 22.
		if(parseInt>=1 && parseInt<=20 || parseInt == 22){
			String str = url;
			url = str+"/MobileServlet";
		}
		
		// Excluding 22 keeps all four ranges disjoint, so at most one path is appended. Flags
		// outside 1–100 get none.
		if(parseInt>=21 && parseInt<=40 && parseInt != 22){
			String str = url;
			url = str+"/DocumentServlet";
		}
		if(parseInt>=41 && parseInt<=60){
			String str = url;
			url = str+"/ContractServlet";
		}
		
		if(parseInt>=61 && parseInt<=100){
			String str = url;
			url = str+"/ExtraServlet";
		}
		// The shared field must be non-null here when no path was appended above. A '?' already in
		// the URL means the fixed parameters extend the query with '&'. Example: base B with flag
		// 11 has no '?', giving "B/MobileServlet?sys=2&flag=11&sofft=3.0&isPDFORWEB=2".
		if(url.indexOf("?")>0){
        	url=url+"&sys="+sys+"&flag="+flag+"&sofft="+sofft
        	+"&isPDFORWEB="+isPDFORWEB;
        }else{
        	url=url+"?sys="+sys+"&flag="+flag+"&sofft="+sofft
        	+"&isPDFORWEB="+isPDFORWEB;
        }
	}
}
