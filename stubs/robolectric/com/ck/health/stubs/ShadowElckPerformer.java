/*
 * Robolectric shadow standing in for the voice kit's audio check library libelck, which is not in
 * the tree. It reads the 16-bit PCM WAV it is given in 20 ms frames and answers the check's JSON:
 * energy_meter 1 when the take is not silent (its loudest frame above -50 dBFS), vad 1 when at
 * least min_speech_s seconds are voiced (frames within 30 dB of the loudest), ahh 1 when the
 * voiced frames stand min_snr_db above the rest (the limits from thresholds.yaml). null when the
 * file can't be read.
 */
package com.ck.health.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(className = "com.galmeto.edge.elck.ElckPerformer")
public class ShadowElckPerformer {

    @Implementation
    protected String validateAudio(String inputAudioFilePath, String configFilePath, String thresholdFilePath,
                                   String resourcePath) {
        try {
            double minSnr = threshold(thresholdFilePath, "min_snr_db");
            double minSpeech = threshold(thresholdFilePath, "min_speech_s");
            ShadowFeatureExtractor.Take wav = new ShadowFeatureExtractor.Take(inputAudioFilePath);
            double[] db = ShadowFeatureExtractor.frameDb(wav.x, wav.rate);
            int frames = db.length;
            double loudest = ShadowFeatureExtractor.max(db);
            int voiced = 0;
            double voicedDb = 0, restDb = 0;
            for (double d : db) {
                if (d > loudest - 30) { voiced++; voicedDb += d; } else restDb += d;
            }
            double snr = voiced == 0 ? 0 : voiced == frames ? Double.MAX_VALUE : voicedDb / voiced - restDb / (frames - voiced);
            return "{\"version\":\"stand-in\",\"energy_meter\":" + (loudest > -50 ? 1 : 0)
                    + ",\"vad\":" + (voiced * 0.02 >= minSpeech ? 1 : 0)
                    + ",\"ahh\":" + (snr >= minSnr ? 1 : 0) + "}";
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static double threshold(String yaml, String key) throws IOException {
        for (String line : Files.readAllLines(new File(yaml).toPath())) {
            if (line.startsWith(key + ":")) return Double.parseDouble(line.substring(key.length() + 1).trim());
        }
        throw new IOException("no " + key + " in " + yaml);
    }
}
