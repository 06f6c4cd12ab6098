package com.beltevex.lyteRAD;

import com.beltevex.lyteRAD.ui.application.AppComponent;
import com.beltevex.lyteRAD.ui.widgets.WidgetFactory;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/** Test helper: a fresh LSHOME in a temporary folder, laid out as the README's start lays it out, with tables and app components. */
public final class TestHome {

	private TestHome() {
	}

	/** Makes a new LSHOME (with the shipped 001_beltevex/lshome contents), points Config and the system properties at it, and opens the workspace. */
	public static File make(String workspace) throws IOException {
		Path home = Files.createTempDirectory("lshome");
		Path shipped = new File("001_beltevex/lshome").toPath();
		if (Files.isDirectory(shipped)) {
			try (Stream<Path> files = Files.walk(shipped)) {
				for (Path src : (Iterable<Path>) files::iterator) {
					Path dst = home.resolve(shipped.relativize(src).toString());
					if (Files.isDirectory(src))
						Files.createDirectories(dst);
					else
						Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		System.setProperty("LSHOME", home.toString());
		System.setProperty("JAVAHOME", System.getProperty("java.home"));
		Config.LSHOME = home.toString();
		Config.JAVAHOME = System.getProperty("java.home");
		if (workspace != null)
			Table.setWorkspace(workspace);
		return home.toFile();
	}

	/** A new, saved table of the open workspace; the columns come as name and MetaData type pairs, the first is the key. */
	public static Table table(String name, Object... columns) throws Exception {
		MetaData md = new MetaData();
		for (int i = 0; i < columns.length; i += 2)
			md.add((String) columns[i], (Byte) columns[i + 1]);
		md.setKey(0);
		Table t = TableFactory.createTableImpl(name, md);
		t.save();
		return t;
	}

	/** Adds a record of the values, in column order, and saves the table. */
	public static void add(Table t, Object... values) throws Exception {
		Record r = t.createEmptyRec();
		for (int i = 0; i < values.length; i++)
			r.set(t.metaData.getElement(i).getName(), values[i]);
		t.addRecord(r);
		t.save();
	}

	/** A component of one of the widgets, built as the packager builds one: its parameters get the values in turn. */
	public static AppComponent component(String type, String text, String... values) {
		List params = WidgetFactory.getWidgetParams(type);
		for (int i = 0; i < values.length; i++)
			((WidgetParameter) params.get(i)).setValue(values[i]);
		AppComponent comp = new AppComponent(params, type);
		comp.setWidgetClass("com.beltevex.lyteRAD.ui.widgets." + type);
		comp.setDisplayText(text);
		return comp;
	}
}
