package com.ibm.hursley.jarclassfinder.ui;

import com.ibm.hursley.jarclassfinder.buildpath.ClasspathEditor;
import com.ibm.hursley.jarclassfinder.finder.ClassFinder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the results of the last search, one row per match: its name and its archive. The menu of a
 * row adds its archive to the build path of an open Java project.
 */
public class JarClassView extends ViewPart {
	Table table;
	private TableColumn nameColumn;

	@Override
	public void createPartControl(Composite parent) {
		table = new Table(parent, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		nameColumn = new TableColumn(table, SWT.LEFT);
		nameColumn.setText("Class");
		nameColumn.setWidth(350);
		TableColumn archiveColumn = new TableColumn(table, SWT.LEFT);
		archiveColumn.setText("Archive");
		archiveColumn.setWidth(450);

		final Menu menu = new Menu(table);
		table.setMenu(menu);
		// The menu is filled each time it is shown, with one item per open Java project.
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			if (table.getSelectionCount() == 0) {
				return;
			}
			final String archive = table.getSelection()[0].getText(1);
			try {
				for (IJavaProject javaProject : JavaCore.create(ResourcesPlugin.getWorkspace().getRoot()).getJavaProjects()) {
					final IProject project = javaProject.getProject();
					MenuItem item = new MenuItem(menu, SWT.PUSH);
					item.setText("Add to build path of " + project.getName());
					item.addListener(SWT.Selection, event -> addToClasspath(project, archive));
				}
			} catch (JavaModelException exc) {
				exc.printStackTrace();
			}
		});
	}

	private void addToClasspath(IProject project, String archive) {
		try {
			ClasspathEditor.addToClasspath(project, archive);
		} catch (Throwable t) {
			MessageDialog.openError(getSite().getShell(), "Add to Build Path",
					"Could not add " + archive + " to the build path of " + project.getName() + ":\n" + t);
		}
	}

	/** Names the first column: "Class" or "Properties". */
	public void setClassOrProperties(String classOrProperties) {
		nameColumn.setText(classOrProperties);
	}

	/** Fills the table with the results of the last search. */
	public void populateTable() {
		table.removeAll();
		for (Object result : ClassFinder.getResults()) {
			new TableItem(table, SWT.NONE).setText((String[]) result);
		}
	}

	@Override
	public void setFocus() {
		table.setFocus();
	}
}
