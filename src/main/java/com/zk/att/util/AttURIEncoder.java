/*
 * Percent-encodes a string like JavaScript's encodeURI: letters, digits, the unreserved marks
 * - _ . ! ~ * ' ( ) and the URI delimiters ; , / ? : @ & = + $ # stay as they are; every other
 * character is written as %XX bytes in the given charset (a space becomes %20).
 */
package com.zk.att.util;

import java.io.UnsupportedEncodingException;

/**
 * URI编码工具类
 */
public class AttURIEncoder {

	private static final String KEEP = "-_.!~*'();,/?:@&=+$#";

	/** 按encodeURI规则编码 */
	public static String encode(String s, String enc) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0) {
				sb.append(c);
				i++;
			} else {
				// A surrogate pair is one character and is encoded as a whole.
				int len = Character.isHighSurrogate(c) && i + 1 < s.length() ? 2 : 1;
				for (byte b : s.substring(i, i + len).getBytes(enc)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				i += len;
			}
		}
		return sb.toString();
	}
}
