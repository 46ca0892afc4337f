/*
 * Keeps the time of a time server (SNTP, named by the system property funnysdk.ntp, by default
 * this machine) so that signed requests carry a correct timestamp even when the device clock is
 * off. Until a server has answered, the device clock is used.
 */
package com.zaldetra.funnysdk.utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class NTPClient {

    private static final int NTP_PORT = 123;
    private static final int TIMEOUT_MILLIS = 3000;
    /** Seconds from 1900 (NTP's epoch) to 1970 (Java's). */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    public static final CalibratedTime sCalibratedTimeWithNTP = new CalibratedTime();

    /**
     * Asks the time server once, in the background; a server that does not answer leaves the
     * device clock in use.
     */
    public static void check() {
        new Thread(() -> {
            try {
                long[] time = requestTime(System.getProperty("funnysdk.ntp", "localhost"));
                sCalibratedTimeWithNTP.calibrate(time[0], time[1]);
            } catch (Exception e) {
                FunnyLogKt.logInfo("NTP time not available: " + e);
            }
        }, "funny-ntp").start();
    }

    /**
     * Gives the server time in epoch milliseconds and the elapsedRealtime at which it was read.
     */
    private static long[] requestTime(String host) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MILLIS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // version 3, client mode
            InetAddress address = InetAddress.getByName(host);
            long requestTicks = SystemClock.elapsedRealtime();
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The transmit timestamp: seconds and fraction since 1900, at bytes 40 to 47.
            long seconds = readUnsigned32(buffer, 40);
            long fraction = readUnsigned32(buffer, 44);
            long serverMillis = (seconds - OFFSET_1900_TO_1970) * 1000L + (fraction * 1000L >>> 32);
            return new long[]{serverMillis + (responseTicks - requestTicks) / 2, responseTicks};
        }
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (buffer[offset + i] & 0xFF);
        }
        return value;
    }

    public static class CalibratedTime {
        private volatile long serverMillis;
        private volatile long elapsedAtCalibration;
        private volatile boolean calibrated;

        void calibrate(long serverMillis, long elapsedRealtime) {
            this.serverMillis = serverMillis;
            this.elapsedAtCalibration = elapsedRealtime;
            this.calibrated = true;
        }

        /**
         * The time at the given elapsedRealtime: the server's when it answered, else the device's.
         */
        public Date get(long elapsedRealtime) {
            if (!calibrated) {
                return new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsedRealtime);
            }
            return new Date(serverMillis + elapsedRealtime - elapsedAtCalibration);
        }
    }
}
