package de.eq3.lib.datalogging.rrd;

import de.eq3.lib.util.Eq3Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.rrd4j.ConsolFun;
import org.rrd4j.core.FetchData;
import org.rrd4j.core.RrdDb;
import org.rrd4j.core.RrdDef;
import org.rrd4j.core.Sample;

/**
 * Round-robin database file of the measurement logging (format of rrd4j). Data sources and
 * archives are given in rrdtool syntax ("DS:name:GAUGE:600:U:U", "RRA:AVERAGE:0.5:1:3600").
 * Times are in seconds.
 */
public class RrdDatalogging {

	private static Eq3Logger log = new Eq3Logger(RrdDatalogging.class);

	private final String path;
	private RrdDb db;
	// Values of one second are collected here and written together once a later second comes
	// (or on fetch/close): the file takes one sample per second for all data sources.
	private Sample pending;

	public RrdDatalogging(String path) {
		this.path = path;
	}

	/**
	 * Creates the file with the given step, data sources and archives, or reopens the file of an
	 * earlier run (its step, data sources and archives stay).
	 */
	public synchronized void open(long step, List<String> datasources, List<String> archives) throws IOException {
		// The definition is used only when creating the file. On reopen the file's own step, data
		// sources and archives apply.
		RrdDef def = new RrdDef(path, step);
		for (String datasource : datasources) {
			def.addDatasource(datasource);
		}
		for (String archive : archives) {
			def.addArchive(archive);
		}
		File file = new File(path);
		if (file.exists()) {
			log.info("Reopening measurement database {}", path);
			db = RrdDb.getBuilder().setPath(path).build();
		} else {
			if (file.getParentFile() != null) {
				// mkdirs creates missing parent folders, so a fresh path works.
				file.getParentFile().mkdirs();
			}
			log.info("Creating measurement database {}", path);
			db = RrdDb.getBuilder().setRrdDef(def).build();
		}
	}

	/**
	 * Data sources without a value in a sample keep their last value (the values are states that
	 * hold until the next event). A time not after the last written sample goes to the next
	 * second. A sample covers the time since the one before, so the values held until then are
	 * written for the second before a new one.
	 */
	public synchronized void store(String datasource, long time, double value) throws IOException {
		// A value for the same or an earlier second goes into the pending sample. Only a later
		// time writes it out first.
		if (pending != null && time > pending.getTime()) {
			flush();
		}
		if (pending == null) {
			// With the last update at 100, time 95 goes to 101. Time 105 first writes the held
			// values for 104, so the gap keeps the old states, and then starts 105.
			long second = Math.max(time, db.getLastUpdateTime() + 1);
			if (second - 1 > db.getLastUpdateTime()) {
				heldSample(second - 1).update();
			}
			pending = heldSample(second);
		}
		pending.setValue(datasource, value);
	}

	/**
	 * Known values (average per row of the finest archive covering the range) by row end time.
	 */
	public synchronized SortedMap<Long, Double> fetch(String datasource, long start, long end) throws IOException {
		// Pending values are written first so the fetch includes them.
		flush();
		FetchData data = db.createFetchRequest(ConsolFun.AVERAGE, start, end).fetchData();
		long[] times = data.getTimestamps();
		double[] values = data.getValues(datasource);
		SortedMap<Long, Double> result = new TreeMap<Long, Double>();
		for (int i = 0; i < times.length; i++) {
			// Rows with no known value (NaN) are left out, so the map can have gaps.
			if (!Double.isNaN(values[i])) {
				result.put(times[i], values[i]);
			}
		}
		return result;
	}

	public synchronized void close() throws IOException {
		flush();
		db.close();
	}

	private Sample heldSample(long time) throws IOException {
		Sample sample = db.createSample(time);
		for (int i = 0; i < db.getDsCount(); i++) {
			sample.setValue(i, db.getDatasource(i).getLastValue());
		}
		return sample;
	}

	private void flush() throws IOException {
		if (pending != null) {
			Sample sample = pending;
			// Cleared before update: if update throws, that sample is dropped, not written again.
			pending = null;
			sample.update();
		}
	}
}
