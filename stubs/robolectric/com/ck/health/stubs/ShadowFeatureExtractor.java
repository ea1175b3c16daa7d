/*
 * Robolectric shadow standing in for the voice kit's feature library libspfe, which is not in the
 * tree. From the 16-bit PCM WAV it is given it finds the voiced 20 ms frames (energy within 30 dB
 * of the loudest frame), tracks their pitch by autocorrelation and writes the eight acoustic
 * features the mental-fitness score reads (acoustics.csv: code,name,value), the same in
 * summary.csv (a line of names, then a line of values) for the respiratory model, the
 * take's speech length (<take>_voice_sufficiency.csv) and its signal-to-noise ratio in dB
 * (<take>_Qos_SNR.csv, energy VAD: voiced against unvoiced frames). It
 * answers 26 (not enough speech) when less than one second is voiced, writing only the speech
 * length then, -1 when the file can't be read, else 0.
 */
package com.ck.health.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

@Implements(className = "com.galmeto.edge.spfe.FeatureExtractor")
public class ShadowFeatureExtractor {

    @Implementation
    protected int extractSPFeatureHlos(String inputAudioFilePath, String configFilePath, String resourcesPath,
                                       String outFilePath, String onnxModelPath) {
        try {
            Take wav = new Take(inputAudioFilePath);
            String take = new File(inputAudioFilePath).getName().replaceFirst("\\.[^.]*$", "");
            return write(features(wav.x, wav.rate), outFilePath, take);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static double[] features(double[] x, int rate) {
        int frame = rate / 50;
        double[] db = frameDb(x, rate);
        int frames = db.length;
        double loudest = max(db);
        boolean[] voiced = new boolean[frames];
        double voicedDb = 0, silentDb = 0;
        List<Double> periods = new ArrayList<>(), amps = new ArrayList<>(), levels = new ArrayList<>();
        int voicedCount = 0;
        for (int f = 0; f < frames; f++) {
            voiced[f] = db[f] > loudest - 30 && db[f] > -60;
            if (!voiced[f]) {
                silentDb += db[f];
                continue;
            }
            voicedDb += db[f];
            voicedCount++;
            levels.add(db[f]);
            amps.add(Math.pow(10, db[f] / 20));
            periods.add(period(x, f * frame, frame, rate));
        }
        if (voicedCount * 20 < 1000) {   // too little speech: only its length is known
            double[] speechOnly = new double[SPEECH + 1];
            speechOnly[SPEECH] = voicedCount * 0.02;
            return speechOnly;
        }
        List<Integer> runs = new ArrayList<>(), pauses = new ArrayList<>();
        int run = 0, pause = 0;
        boolean started = false;
        for (int f = 0; f < frames; f++) {
            if (voiced[f]) {
                if (pause > 0 && started) pauses.add(pause);
                pause = 0;
                run++;
                started = true;
            } else {
                if (run > 0) runs.add(run);
                run = 0;
                pause++;
            }
        }
        if (run > 0) runs.add(run);
        double[] pitch = periods.stream().mapToDouble(p -> 1 / p).sorted().toArray();
        double median = pitch[pitch.length / 2];
        double pitchRange = (pitch[(int) (pitch.length * 0.95) - (pitch.length > 1 ? 1 : 0)] - pitch[(int) (pitch.length * 0.05)]) / median;
        double seconds = x.length / (double) rate;
        return new double[]{
                100 * (1 - meanRelativeStep(periods)),
                pitchRange,
                100 * (1 - meanRelativeStep(amps)),
                stdDev(levels),
                pitchRange * 2,
                20.0 * runs.stream().mapToInt(Integer::intValue).average().orElse(0),
                runs.size() * 60 / seconds,
                0.02 * pauses.stream().mapToInt(Integer::intValue).average().orElse(0),
                voicedCount * 0.02,
                voicedDb / voicedCount - (frames > voicedCount ? silentDb / (frames - voicedCount) : -120)
        };
    }

    /** A 16-bit PCM WAV take: its samples (-1..1) and sample rate. */
    static final class Take {
        final double[] x;
        final int rate;

        Take(String path) throws IOException {
            ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath())).order(ByteOrder.LITTLE_ENDIAN);
            rate = wav.getInt(24);
            x = new double[(wav.capacity() - 44) / 2];
            for (int i = 0; i < x.length; i++) x[i] = wav.getShort(44 + 2 * i) / 32768.0;
        }
    }

    /** The level in dB of each 20 ms frame. */
    static double[] frameDb(double[] x, int rate) {
        int frame = rate / 50;
        double[] db = new double[x.length / frame];
        for (int f = 0; f < db.length; f++) {
            double sum = 0;
            for (int i = f * frame; i < (f + 1) * frame; i++) sum += x[i] * x[i];
            db[f] = 10 * Math.log10(sum / frame + 1e-12);
        }
        return db;
    }

    static double max(double[] values) {
        double max = -200;
        for (double v : values) max = Math.max(max, v);
        return max;
    }

    /** The lag (in s) of the autocorrelation peak between 75 and 400 Hz. */
    private static double period(double[] x, int start, int length, int rate) {
        int best = rate / 400;
        double bestValue = -1;
        for (int lag = rate / 400; lag <= rate / 75 && lag < length; lag++) {
            double sum = 0;
            for (int i = start; i + lag < start + length; i++) sum += x[i] * x[i + lag];
            if (sum > bestValue) {
                bestValue = sum;
                best = lag;
            }
        }
        return best / (double) rate;
    }

    private static double meanRelativeStep(List<Double> values) {
        double mean = values.stream().mapToDouble(Double::doubleValue).average().orElse(1);
        double steps = 0;
        for (int i = 1; i < values.size(); i++) steps += Math.abs(values.get(i) - values.get(i - 1));
        return values.size() < 2 ? 0 : steps / (values.size() - 1) / mean;
    }

    private static double stdDev(List<Double> values) {
        double mean = values.stream().mapToDouble(Double::doubleValue).average().orElse(0);
        return Math.sqrt(values.stream().mapToDouble(v -> (v - mean) * (v - mean)).average().orElse(0));
    }

    private static final List<String[]> FEATURES = Arrays.asList(
            new String[]{"jitter", "Smoothness"}, new String[]{"pitch_range", "Liveliness"},
            new String[]{"shimmer", "Control"}, new String[]{"energy_range", "Energy Range"},
            new String[]{"vowel_space_area", "Clarity"}, new String[]{"phonation_duration", "Crispness"},
            new String[]{"speech_rate", "Speech Rate"}, new String[]{"pause_duration", "Pause Duration"});

    /** The index of the voiced seconds among the values. */
    private static final int SPEECH = 8;

    private static int write(double[] values, String outFilePath, String take) throws IOException {
        new File(outFilePath).mkdirs();
        try (PrintWriter speech = new PrintWriter(new File(outFilePath, take + "_voice_sufficiency.csv"))) {
            speech.println("file,rate,frames,voiced_frames,speech_seconds");
            speech.println(take + ",,,," + values[SPEECH]);
        }
        if (values.length == SPEECH + 1) return 26;
        try (PrintWriter acoustics = new PrintWriter(new File(outFilePath, "acoustics.csv"));
             PrintWriter summary = new PrintWriter(new File(outFilePath, "summary.csv"));
             PrintWriter snr = new PrintWriter(new File(outFilePath, take + "_Qos_SNR.csv"))) {
            acoustics.println("code,name,value");
            snr.println("file,unit,frames,method,value");
            snr.println(take + ",db,,old_vad," + values[9]);
            StringJoiner names = new StringJoiner(","), row = new StringJoiner(",");
            for (int i = 0; i < FEATURES.size(); i++) {
                acoustics.println(FEATURES.get(i)[0] + "," + FEATURES.get(i)[1] + "," + values[i]);
                names.add(FEATURES.get(i)[0]);
                row.add(String.valueOf(values[i]));
            }
            summary.println(names);
            summary.println(row);
        }
        return 0;
    }
}
