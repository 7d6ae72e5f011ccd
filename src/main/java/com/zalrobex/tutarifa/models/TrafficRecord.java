/*
 * Snapshots network byte counters at construction time. The no-argument form reads device-wide
 * totals and mobile counters and derives the non-mobile part by subtraction. The other form reads
 * per-uid counters for one app and keeps its identity fields.
 */
package com.zalrobex.tutarifa.models;

import android.net.TrafficStats;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import timber.log.Timber;

public class TrafficRecord {
	public long tx;
	public long rx;
	
	/**
	 * The m_ fields hold mobile counters and the w_ fields hold total minus mobile; for example,
	 * tx=1000 and m_tx=300 give w_tx=700.
	 */
	public long m_tx = 0;
	public long m_rx = 0;
	
	public long w_tx = 0;
	public long w_rx = 0;
	
	public String packageName = null;
	public String appName = null;
	/**
	 * Stays -1 unless the per-uid constructor sets it.
	 */
	public Integer uid = -1;
	
    public TrafficRecord() {
		tx = TrafficStats.getTotalTxBytes();
		rx = TrafficStats.getTotalRxBytes();

		m_tx = TrafficStats.getMobileTxBytes();
		m_rx = TrafficStats.getMobileRxBytes();

		w_tx = tx - m_tx;
		w_rx = rx - m_rx;
		Timber.d("consumo wifi tx = %s", tx);
		Timber.d("consumo wifi rx = %s", rx);
		Timber.d("consumo móvil m_tx = %s", m_tx);
		Timber.d("consumo móvil m_rx = %s", m_rx);
	}

	public TrafficRecord(int uid, String packageName, String appName) {

		// On API 18 the per-uid counters are read from /proc/uid_stat
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// Only the first line of each file is parsed, as a decimal byte count; on IOException,
			// rx and tx keep their default of 0.
			File uidFileDir = new File("/proc/uid_stat/"+String.valueOf(uid));
			File uidActualFileReceived = new File(uidFileDir,"tcp_rcv");
			File uidActualFileSent = new File(uidFileDir,"tcp_snd");

			try (BufferedReader brReceived = new BufferedReader(new FileReader(uidActualFileReceived));
				 BufferedReader brSent = new BufferedReader(new FileReader(uidActualFileSent))) {
				String receivedLine;
				if ((receivedLine = brReceived.readLine()) != null) {
					rx = Long.valueOf(receivedLine);
				}
				String sentLine;
				if ((sentLine = brSent.readLine()) != null) {
					tx = Long.valueOf(sentLine);
				}
			}catch (IOException e) {
				Timber.e(e.getMessage());
			}
		} else {

			// On every other API level the counters come from TrafficStats.
			tx = TrafficStats.getUidTxBytes(uid);
			rx = TrafficStats.getUidRxBytes(uid);
			
		}

		this.packageName = packageName;
		this.appName = appName;
		this.uid = uid;
		
	}
	
}
