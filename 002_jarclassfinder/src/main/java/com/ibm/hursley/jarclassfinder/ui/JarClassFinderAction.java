/*
 * Provides a workbench-window action that opens a modal dialog for finding a class or properties
 * file by name in archives under a chosen directory. The dialog runs a ClassFinder with the chosen
 * options under a progress dialog, then shows the results in JarClassView. init caches the screen
 * size and loads the class and directory history from the plugin's dialog settings, run builds a
 * fresh dialog on each call, and dispose writes the history back. Option choices live in static
 * fields and carry over between openings, while the two history collections are instance fields
 * saved across sessions. The Find handler records history, captures the options, searches and then
 * displays, in that order.
 */
package com.ibm.hursley.jarclassfinder.ui;

import com.ibm.hursley.jarclassfinder.finder.ClassFinder;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.LinkedList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate
 */

public class JarClassFinderAction implements IWorkbenchWindowActionDelegate {
    IWorkbenchWindow activeWindow = null;
    /**
     * Most-recently-used class names, newest first, which the Find handler trims to ten entries.
     * It is loaded in init, saved in dispose, and offered as the class combo's drop-down items.
     */
    LinkedList classesSearchedFor = new LinkedList();
    /**
     * Directories searched so far. As a set it drops exact duplicates and has no size cap or
     * defined order, so the drop-down and the saved array list directories in hash order rather
     * than by recency.
     */
    HashSet dirsSearchedIn = new HashSet();
    /**
     * These option fields are static, so all instances share them and each opening of the dialog
     * starts with the choices from the last Find in this JVM. writeOutData stores only the two
     * histories, so after a restart these options are back to the initial values declared here.
     */
    static boolean exactMatchBoolean = false;
    static boolean packageBoolean = false;
    static boolean caseBoolean = false;
    int resX = 0, resY = 0;
    /**
     * Last directory picked in the browse dialog; it is set only when the user confirms a choice
     * there.
     */
    private String dirBrowsed = null;
    /**
     * Browse dialog from the latest use of Browse in this instance. It is kept across openings so
     * run can prefill the directory combo from its filter path.
     */
    private DirectoryDialog dialog = null;

    /**
     * These flags and the text mirror the Search for and Search in groups; searchForClass false
     * means the properties radio button is the selected one.
     */
    static boolean searchForClass = true;
    static boolean searchInJar = true;
    static boolean searchInZip = false;
    static boolean searchInOther = false;
    static String otherToSearchIn = "";
    
    /**
     * @see IWorkbenchWindowActionDelegate#run
     */
    @Override
    public void run(IAction action) {
    	// Created without a parent shell, so it is placed by hand from the cached screen size
    	// before it opens; the system-modal style blocks input elsewhere while it is up.
    	final Shell shell = new Shell(SWT.DIALOG_TRIM | SWT.SYSTEM_MODAL);

        final FormLayout layout = new FormLayout();
        
        shell.setLayout(layout);
        
        shell.setText("Java Class Finder");
        
        final Label classLabel = new Label(shell, SWT.NONE);
        classLabel.setText("Class:        ");
        FormData data = new FormData();
        data.left = new FormAttachment(0, 10);
        data.top = new FormAttachment(0, 10);
        classLabel.setLayoutData(data);
        
        final Label directoryLabel = new Label(shell, SWT.NONE);
        directoryLabel.setText("Search Directory:");
        data = new FormData();
        data.top = new FormAttachment(classLabel, 12);
        data.left = new FormAttachment(0, 10);
        directoryLabel.setLayoutData(data);
        
        final Combo classToFind = new Combo(shell, SWT.BORDER | SWT.DROP_DOWN);
        
        // Filled from the history, so the first drop-down item is the most recent search.
        classToFind.setItems((String[])classesSearchedFor.toArray(new String[0]));
        
        data = new FormData();
        // Hanging the left edge off the wider directory label lines up the starts of both combos.
        data.left = new FormAttachment(directoryLabel, 10);
        data.top = new FormAttachment(classLabel, 0, SWT.CENTER);
        data.right = new FormAttachment(100, -10);
        classToFind.setLayoutData(data);
        
        final Combo startingDir = new Combo(shell, SWT.BORDER | SWT.DROP_DOWN);
        
        // Created here, before its layout data, so the browse listener can move focus to it. Its
        // layout is set near the end because it attaches to the cancel button, which is created
        // later.
        final Button findButton = new Button(shell, SWT.PUSH | SWT.OPEN | SWT.CENTER);
        
        final Button browseButton = new Button(shell, SWT.NONE);
        browseButton.setText("Browse...");
        
        SelectionListener listener = new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // A new dialog on every click, stored in the field so later openings of the finder
                // can reuse its path.
                dialog = new DirectoryDialog(shell, SWT.OPEN);
                dialog.setText("Starting Directory");
                Point size = dialog.getParent().getSize();
                // This places the finder, over which the dialog opens, where it was opened: its
                // bottom edge at mid-screen, centred horizontally, or on the left half on displays
                // wider than 1600 pixels. For example, with a 1400x900 screen and a 400x300 parent,
                // the location is (500, 150).
                dialog.getParent().setLocation((resX > 1600 ? resX/4 : resX/2)-size.x/2, resY/2-size.y);
                // The starting folder is chosen in order. First comes the directory combo's
                // current text, then each of four fixed library folders that exists as a
                // directory. After that it tries the WAS_50_PLUGINDIR classpath variable, and
                // ECLIPSE_HOME when that variable is unset.
                if (!startingDir.getText().equals("")) 
                    dialog.setFilterPath(startingDir.getText());
                else {
                    File libDir = new File("c:\\Program Files\\IBM\\WebSphere\\AppServer\\lib");
                    if (libDir.exists() && libDir.isDirectory())
                        dialog.setFilterPath(libDir.getAbsolutePath());
                    else {
                        libDir = new File("c:\\Program Files\\IBM\\SDP70\\runtimes\\base_v61\\lib");
                        if (libDir.exists() && libDir.isDirectory())
                            dialog.setFilterPath(libDir.getAbsolutePath());
                        else {
                            libDir = new File("C:\\Program Files\\IBM\\Rational\\SDP\\6.0\\runtimes\\base_v6\\lib");
                            if (libDir.exists() && libDir.isDirectory())
                                dialog.setFilterPath(libDir.getAbsolutePath());
                            else {
                                libDir = new File("/opt/IBM/WebSphere/AppServer/lib");
                                if (libDir.exists() && libDir.isDirectory())
                                    dialog.setFilterPath(libDir.getAbsolutePath());
                                else {                            	
                                	IPath pluginDir = JavaCore.getClasspathVariable("WAS_50_PLUGINDIR");
                                	if (pluginDir == null) {
                                		pluginDir = JavaCore.getClasspathVariable("ECLIPSE_HOME");
                                	}                                	
                                	dialog.setFilterPath(pluginDir.toString());
                                }
                            }
                        }
                    }
                }
                
                // open blocks until the browse dialog closes; a null result means the user
                // cancelled, leaving both the combo and dirBrowsed as they were.
                String fileName = dialog.open();
                if (fileName != null) {
                    startingDir.setText(fileName);
                    dirBrowsed = fileName;
                }
                findButton.setFocus();
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Double-click or Enter on Browse behaves the same as a click.
                widgetSelected(e);
            }
        };
        
        browseButton.addSelectionListener(listener);
        
        data = new FormData();
        data.right = new FormAttachment(100, -10);
        data.top = new FormAttachment(directoryLabel, 0, SWT.CENTER);
        browseButton.setLayoutData(data);
               
        // HashSet iteration order is unspecified, so these items are sorted neither by recency nor
        // by name.
        startingDir.setItems((String[])dirsSearchedIn.toArray(new String[0]));
        
        data = new FormData();
        data.left = new FormAttachment(directoryLabel, 10);
        data.top = new FormAttachment(directoryLabel, 0, SWT.CENTER);
        data.right = new FormAttachment(browseButton, -10);
        startingDir.setLayoutData(data);
        
        // dialog stays null until Browse has been used once by this action instance. After that,
        // each new opening starts with the browse dialog's filter path instead of an empty field.
        if (dialog != null)
            startingDir.setText(dialog.getFilterPath());

        
        final Group options = new Group(shell, SWT.NONE);
        options.setText("Options");
        data = new FormData();
        data.top = new FormAttachment(directoryLabel, 10);
        data.left = new FormAttachment(0, 10);
        options.setLayoutData(data);
        
        final FormLayout dataLayout = new FormLayout();
        options.setLayout(dataLayout);
        
        final Button exactMatchButton = new Button(options, SWT.CHECK);
        // Each check box starts from the static value left by the last Find.
        exactMatchButton.setSelection(exactMatchBoolean);
        data = new FormData();
        data.left = new FormAttachment(0, 10);
        data.top = new FormAttachment(0,5);
        exactMatchButton.setLayoutData(data);
        
        final Label wholeWordLabel = new Label(options, SWT.NONE);
        wholeWordLabel.setText("Match whole word");
        data = new FormData();
        data.left = new FormAttachment(exactMatchButton, 10);
        data.top = new FormAttachment(exactMatchButton, 0, SWT.CENTER);
        data.right = new FormAttachment(100, -10);
        wholeWordLabel.setLayoutData(data);
        
        final Button caseButton = new Button(options, SWT.CHECK);
        caseButton.setSelection(caseBoolean);
        data = new FormData();
        data.left = new FormAttachment(0, 10);
        data.top = new FormAttachment(exactMatchButton, 5);
        caseButton.setLayoutData(data);
        
        final Label caseLabel = new Label(options, SWT.NONE);
        caseLabel.setText("Case sensitive");
        data = new FormData();
        data.left = new FormAttachment(caseButton, 10);
        data.top = new FormAttachment(caseButton, 0, SWT.CENTER);
        caseLabel.setLayoutData(data);
        
        final Button packageButton = new Button(options, SWT.CHECK);
        packageButton.setSelection(packageBoolean);
        // This box is kept disabled and hidden; package matching is decided from the typed name in
        // the Find handler instead.
        packageButton.setEnabled(false);
        data = new FormData();
        data.left = new FormAttachment(0, 10);
        data.top = new FormAttachment(caseButton, 5);
        packageButton.setLayoutData(data);
        packageButton.setVisible(false);
        
        final Label matchPackageLabel = new Label(options, SWT.NONE);
        matchPackageLabel.setText("Match package");
        data = new FormData();
        data.left = new FormAttachment(packageButton, 10);
        data.top = new FormAttachment(packageButton, 0, SWT.CENTER);
        // This bottom attachment sets the options group's height, which the two neighbouring
        // groups copy through their top and bottom attachments to options.
        data.bottom = new FormAttachment(100, -10);
        matchPackageLabel.setLayoutData(data);
        matchPackageLabel.setVisible(false);
        
        final Group searchOptions = new Group(shell, SWT.NONE);
        searchOptions.setText("Search for");
        data = new FormData();
        data.top = new FormAttachment(options, 0, SWT.TOP);
        data.left = new FormAttachment(options, 10);
        data.bottom = new FormAttachment(options, 0, SWT.BOTTOM);
        searchOptions.setLayoutData(data);
        
        FormLayout optionsLayout = new FormLayout();
        searchOptions.setLayout(optionsLayout);
        
        final Button classRadioButton = new Button(searchOptions, SWT.RADIO);
        data = new FormData();
        data.left = new FormAttachment(0, 5);
        data.top = new FormAttachment(0, 5);
        classRadioButton.setLayoutData(data);
        classRadioButton.setSelection(searchForClass);
        // The radio listeners only relabel the first field. The search mode itself is read from
        // classRadioButton when Find is pressed.
        classRadioButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				classLabel.setText("Class:");	

			}
        	
        });
        
        final Label classRadioLabel = new Label(searchOptions, SWT.NONE);
        classRadioLabel.setText(".class");
        data = new FormData();
        data.left = new FormAttachment(classRadioButton, 10);
        data.top = new FormAttachment(0, 5);
        classRadioLabel.setLayoutData(data);
        
        final Button propertiesRadioButton = new Button(searchOptions, SWT.RADIO);
        data = new FormData();
        data.left = new FormAttachment(0, 5);
        data.top = new FormAttachment(classRadioButton, 5);
        propertiesRadioButton.setLayoutData(data);
        // Exactly one of the two radio buttons starts selected, following searchForClass.
        propertiesRadioButton.setSelection(  !searchForClass);
        propertiesRadioButton.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				classLabel.setText("Properties:");
				
			}
        	
        });
        
        final Label propertiesRadioLabel = new Label(searchOptions, SWT.NONE);
        propertiesRadioLabel.setText(".properties");
        data = new FormData();
        data.left = new FormAttachment(propertiesRadioButton, 10);
        data.top = new FormAttachment(propertiesRadioButton, 0, SWT.CENTER);
        data.right = new FormAttachment(100, -10);
        propertiesRadioLabel.setLayoutData(data);
        
        //*********************Search In group
		final Group searchInOptions = new Group(shell, SWT.NONE);
		searchInOptions.setText("Search in");
		data = new FormData();
		data.top = new FormAttachment(options, 0, SWT.TOP);
		data.left = new FormAttachment(searchOptions, 10);
		// Stretches the last group to the right margin, so it takes up whatever width the other
		// two groups leave.
		data.right = new FormAttachment(100, -10);
		data.bottom = new FormAttachment(options, 0, SWT.BOTTOM);
		searchInOptions.setLayoutData(data);

		FormLayout searchInOptionsLayout = new FormLayout();
		searchInOptions.setLayout(searchInOptionsLayout);

		final Button jarCheckBox = new Button(searchInOptions, SWT.CHECK);
		data = new FormData();
		data.left = new FormAttachment(0, 10);
		data.top = new FormAttachment(0, 5);
		jarCheckBox.setLayoutData(data);
		jarCheckBox.setSelection(searchInJar);

		final Label jarLabel = new Label(searchInOptions, SWT.NONE);
		jarLabel.setText("Jar                     ");
		data = new FormData();
		data.top = new FormAttachment(jarCheckBox, 0, SWT.CENTER);
		data.left = new FormAttachment(jarCheckBox, 10);
		jarLabel.setLayoutData(data);

		final Button zipCheckBox = new Button(searchInOptions, SWT.CHECK);
		data = new FormData();
		data.left = new FormAttachment(0, 10);
		data.top = new FormAttachment(jarCheckBox, 5);
		zipCheckBox.setLayoutData(data);
		zipCheckBox.setSelection(searchInZip);

		final Label zipLabel = new Label(searchInOptions, SWT.NONE);
		zipLabel.setText("Zip");
		data = new FormData();
		data.top = new FormAttachment(zipCheckBox, 0, SWT.CENTER);
		data.left = new FormAttachment(zipCheckBox, 10);
		zipLabel.setLayoutData(data);
		
		
		final Button otherCheckBox = new Button(searchInOptions, SWT.CHECK);
		data = new FormData();
		data.left = new FormAttachment(0, 10);
		data.top = new FormAttachment(zipCheckBox, 5);
		data.bottom = new FormAttachment(100, -10);
		otherCheckBox.setLayoutData(data);
		otherCheckBox.setSelection(searchInOther);

		final Label otherLabel = new Label(searchInOptions, SWT.NONE);
		otherLabel.setText("Other:");
		data = new FormData();
		data.top = new FormAttachment(otherCheckBox, 0, SWT.CENTER);
		data.left = new FormAttachment(otherCheckBox, 10);
		data.bottom = new FormAttachment(100, -10);
		otherLabel.setLayoutData(data);	
		
		final Text otherSearchIn = new Text(searchInOptions, SWT.BORDER | SWT.SINGLE);
		data = new FormData();
		data.top = new FormAttachment(otherLabel, 0, SWT.CENTER);
		data.left = new FormAttachment(otherLabel, 10);
		data.right = new FormAttachment(100,-10);
		otherSearchIn.setLayoutData(data);
		// The text field is editable only while Other is ticked, but its text is restored and
		// saved whatever that state is.
		otherSearchIn.setEnabled(searchInOther);
		otherSearchIn.setText(otherToSearchIn);
		
		otherCheckBox.addSelectionListener(new SelectionListener(){

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Follows the box's new state on every toggle.
				otherSearchIn.setEnabled(((Button)e.widget).getSelection());				
			}
			
		});
        
        final Button cancelButton = new Button(shell, SWT.PUSH | SWT.H_SCROLL | SWT.CENTER);
        cancelButton.setText("  Cancel  ");       
        cancelButton.setSize(50, 30);
        // Closing disposes the shell and its widgets. Option changes made since the last Find are
        // not copied into the statics, so they are lost.
        cancelButton.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent e) {
                shell.close(); 
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                shell.close();
            }
        });
        
        data = new FormData();
        data.top = new FormAttachment(options, 10);
        data.right = new FormAttachment(100, -10);
        cancelButton.setLayoutData(data);
        
        findButton.setSize(cancelButton.getSize());
        findButton.setText("   Find   ");
        findButton.setFocus();
        findButton.addSelectionListener(new SelectionListener() {            
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Any exception from reading widgets or updating history is printed, and the
                // dialog stays open.
                try {
                    String classToFindString = classToFind.getText();
                    int i;
                    
                    String startingDirString = startingDir.getText();

                    // Only non-blank names enter the history, stored exactly as typed, spaces
                    // included. An identical existing entry moves to the front instead of being
                    // duplicated: with [A, B, C], searching B gives [B, A, C]. An eleventh entry
                    // pushes the oldest off the end.
                    if (classToFindString.trim().length() > 0) {
                        if ((i = classesSearchedFor.indexOf(classToFindString)) != -1) {
                            classesSearchedFor.addFirst(classesSearchedFor.remove(i));
                        } else
                            classesSearchedFor.addFirst(classToFindString);
                        if (classesSearchedFor.size() > 10)
                            classesSearchedFor.removeLast();
                    }
                    // Blank directories are not recorded, and the set ignores an exact repeat.
                    if (startingDirString.trim().length() > 0) {
                        dirsSearchedIn.add(startingDirString);
                    }
                    
                    // The statics are set before the search, so the next opening shows these
                    // choices even if the search fails.
                    exactMatchBoolean = exactMatchButton.getSelection();
                    // Package matching follows the typed name, and a dot means a qualified name. A
                    // slash-separated name is turned into dotted form, so "java/util/List" becomes
                    // "java.util.List" with packageBoolean true, while "List" sets it false. The
                    // history above keeps the slash form.
                    if (classToFindString.indexOf(".") > -1) {
                        packageBoolean = true;
                    } else if (classToFindString.indexOf("/") > -1) {
                    	packageBoolean = true;
                        classToFindString = classToFindString.replace('/','.');
                    } else {
                        packageBoolean = false;
                    }
                    caseBoolean = caseButton.getSelection();
                    searchForClass = classRadioButton.getSelection();
                    searchInJar = jarCheckBox.getSelection();
                    searchInZip = zipCheckBox.getSelection();
                    searchInOther = otherCheckBox.getSelection();
                    otherToSearchIn = otherSearchIn.getText();
                    
                    // A fresh finder for each search. It is the runnable handed to the progress
                    // dialog, so all its setters must be called before run. The directory is the
                    // combo text, untrimmed.
                    ClassFinder finder = new ClassFinder();
                    try {
                        finder.setClassName(classToFindString);
                        finder.setStartingDirectory(startingDir.getText());
                        finder.setExactMatch(exactMatchBoolean);
                        finder.setMatchPackage(packageBoolean);
                        finder.setCaseSensitive(caseBoolean);
                        finder.setSearchForClass(searchForClass);
                        finder.setSearchInJar(searchInJar);
                        finder.setSearchInZip(searchInZip);
                        finder.setSearchInOther(searchInOther);
                        finder.setOtherToSearchIn(otherToSearchIn);
                        // Passing true, true runs the finder outside the UI thread and lets the
                        // user cancel it, while this call blocks until it finishes. A failure is
                        // reported, and the match count below still reflects whatever the run found
                        // before it stopped.
                        new ProgressMonitorDialog(shell).run(true, true, finder);
                    } catch (InvocationTargetException ite) {
                        // Shows the exception thrown inside the finder rather than the wrapper.
                        MessageDialog.openError(shell, "Java Class Finder", "The search failed: " + ite.getTargetException());
                    } catch (InterruptedException ie) {
                    }
                    // Read after the run returns, whether it finished, failed or was cancelled.
                    int matches = finder.getNumFound();
                    
                    try {
                        // Opens the results view by its id in the active page, or brings it
                        // forward, and casts it to JarClassView. Its heading and table are
                        // refreshed even when nothing matched. A failure here is only printed and
                        // does not change the dialog's behaviour below.
                        JarClassView jarClassView = (JarClassView)PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getActivePage().showView(
                                    "com.ibm.hursley.jarclassfinder.ui.JarClassView"
                                );
                        if (searchForClass) {
                        	jarClassView.setClassOrProperties("Class");
                        } else {
                        	jarClassView.setClassOrProperties("Properties");
                        }
                        jarClassView.populateTable();
                    } catch (Exception exc) {
                        exc.printStackTrace();
                    }
                    
                    findButton.setFocus();      
                    // The dialog closes only when something was found. With no matches, a
                    // cancelled run or a failure, it stays open with its entries so the user can
                    // adjust and retry.
                    if (matches > 0) shell.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                // Default selection does not start a search; it only keeps focus on Find.
                findButton.setFocus();
            }
        });
        data = new FormData();
        // Vertically centred on Cancel and placed just left of it, so the two buttons sit
        // right-aligned together below the option groups.
        data.top = new FormAttachment(cancelButton, 0, SWT.CENTER);
        data.bottom = new FormAttachment(100, -10);
        data.right = new FormAttachment(cancelButton, -10);
        findButton.setLayoutData(data);
        
        // pack must come first, because the placement below needs the final size. For a 1920x1080
        // screen and a 500x250 shell, resX is over 1600, so x = 480-250 = 230 and y = 540-250 =
        // 290, putting the bottom edge at mid-height.
        shell.pack();
        shell.forceFocus();
        Point size = shell.getSize();
        if (resX > 1600) {
            shell.setLocation(resX/4-size.x/2, resY/2-size.y);
        } else {
            shell.setLocation(resX/2-size.x/2, resY/2-size.y);
        }
        shell.open();
    }
    
    /**
     * @see IWorkbenchWindowActionDelegate#selectionChanged
     */
    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }
    /**
     * Saves the search history.
     * @see IWorkbenchWindowActionDelegate#dispose
     */
    public void dispose() {
        // Called by the workbench when the action is discarded; it saves both histories.
        writeOutData();
    }
    /**
     * Caches the window and the screen size and loads the search history.
     * @see IWorkbenchWindowActionDelegate#init
     */
    @Override
    public void init(IWorkbenchWindow window) {
        this.activeWindow = window;
        
        // Display.getCurrent returns a display only on its UI thread, so this depends on init
        // being called there. The bounds are cached once and not refreshed if the screen changes.
        Rectangle bounds = Display.getCurrent().getBounds();
        resX = bounds.width;
        resY = bounds.height;
        
        // Loads the history before the first run so the drop-downs are already filled.
        readInData();
    }
    
    private void readInData() {
        // A missing key yields null, and that collection is left as it is. Entries are appended in
        // stored order, so the saved newest-first order is kept; the ten-entry cap is enforced
        // again only on the next Find.
        IDialogSettings settings = JarClassFinderPlugin.getInstance().getDialogSettings();
            String[] classes = settings.getArray("classes");
            if (classes != null) {
                for (int i = 0; i < classes.length; i++) {
                    classesSearchedFor.add(classes[i]);
                }
            }
            String[] dirs = settings.getArray("dirs");
            if (dirs != null) {
                for (int i = 0; i < dirs.length; i++) {
                    dirsSearchedIn.add(dirs[i]);
                }
            }
    }
    
    private void writeOutData() {
        // Both collections are stored as arrays under the same keys readInData reads, and then the
        // plugin's preferences are saved.
        IDialogSettings settings = JarClassFinderPlugin.getInstance().getDialogSettings();
        settings.put("classes", (String[])classesSearchedFor.toArray(new String[0]));
        settings.put("dirs", (String[])dirsSearchedIn.toArray(new String[0]));
        JarClassFinderPlugin.getInstance().savePluginPreferences();
    }
}
