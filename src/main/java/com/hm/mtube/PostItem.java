/*
 * Holds one video's fields; empty-string defaults keep unset fields non-null.
 */
package com.hm.mtube;

public class PostItem {
	public String title = "";
	public String link = "";
	public String thumbnailUrl = "";
	public String size = "";
	public String desc = "";
}
