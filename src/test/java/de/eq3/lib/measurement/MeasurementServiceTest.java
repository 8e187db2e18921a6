package de.eq3.lib.measurement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.SortedMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.eq3.lib.datalogging.rrd.RrdDatalogging;

public class MeasurementServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void databaseOfAnEarlierRunIsReopenedAndGainsNewDatapoints() throws Exception {
		String database = new File(folder.getRoot(), "run/measurement.rrd").getPath();
		String config = "{'step':1,'archives':['RRA:AVERAGE:0.5:1:600'],'datapoints':[{'address':'A:1','valueKey':'POWER','datasource':'DS:power:GAUGE:600:U:U'}";
		File configFile = folder.newFile("diagrams.json");
		Files.write(configFile.toPath(), (config + "]}").replace('\'', '"').getBytes());
		MeasurementService service = MeasurementService.getInstance();
		long now = System.currentTimeMillis() / 1000;

		RrdDatalogging first = new RrdDatalogging(database);
		service.init(first, configFile.getPath(), null);
		service.addValue("A:1", "POWER", 10.0, now - 5);
		service.addValue("A:1", "POWER", 20, now - 3);
		first.close();

		config += ",{'address':'A:1','valueKey':'ENERGY_COUNTER','datasource':'DS:energy:GAUGE:600:U:U'}]}";
		Files.write(configFile.toPath(), config.replace('\'', '"').getBytes());
		RrdDatalogging second = new RrdDatalogging(database);
		service.init(second, configFile.getPath(), null);
		service.addValue("A:1", "POWER", 30.0, now - 1);
		service.addValue("A:1", "ENERGY_COUNTER", 5.5, now - 1);

		SortedMap<Long, Double> power = second.fetch("power", now - 5, now - 1);
		assertEquals(10.0, power.get(now - 5), 0);
		assertEquals(20.0, power.get(now - 3), 0);
		assertEquals(30.0, power.get(now - 1), 0);
		SortedMap<Long, Double> energy = second.fetch("energy", now - 5, now - 1);
		assertEquals(5.5, energy.get(now - 1), 0);
		assertFalse(energy.containsKey(now - 3));
		second.close();
	}
}
