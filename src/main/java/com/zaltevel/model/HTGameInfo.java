/*
 * Game description passed to HTGameProxy.init, which logs the name, the short name and the
 * direction's enum name, such as Portrait.
 */
package com.zaltevel.model;

public class HTGameInfo {
	public enum HTDirection {
		Portrait
	}

	public String name;
	public String shortName;
	public HTDirection direction;

	public HTGameInfo(String name, String shortName, HTDirection direction) {
		this.name = name;
		this.shortName = shortName;
		this.direction = direction;
	}
}
