package cn.velvinor.service.iydsys;

/**
 * The app's encoding of stored book content. encode and decode work on the array in place and
 * return it.
 */
public interface Codec {
    byte[] encode(byte[] data, int flags);

    byte[] decode(byte[] data, int flags);

    /**
     * Decodes one stored byte value (0 to 255), as decode does for a whole array.
     */
    int getInt(int index, int start);

    /**
     * The check byte of all content encoded or decoded so far.
     */
    byte readByte();
}
