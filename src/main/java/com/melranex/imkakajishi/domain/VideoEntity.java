/*
 * Plain data holder for one video's ID, duration, file path, size and title, all public fields.
 */
package com.melranex.imkakajishi.domain;

public class VideoEntity {
    public int ID;
	public int duration;
	public String filePath;
	public int size;
	public String title;    
}
