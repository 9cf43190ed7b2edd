// Stand-in for Getui push (push service): a tag a device subscribes to.

package com.igexin.sdk;

public class Tag {
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
