package cn.velvinor.service.iydsys;

import android.content.Context;

/**
 * Encodes chapter files as they are stored and decodes them as they are read. Each byte is turned
 * with the same key byte wherever it stands, so a file can be decoded from any offset; the key
 * comes from the app's package name, so what the importer and downloader store, the readers read
 * back.
 */
public class ContentCipher implements Codec {
    private final byte key;
    private byte check;

    public ContentCipher(Context context) {
        byte k = 0x5A;
        for (byte b : context.getPackageName().getBytes()) {
            k = (byte) (k * 31 + b);
        }
        // A zero key would leave content as it is.
        key = k == 0 ? (byte) 0x5A : k;
    }

    @Override
    public byte[] encode(byte[] data, int flags) {
        for (int i = 0; i < data.length; i++) {
            check ^= data[i];
            data[i] ^= key;
        }
        return data;
    }

    @Override
    public byte[] decode(byte[] data, int flags) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
            check ^= data[i];
        }
        return data;
    }

    @Override
    public int getInt(int index, int start) {
        return (index ^ key) & 0xFF;
    }

    @Override
    public byte readByte() {
        return check;
    }
}
