/*
 * Plain holder for three text values, an index, a name and content, set either through the
 * three-argument constructor or through the no-argument one followed by the setters.
 */
package com.melvivan.model;

public class LightProject {
	private String indexLight;
	private String name;
	private String content;
	public LightProject() {
		super();
	}
	public String getContent() {
		return content;
	}
	public String getIndexLight() {
		return indexLight;
	}
	public String getName() {
		return name;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setIndexLight(String indexLight) {
		this.indexLight = indexLight;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "LightProject [indexLight=" + indexLight + ", name=" + name
				+ ", content=" + content + "]";
	}
	/**
	 * Assigns all three fields at once; any of them may be null, which toString then prints as
	 * null.
	 */
	public LightProject(String indexLight, String name, String content) {
		super();
		this.indexLight = indexLight;
		this.name = name;
		this.content = content;
	}
	
}
