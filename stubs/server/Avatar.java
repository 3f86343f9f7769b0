// Stand-in for the app's servers (not their code): avatar pictures for BookServer.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A 70x70 PNG drawn from a seed: a mirrored 5x5 pattern in a colour taken from the seed's hash,
 * so each user gets a picture of their own and the same one every time. Written with the JDK's
 * Deflater only, no AWT.
 */
final class Avatar {
    private static final int CELL = 12;
    private static final int MARGIN = 5;
    static final int SIZE = 5 * CELL + 2 * MARGIN;

    private Avatar() {
    }

    static byte[] png(String seed) {
        byte[] h = hash(seed);
        int fg = ((h[0] & 0xff) << 16) | ((h[1] & 0xff) << 8) | (h[2] & 0xff);
        // Keep the colour away from the white background.
        fg &= 0xbfbfbf;
        int bg = 0xf4f4f4;
        boolean[][] on = new boolean[5][5];
        int bit = 24;
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 3; x++) {
                boolean v = ((h[bit / 8] >> (bit % 8)) & 1) == 1;
                bit++;
                on[y][x] = v;
                on[y][4 - x] = v;
            }
        }
        byte[] raw = new byte[SIZE * (1 + 3 * SIZE)];
        int i = 0;
        for (int y = 0; y < SIZE; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < SIZE; x++) {
                int cx = (x - MARGIN) / CELL;
                int cy = (y - MARGIN) / CELL;
                boolean inside = x >= MARGIN && y >= MARGIN && cx < 5 && cy < 5;
                int c = inside && on[cy][cx] ? fg : bg;
                raw[i++] = (byte) (c >> 16);
                raw[i++] = (byte) (c >> 8);
                raw[i++] = (byte) c;
            }
        }
        return encode(SIZE, SIZE, raw);
    }

    /** A PNG of one solid colour (the placeholder pictures: covers, theme previews). */
    static byte[] solid(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + 3 * width)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        return encode(width, height, raw);
    }

    /** An RGB PNG of the given rows (each a filter byte and the row's pixels). */
    private static byte[] encode(int width, int height, byte[] raw) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.writeByte(8); // bit depth
            d.writeByte(2); // truecolour RGB
            d.writeByte(0);
            d.writeByte(0);
            d.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static byte[] hash(String seed) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
