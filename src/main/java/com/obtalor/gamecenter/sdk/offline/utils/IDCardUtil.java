/*
 * Checks a resident ID number step by step and returns "yes" or the message of the first check
 * that fails. The checks run in the order length, digits, birth date, area and check character, so
 * a number that breaks several rules reports only the earliest.
 */
package com.obtalor.gamecenter.sdk.offline.utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 居民身份证号码校验 (GB 11643): length, digits, birth date, area code and, for 18 characters, the
 * ISO 7064 MOD 11-2 check character.
 */
public class IDCardUtil {
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * "yes" when the number is valid, else the reason.
	 */
	public static String IDCardValidate(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// For 18 characters the last one may be a letter, so only the first 17 must be digits.
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("[0-9]+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}
		// A 15-digit number holds a two-digit year, read as 19yy: digits 491231 at positions 6 to
		// 11 become the birth "19491231".
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Strict parsing rejects a date such as 19990230 instead of rolling it into March.
			format.setLenient(false);
			Date date = format.parse(birth);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if (calendar.get(Calendar.YEAR) < 1900 || date.after(new Date())) {
				return "身份证生日不在有效范围";
			}
		} catch (Exception e) {
			return "身份证生日无效";
		}
		if (!AREA_CODES.contains(id.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum mod 11 indexes CHECK_CODES: a remainder of 0 needs '1' and a
			// remainder of 2 needs 'X'. A lowercase 'x' passes as well.
			if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "yes";
	}
}
