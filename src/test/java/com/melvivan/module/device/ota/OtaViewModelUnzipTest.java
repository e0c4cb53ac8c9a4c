package com.melvivan.module.device.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Unpacking a downloaded DFU package: macOS metadata skipped, entries outside the target refused. */
@RunWith(RobolectricTestRunner.class)
public class OtaViewModelUnzipTest {

    private File write(String name, byte[] content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    @Test
    public void packageEntriesAreWrittenAndMacMetadataSkipped() throws Exception {
        File zip = write("pkg.zip", DeviceOtaFragmentTest.zip("__MACOSX/._app.bin", "meta"));
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out1");
        assertTrue(new OtaViewModel().unzipFirmware(zip.getPath(), out.getPath()).isEmpty());
        File zip2 = write("pkg2.zip", DeviceOtaFragmentTest.zip("app.dat", "INIT"));
        List<String> files = new OtaViewModel().unzipFirmware(zip2.getPath(), out.getPath());
        assertEquals(1, files.size());
        assertEquals("INIT", new String(Files.readAllBytes(new File(files.get(0)).toPath())));
    }

    @Test
    public void entryLeavingTheTargetDirIsRefused() throws Exception {
        File zip = write("evil.zip", DeviceOtaFragmentTest.zip("../evil.bin", "X"));
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out2");
        try {
            new OtaViewModel().unzipFirmware(zip.getPath(), out.getPath());
            throw new AssertionError("unpacked an entry outside the target");
        } catch (IOException expected) {
            assertFalse(new File(out.getParentFile(), "evil.bin").exists());
        }
    }
}
