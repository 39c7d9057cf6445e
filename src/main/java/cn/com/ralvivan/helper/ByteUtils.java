package cn.com.ralvivan.helper;

/** The OTG reader's name for the SDK's byte helpers (ByteUtils2). */
public class ByteUtils extends ByteUtils2 {
}
