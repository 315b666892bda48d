/*
 * Computes a content hash of a file by streaming it in 4 MB blocks: each block is SHA-1 hashed,
 * each block digest also feeds a running digest, and the block count decides which digest fills
 * the 21-byte result before URL-safe Base64 encoding.
 */
package com.dalsanex.simpleaccout.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件内容哈希（七牛 etag）：按 4MB 分块做 SHA-1，单块时为 0x16 + SHA-1，多块时为 0x96 + 各块 SHA-1 连接后的 SHA-1，
 * 再做 URL 安全的 Base64。
 */
public class Etag {

    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public static String file(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            byte[] block = new byte[BLOCK_SIZE];
            byte[] last = null;
            int blocks = 0;
            int n;
            // The loop ends when readBlock returns 0 at end of file; a 10 MB file gives blocks of
            // 4, 4 and 2 MB, so blocks ends at 3 and the 0x96 form is used.
            while ((n = readBlock(in, block)) > 0) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(block, 0, n);
                last = sha1.digest();
                all.update(last);
                blocks++;
            }
            // An empty file yields no block, so the single-block form uses the SHA-1 of empty
            // input.
            if (last == null) {
                last = MessageDigest.getInstance("SHA-1").digest();
            }
            byte[] result = new byte[21];
            // A file of exactly 4 MB is still one block and takes the 0x16 form with that block's
            // digest.
            if (blocks > 1) {
                result[0] = (byte) 0x96;
                System.arraycopy(all.digest(), 0, result, 1, 20);
            } else {
                result[0] = 0x16;
                System.arraycopy(last, 0, result, 1, 20);
            }
            return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static int readBlock(InputStream in, byte[] block) throws IOException {
        int total = 0;
        int n;
        // Keeps reading until the buffer is full or read signals end of stream, so block
        // boundaries fall at exact 4 MB offsets however short each read is, and only the final
        // block can be short.
        while (total < block.length && (n = in.read(block, total, block.length - total)) > 0) {
            total += n;
        }
        return total;
    }
}
