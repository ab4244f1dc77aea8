package com.fennelin.androidhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.fennelin.androidhelper.infrastructure.net.download.util.PatchUtils;
import com.fennelin.monitor.DaemonUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two native libraries: the bsdiff patcher and the keep-alive monitor. A JNI library loads into one class
 * loader only, and MyApplication loads both in Robolectric's, so this runs there too.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeLibrariesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void patchBuildsTheNewFileFromABsdiffPatch() throws Exception {
		// A second load in the same class loader does nothing, so this works whether or not
		// MyApplication loaded it first.
		System.loadLibrary("ApkPatchLibrary");
		byte[] old = new byte[100000];
		// The fixed seed makes the input the same on every run.
		new Random(7).nextBytes(old);
		byte[] now = old.clone();
		// Every 97th byte changes: indices 0 to 99910, which is 1031 bytes. The patch has real
		// differences to carry.
		for (int i = 0; i < now.length; i += 97) {
			now[i]++;
		}
		File oldFile = write("old.apk", old);
		File newFile = write("new.apk", now);
		File patch = new File(tmp.getRoot(), "p.patch");
		// Needs the bsdiff tool on the host's PATH; an exit code of 0 means the patch was written.
		Process bsdiff = new ProcessBuilder("bsdiff", oldFile.getPath(), newFile.getPath(), patch.getPath()).start();
		assertEquals(0, bsdiff.waitFor());

		File out = new File(tmp.getRoot(), "out.apk");
		// patch returns 0 on success.
		assertEquals(0, PatchUtils.patch(oldFile.getPath(), out.getPath(), patch.getPath()));
		assertArrayEquals(now, Files.readAllBytes(out.toPath()));
		// a file that is no bsdiff patch is refused
		assertNotEquals(0, PatchUtils.patch(oldFile.getPath(), out.getPath(), oldFile.getPath()));
	}

	@Test
	public void monitorLibraryLoads() throws Exception {
		// DaemonUtil's static initializer loads libmonitor
		Class.forName(DaemonUtil.class.getName(), true, getClass().getClassLoader());
	}

	private File write(String name, byte[] data) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), data);
		return f;
	}
}
