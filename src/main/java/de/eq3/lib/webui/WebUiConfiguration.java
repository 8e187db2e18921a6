package de.eq3.lib.webui;

/**
 * Settings of the web pages the server renders.
 */
public class WebUiConfiguration {

	/**
	 * Created eagerly, so it holds one process-wide setting.
	 */
	private static final WebUiConfiguration instance = new WebUiConfiguration();

	private String templatePath;

	private WebUiConfiguration() {
	}

	public static WebUiConfiguration getInstance() {
		return instance;
	}

	public void setTemplatePath(String templatePath) {
		// The value is taken as given, without any check.
		this.templatePath = templatePath;
	}
}
