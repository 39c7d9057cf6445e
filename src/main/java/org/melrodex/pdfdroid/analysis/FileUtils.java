/*
 * Collects static helpers that keep PDF and certificate files on Android external storage and
 * build the XML payloads whose elements carry seal, certificate, document and user fields. The
 * file helpers find an external-storage root, create folders one level at a time, and read or
 * write whole files as byte arrays. Most of them report failure by returning null or false after
 * printing the stack trace. Each XML builder puts together a small JDOM tree rooted at DATA, Data
 * or UserInfo, serialises it with JDOM's pretty format and returns the bytes. The static SDPATH
 * and isSuesss fields are the only shared state, and every instance and static caller sees the
 * same values.
 */
package org.melrodex.pdfdroid.analysis;

import android.os.Environment;
import android.os.StatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 文件的创建
 */
public class FileUtils {
	/**
	 * 文件的基本路径
	 */
	private static String SDPATH;
	/**
	 * Static string flag that starts at "0". Because it is static, all callers share one value,
	 * which changes only through setIsSuesss.
	 */
	private static String isSuesss = "0";

	public static String getIsSuesss() {
		return isSuesss;
	}

	/**
	 * Assigns the shared static field, so the new value is visible to every caller in the process,
	 * not just to one instance.
	 */
	public static void setIsSuesss(String isSuesss) {
		FileUtils.isSuesss = isSuesss;
	}

	/**
	 * Returns null until one of the constructors has run, because SDPATH is assigned only there.
	 * The last constructor to run decides the value.
	 */
	public static String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 初始化保存路径
	 */
	public FileUtils() {
		// When external storage is mounted, the root directory's path is stored with a trailing
		// "/". Otherwise the fixed "/sdcard/" is used. SDPATH is static, so building any FileUtils
		// overwrites the path that every caller sees.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 判断是否存在SD卡
			SDPATH = Environment.getExternalStorageDirectory() + "/";// 获取根目录
		} else {
			SDPATH = "/sdcard/";
		}

	}

	/**
	 * 构造函数 初始化存放的路径
	 * 
	 * @param fileName
	 */
	public FileUtils(String fileName) {
		// Ignores whether storage is mounted and adds no trailing slash. For example, fileName
		// "a.pdf" stores "/sdcard/esa/a.pdf", which replaces whatever an earlier constructor set.
		SDPATH = "/sdcard/esa/" + fileName;
		System.out.println(SDPATH);
	}

	/**
	 * 获取文件目录
	 * 
	 * @return
	 */
	public static File getSDPath() {
		// Returns null when external storage is not mounted, so callers must check for null before
		// building paths on the result.
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File creatSDFile1(String fileName) throws IOException {
		// createNewFile needs the parent directory to exist, or it throws IOException. If the file
		// already exists it returns false, which is ignored here, so the existing file is handed
		// back untouched.
		File file = new File(fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 */
	public File creatSDDir(String dirName) {
		// mkdir creates only the last path component. It returns false if the parent is missing or
		// the folder already exists. That result is ignored, so the returned File need not be a
		// directory on disk.
		File dir = new File(dirName);
		dir.mkdir();
		return dir;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public static File creatSDDir1(String dirName) {
		// Static counterpart of creatSDDir with the same single-level mkdir behaviour.
		// write2SDFromInput uses it, since that method has no instance.
		File dir = new File(dirName);
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 * 
	 */
	public static boolean isFileExist(String fileName) {
		// Answers true for directories as well as plain files, which is why the folder-creation
		// paths use it to skip an existing folder.
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * 判断SD卡是否存在
	 */
	public static boolean isSdCardExist() {
		// Makes the same mounted-state test that the no-argument constructor and getSDPath use.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取各种文件的路径
	 * 
	 * @param csf
	 */

	public String getPdfFilePath(FileUtils csf, String filePath, String type) {
		// concat adds no separator, so filePath must end with "/". For example, "/sdcard/" becomes
		// "/sdcard/esa", while "/sdcard" would become "/sdcardesa".
		String strPath = filePath.concat("esa");
		if (!isFileExist(strPath)) {
			// 创建esa目录
			csf.creatSDDir(strPath);
		}
		// type must be one of "0" to "3". Example: "3" gives "/sdcard/esa/upload". Any other value
		// leaves strPaths null, and isFileExist then builds new File(null), which throws
		// NullPointerException.
		String strPaths = null;
		/**
		 * 判断是签章还是下载
		 */
		if ("0".equals(type)) {
			// 需签文件
			strPaths = strPath.concat("/NeedSigns");
		} else if ("1".equals(type)) {
			// 不需签章文件
			strPaths = strPath.concat("/NotNeedSigns");
		} else if ("2".equals(type)) {
			// 下载的文件
			strPaths = strPath.concat("/download");
		} else if ("3".equals(type)) {
			// 上传的文件
			strPaths = strPath.concat("/upload");// 获取上传文件的路径。
			System.out.println(strPaths + "---------------------------");

		}
		// 判断是否已将存在对应的文件夹，如果不存在，创建文件夹
		if (!isFileExist(strPaths)) {
			// 创建签名文件存放的文件夹
			csf.creatSDDir(strPaths);
		}
		// The returned folder path has no trailing slash, so callers add "/" before a file name.
		return strPaths;
	}

	/**
	 * 读取文件的内容
	 */
	public String readdata(String status) {
		// Reads the whole file with one read into a buffer sized by the file length, then decodes
		// it with the platform default charset. Returns null if the file cannot be opened.
		File cf = new File(status);
		System.out.println("阅读访问服务的地址" + cf.getPath());
		FileInputStream inputStream = null;
		String context = null;
		try {
			inputStream = new FileInputStream(cf);
			byte[] bytes = new byte[(int) cf.length()];
			inputStream.read(bytes);
			context = new String(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// inputStream stays null when opening failed, so the guard keeps close from being
			// called on nothing.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("status---->" + context);
		return context;
	}

	/**
	 * 读取文件数据
	 */

	public byte[] readPDFData(String path) {
		// Returns null when the path does not exist. The inner finally closes the stream even if
		// read throws, and that IOException then reaches the outer catch.
		File file = new File(path);
		byte b[] = (byte[]) null;

		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					b = new byte[(int) file.length()];
					fis.read(b);
				} finally {
					fis.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	// ===========拼装解析接口所需要的参数========
	/***
	 * 获取印章列表
	 */
	public static byte[] createGetSealListXml(String loginname,
			String certData, String CertPwd, String userId) {
		// Builds <DATA><UserInfo loginname userId><CerData
		// certPwd>certData</CerData></UserInfo></DATA>. A null argument makes setAttribute throw
		// JDOM's IllegalDataException, which occurs before the try block and is not caught.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element UserInfo = new Element("UserInfo");
		UserInfo.setAttribute("loginname", loginname);
		UserInfo.setAttribute("userId", userId);
		root.addContent(UserInfo);
		Element CerData = new Element("CerData");
		CerData.setAttribute("certPwd", CertPwd);
		UserInfo.addContent(CerData);
		CerData.setText(certData);

		// The pretty format indents nested elements, and its default UTF-8 encoding decides both
		// the bytes written and the XML declaration. This is the same serialising step that every
		// builder below repeats.
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bytes are returned even after a caught exception, so callers get whatever the stream
		// held at that point.
		return outStr.toByteArray();

	}

	/****
	 * 保存到后台服务器
	 */
	public static byte[] createSavePDFFileXml(String docPackageId,
			String userId, String docId) {
		// Builds <DATA><DOCUMENT userId docId>docPackageId</DOCUMENT></DATA>, with the package id
		// carried as element text rather than as an attribute.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("userId", userId);
		Document.setAttribute("docId", docId);
		Document.setText(docPackageId);
		root.addContent(Document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		// Every exception from output or close is swallowed without a trace, and the buffered
		// bytes are still returned.
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (Exception e) {
		}
		return outStr.toByteArray();
	}

	/***
	 * 保存盖章成功之后的日志
	 */
	public static byte[] createSaveLogXml(String sealId, String sealName,
			String docId, String mac, String userId, String SignLogInfo,
			String certId, String isSystemOutputOrInput, String operation) {
		// All nine arguments become attributes of one DOCUMENT element, which has no text. JDOM
		// keeps insertion order, so they are written in the order of the calls below. The
		// SignLogInfo argument is written under the lowercase name signLogInfo.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("sealId", sealId);
		Document.setAttribute("userId", userId);
		Document.setAttribute("sealName", sealName);
		Document.setAttribute("mac", mac);
		Document.setAttribute("signLogInfo", SignLogInfo);
		Document.setAttribute("docId", docId);
		Document.setAttribute("certId", certId);
		Document.setAttribute("operation", operation);
		Document.setAttribute("isSystemOutputOrInput",
				isSystemOutputOrInput);
		root.addContent(Document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (Exception e) {
		}
		return outStr.toByteArray();

	}

	/**
	 * 创建获取需要签名PDF文件的Xml文件
	 */

	public static byte[] createSavePDFFile(String docBase64) {
		// docBase64 becomes the only text of DOCUMENT. XMLOutputter escapes & and < in text, but
		// Base64 never contains them, so the content is written unchanged.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		root.addContent(Document);
		Document.setText(docBase64);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/****
	 * 上传的获取文档信息
	 */
	public static byte[] CreateUploadingXml(String docBase64, String docname,
			String PersonIds, String receiveuserId, String userId) {
		// Builds a single DOCUMENT under DATA, with four attributes and docBase64 as its text.
		// Setting the text after addContent is fine, because the attached element is changed in
		// place.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");// 给子节点添加信息
		document.setAttribute("PersonIds", PersonIds);
		document.setAttribute("receiveuserId", receiveuserId);
		document.setAttribute("docname", docname);
		document.setAttribute("userId", userId);
		root.addContent(document);
		document.setText(docBase64);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);

		/* 输出DataXML */

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();
	}

	public static byte[] CreateYanZhengXml(String str, String st, String scm,
			String imei) {
		// The output is DATA holding a DOCUMENT with an imei attribute and str as its text.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");// 给子节点添加信息
		document.setAttribute("imei", imei);
		root.addContent(document);
		document.setText(str);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);

		/* 输出DataXML */

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();
	}

	/****
	 * 改章的Xml文档
	 */
	public static byte[] CreategaizhangXml(String pdfBase64, String imei,
			String sealId, String position, String nativePhone, String account,
			String certData, String certPwd) {
		// DOCUMENT carries five attributes with pdfBase64 as text. CERTDATA follows as its
		// sibling, with certPwd as an attribute and certData as text. addContent appends, so
		// DOCUMENT always comes first.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("imei", imei);
		Document.setAttribute("sealId", sealId);
		Document.setAttribute("position", position);
		Document.setAttribute("nativePhone", nativePhone);
		Document.setAttribute("account", account);
		root.addContent(Document);
		Document.setText(pdfBase64);
		Element otherInfo = new Element("CERTDATA");
		otherInfo.setAttribute("certPwd", certPwd);
		root.addContent(otherInfo);
		otherInfo.setText(certData);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();
	}

	/****
	 * 用户印章签名（工作日志）
	 * 
	 * @param pdfBase64
	 * @param imei
	 * @param position
	 *            定位信息
	 * @param nativePhone
	 *            手机号
	 * @param account
	 *            账号
	 * @param certData
	 *            证书数据
	 * @param certPwd
	 *            证书密码
	 * @param imageBitmap
	 *            印章图片
	 * @return
	 */
	public static byte[] createSignBitmapOutXml(String pdfBase64, String imei,
			String position, String nativePhone, String account,
			String certData, String certPwd, String imageBitmap,
			int densityXDpi, int densityYDpi) {
		// Writes three children of DATA in this order: DOCUMENT with pdfBase64, CERTDATA, and
		// IMAGEDATA with the image string. The DPI ints are written as decimal strings, so 320
		// becomes "320".
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("imei", imei);
		Document.setAttribute("position", position);
		Document.setAttribute("nativePhone", nativePhone);
		Document.setAttribute("account", account);
		Document.setAttribute("densityXDpi", String.valueOf(densityXDpi));
		Document.setAttribute("densityYDpi", String.valueOf(densityYDpi));
		root.addContent(Document);
		Document.setText(pdfBase64);

		// 证书数据
		Element otherInfo = new Element("CERTDATA");
		otherInfo.setAttribute("certPwd", certPwd);
		root.addContent(otherInfo);
		otherInfo.setText(certData);

		// 印章图片
		Element imageInfo = new Element("IMAGEDATA");
		root.addContent(imageInfo);
		imageInfo.setText(imageBitmap);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/****
	 * 印章内部签名（工作日志）
	 * 
	 * @param userId
	 * @param id
	 * @param imei
	 * @param position
	 *            定位信息
	 * @param nativePhone
	 *            手机号
	 * @param account
	 *            账号
	 * @param certData
	 *            证书数据
	 * @param certPwd
	 *            证书密码
	 * @param imageBitmap
	 *            印章图片
	 * @return
	 */
	public static byte[] createSignBitmapInnerXml(String userId, String id,
			String imei, String position, String nativePhone, String account,
			String certData, String certPwd, String imageBitmap,
			int densityXDpi, int densityYDpi) {
		// Same three-child layout as createSignBitmapOutXml, but DOCUMENT has no text. Instead it
		// is identified by userId and an attribute named Id, with a capital I, holding the id
		// argument.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("imei", imei);
		Document.setAttribute("userId", userId);
		Document.setAttribute("position", position);
		Document.setAttribute("nativePhone", nativePhone);
		Document.setAttribute("Id", id);
		Document.setAttribute("account", account);
		Document.setAttribute("densityXDpi", String.valueOf(densityXDpi));
		Document.setAttribute("densityYDpi", String.valueOf(densityYDpi));
		root.addContent(Document);

		// 证书数据
		Element otherInfo = new Element("CERTDATA");
		otherInfo.setAttribute("certPwd", certPwd);
		root.addContent(otherInfo);
		otherInfo.setText(certData);

		// 印章图片
		Element imageInfo = new Element("IMAGEDATA");
		root.addContent(imageInfo);
		imageInfo.setText(imageBitmap);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/****
	 * 印章内部识别签名（工作日志）
	 * 
	 * @param userId
	 * @param id
	 * @param imei
	 * @param position
	 *            定位信息
	 * @param nativePhone
	 *            手机号
	 * @param account
	 *            账号
	 * @param certData
	 *            证书数据
	 * @param certPwd
	 *            证书密码
	 * @param scm
	 *            文字数据
	 * @return
	 */
	public static byte[] createAddWtrtingInnerXml(String userId, String id,
			String imei, String position, String nativePhone, String account,
			String certData, String certPwd, String scm) {
		// Same layout as createSignBitmapInnerXml without the DPI attributes. The third child is
		// WORDSDATA holding scm, even though the local variable is named imageInfo.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("imei", imei);
		Document.setAttribute("userId", userId);
		Document.setAttribute("position", position);
		Document.setAttribute("nativePhone", nativePhone);
		Document.setAttribute("Id", id);
		Document.setAttribute("account", account);
		root.addContent(Document);

		// 证书数据
		Element otherInfo = new Element("CERTDATA");
		otherInfo.setAttribute("certPwd", certPwd);
		root.addContent(otherInfo);
		otherInfo.setText(certData);

		// 文字数据
		Element imageInfo = new Element("WORDSDATA");
		root.addContent(imageInfo);
		imageInfo.setText(scm);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/****
	 * 识别印章提交
	 * 
	 * @param pdfBase64
	 * @param imei
	 * @param position
	 *            定位信息
	 * @param nativePhone
	 *            手机号
	 * @param account
	 *            账号
	 * @param certData
	 *            证书数据
	 * @param certPwd
	 *            证书密码
	 * @param scm
	 *            文字数据
	 * @return
	 */
	public static byte[] createAddWtrtingOutXml(String pdfBase64, String imei,
			String position, String nativePhone, String account,
			String certData, String certPwd, String scm) {
		// Outer variant of createAddWtrtingInnerXml. DOCUMENT carries pdfBase64 as text and has no
		// userId or Id attributes, and WORDSDATA still holds scm.
		Element root = new Element("DATA");
		Document Doc = new Document(root);
		Element Document = new Element("DOCUMENT");
		Document.setAttribute("imei", imei);
		Document.setAttribute("position", position);
		Document.setAttribute("nativePhone", nativePhone);
		Document.setAttribute("account", account);
		root.addContent(Document);
		Document.setText(pdfBase64);

		// 证书数据
		Element otherInfo = new Element("CERTDATA");
		otherInfo.setAttribute("certPwd", certPwd);
		root.addContent(otherInfo);
		otherInfo.setText(certData);

		// 文字数据
		Element imageInfo = new Element("WORDSDATA");
		root.addContent(imageInfo);
		imageInfo.setText(scm);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	public static byte[] createRefuseSignReasonXml(String imei, String signid,
			String userid, String reason) {
		// Attributes are set after the element is attached, which gives the same output as setting
		// them first. The signid and userid arguments are written as signId and userId.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		root.addContent(document);
		document.setAttribute("imei", imei);
		document.setAttribute("signId", signid);
		document.setAttribute("userId", userid);
		document.setAttribute("reason", reason);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	/***
	 * 文件上传的时候改章时接口的Xml参数
	 */
	public static byte[] CreateFilegaizhangInnerXml(String imei, String sealId,
			String docId, String position, String nativePhone, String content,
			String pwd, String userId) {
		// The pwd argument goes out as the attribute Pwd, and content becomes the DOCUMENT text.
		// There is no CERTDATA child, unlike CreategaizhangXml.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("imei", imei);
		document.setAttribute("sealId", sealId);
		document.setAttribute("position", position);
		document.setAttribute("nativePhone", nativePhone);
		document.setAttribute("docId", docId);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("userId", userId);
		root.addContent(document);
		document.setText(content);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	/***
	 * 合同上传的时候改章时接口的Xml参数
	 */
	public static byte[] CreateContractgaizhangInnerXml(String imei,
			String sealid, String id, String position, String nativephone,
			String content, String pwd, String userId) {
		// This variant writes the attribute nativephone in lowercase, where other builders write
		// nativePhone. XML names are case-sensitive, so a reader must ask for this exact spelling.
		// The id argument is written under Id.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("imei", imei);
		document.setAttribute("sealId", sealid);
		document.setAttribute("position", position);
		document.setAttribute("nativephone", nativephone);
		document.setAttribute("Id", id);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("userId", userId);
		root.addContent(document);
		document.setText(content);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	public static byte[] CreateUserCertRegisterXml(String userName, String pwd,
			String type, String equId, String certData, String certType) {
		// The root is "Data", not "DATA", and certData sits in a CerData element nested inside
		// UserInfo.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element userinfo = new Element("UserInfo");
		userinfo.setAttribute("EquId", equId);
		userinfo.setAttribute("UserName", userName);
		userinfo.setAttribute("Pwd", pwd);
		userinfo.setAttribute("Type", type);
		userinfo.setAttribute("CertType", certType);
		root.addContent(userinfo);
		Element CerData = new Element("CerData");
		CerData.setText(certData);
		userinfo.addContent(CerData);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (IOException e) {
			// Unlike most builders, an IOException here returns null instead of the buffered
			// bytes, so callers must check for null.
			return null;
		}
		return outStr.toByteArray();

	}

	/**
	 * 证书的注销的Xml文档
	 */
	public static byte[] CreateUserCertCancleXml(String userName, String pwd,
			String type, String equId, String certData, String certType) {
		// Same attributes as CreateUserCertRegisterXml, but the inner element is named DOCUMENT
		// instead of UserInfo, and CerData is nested inside it.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("EquId", equId);
		document.setAttribute("UserName", userName);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("Type", type);
		document.setAttribute("CertType", certType);
		root.addContent(document);

		Element CerData = new Element("CerData");
		CerData.setText(certData);
		document.addContent(CerData);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (IOException e) {
			return null;
		}
		return outStr.toByteArray();

	}

	/**
	 * 修改用户名密码的Xml文档
	 */
	public static byte[] CreateAlertUserPwdXml(String userName, String pwd,
			String newPwd) {
		// Fully qualified names refer to the same JDOM classes as the imports. The root is
		// UserInfo, with one DOCUMENT child carrying UserName, Pwd and NewPwd next to an EquId
		// attribute.
		org.jdom.Element root = new org.jdom.Element("UserInfo"); // 创建根节点
		org.jdom.Document Doc = new org.jdom.Document(root);
		org.jdom.Element document = new org.jdom.Element("DOCUMENT");
		document.setAttribute("EquId", "");
		document.setAttribute("UserName", userName);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("NewPwd", newPwd);
		root.addContent(document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/****
	 * 注册
	 * 
	 * @param equId
	 *            imei号码
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param phoneNum
	 *            手机号
	 * @param type
	 * @return
	 */
	public static byte[] CreateUserRegisterXml(String equId, String username,
			String pwd, String phoneNum, String type) {

		// Five-argument overload. Its root is "DATA" with a UserInfo child, and PhoneNum is
		// written before Type.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("UserInfo");
		document.setAttribute("EquId", equId);
		document.setAttribute("UserName", username);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("PhoneNum", phoneNum);
		document.setAttribute("Type", type);
		root.addContent(document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	public static byte[] CreateUserRegisterXml(String equId, String username,
			String pwd, String userId, String phoneNum, String type) {

		// Six-argument overload. Its root is "Data", unlike the "DATA" of the five-argument
		// version. The overloads differ only in their count of String parameters, so an argument
		// in the wrong position still compiles.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("UserInfo");
		document.setAttribute("EquId", equId);
		document.setAttribute("UserName", username);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("Type", type);
		document.setAttribute("PhoneNum", phoneNum);
		root.addContent(document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);

			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();
	}

	/**
	 * 登录的Xml文档
	 */
	public static byte[] CreateUserloginXml(String userName, String pwd,
			String equId, String certData) {
		// Four-argument overload that builds Data/UserInfo with CerData nested inside. The
		// three-argument CreateUserloginXml builds a different shape under a UserInfo root.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element userinfo = new Element("UserInfo");
		userinfo.setAttribute("EquId", equId);
		userinfo.setAttribute("UserName", userName);
		userinfo.setAttribute("Pwd", pwd);
		root.addContent(userinfo);
		Element CerData = new Element("CerData");
		CerData.setText(certData);
		userinfo.addContent(CerData);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();

	}

	/**
	 * 申请证书的Xml文档
	 */
	public static byte[] applyCertXml(String userName, String idCard,
			String province, String city) {
		// Builds Data/UserInfo with four attributes and no text or children.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element userinfo = new Element("UserInfo");
		userinfo.setAttribute("UserName", userName);
		userinfo.setAttribute("IdCard", idCard);
		userinfo.setAttribute("Province", province);
		userinfo.setAttribute("City", city);
		root.addContent(userinfo);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */

		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	/**
	 * 设备注销的Xml文档
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param equId
	 *            设备号
	 * @return
	 */
	public static byte[] CreateUserEquipmentcancleXml(String userName,
			String pwd, String equId) {
		// The root here is "DATA" with a DOCUMENT child. Like the certificate builders, an
		// IOException returns null instead of bytes.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("EquId", equId);

		document.setAttribute("UserName", userName);
		document.setAttribute("Pwd", pwd);
		root.addContent(document);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (IOException e) {
			return null;
		}
		return outStr.toByteArray();

	}

	/**
	 * 下载用户信息的Xml文档
	 */
	public static byte[] CreateUserDownloadCertListXml(String userName,
			String pwd, String equId) {
		// Builds Data/UserInfo with UserName, Pwd and EquId as attributes, in that order.
		Element root = new Element("Data"); // 创建根节点
		Document Doc = new Document(root);
		Element userinfo = new Element("UserInfo");
		userinfo.setAttribute("UserName", userName);
		userinfo.setAttribute("Pwd", pwd);
		userinfo.setAttribute("EquId", equId);
		root.addContent(userinfo);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outStr.toByteArray();
	}

	/**
	 * 文件的查询的xml文档
	 * 
	 * @param docname
	 * @param userId
	 * @param singOrNot
	 * @return
	 */
	public static byte[] CreateFileSelectXml(String docname, String userId,
			String singOrNot) {
		// The singOrNot argument is written under the attribute name page, so whatever a caller
		// passes ends up as page.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		root.addContent(document);
		document.setAttribute("docname", docname);
		document.setAttribute("userId", userId);
		document.setAttribute("page", singOrNot);
		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	/**
	 * 合同的查询的xml文档
	 * 
	 * @param name
	 * @param userId
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public static byte[] CreateContractSelectXml(String name, String userId,
			String page, String pagesize) {
		// The pagesize argument is written under the attribute name tag, while page keeps its own
		// name.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		root.addContent(document);
		document.setAttribute("name", name);
		document.setAttribute("userId", userId);
		document.setAttribute("page", page);
		document.setAttribute("tag", pagesize);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();
	}

	/***
	 * 上传合同
	 */
	public static byte[] CreateContractUploadingXml(String data,
			String name, String memberId, String endtime, String userId,
			String agreeId) {
		// The endtime argument becomes endTime and agreeId becomes aggId, and data is the DOCUMENT
		// text.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("memberId", memberId);
		document.setAttribute("endTime", endtime);
		document.setAttribute("name", name);// 合同名字
		document.setAttribute("userId", userId);
		document.setAttribute("aggId", agreeId);
		root.addContent(document);
		document.setText(data);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		/* 输出DataXML */
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStr.toByteArray();

	}

	/**
	 * 系统登录的Xml文档
	 */
	public static byte[] CreateUserloginXml(String userName, String pwd,
			String equId) {
		// Three-argument overload with root UserInfo and a DOCUMENT child. Both exception types
		// return null, so a null result means serialisation failed.
		Element root = new Element("UserInfo"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("UserName", userName);
		document.setAttribute("Pwd", pwd);
		document.setAttribute("EquId", equId);
		root.addContent(document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (UnsupportedEncodingException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return outStr.toByteArray();

	}

	/**
	 * 创建证书测试Xml文件
	 * 
	 * @param userName
	 * @param pwd
	 * @param equId
	 * @param content
	 * @return
	 */
	public static byte[] createCertTestXml(String userName, String pwd,
			String equId, String content) {
		// setText runs before addContent, which makes no difference because the element is
		// complete either way. Returns null on IOException.
		Element root = new Element("DATA"); // 创建根节点
		Document Doc = new Document(root);
		Element document = new Element("DOCUMENT");
		document.setAttribute("EquId", equId);
		document.setAttribute("UserName", userName);
		document.setAttribute("Pwd", pwd);
		document.setText(content);
		root.addContent(document);

		Format format = Format.getPrettyFormat();
		XMLOutputter XMLOut = new XMLOutputter(format);
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		try {
			XMLOut.output(Doc, outStr);
			outStr.toString("gbk");
			outStr.close();
		} catch (IOException e) {
			return null;
		}
		return outStr.toByteArray();
	}

	/**
	 * 把从后台获取到的文件存到手机的sd卡
	 */
	public static boolean write2SDFromInput(String path, String fileName,
			byte[] value) {
		// Creates the folder with a single-level mkdir when it is missing, so path's parent must
		// already exist. It then joins with "/": "/sdcard/esa/download" plus "a.pdf" gives
		// "/sdcard/esa/download/a.pdf". Any existing file is truncated and overwritten.
		FileOutputStream output = null;
		try {
			if (!isFileExist(path)) {
				// 判断文件路径是还存在
				creatSDDir1(path);
			}
			String pathname = path + "/" + fileName;
			File file = new File(pathname);
			output = new FileOutputStream(file);
			output.write(value);
			output.flush();
			output.close();
			// true is reached only after write, flush and close all succeed. Every caught
			// exception falls through to return false.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes again if an exception left the stream open. Closing an already closed
			// FileOutputStream has no further effect.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 将数据写入到sd卡中
	 */
	public static boolean write2SDFromInput(String pathname, byte[] value) {
		// Creates no folder, so a missing parent makes FileOutputStream throw
		// FileNotFoundException, an IOException, and the method returns false.
		boolean flag = false;
		try {
			File file = new File(pathname);
			FileOutputStream output = new FileOutputStream(file);
			output.write(value);
			output.flush();
			output.close();
			flag = true;
		} catch (IOException e) {
		}
		return flag;
	}

	/**
	 * Returns free space in kilobytes, or -1 when storage is not mounted. Both factors are longs,
	 * so the product cannot overflow int. Example: 250000 blocks of 4096 bytes gives
	 * 250000*4096/1024 = 1000000 KB.
	 */
	public static long getAvailaleSize() {
		long available = -1l;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			available = availableBlocks * blockSize / 1024;
		}
		return available;
	}

	/**
	 * 读取证书的二进制数据
	 */
	public static byte[] getCertificateData(String path) {
		// Returns null when the file is missing or reading throws. Otherwise it returns a buffer
		// sized by the file length and filled by one read call.
		byte[] temp = (byte[]) null;

		System.out.println("path----------->" + path);
		try {

			File file = new File(path);

			if (file.exists()) {

				FileInputStream fis = new FileInputStream(file);
				temp = new byte[(int) file.length()];
				fis.read(temp);
				fis.close();
			}

		} catch (IOException e) {
		}
		return temp;
	}

	// 读取文件的二进制数据
	public static byte[] getPDFFileData(String pdffilePath) {
		// Unlike getCertificateData, this skips the existence check. A missing file makes
		// FileInputStream throw FileNotFoundException, an IOException subclass, before temp is
		// assigned, so the method returns null.
		byte[] temp = (byte[]) null;

		try {

			File file = new File(pdffilePath);

			FileInputStream fis = new FileInputStream(file);
			temp = new byte[(int) file.length()];
			fis.read(temp);
			fis.close();
		} catch (IOException e) {
		}

		return temp;
	}

	/**
	 * 获取pfx文件的二进制数据
	 */
	public static byte[] getPFXFileData(String pdffilePath) {
		// Delegates to getPDFFileData, so a missing file or read failure gives the same null
		// result.
		byte[] temp = (byte[]) null;
		temp = getPDFFileData(pdffilePath);
		return temp;
	}

	/**
	 * 获取dat证书的二进制数据
	 */
	public static byte[] getDatFileData(String pdffilePath) {
		// Also delegates to getPDFFileData, with the same whole-file read and null on failure.
		byte[] temp = (byte[]) null;
		temp = getPDFFileData(pdffilePath);
		return temp;
	}

}
