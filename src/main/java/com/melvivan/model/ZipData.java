package com.melvivan.model;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * The point series of a ride as they are uploaded: the encoded track and the heart rate,
 * cadence, elevation, distance, speed, breathing rate and HRV series. process() compresses each
 * series (gzip, then Base64 without line breaks); an empty series stays empty.
 */
public class ZipData {

    private String coords;
    private String heartRates;
    private String candences;
    private String elevations;
    private String distances;
    private String speeds;
    private String br;
    private String hrv;

    public ZipData(String coords, String heartRates, String candences, String elevations,
                   String distances, String speeds, String br, String hrv) {
        this.coords = coords;
        this.heartRates = heartRates;
        this.candences = candences;
        this.elevations = elevations;
        this.distances = distances;
        this.speeds = speeds;
        this.br = br;
        this.hrv = hrv;
    }

    /**
     * Compresses every series in place.
     *
     * @return this
     */
    public ZipData process() {
        coords = compress(coords);
        heartRates = compress(heartRates);
        candences = compress(candences);
        elevations = compress(elevations);
        distances = compress(distances);
        speeds = compress(speeds);
        br = compress(br);
        hrv = compress(hrv);
        return this;
    }

    private static String compress(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Writing to memory does not fail; keep the text as it is if it ever does.
            return text;
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public String getCoords() {
        return coords;
    }

    public String getHeartRates() {
        return heartRates;
    }

    public String getCandences() {
        return candences;
    }

    public String getElevations() {
        return elevations;
    }

    public String getDistances() {
        return distances;
    }

    public String getSpeeds() {
        return speeds;
    }

    public String getBr() {
        return br;
    }

    public String getHrv() {
        return hrv;
    }
}
