package com.ibm.hursley.jarclassfinder.ui;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The activator of the Jar Class Finder plug-in. Its dialog settings hold the search history.
 */
public class JarClassFinderPlugin extends AbstractUIPlugin {

	private static JarClassFinderPlugin instance;

	public JarClassFinderPlugin() {
		instance = this;
	}

	public static JarClassFinderPlugin getInstance() {
		return instance;
	}
}
