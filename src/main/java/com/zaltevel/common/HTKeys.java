/*
 * Holds the string key names for server, role, level, new-role flag, balance, VIP level, party,
 * monthly-pay flag, coin image and custom order number.
 */
package com.zaltevel.common;

public class HTKeys {
	/**
	 * These fields are static but not final, so reassigning one changes the key name for all code
	 * that reads it.
	 */
	public static String KEY_CP_SERVER_ID = "cp_server_id";
	public static String KEY_CP_SERVER_NAME = "cp_server_name";

	public static String KEY_ROLE_ID = "role_id";
	public static String KEY_ROLE_NAME = "role_name";

	public static String KEY_ROLE_LEVEL = "role_level";
	public static String KEY_IS_NEW_ROLE = "is_new_role";
	public static String KEY_USER_BALANCE = "user_balance";
	public static String KEY_VIP_LEVEL = "vip_level";
	public static String KEY_USER_PARTY = "user_party";
	public static String KEY_IS_PAY_MONTH = "is_pay_month";

	public static String KEY_COIN_IMAGE_NAME = "coin_image_name";

	public static String KEY_CUSTOM_ORDER_NUMBER = "custom_order_number";
}
