package com.teltalio.maze.escape.commons;

/**
 * The application object that the manifest names; its settings file is named after the package.
 */
public class StartMenuApplication extends AbstractStartMenuApplication {

	@Override
	public String getSettingsId() {
		return getPackageName();
	}
}
