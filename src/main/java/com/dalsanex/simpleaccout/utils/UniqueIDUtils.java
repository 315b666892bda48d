/*
 * Generates increasing long ids from the millisecond clock and a per-millisecond counter,
 * synchronized to guard the shared counter.
 */
package com.dalsanex.simpleaccout.utils;

import java.util.Random;

/**
 * 生成本地唯一id：当前毫秒数（13位）后接5位序号，同一毫秒内递增。
 */
public class UniqueIDUtils {

    private static final Random RANDOM = new Random();
    private static long lastTime;
    private static int sequence;

    public static synchronized long genUniqueNum() {
        long time = System.currentTimeMillis();
        if (time > lastTime) {
            lastTime = time;
            // Starting below 50000 leaves at least 50000 ids in that millisecond.
            sequence = RANDOM.nextInt(50000);
        } else if (++sequence > 99999) {
            // 同一毫秒内用完序号，借用下一毫秒
            lastTime++;
            sequence = 0;
        }
        // E.g. time 1000 with sequence 42 gives 100000042.
        return lastTime * 100000 + sequence;
    }
}
