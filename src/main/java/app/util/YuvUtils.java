package app.util;

import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Converts the three planes of a YUV 4:2:0 Image into NV21: the full Y plane, then chroma bytes in
 * V,U,V,U order.
 */
public class YuvUtils {
    /**
     * Determines whether the U and V planes of {@code planes} are interleaved.
     */
    private static boolean isUvInterleaved(Image.Plane[] planes, int width, int height) {

        // Expects planes in Y, U, V order with at least three entries.
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();

        // Save the current buffer state.
        int vBufferPosition = vBuffer.position();
        int uBufferLimit = uBuffer.limit();

        // Advance the V buffer by one byte and shorten the U buffer's limit by 1.  In "perfect"
        // interleaving -- where every other byte of the underlying data is a U,V, U, V,... pattern --
        // the resulting buffers will be identical.
        ((Buffer) vBuffer).position(vBufferPosition + 1);
        ((Buffer) uBuffer).limit(uBufferLimit - 1);

        // If the V buffer (offset by 1) now has the expected number of remaining bytes, and is still
        // equal to the U buffer, then it should mean the buffers have the interleaving.
        boolean isUvInterleaved =
                vBuffer.remaining() == 2 * width * height / 4 - 2 && vBuffer.compareTo(uBuffer) == 0;

        // Restore buffers to their initial state, and return the - hopefully -  valid UV interleaving
        // determination.
        ((Buffer) vBuffer).position(vBufferPosition);
        ((Buffer) uBuffer).limit(uBufferLimit);
        return isUvInterleaved;
    }

    /**
     * Copies the bytes of {@code plane} into {@code out}, starting at {@code offset} and advancing
     * by {@code pixelStride} after each byte.
     */
    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        ((Buffer) buffer).rewind();

        int rowStride = plane.getRowStride();
        // Rounds up because the last row may be stored without its padding. For example, limit
        // 1000 and rowStride 256 give 4 rows.
        int rowSize = (buffer.limit() + rowStride - 1) / rowStride;
        if (rowSize == 0) {
            return;
        }
        // Number of bytes taken from each row
        int colCount = width / (height / rowSize);

        int rowStart = 0;
        int outputPos = offset;
        for (int row = 0; row < rowSize; row++) {
            int bufferPos = rowStart;
            for (int col = 0; col < colCount; col++) {
                out[outputPos] = buffer.get(bufferPos);
                outputPos += pixelStride;
                bufferPos += plane.getPixelStride();
            }
            rowStart += rowStride;
        }
    }

    public static ByteBuffer yuvToNv21(Image.Plane[] planes, int width, int height) {
        // Y bytes plus two quarter-size chroma planes. For 640x480 that is 307200 + 153600 =
        // 460800.
        byte[] nv21ByteArray = new byte[width * height / 4 * 2 + width * height];
        if (isUvInterleaved(planes, width, height)) {
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uvBuffer = planes[1].getBuffer();
            ByteBuffer vuBuffer = planes[2].getBuffer();
            yBuffer.get(nv21ByteArray, 0, width * height);
            // The V buffer starts one byte before the matching U data. So one V byte followed by
            // the U buffer (U,V,U,V...) yields V,U,V,U in the output.
            vuBuffer.get(nv21ByteArray, width * height, 1);
            uvBuffer.get(nv21ByteArray, width * height + 1, width * height * 2 / 4 - 1);
        } else {
            copyPlane(planes[0], width, height, nv21ByteArray, 0, 1);
            // U goes to odd offsets and V to even ones, each with stride 2, which produces NV21's
            // VU order.
            copyPlane(planes[1], width, height, nv21ByteArray, width * height + 1, 2);
            copyPlane(planes[2], width, height, nv21ByteArray, width * height, 2);
        }
        return ByteBuffer.wrap(nv21ByteArray);
    }

}
