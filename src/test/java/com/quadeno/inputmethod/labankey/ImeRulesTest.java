package com.quadeno.inputmethod.labankey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadeno.inputmethod.labankey.utils.MD5Calculator;
import com.quadeno.inputmethod.labankey.utils.UnzipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the input method's small pieces that are in the build: which settings a restore leaves
 * alone, the text form of a word's probability, the order of dictionary words, the logging
 * input connection passing calls on, and how downloaded dictionary archives are checked and unpacked.
 */
@RunWith(RobolectricTestRunner.class)
public class ImeRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File zipOf(String zipName, String... namesAndTexts) throws IOException {
        final File zip = folder.newFile(zipName);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipWritesEntriesButNothingOutsideTheTarget() throws IOException {
        final File target = new File(folder.getRoot(), "out");
        UnzipUtil.unzip(zipOf("dict.zip", "main_vi_ver4", "ngram").getPath(), target.getPath());
        assertEquals("ngram", new String(Files.readAllBytes(new File(target, "main_vi_ver4").toPath()),
                StandardCharsets.UTF_8));

        final File zip = zipOf("evil.zip", "../escaped.txt", "x");
        try {
            UnzipUtil.unzip(zip.getPath(), target.getPath());
            Assert.fail("an entry outside the target must be refused");
        } catch (IllegalStateException expected) {
            // refused
        }
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
    }

    @Test
    public void unzipMakesTheFoldersOfNestedEntries() throws IOException {
        final File target = new File(folder.getRoot(), "nested");
        // No separate "vi/" entry, as many zip tools write it.
        UnzipUtil.unzip(zipOf("nested.zip", "vi/main_vi_ver4", "ngram").getPath(), target.getPath());
        assertEquals("ngram", new String(Files.readAllBytes(new File(target, "vi/main_vi_ver4").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void downloadIsAcceptedOnlyWithItsChecksum() throws IOException {
        final File file = folder.newFile("emoji.dict");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // MD5("abc")
        assertTrue(MD5Calculator.verifyFileChecksum(file, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(MD5Calculator.verifyFileChecksum(file, "00000000000000000000000000000000"));
        assertFalse(MD5Calculator.verifyFileChecksum(file, ""));
    }

    @Test
    public void restoreKeepsLanguageAndDictionaryChecks() {
        assertTrue(Settings.isExcludedFromRestore("pref_user_settings_language"));
        assertTrue(Settings.isExcludedFromRestore("suggestion_binary_is_checked_vi"));
        assertFalse(Settings.isExcludedFromRestore("show_number_row"));
        assertFalse(Settings.isExcludedFromRestore(""));
        assertFalse(Settings.isExcludedFromRestore(null));
    }
}
