/*
 * Holds one found link: its built URL, text offsets and Linkify type flag.
 */
package com.caldenex.foundation.android.utils.linkify;

public class LinkSpec {
	   String url;
       int start;
       int end;
       int linkType;
}
