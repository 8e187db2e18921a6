package de.eq3.ccu.server.internal;

import de.eq3.lib.util.Eq3Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of HMServer, read from the properties file that ServiceProperties reads too. A key
 * that is not set keeps its default: every host is 127.0.0.1 and every file lies under conf/
 * (shipped) or run/ (written at runtime), relative to the working directory.
 */
public class HMServerConfiguration {

	private static Eq3Logger log = new Eq3Logger(HMServerConfiguration.class);

	private final Properties properties = new Properties();
	private final MeasurementOptions measurementOptions = new MeasurementOptions();

	/**
	 * Without a file every getter returns its default.
	 */
	public HMServerConfiguration() {
	}

	/**
	 * A file that cannot be read is logged, and the defaults are used.
	 */
	public HMServerConfiguration(String configFilePath) {
		try (InputStream in = new FileInputStream(configFilePath)) {
			// Properties.load reads the stream as ISO-8859-1.
			properties.load(in);
		} catch (IOException e) {
			log.error("Could not read configuration {}, using defaults", configFilePath, e);
		}
	}

	private String get(String key, String defaultValue) {
		// Trimming drops the trailing spaces that Properties keeps, so "8090 " still parses as a
		// port.
		return properties.getProperty(key, defaultValue).trim();
	}

	public String getRegaIp() {
		return get("Rega.IP", "127.0.0.1");
	}

	public int getHmServerPort() {
		// A value that is not a number throws NumberFormatException on each call.
		return Integer.parseInt(get("HMServer.Port", "8090"));
	}

	/**
	 * @return host:port under which the interfaces reach this server
	 */
	public String getHmServerUrl() {
		return get("HMServer.IP", "127.0.0.1") + ":" + getHmServerPort();
	}

	public String getPageTemplatePath() {
		return get("HMServer.PageTemplatePath", "run/templates");
	}

	/**
	 * @return the file listing each device interface's id and XML-RPC URL
	 */
	public String getInterfacesListPath() {
		return get("HMServer.InterfacesListFile", "conf/interfaces.properties");
	}

	public String getGroupDefinitionFilePath() {
		return get("HMServer.GroupDefinitionFile", "conf/groupDefinitions.json");
	}

	public String getGroupStorageFilePath() {
		return get("HMServer.GroupStorageFile", "run/groups.json");
	}

	public String getESHLightSmarthomeUserdata() {
		return get("HMServer.ESHLight.Userdata", "run/eshlight");
	}

	/**
	 * @return the flag file that exists while the server runs
	 */
	public String getStartedFilePath() {
		return get("HMServer.StartedFile", "run/hmserver.started");
	}

	/**
	 * @return the file keeping the callbacks the logic layer registered with init
	 */
	public String getVirtualDeviceHandlerFilePath() {
		return get("HMServer.VirtualDeviceHandlerFile", "run/virtualdevice.handlers");
	}

	public MeasurementOptions getMeasurementOptions() {
		return measurementOptions;
	}

	/**
	 * Files of the measurement logging.
	 */
	public class MeasurementOptions {

		public String getFilePathDatabase() {
			return get("Measurement.DatabaseFile", "run/measurement.rrd");
		}

		public String getFilePathDiagramConfig() {
			return get("Measurement.DiagramConfigFile", "conf/diagrams.json");
		}

		public String getFilePathDiagramTemplate() {
			return get("Measurement.DiagramTemplateFile", "conf/diagram.template");
		}
	}
}
