/*
 * Order details the game passes to HTGameProxy.doPay. doPay copies price and rate as text, along
 * with unit name, product id and name, description, custom and server id, and sends cpExtendInfo
 * under the key ext. A price of 600 becomes "600.0".
 */
package com.zaltevel.model;

public class HTPayInfo {
	public float price;
	public int rate;
	public int count;
	public int fixedMoney;
	public String unitName;
	public String productId;
	public String serverId;
	public String productName;
	public String callbackUrl;
	public String description;
	public String cpExtendInfo;
	public String custom;

	public HTPayInfo(float price, int rate, int count, int fixedMoney, String unitName, String productId,
			String serverId, String productName, String callbackUrl, String description, String cpExtendInfo,
			String custom) {
		this.price = price;
		this.rate = rate;
		this.count = count;
		this.fixedMoney = fixedMoney;
		this.unitName = unitName;
		this.productId = productId;
		this.serverId = serverId;
		this.productName = productName;
		this.callbackUrl = callbackUrl;
		this.description = description;
		this.cpExtendInfo = cpExtendInfo;
		this.custom = custom;
	}
}
