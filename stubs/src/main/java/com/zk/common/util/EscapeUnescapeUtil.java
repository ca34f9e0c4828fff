/* Stand-in for the platform's page-escaping helper (com.zk.common.util): transferredMeaning undoes
 * the escaping a page applies to a query string. "%uXXXX" gives that UTF-16 unit (JavaScript
 * escape()); a run of "%XX" bytes is read as UTF-8 (encodeURIComponent()), or byte by byte as
 * ISO-8859-1 when it is not valid UTF-8 (escape() of Latin-1 text). Anything else, including a '%'
 * that starts no valid sequence and '+', stays as it is. */
package com.zk.common.util;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/** 转义/反转义工具 */
public class EscapeUnescapeUtil {

	private EscapeUnescapeUtil() {
	}

	public static String transferredMeaning(String text) {
		if (text == null || text.indexOf('%') < 0) {
			return text;
		}
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '%' && i + 1 < text.length() && (text.charAt(i + 1) == 'u' || text.charAt(i + 1) == 'U')
					&& isHex(text, i + 2, 4)) {
				out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(text, i + 1, 2)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				while (i < text.length() && text.charAt(i) == '%' && isHex(text, i + 1, 2)) {
					bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
					i += 3;
				}
				out.append(decode(bytes.toByteArray()));
			} else {
				out.append(c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isHex(String text, int from, int count) {
		if (from + count > text.length()) {
			return false;
		}
		for (int i = from; i < from + count; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	private static String decode(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException notUtf8) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}
}
