package de.eq3.lib.measurement;

import de.eq3.lib.datalogging.rrd.RrdDatalogging;
import de.eq3.lib.util.Eq3Logger;

import io.vertx.core.json.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the values of the datapoints named in the diagram configuration into the datalogging.
 * 
 * Diagram configuration (JSON): "step", the base interval of the database in seconds;
 * "archives", each in rrdtool syntax ("RRA:AVERAGE:0.5:1:3600"); "datapoints", each with the
 * channel "address", the "valueKey" and its "datasource" in rrdtool syntax
 * ("DS:power:GAUGE:600:U:U", the name at most 20 characters).
 */
public class MeasurementService {

	private static Eq3Logger log = new Eq3Logger(MeasurementService.class);

	/**
	 * Created on first use, under the class lock.
	 */
	private static MeasurementService instance;

	private RrdDatalogging datalogging;
	// data source name by "address valueKey"
	private Map<String, String> datapoints = new HashMap<String, String>();

	private MeasurementService() {
	}

	public static synchronized MeasurementService getInstance() {
		if (instance == null) {
			instance = new MeasurementService();
		}
		return instance;
	}

	/**
	 * Reads the diagram configuration and opens the datalogging with its datapoints and archives.
	 */
	public synchronized void init(RrdDatalogging datalogging, String diagramConfigPath, String diagramTemplatePath) throws IOException {
		JsonObject config = new JsonObject(new String(Files.readAllBytes(Paths.get(diagramConfigPath)), StandardCharsets.UTF_8));
		List<String> datasources = new ArrayList<String>();
		Map<String, String> configured = new HashMap<String, String>();
		for (Object entry : config.getJsonArray("datapoints")) {
			JsonObject datapoint = (JsonObject) entry;
			String datasource = datapoint.getString("datasource");
			datasources.add(datasource);
			// The second field of the data source is its name: "DS:power:GAUGE:600:U:U" gives
			// "power". A data source without a colon throws here. When two datapoints share
			// address and valueKey, the later one wins.
			configured.put(datapoint.getString("address") + " " + datapoint.getString("valueKey"), datasource.split(":")[1]);
		}
		List<String> archives = new ArrayList<String>();
		for (Object archive : config.getJsonArray("archives")) {
			archives.add((String) archive);
		}
		// The step is 300 seconds when the configuration gives none.
		datalogging.open(config.getLong("step", 300L), datasources, archives);
		// The fields are set only after open succeeded, so a failed init keeps the previous
		// datalogging and datapoints.
		this.datalogging = datalogging;
		this.datapoints = configured;
		log.info("Recording {} datapoints", configured.size());
	}

	/**
	 * Records the value of a configured datapoint at the given time (seconds); other datapoints
	 * and values that are no number or boolean are ignored.
	 */
	public synchronized void addValue(String address, String valueKey, Object value, long time) {
		// Before init the map is empty, so every value is ignored.
		String datasource = datapoints.get(address + " " + valueKey);
		if (datasource == null) {
			return;
		}
		double number;
		if (value instanceof Number) {
			number = ((Number) value).doubleValue();
		} else if (value instanceof Boolean) {
			// true is recorded as 1 and false as 0.
			number = ((Boolean) value) ? 1 : 0;
		} else {
			log.debug("Value of {} {} is not recorded: {}", address, valueKey, value);
			return;
		}
		try {
			datalogging.store(datasource, time, number);
		} catch (IOException e) {
			// The failure is logged, not thrown, so the caller goes on. The exception as last
			// argument gives a stack trace.
			log.error("Recording {} {} failed", address, valueKey, e);
		}
	}
}
