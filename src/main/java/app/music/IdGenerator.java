/*
 * Builds string IDs from the current millisecond time followed by a four-digit, zero-padded
 * counter that both methods share. Both methods are static and synchronized, so reading and
 * advancing the counter happen one call at a time. For example, counter value 7 at time T gives T
 * followed by "0007".
 */
package app.music;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * ID生成器，采用毫秒值拼上自增数
 */

public class IdGenerator {
    /**
     * Shared by both methods, so IDs from either method come from one sequence. It holds values 0
     * to 9999 only.
     */
    private final static AtomicInteger sequence = new AtomicInteger(0);

    public static synchronized String generateId(){
        long now = System.currentTimeMillis();
        //极小几率1ms内循环，用自增值来辅助这一点
        int capacity = 20;
        StringBuilder fileNameBuilder = new StringBuilder(capacity);
        fileNameBuilder.append(now);
        int currentValue = sequence.getAndIncrement();
        // Wraps once 9999 has been handed out, so currentValue never needs more than four digits.
        if (sequence.get() >= 10_000) {
            sequence.set(0);
        }

        if (currentValue < 10) {
            fileNameBuilder.append("000");
        } else if (currentValue < 100) {
            fileNameBuilder.append("00");
        } else if (currentValue < 1000) {
            fileNameBuilder.append("0");
        }
        fileNameBuilder.append(currentValue);
        return fileNameBuilder.toString();
    }

    /**
     * The capacity only sizes the builder's initial buffer; the resulting ID is as long as with
     * generateId.
     */
    public static synchronized String generateIdWithCapacity(int capacity){
        long now = System.currentTimeMillis();
        //极小几率1ms内循环，用自增值来辅助这一点
        StringBuilder fileNameBuilder = new StringBuilder(capacity);
        fileNameBuilder.append(now);
        int currentValue = sequence.getAndIncrement();
        if (sequence.get() >= 10_000) {
            sequence.set(0);
        }

        if (currentValue < 10) {
            fileNameBuilder.append("000");
        } else if (currentValue < 100) {
            fileNameBuilder.append("00");
        } else if (currentValue < 1000) {
            fileNameBuilder.append("0");
        }
        fileNameBuilder.append(currentValue);
        return fileNameBuilder.toString();
    }
}
