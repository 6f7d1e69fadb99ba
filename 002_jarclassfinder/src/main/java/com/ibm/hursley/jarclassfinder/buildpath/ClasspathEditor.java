package com.ibm.hursley.jarclassfinder.buildpath;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.ClasspathEntry;
import org.eclipse.jdt.internal.core.JavaProject;

/**
 * This class adds entries into the classpath
 */
public class ClasspathEditor {

	/**
	 * Adds the specified <code>jarFile</code> into the classpath
	 * of the specified <code>project</code>
	 * <br>
	 * Does not ensure that the <code>jarFile</code> is valid in any way
	 * @param project The project whose classpath is to be modified
	 * @param jarFile The JAR file to add to the classpath
	 * @throws Throwable Allows any sort of mistake to be handled at the calling location
	 */
	public static void addToClasspath(IProject project, String jarFile) throws Throwable {
		
		// The cast assumes the project has the Java nature and that its nature object is the
		// internal JavaProject class; otherwise the failure reaches the caller through the throws
		// clause.
		JavaProject p = (JavaProject)project.getNature(JavaCore.NATURE_ID);

        /* get current classpath */
        IClasspathEntry cp[] = p.getRawClasspath();
        /* add entry */
        
        IPath thePath = new Path( jarFile ); 
        
        IClasspathEntry entr = JavaCore.newLibraryEntry(thePath, null, null);

        // The new library is placed last, so it resolves after every entry already on the
        // classpath.
        ClasspathEntry newCP[] = new ClasspathEntry[cp.length + 1];
        /* copy old classpath */
        for (int i = 0; i < cp.length; i++) {
            // Each existing raw entry must be the internal ClasspathEntry class, or a
            // ClassCastException propagates to the caller.
            newCP[i] = (ClasspathEntry) cp[i];
        }
        /* add new Entry */
        newCP[cp.length] = (ClasspathEntry) entr;

        /* set classpath to project */
        p.setRawClasspath(newCP, null);
	}
}
