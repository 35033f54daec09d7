/*
 * Declares a single method that maps a path to a generated file name.
 */
package com.gardebex.DASpider.action;

public interface FileNameGenerator {

	public String generate(String path);

}
