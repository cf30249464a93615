/*
 * Shared app constants: a logging level that switches logging off, plus fixed date, time and
 * number patterns grouped under DateFormats.
 */
package com.valvilia.bodhisattva.service;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Level;

public interface ChatConstants {

	/**
	 * Level.OFF keeps any logger set to this level from printing records.
	 */
	Level LOG_LEVEL = Level.OFF;

	public interface DateFormats {
	
		SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		SimpleDateFormat CHINESE_DATE_FORMAT = new SimpleDateFormat(
				"yyyy年MM月dd日");

		SimpleDateFormat COMPACT_DATE_TIME_FORMAT = new SimpleDateFormat(
				"yyyyMMdd HH:mm:ss");
		
		SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
				"yyyy-MM-dd");

		SimpleDateFormat COMPACT_DATE_FORMAT = new SimpleDateFormat(
				"yyyyMMdd");

		/**
		 * For example, 14:05:09 on 3 March 2021 formats as 20210303140509.
		 */
		SimpleDateFormat COMPACT_DATE_TIME_SECONDS_FORMAT = new SimpleDateFormat(
				"yyyyMMddHHmmss");

		SimpleDateFormat COMPACT_DATE_TIME_MINUTES_FORMAT = new SimpleDateFormat(
				"yyyyMMddHHmm");

		SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
				"HH时mm分");

		SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat(
				"yyyy-MM");

		/**
		 * Keeps at most two fraction digits and drops trailing zeros: 3.14159 gives "3.14" and 2.0
		 * gives "2".
		 */
		DecimalFormat DECIMAL_FORMAT = new DecimalFormat("##.##");

	}

}
