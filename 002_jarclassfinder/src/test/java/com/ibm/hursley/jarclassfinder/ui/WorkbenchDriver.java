package com.ibm.hursley.jarclassfinder.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

/**
 * Drives the plug-in inside the running workbench as a user does, through its widgets. It lives in
 * a test fragment of the plug-in, so WorkbenchTest reaches it through the plug-in's bundle.
 */
public class WorkbenchDriver {

	private static Display display() throws InterruptedException {
		while (!PlatformUI.isWorkbenchRunning()) {
			Thread.sleep(200);
		}
		return PlatformUI.getWorkbench().getDisplay();
	}

	private static <T> List<T> widgets(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	private static void select(Widget widget) {
		if (widget instanceof Button) {
			((Button) widget).setSelection(true);
		}
		widget.notifyListeners(SWT.Selection, new Event());
	}

	/** Chooses the action from the workbench's menu, after checking that it is on the toolbar too. */
	private static Shell openDialog() {
		Shell workbench = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		List<String> tools = new ArrayList<String>();
		for (ToolBar toolBar : widgets(workbench, ToolBar.class)) {
			for (ToolItem item : toolBar.getItems()) {
				tools.add(item.getToolTipText());
			}
		}
		if (!tools.contains("Find a class or properties file in archives")) {
			throw new IllegalStateException("The action is not on the toolbar: " + tools);
		}
		for (MenuItem top : workbench.getMenuBar().getItems()) {
			if (top.getText().equals("&Jar Class Finder")) {
				top.getMenu().notifyListeners(SWT.Show, new Event());
				for (MenuItem item : top.getMenu().getItems()) {
					if (item.getText().startsWith("&Find Class in Archives...")) {
						select(item);
					}
				}
			}
		}
		for (Shell shell : workbench.getDisplay().getShells()) {
			if (shell.getText().equals("Java Class Finder") && shell.isVisible()) {
				return shell;
			}
		}
		throw new IllegalStateException("The action's dialog did not open");
	}

	private static Button button(Shell shell, String text) {
		for (Button button : widgets(shell, Button.class)) {
			if (button.getText().trim().equals(text)) {
				return button;
			}
		}
		throw new IllegalStateException("No button " + text);
	}

	/**
	 * Finds name in the archives under dir, for .class or .properties files.
	 * 
	 * @return the results view: its first column's title and one line per row, then whether the
	 *         dialog stayed open
	 */
	public static String find(String name, String dir, boolean properties) throws Exception {
		return display().syncCall(() -> {
			Shell shell = openDialog();
			List<Combo> combos = widgets(shell, Combo.class);
			combos.get(0).setText(name);
			combos.get(1).setText(dir);
			List<Button> radios = new ArrayList<Button>();
			for (Button button : widgets(shell, Button.class)) {
				if ((button.getStyle() & SWT.RADIO) != 0) {
					radios.add(button);
					button.setSelection(false);
				}
			}
			select(radios.get(properties ? 1 : 0));
			select(button(shell, "Find"));
			JarClassView view = (JarClassView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
					.findView("com.ibm.hursley.jarclassfinder.ui.JarClassView");
			StringBuilder result = new StringBuilder(view.table.getColumn(0).getText() + "\n");
			for (int i = 0; i < view.table.getItemCount(); i++) {
				result.append(view.table.getItem(i).getText(0) + " " + view.table.getItem(i).getText(1) + "\n");
			}
			if (!shell.isDisposed()) {
				result.append("dialog open");
				shell.close();
			}
			return result.toString();
		});
	}

	/** @return the items of the dialog's Class and Search Directory drop-downs; Cancel then closes it */
	public static String histories() throws Exception {
		return display().syncCall(() -> {
			Shell shell = openDialog();
			List<Combo> combos = widgets(shell, Combo.class);
			String result = Arrays.asList(combos.get(0).getItems()) + " " + Arrays.asList(combos.get(1).getItems());
			select(button(shell, "Cancel"));
			return shell.isDisposed() ? result : "Cancel left the dialog open";
		});
	}

	/**
	 * Creates a Java project, then adds the archive of the results view's first row to its build path
	 * through the row's menu.
	 * 
	 * @return the project's .classpath
	 */
	public static String addFirstRowToBuildPath(String projectName) throws Exception {
		return display().syncCall(() -> {
			IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
			project.create(null);
			project.open(null);
			IProjectDescription description = project.getDescription();
			description.setNatureIds(new String[] { JavaCore.NATURE_ID });
			project.setDescription(description, null);
			JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath()) }, null);

			JarClassView view = (JarClassView) PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage()
					.findView("com.ibm.hursley.jarclassfinder.ui.JarClassView");
			view.table.setSelection(0);
			Menu menu = view.table.getMenu();
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				if (item.getText().equals("Add to build path of " + projectName)) {
					select(item);
				}
			}
			return new String(project.getFile(".classpath").getContents().readAllBytes());
		});
	}

	/** Closes the workbench, which saves the plug-in's history. */
	public static void close() throws Exception {
		display().syncExec(() -> PlatformUI.getWorkbench().close());
	}
}
