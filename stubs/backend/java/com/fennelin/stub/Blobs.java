package com.fennelin.stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Binary files the stand-in serves: PNG icons (a solid square), APK files built on the fly and
 * bsdiff patches between two of those APKs. Every APK is a function of (package, versionCode), so
 * its MD5 is stable and the server can rebuild the old APK an installed app came from.
 */
class Blobs {

	private static final long ZIP_TIME = 1577836800000L;
	private final Map<String, byte[]> apks = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> patches = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<String, byte[]>();

	/** A size x size PNG filled with one colour taken from the name's hash. */
	byte[] png(String name, int size) {
		String key = name + "@" + size;
		byte[] cached = pngs.get(key);
		if (cached != null) {
			return cached;
		}
		int h = name.hashCode();
		// keep the colour away from pure white/black so it shows on any background
		int r = 40 + ((h >>> 16) & 0xff) % 180, g = 40 + ((h >>> 8) & 0xff) % 180, b = 40 + (h & 0xff) % 180;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, p = 0; y < size; y++) {
			raw[p++] = 0;
			for (int x = 0; x < size; x++) {
				raw[p++] = (byte) r;
				raw[p++] = (byte) g;
				raw[p++] = (byte) b;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, 0, 8);
		byte[] ihdr = new byte[13];
		putInt(ihdr, 0, size);
		putInt(ihdr, 4, size);
		ihdr[8] = 8; // bit depth
		ihdr[9] = 2; // colour type RGB
		chunk(out, "IHDR", ihdr);
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		byte[] png = out.toByteArray();
		pngs.put(key, png);
		return png;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] len = new byte[4];
		putInt(len, 0, data.length);
		out.write(len, 0, 4);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t, 0, 4);
		out.write(data, 0, data.length);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		byte[] c = new byte[4];
		putInt(c, 0, (int) crc.getValue());
		out.write(c, 0, 4);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
	}

	/**
	 * A zip holding the package's identity and a payload: sizeKb of bytes seeded by the package
	 * (shared by all versions, so patches stay small) plus a part seeded by the version.
	 */
	byte[] apk(String pkg, int verCode, String versionName, int sizeKb) {
		String key = pkg + "#" + verCode;
		byte[] cached = apks.get(key);
		if (cached != null) {
			return cached;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			String props = "package=" + pkg + "\nversionCode=" + verCode + "\nversionName=" + versionName + "\n";
			stored(zip, "META-INF/package.properties", props.getBytes(StandardCharsets.UTF_8));
			byte[] payload = new byte[sizeKb * 1024];
			new Random(pkg.hashCode()).nextBytes(payload);
			stored(zip, "assets/payload.bin", payload);
			byte[] version = new byte[2048];
			new Random(key.hashCode()).nextBytes(version);
			stored(zip, "assets/version.bin", version);
			zip.close();
			byte[] apk = bos.toByteArray();
			apks.put(key, apk);
			return apk;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setMethod(ZipEntry.STORED);
		e.setSize(data.length);
		e.setCompressedSize(data.length);
		CRC32 crc = new CRC32();
		crc.update(data);
		e.setCrc(crc.getValue());
		e.setTime(ZIP_TIME);
		zip.putNextEntry(e);
		zip.write(data);
		zip.closeEntry();
	}

	/** The bsdiff patch turning oldApk into newApk, made by Debian's /usr/bin/bsdiff. */
	byte[] patch(String key, byte[] oldApk, byte[] newApk) throws IOException, InterruptedException {
		byte[] cached = patches.get(key);
		if (cached != null) {
			return cached;
		}
		File dir = Files.createTempDirectory("backend-stub-patch").toFile();
		File oldFile = new File(dir, "old.apk"), newFile = new File(dir, "new.apk"), patchFile = new File(dir, "out.patch");
		try {
			Files.write(oldFile.toPath(), oldApk);
			Files.write(newFile.toPath(), newApk);
			Process p = new ProcessBuilder("/usr/bin/bsdiff", oldFile.getPath(), newFile.getPath(), patchFile.getPath())
					.redirectErrorStream(true).start();
			byte[] log = p.getInputStream().readAllBytes();
			if (p.waitFor() != 0) {
				throw new IOException("bsdiff failed: " + new String(log, StandardCharsets.UTF_8));
			}
			byte[] patch = Files.readAllBytes(patchFile.toPath());
			patches.put(key, patch);
			return patch;
		} finally {
			patchFile.delete();
			oldFile.delete();
			newFile.delete();
			dir.delete();
		}
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
