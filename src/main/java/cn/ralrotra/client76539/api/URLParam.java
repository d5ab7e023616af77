/*
 * Portal base address, and the session's login string, which is null when logged out.
 */
package cn.ralrotra.client76539.api;

public class URLParam {
	public static String URL = "http://portal.example/";
	public static String LoginStr;
}
