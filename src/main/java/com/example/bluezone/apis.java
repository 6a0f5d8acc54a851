/*
 * Holds app-wide settings as public static strings: a base URL, names used as storage folder
 * levels, and page addresses built by joining mainURL with a path. Most addresses end in
 * "?userid=" so that callers only append an identifier. Static initializers run in declaration
 * order, so mainURL and domain1 must stay above the fields that join them. The derived strings are
 * built once, at class load, and later changes to mainURL do not reach them. A single static
 * response slot gives all callers one shared value through its getter and setter.
 */
package com.example.bluezone;

public class apis {

	public static String mainURL = "https://portal.example";
	public static String domain1 = "www.portal.example";
	public static String packagename = "com.office.bmp";
	public static String org = "BMP";
	public static String who = "BMP";
	public static String AppName = "BMP";
	public static String appversion = "2.1";
	
	/**
	 * physical_folder and who become two nested directory levels under external storage when
	 * file_read_write builds its file paths.
	 */
	public static String physical_folder = "BMP";
	public static String adminno = "";
	public static String dashboard = mainURL + "/application/dashboard.aspx?userid=";
	public static String register = mainURL + "/application/register.aspx";
	public static String gethelp = mainURL + "/get-help.aspx?userid=";
	public static String providehelp = mainURL + "/provide-help.aspx?userid=";
	public static String password = mainURL + "/application/password.aspx?userid=";
	public static String memberadd = mainURL + "/application/member_add.aspx?userid=";
	public static String memberlist = mainURL + "/application/member_list.aspx?userid=";
	public static String wallet = mainURL + "/application/wallet.aspx?userid=";
	public static String support = mainURL + "/application/support.aspx?userid=";
	public static String ticketopen = mainURL + "/application/support_open.aspx?userid=";
	public static String ticketclose = mainURL + "/application/support_close.aspx?userid=";
	public static String getkey = mainURL + "/getkey.aspx?userid=";
	public static String key = mainURL + "/key.aspx?userid=";
	public static String levelteam = mainURL + "/level-team.aspx?userid=";
	public static String pointhistory = mainURL + "/point-history.aspx?userid=";
	public static String logout = mainURL + "/index.aspx";
	public static String profile = mainURL + "/application/profile.aspx?userid=";	
	public static String kyc = mainURL + "/application/kyc.aspx?userid=";	
	public static String passchange = mainURL + "/passchange.aspx?userid=";	
	public static String transferkey = mainURL + "/transferkey.aspx?userid=";	
	public static String withdrawal = mainURL + "/withdrawal.aspx?userid=";	

	
	
	public static String error = "error.htm";

	/**
	 * Ends in "?" so that the caller can append the query parameters directly.
	 */
	public static String login = mainURL + "/application/api.asmx/login?";
	/**
	 * domain1 is baked in as the first query parameter, and the trailing "&username1=" takes the
	 * username the caller appends.
	 */
	public static String forget = mainURL + "/apis/forget.php?domain1=" + domain1 + "&username1=";
	
	/**
	 * Holds one value for the whole process; each setResponse call replaces the previous value.
	 */
	public static String response;
	public static String getResponse() {
		return response;
	}

	public static void setResponse(String response) {
		apis.response = response;
	}

}
