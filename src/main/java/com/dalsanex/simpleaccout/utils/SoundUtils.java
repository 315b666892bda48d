/*
 * Plays short sound effects from a lazily built shared SoundPool. The first request for a sound
 * only starts loading it and the load-complete listener plays it; later requests play the cached
 * sample id directly.
 */
package com.dalsanex.simpleaccout.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.dalsanex.simpleaccout.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 记账音效（设置“is_sound_open”关闭时不播放）。
 */
public class SoundUtils {

    private static SoundPool soundPool;
    /**
     * Maps a raw resource id to its SoundPool sample id; a present entry means loading has already
     * been requested.
     */
    private static final Map<Integer, Integer> soundIds = new HashMap<>();

    public static void playCategorySelect(Context context) {
        play(context, R.raw.category_select);
    }

    public static void playBillFinish(Context context) {
        play(context, R.raw.bill_finish);
    }

    private static synchronized void play(Context context, int resId) {
        // Sound is on when the setting has never been saved.
        if (!SharedPreferencesUtils.getParam(context, "is_sound_open", true)) {
            return;
        }
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(2)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                    .build();
            // 第一次使用时声音还在加载，加载完成后再播放
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    // Status 0 means the sample loaded; it then plays at full volume on both
                    // channels, priority 0, no loop, normal rate.
                    if (status == 0) {
                        pool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
        }
        Integer soundId = soundIds.get(resId);
        if (soundId == null) {
            soundIds.put(resId, soundPool.load(context.getApplicationContext(), resId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }
}
