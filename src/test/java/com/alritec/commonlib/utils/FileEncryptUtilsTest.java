/*
 * Robolectric tests for FileEncryptUtils round trips on files under the app's download path, plus
 * a check that MediaUtils.getFileMd5 leaves its file closed. encryptOption is expected to rename
 * pdf, epub and mp3 files to their bare name and alter their bytes, and to leave other extensions
 * as they are. handlerUrl is expected to restore the original file from a local path and return
 * that path, and to pass http URLs through unchanged.
 */
package com.alritec.commonlib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FileEncryptUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a file of the given size into a c1 subfolder of the download path. Each byte is
     * i*7+3, so neighbouring bytes always differ and any change shows up in a comparison.
     */
    private File course(String name, int size) throws Exception {
        File file = new File(PhoneUtils.getDownloadPath(context), "c1/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 7 + 3);
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void encryptHidesTheHeadAndExtensionAndHandlerUrlRestoresThem() throws Exception {
        File pdf = course("a.pdf", 200);
        byte[] plain = Files.readAllBytes(pdf.toPath());

        FileEncryptUtils.encryptOption(context, pdf.getAbsolutePath());
        File hidden = new File(pdf.getParentFile(), "a");
        assertFalse(pdf.exists());
        byte[] encrypted = Files.readAllBytes(hidden.toPath());
        // For this 200-byte pdf, the 56-byte head as a whole must change.
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 56), Arrays.copyOf(encrypted, 56)));
        // only the first 56 bytes are changed
        assertArrayEquals(Arrays.copyOfRange(plain, 56, 200), Arrays.copyOfRange(encrypted, 56, 200));

        // handlerUrl gets the original path even though only the renamed file exists, and must
        // recreate a.pdf with the plain bytes.
        String playable = FileEncryptUtils.handlerUrl(context, pdf.getAbsolutePath());
        assertEquals(pdf.getAbsolutePath(), playable);
        assertArrayEquals(plain, Files.readAllBytes(pdf.toPath()));
        assertEquals("http://x/c1/a.pdf", FileEncryptUtils.handlerUrl(context, "http://x/c1/a.pdf"));
    }

    @Test
    public void shortFilesAndWholeMp3sRoundTripAtTheirLength() throws Exception {
        File small = course("s.epub", 20);
        File mp3 = course("m.mp3", 300);
        byte[] smallPlain = Files.readAllBytes(small.toPath());
        byte[] mp3Plain = Files.readAllBytes(mp3.toPath());

        FileEncryptUtils.encryptOption(context, small.getAbsolutePath());
        FileEncryptUtils.encryptOption(context, mp3.getAbsolutePath());
        // A 20-byte file is shorter than the 56-byte head, yet it must stay exactly 20 bytes, with
        // no padding.
        assertEquals(20, new File(small.getParentFile(), "s").length());
        byte[] mp3Encrypted = Files.readAllBytes(new File(mp3.getParentFile(), "m").toPath());
        // Byte 299 lies past the head, so a change there shows that mp3 files are altered beyond
        // the first 56 bytes.
        assertFalse(mp3Plain[299] == mp3Encrypted[299]);

        FileEncryptUtils.handlerUrl(context, small.getAbsolutePath());
        FileEncryptUtils.handlerUrl(context, mp3.getAbsolutePath());
        assertArrayEquals(smallPlain, Files.readAllBytes(small.toPath()));
        assertArrayEquals(mp3Plain, Files.readAllBytes(mp3.toPath()));
    }

    @Test
    public void theUploadMd5LeavesTheFileClosed() throws Exception {
        File video = course("v.mp4", 300);

        String md5 = MediaUtils.getFileMd5(video.getAbsolutePath()).blockingFirst();

        assertFalse(md5.isEmpty());
        Path real = video.toPath().toRealPath();
        // On Linux, /proc/self/fd lists this process's open descriptors as symbolic links. None of
        // them may resolve to the hashed file once the md5 has been emitted.
        try (Stream<Path> descriptors = Files.list(Paths.get("/proc/self/fd"))) {
            assertTrue(descriptors.noneMatch(fd -> {
                try {
                    return real.equals(Files.readSymbolicLink(fd));
                } catch (Exception e) {
                    return false;
                }
            }));
        }
    }

    @Test
    public void otherFilesAreLeftAlone() throws Exception {
        File doc = course("notes.txt", 80);
        byte[] plain = Files.readAllBytes(doc.toPath());

        FileEncryptUtils.encryptOption(context, doc.getAbsolutePath());

        // A .txt file must keep both its name and its content.
        assertTrue(doc.exists());
        assertArrayEquals(plain, Files.readAllBytes(doc.toPath()));
    }
}
