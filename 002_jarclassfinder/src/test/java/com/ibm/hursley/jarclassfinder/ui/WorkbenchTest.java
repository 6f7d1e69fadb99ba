/*
 * Tests the plug-in end to end across two Eclipse launches on one workspace. The class setup
 * builds a small jar, then runs main in a child JVM, which wipes the workspace, searches once for
 * "Mapper" and closes Eclipse. Only after that child exits cleanly is Eclipse started in this JVM.
 * Each test reaches WorkbenchDriver by reflection on the class loaded through the plug-in's
 * bundle, shared through a static field, and the class teardown closes the workbench.
 */
package com.ibm.hursley.jarclassfinder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The plug-in inside the real Eclipse IDE workbench that target/eclipse holds. A first session, in
 * its own JVM, searches once and closes Eclipse; this JVM then starts Eclipse again on the same
 * workspace.
 */
public class WorkbenchTest {

	private static final File workspace = new File("target/test-workspace").getAbsoluteFile();
	private static final File archives  = new File("target/test-archives").getAbsoluteFile();
	/**
	 * Every row the view shows for a match in the jar is expected to report this path.
	 */
	private static final String archive = archives.getPath() + "/lib/acme.jar";
	private static Class<?>     driver;

	@BeforeClass
	public static void startEclipseTwice() throws Exception {
		new File(archives, "lib").mkdirs();
		// Entries are written with no content, so the tests depend only on entry names.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
			for (String entry : new String[] { "com/acme/HashMapper.class", "com/acme/Hash.class", "conf/acme.properties" }) {
				zip.putNextEntry(new ZipEntry(entry));
			}
		}
		// The child runs this class's main with the same Java and class path, and its output goes
		// to a log file so a failed first session can be read afterwards.
		Process first = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				WorkbenchTest.class.getName()).redirectErrorStream(true).redirectOutput(new File("target/first-session.log")).start();
		// waitFor returns false if the child is still running, and exitValue would then throw, so
		// the timeout is asserted first.
		assertTrue("first session timed out", first.waitFor(3, TimeUnit.MINUTES));
		assertEquals("first session, see target/first-session.log", 0, first.exitValue());
		driver = start();
	}

	/** The first session: a fresh workspace, one search, then Eclipse is closed. */
	public static void main(String[] args) throws Throwable {
		deleteAll(workspace);
		driver = start();
		// This search is the only one in the first session, so "Mapper" and the archive directory
		// are what historiesSurviveARestart expects to find in the drop-downs after the restart.
		call("find", "Mapper", archives.getPath(), false);
		call("close");
		System.exit(0);
	}

	private static Class<?> start() throws Exception {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("target/eclipse/configuration/config.ini")) {
			config.load(in);
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (String key : config.stringPropertyNames()) {
			properties.put(key, config.getProperty(key));
		}
		// The test classes are a fragment of the plug-in, so that they run inside it.
		properties.put("osgi.bundles", config.getProperty("osgi.bundles") + ",reference:file:" + new File("target/test-classes").getAbsolutePath());
		properties.put("osgi.configuration.area", new File("target/test-configuration").getAbsoluteFile().toURI().toString());
		properties.put("osgi.instance.area", workspace.toURI().toString());
		EclipseStarter.setInitialProperties(properties);
		// EclipseStarter.run does not return while the workbench runs, so it gets its own daemon
		// thread, which will not keep the JVM alive.
		Thread eclipse = new Thread(() -> {
			try {
				EclipseStarter.run(new String[] { "-clean", "-consoleLog", "-nosplash" }, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		eclipse.setDaemon(true);
		eclipse.start();
		// Polls 600 times at 100 ms, about a minute; the system bundle context stays null until
		// the framework is up.
		for (int i = 0; i < 600; i++) {
			BundleContext context = EclipseStarter.getSystemBundleContext();
			for (Bundle bundle : context == null ? new Bundle[0] : context.getBundles()) {
				if (bundle.getSymbolicName().equals("com.ibm.hursley.jarclassfinder")) {
					// Loading through the bundle gives the copy of the class that runs inside the
					// plug-in; the local WorkbenchDriver class only supplies the name.
					return bundle.loadClass(WorkbenchDriver.class.getName());
				}
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("Eclipse did not start");
	}

	/**
	 * Matches on name alone and invokes the first public method found; for the void close it
	 * returns null.
	 */
	private static String call(String method, Object... args) throws Throwable {
		for (Method m : driver.getMethods()) {
			if (m.getName().equals(method)) {
				try {
					return (String) m.invoke(null, args);
				} catch (InvocationTargetException e) {
					// Rethrows the driver's own exception so the test reports it directly.
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * Children go first because a directory must be empty to be deleted; listFiles gives null for
	 * a file or a missing path, which ends the recursion.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteAll(children[i]);
		}
		file.delete();
	}

	@AfterClass
	public static void closeEclipse() throws Throwable {
		call("close");
	}

	@Test
	public void historiesSurviveARestart() throws Throwable {
		// The other tests may search before this one, and their names come first.
		assertTrue(call("histories").matches("\\[(.*, )?Mapper\\] \\[" + archives.getPath() + "\\]"));
	}

	@Test
	public void findShowsOneRowPerMatchInTheView() throws Throwable {
		// A search for "hash" is expected to match both classes, in the order shown.
		assertEquals("Class\ncom.acme.HashMapper " + archive + "\ncom.acme.Hash " + archive + "\n", call("find", "hash", archives.getPath(), false));
		assertEquals("Properties\nconf.acme " + archive + "\n", call("find", "acme", archives.getPath(), true));
		// With no match, only the column title is expected, and the dialog stays open.
		assertEquals("Class\ndialog open", call("find", "Nothing", archives.getPath(), false));
	}

	@Test
	public void addsTheArchiveOfARowToAJavaProjectsBuildPath() throws Throwable {
		call("find", "HashMapper", archives.getPath(), false);
		// Relies on the search just before it, which leaves the jar as the view's first row.
		assertTrue(call("addFirstRowToBuildPath", "demo").contains("<classpathentry kind=\"lib\" path=\"" + archive + "\"/>"));
	}
}
