/*
 * Builds a folder of small archives once for the whole class, then runs ClassFinder with different
 * options and compares the matches it reports. Each match is shown as a dotted entry name and the
 * archive path relative to the folder.
 */
package com.ibm.hursley.jarclassfinder.finder;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassFinderTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static String         dir;

	@BeforeClass
	public static void makeArchives() throws Exception {
		dir = folder.getRoot().getPath();
		// Entries are empty because only their names are searched. The nested path checks that
		// subfolders are walked, and the inner class and properties entries check what is skipped
		// or matched.
		archive("lib/deep/a.jar", "com/acme/HashMapper.class", "com/acme/HashMapper$Entry.class", "com/acme/Map.class", "conf/map.properties");
		archive("b.zip", "org/other/TreeMap.class");
		archive("c.war", "web/WarMap.class");
		archive("d.txt", "text/TextMap.class");
		// An empty file named as a jar must neither stop the search nor add results.
		new File(dir, "broken.jar").createNewFile();
	}

	private static void archive(String name, String... entries) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
			}
		}
	}

	/** Runs a search as the action does; options: exact, case-sensitive, jar, zip, other extension or null */
	private static List<String> find(String name, boolean exact, boolean caseSensitive, boolean forClass, boolean jar, boolean zip, String other) {
		ClassFinder finder = new ClassFinder();
		finder.setClassName(name);
		finder.setStartingDirectory(dir);
		finder.setExactMatch(exact);
		// Package matching is switched on exactly when the name has a dot, as in com.acme.Map.
		finder.setMatchPackage(name.indexOf('.') > -1);
		finder.setCaseSensitive(caseSensitive);
		finder.setSearchForClass(forClass);
		finder.setSearchInJar(jar);
		finder.setSearchInZip(zip);
		finder.setSearchInOther(other != null);
		finder.setOtherToSearchIn(other == null ? "" : other);
		finder.run(new NullProgressMonitor());
		List<String> found = new ArrayList<String>();
		for (Object result : ClassFinder.getResults()) {
			String[] entry = (String[]) result;
			// The folder path and the separator after it are cut off, leaving for example
			// lib/deep/a.jar.
			found.add(entry[0] + " " + entry[1].substring(dir.length() + 1));
		}
		assertEquals(found.size(), finder.getNumFound());
		return found;
	}

	@Test
	public void partialMatchesAnyPartOfTheNameAndSkipsInnerClasses() {
		// A case-insensitive partial search for map matches HashMapper and Map but not
		// HashMapper$Entry. TreeMap is missed because zip is off.
		assertEquals(List.of("com.acme.HashMapper lib/deep/a.jar", "com.acme.Map lib/deep/a.jar"), find("map", false, false, true, true, false, null));
	}

	@Test
	public void wholeWordAndCase() {
		// Exact match compares the whole simple name, so MAP matches only Map when case is
		// ignored, and nothing when it is not.
		assertEquals(List.of("com.acme.Map lib/deep/a.jar"), find("MAP", true, false, true, true, false, null));
		assertEquals(List.of(), find("MAP", false, true, true, true, false, null));
		assertEquals(List.of("com.acme.HashMapper lib/deep/a.jar"), find("HashMapper", false, true, true, true, false, null));
	}

	@Test
	public void packageQualifiedNamesMatchTheWholePath() {
		assertEquals(List.of("com.acme.Map lib/deep/a.jar"), find("com.acme.Map", true, true, true, true, false, null));
		// A qualified name must match from the start of the path, so acme.Map finds nothing.
		assertEquals(List.of(), find("acme.Map", true, true, true, true, false, null));
	}

	@Test
	public void searchesOnlyTheTickedArchiveTypes() {
		assertEquals(List.of("org.other.TreeMap b.zip"), find("TreeMap", false, false, true, true, true, null));
		assertEquals(List.of(), find("TreeMap", false, false, true, true, false, null));
		// The other extension works with or without its leading dot.
		assertEquals(List.of("web.WarMap c.war"), find("WarMap", false, false, true, false, false, "war"));
		assertEquals(List.of("web.WarMap c.war"), find("WarMap", false, false, true, false, false, ".war"));
	}

	@Test
	public void propertiesFiles() {
		// With class search off, properties entries are matched and reported with the extension
		// dropped and slashes turned into dots.
		assertEquals(List.of("conf.map lib/deep/a.jar"), find("map", false, false, false, true, false, null));
	}

	@Test
	public void emptyNameSearchesNothing() {
		// An empty name yields no results, even with every archive type ticked.
		assertEquals(List.of(), find("", false, false, true, true, true, "txt"));
	}
}
