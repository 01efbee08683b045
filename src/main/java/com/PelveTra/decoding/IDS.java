/*
 * Declares twelve int constants, each with its own value, rising by one from the first to the
 * last, so code elsewhere can compare against these names to tell events apart.
 */
package com.PelveTra.decoding;

public final class IDS {
	/**
	 * Keep any added value unique, since two names sharing one value could not be told apart.
	 */
	public static final int auto_focus = 0x7f060000;
	public static final int decode = 0x7f060001;
	public static final int decode_failed = 0x7f060002;
	public static final int decode_succeeded = 0x7f060003;
	public static final int encode_failed = 0x7f060004;
	public static final int encode_succeeded = 0x7f060005;
	public static final int launch_product_query = 0x7f060006;
	public static final int quit = 0x7f060007;
	public static final int restart_preview = 0x7f060008;
	public static final int return_scan_result = 0x7f060009;
	public static final int search_book_contents_failed = 0x7f06000a;
	public static final int search_book_contents_succeeded = 0x7f06000b;
}
