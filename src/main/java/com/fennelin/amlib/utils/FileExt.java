/*
 * Classifies a file by its extension: getExt takes the text after the last dot, lower-cases it,
 * and recognition looks it up in the public extension sets. The sets are mutable public statics,
 * so adding to one changes the result for every later caller.
 */
package com.fennelin.amlib.utils;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;

public final class FileExt {

	/**
	 * Each set holds lower-case extensions without the dot, matching what getExt passes in.
	 */
	public static HashSet<String> apk = new HashSet<String>() {
		{
			add("apk");
		}
	};

	public static HashSet<String> image = new HashSet<String>() {
		{
			add("bmp");
			add("jpg");
			add("tiff");
			add("gif");
			add("pcx");
			add("tga");
			add("exif");
			add("fpx");
			add("svg");
			add("psd");
			add("cdr");
			add("pcd");
			add("dxf");
			add("ufo");
			add("eps");
			add("ai");
			add("raw");
			add("jpeg");
			add("png");
			add("wbmp");
		}
	};

	public static HashSet<String> doc = new HashSet<String>() {
		{
			add("doc");
			add("ppt");
			add("docx");
			add("pptx");
			add("xsl");
			add("xslx");
			add("txt");
			add("log");
			add("xml");
			add("lrc");
			add("rtf");
			add("xls");
			add("wpd");
			add("pdf");

		}
	};

	public static HashSet<String> music = new HashSet<String>() {
		{
			add("wav");
			add("wma");
			add("mpa");
			add("mp2");
			add("m1a");
			add("m2a");
			add("mid");
			add("mp3");
			add("ogg");
			add("m4a");
			add("aac");
			add("mka");
			add("ra");
			add("flac");
			add("ape");
			add("mpc");
			add("mod");

			add("ac3");
			add("eac3");
			add("dts");
			add("dtshd");
			add("wv");
			add("tak");
		}	
	};

	public static HashSet<String> video = new HashSet<String>() {
		{
			add("avi");
			add("wmv");
			add("wmp");
			add("wm");
			add("asf");
			add("mpg");
			add("mpeg");
			add("mpe");
			add("m1v");
			add("m2v");
			add("mpv2");
			add("mp2v");
			add("ts");
			add("tp");
			add("tpr");
			add("trp");
			add("vob");
			add("ifo");
			add("ogm");
			add("ogv");
			add("mp4");
			add("m4v");
			add("m4p");
			add("m4b");
			add("3gp");
			add("3gpp");
			add("3g2");
			add("3gp2");
			add("mkv");
			add("rm");
			add("ram");
			add("rmvb");
			add("rpm");
			add("flv");
			add("swf");
			add("mov");
			add("qt");

			add("amr");
			add("nsv");

			add("dpg");
			add("m2ts");
			add("m2t");
			add("mts");
			add("dvr-ms");
			add("k3g");
			add("skm");
			add("evo");
			add("nsr");
			add("amv");
			add("divx");
			add("webm");
			add("wtv");
			add("f4v");

			add("qsv");
		}
	};

	public static HashSet<String> zip = new HashSet<String>() {
		{
			add("zip");
			add("zipx");
			add("rar");
			add("7z");

			add("iso");
			add("img");
			add("isz");

			add("cab");

			add("arj");

			add("ace");

			add("alz");

			add("uue");

			add("tar");

			add("gz");
			add("gzip");
			add("tgz");
			add("tpz");

			add("bzip2");
			add("bz2");
			add("bz");
			add("tbz");
			add("tbz2");

			add("xz");
			add("txz");

			add("lzh");
			add("lha");

			add("z");
			add("taz");

			add("xpi");
			add("jar");

			add("wim");
			add("swm");

			add("rpm");
			add("xar");

			add("deb");
			add("dmg");
			add("hfs");
			add("cpio");

			add("lzma");
			add("lzma86");
			add("split");
		}
	};
	
	/**
	 * Result categories; other covers unknown extensions and names with no dot.
	 */
	public enum Ext {
		apk,
		image,
		doc,
		music,
		video,
		zip,
		other,
	}
	
	/**
	 * 获得文件类型
	 * 
	 * @param file
	 */
	public static Ext getExt(File file) {
		Ext e = null;
		String filename = file.getName();
		if (!TextUtils.isEmpty(filename)) {
			int pos = filename.lastIndexOf('.');
			if (pos != -1) {
				String ext = (String) filename.subSequence(pos + 1,
						filename.length());
				// Lower-casing makes the match case-insensitive.
				e = recognition(ext.toLowerCase());
			} else e = Ext.other;
			
		}
		return e;
	}

	/**
	 * 文件类型识别
	 * 
	 * @param ext
	 */
	private static Ext recognition(String ext) {
		if (apk.contains(ext)) return Ext.apk;
		
		if (image.contains(ext)) return Ext.image;

		if (music.contains(ext)) return Ext.music;

		if (video.contains(ext)) return Ext.video;

		if (zip.contains(ext)) return Ext.zip;

		if (doc.contains(ext)) return Ext.doc;

		return Ext.other;
	}
}
