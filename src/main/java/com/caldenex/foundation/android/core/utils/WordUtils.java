/*
 * Changes the case of the first letter of each word, and shortens text near a word boundary.
 * capitalize and uncapitalize work the same way: one left-to-right pass copies every character
 * into a buffer, a flag marks that the next non-delimiter starts a word, and isDelimiter decides
 * what separates words, with a null array meaning whitespace. abbreviate stands apart: it clamps
 * its offset and width to the string, then cuts at the first space it finds or at the width, and
 * adds the marker when it cut.
 */
package com.caldenex.foundation.android.core.utils;

public class WordUtils {

	/**
	 * <p>
	 * Capitalizes all the whitespace separated words in a String. Only the
	 * first letter of each word is changed.
	 * </p>
	 * 
	 * <p>
	 * Whitespace is defined by {@link Character#isWhitespace(char)}. A
	 * <code>null</code> input String returns <code>null</code>. Capitalization
	 * uses the Unicode title case, normally equivalent to upper case.
	 * </p>
	 * 
	 * <pre>
	 * WordUtils.capitalize(null)        = null
	 * WordUtils.capitalize(&quot;&quot;)          = &quot;&quot;
	 * WordUtils.capitalize(&quot;i am fine&quot;) = &quot;I Am Fine&quot;
	 * </pre>
	 * 
	 * @param str
	 *            the String to capitalize, may be null
	 * @return capitalized String, <code>null</code> if null String input
	 */
	public static String capitalize(String str) {
		return capitalize(str, null);
	}

	/**
	 * <p>
	 * Capitalizes all the delimiter separated words in a String. Only the first
	 * letter of each word is changed.
	 * </p>
	 * 
	 * <p>
	 * The delimiters represent a set of characters understood to separate
	 * words. The first string character and the first non-delimiter character
	 * after a delimiter will be capitalized.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> input String returns <code>null</code>. Capitalization
	 * uses the Unicode title case, normally equivalent to upper case.
	 * </p>
	 * 
	 * <pre>
	 * WordUtils.capitalize(null, *)            = null
	 * WordUtils.capitalize(&quot;&quot;, *)              = &quot;&quot;
	 * WordUtils.capitalize(*, new char[0])     = *
	 * WordUtils.capitalize(&quot;i am fine&quot;, null)  = &quot;I Am Fine&quot;
	 * WordUtils.capitalize(&quot;i aM.fine&quot;, {'.'}) = &quot;I aM.Fine&quot;
	 * </pre>
	 * 
	 * @param str
	 *            the String to capitalize, may be null
	 * @param delimiters
	 *            set of characters to determine capitalization, null means
	 *            whitespace
	 * @return capitalized String, <code>null</code> if null String input
	 */
	public static String capitalize(String str, char[] delimiters) {
		// A length of -1 marks a null array, which means whitespace. Only an explicit empty array
		// gives 0 and returns the input untouched, so with an empty array not even the first
		// letter changes.
		int delimLen = delimiters == null ? -1 : delimiters.length;
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		// Starts true, so the first character of the string counts as a word start even with no
		// delimiter before it. Every delimiter sets it again, so a run of delimiters is copied as
		// it is and only the first non-delimiter after it changes; with {'.'}, "a..b c" becomes
		// "A..B c".
		boolean capitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isDelimiter(ch, delimiters)) {
				buffer.append(ch);
				capitalizeNext = true;
			} else if (capitalizeNext) {
				// Title case rather than upper case: for the digraph letter ǆ this gives ǅ, where
				// toUpperCase would give Ǆ. Each char is handled on its own, so a letter stored as
				// a surrogate pair is left unchanged.
				buffer.append(Character.toTitleCase(ch));
				capitalizeNext = false;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * <p>
	 * Uncapitalizes all the whitespace separated words in a String. Only the
	 * first letter of each word is changed.
	 * </p>
	 * 
	 * <p>
	 * Whitespace is defined by {@link Character#isWhitespace(char)}. A
	 * <code>null</code> input String returns <code>null</code>.
	 * </p>
	 * 
	 * <pre>
	 * WordUtils.uncapitalize(null)        = null
	 * WordUtils.uncapitalize(&quot;&quot;)          = &quot;&quot;
	 * WordUtils.uncapitalize(&quot;I Am FINE&quot;) = &quot;i am fINE&quot;
	 * </pre>
	 * 
	 * @param str
	 *            the String to uncapitalize, may be null
	 * @return uncapitalized String, <code>null</code> if null String input
	 */
	public static String uncapitalize(String str) {
		return uncapitalize(str, null);
	}

	/**
	 * <p>
	 * Uncapitalizes all the delimiter separated words in a String. Only the
	 * first letter of each word is changed.
	 * </p>
	 * 
	 * <p>
	 * The delimiters represent a set of characters understood to separate
	 * words. The first string character and the first non-delimiter character
	 * after a delimiter will be uncapitalized.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> delimiter array means whitespace, as defined by
	 * {@link Character#isWhitespace(char)}. A <code>null</code> input String
	 * returns <code>null</code>.
	 * </p>
	 * 
	 * <pre>
	 * WordUtils.uncapitalize(null, *)            = null
	 * WordUtils.uncapitalize(&quot;&quot;, *)              = &quot;&quot;
	 * WordUtils.uncapitalize(*, new char[0])     = *
	 * WordUtils.uncapitalize(&quot;I AM.FINE&quot;, {'.'}) = &quot;i AM.fINE&quot;
	 * </pre>
	 * 
	 * @param str
	 *            the String to uncapitalize, may be null
	 * @param delimiters
	 *            set of characters to determine uncapitalization, null means
	 *            whitespace
	 * @return uncapitalized String, <code>null</code> if null String input
	 */
	public static String uncapitalize(String str, char[] delimiters) {
		int delimLen = delimiters == null ? -1 : delimiters.length;
		if (str == null || str.length() == 0 || delimLen == 0) {
			return str;
		}
		int strLen = str.length();
		StringBuffer buffer = new StringBuffer(strLen);
		// Same flag logic as capitalize, so the rest of each word keeps its case: "ABC DEF"
		// becomes "aBC dEF".
		boolean uncapitalizeNext = true;
		for (int i = 0; i < strLen; i++) {
			char ch = str.charAt(i);

			if (isDelimiter(ch, delimiters)) {
				buffer.append(ch);
				uncapitalizeNext = true;
			} else if (uncapitalizeNext) {
				buffer.append(Character.toLowerCase(ch));
				uncapitalizeNext = false;
			} else {
				buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	/**
	 * Is the character a delimiter.
	 * 
	 * @param ch
	 *            the character to check
	 * @param delimiters
	 *            the delimiters, null means whitespace
	 * @return true if it is a delimiter
	 */
	private static boolean isDelimiter(char ch, char[] delimiters) {
		// Character.isWhitespace counts spaces, tabs and line breaks, but not the non-breaking
		// space U+00A0.
		if (delimiters == null) {
			return Character.isWhitespace(ch);
		}
		// A plain linear scan, so duplicate entries in the array do no harm.
		for (char delimiter : delimiters) {
			if (ch == delimiter) {
				return true;
			}
		}
		return false;
	}

	// Abbreviating
	// -----------------------------------------------------------------------
	/**
	 * <p>
	 * Abbreviates a String at the first space found at or after
	 * {@code offset}. If there is no such space, or it lies beyond
	 * {@code maxWidth}, the String is cut at {@code maxWidth} instead. The
	 * marker is appended whenever the String was cut.
	 * </p>
	 * 
	 * <pre>
	 * WordUtils.abbreviate(null, *, *, *)                       = null
	 * WordUtils.abbreviate(&quot;&quot;, *, *, *)                         = &quot;&quot;
	 * WordUtils.abbreviate(&quot;Now is the time&quot;, 5, 10, &quot;...&quot;) = &quot;Now is...&quot;
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @param offset
	 *            index from which the next space is searched, limited to the
	 *            String length
	 * @param maxWidth
	 *            maximum length of the kept part, -1 means no limit
	 * @param abbrevMarker
	 *            String appended when the String was cut, may be null
	 * @return The abbreviated String
	 */
	public static String abbreviate(String str, int offset, int maxWidth,
			String abbrevMarker) {
		if (str == null) {
			return null;
		} else if (str.length() == 0) {
			return "";
		}
		// Clamping the offset keeps the space search inside the string.
		if (offset > str.length()) {
			offset = str.length();
		}
		// A width of -1, or one beyond the string, becomes the full length, so the no-space branch
		// then neither cuts nor adds the marker.
		if ((maxWidth == -1) || (maxWidth > str.length())) {
			maxWidth = str.length();
		}
		// Raising the width to the offset makes the kept part reach at least the offset: offset 8
		// with width 4 keeps 8 characters.
		if (maxWidth < offset) {
			maxWidth = offset;
		}
		StringBuffer buf = new StringBuffer();
		// The search starts at offset, so spaces before it are ignored; -1 means there is no space
		// from there on.
		int nextSpace = StringUtils.indexOf(str, " ", offset);
		if (nextSpace == -1) {
			buf.append(str.substring(0, maxWidth));
			if (maxWidth != str.length()) {
				buf.append(StringUtils.defaultString(abbrevMarker));
			}
		} else {
			// A space exactly at maxWidth goes to the else branch and gives the same cut. With
			// "Now is the time", offset 0 and width 2, the space at index 3 is beyond 2, so "No"
			// plus the marker is returned. A space that is found always lies before the end, so
			// both branches here always add the marker.
			if (nextSpace > maxWidth) {
				buf.append(str.substring(0, maxWidth));
				buf.append(StringUtils.defaultString(abbrevMarker));
			} else {
				buf.append(str.substring(0, nextSpace));
				buf.append(StringUtils.defaultString(abbrevMarker));
			}
		}
		return buf.toString();
	}
}
