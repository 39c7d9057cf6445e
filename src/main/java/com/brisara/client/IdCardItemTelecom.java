/*
 * Decodes one encrypted identity-card frame into text fields, a re-encrypted summary and a photo
 * bitmap. The byte-array constructor builds a 24-byte key from the frame and decrypts the 256-byte
 * text block with DesEncrypted. It then splits the UTF-16 result into fixed-width fields, and
 * formatAppData serialises some of them to XML, pads the result and encrypts it into the hex
 * string baseInfo. Finally the 1024-byte photo block is unpacked into a Bitmap; result_code and
 * is_valid report how far this got.
 */
package com.brisara.client;

import android.graphics.Bitmap;

import com.brisara.tools.Tool;
import com.lzw.qlhs.Wlt2bmp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class IdCardItemTelecom
{
	private String name;
	private String sexCode;
	private String nationCode;

	private String birthYear;
	private String birthMonth;
	private String birthDay;

	private String address;
	private String idNum;
	public String sign_office;
	public String useful_s_date_year;
	public String useful_s_date_month;
	public String useful_s_date_day;

	public String useful_e_date_year;
	public String useful_e_date_month;
	public String useful_e_date_day;

	public String baseInfo;
	public boolean is_valid;
	public int result_code;// 0 success,1 failed
	public Bitmap picBitmap;

	// data structure and length---------------------------
	private final int dataLength = 256;
	private final int photoLength = 1024;

	private final int keyLength = 16;
	private final int keyOffset = 6;
	private final int dataOffset = 22;

	// --------------------------------------------------
	private byte[] desKey;

	/**
	 * Builds an invalid item that carries only the given result code; every field and the photo
	 * stay null.
	 */
	public IdCardItemTelecom(int result_code)
	{
		this.result_code = result_code;
		this.is_valid = false;
		clearFields();
		this.picBitmap = null;
	}

	public IdCardItemTelecom(byte[] cardData)
	{
		clearFields();

		// 解密
		result_code = 0;
		// The 24-byte key is the 16 key bytes followed by a second copy of their first 8.
		desKey = new byte[24];
		System.arraycopy(cardData, keyOffset, desKey, 0, keyLength);
		System.arraycopy(cardData, keyOffset, desKey, keyLength,8);
		byte[] cipherData = extractCipherData(cardData);

		byte[] decodeData = DesEncrypted.decryptMode(desKey, cipherData);
		if (decodeData == null)
		{
			is_valid = false;
			result_code = 1;
			System.out.println("decryptMode err!");
			return;
		}

		if (!decodeBaseIndo(decodeData))
		{
			is_valid = false;
			result_code = 1;
			System.out.println("decodeBaseIndo err!");
			return;
		}
		
		formatAppData();

		// A null baseInfo means the XML step failed; is_valid keeps its default false here, as in
		// the earlier failure branches.
		if (baseInfo == null)
		{
			result_code = 1;
			System.out.println("formatAppData err!");
			return;
		}

		// 解析照片
		picBitmap = readPhoto(cardData);

		is_valid = true;
	}

	// 将Document对象转为String（XML字串）
	private String documentToString(Document doc)
	{
		String strResult = null;
		if (doc != null)
		{
			java.io.StringWriter sw = new java.io.StringWriter();
			StreamResult streamResult = new StreamResult(sw);
			TransformerFactory tff = TransformerFactory.newInstance();
			Transformer tf;
			try
			{
				tf = tff.newTransformer();
				tf.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				tf.setOutputProperty(OutputKeys.INDENT, "yes");
				tf.setOutputProperty(OutputKeys.METHOD, "xml");
				// The four-space indent is what the fixed +11 offset in formatAppData expects.
				tf.setOutputProperty(
						"{http://xml.apache.org/xslt}indent-amount", "4");
				tf.transform(new DOMSource(doc.getDocumentElement()),
						streamResult);
			}
			catch (Exception e)
			{
				System.err.println("XML.toString(Document): " + e);
			}
			// If the transform throws, whatever was written so far, possibly an empty string, is
			// still returned; only a null document yields null.
			strResult = streamResult.getWriter().toString();
			try
			{
				sw.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return strResult;
	}

	private void clearFields()
	{
		name = null;
		sexCode = null;
		nationCode = null;
		birthYear = null;
		birthMonth = null;
		birthDay = null;
		address = null;
		idNum = null;
		sign_office = null;
		useful_s_date_year = null;
		useful_s_date_month = null;
		useful_s_date_day = null;
		useful_e_date_year = null;
		useful_e_date_month = null;
		useful_e_date_day = null;
		baseInfo = null;
	}

	// 拆分解密后的数据
	public boolean decodeBaseIndo(byte[] decodeData)
	{
		char[] decodeCode = new char[512];// 拆分的解密数据
		try
		{
			// Needs at least 256 decrypted bytes; a shorter array makes the copy throw, which is
			// caught here and reported as false.
			decodeUtf16Chars(decodeData, decodeCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		int indexData = 0;

		// 拆分具体字段内容
		name = String.copyValueOf(decodeCode, indexData + 0, 15); // 姓名
		sexCode = String.copyValueOf(decodeCode, indexData + 15, 1); // 性别
		nationCode = String.copyValueOf(decodeCode, indexData + 16, 2); // 民族
		birthYear = String.copyValueOf(decodeCode, indexData + 18, 4); // 出生年
		birthMonth = String.copyValueOf(decodeCode, indexData + 22, 2); // 月
		birthDay = String.copyValueOf(decodeCode, indexData + 24, 2); // 日
		// The remaining fields have fixed widths: address 26–60, ID number 61–78, office 79–93,
		// then start and end dates as year, month and day at 94 and 102. That uses 110 of the 128
		// decoded characters, and nothing is trimmed.
		address = String.copyValueOf(decodeCode, indexData + 26, 35);
		idNum = String.copyValueOf(decodeCode, indexData + 61, 18);
		sign_office = String.copyValueOf(decodeCode, indexData + 79, 15);
		useful_s_date_year = String
				.copyValueOf(decodeCode, indexData + 94, 4);
		useful_s_date_month = String.copyValueOf(decodeCode, indexData + 98, 2);
		useful_s_date_day = String.copyValueOf(decodeCode, indexData + 100, 2);
		useful_e_date_year = String.copyValueOf(decodeCode, indexData + 102, 4);
		useful_e_date_month = String.copyValueOf(decodeCode, indexData + 106, 2);
		useful_e_date_day = String.copyValueOf(decodeCode, indexData + 108, 2);
		System.out
				.println("decodeBaseIndo ok");
		return true;
	}

	private void decodeUtf16Chars(byte[] decodeData, char[] decodeCode)
			throws UnsupportedEncodingException
	{
		// Prepending the byte-order mark FF FE makes the 256 bytes decode as little-endian UTF-16,
		// giving 128 chars in the 512-char buffer.
		byte[] decodeByte = new byte[258];
		decodeByte[0] = (byte) 0xff;
		decodeByte[1] = (byte) 0xfe;
		for(int i=0; i<256; i++)
		{
			decodeByte[i+2] = decodeData[i];
		}

		String tmpString = new String(decodeByte, "UTF-16");
		for (int i = 0; i < tmpString.toCharArray().length; i++)
		{
			decodeCode[i] = tmpString.toCharArray()[i];
		}
	}

	private byte[] extractPhotoData(byte[] cardData)
	{
		byte[] photoData = new byte[photoLength];
		System.arraycopy(cardData, 278, photoData, 0, photoLength);
		return photoData;
	}

	// 生成应用存储的XML
	private String buildInfoXml()
	{
		// Only name, ID number, sex, address, nation and birth date go into the XML, not the
		// office or validity dates; any failure returns null.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		DocumentBuilder db = null;

		try
		{
			db = dbf.newDocumentBuilder();
			Document document = db.newDocument();
			// 元素root
			Element root = document.createElement("root");
			document.appendChild(root);

			Element element4 = document.createElement("name");
			Text text4 = document.createTextNode(name);
			element4.appendChild(text4);
			root.appendChild(element4);

			Element element5 = document.createElement("idNum");
			Text text5 = document.createTextNode(idNum);
			element5.appendChild(text5);
			root.appendChild(element5);

			Element element6 = document.createElement("sexCode");
			Text text6 = document.createTextNode(sexCode);
			element6.appendChild(text6);
			root.appendChild(element6);

			Element element7 = document.createElement("address");
			Text text7 = document.createTextNode(address);
			element7.appendChild(text7);
			root.appendChild(element7);
			
			Element element_1 = document.createElement("nationCode");
			Text text_1 = document.createTextNode(nationCode);
			element_1.appendChild(text_1);
			root.appendChild(element_1);
			
			Element element_2 = document.createElement("birthYear");
			Text text_2 = document.createTextNode(birthYear);
			element_2.appendChild(text_2);
			root.appendChild(element_2);
			
			Element element_3 = document.createElement("birthMonth");
			Text text_3 = document.createTextNode(birthMonth);
			element_3.appendChild(text_3);
			root.appendChild(element_3);
			
			Element element_4 = document.createElement("birthDay");
			Text text_4 = document.createTextNode(birthDay);
			element_4.appendChild(text_4);
			root.appendChild(element_4);

			return documentToString(document);

		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (DOMException e)
		{
			e.printStackTrace();
		}
		catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private byte[] extractCipherData(byte[] cardData)
	{
		byte[] cipherData = new byte[dataLength];
		System.arraycopy(cardData, dataOffset, cipherData, 0, dataLength);
		return cipherData;
	}

	private Bitmap decodePhotoBitmap(byte[] photoData)
	{
		byte[] bmpDatas = new byte[40960];

		// picUnpack must return 1; any other result means no bitmap.
		int result1 = Wlt2bmp.picUnpack(photoData, bmpDatas);
		if (result1 != 1)
		{
			return null;
		}
		
		// 38556 is 102 × 126 × 3, three bytes for each pixel of a 102-by-126 image, taken from the
		// front of the unpack buffer.
		byte[] picData = new byte[38556];
		System.arraycopy(bmpDatas, 0, picData, 0, 38556);
		return Tool.createRgbBitmap(picData, 102, 126);
	}

	private void formatAppData()
	{
		String xmlString_card = buildInfoXml();

		if (xmlString_card == null)
		{
			System.out.println("formatXmlCode  err!");
			return;
		}

		// The offsets expect the indented output of documentToString. +11 skips the six characters
		// of <root>, a one-character line break and four spaces to reach the first child tag, and
		// -1 drops the line break before </root>.
		int indexStart = xmlString_card.indexOf("<root>");
		int indexEnd = xmlString_card.indexOf("</root>");
		String xml_string = xmlString_card.substring(indexStart + 11,	indexEnd -1);
		System.out.println("formatXmlCode  card_xml length=" + xml_string.length());

		// 补零到8字节的倍数后用desKey加密
		byte[] dataXml = xml_string.getBytes();
		// getBytes uses the platform default charset. For example, 21 bytes gives 21 % 8 = 5, so
		// the length becomes 21 + 8 - 5 = 24 with bytes 21 to 23 zero; a multiple of 8 is left as
		// is.
		int dataLength = dataXml.length;
		if (dataLength % 8 != 0)
		{
			dataLength = dataLength + 8 - (dataXml.length % 8);
		}
		byte[] key8 = new byte[dataLength];
		System.arraycopy(dataXml, 0, key8, 0, dataXml.length);
		for (int i = dataXml.length; i < dataLength; i++)
		{
			key8[i] = 0;
		}

		byte[] encrypt_key8 = DesEncrypted.encryptMode(desKey, key8);
		// baseInfo holds the ciphertext as a hex string, and the constructor checks it for null to
		// detect failure.
		baseInfo = BtReaderProto.bytesToHexString(encrypt_key8);
	}

	private Bitmap readPhoto(byte[] cardData)
	{
		// 解析照片
		byte[] photoData = extractPhotoData(cardData);

		return decodePhotoBitmap(photoData);
	}
}
