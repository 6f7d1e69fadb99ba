package com.ibm.hursley.jarclassfinder.finder;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Finds Java classes (.class) or properties files within archive files (.jar, .zip or another chosen type)
 */
public class ClassFinder implements IRunnableWithProgress {
	
	private boolean caseSensitive;
	private boolean matchPackage;
	private boolean exactMatch;		// Determines whether a className or a portion of a className will be matched
	private boolean searchForClass;
	private boolean searchInJar;	// Determines if .jar files will be cracked open
	private boolean searchInZip;	// Determines if .zip files will be cracked open
	private boolean searchInOther;	// Determines if files of the specified other type will be searched
	private String otherToSearchIn;
	private static Vector results = null;
	private int numberFound;		// The number of items found
	
	public ClassFinder(){
		// The results list is static, so each new finder clears the results every other instance
		// reports through getResults.
		results = new Vector();
		numberFound = 0;
	}
	
	
	/**
	 * This overload has no monitor and no empty-name check.
	 */
	public int find(final String className, String startingDirectory){
		File file = new File(startingDirectory);
		
		if(file.isFile()){
			searchJarForClass(className, file);
		}
		else if(file.isDirectory()){
			enumerateContents(className, file);
		}
		return numberFound;
		
	}
	
	// temporary instance variables needed to let the ClassFinder implement IRunnableWithProgess
	private String className = null;
	private String searchDirectory = null;
	private int numFound = 0;
	
	public void setClassName(String cn){
		this.className = cn;
	}
	
	public void setStartingDirectory(String sd){
		this.searchDirectory = sd;
	}
	
	public void setExactMatch(boolean em){
		this.exactMatch = em;
	}
	
	public int getNumFound(){
		return numFound;
	}
	
	/** Required to implement IRunnableWithProgress */
	public void run(IProgressMonitor mon) {	
		// numberFound is never reset, so repeated runs on one instance report a running total.
		this.numFound = this.find(this.className,this.searchDirectory,this.exactMatch,this.matchPackage, this.caseSensitive, mon);
	}
	
	/**
	 * Requires enumerateContents(String,File,IProgressMonitor,boolean) for doing the bulk of the work
	 *  
	 * @param className  The name of the class to search for
	 * @param startingDirectory Where to start the search from
	 * @param exactMatch true if an exact match is required; false otherwise
	 * @param caseSensitive true if search should be case-sensitive
	 * @return The number found
	 */
	public int find(final String className, String startingDirectory, boolean exactMatch, boolean matchPackage, boolean caseSensitive, IProgressMonitor monitor){
		File file = new File(startingDirectory);
		
		// An empty class name skips the search and returns the current count unchanged.
		if(file.isFile() && !className.equals("")){
			searchJarForClass(className, file);
		}
		else if(file.isDirectory() && !className.equals("")){
			File[] files = file.listFiles();
			
			if(files != null){
				// Only top-level entries count as work units, and nested directories never call
				// worked, so progress cannot overrun this total.
				monitor.beginTask("Searching Classes...", files.length);
			}
			
			enumerateContents(className, file, monitor, true);
		}

		return numberFound;
		
	}
	
	private void enumerateContents(String className, File file, IProgressMonitor monitor, boolean topLevel){
		File[] files = file.listFiles();
		
		if(files == null){
			return;
		}
		
		for(int i = 0 ; i < files.length ; i++){
			// On cancel, the search stops at this level and the partial count is returned.
			if (monitor.isCanceled()) {
				return;
			}
			file = files[i];
			if(file.isFile()	&&
					(
							(searchInJar && file.getName().endsWith(".jar"))
							|| (searchInZip && file.getName().endsWith(".zip"))
							|| (searchInOther && file.getName().endsWith(otherToSearchIn))
					)){
				searchJarForClass(className, file);
			}
			else if(file.isDirectory()){
				enumerateContents(className, file, monitor, false);
			}
			if(topLevel) {
				monitor.worked(1);
			}

			monitor.subTask("Found... " + numberFound + " matches");
		}
		
	}
	
	/** Recursively get all the directories from the specified directory searching jar files */
	private void enumerateContents(String className, File file){
		File[] files = file.listFiles();
		
		if(files == null){
			return;
		}
		
		for(int i = 0 ; i < files.length ; i++){
			file = files[i];
			if(file.isFile()	&&
					(
							(searchInJar && file.getName().endsWith(".jar"))
							|| (searchInZip && file.getName().endsWith(".zip"))
							|| (searchInOther && file.getName().endsWith(otherToSearchIn))
					)){
				searchJarForClass(className, file);
			}
			else if(file.isDirectory()){
				enumerateContents(className, file);
			}
		}
	}
	
	/** Check if the specified JAR file contains a class with the specified name */		
	private void searchJarForClass(String className, File file){
		String classNameCased = null;
		if(caseSensitive){
			classNameCased = className;
		}
		else{
			classNameCased = className.toLowerCase();
		}
		try(ZipFile zipFile = new ZipFile(file)){
			Enumeration enumeration = zipFile.entries();

			while(enumeration.hasMoreElements()){
				String fileName = enumeration.nextElement().toString();

				if	(
						(
						(searchForClass && fileName.toLowerCase().endsWith(".class")) || (!searchForClass && fileName.toLowerCase().endsWith(".properties"))
						)
						&& (fileName.indexOf('$') < 0) // Ignore anonymous, anytype inner and sub-inner classes
						)
				{
					String testClassName = null;
					if (matchPackage) {
						// The offset is taken from the unreplaced name, which is valid because
						// replace keeps the length: "com/x/Foo.class" gives "com.x.Foo".
						testClassName = fileName.replace('/', '.').substring(0, fileName.lastIndexOf('.'));
					}
					else {
						// Without a folder, lastIndexOf('/') is -1, so the name starts at 0:
						// "com/x/Foo.class" and "Foo.class" both give "Foo".
						testClassName = (fileName.substring(fileName.lastIndexOf('/') + 1, fileName.lastIndexOf('.')));
					}
					
					if (!caseSensitive) {
						testClassName = testClassName.toLowerCase();
					}
					
					if(exactMatch){
						if(testClassName.equals(classNameCased)){
							addFound(fileName, zipFile);
						}
					}
					else{
						// A partial match accepts any name containing the text, so "Map" matches
						// "HashMap". An empty name matches every entry.
						if(testClassName.indexOf(classNameCased) >= 0){
							//	If we get this far then we have matched a class in the JAR
							addFound(fileName, zipFile);
						}
					}
				}
			}
		}catch(ZipException e){
			// Just catch the zip exception and continue;
			// most of the time this is an invalid zip error,
			// which we don't have any way of handling other
			// than ignoring
		}catch(IOException e){
			// An unreadable file is skipped
		}
	} 

	private void addFound(String classFileName, ZipFile zipFile){
		// Each result is {dotted name without extension, archive path using '/'}, e.g.
		// {"com.x.Foo", "C:/lib/a.jar"}.
		classFileName = classFileName.replace('/', '.').substring(0, classFileName.lastIndexOf('.'));
		String[] entry = {classFileName, zipFile.getName().replace('\\', '/')};
		results.addElement(entry);
		numberFound++;
	}
	
	public static Vector getResults(){
		return results;
	}
	
	
	public boolean isCaseSensitive() {
		return caseSensitive;
	}
	
	public boolean isMatchPackage() {
		return matchPackage;
	}
	
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}
	
	public void setMatchPackage(boolean matchPackage) {
		this.matchPackage = matchPackage;
	}
	
	public void setOtherToSearchIn(String extension){
		// "war" and ".war" both become ".war", so only a true suffix matches.
		if (extension.startsWith(".")) {
			otherToSearchIn = extension;
		} else {
			otherToSearchIn = "." + extension;
		}
	}
	
	public void setSearchForClass(boolean searchForClass){
		this.searchForClass = searchForClass;
	}
	
	public void setSearchInJar(boolean searchInJar){
		this.searchInJar = searchInJar;
	}
	
	public void setSearchInOther(boolean searchInOther){
		this.searchInOther = searchInOther;
	}
	
	public void setSearchInZip(boolean searchInZip){
		this.searchInZip = searchInZip;
	}
}
