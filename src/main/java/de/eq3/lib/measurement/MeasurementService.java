package de.eq3.lib.measurement;

import de.eq3.lib.datalogging.rrd.RrdDatalogging;
import de.eq3.lib.util.Eq3Logger;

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
 * Diagram configuration, one entry a line ('#' starts a comment line):
 * <pre>
 * step &lt;seconds&gt;                            base interval of the database
 * RRA:&lt;function&gt;:&lt;xff&gt;:&lt;steps&gt;:&lt;rows&gt;        an archive
 * &lt;channel address&gt; &lt;value key&gt; DS:&lt;name&gt;:GAUGE:&lt;heartbeat&gt;:&lt;min&gt;:&lt;max&gt;   a recorded datapoint
 * </pre>
 */
public class MeasurementService {

	private static Eq3Logger log = new Eq3Logger(MeasurementService.class);

	private static MeasurementService instance;

	private RrdDatalogging datalogging;
	// data source name by "address valueKey"
	private Map<String, String> datapoints = new HashMap<String, String>();
	// kept for the diagram view, which nothing asks for yet
	@SuppressWarnings("unused")
	private String diagramTemplatePath;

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
		long step = 300;
		List<String> datasources = new ArrayList<String>();
		List<String> archives = new ArrayList<String>();
		Map<String, String> configured = new HashMap<String, String>();
		int lineNumber = 0;
		for (String line : Files.readAllLines(Paths.get(diagramConfigPath), StandardCharsets.UTF_8)) {
			lineNumber++;
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] fields = line.split("\\s+");
			if (fields.length == 2 && fields[0].equals("step")) {
				step = Long.parseLong(fields[1]);
			} else if (fields.length == 1 && fields[0].startsWith("RRA:")) {
				archives.add(fields[0]);
			} else if (fields.length == 3 && fields[2].startsWith("DS:")) {
				datasources.add(fields[2]);
				configured.put(fields[0] + " " + fields[1], fields[2].split(":")[1]);
			} else {
				throw new IOException("Invalid line " + lineNumber + " in " + diagramConfigPath + ": " + line);
			}
		}
		datalogging.open(step, datasources, archives);
		this.datalogging = datalogging;
		this.datapoints = configured;
		this.diagramTemplatePath = diagramTemplatePath;
		log.info("Recording {} datapoints", configured.size());
	}

	/**
	 * Records the value of a configured datapoint at the given time (seconds); other datapoints
	 * and values that are no number or boolean are ignored.
	 */
	public synchronized void addValue(String address, String valueKey, Object value, long time) {
		String datasource = datapoints.get(address + " " + valueKey);
		if (datasource == null) {
			return;
		}
		double number;
		if (value instanceof Number) {
			number = ((Number) value).doubleValue();
		} else if (value instanceof Boolean) {
			number = ((Boolean) value) ? 1 : 0;
		} else {
			log.debug("Value of {} {} is not recorded: {}", address, valueKey, value);
			return;
		}
		try {
			datalogging.store(datasource, time, number);
		} catch (IOException e) {
			log.error("Recording {} {} failed", address, valueKey, e);
		}
	}
}
