/*
 * Stand-in for the platform framework's multi-language LanguageVO (not served by any registry):
 * a language's code, name and sequence (0 reads a VO's "name", 1 "name2", 2 "name3").
 */
package com.galnovex.iuap.ml.vo;

public class LanguageVO {

	private final String code;
	private final String name;
	private final int langSequence;

	public LanguageVO(String code, String name, int langSequence) {
		this.code = code;
		this.name = name;
		this.langSequence = langSequence;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public int getLangSequence() {
		return langSequence;
	}
}
