package cn.velvinor.service.iydsys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chapter files are encoded as they are stored and decoded as the readers read them. */
@RunWith(RobolectricTestRunner.class)
public class ContentCipherTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final InfoFacade info = new InfoFacade(app);

    @Test
    public void whatIsStoredEncodedReadsBackWholeOrByteByByte() {
        byte[] text = "第一章 春天\nSpring came early.".getBytes(StandardCharsets.UTF_8);
        byte[] stored = text.clone();
        info.encode(new ContentCipher(app), stored, 1);
        assertFalse(Arrays.equals(text, stored));

        // ReaderOverlay.decrypt: a whole chunk, with a cipher of its own.
        assertArrayEquals(text, info.decode(new ContentCipher(app), stored.clone(), 1));
        // DecodingFile.read(): one byte at a time, from any offset.
        ContentCipher reader = new ContentCipher(app);
        for (int i = stored.length - 1; i >= 0; i--) {
            assertEquals(text[i] & 0xFF, info.getCodecInt(reader, stored[i] & 0xFF, 1));
        }
    }
}
